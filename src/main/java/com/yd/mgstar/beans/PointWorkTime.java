/*
 * Holds a name, two double work-time values and a rate kept as text. It is parcelable with the
 * field sequence string, double, double, string. The Parcel constructor must repeat that exact
 * sequence, or a type mismatch misreads every field after it.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class PointWorkTime implements Parcelable {

    private String PointName;
    private double ContractWorkTime;
    private double OperateWorkTime;
    /**
     * ScheduleRate is stored as given; nothing here computes it from ContractWorkTime and
     * OperateWorkTime.
     */
    private String ScheduleRate;

    public String getPointName() {
        return PointName;
    }

    public void setPointName(String pointName) {
        PointName = pointName;
    }

    public double getContractWorkTime() {
        return ContractWorkTime;
    }

    public void setContractWorkTime(double contractWorkTime) {
        ContractWorkTime = contractWorkTime;
    }

    public double getOperateWorkTime() {
        return OperateWorkTime;
    }

    public void setOperateWorkTime(double operateWorkTime) {
        OperateWorkTime = operateWorkTime;
    }

    public String getScheduleRate() {
        return ScheduleRate;
    }

    public void setScheduleRate(String scheduleRate) {
        ScheduleRate = scheduleRate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.PointName);
        // writeDouble keeps full double precision, so a value such as 7.5 comes back as exactly
        // 7.5.
        dest.writeDouble(this.ContractWorkTime);
        dest.writeDouble(this.OperateWorkTime);
        dest.writeString(this.ScheduleRate);
    }

    public PointWorkTime() {
    }

    /**
     * A new instance from the no-argument constructor has 0.0 in both doubles and null in both
     * strings. This constructor instead overwrites all four from the Parcel.
     */
    protected PointWorkTime(Parcel in) {
        this.PointName = in.readString();
        this.ContractWorkTime = in.readDouble();
        this.OperateWorkTime = in.readDouble();
        this.ScheduleRate = in.readString();
    }

    public static final Parcelable.Creator<PointWorkTime> CREATOR = new Parcelable.Creator<PointWorkTime>() {
        @Override
        public PointWorkTime createFromParcel(Parcel source) {
            return new PointWorkTime(source);
        }

        @Override
        public PointWorkTime[] newArray(int size) {
            return new PointWorkTime[size];
        }
    };
}
