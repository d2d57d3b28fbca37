/*
 * Holds a role assignment: company number and name, the owning organization with its province and
 * city, a role ID and name, and the list of SysModuleInfo modules attached to the role. The whole
 * object passes through Android Parcels, with the module list nested via SysModuleInfo.CREATOR.
 * SysModuleInfo compares by code only, so the module list can be tested with contains using an
 * instance created from just a code.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 角色信息
 */

public class SysRoleInfo implements Parcelable {
    private String CompanyNO;//公司编号
    private String CompanyName;// 公司名字
    private String OrganizeName;// 隶属组织
    private String OrganizeProvince;// 隶属组织-省
    private String OrganizeCity;// 隶属组织-市
    private String RoleID;// 角色代码
    private String RoleName; // 角色名字
    //功能模块列表
    private ArrayList<SysModuleInfo> SysModuleInfos = new ArrayList<>();

    public SysRoleInfo() {
    }

    /**
     * Reads OrganizeProvince and OrganizeCity before OrganizeName. This matches writeToParcel, not
     * the field declaration order. Changing only one side would silently swap these strings.
     */
    protected SysRoleInfo(Parcel in) {
        this.CompanyNO = in.readString();
        this.CompanyName = in.readString();
        this.OrganizeProvince = in.readString();
        this.OrganizeCity = in.readString();
        this.OrganizeName = in.readString();
        this.RoleID = in.readString();
        this.RoleName = in.readString();
        // A null list written by writeTypedList comes back null here, overriding the empty-list
        // initializer.
        this.SysModuleInfos = in.createTypedArrayList(SysModuleInfo.CREATOR);
    }

    public String getCompanyNO() {
        return CompanyNO;
    }

    public void setCompanyNO(String companyNO) {
        CompanyNO = companyNO;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getOrganizeName() {
        return OrganizeName;
    }

    public String getOrganizeProvince() {
        return OrganizeProvince;
    }

    public void setOrganizeProvince(String organizeProvince) {
        OrganizeProvince = organizeProvince;
    }

    public String getOrganizeCity() {
        return OrganizeCity;
    }

    public void setOrganizeCity(String organizeCity) {
        OrganizeCity = organizeCity;
    }

    public void setOrganizeName(String organizeName) {
        OrganizeName = organizeName;
    }

    public String getRoleID() {
        return RoleID;
    }

    public void setRoleID(String roleID) {
        RoleID = roleID;
    }

    public String getRoleName() {
        return RoleName;
    }

    public void setRoleName(String roleName) {
        RoleName = roleName;
    }

    /**
     * Returns the live list, so adding or removing modules through it changes this role.
     */
    public ArrayList<SysModuleInfo> getSysModuleInfos() {
        return SysModuleInfos;
    }

    public void setSysModuleInfos(ArrayList<SysModuleInfo> sysModuleInfos) {
        SysModuleInfos = sysModuleInfos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is CompanyNO, CompanyName, OrganizeProvince, OrganizeCity, OrganizeName,
        // RoleID, RoleName, then the module list. The constructor reads in that same order.
        dest.writeString(this.CompanyNO);
        dest.writeString(this.CompanyName);
        dest.writeString(this.OrganizeProvince);
        dest.writeString(this.OrganizeCity);
        dest.writeString(this.OrganizeName);
        dest.writeString(this.RoleID);
        dest.writeString(this.RoleName);
        dest.writeTypedList(this.SysModuleInfos);
    }

    public static final Parcelable.Creator<SysRoleInfo> CREATOR = new Parcelable.Creator<SysRoleInfo>() {
        @Override
        public SysRoleInfo createFromParcel(Parcel source) {
            return new SysRoleInfo(source);
        }

        @Override
        public SysRoleInfo[] newArray(int size) {
            return new SysRoleInfo[size];
        }
    };
}
