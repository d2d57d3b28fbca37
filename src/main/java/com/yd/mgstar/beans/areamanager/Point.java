/*
 * Describes a location chosen as a referral or transfer target. It holds the number and name, the
 * person in charge with name and phone, the level, the reward and penalty bases and a cross-region
 * flag. All nine fields are strings, so writeToParcel writes nine strings and the Parcel
 * constructor reads nine back in the same order. Because every slot has the same type, a swapped
 * pair would not fail; it would silently exchange the two values.
 */
package com.yd.mgstar.beans.areamanager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 转诊转点位（点位）
 */
public class Point implements Parcelable {

    /**
     * PointNO : 点位编号
     * PointName : 点位名称
     * PointUser : 负责人CODE
     * TrueUser : 负责人真实姓名
     * Tel : 负责人电话
     * PointType : 点位级别
     * RewardCount : 奖励基数(0：没有奖励基数设置或被拒绝)
     * PunishCount : 惩罚基数(0：没有惩罚基数设置或被拒绝)
     * IsCrossRegion : 跨区(0:普通 1: 跨区)
     */

    private String PointNO;
    private String PointName;
    private String PointUser;
    private String TrueUser;
    private String Tel;
    private String PointType;
    /**
     * RewardCount and PunishCount are numbers kept as text, where "0" means no base is set or it
     * was refused. Test them with "0".equals(...) rather than ==, and parse them before any
     * arithmetic. Either may be null if never set.
     */
    private String RewardCount;
    private String PunishCount;
    /**
     * IsCrossRegion is the string "0" for ordinary and "1" for cross-region. A null value matches
     * neither.
     */
    private String IsCrossRegion;

    public String getPointNO() {
        return PointNO;
    }

    public void setPointNO(String PointNO) {
        this.PointNO = PointNO;
    }

    public String getPointName() {
        return PointName;
    }

    public void setPointName(String PointName) {
        this.PointName = PointName;
    }

    public String getPointUser() {
        return PointUser;
    }

    public void setPointUser(String PointUser) {
        this.PointUser = PointUser;
    }

    public String getTrueUser() {
        return TrueUser;
    }

    public void setTrueUser(String TrueUser) {
        this.TrueUser = TrueUser;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }

    public String getPointType() {
        return PointType;
    }

    public void setPointType(String PointType) {
        this.PointType = PointType;
    }

    public String getRewardCount() {
        return RewardCount;
    }

    public void setRewardCount(String RewardCount) {
        this.RewardCount = RewardCount;
    }

    public String getPunishCount() {
        return PunishCount;
    }

    public void setPunishCount(String PunishCount) {
        this.PunishCount = PunishCount;
    }

    public String getIsCrossRegion() {
        return IsCrossRegion;
    }

    public void setIsCrossRegion(String IsCrossRegion) {
        this.IsCrossRegion = IsCrossRegion;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.PointNO);
        dest.writeString(this.PointName);
        dest.writeString(this.PointUser);
        dest.writeString(this.TrueUser);
        dest.writeString(this.Tel);
        dest.writeString(this.PointType);
        dest.writeString(this.RewardCount);
        dest.writeString(this.PunishCount);
        dest.writeString(this.IsCrossRegion);
    }

    public Point() {
    }

    /**
     * Mirrors writeToParcel slot for slot. Reading Tel before TrueUser, for example, would put the
     * phone number in the name field without any error.
     */
    protected Point(Parcel in) {
        this.PointNO = in.readString();
        this.PointName = in.readString();
        this.PointUser = in.readString();
        this.TrueUser = in.readString();
        this.Tel = in.readString();
        this.PointType = in.readString();
        this.RewardCount = in.readString();
        this.PunishCount = in.readString();
        this.IsCrossRegion = in.readString();
    }

    public static final Parcelable.Creator<Point> CREATOR = new Parcelable.Creator<Point>() {
        @Override public Point createFromParcel(Parcel source) {
            return new Point(source);
        }

        @Override public Point[] newArray(int size) {
            return new Point[size];
        }
    };
}
