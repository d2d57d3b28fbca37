/*
 * One month's project overview figures: a month number with a contract amount and a profit rate,
 * carried between Android components as a Parcelable. It is written as one int and two doubles, in
 * the same order on write and read.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * desc：总经理-公司信息-项目概览
 */
public class CompanyInfoManager implements Parcelable {

    /**
     * An int here, while DailyVariationInfo keeps its month as a string, so values cannot be
     * copied between the two without conversion.
     */
    private int Month; //月份
    private double Amount; //合同额
    private double ProfitRate; //利润率

    public int getMonth() {
        return Month;
    }

    public void setMonth(int month) {
        Month = month;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public double getProfitRate() {
        return ProfitRate;
    }

    public void setProfitRate(double profitRate) {
        ProfitRate = profitRate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is Month, Amount, ProfitRate; the Parcel constructor reads them back by position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.Month);
        dest.writeDouble(this.Amount);
        dest.writeDouble(this.ProfitRate);
    }

    public CompanyInfoManager() {
    }

    /**
     * All three fields are primitives, so none of them can come back null.
     */
    protected CompanyInfoManager(Parcel in) {
        this.Month = in.readInt();
        this.Amount = in.readDouble();
        this.ProfitRate = in.readDouble();
    }

    public static final Parcelable.Creator<CompanyInfoManager> CREATOR = new Parcelable.Creator<CompanyInfoManager>() {
        @Override
        public CompanyInfoManager createFromParcel(Parcel source) {
            return new CompanyInfoManager(source);
        }

        @Override
        public CompanyInfoManager[] newArray(int size) {
            return new CompanyInfoManager[size];
        }
    };
}
