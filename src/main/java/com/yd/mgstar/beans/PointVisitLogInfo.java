/*
 * Holds four strings and one long AddTime, and is parcelable so it can travel alone or inside
 * PointVisitLogItem's typed list. The write and read sequences must match in both order and type:
 * four strings, then one long.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class PointVisitLogInfo implements Parcelable {

    private String Target;
    private String Post;
    private String Content;
    private String Result;
    /**
     * A primitive long, so it defaults to 0 when unset and can never be null. The unit is not
     * fixed by this code.
     */
    private long AddTime;

    public String getTarget() {
        return Target;
    }

    public void setTarget(String target) {
        Target = target;
    }

    public String getPost() {
        return Post;
    }

    public void setPost(String post) {
        Post = post;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public long getAddTime() {
        return AddTime;
    }

    public void setAddTime(long addTime) {
        AddTime = addTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Target);
        dest.writeString(this.Post);
        dest.writeString(this.Content);
        dest.writeString(this.Result);
        // The long comes last. Writing it anywhere else without moving the readLong too would
        // shift every read after it.
        dest.writeLong(this.AddTime);
    }

    public PointVisitLogInfo() {
    }

    /**
     * readString returns null wherever a null was written, so null fields survive the round trip.
     */
    protected PointVisitLogInfo(Parcel in) {
        this.Target = in.readString();
        this.Post = in.readString();
        this.Content = in.readString();
        this.Result = in.readString();
        this.AddTime = in.readLong();
    }

    /**
     * PointVisitLogItem also uses this creator to rebuild each element of its list.
     */
    public static final Parcelable.Creator<PointVisitLogInfo> CREATOR = new Parcelable.Creator<PointVisitLogInfo>() {
        @Override
        public PointVisitLogInfo createFromParcel(Parcel source) {
            return new PointVisitLogInfo(source);
        }

        @Override
        public PointVisitLogInfo[] newArray(int size) {
            return new PointVisitLogInfo[size];
        }
    };
}
