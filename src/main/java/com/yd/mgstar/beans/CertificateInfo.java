package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Certificate count of one certificate type (CertificateTypeInfos of
 * PointDetailed_CertificateList.aspx).
 */
public class CertificateInfo implements Parcelable {

    private String TypeName;
    /**
     * A String because it goes straight into TextView.setText. Gson also reads a JSON number
     * into it.
     */
    private String Count;

    public String getTypeName() {
        return TypeName;
    }

    public String getCount() {
        return Count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.TypeName);
        dest.writeString(this.Count);
    }

    public CertificateInfo() {
    }

    protected CertificateInfo(Parcel in) {
        this.TypeName = in.readString();
        this.Count = in.readString();
    }

    public static final Parcelable.Creator<CertificateInfo> CREATOR = new Parcelable.Creator<CertificateInfo>() {
        @Override
        public CertificateInfo createFromParcel(Parcel source) {
            return new CertificateInfo(source);
        }

        @Override
        public CertificateInfo[] newArray(int size) {
            return new CertificateInfo[size];
        }
    };
}
