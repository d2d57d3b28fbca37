package com.yd.mgstar.beans.areamanager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A person already in place for one transfer item (PointPersonMobilizationLogUserInfos inside
 * PointPersonMobilizationItem.aspx). PointPerTransferManageInfo parcels a list of these with
 * writeTypedList and Person.CREATOR.
 */
public class Person implements Parcelable {

    /**
     * SelectItemDialogFragment shows each row by reading the field named "TrueName" declared in
     * this class through reflection, so the name must stay exactly this.
     */
    private String TrueName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.TrueName);
    }

    public Person() {
    }

    protected Person(Parcel in) {
        this.TrueName = in.readString();
    }

    public static final Parcelable.Creator<Person> CREATOR = new Parcelable.Creator<Person>() {
        @Override
        public Person createFromParcel(Parcel source) {
            return new Person(source);
        }

        @Override
        public Person[] newArray(int size) {
            return new Person[size];
        }
    };
}
