package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One seal of a flow document: company seal, legal-representative seal or contract seal. Built by
 * hand from CachetList in CommonEventApplyInfoActivity and parsed by Gson inside
 * EventTypeInfo.FlowDocumentList[].CachetList. FlowDocument parcels a list of these.
 */
public class CachetInfo implements Parcelable {

    private String Type;
    /**
     * "公章", "法人章" or "合同章"; the add screen matches the seals by this name.
     */
    private String TypeName;
    /**
     * "1" selected, "2" not selected. The spelling follows the JSON key.
     */
    private String IsSeleted;

    public CachetInfo(String type, String typeName, String isSeleted) {
        Type = type;
        TypeName = typeName;
        IsSeleted = isSeleted;
    }

    public String getType() {
        return Type;
    }

    public String getTypeName() {
        return TypeName;
    }

    public String getIsSeleted() {
        return IsSeleted;
    }

    public void setIsSeleted(String isSeleted) {
        IsSeleted = isSeleted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Type);
        dest.writeString(this.TypeName);
        dest.writeString(this.IsSeleted);
    }

    public CachetInfo() {
    }

    protected CachetInfo(Parcel in) {
        this.Type = in.readString();
        this.TypeName = in.readString();
        this.IsSeleted = in.readString();
    }

    public static final Parcelable.Creator<CachetInfo> CREATOR = new Parcelable.Creator<CachetInfo>() {
        @Override
        public CachetInfo createFromParcel(Parcel source) {
            return new CachetInfo(source);
        }

        @Override
        public CachetInfo[] newArray(int size) {
            return new CachetInfo[size];
        }
    };
}
