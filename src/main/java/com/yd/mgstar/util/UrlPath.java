/*
 * Holds the fixed addresses the app uses to reach its web service, plus one app-type value, all as
 * public static string constants with no methods and no mutable state. Each endpoint is a complete
 * absolute address ending in "?", so a caller picks a constant and appends its own query
 * parameters to form a request. Most point to pages under the API_Star path on one host. A later
 * group uses the API path on the same host, and the update check uses a separate host. No value is
 * built from SERVER_URL, so the base address is written out in full inside every literal.
 */
package com.yd.mgstar.util;

/**
 * Has only static final fields whose initializers are string literals, so there is nothing to
 * construct or set up before use. Java treats these as constant expressions and copies their
 * values into the classes that reference them, so changing a value means rebuilding those classes
 * too.
 */
public class UrlPath {
    //服务器路径
    public static final String SERVER_URL="https://service.example/";


    /**
     * Kept as a string rather than a number, so it can be joined into a query string without
     * conversion; nothing in this class defines what the value means.
     */
    public static final String APP_TYPE="36";
    /**
     * Like every endpoint below, this repeats the SERVER_URL text instead of concatenating it.
     * Moving the service to another host therefore means editing each literal, not just
     * SERVER_URL.
     */
    public static final String LOGIN_URL="https://service.example/API_Star/Login.aspx?";
    /**
     * The check and send pages differ only in the page name, so they are separate requests that
     * share the same base and trailing "?".
     */
    public static final String VERIFICATION_CODE_CHECK_URL="https://service.example/API_Star/VerificationCodeCheck.aspx?";
    public static final String VERIFICATION_CODE_SEND_URL="https://service.example/API_Star/VerificationCodeSend.aspx?";
    /**
     * The constants from here through AI_POINT_INFO_URL all address pages whose names start with
     * AI_PointInfo, and AI_POINT_INFO_URL holds the page with no suffix.
     */
    public static final String AI_POINT_INFO_EXPIRE_URL="https://service.example/API_Star/AI_PointInfo_Expire.aspx?";
    public static final String AI_POINT_INFO_COMPANY_HISTORY_RANKING_URL="https://service.example/API_Star/AI_PointInfo_CompanyHistoryRanking.aspx?";
    public static final String AI_POINT_INFO_COMPANY_RANKING_LIST_URL="https://service.example/API_Star/AI_PointInfo_CompanyRankingList.aspx?";
    public static final String AI_POINT_INFO_CONTRACT_COMPANY_LIST_URL="https://service.example/API_Star/AI_PointInfo_Contract_CompanyList.aspx?";
    public static final String AI_POINT_INFO_CONTRACT_MONTH_LIST_URL="https://service.example/API_Star/AI_PointInfo_Contract_MonthList.aspx?";
    public static final String AI_POINT_INFO_COMPANY_INFO_URL="https://service.example/API_Star/AI_PointInfo_CompanyInfo.aspx?";
    /**
     * The four CompanyInfo constants from here on add a further suffix (BasicInfo, PointWorkTime,
     * Schedule, Check) to the AI_PointInfo_CompanyInfo page name.
     */
    public static final String AI_POINT_INFO_COMPANY_INFO_BASIC_INFO_URL="https://service.example/API_Star/AI_PointInfo_CompanyInfo_BasicInfo.aspx?";
    public static final String AI_POINT_INFO_COMPANY_INFO_POINT_WORK_TIME_URL="https://service.example/API_Star/AI_PointInfo_CompanyInfo_PointWorkTime.aspx?";
    public static final String AI_POINT_INFO_COMPANY_INFO_SCHEDULE_URL="https://service.example/API_Star/AI_PointInfo_CompanyInfo_Schedule.aspx?";
    public static final String AI_POINT_INFO_COMPANY_INFO_CHECK_URL="https://service.example/API_Star/AI_PointInfo_CompanyInfo_Check.aspx?";
    public static final String AI_POINT_INFO_URL="https://service.example/API_Star/AI_PointInfo.aspx?";
    public static final String EDIT_PASSWORD_URL="https://service.example/API_Star/EditPassword.aspx?";
    /**
     * The PointDetailed pages are split in two: this pair sits here, and a longer run of
     * PointDetailed_ pages follows the update-check address further down.
     */
    public static final String POINT_DETAILED_URL="https://service.example/API_Star/PointDetailed.aspx?";
    public static final String POINT_DETAILED_USER_ITEM_URL="https://service.example/API_Star/PointDetailed_UserItem.aspx?";
    public static final String USER_LIST_URL="https://service.example/API_Star/UserList.aspx?";
    public static final String REGION_LIST_URL="https://service.example/API_Star/RegionList.aspx?";
    public static final String POINT_LIST_URL="https://service.example/API_Star/PointList.aspx?";
    /**
     * From here through the ProfitAnalysis constant, each address is a PointItem page, either the
     * bare PointItem page or one with an underscore suffix.
     */
    public static final String POINT_ITEM_URL="https://service.example/API_Star/PointItem.aspx?";
    public static final String POINT_ITEM_CONTRACT_AMOUNT_URL="https://service.example/API_Star/PointItem_ContractAmount.aspx?";
    public static final String POINT_ITEM_SCHEDULE_URL="https://service.example/API_Star/PointItem_Schedule.aspx?";
    public static final String POINT_ITEM_INSPECTION_AFTER_URL="https://service.example/API_Star/PointItem_InspectionAfter.aspx?";
    /**
     * The constant name ends in TITLE1, but the page it holds is PointItem_InspectionTitel, so
     * searching by page name will not match this constant name.
     */
    public static final String POINT_ITEM_INSPECTION_TITLE1_URL="https://service.example/API_Star/PointItem_InspectionTitel.aspx?";
    public static final String POINT_ITEM_FLOW_AFTER_URL="https://service.example/API_Star/PointItem_FlowAfter.aspx?";
    public static final String POINT_ITEM_FLOW_TITEL_URL="https://service.example/API_Star/PointItem_FlowTitel.aspx?";
    /**
     * The two CHENK constants hold the CheckWorkAfter and CheckWorkTitel pages; the paths are
     * spelled Check even though the names are spelled CHENK.
     */
    public static final String POINT_ITEM_CHENK_WORK_AFTER_URL="https://service.example/API_Star/PointItem_CheckWorkAfter.aspx?";
    public static final String POINT_ITEM_CHENK_WORK_TITLE1_URL="https://service.example/API_Star/PointItem_CheckWorkTitel.aspx?";
    public static final String POINT_ITEM_POINT_VISIT_LIST_URL="https://service.example/API_Star/PointItem_PointVisitList.aspx?";
    public static final String POINT_ITEM_PROFIT_ANALYSIS_URL="https://service.example/API_Star/PointItem_ProfitAnalysis.aspx?";
    /**
     * The only address on a different host and under a pages path rather than API_Star, so a
     * change to the service host does not affect it.
     */
    public static final String APP_CHECK_UPDATE_URL="https://updates.example/pages/appedition_view.aspx?";
    public static final String POINT_DETAILED_USER_LIST_URL="https://service.example/API_Star/PointDetailed_UserList.aspx?";
    public static final String POINT_DETAILED_CERTIFICATE_LIST_URL="https://service.example/API_Star/PointDetailed_CertificateList.aspx?";
    /**
     * Despite the LIST in its name, this constant holds the PointDetailed_ContractInfo page.
     */
    public static final String POINT_DETAILED_CONTRACT_LIST_URL="https://service.example/API_Star/PointDetailed_ContractInfo.aspx?";
    public static final String POINT_DETAILED_DORM_LIST_URL="https://service.example/API_Star/PointDetailed_DormList.aspx?";
    public static final String POINT_DETAILED_POST_CLASS_LIST_URL="https://service.example/API_Star/PointDetailed_PostClassList.aspx?";
    public static final String POINT_DETAILED_POST_INFO_URL="https://service.example/API_Star/PointDetailed_PostInfo.aspx?";
    public static final String POINT_DETAILED_TEAM_LIST_URL="https://service.example/API_Star/PointDetailed_TeamList.aspx?";
    /**
     * The LeaveAuditor pages here cover a list, a single item, a history list and an auditor
     * status; the LIST1 suffix matches the LeaveList1 page name.
     */
    public static final String LEAVE_AUDITOR_LEAVE_LIST1_URL="https://service.example/API_Star/LeaveAuditor_LeaveList1.aspx?";
    public static final String LEAVE_AUDITOR_LEAVE_ITEM_URL="https://service.example/API_Star/LeaveAuditor_LeaveItem.aspx?";
    public static final String LEAVE_AUDITOR_LEAVE_HISTORY_LIST_URL="https://service.example/API_Star/LeaveAuditor_LeaveHistoryList.aspx?";
    public static final String LEAVE_AUDITOR_AUDITOR_STATUS_URL="https://service.example/API_Star/LeaveAuditor_AuditorStatus.aspx?";
    /**
     * The four work-flow addresses are named after their pages. The apply-history page keeps its
     * underscores, while the progress and auditor pages join their words.
     */
    public static final String WORK_FLOW_APPLY_HISTORY_LIST_URL ="https://service.example/API_Star/Work_FlowApply_HistoryList.aspx?";
    public static final String WORK_FLOW_PROGRESS_LIST_URL="https://service.example/API_Star/Work_FlowProgressList.aspx?";
    public static final String WORK_FLOW_AUDITOR_LIST_URL="https://service.example/API_Star/Work_FlowAuditorList.aspx?";
    public static final String WORK_FLOW_AUDITOR_LIST_HISTORY_LIST_URL="https://service.example/API_Star/Work_FlowAuditorList_HistoryList.aspx?";
    /**
     * From here on, the Work_ pages are grouped by business area. Most areas have some mix of
     * list, info, add and AuditorStatus pages, each held in its own constant.
     */
    public static final String WORK_BUSINESS_APPLY_LIST_URL="https://service.example/API_Star/Work_BusinessApplyList.aspx?";
    public static final String WORK_BUSINESS_APPLY_INFO_URL="https://service.example/API_Star/Work_BusinessApplyInfo.aspx?";
    public static final String WORK_BUSINESS_APPLY_AUDITOR_STATUS_URL="https://service.example/API_Star/Work_BusinessApply_AuditorStatus.aspx?";
    public static final String WORK_BUSINESS_APPLY_DESTINATION_TYPE_URL="https://service.example/API_Star/Work_BusinessApply_DestinationType.aspx?";
    public static final String WORK_BUSINESS_APPLY_ADD_URL="https://service.example/API_Star/Work_BusinessApplyAdd.aspx?";
    public static final String WORK_BUSINESS_APPLY_DESTINATION_DAYS_ADD_URL="https://service.example/API_Star/Work_BusinessApplyDestinationDaysAdd.aspx?";
    /**
     * The cachet group spans two page families: Work_Cachet pages for status, info, list and add,
     * and Work_CachetUse pages for status and list.
     */
    public static final String WORK_CACHET_AUDITOR_STATUS_URL="https://service.example/API_Star/Work_Cachet_AuditorStatus.aspx?";
    public static final String WORK_CACHET_INFO_URL="https://service.example/API_Star/Work_CachetInfo.aspx?";
    public static final String WORK_CACHET_LIST_URL="https://service.example/API_Star/Work_CachetList.aspx?";
    public static final String WORK_CACHET_ADD_URL="https://service.example/API_Star/Work_CachetAdd.aspx?";
    public static final String WORK_CACHET_USE_AUDITOR_STATUS_URL="https://service.example/API_Star/Work_CachetUse_AuditorStatus.aspx?";
    public static final String WORK_CACHET_USE_LIST_URL="https://service.example/API_Star/Work_CachetUseList.aspx?";
    /**
     * Event deletion uses the singular Work_EventDelete page, while the other event pages use the
     * plural Work_Events prefix.
     */
    public static final String WORK_EVENT_DELETE_URL="https://service.example/API_Star/Work_EventDelete.aspx?";
    public static final String WORK_EVENTS_AUDITOR_STATUS_URL="https://service.example/API_Star/Work_Events_AuditorStatus.aspx?";
    public static final String WORK_EVENTS_ATTRIBUTE_URL="https://service.example/API_Star/Work_EventsAttribute.aspx?";
    public static final String WORK_EVENTS_ITEM_INFO_URL="https://service.example/API_Star/Work_EventsItemInfo.aspx?";
    public static final String WORK_EVENTS_ITEM_ADD_URL="https://service.example/API_Star/Work_EventsItemAdd.aspx?";
    public static final String WORK_EVENTS_LIST_URL="https://service.example/API_Star/Work_EventsList.aspx?";
    public static final String WORK_EVENTS_PAY_ITEM_INFO_URL="https://service.example/API_Star/Work_EventsPayItemInfo.aspx?";
    public static final String WORK_EVENTS_PAY_ITEM_ADD_URL="https://service.example/API_Star/Work_EventsPayItemAdd.aspx?";
    /**
     * The write-off pages are separate add, list and info endpoints under the Work_EventsWriteOff
     * name.
     */
    public static final String WORK_EVENTS_WRITE_OFF_ADD_URL="https://service.example/API_Star/Work_EventsWriteOffAdd.aspx?";
    public static final String WORK_EVENTS_WRITE_OFF_LIST_URL="https://service.example/API_Star/Work_EventsWriteOffList.aspx?";
    public static final String WORK_EVENTS_WRITE_OFF_INFO_URL="https://service.example/API_Star/Work_EventsWriteOffInfo.aspx?";
    /**
     * The loan group also includes LoanOffList and LoanOffAdd, which sit under the same Work_
     * prefix as the plain loan pages.
     */
    public static final String WORK_LOAN_LIST_URL="https://service.example/API_Star/Work_LoanList.aspx?";
    public static final String WORK_LOAN_ADD_URL="https://service.example/API_Star/Work_LoanAdd.aspx?";
    public static final String WORK_LOAN_AUDITOR_STATUS_URL="https://service.example/API_Star/Work_Loan_AuditorStatus.aspx?";
    public static final String WORK_LOAN_INFO_URL="https://service.example/API_Star/Work_LoanInfo.aspx?";
    public static final String WORK_LOAN_OFF_LIST_URL="https://service.example/API_Star/Work_LoanOffList.aspx?";
    public static final String WORK_LOAN_OFF_ADD_URL="https://service.example/API_Star/Work_LoanOffAdd.aspx?";
    public static final String WORK_POINT_LIST_URL="https://service.example/API_Star/Work_PointList.aspx?";
    public static final String WORK_PAYMENT_LIST_URL="https://service.example/API_Star/Work_PaymentList.aspx?";
    public static final String WORK_PAYMENT_AUDITOR_STATUS_URL="https://service.example/API_Star/Work_Payment_AuditorStatus.aspx?";
    /**
     * Reimbursement has its own budget page beside the usual info, list, add and auditor-status
     * pages.
     */
    public static final String WORK_REIMBURSEMENT_INFO_URL="https://service.example/API_Star/Work_ReimbursementInfo.aspx?";
    public static final String WORK_REIMBURSEMENT_APPLY_LIST_URL="https://service.example/API_Star/Work_ReimbursementApplyList.aspx?";
    public static final String WORK_REIMBURSEMENT_AUDITOR_STATUS_URL="https://service.example/API_Star/Work_Reimbursement_AuditorStatus.aspx?";
    public static final String WORK_REIMBURSEMENT_BUDGET_URL="https://service.example/API_Star/Work_ReimbursementBudget.aspx?";
    public static final String WORK_REIMBURSEMENT_LIST_URL="https://service.example/API_Star/Work_ReimbursementList.aspx?";
    public static final String WORK_REIMBURSEMENT_ADD_URL="https://service.example/API_Star/Work_ReimbursementAdd.aspx?";
    /**
     * City traffic has info, add and auditor-status addresses but no list page in this class.
     */
    public static final String WORK_CITY_TRAFFIC_INFO_URL="https://service.example/API_Star/Work_CityTrafficInfo.aspx?";
    public static final String WORK_CITY_TRAFFIC_ADD_URL="https://service.example/API_Star/Work_CityTrafficAdd.aspx?";
    public static final String WORK_CITY_TRAFFIC_AUDITOR_STATUS_URL="https://service.example/API_Star/Work_CityTraffic_AuditorStatus.aspx?";
    /**
     * Constant names and page names share the BudgetaAjustment spelling, so a text search for
     * either finds the other.
     */
    public static final String WORK_BUDGETA_AJUSTMENT_ADD_URL="https://service.example/API_Star/Work_BudgetaAjustmentAdd.aspx?";
    public static final String WORK_BUDGETA_AJUSTMENT_INFO_URL="https://service.example/API_Star/Work_BudgetaAjustmentInfo.aspx?";
    public static final String WORK_BUDGETA_AJUSTMENT_LIST_URL="https://service.example/API_Star/Work_BudgetaAjustmentList.aspx?";
    public static final String WORK_BUDGETA_AJUSTMENT_LIST_EXECUTOR_USER_URL="https://service.example/API_Star/Work_BudgetaAjustmentList_ExecutorUser.aspx?";
    public static final String WORK_BUDGETA_AJUSTMENT_EVENTS_LIST_URL="https://service.example/API_Star/Work_BudgetaAjustment_EventsList.aspx?";
    /**
     * The point-visit group includes two sub-pages of the list page (ItemList and UserCount) as
     * well as info and add.
     */
    public static final String WORK_POINT_VISIT_LIST_URL="https://service.example/API_Star/Work_PointVisitList.aspx?";
    public static final String WORK_POINT_VISIT_LIST_ITEM_LIST_URL="https://service.example/API_Star/Work_PointVisitList_ItemList.aspx?";
    public static final String WORK_POINT_VISIT_LIST_USER_COUNT_URL="https://service.example/API_Star/Work_PointVisitList_UserCount.aspx?";
    public static final String WORK_POINT_VISIT_INFO_URL="https://service.example/API_Star/Work_PointVisitInfo.aspx?";
    public static final String WORK_POINT_VISIT_ADD_URL="https://service.example/API_Star/Work_PointVisitAdd.aspx?";
    /**
     * These constants put a space before the literal, which has no effect on the value; the Square
     * pages begin here.
     */
    public static final String SQUARE_MAIN_URL= "https://service.example/API_Star/Square_Main.aspx?";
    public static final String SQUARE_NEWS_CONTENT_URL= "https://service.example/API_Star/Square_NewsContent.aspx?";
    public static final String SQUARE_NOTICE_CONTENT_URL= "https://service.example/API_Star/Square_NoticeContent.aspx?";
    /**
     * The name says NEWS_NOTICE, but the page it holds is Square_NewestNoticeList.
     */
    public static final String SQUARE_NEWS_NOTICE_LIST_URL= "https://service.example/API_Star/Square_NewestNoticeList.aspx?";
    /**
     * The two SysRole pages (edit and list) sit between the Square constants and share the
     * API_Star base.
     */
    public static final String SYS_ROLE_EDIT_URL= "https://service.example/API_Star/SysRoleEdit.aspx?";
    public static final String SYS_ROLE_LIST_URL= "https://service.example/API_Star/SysRoleList.aspx?";
    /**
     * NOTICE_FEEDBACK, SQUARE_NOTICE_MEMO_LIST and SQUARE_NEWS_MEMO_LIST lack the _URL suffix but
     * hold full endpoint addresses like the others.
     */
    public static final String NOTICE_FEEDBACK= "https://service.example/API_Star/Square_NoticeFeedbackAdd.aspx?";
    public static final String SQUARE_NOTICE_MEMO_LIST= "https://service.example/API_Star/Square_NoticeMemoList.aspx?";
    public static final String SQUARE_NEWS_CLASSIFICATION_LIST_URL= "https://service.example/API_Star/Square_NewsClassificationList.aspx?";
    public static final String SQUARE_NEWS_MEMO_LIST= "https://service.example/API_Star/Square_NewsMemoList.aspx?";
    /**
     * Holds the Square_NewFeedbackAdd page, whose page name differs from the NEWS spelling of the
     * constant.
     */
    public static final String SQUARE_NEWS_FEEDBACK_ADD_URL= "https://service.example/API_Star/Square_NewFeedbackAdd.aspx?";
    /**
     * The IsRead page shares the Square_NoticeNews prefix and is the last address under API_Star
     * in this class.
     */
    public static final String SQUARE_NOTICE_NEWS_IS_READ_URL= "https://service.example/API_Star/Square_NoticeNews_IsRead.aspx?";
    /**
     * From here to the end, every address uses the API path on the same host instead of API_Star,
     * so code that builds or parses these must not assume a single path segment.
     */
    public static final String POINT_PERSON_MOBILIZATION_LIST_HISTORY_LIST_URL= "https://service.example/API/PointPersonMobilizationList_HistoryList.aspx?";
    public static final String POINT_PERSON_MOBILIZATION_LIST_URL= "https://service.example/API/PointPersonMobilizationList.aspx?";
    public static final String POINT_PERSON_MOBILIZATION_ITEM_URL= "https://service.example/API/PointPersonMobilizationItem.aspx?";
    public static final String POINT_PERSON_MOBILIZATION_ADD_URL= "https://service.example/API/PointPersonMobilizationAdd.aspx?";
    public static final String POINT_PERSON_MOBILIZATION_DELETE_URL= "https://service.example/API/PointPersonMobilizationDelete.aspx?";
    /**
     * PPMLPICL_URL holds the PointPersonMobilizationList_PointInplaceCountList page, a sub-page of
     * the mobilization list above.
     */
    public static final String PPMLPICL_URL= "https://service.example/API/PointPersonMobilizationList_PointInplaceCountList.aspx?";
    /**
     * The advance-back pages come as a pair: the item page and an EditStatus page under the same
     * name.
     */
    public static final String POINT_PERSON_ADVANCE_BACK_ITEM_URL= "https://service.example/API/PointPersonAdvanceBackItem.aspx?";
    public static final String POINT_PERSON_ADVANCE_BACK_ITEM_EDIT_STATUS_URL= "https://service.example/API/PointPersonAdvanceBackItem_EditStatus.aspx?";
    /**
     * The name has no APPLY part, but this constant holds the PointAdjustment_ApplyList page.
     */
    public static final String POINT_ADJUSTMENT_URL= "https://service.example/API/PointAdjustment_ApplyList.aspx?";
    public static final String POINT_ADJUSTMENT_POINT_LIST_URL= "https://service.example/API/PointAdjustment_PointList.aspx?";
    public static final String POINT_ADJUSTMENT_POINT_USER_LIST_URL= "https://service.example/API/PointAdjustment_PointUserList.aspx?";
    public static final String POINT_ADJUSTMENT_APPLY_INFO_URL= "https://service.example/API/PointAdjustment_ApplyInfo.aspx?";
    /**
     * This edit page and the ApplyInfo page above both use the PointAdjustment_Apply prefix; the
     * class ends here.
     */
    public static final String POINT_ADJUSTMENT_APPLY_EDIT_URL= "https://service.example/API/PointAdjustment_ApplyEdit.aspx?";
}
