/*
 * Carries one dormitory's id, user count, address, name and its list of DormUserInfo occupants,
 * and flattens them into a Parcel so they can be passed between Android components. A Parcel has
 * no field names, so writeToParcel and the Parcel constructor must visit the fields in the same
 * order. The nested list is delegated to DormUserInfo.CREATOR.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 寝室管理中的实体类
 */
public class DormitoryInfo implements Parcelable {
    private String DormID;

    /**
     * Kept as a String, so any arithmetic on the count needs parsing first.
     */
    private String UserCount;
    private String Address;
    private String DormName;
    /**
     * Starts empty so a new object never returns null here, but the setter or the Parcel
     * constructor can replace it with null.
     */
    private ArrayList<DormUserInfo> DormUserInfos = new ArrayList<>();

    public ArrayList<DormUserInfo> getDormUserInfos() {
        // Returns the live list, not a copy, so adding to it changes this object.
        return DormUserInfos;
    }

    public void setDormUserInfos(ArrayList<DormUserInfo> dormUserInfos) {
        DormUserInfos = dormUserInfos;
    }

    public String getDormID() {
        return DormID;
    }

    public void setDormID(String dormID) {
        DormID = dormID;
    }

    public String getUserCount() {
        return UserCount;
    }

    public void setUserCount(String userCount) {
        UserCount = userCount;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getDormName() {
        return DormName;
    }

    public void setDormName(String dormName) {
        DormName = dormName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.DormID);
        dest.writeString(this.UserCount);
        dest.writeString(this.Address);
        dest.writeString(this.DormName);
        // Writes a length and then each element; a null list is written as -1, and
        // createTypedArrayList reads that back as null.
        dest.writeTypedList(this.DormUserInfos);
    }

    public DormitoryInfo() {
    }

    protected DormitoryInfo(Parcel in) {
        this.DormID = in.readString();
        this.UserCount = in.readString();
        this.Address = in.readString();
        this.DormName = in.readString();
        this.DormUserInfos = in.createTypedArrayList(DormUserInfo.CREATOR);
    }

    public static final Creator<DormitoryInfo> CREATOR = new Creator<DormitoryInfo>() {
        @Override
        public DormitoryInfo createFromParcel(Parcel source) {
            return new DormitoryInfo(source);
        }

        @Override
        public DormitoryInfo[] newArray(int size) {
            return new DormitoryInfo[size];
        }
    };
}
