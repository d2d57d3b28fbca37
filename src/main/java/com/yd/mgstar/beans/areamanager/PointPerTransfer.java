/*
 * Holds one record of name, type, count and identifier strings plus three long times and an int
 * count, and moves it between Android components by flattening it into a Parcel and rebuilding it.
 * Callers fill it through the setters, then writeToParcel writes eleven values in a fixed
 * sequence. The protected Parcel constructor, reached through CREATOR, reads them back in that
 * same sequence. Because the times are longs and InplaceCount an int, a value never set arrives as
 * 0, while the string fields can arrive as null.
 */
package com.yd.mgstar.beans.areamanager;

import android.os.Parcel;
import android.os.Parcelable;

public class PointPerTransfer implements Parcelable {

    private String AdvanceBackID;
    private String MobilizationLogID;
    private String PointName;
    private String PointType;
    private String type;
    /**
     * UserCount is kept as text, and nothing here parses it, so callers must convert it to a
     * number themselves.
     */
    private String UserCount;
    /**
     * The three long fields are written and read as raw 8-byte values with no unit conversion, so
     * whatever unit a caller stores comes back unchanged.
     */
    private long StartTime;
    private long EndTime;
    private long Time;
    private String TrueName;
    private int InplaceCount;

    public String getAdvanceBackID() {
        return AdvanceBackID;
    }

    public void setAdvanceBackID(String AdvanceBackID) {
        this.AdvanceBackID = AdvanceBackID;
    }

    public String getMobilizationLogID() {
        return MobilizationLogID;
    }

    public void setMobilizationLogID(String MobilizationLogID) {
        this.MobilizationLogID = MobilizationLogID;
    }

    public String getPointName() {
        return PointName;
    }

    public void setPointName(String PointName) {
        this.PointName = PointName;
    }

    public String getPointType() {
        return PointType;
    }

    public void setPointType(String PointType) {
        this.PointType = PointType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserCount() {
        return UserCount;
    }

    public void setUserCount(String UserCount) {
        this.UserCount = UserCount;
    }

    public long getStartTime() {
        return StartTime;
    }

    public void setStartTime(long StartTime) {
        this.StartTime = StartTime;
    }

    public long getEndTime() {
        return EndTime;
    }

    public void setEndTime(long EndTime) {
        this.EndTime = EndTime;
    }

    public long getTime() {
        return Time;
    }

    public void setTime(long Time) {
        this.Time = Time;
    }

    public String getTrueName() {
        return TrueName;
    }

    public void setTrueName(String TrueName) {
        this.TrueName = TrueName;
    }

    public int getInplaceCount() {
        return InplaceCount;
    }

    public void setInplaceCount(int InplaceCount) {
        this.InplaceCount = InplaceCount;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors, which matches the fact
        // that only strings and primitives are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence of writes is the wire format, and each write needs a matching read at the
        // same position in the Parcel constructor. Swapping StartTime and EndTime here alone would
        // make the receiver see them exchanged.
        dest.writeString(this.AdvanceBackID);
        dest.writeString(this.MobilizationLogID);
        dest.writeString(this.PointName);
        dest.writeString(this.PointType);
        dest.writeString(this.type);
        dest.writeString(this.UserCount);
        dest.writeLong(this.StartTime);
        dest.writeLong(this.EndTime);
        dest.writeLong(this.Time);
        dest.writeString(this.TrueName);
        dest.writeInt(this.InplaceCount);
    }

    /**
     * Leaves every string null and every number 0, for callers that populate the object through
     * setters.
     */
    public PointPerTransfer() {
    }

    /**
     * Must read in exactly the order writeToParcel wrote, so a new field has to be added to both
     * methods at the same position.
     */
    protected PointPerTransfer(Parcel in) {
        this.AdvanceBackID = in.readString();
        this.MobilizationLogID = in.readString();
        this.PointName = in.readString();
        this.PointType = in.readString();
        this.type = in.readString();
        this.UserCount = in.readString();
        this.StartTime = in.readLong();
        this.EndTime = in.readLong();
        this.Time = in.readLong();
        this.TrueName = in.readString();
        this.InplaceCount = in.readInt();
    }

    /**
     * Android finds this creator by the field name CREATOR when unparceling, so it has to stay
     * public static final under that name.
     */
    public static final Creator<PointPerTransfer> CREATOR = new Creator<PointPerTransfer>() {
        @Override
        public PointPerTransfer createFromParcel(Parcel source) {
            return new PointPerTransfer(source);
        }

        @Override
        public PointPerTransfer[] newArray(int size) {
            // Only allocates an array of nulls of the requested size; the framework fills the
            // slots itself.
            return new PointPerTransfer[size];
        }
    };
}
