/*
 * Holds a person's number, name, origin place and post name and passes them between Android
 * components as a Parcelable, writing the four strings in a fixed order that the Parcel
 * constructor reads back unchanged.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * None of the fields carry a default, so each stays null until set or read from a parcel.
 */
public class PersonInfo implements Parcelable {

    private String UserNO;
    private String TrueName;
    private String OriginPlace;
    private String PointName;

    public String getUserNO() {
        return UserNO;
    }

    public void setUserNO(String userNO) {
        UserNO = userNO;
    }

    public String getTrueName() {
        return TrueName;
    }

    public void setTrueName(String trueName) {
        TrueName = trueName;
    }

    public String getOriginPlace() {
        return OriginPlace;
    }

    public void setOriginPlace(String originPlace) {
        OriginPlace = originPlace;
    }

    public String getPointName() {
        return PointName;
    }

    public void setPointName(String pointName) {
        PointName = pointName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Values are stored by position only, so the order UserNO, TrueName, OriginPlace, PointName
     * here must match the reads in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.UserNO);
        dest.writeString(this.TrueName);
        dest.writeString(this.OriginPlace);
        dest.writeString(this.PointName);
    }

    public PersonInfo() {
    }

    protected PersonInfo(Parcel in) {
        this.UserNO = in.readString();
        this.TrueName = in.readString();
        this.OriginPlace = in.readString();
        this.PointName = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild a PersonInfo from a parcel.
     */
    public static final Parcelable.Creator<PersonInfo> CREATOR = new Parcelable.Creator<PersonInfo>() {
        @Override
        public PersonInfo createFromParcel(Parcel source) {
            return new PersonInfo(source);
        }

        @Override
        public PersonInfo[] newArray(int size) {
            return new PersonInfo[size];
        }
    };
}
