/*
 * Carries one cost line of an expense claim: a type ID, a double amount, a memo and a list of Pic
 * attachments. It flattens these to and from an Android Parcel. Both the write path and the read
 * path use the order Type, Amount, Memo, PicList. The nested list is written with writeTypedList
 * and rebuilt through Pic.CREATOR, so Pic must itself be Parcelable.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 费用报销中的费用明细
 *
 */
public class ReimbursementCost implements Parcelable {
    /**
     * 费用类型ID
     */
    private String Type;
    /**
     * 金额
     */
    private double Amount;
    /**
     * 备忘录
     */
    private String Memo;
    /**
     * 图片信息列表
     */
    private ArrayList<Pic> PicList = new ArrayList<>();

    public ReimbursementCost() {
    }

    protected ReimbursementCost(Parcel in) {
        this.Type = in.readString();
        this.Amount = in.readDouble();
        this.Memo = in.readString();
        // createTypedArrayList returns null when a null list was written. A cost given
        // setPicList(null) therefore comes back with a null list, not the empty default from the
        // field initializer.
        this.PicList = in.createTypedArrayList(Pic.CREATOR);
    }

    public static final Creator<ReimbursementCost> CREATOR = new Creator<ReimbursementCost>() {
        @Override
        public ReimbursementCost createFromParcel(Parcel in) {
            return new ReimbursementCost(in);
        }

        @Override
        public ReimbursementCost[] newArray(int size) {
            return new ReimbursementCost[size];
        }
    };

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        this.Type = type;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        this.Amount = amount;
    }

    public String getMemo() {
        return Memo;
    }

    public void setMemo(String memo) {
        this.Memo = memo;
    }

    /**
     * Returns the live list, not a copy, so adding pictures through it changes this cost.
     */
    public ArrayList<Pic> getPicList() {
        return PicList;
    }

    public void setPicList(ArrayList<Pic> picList) {
        this.PicList = picList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Type);
        dest.writeDouble(this.Amount);
        dest.writeString(this.Memo);
        dest.writeTypedList(this.PicList);
    }
}
