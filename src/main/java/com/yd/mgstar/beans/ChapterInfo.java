/*
 * Holds one chapter record's identifier, status, type, read flag and add time, and passes it
 * between Android components as a Parcelable. A Parcel stores bare values with no field names. So
 * writeToParcel and the Parcel constructor must handle the four strings and then the long in the
 * same order.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * desc:实体类
 */
public class ChapterInfo implements Parcelable {
    private String ID;
    private String Status;
    private String Type;
    private String IsRead;
    /**
     * Stored as a long, unlike the other four fields, so it is written with writeLong and must be
     * read back with readLong.
     */
    private long AddTime;
    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getIsRead() {
        return IsRead;
    }

    public void setIsRead(String isRead) {
        IsRead = isRead;
    }

    public long getAddTime() {
        return AddTime;
    }

    public void setAddTime(long addTime) {
        AddTime = addTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ID, Status, Type, IsRead, then AddTime, and a null string comes back as null. A new
     * field must be appended here and in the Parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ID);
        dest.writeString(this.Status);
        dest.writeString(this.Type);
        dest.writeString(this.IsRead);
        dest.writeLong(this.AddTime);
    }

    public ChapterInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; swapping two readString calls
     * would silently put one value into another field.
     */
    protected ChapterInfo(Parcel in) {
        this.ID = in.readString();
        this.Status = in.readString();
        this.Type = in.readString();
        this.IsRead = in.readString();
        this.AddTime = in.readLong();

    }

    /**
     * Static field that Android's Parcel code looks up by name to rebuild instances; newArray only
     * allocates an empty array.
     */
    public static final Creator<ChapterInfo> CREATOR = new Creator<ChapterInfo>() {
        @Override
        public ChapterInfo createFromParcel(Parcel source) {
            return new ChapterInfo(source);
        }

        @Override
        public ChapterInfo[] newArray(int size) {
            return new ChapterInfo[size];
        }
    };
}
