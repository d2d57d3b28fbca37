/*
 * Carries one notice's detail in the same shape as NoticeContentBean, except that a MemoCount
 * string takes the place of FeedbackMemo. It is Parcelable: writeToParcel emits eighteen scalar
 * fields in a fixed order and then the question list, and the protected Parcel constructor,
 * reached through CREATOR, reads them back in that order. Its nested question and answer classes
 * are separate types from the same-named ones in NoticeContentBean, so lists of one cannot be
 * assigned to the other. The nested classes ride inside the parcel as Serializable values.
 */
package com.yd.mgstar.ui.modular.notice.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NoticeContentBeanWithoutFeedbackMemo implements Parcelable {
    /**
     * ID : 通知主键ID
     * CompanyNOs : 公司编号列表
     * PlatformTypes : 终端平台编码列表
     * Titel : 公告标题
     * NoticeImg : 封面图
     * StartTime : 开始时间
     * EndTime : 结束时间
     * Content : 公告内容
     * ContentImg : 公告内容附件图片
     * HasMemo : 是否允许反馈
     * ForceMemo : 是否强制反馈
     * AddTime : 添加时间
     * AddUserNO : 添加用户编号
     * MemoCount : 已反馈数量
     */

    private String ID;
    private String CompanyNOs;
    private String PlatformTypes;
    private String Status;
    private String Titel;
    private String NoticeImg;
    /**
     * StartTime is the only numeric field and the only one written with writeLong; EndTime,
     * AddTime and MemoCount all go through writeString.
     */
    private long StartTime;
    private String EndTime;
    private String Type;
    private String Content;
    private String ContentImg;
    private String HasMemo;
    private String ForceMemo;
    private String AddTime;
    private String AddUserNO;
    /**
     * MemoCount is a String, not a number. It is parceled in the sixteenth position, the slot
     * where NoticeContentBean places FeedbackMemo.
     */
    private String MemoCount;
    private String IsOver;
    private String QuestionOver;
    private List<NoticeQuestionListBean> NoticeQuestionList;

    public String getMemoCount() {
        return MemoCount;
    }

    public void setMemoCount(String memoCount) {
        MemoCount = memoCount;
    }

    public String getQuestionOver() {
        return QuestionOver;
    }

    public void setQuestionOver(String questionOver) {
        QuestionOver = questionOver;
    }

    public NoticeContentBeanWithoutFeedbackMemo() {
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCompanyNOs() {
        return CompanyNOs;
    }

    public void setCompanyNOs(String CompanyNOs) {
        this.CompanyNOs = CompanyNOs;
    }

    public String getPlatformTypes() {
        return PlatformTypes;
    }

    public void setPlatformTypes(String PlatformTypes) {
        this.PlatformTypes = PlatformTypes;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getTitel() {
        return Titel;
    }

    public void setTitel(String Titel) {
        this.Titel = Titel;
    }

    public String getNoticeImg() {
        return NoticeImg;
    }

    public void setNoticeImg(String NoticeImg) {
        this.NoticeImg = NoticeImg;
    }

    public long getStartTime() {
        return StartTime;
    }

    public void setStartTime(long StartTime) {
        this.StartTime = StartTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getContentImg() {
        return ContentImg;
    }

    public void setContentImg(String ContentImg) {
        this.ContentImg = ContentImg;
    }

    public String getHasMemo() {
        return HasMemo;
    }

    public void setHasMemo(String HasMemo) {
        this.HasMemo = HasMemo;
    }

    public String getForceMemo() {
        return ForceMemo;
    }

    public void setForceMemo(String ForceMemo) {
        this.ForceMemo = ForceMemo;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String AddTime) {
        this.AddTime = AddTime;
    }

    public String getAddUserNO() {
        return AddUserNO;
    }

    public void setAddUserNO(String AddUserNO) {
        this.AddUserNO = AddUserNO;
    }

    public String getIsOver() {
        return IsOver;
    }

    public void setIsOver(String IsOver) {
        this.IsOver = IsOver;
    }

    public List<NoticeQuestionListBean> getNoticeQuestionList() {
        return NoticeQuestionList;
    }

    public void setNoticeQuestionList(List<NoticeQuestionListBean> NoticeQuestionList) {
        this.NoticeQuestionList = NoticeQuestionList;
    }

    /**
     * Fields are read back in exactly the write order because a Parcel carries no field names. For
     * example, MemoCount is the sixteenth value, right after AddUserNO; moving its writeString
     * without moving this read would hand MemoCount a neighbouring field's text.
     */
    protected NoticeContentBeanWithoutFeedbackMemo(Parcel in) {
        ID = in.readString();
        CompanyNOs = in.readString();
        PlatformTypes = in.readString();
        Status = in.readString();
        Titel = in.readString();
        NoticeImg = in.readString();
        StartTime = in.readLong();
        EndTime = in.readString();
        Type = in.readString();
        Content = in.readString();
        ContentImg = in.readString();
        HasMemo = in.readString();
        ForceMemo = in.readString();
        AddTime = in.readString();
        AddUserNO = in.readString();
        MemoCount = in.readString();
        IsOver = in.readString();
        QuestionOver = in.readString();
        // A fresh ArrayList is assigned before readList fills it, so the unparceled field is
        // always an ArrayList. The nested class's loader is passed so Java deserialization can
        // resolve the question and answer classes.
        NoticeQuestionList = new ArrayList<>();
        in.readList(NoticeQuestionList, NoticeQuestionListBean.class.getClassLoader());
    }

    /**
     * The Android Parcelable machinery finds the static CREATOR by name; createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates.
     */
    public static final Creator<NoticeContentBeanWithoutFeedbackMemo> CREATOR = new Creator<NoticeContentBeanWithoutFeedbackMemo>() {
        @Override
        public NoticeContentBeanWithoutFeedbackMemo createFromParcel(Parcel in) {
            return new NoticeContentBeanWithoutFeedbackMemo(in);
        }

        @Override
        public NoticeContentBeanWithoutFeedbackMemo[] newArray(int size) {
            return new NoticeContentBeanWithoutFeedbackMemo[size];
        }
    };

    /**
     * 0 means the parcel contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument i is ignored. Each write here must line up one to one with a read in the
     * Parcel constructor, with the question list written last.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(ID);
        parcel.writeString(CompanyNOs);
        parcel.writeString(PlatformTypes);
        parcel.writeString(Status);
        parcel.writeString(Titel);
        parcel.writeString(NoticeImg);
        parcel.writeLong(StartTime);
        parcel.writeString(EndTime);
        parcel.writeString(Type);
        parcel.writeString(Content);
        parcel.writeString(ContentImg);
        parcel.writeString(HasMemo);
        parcel.writeString(ForceMemo);
        parcel.writeString(AddTime);
        parcel.writeString(AddUserNO);
        parcel.writeString(MemoCount);
        parcel.writeString(IsOver);
        parcel.writeString(QuestionOver);
        parcel.writeList(NoticeQuestionList);
    }

    /**
     * Question entry. Being Serializable rather than Parcelable, it is written by writeList
     * through Java serialization together with its FeedbackAnswerList and NoticeAnswerList.
     */
    public static class NoticeQuestionListBean implements Serializable {

        private String ID;
        private String Titel;
        private String Type;
        private String FeedbackAnswer;

        /**
         * These accessors refer to FeedbackAnswerList, which is declared further down; Java allows
         * a field to be used in a method before its declaration.
         */
        public ArrayList<String> getFeedbackAnswerList() {
            return FeedbackAnswerList;
        }

        public void setFeedbackAnswerList(ArrayList<String> feedbackAnswerList) {
            FeedbackAnswerList = feedbackAnswerList;
        }

        /**
         * This field is typed ArrayList, which is serializable. NoticeAnswerList is typed only as
         * List, so a list set there must also be serializable for the parent notice to be written
         * to a parcel.
         */
        private ArrayList<String> FeedbackAnswerList;
        private List<NoticeAnswerListBean> NoticeAnswerList;

        public String getFeedbackAnswer() {
            return FeedbackAnswer;
        }

        public void setFeedbackAnswer(String feedbackAnswer) {
            FeedbackAnswer = feedbackAnswer;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getTitel() {
            return Titel;
        }

        public void setTitel(String Titel) {
            this.Titel = Titel;
        }

        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
        }

        public List<NoticeAnswerListBean> getNoticeAnswerList() {
            return NoticeAnswerList;
        }

        public void setNoticeAnswerList(List<NoticeAnswerListBean> NoticeAnswerList) {
            this.NoticeAnswerList = NoticeAnswerList;
        }

        /**
         * Answer option for a question; it must remain Serializable because serialization of the
         * owning question reaches it. NoticeQuestionnaireID is kept as given and is not compared
         * with the question's ID.
         */
        public static class NoticeAnswerListBean implements Serializable {

            private String ID;
            private String NoticeQuestionnaireID;
            private String Content;

            public String getID() {
                return ID;
            }

            public void setID(String ID) {
                this.ID = ID;
            }

            public String getNoticeQuestionnaireID() {
                return NoticeQuestionnaireID;
            }

            public void setNoticeQuestionnaireID(String NoticeQuestionnaireID) {
                this.NoticeQuestionnaireID = NoticeQuestionnaireID;
            }

            public String getContent() {
                return Content;
            }

            public void setContent(String Content) {
                this.Content = Content;
            }
        }
    }
}
