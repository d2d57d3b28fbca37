/*
 * Carries the summary fields of a notice list row and can be passed between Android components as
 * a Parcelable. It has the same fifteen scalar fields as the detail beans in this package, but no
 * feedback memo, memo count, IsOver, QuestionOver or question list. writeToParcel emits the fields
 * in a fixed order and the protected Parcel constructor, reached through CREATOR, reads them in
 * that same order. Nothing cross-checks the two, so they must be edited together.
 */
package com.yd.mgstar.ui.modular.notice.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class NoticeListBean implements Parcelable {
    /**
     * ID : 通知主键ID
     * CompanyNOs : 公司编号列表
     * PlatformTypes : 终端平台编码列表
     * Titel : 公告标题
     * NoticeImg : 封面图
     * StartTime : 开始时间
     * EndTime : 结束时间
     * Content : 公告内容
     * ContentImg : 公告内容附件图片
     * HasMemo : 是否允许反馈
     * ForceMemo : 是否强制反馈
     * AddTime : 添加时间
     * AddUserNO : 添加用户编号
     */

    private String ID;
    private String CompanyNOs;
    private String PlatformTypes;
    private String Status;
    private String Titel;
    private String NoticeImg;
    /**
     * StartTime is the only non-String field. The read side must use readLong at the same
     * position, the seventh, or every following string is read from the wrong bytes.
     */
    private long StartTime;
    private String EndTime;
    private String Type;
    private String Content;
    private String ContentImg;
    private String HasMemo;
    private String ForceMemo;
    private String AddTime;
    private String AddUserNO;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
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

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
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

    /**
     * The no-argument constructor leaves every String field null and StartTime at 0 until setters
     * fill them.
     */
    public NoticeListBean() {
    }

    /**
     * Fields are read in write order since the parcel holds only values, not names. For example,
     * ID is read first and AddUserNO fifteenth, matching the first and last writes in
     * writeToParcel.
     */
    protected NoticeListBean(Parcel in) {
        ID = in.readString();
        CompanyNOs = in.readString();
        PlatformTypes = in.readString();
        Status = in.readString();
        Titel = in.readString();
        NoticeImg = in.readString();
        StartTime = in.readLong();
        EndTime = in.readString();
        Type = in.readString();
        Content = in.readString();
        ContentImg = in.readString();
        HasMemo = in.readString();
        ForceMemo = in.readString();
        AddTime = in.readString();
        AddUserNO = in.readString();
    }

    /**
     * The Parcelable machinery locates CREATOR by name; createFromParcel delegates to the Parcel
     * constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<NoticeListBean> CREATOR = new Creator<NoticeListBean>() {
        @Override
        public NoticeListBean createFromParcel(Parcel in) {
            return new NoticeListBean(in);
        }

        @Override
        public NoticeListBean[] newArray(int size) {
            return new NoticeListBean[size];
        }
    };

    /**
     * Returns 0 because nothing here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument i is ignored. Any field added must be written here and read in the Parcel
     * constructor at the same position, or all values after it are misassigned.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(ID);
        parcel.writeString(CompanyNOs);
        parcel.writeString(PlatformTypes);
        parcel.writeString(Status);
        parcel.writeString(Titel);
        parcel.writeString(NoticeImg);
        parcel.writeLong(StartTime);
        parcel.writeString(EndTime);
        parcel.writeString(Type);
        parcel.writeString(Content);
        parcel.writeString(ContentImg);
        parcel.writeString(HasMemo);
        parcel.writeString(ForceMemo);
        parcel.writeString(AddTime);
        parcel.writeString(AddUserNO);
    }
}
