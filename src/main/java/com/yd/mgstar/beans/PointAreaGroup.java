/*
 * Plain, non-parcelable holder for a name, a count and a list of PointGroup entries. pointTotal is
 * set on its own, and nothing here keeps it in step with the list size.
 */
package com.yd.mgstar.beans;

import java.util.ArrayList;

public class PointAreaGroup {
    private String CompanyName;
    private int pointTotal;
    private ArrayList<PointGroup> UserInfos;

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public ArrayList<PointGroup> getUserInfos() {
        return UserInfos;
    }

    public void setUserInfos(ArrayList<PointGroup> userInfos) {
        UserInfos = userInfos;
    }

    public int getPointTotal() {
        return pointTotal;
    }

    public void setPointTotal(int pointTotal) {
        this.pointTotal = pointTotal;
    }
}
