/*
 * Holds the user number and real name of a person listed under a visit point. It is written into a
 * Parcel as two strings and read back in the same order, and VisitPoint serializes lists of it
 * through this CREATOR.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 拜访用户信息
 */

public class VisitPointUserInfo implements Parcelable {

    /**
     * UserNO : 用户编号
     * TrueName : 姓名
     */

    private String UserNO;
    private String TrueName;

    public String getUserNO() {
        return UserNO;
    }

    public void setUserNO(String UserNO) {
        this.UserNO = UserNO;
    }

    public String getTrueName() {
        return TrueName;
    }

    public void setTrueName(String TrueName) {
        this.TrueName = TrueName;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * UserNO must stay first and TrueName second to mirror the Parcel constructor. Null values
     * come back as null.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.UserNO);
        dest.writeString(this.TrueName);
    }

    public VisitPointUserInfo() {
    }

    protected VisitPointUserInfo(Parcel in) {
        this.UserNO = in.readString();
        this.TrueName = in.readString();
    }

    public static final Parcelable.Creator<VisitPointUserInfo> CREATOR = new Parcelable.Creator<VisitPointUserInfo>() {
        @Override public VisitPointUserInfo createFromParcel(Parcel source) {
            return new VisitPointUserInfo(source);
        }

        @Override public VisitPointUserInfo[] newArray(int size) {
            return new VisitPointUserInfo[size];
        }
    };
}
