/*
 * Describes one reimbursement entry of an expense claim. It holds identifiers tying it to a claim,
 * an event and a visit record, plus a group and type, add and start times, three amounts, and
 * lists of destinations, per-type amounts and bill credentials. Its only behavior is the Android
 * Parcel round trip. writeToParcel emits seventeen values in a fixed order and the Parcel
 * constructor reads them back in that same order. Field declaration order does not matter, but the
 * two method bodies must stay aligned. Nested lists rely on the CREATOR of Destination,
 * PointAmount and FlowBillCredentials.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 费用报销中的各种报销项
 */
public class ReimbursementItem implements Parcelable {
    /**
     * 组别，一组：1固定号码的报销，二组：2可选择其他网络类型的费用报销
     */
    public static final String GROUP_1 = "1";
    /**
     * Both group constants are strings, so any comparison against Group must use equals, not ==.
     */
    public static final String GROUP_2 = "2";
    /**
     * Kept apart from ID and written first to the Parcel, ahead of ID.
     */
    private String reimID;
    /**
     * 报销ID，新增为空
     */
    private String ID;
    /**
     * 类型，不同分组下有不同的类型
     */
    private String Type;
    /**
     * 打车/出差 申请类型
     */
    private String BusinessApplyType;
    /**
     * 出差地点列表
     */
    private ArrayList<Destination> BusinessApplyDestinationList = new ArrayList<>();
    /**
     * 访问记录ID
     */
    private String FlowBasisID;
    /**
     * 事件ID
     */
    private String FlowEventID;
    /**
     * 事件归属，1：我创建的， 0：协作
     */
    private String EventsType;
    /**
     * Holds a group code as a string, such as GROUP_1 or GROUP_2.
     */
    private String Group;
    /**
     * AddTime and StartTime are plain longs passed through unchanged; this class fixes no unit for
     * them.
     */
    private long AddTime;
    private long StartTime;
    /**
     * Amount, Amount1 and Amount2 are independent doubles. No method here keeps them summed or
     * related, so any total must be kept consistent by callers.
     */
    private double Amount;
    private double Amount1;
    private double Amount2;
    /**
     * 费用类型明细列表，添加/编辑才需要
     */
    private ArrayList<PointAmount> EventsPointAmountList;
    /**
     * 事件图片列表（获取才有）
     */
    private ArrayList<FlowBillCredentials> FlowBillCredentialsList;
    /**
     * 网络预算调整ID
     */
    private String BudgetAdjustmentID;

    public ReimbursementItem() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. For example, BudgetAdjustmentID is third in
     * both places even though it is declared last among the fields.
     */
    protected ReimbursementItem(Parcel in) {
        this.reimID = in.readString();
        this.ID = in.readString();
        this.BudgetAdjustmentID = in.readString();
        this.Group = in.readString();
        this.Type = in.readString();
        this.BusinessApplyType = in.readString();
        this.AddTime = in.readLong();
        this.StartTime = in.readLong();
        // A null list written by writeTypedList comes back as null here. That replaces the empty
        // list the field initializer set before this constructor body ran.
        this.BusinessApplyDestinationList = in.createTypedArrayList(Destination.CREATOR);
        this.FlowEventID = in.readString();
        this.FlowBasisID = in.readString();
        this.EventsType = in.readString();
        this.Amount = in.readDouble();
        this.Amount1 = in.readDouble();
        this.Amount2 = in.readDouble();
        // EventsPointAmountList and FlowBillCredentialsList have no initializer. On a
        // default-constructed item they start null and stay null after a round trip.
        this.EventsPointAmountList = in.createTypedArrayList(PointAmount.CREATOR);
        this.FlowBillCredentialsList = in.createTypedArrayList(FlowBillCredentials.CREATOR);
    }

    public static final Creator<ReimbursementItem> CREATOR = new Creator<ReimbursementItem>() {
        @Override
        public ReimbursementItem createFromParcel(Parcel in) {
            return new ReimbursementItem(in);
        }

        @Override
        public ReimbursementItem[] newArray(int size) {
            return new ReimbursementItem[size];
        }
    };

    public String getReimID() {
        return reimID;
    }

    public void setReimID(String reimID) {
        this.reimID = reimID;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getGroup() {
        return Group;
    }

    public void setGroup(String group) {
        Group = group;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getBusinessApplyType() {
        return BusinessApplyType;
    }

    public void setBusinessApplyType(String businessApplyType) {
        BusinessApplyType = businessApplyType;
    }

    public long getAddTime() {
        return AddTime;
    }

    public void setAddTime(long addTime) {
        AddTime = addTime;
    }

    public long getStartTime() {
        return StartTime;
    }

    public void setStartTime(long startTime) {
        StartTime = startTime;
    }

    /**
     * Returns the live list, so callers that add destinations through it mutate this item
     * directly.
     */
    public ArrayList<Destination> getBusinessApplyDestinationList() {
        return BusinessApplyDestinationList;
    }

    public void setBusinessApplyDestinationList(ArrayList<Destination> businessApplyDestinationList) {
        BusinessApplyDestinationList = businessApplyDestinationList;
    }

    public String getFlowEventID() {
        return FlowEventID;
    }

    public void setFlowEventID(String flowEventID) {
        FlowEventID = flowEventID;
    }

    public String getFlowBasisID() {
        return FlowBasisID;
    }

    public void setFlowBasisID(String flowBasisID) {
        FlowBasisID = flowBasisID;
    }

    public String getEventsType() {
        return EventsType;
    }

    public void setEventsType(String eventsType) {
        EventsType = eventsType;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public double getAmount1() {
        return Amount1;
    }

    public void setAmount1(double amount1) {
        Amount1 = amount1;
    }

    public double getAmount2() {
        return Amount2;
    }

    public void setAmount2(double amount2) {
        Amount2 = amount2;
    }

    public ArrayList<PointAmount> getEventsPointAmountList() {
        return EventsPointAmountList;
    }

    public void setEventsPointAmountList(ArrayList<PointAmount> eventsPointAmountList) {
        EventsPointAmountList = eventsPointAmountList;
    }

    public ArrayList<FlowBillCredentials> getFlowBillCredentialsList() {
        return FlowBillCredentialsList;
    }

    public void setFlowBillCredentialsList(ArrayList<FlowBillCredentials> flowBillCredentialsList) {
        FlowBillCredentialsList = flowBillCredentialsList;
    }

    public String getBudgetAdjustmentID() {
        return BudgetAdjustmentID;
    }

    public void setBudgetAdjustmentID(String budgetAdjustmentID) {
        BudgetAdjustmentID = budgetAdjustmentID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.reimID);
        dest.writeString(this.ID);
        dest.writeString(this.BudgetAdjustmentID);
        dest.writeString(this.Group);
        dest.writeString(this.Type);
        dest.writeString(this.BusinessApplyType);
        dest.writeLong(this.AddTime);
        dest.writeLong(this.StartTime);
        // Typed lists sit between scalar values in the stream. Moving this line without moving the
        // matching read in the constructor would misalign every value after it.
        dest.writeTypedList(this.BusinessApplyDestinationList);
        dest.writeString(this.FlowEventID);
        dest.writeString(this.FlowBasisID);
        dest.writeString(this.EventsType);
        dest.writeDouble(this.Amount);
        dest.writeDouble(this.Amount1);
        dest.writeDouble(this.Amount2);
        dest.writeTypedList(this.EventsPointAmountList);
        dest.writeTypedList(this.FlowBillCredentialsList);
    }
}
