package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One order linked to a budget adjustment (data.EventsLogList1 of Work_BudgetaAjustmentInfo.aspx).
 */
public class BudgetaAjustmentLog implements Parcelable {

    /**
     * Unix seconds.
     */
    private long AddTime;
    /**
     * "1" under review, "2" approved, "3" paid, "10" withdrawn, "20" rejected.
     */
    private String Status;
    /**
     * "30" is an approval flow, anything else a payment request.
     */
    private String Group;
    /**
     * Id of the linked order, opened as KEY_EVENT_ID.
     */
    private String ObjID;

    public long getAddTime() {
        return AddTime;
    }

    public String getStatus() {
        return Status;
    }

    public String getGroup() {
        return Group;
    }

    public String getObjID() {
        return ObjID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.AddTime);
        dest.writeString(this.Status);
        dest.writeString(this.Group);
        dest.writeString(this.ObjID);
    }

    public BudgetaAjustmentLog() {
    }

    protected BudgetaAjustmentLog(Parcel in) {
        this.AddTime = in.readLong();
        this.Status = in.readString();
        this.Group = in.readString();
        this.ObjID = in.readString();
    }

    public static final Parcelable.Creator<BudgetaAjustmentLog> CREATOR = new Parcelable.Creator<BudgetaAjustmentLog>() {
        @Override
        public BudgetaAjustmentLog createFromParcel(Parcel source) {
            return new BudgetaAjustmentLog(source);
        }

        @Override
        public BudgetaAjustmentLog[] newArray(int size) {
            return new BudgetaAjustmentLog[size];
        }
    };
}
