/*
 * Holds one work-history entry, made of two millisecond timestamps and four text fields, and lets
 * Android carry it between components as a Parcelable. writeToParcel and the Parcel constructor
 * are a matched pair. The first writes the six fields in a fixed order, and the second, reached
 * through CREATOR, reads them back in that same order, so both lists must change together.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 个人工作经历
 */

public class UserExperience implements Parcelable {

    /**
     * StartTime : 开始日期（long:毫秒时间戳）
     * EndTime : 结束日期（long:毫秒时间戳）
     * CompanyName : 公司名称
     * Tel : 电话
     * Post : 职位
     * Linkman : 紧急联系人
     */

    private long StartTime;
    /**
     * StartTime and EndTime are epoch milliseconds that stay 0 until set, and nothing here checks
     * that EndTime comes after StartTime.
     */
    private long EndTime;
    private String CompanyName;
    private String Tel;
    private String Post;
    private String Linkman;

    public long getStartTime() {
        return StartTime;
    }

    public void setStartTime(long StartTime) {
        this.StartTime = StartTime;
    }

    public long getEndTime() {
        return EndTime;
    }

    public void setEndTime(long EndTime) {
        this.EndTime = EndTime;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String CompanyName) {
        this.CompanyName = CompanyName;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }

    public String getPost() {
        return Post;
    }

    public void setPost(String Post) {
        this.Post = Post;
    }

    public String getLinkman() {
        return Linkman;
    }

    public void setLinkman(String Linkman) {
        this.Linkman = Linkman;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Parcel data has no field names, only positions: two longs, then CompanyName, Tel, Post and
     * Linkman. If Tel and Post were swapped here but not in the constructor, the phone number
     * would land in Post on the reading side with no error. Null strings pass through as null.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.StartTime);
        dest.writeLong(this.EndTime);
        dest.writeString(this.CompanyName);
        dest.writeString(this.Tel);
        dest.writeString(this.Post);
        dest.writeString(this.Linkman);
    }

    public UserExperience() {
    }

    protected UserExperience(Parcel in) {
        this.StartTime = in.readLong();
        this.EndTime = in.readLong();
        this.CompanyName = in.readString();
        this.Tel = in.readString();
        this.Post = in.readString();
        this.Linkman = in.readString();
    }

    public static final Parcelable.Creator<UserExperience> CREATOR = new Parcelable.Creator<UserExperience>() {
        @Override public UserExperience createFromParcel(Parcel source) {
            return new UserExperience(source);
        }

        @Override public UserExperience[] newArray(int size) {
            return new UserExperience[size];
        }
    };
}
