package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the cashier lists (Work_PaymentList.aspx) and of the seal-use lists
 * (Work_CachetUseList.aspx). CashierPaymentListFragment puts it into an Intent without a cast, so it
 * implements Parcelable only: adding Serializable would make putExtra ambiguous.
 */
public class CashierPaymentInfo implements Parcelable {

    private String ID;
    /**
     * "2" trip reimbursement, "4" loan, "5" city transport, "31" event reimbursement.
     */
    private String Group;
    /**
     * Event name in the cashier list; in the seal-use list "2" means a general event.
     */
    private String Type;
    private String TypeName;
    /**
     * Applicant.
     */
    private String Name;
    private String Status;
    private String DocumentID;
    /**
     * Unix seconds.
     */
    private long AddTime;

    public String getID() {
        return ID;
    }

    public String getGroup() {
        return Group;
    }

    public String getType() {
        return Type;
    }

    public String getTypeName() {
        return TypeName;
    }

    public String getName() {
        return Name;
    }

    public String getStatus() {
        return Status;
    }

    public String getDocumentID() {
        return DocumentID;
    }

    public long getAddTime() {
        return AddTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ID);
        dest.writeString(this.Group);
        dest.writeString(this.Type);
        dest.writeString(this.TypeName);
        dest.writeString(this.Name);
        dest.writeString(this.Status);
        dest.writeString(this.DocumentID);
        dest.writeLong(this.AddTime);
    }

    public CashierPaymentInfo() {
    }

    protected CashierPaymentInfo(Parcel in) {
        this.ID = in.readString();
        this.Group = in.readString();
        this.Type = in.readString();
        this.TypeName = in.readString();
        this.Name = in.readString();
        this.Status = in.readString();
        this.DocumentID = in.readString();
        this.AddTime = in.readLong();
    }

    public static final Parcelable.Creator<CashierPaymentInfo> CREATOR = new Parcelable.Creator<CashierPaymentInfo>() {
        @Override
        public CashierPaymentInfo createFromParcel(Parcel source) {
            return new CashierPaymentInfo(source);
        }

        @Override
        public CashierPaymentInfo[] newArray(int size) {
            return new CashierPaymentInfo[size];
        }
    };
}
