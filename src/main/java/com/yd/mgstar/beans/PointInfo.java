/*
 * Minimal parcelable pair of an identifier and a name, written and read back in the order PointNO
 * then PointName.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class PointInfo implements Parcelable {

    private String PointNO;
    private String PointName;

    public String getPointNO() {
        return PointNO;
    }

    /**
     * The parameter shadows the field, so the this. qualifier is what makes the assignment reach
     * the field.
     */
    public void setPointNO(String PointNO) {
        this.PointNO = PointNO;
    }

    public String getPointName() {
        return PointName;
    }

    public void setPointName(String PointName) {
        this.PointName = PointName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.PointNO);
        dest.writeString(this.PointName);
    }

    public PointInfo() {
    }

    protected PointInfo(Parcel in) {
        this.PointNO = in.readString();
        this.PointName = in.readString();
    }

    /**
     * Creator here is the nested Parcelable.Creator type. It can be named unqualified because the
     * class implements Parcelable.
     */
    public static final Creator<PointInfo> CREATOR = new Creator<PointInfo>() {
        @Override
        public PointInfo createFromParcel(Parcel source) {
            return new PointInfo(source);
        }

        @Override
        public PointInfo[] newArray(int size) {
            return new PointInfo[size];
        }
    };
}
