/*
 * Carries a header of names, phone, type, count and a time range, together with a nested list of
 * PointPerTransferManageInfo items, and passes the whole tree through an Android Parcel.
 * writeToParcel emits ten scalar values and then hands the list to writeTypedList, which calls
 * each item's own writeToParcel. The Parcel constructor reads the same ten values and rebuilds the
 * list through PointPerTransferManageInfo.CREATOR. The format therefore also depends on that
 * nested class keeping its own write and read order aligned.
 */
package com.yd.mgstar.beans.areamanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PointPerTransferManage implements Parcelable {

    private String MRName;
    private String PointName;
    private String PointType;
    private String AddTrueName;
    private String TrueName;
    private String Tel;
    private String Type;
    private String UserCount;
    private long StartTime;
    private long EndTime;
    /**
     * The getter returns and the setter stores this exact list reference without copying, so
     * changes a caller makes to the returned list change this object too.
     */
    private ArrayList<PointPerTransferManageInfo> PointPersonMobilizationLogItemInfos;

    public String getMRName() {
        return MRName;
    }

    public void setMRName(String MRName) {
        this.MRName = MRName;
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

    public String getAddTrueName() {
        return AddTrueName;
    }

    public void setAddTrueName(String AddTrueName) {
        this.AddTrueName = AddTrueName;
    }

    public String getTrueName() {
        return TrueName;
    }

    public void setTrueName(String TrueName) {
        this.TrueName = TrueName;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getUserCount() {
        return UserCount;
    }

    public void setUserCount(String UserCount) {
        this.UserCount = UserCount;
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

    public ArrayList<PointPerTransferManageInfo> getPointPersonMobilizationLogItemInfos() {
        return PointPersonMobilizationLogItemInfos;
    }

    public void setPointPersonMobilizationLogItemInfos(ArrayList<PointPerTransferManageInfo> PointPersonMobilizationLogItemInfos) {
        this.PointPersonMobilizationLogItemInfos = PointPersonMobilizationLogItemInfos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ten scalar writes come first and the list comes last; the constructor reads in the
        // same layout, so a new scalar must go before the list on both sides.
        dest.writeString(this.MRName);
        dest.writeString(this.PointName);
        dest.writeString(this.PointType);
        dest.writeString(this.AddTrueName);
        dest.writeString(this.TrueName);
        dest.writeString(this.Tel);
        dest.writeString(this.Type);
        dest.writeString(this.UserCount);
        dest.writeLong(this.StartTime);
        dest.writeLong(this.EndTime);
        // writeTypedList writes the element count, or -1 for a null list, and then each element's
        // fields without any class name. A null element is written as a 0 marker and read back as
        // null.
        dest.writeTypedList(this.PointPersonMobilizationLogItemInfos);
    }

    /**
     * Leaves the list null, so code that calls getPointPersonMobilizationLogItemInfos on a fresh
     * instance must allow for null.
     */
    public PointPerTransferManage() {
    }

    /**
     * Mirrors writeToParcel field for field. createTypedArrayList reads the count and calls the
     * item CREATOR once per element, returning null when -1 was written. For example, a sent list
     * of 2 items comes back as a new ArrayList holding 2 newly built objects, not the sender's
     * instances.
     */
    protected PointPerTransferManage(Parcel in) {
        this.MRName = in.readString();
        this.PointName = in.readString();
        this.PointType = in.readString();
        this.AddTrueName = in.readString();
        this.TrueName = in.readString();
        this.Tel = in.readString();
        this.Type = in.readString();
        this.UserCount = in.readString();
        this.StartTime = in.readLong();
        this.EndTime = in.readLong();
        this.PointPersonMobilizationLogItemInfos = in.createTypedArrayList(PointPerTransferManageInfo.CREATOR);
    }

    /**
     * Must stay public static final and named CREATOR, because Android looks it up by that name
     * when unparceling.
     */
    public static final Parcelable.Creator<PointPerTransferManage> CREATOR = new Parcelable.Creator<PointPerTransferManage>() {
        @Override
        public PointPerTransferManage createFromParcel(Parcel source) {
            return new PointPerTransferManage(source);
        }

        @Override
        public PointPerTransferManage[] newArray(int size) {
            return new PointPerTransferManage[size];
        }
    };
}
