/*
 * Holds read flags for the notice association and news associations 2 to 4, plus two rate values,
 * all as ints. It is not Parcelable and only stores and returns what is set.
 */
package com.yd.mgstar.ui.modular.notice.beans;

public class NoticeAndNewsIsReadOrNotBean {
    /**
     * NoticeAssociation_IsRead : 0
     * NewAssociation2_IsRead : 1
     * NewAssociation3_IsRead : 1
     * NewAssociation4_IsRead : 0
     * PersonnelFilesRate : 100
     * LaborContractRate : 100
     */

    private int NewAssociation4_IsRead;
    private int NoticeAssociation_IsRead;
    private int NewAssociation2_IsRead;
    private int NewAssociation3_IsRead;
    /**
     * These two rates also appear in NewsCommentListBean, kept there as ints as well.
     */
    private int PersonnelFilesRate;
    private int LaborContractRate;

    public int getNewAssociation4_IsRead() {
        return NewAssociation4_IsRead;
    }

    public void setNewAssociation4_IsRead(int newAssociation4_IsRead) {
        NewAssociation4_IsRead = newAssociation4_IsRead;
    }

    public int getNoticeAssociation_IsRead() {
        return NoticeAssociation_IsRead;
    }

    public void setNoticeAssociation_IsRead(int NoticeAssociation_IsRead) {
        this.NoticeAssociation_IsRead = NoticeAssociation_IsRead;
    }

    public int getNewAssociation2_IsRead() {
        return NewAssociation2_IsRead;
    }

    public void setNewAssociation2_IsRead(int NewAssociation2_IsRead) {
        this.NewAssociation2_IsRead = NewAssociation2_IsRead;
    }

    public int getNewAssociation3_IsRead() {
        return NewAssociation3_IsRead;
    }

    public void setNewAssociation3_IsRead(int NewAssociation3_IsRead) {
        this.NewAssociation3_IsRead = NewAssociation3_IsRead;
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
}
