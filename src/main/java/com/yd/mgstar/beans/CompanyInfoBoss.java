/*
 * One entry of a project list, holding a project number and name, a contract amount and a profit
 * rate. It is Parcelable so lists of it can be handed between Android components. The Parcel
 * layout is two strings followed by two doubles, and writeToParcel and the Parcel constructor must
 * keep that order in step.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * desc：总经理-公司信息-已接项目列表
 */

public class CompanyInfoBoss implements Parcelable {

    private String CompanyNO; //项目编号
    private String CompanyName; //项目名称
    /**
     * Amount and ProfitRate are doubles, written with writeDouble and read with readDouble, while
     * the string fields before them may be null and are read back as null.
     */
    private double Amount; //合同额
    private double ProfitRate; //利润率

    public String getCompanyNO() {
        return CompanyNO;
    }

    public void setCompanyNO(String companyNO) {
        CompanyNO = companyNO;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.CompanyNO);
        dest.writeString(this.CompanyName);
        dest.writeDouble(this.Amount);
        dest.writeDouble(this.ProfitRate);
    }

    public CompanyInfoBoss() {
    }

    /**
     * Reads CompanyNO, CompanyName, Amount, then ProfitRate, matching the writing order.
     */
    protected CompanyInfoBoss(Parcel in) {
        this.CompanyNO = in.readString();
        this.CompanyName = in.readString();
        this.Amount = in.readDouble();
        this.ProfitRate = in.readDouble();
    }

    /**
     * Static Creator that Android's Parcel code looks up by name to rebuild entries.
     */
    public static final Parcelable.Creator<CompanyInfoBoss> CREATOR = new Parcelable.Creator<CompanyInfoBoss>() {
        @Override
        public CompanyInfoBoss createFromParcel(Parcel source) {
            return new CompanyInfoBoss(source);
        }

        @Override
        public CompanyInfoBoss[] newArray(int size) {
            return new CompanyInfoBoss[size];
        }
    };
}
