/*
 * Forms the middle level of the supervision statistics tree. For each employee it holds name, post
 * and memo strings plus a list of SupervisionItemInfo details, and SupervisionGroupItemInfo keeps
 * lists of these entries. Parcelling writes the three strings and then the nested list. The Parcel
 * constructor reads them back in that order, rebuilding details through
 * SupervisionItemInfo.CREATOR.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 督察统计
 * 月份下员工
 */

public class SupervisionUserItemInfo implements Parcelable {
    private String TrueName;// 员工姓名
    private String Post;// 服务点名称
    private String Memo;// 所属公司
    /**
     * Has no initializer, so the detail list is null until set or until read from a Parcel that
     * carried one.
     */
    private ArrayList<SupervisionItemInfo> ItemInfos;
    // 督察统计内容明细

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

    public ArrayList<SupervisionItemInfo> getItemInfos() {
        return ItemInfos;
    }

    public void setItemInfos(ArrayList<SupervisionItemInfo> itemInfos) {
        ItemInfos = itemInfos;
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
        // Written last so the constructor can read the list after the three strings. A null list
        // round-trips as null.
        dest.writeTypedList(ItemInfos);
    }

    public SupervisionUserItemInfo() {
    }

    protected SupervisionUserItemInfo(Parcel in) {
        this.TrueName = in.readString();
        this.Post = in.readString();
        this.Memo = in.readString();
        this.ItemInfos = in.createTypedArrayList(SupervisionItemInfo.CREATOR);
    }

    public static final Parcelable.Creator<SupervisionUserItemInfo> CREATOR = new Parcelable.Creator<SupervisionUserItemInfo>() {
        @Override
        public SupervisionUserItemInfo createFromParcel(Parcel source) {
            return new SupervisionUserItemInfo(source);
        }

        @Override
        public SupervisionUserItemInfo[] newArray(int size) {
            return new SupervisionUserItemInfo[size];
        }
    };
}
