/*
 * Holds one early-withdrawal query result: its ID, the location name and level, the operator's
 * name and the operation time. It moves between Android components as a Parcelable, writing four
 * strings and then one long. The Parcel constructor reads that exact sequence, so a field added to
 * one side must be added at the same position on the other.
 */
package com.yd.mgstar.beans.areamanager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 预退查询
 */
public class BackWork implements Parcelable {


    /**
     * AdvanceBackID : 预退ID
     * PointName : 预退点位名称
     * PointType : 点位级别
     * TrueName : 操作人姓名
     * Time : 操作人时间
     */

    private String AdvanceBackID;
    private String PointName;
    private String PointType;
    private String TrueName;
    /**
     * Time is the only long field and sits last in the Parcel layout. It stays 0 until set.
     */
    private long Time;

    public String getAdvanceBackID() {
        return AdvanceBackID;
    }

    public void setAdvanceBackID(String AdvanceBackID) {
        this.AdvanceBackID = AdvanceBackID;
    }

    public String getPointName() {
        return PointName;
    }

    public void setPointName(String PointName) {
        this.PointName = PointName;
    }

    public String getPointType() {
        return PointType;
    }

    public void setPointType(String PointType) {
        this.PointType = PointType;
    }

    public String getTrueName() {
        return TrueName;
    }

    public void setTrueName(String TrueName) {
        this.TrueName = TrueName;
    }

    public long getTime() {
        return Time;
    }

    public void setTime(long Time) {
        this.Time = Time;
    }


    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.AdvanceBackID);
        dest.writeString(this.PointName);
        dest.writeString(this.PointType);
        dest.writeString(this.TrueName);
        dest.writeLong(this.Time);
    }

    public BackWork() {
    }

    protected BackWork(Parcel in) {
        this.AdvanceBackID = in.readString();
        this.PointName = in.readString();
        this.PointType = in.readString();
        this.TrueName = in.readString();
        this.Time = in.readLong();
    }

    /**
     * Android looks up this static field by name to rebuild single objects and arrays of them.
     * newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<BackWork> CREATOR = new Parcelable.Creator<BackWork>() {
        @Override public BackWork createFromParcel(Parcel source) {
            return new BackWork(source);
        }

        @Override public BackWork[] newArray(int size) {
            return new BackWork[size];
        }
    };


}
