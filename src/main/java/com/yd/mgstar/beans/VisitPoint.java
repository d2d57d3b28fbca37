/*
 * Represents one visit location by name, together with the users attached to it. It nests a typed
 * list of VisitPointUserInfo inside its own Parcel form: the list is written with writeTypedList
 * and rebuilt with createTypedArrayList using that class's CREATOR, so the element type must match
 * on both sides.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 拜访记录坐标点
 */

public class VisitPoint implements Parcelable {

    /**
     * PointName : 点位名称
     * UserInfos : []
     */

    private String PointName;
    /**
     * The list starts empty, so a newly built object never returns null here. The getter hands out
     * this same list, so a caller that adds to it changes this object.
     */
    private ArrayList<VisitPointUserInfo> UserInfos = new ArrayList<>();

    public VisitPoint() {
    }

    protected VisitPoint(Parcel in) {
        this.PointName = in.readString();
        // A null list written by writeTypedList comes back as null rather than empty, and it
        // replaces the initial empty list.
        this.UserInfos = in.createTypedArrayList(VisitPointUserInfo.CREATOR);
    }

    public String getPointName() {
        return PointName;
    }

    public void setPointName(String PointName) {
        this.PointName = PointName;
    }

    public ArrayList<VisitPointUserInfo> getUserInfos() {
        return UserInfos;
    }

    public void setUserInfos(ArrayList<VisitPointUserInfo> UserInfos) {
        this.UserInfos = UserInfos;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.PointName);
        dest.writeTypedList(this.UserInfos);
    }

    public static final Parcelable.Creator<VisitPoint> CREATOR = new Parcelable.Creator<VisitPoint>() {
        @Override public VisitPoint createFromParcel(Parcel source) {
            return new VisitPoint(source);
        }

        @Override public VisitPoint[] newArray(int size) {
            return new VisitPoint[size];
        }
    };
}
