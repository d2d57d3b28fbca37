/*
 * Collects one staffing add-or-transfer request. It records who applies, the target location and
 * its head, the headcount, the date span, flags, the creator and linkage IDs, plus a list of
 * per-location deployment rows. It travels as a Parcelable: writeToParcel emits twenty scalar
 * fields and then the typed list, and the Parcel constructor reads them back in the same order,
 * rebuilding the list through LaunchPerTransferPerInfo.CREATOR. Every field starts with a non-null
 * default, so a freshly built request serializes without null strings unless a setter stores one.
 */
package com.yd.mgstar.beans.areamanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 人员增转查询
 */
public class LaunchPerTransfer implements Parcelable {


    /**
     * CompanyNO : 公司编号
     * MRNO : 申请人
     * MRName : 申请人姓名
     * PointNO : 申请对象Code：点位代码
     * PointName : 申请对象名称
     * PointType : 点位类型
     * PointUser : 点位负责人Code：点位负责人代码
     * TrueName : 点位负责人
     * UserCount : 申请人数
     * StartTime : 起始日期（long:毫秒时间戳）
     * EndTime : 结束日期（long:毫秒时间戳）
     * IsPermanent : 是否长驻（0：否，1：是）
     * IsCrossRegion : 跨区
     * CrossRegionUserCount : 跨区人数
     * Type : HR系统类型（0：核心版 1：V8版）
     * Memo : 申请说明/转诊备注
     * AddUserNO : 创建人Code
     * AddUserType : 创建人角色（0：总管理员 1：分区经理 2：MR 3：生产专员4：业务专员 ）
     * MobilizationLogItemID : 调动编号
     * MobilizationLogParentID : 父关系（用作转诊回退父关系）
     * PointPersonMobilizationLogItemInfos : [{"PointNO":"点位编号(转诊派人点位) ","PointName":"点位名称(转诊派人点名称)","MRNO":"申请人Code","MRName":"申请人姓名","DeployCount":"拟派人数","InplaceCount":"已在岗人数"}]
     */

    private String CompanyNO = "";
    private String MRNO = "";
    private String MRName = "";
    private String PointNO = "";
    private String PointName = "";
    private String PointType = "";
    private String PointUser = "";
    private String TrueName = "";
    /**
     * UserCount is an int that starts at 0. It is serialized with writeInt between TrueName and
     * StartTime.
     */
    private int UserCount = 0;
    /**
     * StartTime and EndTime are epoch milliseconds that stay 0 until set. Their order is not
     * checked here.
     */
    private long StartTime = 0;
    private long EndTime = 0;
    /**
     * IsPermanent and IsCrossRegion are strings, not booleans, and they start empty, so neither
     * "0" nor "1" is sent until set. Tests must compare the text, as in
     * "1".equals(getIsPermanent()).
     */
    private String IsPermanent = "";
    private String IsCrossRegion = "";
    /**
     * CrossRegionUserCount is an int that starts at 0. Nothing here ties it to the IsCrossRegion
     * flag.
     */
    private int CrossRegionUserCount = 0;
    /**
     * Type defaults to "1" rather than empty, so a new request already carries the HR system type
     * that the list above assigns to 1.
     */
    private String Type = "1";
    private String Memo = "";
    private String AddUserNO = "";
    /**
     * AddUserType defaults to the string "11" rather than empty, and that value is sent unless
     * setAddUserType replaces it.
     */
    private String AddUserType = "11";
    /**
     * Both IDs are ints that start at 0, so a new request carries 0 for each until it is set.
     */
    private int MobilizationLogItemID = 0;
    private int MobilizationLogParentID = 0;
    /**
     * This list holds LaunchPerTransferPerInfo rows, not LaunchPerTransferPer. The getter returns
     * this list itself, so adding rows through it changes the request.
     */
    private ArrayList<LaunchPerTransferPerInfo> PointPersonMobilizationLogItemInfos = new ArrayList<>();

    public LaunchPerTransfer() {
    }

    public String getCompanyNO() {
        return CompanyNO;
    }

    public void setCompanyNO(String CompanyNO) {
        this.CompanyNO = CompanyNO;
    }

    public String getMRNO() {
        return MRNO;
    }

    public void setMRNO(String MRNO) {
        this.MRNO = MRNO;
    }

    public String getMRName() {
        return MRName;
    }

    public void setMRName(String MRName) {
        this.MRName = MRName;
    }

    public String getPointNO() {
        return PointNO;
    }

    public void setPointNO(String PointNO) {
        this.PointNO = PointNO;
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

    public String getPointUser() {
        return PointUser;
    }

    public void setPointUser(String PointUser) {
        this.PointUser = PointUser;
    }

    public String getTrueName() {
        return TrueName;
    }

    public void setTrueName(String TrueName) {
        this.TrueName = TrueName;
    }

    public int getUserCount() {
        return UserCount;
    }

    public void setUserCount(int UserCount) {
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

    public String getIsPermanent() {
        return IsPermanent;
    }

    public void setIsPermanent(String IsPermanent) {
        this.IsPermanent = IsPermanent;
    }

    public String getIsCrossRegion() {
        return IsCrossRegion;
    }

    public void setIsCrossRegion(String IsCrossRegion) {
        this.IsCrossRegion = IsCrossRegion;
    }

    public int getCrossRegionUserCount() {
        return CrossRegionUserCount;
    }

    public void setCrossRegionUserCount(int CrossRegionUserCount) {
        this.CrossRegionUserCount = CrossRegionUserCount;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getMemo() {
        return Memo;
    }

    public void setMemo(String Memo) {
        this.Memo = Memo;
    }

    public String getAddUserNO() {
        return AddUserNO;
    }

    public void setAddUserNO(String AddUserNO) {
        this.AddUserNO = AddUserNO;
    }

    public String getAddUserType() {
        return AddUserType;
    }

    public void setAddUserType(String AddUserType) {
        this.AddUserType = AddUserType;
    }

    public int getMobilizationLogItemID() {
        return MobilizationLogItemID;
    }

    public void setMobilizationLogItemID(int MobilizationLogItemID) {
        this.MobilizationLogItemID = MobilizationLogItemID;
    }

    public int getMobilizationLogParentID() {
        return MobilizationLogParentID;
    }

    public void setMobilizationLogParentID(int MobilizationLogParentID) {
        this.MobilizationLogParentID = MobilizationLogParentID;
    }

    public ArrayList<LaunchPerTransferPerInfo> getPointPersonMobilizationLogItemInfos() {
        return PointPersonMobilizationLogItemInfos;
    }

    public void setPointPersonMobilizationLogItemInfos(ArrayList<LaunchPerTransferPerInfo> PointPersonMobilizationLogItemInfos) {
        this.PointPersonMobilizationLogItemInfos = PointPersonMobilizationLogItemInfos;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * This order is the contract with the Parcel constructor. It runs eight strings, then
     * UserCount as an int, two longs, two flag strings, CrossRegionUserCount as an int, four
     * strings, two ints and finally the list. Reading StartTime before UserCount, for example,
     * would misalign every field after it.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.CompanyNO);
        dest.writeString(this.MRNO);
        dest.writeString(this.MRName);
        dest.writeString(this.PointNO);
        dest.writeString(this.PointName);
        dest.writeString(this.PointType);
        dest.writeString(this.PointUser);
        dest.writeString(this.TrueName);
        dest.writeInt(this.UserCount);
        dest.writeLong(this.StartTime);
        dest.writeLong(this.EndTime);
        dest.writeString(this.IsPermanent);
        dest.writeString(this.IsCrossRegion);
        dest.writeInt(this.CrossRegionUserCount);
        dest.writeString(this.Type);
        dest.writeString(this.Memo);
        dest.writeString(this.AddUserNO);
        dest.writeString(this.AddUserType);
        dest.writeInt(this.MobilizationLogItemID);
        dest.writeInt(this.MobilizationLogParentID);
        // A null list is written as a marker and comes back from createTypedArrayList as null, not
        // as the empty default.
        dest.writeTypedList(this.PointPersonMobilizationLogItemInfos);
    }

    /**
     * Overwrites every default with what the Parcel holds, including any nulls that were written.
     * A received object can therefore hold null strings even though a newly built one does not.
     */
    protected LaunchPerTransfer(Parcel in) {
        this.CompanyNO = in.readString();
        this.MRNO = in.readString();
        this.MRName = in.readString();
        this.PointNO = in.readString();
        this.PointName = in.readString();
        this.PointType = in.readString();
        this.PointUser = in.readString();
        this.TrueName = in.readString();
        this.UserCount = in.readInt();
        this.StartTime = in.readLong();
        this.EndTime = in.readLong();
        this.IsPermanent = in.readString();
        this.IsCrossRegion = in.readString();
        this.CrossRegionUserCount = in.readInt();
        this.Type = in.readString();
        this.Memo = in.readString();
        this.AddUserNO = in.readString();
        this.AddUserType = in.readString();
        this.MobilizationLogItemID = in.readInt();
        this.MobilizationLogParentID = in.readInt();
        this.PointPersonMobilizationLogItemInfos = in.createTypedArrayList(LaunchPerTransferPerInfo.CREATOR);
    }

    /**
     * Android finds this field by name when it unpacks a request, including requests nested in
     * Bundles or Intents.
     */
    public static final Parcelable.Creator<LaunchPerTransfer> CREATOR = new Parcelable.Creator<LaunchPerTransfer>() {
        @Override public LaunchPerTransfer createFromParcel(Parcel source) {
            return new LaunchPerTransfer(source);
        }

        @Override public LaunchPerTransfer[] newArray(int size) {
            return new LaunchPerTransfer[size];
        }
    };
}
