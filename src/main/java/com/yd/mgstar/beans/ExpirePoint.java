/*
 * Holds a point name, a contract end time as a long and a remaining time as an int, and copies
 * them through a Parcel. The class computes nothing, so the remaining time is not kept in step
 * with the end time.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpirePoint implements Parcelable {
    private String PointName;
    private long ContractEndTime;
    /**
     * An int, unlike the long end time; its unit is not fixed here.
     */
    private int ContractRemainingTime;

    public String getPointName() {
        return PointName;
    }

    public void setPointName(String pointName) {
        PointName = pointName;
    }

    public long getContractEndTime() {
        return ContractEndTime;
    }

    public void setContractEndTime(long contractEndTime) {
        ContractEndTime = contractEndTime;
    }

    public int getContractRemainingTime() {
        return ContractRemainingTime;
    }

    public void setContractRemainingTime(int contractRemainingTime) {
        ContractRemainingTime = contractRemainingTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.PointName);
        // The long and the int are written in this order and must be read with readLong and then
        // readInt, since mixing the widths shifts the rest of the stream.
        dest.writeLong(this.ContractEndTime);
        dest.writeInt(this.ContractRemainingTime);
    }

    public ExpirePoint() {
    }

    protected ExpirePoint(Parcel in) {
        this.PointName = in.readString();
        this.ContractEndTime = in.readLong();
        this.ContractRemainingTime = in.readInt();
    }

    public static final Creator<ExpirePoint> CREATOR = new Creator<ExpirePoint>() {
        @Override
        public ExpirePoint createFromParcel(Parcel source) {
            return new ExpirePoint(source);
        }

        @Override
        public ExpirePoint[] newArray(int size) {
            return new ExpirePoint[size];
        }
    };
}
