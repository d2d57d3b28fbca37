/*
 * Pairs a questionnaire ID with an answer string and can be passed between Android components as a
 * Parcelable. writeToParcel writes QuestionnaireID then Answer, and the Parcel constructor,
 * reached through CREATOR, reads them in that same order.
 */
package com.yd.mgstar.ui.modular.notice.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class NoticeFeedbackAnswerListBean implements Parcelable {

    private String QuestionnaireID;
    private String Answer;

    public NoticeFeedbackAnswerListBean() {
    }

    public String getQuestionnaireID() {
        return QuestionnaireID;
    }

    public void setQuestionnaireID(String QuestionnaireID) {
        this.QuestionnaireID = QuestionnaireID;
    }

    public String getAnswer() {
        return Answer;
    }

    public void setAnswer(String Answer) {
        this.Answer = Answer;
    }

    /**
     * Order matters because both values are strings: reading Answer first would silently swap the
     * two fields rather than raise an error.
     */
    protected NoticeFeedbackAnswerListBean(Parcel in) {
        QuestionnaireID = in.readString();
        Answer = in.readString();
    }

    public static final Creator<NoticeFeedbackAnswerListBean> CREATOR = new Creator<NoticeFeedbackAnswerListBean>() {
        @Override
        public NoticeFeedbackAnswerListBean createFromParcel(Parcel in) {
            return new NoticeFeedbackAnswerListBean(in);
        }

        @Override
        public NoticeFeedbackAnswerListBean[] newArray(int size) {
            return new NoticeFeedbackAnswerListBean[size];
        }
    };

    /**
     * Returns 0, as no file descriptors are held.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(QuestionnaireID);
        parcel.writeString(Answer);
    }
}
