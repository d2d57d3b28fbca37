/*
 * Identifies a function module by code and name, and can travel through Android Parcels. Equality
 * and hashing use Code alone, so two instances with the same code but different names are equal.
 * As a result, a module list can be checked with contains or indexOf using an instance built from
 * just a code by the one-argument constructor.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能模块信息
 */

public class SysModuleInfo implements Parcelable {
    private String Code;// 模块号
    private String Name;// 模块名称

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Code);
        dest.writeString(this.Name);
    }

    public SysModuleInfo() {
    }

    /**
     * Leaves Name null. That is enough for equals and hashCode, which read only Code.
     */
    public SysModuleInfo(String code) {
        Code = code;
    }

    protected SysModuleInfo(Parcel in) {
        this.Code = in.readString();
        this.Name = in.readString();
    }

    public static final Parcelable.Creator<SysModuleInfo> CREATOR = new Parcelable.Creator<SysModuleInfo>() {
        @Override
        public SysModuleInfo createFromParcel(Parcel source) {
            return new SysModuleInfo(source);
        }

        @Override
        public SysModuleInfo[] newArray(int size) {
            return new SysModuleInfo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses a getClass comparison rather than instanceof, so a subclass instance never equals a
        // base-class instance.
        if (o == null || getClass() != o.getClass()) return false;

        SysModuleInfo that = (SysModuleInfo) o;

        // Code must be non-null on this object. A null Code throws NullPointerException here, and
        // the same holds in hashCode.
        return Code.equals(that.Code);
    }

    @Override
    public int hashCode() {
        return Code.hashCode();
    }
}
