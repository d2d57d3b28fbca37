/*
 * Holds one node of an administrative region tree as three strings: its ID, the ID of its parent
 * node and a display name. Instances travel through Android Parcels. writeToParcel and the Parcel
 * constructor must handle the fields in the same order (RegionID, ParentID, RegionName), because
 * Parcel values are read back by position, not by name.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 行政区域
 *
 */
public class Region implements Parcelable {
    /**
     * 省市区编号
     */
    private String RegionID;
    /**
     * 父节点
     */
    private String ParentID;
    /**
     * 名称
     */
    private String RegionName;

    /**
     * Leaves ParentID null. A null string written to a Parcel reads back as null, so the missing
     * parent survives a round trip.
     */
    public Region(String regionID, String regionName) {
        this.RegionID = regionID;
        this.RegionName = regionName;
    }

    public Region() {
    }

    public String getRegionID() {
        return RegionID;
    }

    public void setRegionID(String regionID) {
        this.RegionID = regionID;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String parentID) {
        this.ParentID = parentID;
    }

    public String getRegionName() {
        return RegionName;
    }

    public void setRegionName(String regionName) {
        this.RegionName = regionName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor below. Inserting a field on only one side
        // shifts every later read.
        dest.writeString(this.RegionID);
        dest.writeString(this.ParentID);
        dest.writeString(this.RegionName);
    }

    protected Region(Parcel in) {
        this.RegionID = in.readString();
        this.ParentID = in.readString();
        this.RegionName = in.readString();
    }

    public static final Parcelable.Creator<Region> CREATOR = new Parcelable.Creator<Region>() {
        @Override
        public Region createFromParcel(Parcel source) {
            return new Region(source);
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
        }
    };
}
