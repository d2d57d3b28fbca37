/*
 * A name paired with a count, made Parcelable as one string followed by one int, written and read
 * in that order.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * desc:打卡统计
 */
public class CountBean implements Parcelable {
    private String FullName;
    /**
     * Stays 0 when the object is built with the no-argument constructor and never set.
     */
    private int Count;

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Writes FullName then Count, and the Parcel constructor reads them back in that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.FullName);
        dest.writeInt(this.Count);
    }

    public CountBean() {
    }

    protected CountBean(Parcel in) {
        this.FullName = in.readString();
        this.Count = in.readInt();
    }

    /**
     * Static Creator that Android's Parcel code looks up by name to rebuild instances.
     */
    public static final Creator<CountBean> CREATOR = new Creator<CountBean>() {
        @Override
        public CountBean createFromParcel(Parcel source) {
            return new CountBean(source);
        }

        @Override
        public CountBean[] newArray(int size) {
            return new CountBean[size];
        }
    };
}
