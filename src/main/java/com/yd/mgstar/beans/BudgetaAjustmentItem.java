/*
 * Holds one budget adjustment row and only stores and returns its values. The Parcelable members
 * flatten its nine fields into a Parcel and rebuild them, so the row survives being passed to
 * another activity. No field is changed after construction or parsing.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One budget adjustment row of Work_BudgetaAjustmentList.aspx and
 * Work_BudgetaAjustmentList_ExecutorUser.aspx. EventTaskListActivity passes it as the "bai" extra.
 */
public class BudgetaAjustmentItem implements Parcelable {

    private String ID;
    /**
     * Unix seconds.
     */
    private long AddTime;
    private String DicEventsName;
    private String FlowEventName;
    private double Amount;
    private String ExecutorUser;
    private String Memo;
    private String FlowEventID;
    private String FlowBasisID;

    public String getID() {
        return ID;
    }

    public long getAddTime() {
        return AddTime;
    }

    public String getDicEventsName() {
        return DicEventsName;
    }

    public String getFlowEventName() {
        return FlowEventName;
    }

    public double getAmount() {
        return Amount;
    }

    public String getExecutorUser() {
        return ExecutorUser;
    }

    public String getMemo() {
        return Memo;
    }

    public String getFlowEventID() {
        return FlowEventID;
    }

    public String getFlowBasisID() {
        return FlowBasisID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (String, long, two Strings, double, four Strings) is the parcel format.
        // The Parcel constructor below must read in exactly this order, and a new field needs a
        // matching write and read at the same position.
        dest.writeString(this.ID);
        dest.writeLong(this.AddTime);
        dest.writeString(this.DicEventsName);
        dest.writeString(this.FlowEventName);
        dest.writeDouble(this.Amount);
        dest.writeString(this.ExecutorUser);
        dest.writeString(this.Memo);
        dest.writeString(this.FlowEventID);
        dest.writeString(this.FlowBasisID);
    }

    /**
     * Explicit because declaring the Parcel constructor removes the implicit no-argument one.
     */
    public BudgetaAjustmentItem() {
    }

    protected BudgetaAjustmentItem(Parcel in) {
        this.ID = in.readString();
        this.AddTime = in.readLong();
        this.DicEventsName = in.readString();
        this.FlowEventName = in.readString();
        this.Amount = in.readDouble();
        this.ExecutorUser = in.readString();
        this.Memo = in.readString();
        this.FlowEventID = in.readString();
        this.FlowBasisID = in.readString();
    }

    /**
     * The platform finds this field by the name CREATOR when it rebuilds a "bai" extra. newArray
     * serves typed array reads.
     */
    public static final Parcelable.Creator<BudgetaAjustmentItem> CREATOR = new Parcelable.Creator<BudgetaAjustmentItem>() {
        @Override
        public BudgetaAjustmentItem createFromParcel(Parcel source) {
            return new BudgetaAjustmentItem(source);
        }

        @Override
        public BudgetaAjustmentItem[] newArray(int size) {
            return new BudgetaAjustmentItem[size];
        }
    };
}
