/*
 * Pairs a role id list, kept as one string, with an executor user string, and shows the executor
 * through toString. It travels through a Parcel on its own or inside EventGroup1's user list.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class EventUser implements Parcelable {
    /**
     * A single String; nothing in this class splits or checks its contents.
     */
    private String RoleID_List;
    private String ExecutorUser;

    public String getRoleID_List() {
        return RoleID_List;
    }

    public void setRoleID_List(String roleID_List) {
        RoleID_List = roleID_List;
    }

    public String getExecutorUser() {
        return ExecutorUser;
    }

    public void setExecutorUser(String executorUser) {
        ExecutorUser = executorUser;
    }

    @Override
    public String toString() {
        // Returns null when no executor has been set.
        return this.ExecutorUser;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.RoleID_List);
        dest.writeString(this.ExecutorUser);
    }

    public EventUser() {
    }

    protected EventUser(Parcel in) {
        // Reads the two strings in the order writeToParcel wrote them.
        this.RoleID_List = in.readString();
        this.ExecutorUser = in.readString();
    }

    public static final Creator<EventUser> CREATOR = new Creator<EventUser>() {
        @Override
        public EventUser createFromParcel(Parcel source) {
            return new EventUser(source);
        }

        @Override
        public EventUser[] newArray(int size) {
            return new EventUser[size];
        }
    };
}
