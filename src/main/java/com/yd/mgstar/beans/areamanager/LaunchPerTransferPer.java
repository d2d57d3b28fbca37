/*
 * Describes one location in a transfer as a Parcelable: its number and name, the planned headcount
 * and how many people are already in place. Unlike LaunchPerTransferPerInfo, its fields have no
 * initializers, so strings start as null and counts as 0, and the planned count is named UserCount
 * rather than DeployCount. The Parcel layout is two strings and then two ints, read back in that
 * order by the constructor below.
 */
package com.yd.mgstar.beans.areamanager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 点位详情
 */
public class LaunchPerTransferPer implements Parcelable {


    /**
     * PointNO : 点位编号 (转诊派人点位)
     * PointName : 点位名称 (转诊派人点名称)
     * UserCount : 拟派人数
     * InplaceCount : 已在岗人数
     */

    private String PointNO;
    private String PointName;
    private int UserCount;
    private int InplaceCount;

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

    public int getUserCount() {
        return UserCount;
    }

    public void setUserCount(int UserCount) {
        this.UserCount = UserCount;
    }

    public int getInplaceCount() {
        return InplaceCount;
    }

    public void setInplaceCount(int InplaceCount) {
        this.InplaceCount = InplaceCount;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * UserCount and InplaceCount are independent ints. Nothing here requires InplaceCount to stay
     * at or below UserCount.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.PointNO);
        dest.writeString(this.PointName);
        dest.writeInt(this.UserCount);
        dest.writeInt(this.InplaceCount);
    }

    public LaunchPerTransferPer() {
    }

    protected LaunchPerTransferPer(Parcel in) {
        this.PointNO = in.readString();
        this.PointName = in.readString();
        this.UserCount = in.readInt();
        this.InplaceCount = in.readInt();
    }

    public static final Parcelable.Creator<LaunchPerTransferPer> CREATOR = new Parcelable.Creator<LaunchPerTransferPer>() {
        @Override public LaunchPerTransferPer createFromParcel(Parcel source) {
            return new LaunchPerTransferPer(source);
        }

        @Override public LaunchPerTransferPer[] newArray(int size) {
            return new LaunchPerTransferPer[size];
        }
    };
}
