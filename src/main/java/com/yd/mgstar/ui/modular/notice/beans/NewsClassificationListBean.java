/*
 * Holds one news category (id, name, icon and read flag) and makes it parcelable; CREATOR rebuilds
 * it through the protected Parcel constructor.
 */
package com.yd.mgstar.ui.modular.notice.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsClassificationListBean implements Parcelable {
    /**
     * ID : 1
     * Name : 分类1
     * Icon : 图标
     */

    private String ID;
    private String Name;
    private String Icon;
    /**
     * The only int field; every other field is a String.
     */
    private int IsRead;

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public int getIsRead() {
        return IsRead;
    }

    public void setIsRead(int isRead) {
        IsRead = isRead;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence ID, Name, Icon, IsRead must match the reads in the Parcel constructor one
        // to one; e.g. dropping the Icon write would make the IsRead read land on the wrong data.
        dest.writeString(this.ID);
        dest.writeString(this.Name);
        dest.writeString(this.Icon);
        dest.writeInt(this.IsRead);
    }

    public NewsClassificationListBean() {
    }

    protected NewsClassificationListBean(Parcel in) {
        this.ID = in.readString();
        this.Name = in.readString();
        this.Icon = in.readString();
        this.IsRead = in.readInt();
    }

    public static final Parcelable.Creator<NewsClassificationListBean> CREATOR = new Parcelable.Creator<NewsClassificationListBean>() {
        @Override
        public NewsClassificationListBean createFromParcel(Parcel source) {
            return new NewsClassificationListBean(source);
        }

        @Override
        public NewsClassificationListBean[] newArray(int size) {
            return new NewsClassificationListBean[size];
        }
    };
}
