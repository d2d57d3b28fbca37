/*
 * Holds one full news record as listed in the sample above, plus a read flag, and makes it
 * parcelable. Nearly all fields are Strings, even ones whose sample values are numbers such as
 * Status, Type and HasMemo; StartTime is a long and IsRead an int. writeToParcel writes the
 * nineteen fields in declaration order and the Parcel constructor reads them back in that same
 * order through CREATOR.
 */
package com.yd.mgstar.ui.modular.notice.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsListAssociationBean implements Parcelable {
    /**
     * ID : 147
     * Group :
     * CompanyNOs :
     * PlatformTypes : 1,2
     * Status : 1
     * Titel : 标题
     * NoticeImg : /Images/DocImages/h_20180104_213845247.jpg#/Images/DocImages/h_20180104_213625209.jpg
     * StartTime : 1515072521595
     * OnlyManager : 0
     * Type : 0
     * ClassificationID : 5
     * Content : sdfsdfsdf
     * ContentImg :
     * HasMemo : 0
     * ForceMemo :
     * AddTime :
     * AddUserNO :
     * NewsClassificationName : 分类4
     */

    private String ID;
    private String Group;
    private String CompanyNOs;
    /**
     * Kept as one string; a multi-value sample such as "1,2" is not split here.
     */
    private String PlatformTypes;
    private String Status;
    private String Titel;
    /**
     * May hold several image paths in one string, as the sample shows joined with '#'; the bean
     * stores the string as is.
     */
    private String NoticeImg;
    /**
     * The only long field; AddTime is kept as a String instead, so the two time values are handled
     * differently.
     */
    private long StartTime;
    private String OnlyManager;
    private String Type;
    private String ClassificationID;
    private String Content;
    private String ContentImg;
    /**
     * A String; the news detail screen tests the HasMemo value in its own response by comparing it
     * with the string "1".
     */
    private String HasMemo;
    private String ForceMemo;
    private String AddTime;
    private String AddUserNO;
    private String NewsClassificationName;
    /**
     * Not in the sample above; kept as an int and written last in the parcel.
     */
    private int IsRead;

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

    public String getGroup() {
        return Group;
    }

    public void setGroup(String Group) {
        this.Group = Group;
    }

    public String getCompanyNOs() {
        return CompanyNOs;
    }

    public void setCompanyNOs(String CompanyNOs) {
        this.CompanyNOs = CompanyNOs;
    }

    public String getPlatformTypes() {
        return PlatformTypes;
    }

    public void setPlatformTypes(String PlatformTypes) {
        this.PlatformTypes = PlatformTypes;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getTitel() {
        return Titel;
    }

    public void setTitel(String Titel) {
        this.Titel = Titel;
    }

    public String getNoticeImg() {
        return NoticeImg;
    }

    public void setNoticeImg(String NoticeImg) {
        this.NoticeImg = NoticeImg;
    }

    public long getStartTime() {
        return StartTime;
    }

    public void setStartTime(long StartTime) {
        this.StartTime = StartTime;
    }

    public String getOnlyManager() {
        return OnlyManager;
    }

    public void setOnlyManager(String OnlyManager) {
        this.OnlyManager = OnlyManager;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getClassificationID() {
        return ClassificationID;
    }

    public void setClassificationID(String ClassificationID) {
        this.ClassificationID = ClassificationID;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getContentImg() {
        return ContentImg;
    }

    public void setContentImg(String ContentImg) {
        this.ContentImg = ContentImg;
    }

    public String getHasMemo() {
        return HasMemo;
    }

    public void setHasMemo(String HasMemo) {
        this.HasMemo = HasMemo;
    }

    public String getForceMemo() {
        return ForceMemo;
    }

    public void setForceMemo(String ForceMemo) {
        this.ForceMemo = ForceMemo;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String AddTime) {
        this.AddTime = AddTime;
    }

    public String getAddUserNO() {
        return AddUserNO;
    }

    public void setAddUserNO(String AddUserNO) {
        this.AddUserNO = AddUserNO;
    }

    public String getNewsClassificationName() {
        return NewsClassificationName;
    }

    public void setNewsClassificationName(String NewsClassificationName) {
        this.NewsClassificationName = NewsClassificationName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new field needs a write here and a read at the same position in the Parcel
        // constructor; e.g. inserting a write before StartTime without a matching read would shift
        // every later value, and readLong would then consume string data.
        dest.writeString(this.ID);
        dest.writeString(this.Group);
        dest.writeString(this.CompanyNOs);
        dest.writeString(this.PlatformTypes);
        dest.writeString(this.Status);
        dest.writeString(this.Titel);
        dest.writeString(this.NoticeImg);
        dest.writeLong(this.StartTime);
        dest.writeString(this.OnlyManager);
        dest.writeString(this.Type);
        dest.writeString(this.ClassificationID);
        dest.writeString(this.Content);
        dest.writeString(this.ContentImg);
        dest.writeString(this.HasMemo);
        dest.writeString(this.ForceMemo);
        dest.writeString(this.AddTime);
        dest.writeString(this.AddUserNO);
        dest.writeString(this.NewsClassificationName);
        dest.writeInt(this.IsRead);
    }

    public NewsListAssociationBean() {
    }

    protected NewsListAssociationBean(Parcel in) {
        // Reads mirror writeToParcel exactly: seventeen strings, one long in the eighth position
        // and one int at the end.
        this.ID = in.readString();
        this.Group = in.readString();
        this.CompanyNOs = in.readString();
        this.PlatformTypes = in.readString();
        this.Status = in.readString();
        this.Titel = in.readString();
        this.NoticeImg = in.readString();
        this.StartTime = in.readLong();
        this.OnlyManager = in.readString();
        this.Type = in.readString();
        this.ClassificationID = in.readString();
        this.Content = in.readString();
        this.ContentImg = in.readString();
        this.HasMemo = in.readString();
        this.ForceMemo = in.readString();
        this.AddTime = in.readString();
        this.AddUserNO = in.readString();
        this.NewsClassificationName = in.readString();
        this.IsRead = in.readInt();
    }

    /**
     * Used by Android to rebuild the bean from a Parcel and to allocate arrays of it; the short
     * Creator name is the same Parcelable.Creator type the other beans name in full.
     */
    public static final Creator<NewsListAssociationBean> CREATOR = new Creator<NewsListAssociationBean>() {
        @Override
        public NewsListAssociationBean createFromParcel(Parcel source) {
            return new NewsListAssociationBean(source);
        }

        @Override
        public NewsListAssociationBean[] newArray(int size) {
            return new NewsListAssociationBean[size];
        }
    };
}
