/*
 * Holds five string values and flattens them for Android in the order PostClassName, WorkTimeSlot,
 * UserCount, PostType, Certificate. Several names overlap with PostClassInfo, but the wire layout
 * is its own. A Parcel written by one of these two classes must not be read by the other's
 * CREATOR, since the values would land in the wrong fields.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class PostClassInfo1 implements Parcelable {

    private String PostClassName;
    private String WorkTimeSlot;
    private String UserCount;
    private String PostType;
    /**
     * Stored as text like the other four values. A null is allowed and is carried through the
     * Parcel unchanged.
     */
    private String Certificate;

    public String getPostClassName() {
        return PostClassName;
    }

    public void setPostClassName(String postClassName) {
        PostClassName = postClassName;
    }

    public String getWorkTimeSlot() {
        return WorkTimeSlot;
    }

    public void setWorkTimeSlot(String workTimeSlot) {
        WorkTimeSlot = workTimeSlot;
    }

    public String getUserCount() {
        return UserCount;
    }

    public void setUserCount(String userCount) {
        UserCount = userCount;
    }

    public String getPostType() {
        return PostType;
    }

    public void setPostType(String postType) {
        PostType = postType;
    }

    public String getCertificate() {
        return Certificate;
    }

    public void setCertificate(String certificate) {
        Certificate = certificate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the layout and must match the reads in the Parcel constructor field
        // for field.
        dest.writeString(this.PostClassName);
        dest.writeString(this.WorkTimeSlot);
        dest.writeString(this.UserCount);
        dest.writeString(this.PostType);
        dest.writeString(this.Certificate);
    }

    public PostClassInfo1() {
    }

    protected PostClassInfo1(Parcel in) {
        this.PostClassName = in.readString();
        this.WorkTimeSlot = in.readString();
        this.UserCount = in.readString();
        this.PostType = in.readString();
        this.Certificate = in.readString();
    }

    /**
     * newArray returns an array with every slot null.
     */
    public static final Parcelable.Creator<PostClassInfo1> CREATOR = new Parcelable.Creator<PostClassInfo1>() {
        @Override
        public PostClassInfo1 createFromParcel(Parcel source) {
            return new PostClassInfo1(source);
        }

        @Override
        public PostClassInfo1[] newArray(int size) {
            return new PostClassInfo1[size];
        }
    };
}
