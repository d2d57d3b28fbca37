/*
 * Holds one notice entry with id, title, type, start time and a read flag, parcelable so it can
 * travel in intents or bundles. Values go out through writeToParcel and come back through the
 * Parcel constructor via CREATOR.
 */
package com.yd.mgstar.ui.modular.notice.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class CompanyNoticeItem implements Parcelable {
    /**
     *ID  公告ID
     *Titel   标题
     * StartTime   创建时间ticks
     * Type    类型
     */

    private String ID;
    private String Titel;
    private long StartTime;
    private String Type;
    /**
     * Not listed in the class comment above; kept as an int and written with writeInt.
     */
    private int IsRead;

    public int getIsRead() {
        return IsRead;
    }

    public void setIsRead(int isRead) {
        IsRead = isRead;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitel() {
        return Titel;
    }

    public void setTitel(String titel) {
        Titel = titel;
    }

    public long getStartTime() {
        return StartTime;
    }

    public void setStartTime(long startTime) {
        StartTime = startTime;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as ID, Titel, Type, StartTime, IsRead, which differs from the field declaration
        // order; the Parcel constructor reads in this same sequence, and swapping two writes of
        // the same type would silently exchange their values.
        dest.writeString(this.ID);
        dest.writeString(this.Titel);
        dest.writeString(this.Type);
        dest.writeLong(this.StartTime);
        dest.writeInt(this.IsRead);
    }

    public CompanyNoticeItem() {
    }

    protected CompanyNoticeItem(Parcel in) {
        this.ID = in.readString();
        this.Titel = in.readString();
        this.Type = in.readString();
        this.StartTime = in.readLong();
        this.IsRead = in.readInt();
    }

    public static final Parcelable.Creator<CompanyNoticeItem> CREATOR = new Parcelable.Creator<CompanyNoticeItem>() {
        @Override
        public CompanyNoticeItem createFromParcel(Parcel source) {
            return new CompanyNoticeItem(source);
        }

        @Override
        public CompanyNoticeItem[] newArray(int size) {
            return new CompanyNoticeItem[size];
        }
    };
}
