/*
 * Holds the response for a news comment page: a count, two rate values and the list of comments,
 * each a nested NewsFeedbackListBean. Unlike the other beans in this package it is not Parcelable,
 * so it only stores and returns what is set.
 */
package com.yd.mgstar.ui.modular.notice.beans;

import java.util.List;

public class NewsCommentListBean {

    /**
     * Count : 0
     * PersonnelFilesRate : 0
     * LaborContractRate : 0
     * NewsFeedbackList : 留言列表
     */

    private int Count;
    private int PersonnelFilesRate;
    private int LaborContractRate;
    /**
     * Null until setNewsFeedbackList is called; the getter returns the stored list itself, so
     * changes made through it alter this bean.
     */
    private List<NewsFeedbackListBean> NewsFeedbackList;

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    public int getPersonnelFilesRate() {
        return PersonnelFilesRate;
    }

    public void setPersonnelFilesRate(int PersonnelFilesRate) {
        this.PersonnelFilesRate = PersonnelFilesRate;
    }

    public int getLaborContractRate() {
        return LaborContractRate;
    }

    public void setLaborContractRate(int LaborContractRate) {
        this.LaborContractRate = LaborContractRate;
    }

    public List<NewsFeedbackListBean> getNewsFeedbackList() {
        return NewsFeedbackList;
    }

    public void setNewsFeedbackList(List<NewsFeedbackListBean> NewsFeedbackList) {
        this.NewsFeedbackList = NewsFeedbackList;
    }

    /**
     * One comment entry. Its ID and NewsID are ints, whereas the news beans in this package keep
     * IDs as Strings, so values must be converted when compared across them.
     */
    public static class NewsFeedbackListBean {
        /**
         * ID : 6
         * NewsID : 164
         * Memo : 留言内容
         * AddTime : 1516353467480
         * AddUserNO :
         * Realname : 留言人姓名
         */

        private int ID;
        private int NewsID;
        private String Memo;
        private long AddTime;
        /**
         * May be empty, as the sample above shows.
         */
        private String AddUserNO;
        private String Realname;
        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public int getNewsID() {
            return NewsID;
        }

        public void setNewsID(int NewsID) {
            this.NewsID = NewsID;
        }

        public String getMemo() {
            return Memo;
        }

        public void setMemo(String Memo) {
            this.Memo = Memo;
        }

        public long getAddTime() {
            return AddTime;
        }

        public void setAddTime(long AddTime) {
            this.AddTime = AddTime;
        }

        public String getAddUserNO() {
            return AddUserNO;
        }

        public void setAddUserNO(String AddUserNO) {
            this.AddUserNO = AddUserNO;
        }

        public String getRealname() {
            return Realname;
        }

        public void setRealname(String Realname) {
            this.Realname = Realname;
        }
    }
}
