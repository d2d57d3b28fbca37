/*
 * Carries one visit-record location as a Parcelable: its number, name, address, creation time and
 * a log identifier. writeToParcel writes string, string, string, long, string, and the Parcel
 * constructor reads the same sequence. CREATOR is how Android reaches that constructor when it
 * unpacks the object.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 拜访记录点位信息
 */

public class VisitRecordPointInfo implements Parcelable {

    /**
     * PointNO : 点位编号
     * PointName : 点位名称
     * Address : 点位地址
     * AddTime : 创建时间
     * LogID : 医代Log编号
     */

    private String PointNO;
    private String PointName;
    private String Address;
    /**
     * AddTime is the only long, so it takes the fourth slot through writeLong and readLong. It
     * stays 0 if never set.
     */
    private long AddTime;
    private String LogID;

    public String getPointNO() {
        return PointNO;
    }

    public void setPointNO(String PointNO) {
        this.PointNO = PointNO;
    }

    public String getPointName() {
        return PointName;
    }

    public void setPointName(String PointName) {
        this.PointName = PointName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public long getAddTime() {
        return AddTime;
    }

    public void setAddTime(long AddTime) {
        this.AddTime = AddTime;
    }

    public String getLogID() {
        return LogID;
    }

    public void setLogID(String LogID) {
        this.LogID = LogID;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.PointNO);
        dest.writeString(this.PointName);
        dest.writeString(this.Address);
        dest.writeLong(this.AddTime);
        dest.writeString(this.LogID);
    }

    public VisitRecordPointInfo() {
    }

    /**
     * Reads in write order. Moving AddTime's read ahead of Address, for example, would misalign it
     * and every field after it, because the Parcel holds values only by position.
     */
    protected VisitRecordPointInfo(Parcel in) {
        this.PointNO = in.readString();
        this.PointName = in.readString();
        this.Address = in.readString();
        this.AddTime = in.readLong();
        this.LogID = in.readString();
    }

    public static final Parcelable.Creator<VisitRecordPointInfo> CREATOR = new Parcelable.Creator<VisitRecordPointInfo>() {
        @Override public VisitRecordPointInfo createFromParcel(Parcel source) {
            return new VisitRecordPointInfo(source);
        }

        @Override public VisitRecordPointInfo[] newArray(int size) {
            return new VisitRecordPointInfo[size];
        }
    };
}
