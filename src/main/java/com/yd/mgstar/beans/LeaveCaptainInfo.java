/*
 * Holds an employee's number, name and post name and moves them between Android components as a
 * Parcelable, writing the three strings in order and reading them back in that same order.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class LeaveCaptainInfo implements Parcelable {
    /** 员工工号 */
    private String PointUser;
    /** 员工姓名 */
    private String TrueUser;
    /** 岗位名称 */
    private String PointName;

    public String getPointUser() {
        return this.PointUser;
    }

    public void setPointUser(String PointUser) {
        this.PointUser = PointUser;
    }

    public String getTrueUser() {
        return this.TrueUser;
    }

    public void setTrueUser(String TrueUser) {
        this.TrueUser = TrueUser;
    }

    public String getPointName() {
        return this.PointName;
    }

    public void setPointName(String PointName) {
        this.PointName = PointName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order PointUser, TrueUser, PointName must match the Parcel constructor, since the
     * parcel stores values by position only.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.PointUser);
        dest.writeString(this.TrueUser);
        dest.writeString(this.PointName);
    }

    public LeaveCaptainInfo() {
    }

    protected LeaveCaptainInfo(Parcel in) {
        this.PointUser = in.readString();
        this.TrueUser = in.readString();
        this.PointName = in.readString();
    }

    /**
     * Android uses createFromParcel to rebuild an entry from a parcel and newArray to make an
     * array of the given size with null slots.
     */
    public static final Creator<LeaveCaptainInfo> CREATOR = new Creator<LeaveCaptainInfo>() {
        @Override
        public LeaveCaptainInfo createFromParcel(Parcel source) {
            return new LeaveCaptainInfo(source);
        }

        @Override
        public LeaveCaptainInfo[] newArray(int size) {
            return new LeaveCaptainInfo[size];
        }
    };
}
