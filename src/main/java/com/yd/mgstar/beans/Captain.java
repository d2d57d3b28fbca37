package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A person offered by PointAdjustment_PointUserList.aspx as the new captain. CommonSelectDialogFragment
 * shows each row by reading the field named "TrueName" declared in this class through reflection,
 * so that field must stay here under exactly that name.
 */
public class Captain implements Parcelable {

    private String TrueName;
    private String UserNO;

    public String getTrueName() {
        return TrueName;
    }

    public String getUserNO() {
        return UserNO;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.TrueName);
        dest.writeString(this.UserNO);
    }

    public Captain() {
    }

    protected Captain(Parcel in) {
        this.TrueName = in.readString();
        this.UserNO = in.readString();
    }

    public static final Parcelable.Creator<Captain> CREATOR = new Parcelable.Creator<Captain>() {
        @Override
        public Captain createFromParcel(Parcel source) {
            return new Captain(source);
        }

        @Override
        public Captain[] newArray(int size) {
            return new Captain[size];
        }
    };
}
