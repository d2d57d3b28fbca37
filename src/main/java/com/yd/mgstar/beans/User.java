/*
 * Holds a user record as six strings: a token, full name, bank account number, a first-login
 * value, user number and account name. The record passes through Android Parcels. writeToParcel
 * and the Parcel constructor both use the order Token, FullName, BankNumber, FirstLogin, UserNO,
 * Account. FirstLogin is a string rather than a boolean, so callers compare its text.
 */
package com.yd.mgstar.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable {

    private String Token;
    private String FullName;
    private String BankNumber;// 银行账号
    private String FirstLogin;
    private String UserNO;
    private String Account;

    public String getToken() {
        return Token;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String FullName) {
        this.FullName = FullName;
    }

    public String getBankNumber() {
        return BankNumber;
    }

    public void setBankNumber(String bankNumber) {
        BankNumber = bankNumber;
    }

    public String getFirstLogin() {
        return FirstLogin;
    }

    /**
     * Stores the raw string with no conversion or check, so any text, including null, is accepted.
     */
    public void setFirstLogin(String FirstLogin) {
        this.FirstLogin = FirstLogin;
    }

    public String getUserNO() {
        return UserNO;
    }

    public void setUserNO(String UserNO) {
        this.UserNO = UserNO;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String Account) {
        this.Account = Account;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor. Any new field goes at the same position in
        // both methods, or every later value shifts.
        dest.writeString(this.Token);
        dest.writeString(this.FullName);
        dest.writeString(this.BankNumber);
        dest.writeString(this.FirstLogin);
        dest.writeString(this.UserNO);
        dest.writeString(this.Account);
    }

    public User() {
    }

    /**
     * Each readString returns null where a null was written, so unset fields stay null after a
     * round trip.
     */
    protected User(Parcel in) {
        this.Token = in.readString();
        this.FullName = in.readString();
        this.BankNumber = in.readString();
        this.FirstLogin = in.readString();
        this.UserNO = in.readString();
        this.Account = in.readString();
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
