/*
 * Pairs a name with a list of PointItem entries and a boolean expanded flag. The class is not
 * parcelable.
 */
package com.yd.mgstar.beans;

import java.util.ArrayList;

public class PointGroup {
    private String TrueName;

    private ArrayList<PointItem> PointInfos;
    /**
     * Starts false, so a new group reports not expanded until setExpanded(true) is called.
     */
    private boolean isExpanded = false;

    public String getTrueName() {
        return TrueName;
    }

    public void setTrueName(String trueName) {
        TrueName = trueName;
    }

    public ArrayList<PointItem> getPointInfos() {
        return PointInfos;
    }

    public void setPointInfos(ArrayList<PointItem> pointInfos) {
        PointInfos = pointInfos;
    }


    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }
}
