/*
 * Holds one travel destination: a province and a city Region, a day count and a memo. It offers a
 * full-argument constructor for building one in code and Parcel support for passing it on.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 出差的申请实体
 */

public class EvectionDestination implements Parcelable {
    private Region Province;
    private Region City;
    private int Days;
    private String Memo;

    /**
     * Stores the given references as they are; none of them is checked for null.
     */
    public EvectionDestination(Region province, Region city, int days, String memo) {
        Province = province;
        City = city;
        Days = days;
        Memo = memo;
    }

    public EvectionDestination() {
    }

    public Region getProvince() {
        return Province;
    }

    public void setProvince(Region province) {
        Province = province;
    }

    public Region getCity() {
        return City;
    }

    public void setCity(Region city) {
        City = city;
    }

    public int getDays() {
        return Days;
    }

    public void setDays(int days) {
        Days = days;
    }

    public String getMemo() {
        return Memo;
    }

    public void setMemo(String memo) {
        Memo = memo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each Region's class name before its data, so reading it back
        // needs a class loader; a null Region is written as null and read back as null.
        dest.writeParcelable(this.Province, flags);
        dest.writeParcelable(this.City, flags);
        dest.writeInt(this.Days);
        dest.writeString(this.Memo);
    }

    protected EvectionDestination(Parcel in) {
        // Reads Province and then City, in the order they were written, and uses Region's class
        // loader to resolve the stored class name.
        this.Province = in.readParcelable(Region.class.getClassLoader());
        this.City = in.readParcelable(Region.class.getClassLoader());
        this.Days = in.readInt();
        this.Memo = in.readString();
    }

    public static final Creator<EvectionDestination> CREATOR = new Creator<EvectionDestination>() {
        @Override
        public EvectionDestination createFromParcel(Parcel source) {
            return new EvectionDestination(source);
        }

        @Override
        public EvectionDestination[] newArray(int size) {
            return new EvectionDestination[size];
        }
    };
}
