package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Budget that a new adjustment task may use (data of Work_BudgetaAjustment_EventsList.aspx, parsed
 * with Gson). Passed as the "BudgetaAjustment" extra without a cast, so Parcelable only, never
 * Serializable.
 */
public class BudgetaAjustment implements Parcelable {

    /**
     * Total budget.
     */
    private double Amount;
    /**
     * Budget still available; an edited order adds its own amount back before it is passed on.
     */
    private double Amount1;
    /**
     * First-level subjects offered in the picker. Null when the JSON has no such key.
     */
    private ArrayList<EventGroup1> EventsList;
    /**
     * Executors used by second-level subjects of category "3". Null when the JSON has no such key.
     */
    private ArrayList<EventUser> UserList;

    public double getAmount() {
        return Amount;
    }

    public double getAmount1() {
        return Amount1;
    }

    public void setAmount1(double amount1) {
        Amount1 = amount1;
    }

    public ArrayList<EventGroup1> getEventsList() {
        return EventsList;
    }

    public ArrayList<EventUser> getUserList() {
        return UserList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.Amount);
        dest.writeDouble(this.Amount1);
        dest.writeTypedList(this.EventsList);
        dest.writeTypedList(this.UserList);
    }

    public BudgetaAjustment() {
    }

    protected BudgetaAjustment(Parcel in) {
        this.Amount = in.readDouble();
        this.Amount1 = in.readDouble();
        this.EventsList = in.createTypedArrayList(EventGroup1.CREATOR);
        this.UserList = in.createTypedArrayList(EventUser.CREATOR);
    }

    public static final Parcelable.Creator<BudgetaAjustment> CREATOR = new Parcelable.Creator<BudgetaAjustment>() {
        @Override
        public BudgetaAjustment createFromParcel(Parcel source) {
            return new BudgetaAjustment(source);
        }

        @Override
        public BudgetaAjustment[] newArray(int size) {
            return new BudgetaAjustment[size];
        }
    };
}
