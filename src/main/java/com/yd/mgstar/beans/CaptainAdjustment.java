/*
 * Carries one captain-change row: application log id, point name, submission time and effective
 * time. Its Parcelable members flatten these four fields and rebuild them, so the row can travel
 * in an Intent.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One captain-change application or notice (PointAdjustment_ApplyList.aspx), passed as the
 * "CaptainAdjustment" extra.
 */
public class CaptainAdjustment implements Parcelable {

    private String ApplyLogID;
    private String PointName;
    /**
     * Unix seconds.
     */
    private long AddTime;
    /**
     * Unix seconds.
     */
    private long TakeEffectTime;

    public String getApplyLogID() {
        return ApplyLogID;
    }

    public String getPointName() {
        return PointName;
    }

    public long getAddTime() {
        return AddTime;
    }

    public long getTakeEffectTime() {
        return TakeEffectTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes String, String, long, long; the Parcel constructor reads the same sequence, so a
        // new field must be added at the same place on both sides.
        dest.writeString(this.ApplyLogID);
        dest.writeString(this.PointName);
        dest.writeLong(this.AddTime);
        dest.writeLong(this.TakeEffectTime);
    }

    /**
     * Needed explicitly since the Parcel constructor hides the implicit default one.
     */
    public CaptainAdjustment() {
    }

    protected CaptainAdjustment(Parcel in) {
        this.ApplyLogID = in.readString();
        this.PointName = in.readString();
        this.AddTime = in.readLong();
        this.TakeEffectTime = in.readLong();
    }

    /**
     * Looked up by the name CREATOR when the extra is read back; it delegates to the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<CaptainAdjustment> CREATOR = new Parcelable.Creator<CaptainAdjustment>() {
        @Override
        public CaptainAdjustment createFromParcel(Parcel source) {
            return new CaptainAdjustment(source);
        }

        @Override
        public CaptainAdjustment[] newArray(int size) {
            return new CaptainAdjustment[size];
        }
    };
}
