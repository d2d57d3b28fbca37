/*
 * Holds one personal loan application and moves it between Android components as a Parcelable. The
 * application has a form ID, an amount, a status, a read flag and an apply time. The four strings
 * are written first and the time last, and the Parcel constructor reads them in that same order.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class PersonalLoanApplyItem implements Parcelable {
    /** 表单ID */
    private String ID;
    /** 借款金额 */
    private String Amount;
    /** 申请状态 */
    private String Status;
    /** 是否已读 0未读 1已读 */
    private String IsRead;
    /** 申请时间 */
    private long AddTime;

    public String getID() {
        return this.ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getAmount() {
        return this.Amount;
    }

    public void setAmount(String Amount) {
        this.Amount = Amount;
    }

    public String getStatus() {
        return this.Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    /**
     * Returns the read flag as text, "0" for unread and "1" for read per the field's notes; null
     * is possible when unset.
     */
    public String getIsRead() {
        return this.IsRead;
    }

    public void setIsRead(String IsRead) {
        this.IsRead = IsRead;
    }

    public long getAddTime() {
        return this.AddTime;
    }

    public void setAddTime(long AddTime) {
        this.AddTime = AddTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order ID, Amount, Status, IsRead, AddTime; changing this order without
     * changing the Parcel constructor shifts the values and misreads the later fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ID);
        dest.writeString(this.Amount);
        dest.writeString(this.Status);
        dest.writeString(this.IsRead);
        dest.writeLong(this.AddTime);
    }

    public PersonalLoanApplyItem() {
    }

    protected PersonalLoanApplyItem(Parcel in) {
        this.ID = in.readString();
        this.Amount = in.readString();
        this.Status = in.readString();
        this.IsRead = in.readString();
        this.AddTime = in.readLong();
    }

    public static final Parcelable.Creator<PersonalLoanApplyItem> CREATOR = new Parcelable.Creator<PersonalLoanApplyItem>() {
        @Override
        public PersonalLoanApplyItem createFromParcel(Parcel source) {
            return new PersonalLoanApplyItem(source);
        }

        @Override
        public PersonalLoanApplyItem[] newArray(int size) {
            return new PersonalLoanApplyItem[size];
        }
    };
}
