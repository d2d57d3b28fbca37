/*
 * Pairs two strings, PointName and UserName, and makes them parcelable. writeToParcel writes them
 * in that order and the Parcel constructor reads them back the same way.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class PointScheduleRanking implements Parcelable {

    private String PointName;
    private String UserName;

    public String getPointName() {
        return PointName;
    }

    public void setPointName(String pointName) {
        PointName = pointName;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no file descriptors, so no special flag is needed.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.PointName);
        dest.writeString(this.UserName);
    }

    public PointScheduleRanking() {
    }

    /**
     * Reading UserName first would swap the two values with no error, since the Parcel stores only
     * the raw strings.
     */
    protected PointScheduleRanking(Parcel in) {
        this.PointName = in.readString();
        this.UserName = in.readString();
    }

    /**
     * Android finds this field by name when unparcelling, and newArray returns arrays filled with
     * nulls.
     */
    public static final Parcelable.Creator<PointScheduleRanking> CREATOR = new Parcelable.Creator<PointScheduleRanking>() {
        @Override
        public PointScheduleRanking createFromParcel(Parcel source) {
            return new PointScheduleRanking(source);
        }

        @Override
        public PointScheduleRanking[] newArray(int size) {
            return new PointScheduleRanking[size];
        }
    };
}
