/*
 * Describes one event type from an event list query: flow and event ids, a name, description,
 * category and type, an int budget and a double budget amount, plus lists of FlowDocument
 * attachments and FlowBillCredentials. An object comes from one of two field constructors or from
 * a Parcel. writeToParcel writes ID first, ahead of the fields declared before it, and the Parcel
 * constructor follows that same order. The two nested lists are read with their own CREATORs.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 查询事件列表里面的实体类
 */
public class EventTypeInfo implements Parcelable {
    private String FlowBasisID;
    private String FlowEventID;
    private String EventName;
    private String Description;
    private String Category;
    private String EventType;
    /**
     * Budget is an int and BudgetAmount a double; they are parcelled with writeInt and writeDouble
     * and must be read back with the matching calls.
     */
    private int Budget;
    private double BudgetAmount;
    //附件
    private ArrayList<FlowDocument> FlowDocumentList;
    /**
     * Neither field constructor sets this list, so it stays null until the setter or the Parcel
     * constructor assigns it.
     */
    private ArrayList<FlowBillCredentials> FlowBillCredentialsList;

    /**
     * Declared last but written first to the Parcel; its place in writeToParcel, not its place
     * here, decides the read order.
     */
    private String ID;


    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    /**
     * Sets every field except FlowBillCredentialsList and stores the document list by reference.
     */
    public EventTypeInfo(String ID, String flowBasisID, String flowEventID, String eventName, String description, String category, String eventType, int budget, double budgetAmount, ArrayList<FlowDocument> flowDocumentList) {
        this.ID = ID;
        FlowBasisID = flowBasisID;
        FlowEventID = flowEventID;
        EventName = eventName;
        Description = description;
        Category = category;
        EventType = eventType;
        Budget = budget;
        BudgetAmount = budgetAmount;
        FlowDocumentList = flowDocumentList;
    }

    /**
     * Works like the longer constructor but takes no documents, so FlowDocumentList also stays
     * null.
     */
    public EventTypeInfo(String ID, String flowBasisID, String flowEventID, String eventName, String description, String category, String eventType, int budget, double budgetAmount) {
        this.ID = ID;
        FlowBasisID = flowBasisID;
        FlowEventID = flowEventID;
        EventName = eventName;
        Description = description;
        Category = category;
        EventType = eventType;
        Budget = budget;
        BudgetAmount = budgetAmount;
    }

    public String getFlowBasisID() {
        return FlowBasisID;
    }

    public void setFlowBasisID(String flowBasisID) {
        FlowBasisID = flowBasisID;
    }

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

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getEventType() {
        return EventType;
    }

    public void setEventType(String eventType) {
        EventType = eventType;
    }

    public int getBudget() {
        return Budget;
    }

    public void setBudget(int budget) {
        Budget = budget;
    }

    public double getBudgetAmount() {
        return BudgetAmount;
    }

    public void setBudgetAmount(double budgetAmount) {
        BudgetAmount = budgetAmount;
    }

    public ArrayList<FlowDocument> getFlowDocumentList() {
        // Returns the stored list, or null, without copying it.
        return FlowDocumentList;
    }

    public void setFlowDocumentList(ArrayList<FlowDocument> flowDocumentList) {
        FlowDocumentList = flowDocumentList;
    }

    public ArrayList<FlowBillCredentials> getFlowBillCredentialsList() {
        return FlowBillCredentialsList;
    }

    public void setFlowBillCredentialsList(ArrayList<FlowBillCredentials> flowBillCredentialsList) {
        FlowBillCredentialsList = flowBillCredentialsList;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ID);
        dest.writeString(this.FlowBasisID);
        dest.writeString(this.FlowEventID);
        dest.writeString(this.EventName);
        dest.writeString(this.Description);
        dest.writeString(this.Category);
        dest.writeString(this.EventType);
        // Budget and BudgetAmount follow the seven strings; reading a string in their place would
        // misread every later value.
        dest.writeInt(this.Budget);
        dest.writeDouble(this.BudgetAmount);
        // Each null list is written as -1 and comes back as null through createTypedArrayList.
        dest.writeTypedList(this.FlowDocumentList);
        dest.writeTypedList(this.FlowBillCredentialsList);
    }

    /**
     * One of three constructors, and the only one that fills FlowBillCredentialsList.
     */
    protected EventTypeInfo(Parcel in) {
        this.ID = in.readString();
        this.FlowBasisID = in.readString();
        this.FlowEventID = in.readString();
        this.EventName = in.readString();
        this.Description = in.readString();
        this.Category = in.readString();
        this.EventType = in.readString();
        this.Budget = in.readInt();
        this.BudgetAmount = in.readDouble();
        this.FlowDocumentList = in.createTypedArrayList(FlowDocument.CREATOR);
        this.FlowBillCredentialsList = in.createTypedArrayList(FlowBillCredentials.CREATOR);
    }

    public static final Creator<EventTypeInfo> CREATOR = new Creator<EventTypeInfo>() {
        @Override
        public EventTypeInfo createFromParcel(Parcel source) {
            return new EventTypeInfo(source);
        }

        @Override
        public EventTypeInfo[] newArray(int size) {
            return new EventTypeInfo[size];
        }
    };
}
