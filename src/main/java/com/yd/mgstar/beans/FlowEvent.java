/*
 * Represents one flow event and carries it across Android components as a Parcelable. The event
 * has an ID, a name, a picture string and an icon resource ID, written and read in the order ID,
 * name, picture, icon.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class FlowEvent implements Parcelable {
    private String EventName;
    private String FlowEventID;
    private String EventPic;
    /** 自定义参数 界面有用 */
    private int iconResId;

    public FlowEvent() {
    }

    /**
     * Builds an event from local values with EventPic left null; per its field note, iconResId is
     * a custom value used by the screen rather than one of the other data fields.
     */
    public FlowEvent(String flowEventID, String eventName, int iconResId) {
        FlowEventID = flowEventID;
        EventName = eventName;
        this.iconResId = iconResId;
    }

    public String getFlowEventID() {
        return this.FlowEventID;
    }

    public void setFlowEventID(String FlowEventID) {
        this.FlowEventID = FlowEventID;
    }

    public String getEventName() {
        return this.EventName;
    }

    public void setEventName(String EventName) {
        this.EventName = EventName;
    }

    public String getEventPic() {
        return this.EventPic;
    }

    public void setEventPic(String EventPic) {
        this.EventPic = EventPic;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.FlowEventID);
        dest.writeString(this.EventName);
        dest.writeString(this.EventPic);
        // iconResId travels with the other fields as an int and is read back last with readInt, so
        // the rebuilt event keeps its icon.
        dest.writeInt(this.iconResId);
    }

    protected FlowEvent(Parcel in) {
        this.FlowEventID = in.readString();
        this.EventName = in.readString();
        this.EventPic = in.readString();
        this.iconResId = in.readInt();
    }

    public static final Creator<FlowEvent> CREATOR = new Creator<FlowEvent>() {
        @Override
        public FlowEvent createFromParcel(Parcel source) {
            return new FlowEvent(source);
        }

        @Override
        public FlowEvent[] newArray(int size) {
            return new FlowEvent[size];
        }
    };
}
