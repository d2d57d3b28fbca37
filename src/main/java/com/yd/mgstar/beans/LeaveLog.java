/*
 * Records one step of an approval log and passes it between Android components as a Parcelable.
 * Each step has a time, a status code, a note, a person name and a post name. The STATUS constants
 * are the string codes Status can hold. The time is written first as a long, the four strings
 * follow, and all are read back in the same order.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Status codes are strings, so callers compare them with equals; ordered as text, "10" would sort
 * before "2".
 */
public class LeaveLog implements Parcelable {
    /** 审核中[后台待转项目-》人事]:审核到第一步 */
    public static final String STATUS_0 = "0";
    /** 审核中[后台已转项目-》主管]:审核到第二步 */
    public static final String STATUS_1 = "1";
    /** 审核中 */
    public static final String STATUS_2 = "2";
    /** 审核中 */
    public static final String STATUS_3 = "3";
    /** 审核中 */
    public static final String STATUS_10 = "10";
    /** 外勤考勤还原 */
    public static final String STATUS_9 = "9";
    /**
     * Holds "-9" with a minus sign, a value distinct from STATUS_9; it has no note of its own
     * here.
     */
    public static final String STATUS_9_0 = "-9";

    /** 时间 */
    private long AddTime;
    /**
     * Status has no default, so a log built with the no-arg constructor, or read from a parcel
     * holding a null string, leaves it null and matching none of the STATUS constants.
     */
    private String Status;
    /** 说明 */
    private String Memo;
    /** 姓名 */
    private String RealName;
    /** 岗位名称 */
    private String RoleName;

    public long getAddTime() {
        return this.AddTime;
    }

    public void setAddTime(long AddTime) {
        this.AddTime = AddTime;
    }

    public String getStatus() {
        return this.Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getMemo() {
        return this.Memo;
    }

    public void setMemo(String Memo) {
        this.Memo = Memo;
    }

    public String getRealName() {
        return this.RealName;
    }

    public void setRealName(String RealName) {
        this.RealName = RealName;
    }

    public String getRoleName() {
        return this.RoleName;
    }

    public void setRoleName(String RoleName) {
        this.RoleName = RoleName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.AddTime);
        dest.writeString(this.Status);
        dest.writeString(this.Memo);
        dest.writeString(this.RealName);
        dest.writeString(this.RoleName);
    }

    public LeaveLog() {
    }

    protected LeaveLog(Parcel in) {
        this.AddTime = in.readLong();
        this.Status = in.readString();
        this.Memo = in.readString();
        this.RealName = in.readString();
        this.RoleName = in.readString();
    }

    public static final Creator<LeaveLog> CREATOR = new Creator<LeaveLog>() {
        @Override
        public LeaveLog createFromParcel(Parcel source) {
            return new LeaveLog(source);
        }

        @Override
        public LeaveLog[] newArray(int size) {
            return new LeaveLog[size];
        }
    };
}
