/*
 * Holds four strings and makes them parcelable. writeToParcel sends UserNO, TrueName,
 * PostStatus_Str, Memo in that order, and the Parcel constructor reads them back in the same
 * order.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class RanksUserInfo implements Parcelable {

    private String UserNO;
    private String TrueName;
    /**
     * Kept as a ready-made string; this class has no status code and does no conversion.
     */
    private String PostStatus_Str;
    private String Memo;

    public String getUserNO() {
        return UserNO;
    }

    public void setUserNO(String userNO) {
        UserNO = userNO;
    }

    public String getTrueName() {
        return TrueName;
    }

    public void setTrueName(String trueName) {
        TrueName = trueName;
    }

    public String getPostStatus_Str() {
        return PostStatus_Str;
    }

    public void setPostStatus_Str(String postStatus_Str) {
        PostStatus_Str = postStatus_Str;
    }

    public String getMemo() {
        return Memo;
    }

    public void setMemo(String memo) {
        Memo = memo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel holds no field names, so changing this order without changing the constructor
        // swaps values silently.
        dest.writeString(this.UserNO);
        dest.writeString(this.TrueName);
        dest.writeString(this.PostStatus_Str);
        dest.writeString(this.Memo);
    }

    public RanksUserInfo() {
    }

    /**
     * Protected, so outside the package and its subclasses, instances come only from CREATOR or
     * the public no-argument constructor.
     */
    protected RanksUserInfo(Parcel in) {
        this.UserNO = in.readString();
        this.TrueName = in.readString();
        this.PostStatus_Str = in.readString();
        this.Memo = in.readString();
    }

    /**
     * newArray gives arrays of the requested size filled with nulls.
     */
    public static final Parcelable.Creator<RanksUserInfo> CREATOR = new Parcelable.Creator<RanksUserInfo>() {
        @Override
        public RanksUserInfo createFromParcel(Parcel source) {
            return new RanksUserInfo(source);
        }

        @Override
        public RanksUserInfo[] newArray(int size) {
            return new RanksUserInfo[size];
        }
    };
}
