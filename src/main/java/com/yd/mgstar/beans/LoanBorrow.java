/*
 * Holds one loan record and moves it between Android components as a Parcelable. The record has an
 * ID, an amount, a status code, a note and a borrow time. The amount is kept as text, not a
 * number. writeToParcel and the Parcel constructor share the order ID, amount, status, note, time.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class LoanBorrow implements Parcelable {

    /** 借款ID */
    private String ID;
    /** 借款金额 */
    private String Amount;
    /** 审核状态 2、待借款；9、无需借款；10、主管通过；11、主管拒绝 12、已打卡 13、提前还款 */
    private String Status;
    /** 说明 */
    private String Memo;
    /** 借款时间 */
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

    /**
     * Returns the status code as text; per the field's notes it is one of 2, 9, 10, 11, 12 or 13,
     * though nothing here enforces that and null is possible when unset.
     */
    public String getStatus() {
        return this.Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getMemo() {
        return this.Memo;
    }

    public void setMemo(String Memo) {
        this.Memo = Memo;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ID);
        dest.writeString(this.Amount);
        dest.writeString(this.Status);
        dest.writeString(this.Memo);
        // AddTime goes last as a long, matching the final readLong in the Parcel constructor;
        // moving it on one side only misreads the other fields.
        dest.writeLong(this.AddTime);
    }

    public LoanBorrow() {
    }

    protected LoanBorrow(Parcel in) {
        this.ID = in.readString();
        this.Amount = in.readString();
        this.Status = in.readString();
        this.Memo = in.readString();
        this.AddTime = in.readLong();
    }

    public static final Parcelable.Creator<LoanBorrow> CREATOR = new Parcelable.Creator<LoanBorrow>() {
        @Override
        public LoanBorrow createFromParcel(Parcel source) {
            return new LoanBorrow(source);
        }

        @Override
        public LoanBorrow[] newArray(int size) {
            return new LoanBorrow[size];
        }
    };
}
