/*
 * One past month's ranking entry: month, rank, project manager name and a count, made Parcelable.
 * Three ints and one string are written and read in the order Month, Ranking, ManagerName, Count.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * desc：经理-榜单绩效-历史
 */
public class CompanyRankingHistory implements Parcelable {

    private int Month; //月份
    private int Ranking; //排名
    private String ManagerName; //项目经理名
    /**
     * Count is the last value in the Parcel layout, so new fields should be appended after it in
     * both writeToParcel and the Parcel constructor.
     */
    private int Count; //个数

    public int getMonth() {
        return Month;
    }

    public void setMonth(int month) {
        Month = month;
    }

    public int getRanking() {
        return Ranking;
    }

    public void setRanking(int ranking) {
        Ranking = ranking;
    }

    public String getManagerName() {
        return ManagerName;
    }

    public void setManagerName(String managerName) {
        ManagerName = managerName;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.Month);
        dest.writeInt(this.Ranking);
        dest.writeString(this.ManagerName);
        dest.writeInt(this.Count);
    }

    public CompanyRankingHistory() {
    }

    /**
     * Reads by position; ManagerName is the only field that can be null after reading.
     */
    protected CompanyRankingHistory(Parcel in) {
        this.Month = in.readInt();
        this.Ranking = in.readInt();
        this.ManagerName = in.readString();
        this.Count = in.readInt();
    }

    /**
     * Static Creator that Android's Parcel code looks up by name to rebuild entries.
     */
    public static final Parcelable.Creator<CompanyRankingHistory> CREATOR = new Parcelable.Creator<CompanyRankingHistory>() {
        @Override
        public CompanyRankingHistory createFromParcel(Parcel source) {
            return new CompanyRankingHistory(source);
        }

        @Override
        public CompanyRankingHistory[] newArray(int size) {
            return new CompanyRankingHistory[size];
        }
    };
}
