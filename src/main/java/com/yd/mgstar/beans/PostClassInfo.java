/*
 * Holds nine string values and implements Parcelable so Android can flatten and rebuild an
 * instance. The accessors come in a different order from the fields, but the wire order is the
 * declaration order. Both writeToParcel and the Parcel constructor go PostNO, UserCount,
 * WorkTimeSlot, PostName, PostClassName, PostProperty, PostFeatures, PostType, PostMemo. A new
 * field must be added at the same position in both methods.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class PostClassInfo implements Parcelable {

    private String PostNO;
    /**
     * Counts and time slots are kept as plain text, and no format is checked here.
     */
    private String UserCount;
    private String WorkTimeSlot;
    private String PostName;
    private String PostClassName;
    private String PostProperty;
    private String PostFeatures;
    private String PostType;
    private String PostMemo;

    public String getPostNO() {
        return PostNO;
    }

    public void setPostNO(String postNO) {
        PostNO = postNO;
    }

    public String getUserCount() {
        return UserCount;
    }

    public void setUserCount(String userCount) {
        UserCount = userCount;
    }

    public String getWorkTimeSlot() {
        return WorkTimeSlot;
    }

    public void setWorkTimeSlot(String workTimeSlot) {
        WorkTimeSlot = workTimeSlot;
    }

    public String getPostName() {
        return PostName;
    }

    public void setPostName(String postName) {
        PostName = postName;
    }

    public String getPostClassName() {
        return PostClassName;
    }

    public void setPostClassName(String postClassName) {
        PostClassName = postClassName;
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

    public String getPostMemo() {
        return PostMemo;
    }

    public void setPostMemo(String postMemo) {
        PostMemo = postMemo;
    }

    /**
     * Although this accessor pair sits last, PostFeatures is the seventh value on the wire,
     * between PostProperty and PostType.
     */
    public String getPostFeatures() {
        return PostFeatures;
    }

    public void setPostFeatures(String postFeatures) {
        PostFeatures = postFeatures;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this in step with the constructor below. A line moved only here would, for example,
        // put PostType's text into PostFeatures on the receiving side.
        dest.writeString(this.PostNO);
        dest.writeString(this.UserCount);
        dest.writeString(this.WorkTimeSlot);
        dest.writeString(this.PostName);
        dest.writeString(this.PostClassName);
        dest.writeString(this.PostProperty);
        dest.writeString(this.PostFeatures);
        dest.writeString(this.PostType);
        dest.writeString(this.PostMemo);
    }

    public PostClassInfo() {
    }

    /**
     * Nine readString calls mirror the nine writes, and null strings read back as null.
     */
    protected PostClassInfo(Parcel in) {
        this.PostNO = in.readString();
        this.UserCount = in.readString();
        this.WorkTimeSlot = in.readString();
        this.PostName = in.readString();
        this.PostClassName = in.readString();
        this.PostProperty = in.readString();
        this.PostFeatures = in.readString();
        this.PostType = in.readString();
        this.PostMemo = in.readString();
    }

    /**
     * Android locates this static field by name; without it, unparcelling this type fails.
     */
    public static final Parcelable.Creator<PostClassInfo> CREATOR = new Parcelable.Creator<PostClassInfo>() {
        @Override
        public PostClassInfo createFromParcel(Parcel source) {
            return new PostClassInfo(source);
        }

        @Override
        public PostClassInfo[] newArray(int size) {
            return new PostClassInfo[size];
        }
    };
}
