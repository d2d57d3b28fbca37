/*
 * Groups a list of FlowEvent items under a business ID, a Dickey value and a budget ID, and passes
 * the whole group between Android components as a Parcelable. writeToParcel writes the three
 * strings and then the list, each FlowEvent through its own writeToParcel. The Parcel constructor
 * reads them back in the same order using FlowEvent.CREATOR.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GroupEvent implements Parcelable {
    /** 业务ID（DicEventsID） */
    private String DicEventsID;
    private String Dickey;
    /** 预算ID */
    private String FlowBasisID;

    private ArrayList<FlowEvent> FlowEventsList = new ArrayList<>();

    public GroupEvent() {
    }


    /**
     * Sets the three IDs and keeps FlowEventsList as the empty list from its initializer, so
     * events can be added through getFlowEventsList.
     */
    public GroupEvent(String dicEventsID, String dickey, String flowBasisID) {
        DicEventsID = dicEventsID;
        Dickey = dickey;
        FlowBasisID = flowBasisID;
    }

    public String getDicEventsID() {
        return this.DicEventsID;
    }

    public void setDicEventsID(String DicEventsID) {
        this.DicEventsID = DicEventsID;
    }

    public String getDickey() {
        return this.Dickey;
    }

    public void setDickey(String Dickey) {
        this.Dickey = Dickey;
    }

    public String getFlowBasisID() {
        return this.FlowBasisID;
    }

    public void setFlowBasisID(String FlowBasisID) {
        this.FlowBasisID = FlowBasisID;
    }

    /**
     * Returns the live list rather than a copy, so changes a caller makes to it show up in this
     * group.
     */
    public ArrayList<FlowEvent> getFlowEventsList() {
        return this.FlowEventsList;
    }

    public void setFlowEventsList(ArrayList<FlowEvent> FlowEventsList) {
        this.FlowEventsList = FlowEventsList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.DicEventsID);
        dest.writeString(this.Dickey);
        dest.writeString(this.FlowBasisID);
        dest.writeTypedList(this.FlowEventsList);
    }

    protected GroupEvent(Parcel in) {
        this.DicEventsID = in.readString();
        this.Dickey = in.readString();
        this.FlowBasisID = in.readString();
        // Yields null instead of an empty list when a null list was written.
        this.FlowEventsList = in.createTypedArrayList(FlowEvent.CREATOR);
    }

    public static final Creator<GroupEvent> CREATOR = new Creator<GroupEvent>() {
        @Override
        public GroupEvent createFromParcel(Parcel source) {
            return new GroupEvent(source);
        }

        @Override
        public GroupEvent[] newArray(int size) {
            return new GroupEvent[size];
        }
    };
}
