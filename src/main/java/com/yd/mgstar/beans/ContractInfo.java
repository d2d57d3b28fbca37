/*
 * A project contract summary in which every value, including the user count and the price, is kept
 * as a String. Numbers therefore arrive already formatted, and nothing here checks or converts
 * them. It is Parcelable, and writeToParcel and the Parcel constructor handle its six strings in
 * the same order.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 项目合同
 */

public class ContractInfo implements Parcelable {
    /**
     * Held as text, not a number; arithmetic on it needs parsing first, which fails on a
     * non-numeric or null value.
     */
    private String UserCount;
    private String ContractName;
    private String ContractNO;
    /**
     * Also a String, so any currency sign or number format is whatever the source supplied.
     */
    private String ContractPrice;
    private String FileStatus_Str; //是否带关联的项目带附件
    /**
     * Shares the trailing note of FileStatus_Str but is a separate field, written and read after
     * it.
     */
    private String FileStatus_SoftCopy_Str; //是否带关联的项目带附件


    public String getUserCount() {
        return UserCount;
    }

    public void setUserCount(String userCount) {
        UserCount = userCount;
    }

    public String getContractName() {
        return ContractName;
    }

    public void setContractName(String contractName) {
        ContractName = contractName;
    }

    public String getContractNO() {
        return ContractNO;
    }

    public void setContractNO(String contractNO) {
        ContractNO = contractNO;
    }

    public String getContractPrice() {
        return ContractPrice;
    }

    public void setContractPrice(String contractPrice) {
        ContractPrice = contractPrice;
    }

    public String getFileStatus_Str() {
        return FileStatus_Str;
    }

    public void setFileStatus_Str(String fileStatus_Str) {
        FileStatus_Str = fileStatus_Str;
    }

    public String getFileStatus_SoftCopy_Str() {
        return FileStatus_SoftCopy_Str;
    }

    public void setFileStatus_SoftCopy_Str(String fileStatus_SoftCopy_Str) {
        FileStatus_SoftCopy_Str = fileStatus_SoftCopy_Str;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is UserCount, ContractName, ContractNO, ContractPrice, FileStatus_Str,
     * FileStatus_SoftCopy_Str. All six are strings, so a swap would not fail at runtime and would
     * only put values into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.UserCount);
        dest.writeString(this.ContractName);
        dest.writeString(this.ContractNO);
        dest.writeString(this.ContractPrice);
        dest.writeString(this.FileStatus_Str);
        dest.writeString(this.FileStatus_SoftCopy_Str);
    }

    public ContractInfo() {
    }

    /**
     * Reads the six strings back in the writing order; nulls stay null.
     */
    protected ContractInfo(Parcel in) {
        this.UserCount = in.readString();
        this.ContractName = in.readString();
        this.ContractNO = in.readString();
        this.ContractPrice = in.readString();
        this.FileStatus_Str = in.readString();
        this.FileStatus_SoftCopy_Str = in.readString();
    }

    /**
     * Static Creator that Android's Parcel code looks up by name to rebuild instances.
     */
    public static final Creator<ContractInfo> CREATOR = new Creator<ContractInfo>() {
        @Override
        public ContractInfo createFromParcel(Parcel source) {
            return new ContractInfo(source);
        }

        @Override
        public ContractInfo[] newArray(int size) {
            return new ContractInfo[size];
        }
    };

}
