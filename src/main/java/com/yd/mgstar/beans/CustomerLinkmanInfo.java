/*
 * One contact person of a customer: customer number, name, phone and position, all strings, made
 * Parcelable. It carries its own CustomerNO, the same kind of key CustomerInfo holds.
 * writeToParcel and the Parcel constructor handle the four strings in the same order.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * desc:经理-项目概算-客户信息-客户联系人信息
 */
public class CustomerLinkmanInfo implements Parcelable {

    private String CustomerNO; //客户编号
    private String LinkmanName; //客户联系人姓名
    /**
     * Kept as a String, so leading zeros and symbols such as a plus sign are preserved, and
     * nothing here checks the format.
     */
    private String LinkmanPhone; //客户联系人电话
    private String LinkmanPost; //客户联系人职位

    public String getCustomerNO() {
        return CustomerNO;
    }

    public void setCustomerNO(String customerNO) {
        CustomerNO = customerNO;
    }

    public String getLinkmanName() {
        return LinkmanName;
    }

    public void setLinkmanName(String linkmanName) {
        LinkmanName = linkmanName;
    }

    public String getLinkmanPhone() {
        return LinkmanPhone;
    }

    public void setLinkmanPhone(String linkmanPhone) {
        LinkmanPhone = linkmanPhone;
    }

    public String getLinkmanPost() {
        return LinkmanPost;
    }

    public void setLinkmanPost(String linkmanPost) {
        LinkmanPost = linkmanPost;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes CustomerNO, LinkmanName, LinkmanPhone, then LinkmanPost. All four are strings, so a
     * reordering would silently swap values instead of failing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.CustomerNO);
        dest.writeString(this.LinkmanName);
        dest.writeString(this.LinkmanPhone);
        dest.writeString(this.LinkmanPost);
    }

    public CustomerLinkmanInfo() {
    }

    /**
     * Mirrors writeToParcel, and any field that was null is read back as null.
     */
    protected CustomerLinkmanInfo(Parcel in) {
        this.CustomerNO = in.readString();
        this.LinkmanName = in.readString();
        this.LinkmanPhone = in.readString();
        this.LinkmanPost = in.readString();
    }

    /**
     * Static Creator that Android's Parcel code looks up by name to rebuild contacts.
     */
    public static final Parcelable.Creator<CustomerLinkmanInfo> CREATOR = new Parcelable.Creator<CustomerLinkmanInfo>() {
        @Override
        public CustomerLinkmanInfo createFromParcel(Parcel source) {
            return new CustomerLinkmanInfo(source);
        }

        @Override
        public CustomerLinkmanInfo[] newArray(int size) {
            return new CustomerLinkmanInfo[size];
        }
    };
}
