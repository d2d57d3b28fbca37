/*
 * Holds one approval-flow record and lets Android carry it between components as a Parcelable. The
 * record has a sender name, category, status, read flag, amount, two timestamps and related IDs.
 * Getters and setters give plain field access with no checks, so any field may be null.
 * writeToParcel lays the fourteen fields out in a fixed order, and the Parcel constructor reads
 * them back in that same order. CREATOR is the entry point Android calls to rebuild an instance.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The GROUP_ID constants are the string codes the Group field holds, so callers compare them with
 * equals on strings, not as numbers; the codes run 1 to 5 and then 29 to 33 with nothing in
 * between.
 */
public class FlowApprovalInfo implements Parcelable {
    /** 1转正 */
    public static final String GROUP_ID_1 = "1";
    /** 2离职 */
    public static final String GROUP_ID_2 = "2";
    /** 3借款申请 */
    public static final String GROUP_ID_3 = "3";
    /** 4转项目 */
    public static final String GROUP_ID_4 = "4";
    /** 5调动 */
    public static final String GROUP_ID_5 = "5";
    /** 29招聘需减编 */
    public static final String GROUP_ID_29 = "29";
    /** 30招聘不减编 */
    public static final String GROUP_ID_30 = "30";
    /** 31面试人员通知 */
    public static final String GROUP_ID_31 = "31";
    /** 32面试反馈 */
    public static final String GROUP_ID_32 = "32";
    /** 33新增人员 */
    public static final String GROUP_ID_33 = "33";
    /** 审批流程 ID */
    private String ID;
    /** 添加时间 */
    private long AddTime;
    /** 类型 */
    private String Type;
    /**
     * 分类 列表左边小类
     * <p>
     * 1转正 <br/>
     * 2离职 <br/>
     * 3借款申请 <br/>
     * 4转项目 <br/>
     * 5调动 <br/>
     * 29招聘需减编 <br/>
     * 30招聘不减编 <br/>
     * 31面试人员通知 <br/>
     * 32面试反馈 <br/>
     * 33新增人员 <br/>
     */
    private String Group;
    /** 姓名 */
    private String Name;
    /**
     * 审批状态 <br/>
     * 5.通过 <br/>
     * 7.拒绝 <br/>
     * 其他 审核中<br/>
     */
    private String Status;
    /**
     * 是否已读 0未读 1已读<br/>
     * <p>
     * 0 未读<br/>
     * 1 已读<br/>
     */
    private String IsRead;
    /** 金额 */
    private String Amount;
    /** 审批时间 */
    private long LogAddTime;
    /** 审批事件 */
    private String EventID;
    /** 审批事件类型 */
    private String DocumentID;
    /** 公司名称 */
    private String CompanyName;
    /** 说明 */
    private String Memo;
    /** 印章名称 */
    private String CachetName;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public long getAddTime() {
        return AddTime;
    }

    public void setAddTime(long addTime) {
        AddTime = addTime;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    /**
     * Returns the raw category code, such as "29" for GROUP_ID_29; it is not checked against the
     * GROUP_ID constants, so an unknown or null code passes through unchanged.
     */
    public String getGroup() {
        return Group;
    }

    public void setGroup(String group) {
        Group = group;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * Returns the status code as text; per the field's notes "5" means approved, "7" rejected, and
     * any other value, null included, counts as still under review, so display code must handle
     * that fallback.
     */
    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getIsRead() {
        return IsRead;
    }

    public void setIsRead(String isRead) {
        IsRead = isRead;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public long getLogAddTime() {
        return LogAddTime;
    }

    public void setLogAddTime(long logAddTime) {
        LogAddTime = logAddTime;
    }

    public String getEventID() {
        return EventID;
    }

    public void setEventID(String eventID) {
        EventID = eventID;
    }

    public String getDocumentID() {
        return DocumentID;
    }

    public void setDocumentID(String documentID) {
        DocumentID = documentID;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getMemo() {
        return Memo;
    }

    public void setMemo(String memo) {
        Memo = memo;
    }

    public String getCachetName() {
        return CachetName;
    }

    public void setCachetName(String cachetName) {
        CachetName = cachetName;
    }

    /**
     * Returning 0 tells Android the parcel holds no file descriptors, which fits since only
     * strings and longs are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written by position with no names or tags, so the Parcel constructor must read
     * them in exactly this sequence; a field inserted here but not at the same spot there shifts
     * every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ID);
        // AddTime and LogAddTime go out as longs and come back with readLong; changing the type on
        // one side only misreads every field after it.
        dest.writeLong(this.AddTime);
        dest.writeString(this.Type);
        dest.writeString(this.Group);
        dest.writeString(this.Name);
        dest.writeString(this.Status);
        dest.writeString(this.IsRead);
        dest.writeString(this.Amount);
        dest.writeLong(this.LogAddTime);
        dest.writeString(this.EventID);
        dest.writeString(this.DocumentID);
        dest.writeString(this.CompanyName);
        dest.writeString(this.Memo);
        dest.writeString(this.CachetName);
    }

    public FlowApprovalInfo() {
    }

    /**
     * Reads the values back in the order writeToParcel wrote them; a null string written by
     * writeString comes back as null.
     */
    protected FlowApprovalInfo(Parcel in) {
        this.ID = in.readString();
        this.AddTime = in.readLong();
        this.Type = in.readString();
        this.Group = in.readString();
        this.Name = in.readString();
        this.Status = in.readString();
        this.IsRead = in.readString();
        this.Amount = in.readString();
        this.LogAddTime = in.readLong();
        this.EventID = in.readString();
        this.DocumentID = in.readString();
        this.CompanyName = in.readString();
        this.Memo = in.readString();
        this.CachetName = in.readString();
    }

    /**
     * Android calls createFromParcel when rebuilding from a parcel, and newArray to allocate an
     * array of the given size with null slots.
     */
    public static final Creator<FlowApprovalInfo> CREATOR = new Creator<FlowApprovalInfo>() {
        @Override
        public FlowApprovalInfo createFromParcel(Parcel source) {
            return new FlowApprovalInfo(source);
        }

        @Override
        public FlowApprovalInfo[] newArray(int size) {
            return new FlowApprovalInfo[size];
        }
    };
}
