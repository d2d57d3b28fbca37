/*
 * One month's entry of cumulative labour cost change: a month label, an amount, an additional
 * payment and deductions. It is carried between Android components as a Parcelable. The Parcel
 * layout is one string and three doubles, written and read in that order.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * desc: 经理-项目概算-累计人工费用变动
 */
public class DailyVariationInfo implements Parcelable {

    /**
     * A String here, whereas CompanyInfoManager keeps its month as an int.
     */
    private String Month;  //月份
    /**
     * Nothing here computes or enforces a relation between Amount, Additional_Payment and
     * Deductions; each is stored as given.
     */
    private double Amount; //金额
    private double Additional_Payment; //增收
    private double Deductions; //扣款

    public String getMonth() {
        return Month;
    }

    public void setMonth(String month) {
        Month = month;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public double getAdditional_Payment() {
        return Additional_Payment;
    }

    public void setAdditional_Payment(double additional_Payment) {
        Additional_Payment = additional_Payment;
    }

    public double getDeductions() {
        return Deductions;
    }

    public void setDeductions(double deductions) {
        Deductions = deductions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Month goes first, then the three doubles, and the Parcel constructor reads them back by
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Month);
        dest.writeDouble(this.Amount);
        dest.writeDouble(this.Additional_Payment);
        dest.writeDouble(this.Deductions);
    }

    public DailyVariationInfo() {
    }

    protected DailyVariationInfo(Parcel in) {
        this.Month = in.readString();
        this.Amount = in.readDouble();
        this.Additional_Payment = in.readDouble();
        this.Deductions = in.readDouble();
    }

    /**
     * Static Creator that Android's Parcel code looks up by name to rebuild entries.
     */
    public static final Parcelable.Creator<DailyVariationInfo> CREATOR = new Parcelable.Creator<DailyVariationInfo>() {
        @Override
        public DailyVariationInfo createFromParcel(Parcel source) {
            return new DailyVariationInfo(source);
        }

        @Override
        public DailyVariationInfo[] newArray(int size) {
            return new DailyVariationInfo[size];
        }
    };
}
