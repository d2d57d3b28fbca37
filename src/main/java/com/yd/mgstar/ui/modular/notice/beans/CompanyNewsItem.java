/*
 * Holds one news list entry (id, title, category name, image and start time) and lets Android pass
 * it between components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, and CREATOR rebuilds instances from a Parcel.
 */
package com.yd.mgstar.ui.modular.notice.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class CompanyNewsItem implements Parcelable {
    /**
     *
     * ID 新闻ID
     * Titel 标题
     * NewsClassificationName 新闻分类
     * NoticeImg 通知提示图片
     * StartTime
     */

    private String ID;
    private String Titel;
    private String NewsClassificationName;
    private String NoticeImg;
    /**
     * Stored as a long; the only non-string field, so it is written with writeLong.
     */
    private long StartTime;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitel() {
        return Titel;
    }

    public void setTitel(String titel) {
        Titel = titel;
    }

    public String getNewsClassificationName() {
        return NewsClassificationName;
    }

    public void setNewsClassificationName(String newsClassificationName) {
        NewsClassificationName = newsClassificationName;
    }

    public String getNoticeImg() {
        return NoticeImg;
    }

    public void setNoticeImg(String noticeImg) {
        NoticeImg = noticeImg;
    }

    public long getStartTime() {
        return StartTime;
    }

    public void setStartTime(long startTime) {
        StartTime = startTime;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is ID, Titel, NewsClassificationName, NoticeImg, StartTime; the Parcel constructor
        // reads in exactly this order, so any change must be made in both places.
        dest.writeString(this.ID);
        dest.writeString(this.Titel);
        dest.writeString(this.NewsClassificationName);
        dest.writeString(this.NoticeImg);
        dest.writeLong(this.StartTime);
    }

    /**
     * Empty constructor for building an item field by field through the setters.
     */
    public CompanyNewsItem() {
    }

    protected CompanyNewsItem(Parcel in) {
        this.ID = in.readString();
        this.Titel = in.readString();
        this.NewsClassificationName = in.readString();
        this.NoticeImg = in.readString();
        this.StartTime = in.readLong();
    }

    public static final Parcelable.Creator<CompanyNewsItem> CREATOR = new Parcelable.Creator<CompanyNewsItem>() {
        @Override
        public CompanyNewsItem createFromParcel(Parcel source) {
            return new CompanyNewsItem(source);
        }

        @Override
        public CompanyNewsItem[] newArray(int size) {
            return new CompanyNewsItem[size];
        }
    };
}
