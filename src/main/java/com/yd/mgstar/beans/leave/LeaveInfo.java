/*
 * Holds a record of an ID, a name, day counts kept as text, three long times, and type, memo, post
 * and status strings, and passes it between Android components through a Parcel. writeToParcel
 * writes twelve values in a fixed order, and the protected Parcel constructor, reached through
 * CREATOR, reads them back in that same order. No field is derived or checked, so Days, TotalDays
 * and ActualDays travel exactly as given and need not agree with StartTime and EndTime.
 */
package com.yd.mgstar.beans.leave;

import android.os.Parcel;
import android.os.Parcelable;

public class LeaveInfo implements Parcelable {

    private String ID;
    private String TrueName;
    /**
     * The three day-count fields are strings; nothing here parses, adds or compares them.
     */
    private String Days;
    private long StartTime;
    private long EndTime;
    /**
     * BackTime is a long written right after EndTime. It is 0 when never set, which a receiver
     * cannot tell apart from an explicit 0.
     */
    private long BackTime;
    private String LeaveType;
    private String Memo;
    private String TotalDays;
    private String ActualDays;
    private String LeavePost;
    /**
     * Status is carried as free text; any meaning given to its values lives outside this class.
     */
    private String Status;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTrueName() {
        return TrueName;
    }

    public void setTrueName(String TrueName) {
        this.TrueName = TrueName;
    }

    public String getDays() {
        return Days;
    }

    public void setDays(String Days) {
        this.Days = Days;
    }

    public long getStartTime() {
        return StartTime;
    }

    public void setStartTime(long StartTime) {
        this.StartTime = StartTime;
    }

    public long getEndTime() {
        return EndTime;
    }

    public void setEndTime(long EndTime) {
        this.EndTime = EndTime;
    }

    public long getBackTime() {
        return BackTime;
    }

    public void setBackTime(long BackTime) {
        this.BackTime = BackTime;
    }

    public String getLeaveType() {
        return LeaveType;
    }

    public void setLeaveType(String LeaveType) {
        this.LeaveType = LeaveType;
    }

    public String getMemo() {
        return Memo;
    }

    public void setMemo(String Memo) {
        this.Memo = Memo;
    }

    public String getTotalDays() {
        return TotalDays;
    }

    public void setTotalDays(String TotalDays) {
        this.TotalDays = TotalDays;
    }

    public String getActualDays() {
        return ActualDays;
    }

    public void setActualDays(String ActualDays) {
        this.ActualDays = ActualDays;
    }

    public String getLeavePost() {
        return LeavePost;
    }

    public void setLeavePost(String LeavePost) {
        this.LeavePost = LeavePost;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are included, which matches the string and
        // long writes below.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Three strings, then three longs, then six strings make up the layout. A string written
        // where the reader expects a long would misread every later field.
        dest.writeString(this.ID);
        dest.writeString(this.TrueName);
        dest.writeString(this.Days);
        dest.writeLong(this.StartTime);
        dest.writeLong(this.EndTime);
        dest.writeLong(this.BackTime);
        dest.writeString(this.LeaveType);
        dest.writeString(this.Memo);
        dest.writeString(this.TotalDays);
        dest.writeString(this.ActualDays);
        dest.writeString(this.LeavePost);
        dest.writeString(this.Status);
    }

    /**
     * Leaves every string null and every time 0 until the setters are called.
     */
    public LeaveInfo() {
    }

    /**
     * Reads exactly as writeToParcel wrote, so a new field must be added to both methods at the
     * same position.
     */
    protected LeaveInfo(Parcel in) {
        this.ID = in.readString();
        this.TrueName = in.readString();
        this.Days = in.readString();
        this.StartTime = in.readLong();
        this.EndTime = in.readLong();
        this.BackTime = in.readLong();
        this.LeaveType = in.readString();
        this.Memo = in.readString();
        this.TotalDays = in.readString();
        this.ActualDays = in.readString();
        this.LeavePost = in.readString();
        this.Status = in.readString();
    }

    /**
     * Android finds this creator by the name CREATOR when a LeaveInfo is unparceled, so it must
     * stay public static final.
     */
    public static final Parcelable.Creator<LeaveInfo> CREATOR = new Parcelable.Creator<LeaveInfo>() {
        @Override
        public LeaveInfo createFromParcel(Parcel source) {
            return new LeaveInfo(source);
        }

        @Override
        public LeaveInfo[] newArray(int size) {
            return new LeaveInfo[size];
        }
    };
}
