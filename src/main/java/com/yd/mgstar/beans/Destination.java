/*
 * One business-trip destination: a type id, province and city codes with their display names, a
 * day count and a memo, made Parcelable. All seven values are strings, written and read in the
 * same order. Codes and names are set independently, and nothing here checks that a code matches
 * its name.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * desc: 经理-项目信息-出差目的地
 */
public class Destination implements Parcelable {

    private String ID; //目的地类型
    private String Province; //省份编码
    private String City; //城市编码
    private String ProvinceName; //省份名字
    private String CityName; //城市名字
    /**
     * Days is text, not a number, so summing days across destinations needs parsing, which fails
     * on empty or non-numeric values.
     */
    private String Days; //天数
    private String Memo; //备注

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getProvinceName() {
        return ProvinceName;
    }

    public void setProvinceName(String provinceName) {
        ProvinceName = provinceName;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getDays() {
        return Days;
    }

    public void setDays(String days) {
        Days = days;
    }

    public String getMemo() {
        return Memo;
    }

    public void setMemo(String memo) {
        Memo = memo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is ID, Province, City, ProvinceName, CityName, Days, Memo. All seven are strings, so a
     * mismatch with the reader would shift values between fields without any error.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ID);
        dest.writeString(this.Province);
        dest.writeString(this.City);
        dest.writeString(this.ProvinceName);
        dest.writeString(this.CityName);
        dest.writeString(this.Days);
        dest.writeString(this.Memo);
    }

    public Destination() {
    }

    /**
     * Reads the seven strings back in the writing order; nulls stay null.
     */
    protected Destination(Parcel in) {
        this.ID = in.readString();
        this.Province = in.readString();
        this.City = in.readString();
        this.ProvinceName = in.readString();
        this.CityName = in.readString();
        this.Days = in.readString();
        this.Memo = in.readString();
    }

    /**
     * Static Creator that Android's Parcel code looks up by name to rebuild destinations.
     */
    public static final Parcelable.Creator<Destination> CREATOR = new Parcelable.Creator<Destination>() {
        @Override
        public Destination createFromParcel(Parcel source) {
            return new Destination(source);
        }

        @Override
        public Destination[] newArray(int size) {
            return new Destination[size];
        }
    };
}
