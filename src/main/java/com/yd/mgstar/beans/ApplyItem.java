package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the user's own applications (ApplyListItemFragment). Passed whole as the
 * "ApplyItem" extra and read back with getParcelable, so it is Parcelable and must not also be
 * Serializable: putExtra(String, bean) would then be ambiguous.
 */
public class ApplyItem implements Parcelable {

    private String ID;
    /**
     * Decides the detail screen: "1" trip, "2" trip reimbursement, "3" seal, "4" loan,
     * "5" city transport, "30"/"31" general events.
     */
    private String Group;
    private String Type;
    /**
     * "0" for an expense without a linked application.
     */
    private String EventID;
    /**
     * "2" means unread (red dot).
     */
    private String IsRead;
    /**
     * Unix seconds.
     */
    private long AddTime;
    private String StatusName;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getGroup() {
        return Group;
    }

    public String getType() {
        return Type;
    }

    public String getEventID() {
        return EventID;
    }

    public String getIsRead() {
        return IsRead;
    }

    public long getAddTime() {
        return AddTime;
    }

    public String getStatusName() {
        return StatusName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ID);
        dest.writeString(this.Group);
        dest.writeString(this.Type);
        dest.writeString(this.EventID);
        dest.writeString(this.IsRead);
        dest.writeLong(this.AddTime);
        dest.writeString(this.StatusName);
    }

    public ApplyItem() {
    }

    protected ApplyItem(Parcel in) {
        this.ID = in.readString();
        this.Group = in.readString();
        this.Type = in.readString();
        this.EventID = in.readString();
        this.IsRead = in.readString();
        this.AddTime = in.readLong();
        this.StatusName = in.readString();
    }

    public static final Parcelable.Creator<ApplyItem> CREATOR = new Parcelable.Creator<ApplyItem>() {
        @Override
        public ApplyItem createFromParcel(Parcel source) {
            return new ApplyItem(source);
        }

        @Override
        public ApplyItem[] newArray(int size) {
            return new ApplyItem[size];
        }
    };
}
