/*
 * Holds a list of feedback entries for a notice together with a separate Count value. Each entry
 * carries a memo text, a realname and an AddTime stored as a long. The class has only getters and
 * setters, so nothing here ties Count to the size of the list.
 */
package com.yd.mgstar.ui.modular.notice.beans;

import java.util.List;

public class NoticeCommentListBean {

    private int Count;
    private List<NoticeFeedbackList> NoticeFeedbackList;

    public List<NoticeCommentListBean.NoticeFeedbackList> getNoticeFeedbackList() {
        return NoticeFeedbackList;
    }

    public void setNoticeFeedbackList(List<NoticeCommentListBean.NoticeFeedbackList> NoticeFeedbackList) {
        this.NoticeFeedbackList = NoticeFeedbackList;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    /**
     * Entry type for the list; AddTime is a long here, while the other notice beans in this
     * package keep AddTime as a String.
     */
    public static class NoticeFeedbackList {

        private String Memo;
        private long AddTime;
        private String Realname;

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

        public String getRealname() {
            return Realname;
        }

        public void setRealname(String Realname) {
            this.Realname = Realname;
        }
    }
}
