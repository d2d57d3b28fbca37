/*
 * Carries one row of visit-attendance statistics for a grade over a time span, in a form Android
 * can pass as a Parcelable. PointCount and Percentage are kept as strings, so no arithmetic or
 * rounding happens here and the text received is passed on unchanged. The Parcel layout is string,
 * long, long, string, string, and the constructor below must read it in that order.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 病例拜访到岗统计
 */

public class WorkbenchVisitInfo implements Parcelable {

    /**
     * PointGrade : 分级
     * StartTime : 起始时间 （long:毫秒时间戳）
     * EndTime : 截止日期 （long:毫秒时间戳）
     * PointCount : 拜访到岗数
     * Percentage : 拜访到岗完成率（%）
     */

    private String PointGrade;
    /**
     * StartTime and EndTime are millisecond timestamps that bound the statistics period. Both
     * default to 0 until set.
     */
    private long StartTime;
    private long EndTime;
    private String PointCount;
    /**
     * Stored as text, exactly as received. A caller that compares or sums these values has to
     * parse them first, and either may be null.
     */
    private String Percentage;

    public String getPointGrade() {
        return PointGrade;
    }

    public void setPointGrade(String PointGrade) {
        this.PointGrade = PointGrade;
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

    public String getPointCount() {
        return PointCount;
    }

    public void setPointCount(String PointCount) {
        this.PointCount = PointCount;
    }

    public String getPercentage() {
        return Percentage;
    }

    public void setPercentage(String Percentage) {
        this.Percentage = Percentage;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.PointGrade);
        dest.writeLong(this.StartTime);
        dest.writeLong(this.EndTime);
        dest.writeString(this.PointCount);
        dest.writeString(this.Percentage);
    }

    public WorkbenchVisitInfo() {
    }

    protected WorkbenchVisitInfo(Parcel in) {
        this.PointGrade = in.readString();
        this.StartTime = in.readLong();
        this.EndTime = in.readLong();
        this.PointCount = in.readString();
        this.Percentage = in.readString();
    }

    public static final Parcelable.Creator<WorkbenchVisitInfo> CREATOR = new Parcelable.Creator<WorkbenchVisitInfo>() {
        @Override public WorkbenchVisitInfo createFromParcel(Parcel source) {
            return new WorkbenchVisitInfo(source);
        }

        @Override public WorkbenchVisitInfo[] newArray(int size) {
            return new WorkbenchVisitInfo[size];
        }
    };
}
