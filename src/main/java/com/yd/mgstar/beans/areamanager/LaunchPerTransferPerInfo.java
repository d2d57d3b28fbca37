/*
 * Holds one row of LaunchPerTransfer's per-location list: a sending location, the applicant's code
 * and name, the planned count and the count already in place. LaunchPerTransfer writes the list
 * with writeTypedList, which calls this class's writeToParcel for each row, and reads it back
 * through this CREATOR. The four strings and then two ints must be read in the order they were
 * written.
 */
package com.yd.mgstar.beans.areamanager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 转诊接收点位
 */
public class LaunchPerTransferPerInfo implements Parcelable {


    /**
     * PointNO : 点位编号(转诊派人点位)
     * PointName : 点位名称(转诊派人点名称)
     * MRNO : 申请人Code
     * MRName : 申请人姓名
     * DeployCount : 拟派人数
     * InplaceCount : 已在岗人数
     */

    private String PointNO = "";
    private String PointName = "";
    private String MRNO = "";
    private String MRName = "";
    /**
     * Like the string fields above, the counts start with non-null defaults (0), so a row built in
     * code serializes without nulls until a setter stores one. Nothing here ties DeployCount to
     * InplaceCount.
     */
    private int DeployCount = 0;
    private int InplaceCount = 0;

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

    public String getMRNO() {
        return MRNO;
    }

    public void setMRNO(String MRNO) {
        this.MRNO = MRNO;
    }

    public String getMRName() {
        return MRName;
    }

    public void setMRName(String MRName) {
        this.MRName = MRName;
    }

    public int getDeployCount() {
        return DeployCount;
    }

    public void setDeployCount(int DeployCount) {
        this.DeployCount = DeployCount;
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

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.PointNO);
        dest.writeString(this.PointName);
        dest.writeString(this.MRNO);
        dest.writeString(this.MRName);
        dest.writeInt(this.DeployCount);
        dest.writeInt(this.InplaceCount);
    }

    public LaunchPerTransferPerInfo() {
    }

    /**
     * Replaces the empty defaults with the Parcel's values, so null strings written by the sender
     * come back as null.
     */
    protected LaunchPerTransferPerInfo(Parcel in) {
        this.PointNO = in.readString();
        this.PointName = in.readString();
        this.MRNO = in.readString();
        this.MRName = in.readString();
        this.DeployCount = in.readInt();
        this.InplaceCount = in.readInt();
    }

    public static final Parcelable.Creator<LaunchPerTransferPerInfo> CREATOR = new Parcelable.Creator<LaunchPerTransferPerInfo>() {
        @Override public LaunchPerTransferPerInfo createFromParcel(Parcel source) {
            return new LaunchPerTransferPerInfo(source);
        }

        @Override public LaunchPerTransferPerInfo[] newArray(int size) {
            return new LaunchPerTransferPerInfo[size];
        }
    };
}
