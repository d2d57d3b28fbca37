/*
 * Records one step in an event flow: when it was added, a status code, a memo, and the person's
 * name and role. The STATUS_ constants give the status codes as strings. writeToParcel and the
 * Parcel constructor copy the five fields in one fixed order.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class EventLog implements Parcelable {
    /**
     * The codes are strings and are not declared in numeric order, so compare them with equals
     * against these constants, not by number or with ==.
     */
    public static final String STATUS_0 = "0";//开始 ============经办不会获得以上状态
    public static final String STATUS_1 = "1";//进行中
    public static final String STATUS_5 = "5";//已完成了
    public static final String STATUS_3 = "3";//他让你重做
    public static final String STATUS_4 = "4";//他重做完
    public static final String STATUS_10 = "10";//事件完结
    public static final String STATUS_20 = "20";//这条流程结束了
    private long AddTime;
    /**
     * Meant to hold one of the STATUS_ values, but the setter accepts any string.
     */
    private String Status;
    private String Memo;
    private String RealName;
    private String RoleName;

    public long getAddTime() {
        return AddTime;
    }

    public void setAddTime(long addTime) {
        AddTime = addTime;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getMemo() {
        return Memo;
    }

    public void setMemo(String memo) {
        Memo = memo;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getRoleName() {
        return RoleName;
    }

    public void setRoleName(String roleName) {
        RoleName = roleName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // AddTime is written first as a long, so the constructor must read it with readLong before
        // it reads any string.
        dest.writeLong(this.AddTime);
        dest.writeString(this.Status);
        dest.writeString(this.Memo);
        dest.writeString(this.RealName);
        dest.writeString(this.RoleName);
    }

    public EventLog() {
    }

    protected EventLog(Parcel in) {
        this.AddTime = in.readLong();
        this.Status = in.readString();
        this.Memo = in.readString();
        this.RealName = in.readString();
        this.RoleName = in.readString();
    }

    public static final Creator<EventLog> CREATOR = new Creator<EventLog>() {
        @Override
        public EventLog createFromParcel(Parcel source) {
            return new EventLog(source);
        }

        @Override
        public EventLog[] newArray(int size) {
            return new EventLog[size];
        }
    };
}
