/*
 * Holds one person's TrueName for a dormitory record and copies it through an Android Parcel,
 * which DormitoryInfo relies on when it writes its list of occupants.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *  DormitoryInfo  寝室管理的小类实体类
 */
public class DormUserInfo implements Parcelable {
    private String TrueName;


    public String getTrueName() {
        return TrueName;
    }

    public void setTrueName(String trueName) {
        TrueName = trueName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.TrueName);
    }

    public DormUserInfo() {
    }

    /**
     * Reads back the one string that writeToParcel wrote; a null name is written as null and read
     * back as null.
     */
    protected DormUserInfo(Parcel in) {
        this.TrueName = in.readString();
    }

    public static final Creator<DormUserInfo> CREATOR = new Creator<DormUserInfo>() {
        @Override
        public DormUserInfo createFromParcel(Parcel source) {
            return new DormUserInfo(source);
        }

        @Override
        public DormUserInfo[] newArray(int size) {
            return new DormUserInfo[size];
        }
    };
}
