/*
 * Pairs a bill-credential ID and name with a list of picture strings and moves them between
 * Android components as a Parcelable, writing the two strings and then the list, and reading them
 * back in that order.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FlowBillCredentials implements Parcelable {
    /** 票据凭证ID */
    private String BillCredentialsID;
    /** 票据凭证名称 */
    private String BillCredentialsName;
    /**
     * Starts as an empty list so a new instance can be added to directly; setPics can replace it,
     * including with null.
     */
    private ArrayList<String> pics = new ArrayList<>();

    public FlowBillCredentials() {
    }

    protected FlowBillCredentials(Parcel in) {
        this.BillCredentialsID = in.readString();
        this.BillCredentialsName = in.readString();
        // createStringArrayList returns null when the written list was null, so after a round trip
        // pics can be null even though the field starts empty.
        this.pics = in.createStringArrayList();
    }

    public String getBillCredentialsID() {
        return this.BillCredentialsID;
    }

    public void setBillCredentialsID(String BillCredentialsID) {
        this.BillCredentialsID = BillCredentialsID;
    }

    public String getBillCredentialsName() {
        return this.BillCredentialsName;
    }

    public void setBillCredentialsName(String BillCredentialsName) {
        this.BillCredentialsName = BillCredentialsName;
    }

    public ArrayList<String> getPics() {
        return pics;
    }

    public void setPics(ArrayList<String> pics) {
        this.pics = pics;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.BillCredentialsID);
        dest.writeString(this.BillCredentialsName);
        dest.writeStringList(this.pics);
    }

    public static final Creator<FlowBillCredentials> CREATOR = new Creator<FlowBillCredentials>() {
        @Override
        public FlowBillCredentials createFromParcel(Parcel source) {
            return new FlowBillCredentials(source);
        }

        @Override
        public FlowBillCredentials[] newArray(int size) {
            return new FlowBillCredentials[size];
        }
    };
}
