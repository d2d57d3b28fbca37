/*
 * Holds one sub-event of an EventGroup1 list, with its id, name and category as strings, and can
 * be sent through a Parcel on its own or nested in EventGroup1.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class EventGroup2 implements Parcelable {
    private String FlowEventID;
    private String EventName;
    private String Category;

    public String getFlowEventID() {
        return FlowEventID;
    }

    public void setFlowEventID(String flowEventID) {
        FlowEventID = flowEventID;
    }

    public String getEventName() {
        return EventName;
    }

    public void setEventName(String eventName) {
        EventName = eventName;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    @Override
    public String toString() {
        // The display text is the event name only, or null if no name has been set.
        return this.EventName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Three strings go in a fixed order and the constructor reads them in the same order, so a
        // new field must be added to both methods at the same position.
        dest.writeString(this.FlowEventID);
        dest.writeString(this.EventName);
        dest.writeString(this.Category);
    }

    public EventGroup2() {
    }

    protected EventGroup2(Parcel in) {
        this.FlowEventID = in.readString();
        this.EventName = in.readString();
        this.Category = in.readString();
    }

    public static final Creator<EventGroup2> CREATOR = new Creator<EventGroup2>() {
        @Override
        public EventGroup2 createFromParcel(Parcel source) {
            return new EventGroup2(source);
        }

        @Override
        public EventGroup2[] newArray(int size) {
            return new EventGroup2[size];
        }
    };
}
