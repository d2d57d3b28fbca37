package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An id and name pair for the fixed option lists of SelItemUtil (payment type, seal type, litigant
 * type and so on). It is built in code, never parsed from JSON. The "moneyType" extra carries one
 * without a cast, so it implements Parcelable only: adding Serializable would make
 * putExtra(String, bean) ambiguous.
 */
public class EvectionNature implements Parcelable {

    /**
     * The code posted to the server, for example PayType, is_go_out or is_business.
     */
    private String id;
    private String name;

    public EvectionNature(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The option pickers show each row through toString(), so this is the display name.
     */
    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    protected EvectionNature(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<EvectionNature> CREATOR = new Parcelable.Creator<EvectionNature>() {
        @Override
        public EvectionNature createFromParcel(Parcel source) {
            return new EvectionNature(source);
        }

        @Override
        public EvectionNature[] newArray(int size) {
            return new EvectionNature[size];
        }
    };
}
