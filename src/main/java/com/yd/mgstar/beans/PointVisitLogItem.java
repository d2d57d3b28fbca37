/*
 * Bundles a string, two long times and a list of PointVisitLogInfo records into one parcelable
 * unit. writeToParcel writes the scalars first, then the list as a typed list. The Parcel
 * constructor reads them in the same order and rebuilds each element through
 * PointVisitLogInfo.CREATOR.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PointVisitLogItem implements Parcelable {
    private String MonthCount;
    private long StartTime;
    private long EndTime;

    /**
     * Starts as an empty list, so getPointVisitLogInfos returns non-null for a new object. The
     * setter and the Parcel constructor can replace it with null.
     */
    private ArrayList<PointVisitLogInfo> PointVisitLogInfos = new ArrayList<>();

    public PointVisitLogItem() {
    }

    protected PointVisitLogItem(Parcel in) {
        this.MonthCount = in.readString();
        this.StartTime = in.readLong();
        this.EndTime = in.readLong();
        // createTypedArrayList returns null if a null list was written, so a round trip keeps null
        // as null rather than turning it into an empty list.
        this.PointVisitLogInfos = in.createTypedArrayList(PointVisitLogInfo.CREATOR);
    }

    public String getMonthCount() {
        return MonthCount;
    }

    public void setMonthCount(String monthCount) {
        MonthCount = monthCount;
    }

    public long getStartTime() {
        return StartTime;
    }

    public void setStartTime(long startTime) {
        StartTime = startTime;
    }

    public long getEndTime() {
        return EndTime;
    }

    public void setEndTime(long endTime) {
        EndTime = endTime;
    }

    public ArrayList<PointVisitLogInfo> getPointVisitLogInfos() {
        return PointVisitLogInfos;
    }

    public void setPointVisitLogInfos(ArrayList<PointVisitLogInfo> pointVisitLogInfos) {
        PointVisitLogInfos = pointVisitLogInfos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.MonthCount);
        dest.writeLong(this.StartTime);
        dest.writeLong(this.EndTime);
        // writeTypedList writes a count followed by each element's own writeToParcel output, so
        // element order is preserved.
        dest.writeTypedList(this.PointVisitLogInfos);
    }

    public static final Parcelable.Creator<PointVisitLogItem> CREATOR = new Parcelable.Creator<PointVisitLogItem>() {
        @Override
        public PointVisitLogItem createFromParcel(Parcel source) {
            return new PointVisitLogItem(source);
        }

        @Override
        public PointVisitLogItem[] newArray(int size) {
            return new PointVisitLogItem[size];
        }
    };
}
