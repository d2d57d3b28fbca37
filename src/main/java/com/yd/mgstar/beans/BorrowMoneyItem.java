/*
 * Carries the id, read flag, time and amount of one write-off row between screens. writeToParcel
 * writes the four fields in a fixed order, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of Work_EventsWriteOffList.aspx (BorrowMoneyListFragment). The "可冲销" tab passes the
 * whole item as the "bmi" extra, cast to Parcelable.
 */
public class BorrowMoneyItem implements Parcelable {

    private String ID;
    /**
     * "2" means unread (red dot).
     */
    private String IsRead;
    /**
     * Unix seconds.
     */
    private long AddTime;
    private double Amount;

    public String getID() {
        return ID;
    }

    public String getIsRead() {
        return IsRead;
    }

    public long getAddTime() {
        return AddTime;
    }

    public double getAmount() {
        return Amount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ID);
        dest.writeString(this.IsRead);
        dest.writeLong(this.AddTime);
        dest.writeDouble(this.Amount);
    }

    /**
     * Declaring the Parcel constructor removes Java's implicit no-argument one, so this keeps new
     * BorrowMoneyItem() available.
     */
    public BorrowMoneyItem() {
    }

    /**
     * Must read String, String, long, double in the order writeToParcel wrote them; reordering
     * either side silently shifts every later field.
     */
    protected BorrowMoneyItem(Parcel in) {
        this.ID = in.readString();
        this.IsRead = in.readString();
        this.AddTime = in.readLong();
        this.Amount = in.readDouble();
    }

    public static final Parcelable.Creator<BorrowMoneyItem> CREATOR = new Parcelable.Creator<BorrowMoneyItem>() {
        @Override
        public BorrowMoneyItem createFromParcel(Parcel source) {
            return new BorrowMoneyItem(source);
        }

        @Override
        public BorrowMoneyItem[] newArray(int size) {
            return new BorrowMoneyItem[size];
        }
    };
}
