/*
 * One cost line in an expense request: name, amount, type and remark, plus a list of picture
 * entries and a list of pictures marked for deletion. It is Parcelable, writing the four scalar
 * values and then the two string lists, and reading them back in the same order. Both public
 * constructors start the two lists empty, so callers can add pictures without a null check.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * desc:费用申请
 */
public class CostFill implements Parcelable {

    private String costName;
    private double costMoney;
    private String type;
    private String remark;
    /**
     * pics and delPics are handed out and replaced by reference through their getters and setters,
     * so a caller that adds to a returned list changes this object.
     */
    private ArrayList<String> pics;
    private ArrayList<String> delPics;

    /**
     * createStringArrayList replaces the two lists created at the top with new lists holding the
     * entries in the Parcel. It returns null if a null list was written.
     */
    protected CostFill(Parcel in) {
        pics = new ArrayList<>();
        delPics = new ArrayList<>();
        costName = in.readString();
        costMoney = in.readDouble();
        type = in.readString();
        remark = in.readString();
        pics = in.createStringArrayList();
        delPics = in.createStringArrayList();
    }

    /**
     * Static Creator that Android's Parcel code looks up by name to rebuild cost lines.
     */
    public static final Creator<CostFill> CREATOR = new Creator<CostFill>() {
        @Override
        public CostFill createFromParcel(Parcel in) {
            return new CostFill(in);
        }

        @Override
        public CostFill[] newArray(int size) {
            return new CostFill[size];
        }
    };

    /**
     * Full constructor for a cost with an amount and a remark; both picture lists start empty.
     */
    public CostFill(String costName, double costMoney, String type, String remark) {
        pics = new ArrayList<>();
        delPics = new ArrayList<>();
        this.costName = costName;
        this.costMoney = costMoney;
        this.type = type;
        this.remark = remark;
    }

    /**
     * Short constructor that sets only name and type, leaving costMoney at 0.0 and remark null.
     */
    public CostFill(String costName, String type) {
        pics = new ArrayList<>();
        delPics = new ArrayList<>();
        this.costName = costName;
        this.type = type;
    }

    public String getCostName() {
        return costName;
    }

    public void setCostName(String costName) {
        this.costName = costName;
    }

    public double getCostMoney() {
        return costMoney;
    }

    public void setCostMoney(double costMoney) {
        this.costMoney = costMoney;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public ArrayList<String> getPics() {
        return pics;
    }

    public void setPics(ArrayList<String> pics) {
        this.pics = pics;
    }

    public ArrayList<String> getDelPics() {
        return delPics;
    }

    public void setDelPics(ArrayList<String> delPics) {
        this.delPics = delPics;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The lists go last, after the four scalar fields, matching the read order in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(costName);
        dest.writeDouble(costMoney);
        dest.writeString(type);
        dest.writeString(remark);
        dest.writeStringList(pics);
        dest.writeStringList(delPics);
    }


}
