/*
 * Holds three strings and flattens them into a Parcel in the order PointNO, PointName,
 * PointTypeName. CREATOR and the protected constructor rebuild an instance by reading the same
 * order. PointGroup keeps lists of these.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class PointItem implements Parcelable {

    private String PointNO;
    private String PointName;
    private String PointTypeName;

    public String getPointNO() {
        return PointNO;
    }

    public void setPointNO(String PointNO) {
        this.PointNO = PointNO;
    }

    public String getPointName() {
        return PointName;
    }

    public void setPointName(String PointName) {
        this.PointName = PointName;
    }

    public String getPointTypeName() {
        return PointTypeName;
    }

    public void setPointTypeName(String PointTypeName) {
        this.PointTypeName = PointTypeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be appended both here and as a matching read at the end of the Parcel
        // constructor.
        dest.writeString(this.PointNO);
        dest.writeString(this.PointName);
        dest.writeString(this.PointTypeName);
    }

    public PointItem() {
    }

    /**
     * Protected, so only CREATOR, subclasses and the package can build instances from a Parcel.
     */
    protected PointItem(Parcel in) {
        this.PointNO = in.readString();
        this.PointName = in.readString();
        this.PointTypeName = in.readString();
    }

    public static final Creator<PointItem> CREATOR = new Creator<PointItem>() {
        @Override
        public PointItem createFromParcel(Parcel source) {
            return new PointItem(source);
        }

        @Override
        public PointItem[] newArray(int size) {
            return new PointItem[size];
        }
    };
}
