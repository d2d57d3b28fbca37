/*
 * Describes one travel application entry: an id, a read flag, a type, two timestamps, and two
 * lists of Destination objects, one for the application and one for reimbursement. The class only
 * stores these values and moves them through a Parcel. writeToParcel and the Parcel constructor
 * must keep the same field order and types, because a Parcel has no field names and one mismatch
 * shifts every later read.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EvectionApplyItem implements Parcelable {
    private String ID;
    /**
     * Stored as text rather than a boolean, so checks must compare strings.
     */
    private String IsRead;
    private String Type;
    /**
     * Both times are plain longs whose unit is not fixed here; they default to 0 on a new object.
     */
    private long StartTime;
    private long AddTime;
    /**
     * Both lists start empty, but the Parcel constructor overwrites them with what was read, and
     * that is null if a null list was written.
     */
    private ArrayList<Destination> BusinessApplyDestinationList = new ArrayList<>();
    private ArrayList<Destination> ReimbursementDestinationList = new ArrayList<>();

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getIsRead() {
        return IsRead;
    }

    public void setIsRead(String isRead) {
        IsRead = isRead;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public long getStartTime() {
        return StartTime;
    }

    public void setStartTime(long startTime) {
        StartTime = startTime;
    }

    public long getAddTime() {
        return AddTime;
    }

    public void setAddTime(long addTime) {
        AddTime = addTime;
    }

    public ArrayList<Destination> getBusinessApplyDestinationList() {
        return BusinessApplyDestinationList;
    }

    public void setBusinessApplyDestinationList(ArrayList<Destination> businessApplyDestinationList) {
        BusinessApplyDestinationList = businessApplyDestinationList;
    }

    public ArrayList<Destination> getReimbursementDestinationList() {
        return ReimbursementDestinationList;
    }

    public void setReimbursementDestinationList(ArrayList<Destination> reimbursementDestinationList) {
        ReimbursementDestinationList = reimbursementDestinationList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ID);
        dest.writeString(this.IsRead);
        dest.writeString(this.Type);
        dest.writeLong(this.StartTime);
        dest.writeLong(this.AddTime);
        // The two lists go in the same order the constructor reads them back; swapping one side
        // would silently exchange application and reimbursement destinations.
        dest.writeTypedList(this.BusinessApplyDestinationList);
        dest.writeTypedList(this.ReimbursementDestinationList);
    }

    public EvectionApplyItem() {
    }

    protected EvectionApplyItem(Parcel in) {
        this.ID = in.readString();
        this.IsRead = in.readString();
        this.Type = in.readString();
        this.StartTime = in.readLong();
        this.AddTime = in.readLong();
        this.BusinessApplyDestinationList = in.createTypedArrayList(Destination.CREATOR);
        this.ReimbursementDestinationList = in.createTypedArrayList(Destination.CREATOR);
    }

    public static final Parcelable.Creator<EvectionApplyItem> CREATOR = new Parcelable.Creator<EvectionApplyItem>() {
        @Override
        public EvectionApplyItem createFromParcel(Parcel source) {
            return new EvectionApplyItem(source);
        }

        @Override
        public EvectionApplyItem[] newArray(int size) {
            return new EvectionApplyItem[size];
        }
    };
}
