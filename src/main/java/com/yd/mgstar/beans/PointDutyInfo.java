/*
 * Holds five string values and implements Parcelable so an instance can travel in an Intent or
 * Bundle. writeToParcel and the Parcel constructor share one field order, and CREATOR is the entry
 * point Android uses to rebuild an instance.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class PointDutyInfo implements Parcelable {

    private String PostName;
    private String PostProperty;
    private String PostType;
    /**
     * UserCount is stored as text, so any arithmetic on it needs parsing by the caller.
     */
    private String UserCount;
    private String TrueName;

    public String getPostName() {
        return PostName;
    }

    public void setPostName(String postName) {
        PostName = postName;
    }

    public String getPostProperty() {
        return PostProperty;
    }

    public void setPostProperty(String postProperty) {
        PostProperty = postProperty;
    }

    public String getPostType() {
        return PostType;
    }

    public void setPostType(String postType) {
        PostType = postType;
    }

    public String getUserCount() {
        return UserCount;
    }

    public void setUserCount(String userCount) {
        UserCount = userCount;
    }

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
        // The write order is PostName, PostProperty, PostType, UserCount, TrueName, and it must
        // match the reads below.
        dest.writeString(this.PostName);
        dest.writeString(this.PostProperty);
        dest.writeString(this.PostType);
        dest.writeString(this.UserCount);
        dest.writeString(this.TrueName);
    }

    public PointDutyInfo() {
    }

    /**
     * Reads back in writing order. Changing the order in only one of the two methods swaps values
     * without any error.
     */
    protected PointDutyInfo(Parcel in) {
        this.PostName = in.readString();
        this.PostProperty = in.readString();
        this.PostType = in.readString();
        this.UserCount = in.readString();
        this.TrueName = in.readString();
    }

    /**
     * newArray yields an array of the requested size filled with nulls.
     */
    public static final Parcelable.Creator<PointDutyInfo> CREATOR = new Parcelable.Creator<PointDutyInfo>() {
        @Override
        public PointDutyInfo createFromParcel(Parcel source) {
            return new PointDutyInfo(source);
        }

        @Override
        public PointDutyInfo[] newArray(int size) {
            return new PointDutyInfo[size];
        }
    };
}
