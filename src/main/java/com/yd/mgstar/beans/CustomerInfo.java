/*
 * A customer number and name plus that customer's contact list. Unlike the other beans here it is
 * not Parcelable, so it cannot go into an Intent or Bundle as is, even though its contacts can.
 */
package com.yd.mgstar.beans;

import java.util.ArrayList;

/**
 * desc: 经理-项目概算-客户信息
 */
public class CustomerInfo {

    private String CustomerNO; //客户编号
    private String CustomerName; //客户名称

    /**
     * Null until setCustomerLinkmanInfos is called, and the getter returns this same list object,
     * not a copy.
     */
    private ArrayList<CustomerLinkmanInfo> CustomerLinkmanInfos;

    public String getCustomerNO() {
        return CustomerNO;
    }

    public void setCustomerNO(String customerNO) {
        CustomerNO = customerNO;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public ArrayList<CustomerLinkmanInfo> getCustomerLinkmanInfos() {
        return CustomerLinkmanInfos;
    }

    public void setCustomerLinkmanInfos(ArrayList<CustomerLinkmanInfo> customerLinkmanInfos) {
        CustomerLinkmanInfos = customerLinkmanInfos;
    }
}
