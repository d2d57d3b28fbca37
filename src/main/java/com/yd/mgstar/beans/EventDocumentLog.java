/*
 * Pairs a document name with its list of EventLog entries and copies both through a Parcel,
 * handing each entry to EventLog.CREATOR.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EventDocumentLog implements Parcelable {
    private String DocumentName;
    /**
     * Not initialised, so it stays null until set or read. writeTypedList writes a null list as -1
     * and createTypedArrayList turns that back into null, so null survives a round trip.
     */
    private ArrayList<EventLog> EventsLogList;

    public String getDocumentName() {
        return DocumentName;
    }

    public void setDocumentName(String documentName) {
        DocumentName = documentName;
    }

    public ArrayList<EventLog> getEventsLogList() {
        // Returns the stored list itself, not a copy.
        return EventsLogList;
    }

    public void setEventsLogList(ArrayList<EventLog> eventsLogList) {
        EventsLogList = eventsLogList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.DocumentName);
        dest.writeTypedList(this.EventsLogList);
    }

    public EventDocumentLog() {
    }

    protected EventDocumentLog(Parcel in) {
        this.DocumentName = in.readString();
        // The list is read after the name because that is the order writeToParcel used.
        this.EventsLogList = in.createTypedArrayList(EventLog.CREATOR);
    }

    public static final Creator<EventDocumentLog> CREATOR = new Creator<EventDocumentLog>() {
        @Override
        public EventDocumentLog createFromParcel(Parcel source) {
            return new EventDocumentLog(source);
        }

        @Override
        public EventDocumentLog[] newArray(int size) {
            return new EventDocumentLog[size];
        }
    };
}
