/*
 * Shows one flow-event application loaded from the server and, depending on the type flag passed
 * in the Intent, lets the user edit it, approve or reject it, withdraw it, or stamp its document.
 * onCreate reads the extras, builds the two view helpers and posts commonLoadData, which fetches
 * the record, reveals the matching bottom panel, parses the nested lists and hands them to
 * AddCommonEventApplyInfo and CommonEventLogViewUtil. Approve and reject go through
 * isSmsValidation, which either opens SmsValidationDialog (whose onSuccess calls back into
 * commitData) or commits directly. The SmsValidation field is set only by a successful load. Each
 * successful submit, withdrawal or stamp sets RESULT_OK and finishes the screen.
 */
package com.yd.mgstar.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.CachetInfo;
import com.yd.mgstar.beans.EventDocumentLog;
import com.yd.mgstar.beans.EventLitigation;
import com.yd.mgstar.beans.EventLog;
import com.yd.mgstar.beans.FlowDocument;
import com.yd.mgstar.beans.PointAmount;
import com.yd.mgstar.ui.dialog.SmsValidationDialog;
import com.yd.mgstar.ui.util.AddCommonEventApplyInfo;
import com.yd.mgstar.ui.util.CommonEventLogViewUtil;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述：通用事项流程审批信息Activity
 */
@ContentView(R.layout.activity_common_event_apply_info)
public class CommonEventApplyInfoActivity extends BaseActivity implements SmsValidationDialog.OnSuccessListener {
    /**
     * Extras are read once in onCreate; getInt defaults the flag to 0, which matches none of the
     * FLAG_TYPE_* branches in commonLoadData, so no bottom panel is ever shown.
     */
    public static final String KEY_TYPE_FLAG = "KEY_TYPE_FLAG";//用于显示不同的流程申请类型，取值为FLAG_TYPE_*
    public static final String KEY_EVENT_ID = "KEY_EVENT_ID";//key为流程事项申请ID
    public static final String KEY_EVENT_NAME = "KEY_EVENT_NAME";//key为流程事项申请标题
    public static final String KEY_GROUP = "KEY_GROUP";//key为流程事项申请分组
    /**
     * Read with an empty-string default, so document_id is never null; when non-empty it forces
     * group "0" in the approval and stamp loads, and chapter() sends it as the id.
     */
    public static final String KEY_DOCUMENT_ID = "KEY_DOCUMENT_ID";//用于文书盖章审批

    /**
     * The flags are only compared for equality against the extra, so callers must pass these exact
     * constants.
     */
    public static final int FLAG_TYPE_EDIT = 875;//修改

    public static final int FLAG_TYPE_APPROVAL = 876;//审批
    public static final int FLAG_TYPE_CHAPTER = 877;//盖章

    /**
     * Decides which of editLl, approvalLl or chapterUseLl commonLoadData makes visible after a
     * successful load.
     */
    private int typeFlag = 0;//用与显示不同的流程申请类型，FLAG_TYPE_EDIT表示可编辑修改，FLAG_TYPE_APPROVAL表示可审批
    private String document_id;//用于文书盖章审批

    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;
    @ViewInject(R.id.contentView)
    private LinearLayout contentView;
    @ViewInject(R.id.bottomFl)
    private FrameLayout bottomFl;
    @ViewInject(R.id.applyHintTv)
    private TextView applyHintTv;//申请提示
    @ViewInject(R.id.editLl)
    private LinearLayout editLl;//编辑
    @ViewInject(R.id.approvalLl)
    private LinearLayout approvalLl;//审批控件
    @ViewInject(R.id.chapterUseLl)
    private LinearLayout chapterUseLl;//盖章控件
    @ViewInject(R.id.remarkTv)
    private TextView remarkTv;//申请说明
    @ViewInject(R.id.eventContentLl)
    private LinearLayout eventContentLl;

    /**
     * Sent as "events_id" when loading and as "id" when approving, rejecting or withdrawing.
     */
    private String events_id;
    /**
     * Sent as "type" by commitData and revokeApply, and checked against "3" and "29" to pick the
     * approval hint.
     */
    private String group;
    private String eventName;
    private CommonEventLogViewUtil commonEventLogViewUtil;
    /**
     * Holds the server's SmsValidation value; only "1" makes isSmsValidation open the SMS dialog,
     * so while it is still null (before the first successful load) approvals are committed without
     * a code.
     */
    private String SmsValidation;
    private AddCommonEventApplyInfo aceai;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reporting OK from the start means the caller sees RESULT_OK even when the user just
        // backs out.
        setResult(RESULT_OK);
        // getExtras() is dereferenced without a check, so the starting Intent must carry extras.
        typeFlag = getIntent().getExtras().getInt(KEY_TYPE_FLAG, 0);
        events_id = getIntent().getExtras().getString(KEY_EVENT_ID);
        group = getIntent().getExtras().getString(KEY_GROUP);
        document_id = getIntent().getExtras().getString(KEY_DOCUMENT_ID, "");
        eventName = getIntent().getExtras().getString(KEY_EVENT_NAME);
        // Only the approval mode gets the short title; edit, stamp and unknown flags all use the
        // "info" title.
        if (FLAG_TYPE_APPROVAL == typeFlag) {
            setTitle(eventName + "审批");
        } else {
            setTitle(eventName + "审批信息");
        }
        commonEventLogViewUtil = new CommonEventLogViewUtil(this, eventName, 1);
        // Builds the editable detail section inside eventContentLl; it is filled later by
        // setInfoView and used by the edit button.
        aceai=new AddCommonEventApplyInfo(this,eventContentLl);
        AppUtil.setColorSchemeResources(srl);
        // The activity itself is registered as the refresh listener, so a pull gesture goes
        // through the activity.
        srl.setOnRefreshListener(this);
        // Posting defers the first load until the layout is attached, so the spinner started by
        // setRefreshing(true) can actually appear.
        srl.post(new Runnable() {
            @Override
            public void run() {
                commonLoadData();
            }
        });
    }

    /**
     * Rejection needs a reason, so it opens the reason dialog instead of a plain confirmation.
     */
    @Event(R.id.approvalNoTv)
    private void approvalNoTvOnClick(View v) {
        showRejectApplyDialog();
    }

    /**
     * Approval is committed with status "2" and an empty memo once the user confirms.
     */
    @Event(R.id.approvalOkTv)
    private void approvalOkTvOnClick(View v) {
        AppUtil.showUserDialog(this, "提示", "确定审核通过吗？", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSmsValidation("2", "");
            }
        });

    }

    /**
     * Editing is delegated to the helper only after the user accepts that the approval flow
     * restarts.
     */
    @Event(R.id.editTv)
    private void editTvOnClick(View v) {
        AppUtil.showRedTextDialog(this, "", "修改后将会重新走审批流程确定要修改吗？", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aceai.editEvent();
            }
        });
    }

    /**
     * 撤回
     */
    @Event(R.id.revokeTv)
    private void revokeTvOnClick(View v) {
        AppUtil.showRedTextDialog(this, "", "撤回后本单将会消失，你确定要撤回吗？", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                revokeApply();
            }
        });
    }

    /**
     * 盖章按钮点击事件
     */
    @Event(R.id.chapterTv)
    private void chapterTvOnClick(View v) {
        AppUtil.showUserDialog(this, "提示", "确认盖章吗？", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chapter();
            }
        });
    }

    /**
     * Hides every panel before requesting, so a reload that fails leaves nothing stale on screen.
     */
    @Override
    public void commonLoadData() {
        srl.setRefreshing(true);

        bottomFl.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        applyHintTv.setVisibility(View.GONE);
        RequestParams params0 = new RequestParams("https://service.example/api/Work_EventsItemInfo.aspx?");
        params0.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params0.addBodyParameter("events_id", events_id);
        // Example: an approval with document_id "D1" sends group "0", one with no document and
        // group "3" sends "3", and edit mode always sends "0".
        if (FLAG_TYPE_APPROVAL == typeFlag || FLAG_TYPE_CHAPTER == typeFlag) {
            if (!TextUtils.isEmpty(document_id)) {
                params0.addBodyParameter("group", "0");
            } else {
                params0.addBodyParameter("group", group);
            }
        } else {
            params0.addBodyParameter("group", "0");
        }
        // Always sent, as an empty string when no document was passed.
        params0.addBodyParameter("document_id", document_id);
        x.http().get(params0, new StringCallback(this) {

            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject0 = new JSONObject(result);
                    // Anything other than success "1" shows the server's msg, or the default text
                    // when msg is absent.
                    if ("1".equals(jsonObject0.optString("success", ""))) {
                        JSONObject jsonObject = jsonObject0.getJSONObject("data");
                        // getString throws when a key is missing; the catch below then shows a
                        // toast and the content stays hidden.
                        SmsValidation = jsonObject.getString("SmsValidation");
                        remarkTv.setText(jsonObject.getString("Memo"));
                        if (FLAG_TYPE_APPROVAL == typeFlag) {
                            bottomFl.setVisibility(View.VISIBLE);
                            approvalLl.setVisibility(View.VISIBLE);
                            applyHintTv.setVisibility(View.VISIBLE);
                            editLl.setVisibility(View.GONE);
                            chapterUseLl.setVisibility(View.GONE);
                            // Groups "3" and "29" show a yellow document-stamp hint; every other
                            // group shows a red flow-application hint.
                            if ("3".equals(group) || "29".equals(group)) {
                                applyHintTv.setTextColor(ContextCompat.getColor(CommonEventApplyInfoActivity.this, R.color.bg_yellow_4));
                                applyHintTv.setText("文书盖章");
                            } else {
                                applyHintTv.setTextColor(ContextCompat.getColor(CommonEventApplyInfoActivity.this, R.color.bg_red_2));
                                applyHintTv.setText("流程申请");
                            }
                        } else if (FLAG_TYPE_EDIT == typeFlag) {
                            // In edit mode the panel appears only when the server reports IsEdit
                            // "1"; otherwise bottomFl stays hidden from the reset above.
                            if ("1".equals(jsonObject.getString("IsEdit"))) {
                                bottomFl.setVisibility(View.VISIBLE);
                                approvalLl.setVisibility(View.GONE);
                                chapterUseLl.setVisibility(View.GONE);
                                editLl.setVisibility(View.VISIBLE);
                            }
                        } else if (FLAG_TYPE_CHAPTER == typeFlag) {
                            bottomFl.setVisibility(View.VISIBLE);
                            approvalLl.setVisibility(View.GONE);
                            editLl.setVisibility(View.GONE);
                            chapterUseLl.setVisibility(View.VISIBLE);
                        }
                        Gson gson = new Gson();
                        // optString with a null default leaves the list null both when the key is
                        // missing and when it holds an empty string, and null is what setInfoView
                        // then receives.
                        String pointAmountList = jsonObject.optString("PointAmountList", null);
                        ArrayList<PointAmount> PointAmountList = null;
                        if (!TextUtils.isEmpty(pointAmountList)) {
                            PointAmountList = gson.fromJson(pointAmountList, new TypeToken<ArrayList<PointAmount>>() {
                            }.getType());
                        }
                        String eventsAmountList = jsonObject.optString("EventsAmountList", null);
                        ArrayList<Double> EventsAmountList = null;
                        if (!TextUtils.isEmpty(eventsAmountList)) {
                            // Only each item's Amount is kept; an item without Amount throws
                            // JSONException and aborts the whole load.
                            EventsAmountList = new ArrayList<>();
                            JSONArray jsonArray = new JSONArray(eventsAmountList);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                EventsAmountList.add(jsonObject1.getDouble("Amount"));
                            }
                        }
                        String eventsLitigationObjectList = jsonObject.optString("EventsLitigationObjectList", null);
                        ArrayList<EventLitigation> EventsLitigationObjectList1 = null;
                        ArrayList<EventLitigation> EventsLitigationObjectList2 = null;
                        // Items are split by Type: "1" goes to the first list and any other value,
                        // including null, to the second.
                        if (!TextUtils.isEmpty(eventsLitigationObjectList)) {
                            EventsLitigationObjectList1 = new ArrayList<>();
                            EventsLitigationObjectList2 = new ArrayList<>();
                            JSONArray jsonArray = new JSONArray(eventsLitigationObjectList);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                EventLitigation eventLitigation = gson.fromJson(jsonArray.getString(i), EventLitigation.class);
                                if ("1".equals(eventLitigation.getType())) {
                                    EventsLitigationObjectList1.add(eventLitigation);
                                } else {
                                    EventsLitigationObjectList2.add(eventLitigation);
                                }
                            }
                        }
                        String eventsDocumentList = jsonObject.optString("EventsDocumentList", null);
                        ArrayList<FlowDocument> list = null;
                        // Documents are built field by field; CachetList and PicList are required
                        // on every item, since getJSONArray throws when either is absent.
                        if (!TextUtils.isEmpty(eventsDocumentList)) {
                            list = new ArrayList<>();
                            JSONArray jsonArray = new JSONArray(eventsDocumentList);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                FlowDocument flowDocument = new FlowDocument();
                                flowDocument.setFlowDocumentID(jsonObject1.getString("FlowDocumentID"));
                                flowDocument.setFlowDocumentName(jsonObject1.getString("DocumentName"));
                                flowDocument.setIsUpload(jsonObject1.getString("IsUpload"));
                                flowDocument.setIsSeleted(jsonObject1.getString("IsSeleted"));
                                flowDocument.setMemo(jsonObject1.getString("Memo"));
                                JSONArray jsonArray0 = jsonObject1.getJSONArray("CachetList");
                                for (int j = 0; j < jsonArray0.length(); j++) {
                                    JSONObject jsonObject2 = jsonArray0.getJSONObject(j);

                                    CachetInfo cachetInfo = new CachetInfo(jsonObject2.getString("Type"),
                                            jsonObject2.getString("TypeName"),
                                            jsonObject2.getString("IsSeleted"));
                                    // Each cachet keeps its Type, TypeName and IsSeleted strings
                                    // in server order.
                                    flowDocument.getCachetList().add(cachetInfo);
                                }
                                JSONArray jsonArray1 = jsonObject1.getJSONArray("PicList");
                                for (int j = 0; j < jsonArray1.length(); j++) {
                                    JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                                    // Only the Name of each picture entry is stored.
                                    flowDocument.getPics().add(jsonObject2.getString("Name"));
                                }
                                list.add(flowDocument);
                            }
                        }
                        // Argument order must match setInfoView; Budget is read as an int while
                        // BudgetAmount and Amount are doubles.
                        aceai.setInfoView(jsonObject.getString("BudgetAdjustmentID"),jsonObject.getString("Memo"),events_id,jsonObject.getString("FlowEventID"),jsonObject.getString("FlowEventName")
                        ,jsonObject.getString("FlowBasisID"),jsonObject.getString("Description"),jsonObject.getString("Category")
                        ,jsonObject.getString("EventType"),jsonObject.getInt("Budget"),jsonObject.getDouble("BudgetAmount")
                        ,jsonObject.getDouble("Amount"),PointAmountList,EventsAmountList
                        ,EventsLitigationObjectList1,EventsLitigationObjectList2,list);

                        // The three log arrays are required keys and are parsed by Gson using the
                        // list types built here.
                        Type type = new TypeToken<ArrayList<EventLog>>() {
                        }.getType();
                        ArrayList<EventLog> li1=gson.fromJson(jsonObject.getString("EventsLogList1"), type);
                        ArrayList<EventLog> li2=gson.fromJson(jsonObject.getString("EventsLogList2"), type);
                        Type type0 = new TypeToken<ArrayList<EventDocumentLog>>() {
                        }.getType();
                        ArrayList<EventDocumentLog> li3=gson.fromJson(jsonObject.getString("DocumentLogList"), type0);
                        commonEventLogViewUtil.setViewData(
                                li1,
                                li2,
                                li3);
                        // The content is revealed only after every field has parsed, so any
                        // JSONException leaves it hidden.
                        contentView.setVisibility(View.VISIBLE);
                    } else {
                        toast(jsonObject0.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Reached on both the success and the failure paths of this callback, so the
                // spinner always stops.
                srl.setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                // Lets the base callback handle the expired session, then stops the spinner, which
                // the success path would otherwise do.
                super.onLoginInvalid();
                srl.setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures leave the panels hidden; the user can pull to retry.
                toast("数据加载失败，请检查您的网络连接是否正常！");
                srl.setRefreshing(false);
                LogUtil.e("onError", ex);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 2018 is forwarded to the caller before closing; other
        // results are ignored.
        if (resultCode == RESULT_OK && requestCode == 2018) {
            setResult(RESULT_OK);
            animFinish();
        }
    }

    /**
     * Custom reject dialog: the trimmed reason must be non-empty, otherwise a toast appears and
     * the dialog stays open for correction.
     */
    private void showRejectApplyDialog() {
        final Dialog dialog = new Dialog(CommonEventApplyInfoActivity.this, R.style.UserDialog);
        dialog.setContentView(R.layout.dialog_reject_apply);
        final EditText memoEt = dialog.findViewById(R.id.memoEt);
        dialog.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String memo = memoEt.getText().toString().trim();
                if (TextUtils.isEmpty(memo)) {
                    toast("请输入驳回理由！");
                } else {
                    dialog.dismiss();
                    // The dialog is dismissed before committing, so status "20" is submitted
                    // together with the typed reason.
                    isSmsValidation("20", memo);
                }
            }
        });
        dialog.findViewById(R.id.clearTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Back can cancel the dialog, but touching outside it cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 判断审批业务时是否要填写短信验证码
     */
    private void isSmsValidation(String status, String memo) {
        if ("1".equals(SmsValidation)) {
            new SmsValidationDialog(this, status, memo, this).show();
        } else {
            commitData(status, memo, "", "");
        }
    }

    /**
     * Sends the decision for events_id; tel and code are empty unless they came from
     * SmsValidationDialog.
     */
    public void commitData(String status, String memo, String tel, String code) {
        RequestParams params0 = new RequestParams("https://service.example/api/Work_Events_AuditorStatus.aspx?");
        params0.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params0.addBodyParameter("id", events_id);
        params0.addBodyParameter("type", group);
        params0.addBodyParameter("document_id", document_id);
        params0.addBodyParameter("status", status);
        params0.addBodyParameter("tel", tel);
        params0.addBodyParameter("code", code);
        // The memo parameter is added only for rejection, so an approval never sends one.
        if ("20".equals(status)) {
            params0.addBodyParameter("memo", memo);
        }
        // The request handle is passed to the progress dialog, and both callbacks dismiss it;
        // success sets RESULT_OK and closes the screen.
        showProgressDialog("正在提交数据...", null, x.http().get(params0, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("1".equals(jsonObject.optString("success", ""))) {
                        toast("提交成功！");
                        setResult(RESULT_OK);
                        animFinish();
                    } else {
                        // A refused submit keeps the screen open so the user can retry.
                        toast(jsonObject.optString("msg", "数据提交失败，请重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据提交失败，请重试！");
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据提交失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        }));
    }

    /**
     * Withdraws the application identified by group and events_id; on success the caller receives
     * RESULT_OK and this screen closes.
     */
    public void revokeApply() {
        RequestParams params0 = new RequestParams("https://service.example/api/Work_EventDelete.aspx?");
        params0.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params0.addBodyParameter("type", group);
        params0.addBodyParameter("id", events_id);
        showProgressDialog("正在提交数据...", null, x.http().get(params0, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("1".equals(jsonObject.optString("success", ""))) {
                        toast("撤回成功！");
                        setResult(RESULT_OK);
                        animFinish();
                    } else {
                        toast(jsonObject.optString("msg", "数据提交失败，请重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据提交失败，请重试！");
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据提交失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        }));
    }

    /**
     * Callback from SmsValidationDialog: forwards the original status and memo together with the
     * phone and code the user entered.
     */
    @Override
    public void onSuccess(String status, String memo, String tel, String code) {
        commitData(status, memo, tel, code);
    }

    /**
     * Submits the stamp for document_id rather than events_id, always with type "2"; it finishes
     * the screen on success like the other submits.
     */
    public void chapter() {
        RequestParams params0 = new RequestParams("https://service.example/api/Work_CachetUse_AuditorStatus.aspx?");
        params0.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params0.addBodyParameter("type", "2");
        params0.addBodyParameter("id", document_id);
        showProgressDialog("正在提交数据...", null, x.http().get(params0, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("1".equals(jsonObject.optString("success", ""))) {
                        toast("提交成功！");
                        setResult(RESULT_OK);
                        animFinish();
                    } else {
                        toast(jsonObject.optString("msg", "数据提交失败，请重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据提交失败，请重试！");
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据提交失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        }));
    }
}
