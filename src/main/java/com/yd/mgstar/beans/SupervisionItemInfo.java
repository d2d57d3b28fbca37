/*
 * Forms the leaf of the supervision statistics tree: one name, post and memo string per record.
 * Records pass through Android Parcels in the order TrueName, Post, Memo. SupervisionUserItemInfo
 * holds lists of these and rebuilds them through CREATOR.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 督察统计内容明细
 */

public class SupervisionItemInfo implements Parcelable {
    private String TrueName;// 员工姓名
    private String Post;// 服务点名称
    private String Memo;// 明细内容

    public String getTrueName() {
        return TrueName;
    }

    public void setTrueName(String trueName) {
        TrueName = trueName;
    }

    public String getPost() {
        return Post;
    }

    public void setPost(String post) {
        Post = post;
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
        dest.writeString(this.TrueName);
        dest.writeString(this.Post);
        dest.writeString(this.Memo);
    }

    public SupervisionItemInfo() {
    }

    /**
     * Reads the three strings in the same order writeToParcel writes them. Any null written comes
     * back null.
     */
    protected SupervisionItemInfo(Parcel in) {
        this.TrueName = in.readString();
        this.Post = in.readString();
        this.Memo = in.readString();
    }

    public static final Parcelable.Creator<SupervisionItemInfo> CREATOR = new Parcelable.Creator<SupervisionItemInfo>() {
        @Override
        public SupervisionItemInfo createFromParcel(Parcel source) {
            return new SupervisionItemInfo(source);
        }

        @Override
        public SupervisionItemInfo[] newArray(int size) {
            return new SupervisionItemInfo[size];
        }
    };
}
