/*
 * One entry of the PointPerTransferManage list: an item ID, a point name, two counts kept as
 * strings and a list of Person objects, parcelled in the same pattern as its parent. writeToParcel
 * writes the four strings and then the Person list via writeTypedList. The Parcel constructor
 * reads them back in that order and rebuilds the list with Person.CREATOR. Person's own parcel
 * layout is therefore embedded in this one.
 */
package com.yd.mgstar.beans.areamanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PointPerTransferManageInfo implements Parcelable {

    private String MobilizationLogItemID;
    private String PointName;
    private String DeployCount;
    /**
     * InplaceCount is a String here but an int in PointPerTransfer, so values cannot be copied
     * between the two classes without parsing.
     */
    private String InplaceCount;
    /**
     * The getter and setter share this list reference with the caller rather than copying it.
     */
    private ArrayList<Person> PointPersonMobilizationLogUserInfos;

    public String getMobilizationLogItemID() {
        return MobilizationLogItemID;
    }

    public void setMobilizationLogItemID(String MobilizationLogItemID) {
        this.MobilizationLogItemID = MobilizationLogItemID;
    }

    public String getPointName() {
        return PointName;
    }

    public void setPointName(String PointName) {
        this.PointName = PointName;
    }

    public String getDeployCount() {
        return DeployCount;
    }

    public void setDeployCount(String DeployCount) {
        this.DeployCount = DeployCount;
    }

    public String getInplaceCount() {
        return InplaceCount;
    }

    public void setInplaceCount(String InplaceCount) {
        this.InplaceCount = InplaceCount;
    }

    public ArrayList<Person> getPointPersonMobilizationLogUserInfos() {
        return PointPersonMobilizationLogUserInfos;
    }

    public void setPointPersonMobilizationLogUserInfos(ArrayList<Person> PointPersonMobilizationLogUserInfos) {
        this.PointPersonMobilizationLogUserInfos = PointPersonMobilizationLogUserInfos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.MobilizationLogItemID);
        dest.writeString(this.PointName);
        dest.writeString(this.DeployCount);
        dest.writeString(this.InplaceCount);
        // The Person list is written last and read last; a null list is sent as -1 and comes back
        // as null rather than as an empty list.
        dest.writeTypedList(this.PointPersonMobilizationLogUserInfos);
    }

    public PointPerTransferManageInfo() {
    }

    /**
     * Must match writeToParcel position for position, since the parcel carries no field names and
     * a misplaced read would shift every later value.
     */
    protected PointPerTransferManageInfo(Parcel in) {
        this.MobilizationLogItemID = in.readString();
        this.PointName = in.readString();
        this.DeployCount = in.readString();
        this.InplaceCount = in.readString();
        this.PointPersonMobilizationLogUserInfos = in.createTypedArrayList(Person.CREATOR);
    }

    /**
     * The parent's createTypedArrayList calls this creator once per non-null element, so it must
     * stay public static final and named CREATOR.
     */
    public static final Parcelable.Creator<PointPerTransferManageInfo> CREATOR = new Parcelable.Creator<PointPerTransferManageInfo>() {
        @Override
        public PointPerTransferManageInfo createFromParcel(Parcel source) {
            return new PointPerTransferManageInfo(source);
        }

        @Override
        public PointPerTransferManageInfo[] newArray(int size) {
            return new PointPerTransferManageInfo[size];
        }
    };
}
