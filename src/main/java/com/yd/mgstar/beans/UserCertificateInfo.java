/*
 * Describes one qualification certificate as four strings: name, grade, certificate number and an
 * image location. The certificate passes through Android Parcels. Writing and reading both follow
 * the order CertificateName, Grade, CertificateNO, CertificateImg. Any field added must go at the
 * same position in writeToParcel and the Parcel constructor, or later values shift.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 资质证书
 */

public class UserCertificateInfo implements Parcelable {
    private String CertificateName;// 证书名称
    private String Grade;// 等级
    private String CertificateNO;// 证书编码
    /**
     * Holds only the location text; this class loads no image.
     */
    private String CertificateImg;// 证书图片地址

    public String getCertificateName() {
        return CertificateName;
    }

    public void setCertificateName(String certificateName) {
        CertificateName = certificateName;
    }

    public String getGrade() {
        return Grade;
    }

    public void setGrade(String grade) {
        Grade = grade;
    }

    public String getCertificateNO() {
        return CertificateNO;
    }

    public void setCertificateNO(String certificateNO) {
        CertificateNO = certificateNO;
    }

    public String getCertificateImg() {
        return CertificateImg;
    }

    public void setCertificateImg(String certificateImg) {
        CertificateImg = certificateImg;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.CertificateName);
        dest.writeString(this.Grade);
        dest.writeString(this.CertificateNO);
        dest.writeString(this.CertificateImg);
    }

    public UserCertificateInfo() {
    }

    /**
     * Fields left unset were written as null and are read back as null, so users of the getters
     * must handle null.
     */
    protected UserCertificateInfo(Parcel in) {
        this.CertificateName = in.readString();
        this.Grade = in.readString();
        this.CertificateNO = in.readString();
        this.CertificateImg = in.readString();
    }

    public static final Parcelable.Creator<UserCertificateInfo> CREATOR = new Parcelable.Creator<UserCertificateInfo>() {
        @Override
        public UserCertificateInfo createFromParcel(Parcel source) {
            return new UserCertificateInfo(source);
        }

        @Override
        public UserCertificateInfo[] newArray(int size) {
            return new UserCertificateInfo[size];
        }
    };
}
