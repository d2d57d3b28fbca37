/*
 * Holds one row of activity-type statistics as four strings: a type name, a total count, an
 * execution count and a percentage. The row passes through Android Parcels. writeToParcel and the
 * Parcel constructor both use the order TrueName, Count, WorkTime_Total, Percentage, and that
 * order must be kept on both sides.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 日程活动统计活动类型
 */
public class ScheduleInfo implements Parcelable {
    private String TrueName;// 活动类型名称
    /**
     * The counts are stored as strings, so any arithmetic on them needs parsing by the caller
     * first.
     */
    private String Count;// 执行总数
    private String WorkTime_Total;// 执行次数
    /**
     * Kept as text and returned exactly as set; no parsing or rounding happens in this class.
     */
    private String Percentage;// 所占百分比

    public String getTrueName() {
        return TrueName;
    }

    public void setTrueName(String trueName) {
        TrueName = trueName;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String count) {
        Count = count;
    }

    public String getWorkTime_Total() {
        return WorkTime_Total;
    }

    public void setWorkTime_Total(String workTime_Total) {
        WorkTime_Total = workTime_Total;
    }

    public String getPercentage() {
        return Percentage;
    }

    public void setPercentage(String percentage) {
        Percentage = percentage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.TrueName);
        dest.writeString(this.Count);
        dest.writeString(this.WorkTime_Total);
        dest.writeString(this.Percentage);
    }

    public ScheduleInfo() {
    }

    /**
     * Reading order mirrors writeToParcel. A field added to one method must be added at the same
     * position in the other.
     */
    protected ScheduleInfo(Parcel in) {
        this.TrueName = in.readString();
        this.Count = in.readString();
        this.WorkTime_Total = in.readString();
        this.Percentage = in.readString();
    }

    public static final Parcelable.Creator<ScheduleInfo> CREATOR = new Parcelable.Creator<ScheduleInfo>() {
        @Override
        public ScheduleInfo createFromParcel(Parcel source) {
            return new ScheduleInfo(source);
        }

        @Override
        public ScheduleInfo[] newArray(int size) {
            return new ScheduleInfo[size];
        }
    };
}
