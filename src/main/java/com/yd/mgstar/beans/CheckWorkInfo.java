/*
 * Carries seven integer attendance counters as one value that can be passed between Android
 * components. It can be filled in three ways: through the seven-argument constructor, through
 * setters after the no-argument constructor, or from a Parcel. writeToParcel and the Parcel
 * constructor handle the seven ints in one fixed order. That order is also the constructor's
 * parameter order, so all three paths stay aligned.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 考勤
 */
public class CheckWorkInfo implements Parcelable {
    private int PostCount;
    private int LackPostCount;
    private int ScheduleCount;
    private int DifferentPlacesCount;
    private int AbsenteeismCount;
    private int LateCount;
    private int EarlyRetreatCount;

    /**
     * Arguments are positional and all int, so the compiler cannot catch two swapped counts. For
     * example (10, 2, 8, 1, 0, 3, 1) sets PostCount to 10, LackPostCount to 2, LateCount to 3 and
     * EarlyRetreatCount to 1.
     */
    public  CheckWorkInfo( int postCount, int  lackPost,int scheduleCount, int differentPlaces,
                          int absenteeism, int late,int earlyRetreat){
        this.PostCount=postCount;
        this.LackPostCount=lackPost;
        this.ScheduleCount=scheduleCount;
        this.DifferentPlacesCount=differentPlaces;
        this.AbsenteeismCount=absenteeism;
        this.LateCount=late;
        this.EarlyRetreatCount=earlyRetreat;
    }

    public int getPostCount() {
        return PostCount;
    }

    public void setPostCount(int postCount) {
        PostCount = postCount;
    }

    public int getLackPostCount() {
        return LackPostCount;
    }

    public void setLackPostCount(int lackPostCount) {
        LackPostCount = lackPostCount;
    }

    public int getScheduleCount() {
        return ScheduleCount;
    }

    public void setScheduleCount(int scheduleCount) {
        ScheduleCount = scheduleCount;
    }

    public int getDifferentPlacesCount() {
        return DifferentPlacesCount;
    }

    public void setDifferentPlacesCount(int differentPlacesCount) {
        DifferentPlacesCount = differentPlacesCount;
    }

    public int getAbsenteeismCount() {
        return AbsenteeismCount;
    }

    public void setAbsenteeismCount(int absenteeismCount) {
        AbsenteeismCount = absenteeismCount;
    }

    public int getLateCount() {
        return LateCount;
    }

    public void setLateCount(int lateCount) {
        LateCount = lateCount;
    }

    public int getEarlyRetreatCount() {
        return EarlyRetreatCount;
    }

    public void setEarlyRetreatCount(int earlyRetreatCount) {
        EarlyRetreatCount = earlyRetreatCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the counters as seven ints; the reader takes them back by position only, so this
     * order is the Parcel layout.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.PostCount);
        dest.writeInt(this.LackPostCount);
        dest.writeInt(this.ScheduleCount);
        dest.writeInt(this.DifferentPlacesCount);
        dest.writeInt(this.AbsenteeismCount);
        dest.writeInt(this.LateCount);
        dest.writeInt(this.EarlyRetreatCount);
    }

    /**
     * Leaves every counter at 0 until the setters are called.
     */
    public CheckWorkInfo() {
    }

    /**
     * Reads the seven ints in the order writeToParcel produced them.
     */
    protected CheckWorkInfo(Parcel in) {
        this.PostCount = in.readInt();
        this.LackPostCount = in.readInt();
        this.ScheduleCount = in.readInt();
        this.DifferentPlacesCount = in.readInt();
        this.AbsenteeismCount = in.readInt();
        this.LateCount = in.readInt();
        this.EarlyRetreatCount = in.readInt();
    }

    /**
     * Static Creator that Android's Parcel code finds by name to rebuild instances from a Parcel.
     */
    public static final Creator<CheckWorkInfo> CREATOR = new Creator<CheckWorkInfo>() {
        @Override
        public CheckWorkInfo createFromParcel(Parcel source) {
            return new CheckWorkInfo(source);
        }

        @Override
        public CheckWorkInfo[] newArray(int size) {
            return new CheckWorkInfo[size];
        }
    };
}
