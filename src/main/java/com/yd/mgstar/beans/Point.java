/*
 * Holds nine string values for one record and lets Android flatten it into a Parcel and rebuild
 * it. writeToParcel writes the fields in a fixed sequence, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same sequence. The two lists must stay aligned because
 * the Parcel stores no field names.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Point implements Parcelable {

    /**
     * Every field, the two counts included, is kept as a String, so nothing here parses or checks
     * a value, and a null stays null.
     */
    private String PointNO;
    private String PointName;
    private String PointUser;
    private String TrueUser;
    private String Tel;
    private String PointType;
    private String RewardCount;
    private String PunishCount;
    private String IsCrossRegion;

    public String getPointNO() {
        return PointNO;
    }

    public void setPointNO(String pointNO) {
        PointNO = pointNO;
    }

    public String getPointName() {
        return PointName;
    }

    public void setPointName(String pointName) {
        PointName = pointName;
    }

    public String getPointUser() {
        return PointUser;
    }

    public void setPointUser(String pointUser) {
        PointUser = pointUser;
    }

    public String getTrueUser() {
        return TrueUser;
    }

    public void setTrueUser(String trueUser) {
        TrueUser = trueUser;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getPointType() {
        return PointType;
    }

    public void setPointType(String pointType) {
        PointType = pointType;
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

    public String getIsCrossRegion() {
        return IsCrossRegion;
    }

    public void setIsCrossRegion(String isCrossRegion) {
        IsCrossRegion = isCrossRegion;
    }

    @Override
    public int describeContents() {
        // Zero reports that the flattened form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire layout. A new field needs a write appended here and a read at the
        // same position in the Parcel constructor, or every later field lands in the wrong slot.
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
     * Reads the nine strings in the order writeToParcel wrote them. Swapping two lines would
     * silently exchange those values rather than fail.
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

    /**
     * Android looks up this static field by name to recreate instances. newArray returns an array
     * whose slots are all null.
     */
    public static final Parcelable.Creator<Point> CREATOR = new Parcelable.Creator<Point>() {
        @Override
        public Point createFromParcel(Parcel source) {
            return new Point(source);
        }

        @Override
        public Point[] newArray(int size) {
            return new Point[size];
        }
    };
}
