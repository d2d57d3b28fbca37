/*
 * Groups supervision statistics by date: a date string, reward and punish counts held as strings,
 * and a list of SupervisionUserItemInfo entries. Each of those entries in turn holds
 * SupervisionItemInfo details, forming a three-level tree. Parcelling recurses down that tree.
 * writeTypedList calls each user entry's writeToParcel, and the Parcel constructor rebuilds the
 * entries with SupervisionUserItemInfo.CREATOR.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 督察统计
 *
 */

public class SupervisionGroupItemInfo implements Parcelable {
    private String Date;// 活动日期
    private String RewardCount;// 奖励数量
    private String PunishCount;// 惩罚数量
    /**
     * Has no initializer, so this list is null until set. Code that iterates it must check for
     * null.
     */
    private ArrayList<SupervisionUserItemInfo> ItemInfos;// 督察统计内容

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getRewardCount() {
        return RewardCount;
    }

    public void setRewardCount(String rewardCount) {
        RewardCount = rewardCount;
    }

    public String getPunishCount() {
        return PunishCount;
    }

    public void setPunishCount(String punishCount) {
        PunishCount = punishCount;
    }

    public ArrayList<SupervisionUserItemInfo> getItemInfos() {
        return ItemInfos;
    }

    public void setItemInfos(ArrayList<SupervisionUserItemInfo> itemInfos) {
        ItemInfos = itemInfos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Date);
        dest.writeString(this.RewardCount);
        dest.writeString(this.PunishCount);
        // A null list is written as a marker and read back as null, so an unset list survives a
        // round trip unchanged.
        dest.writeTypedList(this.ItemInfos);
    }

    public SupervisionGroupItemInfo() {
    }

    protected SupervisionGroupItemInfo(Parcel in) {
        this.Date = in.readString();
        this.RewardCount = in.readString();
        this.PunishCount = in.readString();
        // Must stay the last read, matching writeTypedList as the last write.
        this.ItemInfos = in.createTypedArrayList(SupervisionUserItemInfo.CREATOR);
    }

    public static final Creator<SupervisionGroupItemInfo> CREATOR = new Creator<SupervisionGroupItemInfo>() {
        @Override
        public SupervisionGroupItemInfo createFromParcel(Parcel source) {
            return new SupervisionGroupItemInfo(source);
        }

        @Override
        public SupervisionGroupItemInfo[] newArray(int size) {
            return new SupervisionGroupItemInfo[size];
        }
    };
}
