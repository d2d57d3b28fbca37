/*
 * Describes one review document and passes it between Android components as a Parcelable. It
 * carries an ID, a name, upload and selected flags, a note, a list of seals and a list of picture
 * strings. The Parcel constructor reads the fields in the same order writeToParcel writes them,
 * with Memo ahead of the two lists. Each CachetInfo is nested through its own CREATOR.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FlowDocument implements Parcelable {

    /** 审核文件ID */
    private String FlowDocumentID;
    /** 审核文件名称 */
    private String FlowDocumentName;
    /** 是否需要上传 小程序端 0 不需要 ； 1需要 */
    private String IsUpload;
    /** 是否选中 小程序端 0 是 ； 1 否 */
    private String IsSeleted = "1";
    /** 印章列表 */
    private ArrayList<CachetInfo> CachetList = new ArrayList<>();
    /** 图片list */
    private ArrayList<String> pics = new ArrayList<>();
    private String Memo;

    /**
     * Leaves IsSeleted at "1", which the field's notes read as not selected, and both lists empty
     * rather than null.
     */
    public FlowDocument() {
    }

    protected FlowDocument(Parcel in) {
        this.FlowDocumentID = in.readString();
        this.FlowDocumentName = in.readString();
        this.IsUpload = in.readString();
        this.IsSeleted = in.readString();
        this.Memo = in.readString();
        // createTypedArrayList rebuilds each seal with CachetInfo.CREATOR, so CachetInfo must
        // write and read its own fields in matching order for this list to come back intact; a
        // null list written by writeTypedList returns as null.
        this.CachetList = in.createTypedArrayList(CachetInfo.CREATOR);
        this.pics = in.createStringArrayList();
    }

    public String getFlowDocumentID() {
        return this.FlowDocumentID;
    }

    public void setFlowDocumentID(String FlowDocumentID) {
        this.FlowDocumentID = FlowDocumentID;
    }

    public String getFlowDocumentName() {
        return this.FlowDocumentName;
    }

    public void setFlowDocumentName(String FlowDocumentName) {
        this.FlowDocumentName = FlowDocumentName;
    }

    public String getIsUpload() {
        return this.IsUpload;
    }

    public void setIsUpload(String IsUpload) {
        this.IsUpload = IsUpload;
    }

    public String getIsSeleted() {
        return this.IsSeleted;
    }

    /**
     * Takes the raw flag text; nothing here limits it to "0" or "1".
     */
    public void setIsSeleted(String IsSeleted) {
        this.IsSeleted = IsSeleted;
    }

    public ArrayList<String> getPics() {
        return pics;
    }

    public void setPics(ArrayList<String> pics) {
        this.pics = pics;
    }

    public String getMemo() {
        return Memo;
    }

    public void setMemo(String Memo) {
        this.Memo = Memo;
    }

    public ArrayList<CachetInfo> getCachetList() {
        return CachetList;
    }

    public void setCachetList(ArrayList<CachetInfo> cachetList) {
        CachetList = cachetList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.FlowDocumentID);
        dest.writeString(this.FlowDocumentName);
        dest.writeString(this.IsUpload);
        dest.writeString(this.IsSeleted);
        dest.writeString(this.Memo);
        // writeTypedList stores each seal through its own writeToParcel, matching the
        // createTypedArrayList call in the Parcel constructor.
        dest.writeTypedList(this.CachetList);
        dest.writeStringList(this.pics);
    }

    public static final Creator<FlowDocument> CREATOR = new Creator<FlowDocument>() {
        @Override
        public FlowDocument createFromParcel(Parcel source) {
            return new FlowDocument(source);
        }

        @Override
        public FlowDocument[] newArray(int size) {
            return new FlowDocument[size];
        }
    };
}
