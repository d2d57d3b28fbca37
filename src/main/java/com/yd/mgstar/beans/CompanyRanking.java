/*
 * A ranking row for one branch, carried between Android components as a Parcelable. It holds an
 * overall rank and an in-branch rank, the branch number and name, the project manager's name and a
 * display flag. The Parcel layout mixes types: two ints, three strings, then one int, and
 * writeToParcel and the Parcel constructor must follow it exactly.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * desc:经理-榜单绩效-新
 */
public class CompanyRanking implements Parcelable {

    /**
     * TotalRanking and Ranking are separate ranks, and both stay 0 when the object is built with
     * the no-argument constructor and never set.
     */
    private int TotalRanking;//总排名

    private int Ranking;//所在分公司排名

    private String CompanyNO;//分公司编号

    private String CompanyName;//分公司名称

    private String ManagerName;//项目经理名称

    /**
     * Kept as a plain int, so nothing here limits it to 0 or 1; any int passed to setIsVeiw is
     * stored and written to the Parcel as is.
     */
    private int IsVeiw;//      是否展示（是否影射到榜单）0否，1是     int     1

    public int getTotalRanking() {
        return TotalRanking;
    }

    public void setTotalRanking(int totalRanking) {
        TotalRanking = totalRanking;
    }

    public int getRanking() {
        return Ranking;
    }

    public void setRanking(int ranking) {
        Ranking = ranking;
    }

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

    public String getManagerName() {
        return ManagerName;
    }

    public void setManagerName(String managerName) {
        ManagerName = managerName;
    }

    public int getIsVeiw() {
        return IsVeiw;
    }

    public void setIsVeiw(int isVeiw) {
        IsVeiw = isVeiw;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Ints and strings alternate, so a reordering would not fail loudly; the reader would take
     * string data as ints and the reverse, giving corrupt values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.TotalRanking);
        dest.writeInt(this.Ranking);
        dest.writeString(this.CompanyNO);
        dest.writeString(this.CompanyName);
        dest.writeString(this.ManagerName);
        dest.writeInt(this.IsVeiw);
    }

    public CompanyRanking() {
    }

    /**
     * Mirrors writeToParcel field for field: two ints, three strings, one int.
     */
    protected CompanyRanking(Parcel in) {
        this.TotalRanking = in.readInt();
        this.Ranking = in.readInt();
        this.CompanyNO = in.readString();
        this.CompanyName = in.readString();
        this.ManagerName = in.readString();
        this.IsVeiw = in.readInt();
    }

    /**
     * Static Creator that Android's Parcel code looks up by name to rebuild rows.
     */
    public static final Parcelable.Creator<CompanyRanking> CREATOR = new Parcelable.Creator<CompanyRanking>() {
        @Override
        public CompanyRanking createFromParcel(Parcel source) {
            return new CompanyRanking(source);
        }

        @Override
        public CompanyRanking[] newArray(int size) {
            return new CompanyRanking[size];
        }
    };
}
