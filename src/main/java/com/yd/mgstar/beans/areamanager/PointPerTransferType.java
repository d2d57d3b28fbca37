/*
 * Groups a title string with two lists, one of PointPerTransfer and one of BackWork, and parcels
 * them as a string followed by two typed lists. The Parcel constructor rebuilds each list through
 * the matching element CREATOR, in the order the lists were written. Reordering the lists on only
 * one side would make each list be read with the wrong element type.
 */
package com.yd.mgstar.beans.areamanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PointPerTransferType implements Parcelable {
    private String name;//标题名称
    private ArrayList<PointPerTransfer> pointPerTransfers;
    private ArrayList<BackWork> backWorks;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<PointPerTransfer> getPointPerTransfers() {
        return pointPerTransfers;
    }

    public void setPointPerTransfers(ArrayList<PointPerTransfer> pointPerTransfers) {
        this.pointPerTransfers = pointPerTransfers;
    }

    public ArrayList<BackWork> getBackWorks() {
        return backWorks;
    }

    public void setBackWorks(ArrayList<BackWork> backWorks) {
        this.backWorks = backWorks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // Either list may be null; writeTypedList records that as -1 and the reader restores null,
        // so code calling getPointPerTransfers or getBackWorks after unparceling must handle null.
        dest.writeTypedList(this.pointPerTransfers);
        dest.writeTypedList(this.backWorks);
    }

    public PointPerTransferType() {
    }

    /**
     * Each element is rebuilt through its own class's CREATOR, so the element classes' parcel
     * layouts form part of this one.
     */
    protected PointPerTransferType(Parcel in) {
        this.name = in.readString();
        this.pointPerTransfers = in.createTypedArrayList(PointPerTransfer.CREATOR);
        this.backWorks = in.createTypedArrayList(BackWork.CREATOR);
    }

    public static final Creator<PointPerTransferType> CREATOR = new Creator<PointPerTransferType>() {
        @Override
        public PointPerTransferType createFromParcel(Parcel source) {
            return new PointPerTransferType(source);
        }

        @Override
        public PointPerTransferType[] newArray(int size) {
            return new PointPerTransferType[size];
        }
    };
}
