/*
 * Stores four text fields for a litigation entry (type, object, name and number) and moves them
 * through a Parcel unchanged.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class EventLitigation implements Parcelable {
    /**
     * Type is free text; nothing in this class limits its values.
     */
    private String Type;
    private String LitigationObject;
    private String Name;
    /**
     * Number is a String, so leading zeros and non-digit characters are kept exactly as given.
     */
    private String Number;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getLitigationObject() {
        return LitigationObject;
    }

    public void setLitigationObject(String litigationObject) {
        LitigationObject = litigationObject;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four strings are written in declaration order; a null is written as null and read
        // back as null.
        dest.writeString(this.Type);
        dest.writeString(this.LitigationObject);
        dest.writeString(this.Name);
        dest.writeString(this.Number);
    }

    public EventLitigation() {
    }

    /**
     * Must read in exactly the order writeToParcel wrote, because a Parcel is a flat stream with
     * no field names.
     */
    protected EventLitigation(Parcel in) {
        this.Type = in.readString();
        this.LitigationObject = in.readString();
        this.Name = in.readString();
        this.Number = in.readString();
    }

    public static final Creator<EventLitigation> CREATOR = new Creator<EventLitigation>() {
        @Override
        public EventLitigation createFromParcel(Parcel source) {
            return new EventLitigation(source);
        }

        @Override
        public EventLitigation[] newArray(int size) {
            return new EventLitigation[size];
        }
    };
}
