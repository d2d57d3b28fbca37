/*
 * Models a top-level event group: ids for the flow and the event dictionary entry, a display name,
 * a list of EventGroup2 sub-events and a list of EventUser assignees. toString returns the name,
 * so anything that shows these objects by their string form shows DicEventsName. Both lists are
 * written and read with their own CREATORs, in a fixed order.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EventGroup1 implements Parcelable {
    private String FlowBasisID;
    private String DicEventsID;
    private String DicEventsName;
    /**
     * Both lists are null until they are set or read from a Parcel, so callers must check them
     * before iterating.
     */
    private ArrayList<EventGroup2> FlowEventsList;
    private ArrayList<EventUser> UserList;

    public String getFlowBasisID() {
        return FlowBasisID;
    }

    public void setFlowBasisID(String flowBasisID) {
        FlowBasisID = flowBasisID;
    }

    public String getDicEventsID() {
        return DicEventsID;
    }

    public void setDicEventsID(String dicEventsID) {
        DicEventsID = dicEventsID;
    }

    public String getDicEventsName() {
        return DicEventsName;
    }

    public void setDicEventsName(String dicEventsName) {
        DicEventsName = dicEventsName;
    }

    public ArrayList<EventGroup2> getFlowEventsList() {
        return FlowEventsList;
    }

    public void setFlowEventsList(ArrayList<EventGroup2> flowEventsList) {
        FlowEventsList = flowEventsList;
    }

    public ArrayList<EventUser> getUserList() {
        return UserList;
    }

    public void setUserList(ArrayList<EventUser> userList) {
        UserList = userList;
    }

    @Override
    public String toString() {
        // Returns null when no name has been set.
        return this.DicEventsName;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.FlowBasisID);
        dest.writeString(this.DicEventsID);
        dest.writeString(this.DicEventsName);
        // Sub-events are written before users, and the constructor reads them back in that order;
        // reversing one side would make each CREATOR parse the other type's data.
        dest.writeTypedList(this.FlowEventsList);
        dest.writeTypedList(this.UserList);
    }

    public EventGroup1() {
    }

    protected EventGroup1(Parcel in) {
        this.FlowBasisID = in.readString();
        this.DicEventsID = in.readString();
        this.DicEventsName = in.readString();
        this.FlowEventsList = in.createTypedArrayList(EventGroup2.CREATOR);
        this.UserList = in.createTypedArrayList(EventUser.CREATOR);
    }

    public static final Creator<EventGroup1> CREATOR = new Creator<EventGroup1>() {
        @Override
        public EventGroup1 createFromParcel(Parcel source) {
            return new EventGroup1(source);
        }

        @Override
        public EventGroup1[] newArray(int size) {
            return new EventGroup1[size];
        }
    };
}
