package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Attendance-check row of one point, parsed by Gson from data.TmpPointList of
 * AI_PointInfo_CompanyInfo_Check.aspx. Every value is a String because each one goes straight
 * into TextView.setText; an int there would be taken as a resource id.
 */
public class AiPointCheckInfo implements Parcelable {

    private String PointName;
    private String CheckAbnormal;
    /**
     * The screen appends "%" itself.
     */
    private String ScheduleRate;
    /**
     * Captain of the point.
     */
    private String UserName;

    public String getPointName() {
        return PointName;
    }

    public String getCheckAbnormal() {
        return CheckAbnormal;
    }

    public String getScheduleRate() {
        return ScheduleRate;
    }

    public String getUserName() {
        return UserName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.PointName);
        dest.writeString(this.CheckAbnormal);
        dest.writeString(this.ScheduleRate);
        dest.writeString(this.UserName);
    }

    public AiPointCheckInfo() {
    }

    protected AiPointCheckInfo(Parcel in) {
        this.PointName = in.readString();
        this.CheckAbnormal = in.readString();
        this.ScheduleRate = in.readString();
        this.UserName = in.readString();
    }

    public static final Parcelable.Creator<AiPointCheckInfo> CREATOR = new Parcelable.Creator<AiPointCheckInfo>() {
        @Override
        public AiPointCheckInfo createFromParcel(Parcel source) {
            return new AiPointCheckInfo(source);
        }

        @Override
        public AiPointCheckInfo[] newArray(int size) {
            return new AiPointCheckInfo[size];
        }
    };
}
