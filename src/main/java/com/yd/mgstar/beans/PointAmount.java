/*
 * Carries an identifier, a name and three double amounts, and is parcelable. Its identity rests on
 * the identifier alone: equals and hashCode both look only at PointNO. Lists, sets and maps
 * therefore treat two instances with the same PointNO as one item, even when their names or
 * amounts differ.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class PointAmount implements Parcelable {

    private String PointNO;
    private String PointName;
    private double BudgetAmount;
    private double Amount;
    private double EventsAmount;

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

    public double getBudgetAmount() {
        return BudgetAmount;
    }

    public void setBudgetAmount(double budgetAmount) {
        BudgetAmount = budgetAmount;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public double getEventsAmount() {
        return EventsAmount;
    }

    public void setEventsAmount(double eventsAmount) {
        EventsAmount = eventsAmount;
    }

    @Override
    public String toString() {
        // The name serves as the text form and is null when PointName is null.
        return PointName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.PointNO);
        dest.writeString(this.PointName);
        // Each double must be read back with readDouble at the same position. A string read here
        // would misalign every remaining field.
        dest.writeDouble(this.BudgetAmount);
        dest.writeDouble(this.Amount);
        dest.writeDouble(this.EventsAmount);
    }

    public PointAmount() {
    }

    protected PointAmount(Parcel in) {
        this.PointNO = in.readString();
        this.PointName = in.readString();
        this.BudgetAmount = in.readDouble();
        this.Amount = in.readDouble();
        this.EventsAmount = in.readDouble();
    }

    public static final Parcelable.Creator<PointAmount> CREATOR = new Parcelable.Creator<PointAmount>() {
        @Override
        public PointAmount createFromParcel(Parcel source) {
            return new PointAmount(source);
        }

        @Override
        public PointAmount[] newArray(int size) {
            return new PointAmount[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because the check uses getClass rather than instanceof, a subclass instance never equals
        // a PointAmount.
        if (o == null || getClass() != o.getClass()) return false;

        PointAmount cityInfo = (PointAmount) o;

        // Two null PointNO values count as equal. For example, PointNO "A1" with Amount 10 equals
        // PointNO "A1" with Amount 99.
        return PointNO != null ? PointNO.equals(cityInfo.PointNO) : cityInfo.PointNO == null;
    }

    @Override
    public int hashCode() {
        // Follows equals: a null PointNO hashes to 0, otherwise the string's hash is used, so
        // equal objects share a hash code.
        return PointNO != null ? PointNO.hashCode() : 0;
    }

}
