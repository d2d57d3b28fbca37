/*
 * Shows one expense event's details and lets the user approve, reject, edit or revoke it. onCreate
 * reads the mode, event id, group and name from the intent extras. commonLoadData then fetches the
 * event, fills the remark and pay type, and parses point amounts, litigation entries, credentials
 * and logs for AddCommonEventExpenseInfo and LogViewUtil. The SmsValidation flag from that load
 * decides the submit path: approve and reject go either through SmsValidationDialog, whose
 * onSuccess callback reaches commitData, or straight to commitData. A successful submission or
 * revoke finishes the activity with RESULT_OK.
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
import com.yd.mgstar.beans.EventLitigation;
import com.yd.mgstar.beans.EventLog;
import com.yd.mgstar.beans.FlowBillCredentials;
import com.yd.mgstar.beans.PointAmount;
import com.yd.mgstar.ui.dialog.SmsValidationDialog;
import com.yd.mgstar.ui.util.AddCommonEventExpenseInfo;
import com.yd.mgstar.ui.util.LogViewUtil;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 一般审批流程
 */
@ContentView(R.layout.activity_common_event_expense_info)
public class CommonEventExpenseInfoActivity extends BaseActivity implements
        SmsValidationDialog.OnSuccessListener {

    /**
     * Draws the event's log list into the page; it is built in onCreate with the event name and
     * filled by commonLoadData.
     */
    private LogViewUtil logViewUtil;

    /**
     * Builds the event detail rows inside eventContentLl and handles the edit action; setInfoView
     * fills it after each successful load.
     */
    private AddCommonEventExpenseInfo aceei;

    @ViewInject(R.id.eventContentLl)
    private LinearLayout eventContentLl;

    @ViewInject(R.id.contentView)
    private LinearLayout contentView;

    //待审批底部view
    @ViewInject(R.id.bottomFl)
    private FrameLayout bottomFl;
    //审批底部View
    @ViewInject(R.id.approvalLl)
    private LinearLayout approvalLl;
    //撤回 编辑 底部View
    @ViewInject(R.id.editLl)
    private LinearLayout editLl;

    @ViewInject(R.id.applyHintTv)
    private TextView applyHintTv;

    @ViewInject(R.id.remarkTv)
    private TextView remarkTv;

    @ViewInject(R.id.moneyTypeTv)
    private TextView moneyTypeTv;

    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;

    /**
     * Mode values passed under KEY_TYPE_FLAG. Edit mode shows the revoke/edit bar only when the
     * server marks the event editable, while approval mode always shows the approve/reject bar.
     */
    public static final int FLAG_TYPE_EDIT = 875;//编辑 默认
    public static final int FLAG_TYPE_APPROVAL = 876;//审批

    /**
     * Stays 0 when the extra is absent, which matches neither mode: the title gets the info suffix
     * and the bottom bar is never shown.
     */
    private int typeFlag = 0;

    public static final String KEY_TYPE_FLAG = "KEY_TYPE_FLAG";
    public static final String KEY_EVENT_ID = "KEY_EVENT_ID";

    /**
     * Sent as events_id when loading and as id when submitting or revoking.
     */
    private String events_id;

    public static final String KEY_EVENT_NAME = "KEY_EVENT_NAME";

    private String eventName;

    public static final String KEY_GROUP = "KEY_GROUP";

    /**
     * Sent as the type parameter to both the audit request and the delete request.
     */
    private String group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set up front so the caller receives RESULT_OK however the screen closes, including the
        // back key; no path here sets any other result.
        setResult(RESULT_OK);

        // getExtras() must be non-null, so the starting intent has to carry extras.
        typeFlag = getIntent().getExtras().getInt(KEY_TYPE_FLAG, 0);

        events_id = getIntent().getExtras().getString(KEY_EVENT_ID);

        group = getIntent().getExtras().getString(KEY_GROUP);

        eventName = getIntent().getExtras().getString(KEY_EVENT_NAME);

        // Example: with eventName X, approval mode gives the title X审批 plus a visible blue 付款申请
        // hint, while any other flag gives X审批信息 and leaves the hint as the layout defines it.
        if (FLAG_TYPE_APPROVAL == typeFlag) {
            setTitle(eventName + "审批");
            applyHintTv.setVisibility(View.VISIBLE);
            applyHintTv.setTextColor(ContextCompat.getColor(this, R.color.bg_blue_9));
            applyHintTv.setText("付款申请");
        } else {
            setTitle(eventName + "审批信息");
        }

        logViewUtil = new LogViewUtil(this, eventName, 0);

        aceei = new AddCommonEventExpenseInfo(this, eventContentLl);

        AppUtil.setColorSchemeResources(srl);

        // Registers this activity as the pull-to-refresh listener.
        srl.setOnRefreshListener(this);

        // Posted rather than called directly, so the first load, which turns on the refresh
        // spinner, runs after the layout has been attached.
        srl.post(new Runnable() {
            @Override
            public void run() {
                commonLoadData();
            }
        });
    }

    //不同意
    @Event(R.id.approvalNoTv)
    private void approvalNoTvOnClick(View view) {
        // The reject dialog asks for a reason and then sends status 20 with it.
        showRejectApplyDialog();
    }

    //同意
    @Event(R.id.approvalOkTv)
    private void approvalOkTvOnClick(View view) {
        AppUtil.showUserDialog(this,
                "提示",
                "确定审核通过吗？",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Approval sends status 2 with an empty memo, and commitData does not
                        // forward a memo for this status.
                        isSmsValidation("2", "");
                    }
                });
    }

    //修改
    @Event(R.id.editTv)
    private void editTvOnClick(View view) {
        AppUtil.showRedTextDialog(this,
                "",
                "修改后将会重新走审批流程" +
                        "确定要修改吗？",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Editing is delegated to AddCommonEventExpenseInfo, which holds the data
                        // from the last load.
                        aceei.editEvent();
                    }
                });
    }

    //撤回
    @Event(R.id.revokeTv)
    private void revokeTvOnClick(View view) {
        AppUtil.showRedTextDialog(this,
                "",
                "撤回后本单将会消失，你确定要撤回吗？",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        revokeApply();
                    }
                });
    }

    @Override
    public void commonLoadData() {

        // The spinner goes on and both the bottom bar and the content are hidden, so stale buttons
        // and data are not shown during a reload; each callback below turns the spinner off.
        srl.setRefreshing(true);

        bottomFl.setVisibility(View.GONE);

        contentView.setVisibility(View.GONE);

        RequestParams params = new RequestParams("https://api.example/API/Work_EventsPayItemInfo.aspx?");

        // Requires a logged-in user in MyApplication; the token authenticates every request in
        // this activity.
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());

        params.addBodyParameter("events_id", events_id);

        x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    String success = jsonObject.optString("success", "");
                    if ("1".equals(success)) {
                        jsonObject = jsonObject.getJSONObject("data");

                        // Kept for isSmsValidation. Until a load succeeds it is null, so approve
                        // or reject would submit without the SMS step.
                        SmsValidation = jsonObject.getString("SmsValidation");

                        String memo = jsonObject.getString("Memo");
                        remarkTv.setText(memo);

                        // Example: PayType 1 shows 借支, 2 shows 付款, and any other value, including
                        // an empty one, shows 报销.
                        String payType = jsonObject.getString("PayType");
                        if ("1".equals(payType)) {
                            moneyTypeTv.setText("借支");
                        } else if ("2".equals(payType)) {
                            moneyTypeTv.setText("付款");
                        } else {
                            moneyTypeTv.setText("报销");
                        }

                        // The bars are turned on only here. Because commonLoadData hides bottomFl
                        // first, a reload in edit mode that returns an IsEdit other than 1 leaves
                        // the bar hidden.
                        if (FLAG_TYPE_APPROVAL == typeFlag) {
                            bottomFl.setVisibility(View.VISIBLE);
                            approvalLl.setVisibility(View.VISIBLE);
                            editLl.setVisibility(View.GONE);
                        } else if (FLAG_TYPE_EDIT == typeFlag &&
                                "1".equals(jsonObject.getString("IsEdit"))) {
                            bottomFl.setVisibility(View.VISIBLE);
                            approvalLl.setVisibility(View.GONE);
                            editLl.setVisibility(View.VISIBLE);
                        }

                        Gson gson = new Gson();
                        ArrayList<PointAmount> pointAmountList = null;
                        // Point amounts are parsed only for Category 2; otherwise null goes to
                        // setInfoView.
                        if ("2".equals(jsonObject.getString("Category"))) {
                            Type pointAmountType = new TypeToken<ArrayList<PointAmount>>() {
                            }.getType();
                            pointAmountList = gson.fromJson(jsonObject.getString("PointAmountList"), pointAmountType);
                        }

                        ArrayList<EventLitigation> litigationFs = null;
                        ArrayList<EventLitigation> litigationSs = null;
                        if ("2" .equals(jsonObject.getString("EventType"))) { //判断是否为诉讼事项
                            //解析诉讼相关信息
                            String litigationStr = jsonObject.optString("EventsLitigationObjectList", null);
                            if (!TextUtils.isEmpty(litigationStr)) {
                                litigationFs = new ArrayList<EventLitigation>();
                                litigationSs = new ArrayList<EventLitigation>();
                                JSONArray array = new JSONArray(litigationStr);
                                for (int i = 0;i < array.length();i++) {
                                    // Each array element is read back as a JSON string and parsed
                                    // by Gson into an EventLitigation.
                                    EventLitigation litigation = gson.fromJson(array.getString(i), EventLitigation.class);
                                    // Entries with Type 1 go to the first list, and every other
                                    // type, including a missing one, goes to the second.
                                    if ("1".equals(litigation.getType())) {
                                        litigationFs.add(litigation);
                                    } else {
                                        litigationSs.add(litigation);
                                    }
                                }
                            }
                        }

                        ArrayList<FlowBillCredentials> credentials = null;
                        // Same null-or-empty rule as for litigation: a missing or empty
                        // credentials value leaves the list null.
                        String credentialsStr = jsonObject.optString("EventsCredentialsList", null);
                        if (!TextUtils.isEmpty(credentialsStr)) {
                            //凭证不为空
                            credentials = new ArrayList<FlowBillCredentials>();
                            JSONArray array = new JSONArray(credentialsStr);
                            for (int i = 0;i < array.length();i++) {
                                JSONObject object = array.getJSONObject(i);
                                FlowBillCredentials credential = new FlowBillCredentials();
                                credential.setBillCredentialsID(object.getString("BillCredentialsID"));
                                credential.setBillCredentialsName(object.getString("CredentialsName"));
                                // PicList is required for every credential, and only each
                                // picture's Name is kept.
                                JSONArray picArray = object.getJSONArray("PicList");
                                for (int j = 0; j < picArray.length();j++) {
                                    credential.getPics().add(picArray.getJSONObject(j).getString("Name"));
                                }
                                credentials.add(credential);
                            }
                        }

                        // getString, getInt and getDouble throw JSONException on a missing key, so
                        // any absent field here or above ends in the catch. The content stays
                        // hidden and a toast shows, but views set earlier, such as the remark,
                        // keep their new text.
                        aceei.setInfoView(jsonObject.getString("BudgetAdjustmentID"),
                                memo,
                                events_id,
                                jsonObject.getString("EventID"),
                                jsonObject.getString("FlowEventID"),
                                jsonObject.getString("FlowEventName"),
                                jsonObject.getString("FlowBasisID"),
                                jsonObject.getDouble("Amount"),
                                jsonObject.getString("PayType"),
                                jsonObject.getString("Payee"),
                                jsonObject.getString("BankNumber"),
                                jsonObject.getString("Description"),
                                jsonObject.getString("Category"),
                                jsonObject.getString("EventType"),
                                jsonObject.getInt("Budget"),
                                jsonObject.getDouble("BudgetAmount"),
                                pointAmountList,
                                litigationFs,
                                litigationSs,
                                credentials);

                        Type type = new TypeToken<ArrayList<EventLog>>() {
                        }.getType();
                        // EventsLogList is required, and Gson turns it into the entries
                        // LogViewUtil draws.
                        ArrayList<EventLog> eventLogs = gson.fromJson(jsonObject.getString("EventsLogList"), type);
                        logViewUtil.setViewData(eventLogs);

                        // Shown only after every field has parsed, so a failed load leaves the
                        // page hidden.
                        contentView.setVisibility(View.VISIBLE);

                    } else {
                        toast(jsonObject.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }

                // Reached after both the success branch and the failure branch, because the catch
                // does not return.
                srl.setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                // StringCallback handles the expired login itself, so only the spinner is cleared
                // here.
                super.onLoginInvalid();

                srl.setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure only stops the spinner; the content and bottom bar stay hidden
                // until a refresh succeeds.
                toast("数据加载失败，请检查您的网络连接是否正常！");

                srl.setRefreshing(false);

                LogUtil.e("onError", ex);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from the screen started with request code 2018 also closes this one with
        // RESULT_OK; any other result is ignored.
        if (RESULT_OK == resultCode
                && 2018 == requestCode) {
            setResult(RESULT_OK);
            animFinish();
        }
    }

    /**
     * The last reject dialog shown, kept so a successful submission can dismiss it; it stays null
     * when only approval was used.
     */
    private Dialog rejectDialog;

    private void showRejectApplyDialog() {

        final Dialog dialog = new Dialog(this, R.style.UserDialog);
        rejectDialog = dialog;
        dialog.setContentView(R.layout.dialog_reject_apply);

        final EditText memoEt = (EditText) dialog.findViewById(R.id.memoEt);

        View ok = dialog.findViewById(R.id.okTv);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String memo = memoEt.getText().toString().trim();

                // A blank or whitespace-only reason is refused, and the dialog stays open.
                if (TextUtils.isEmpty(memo)) {
                    toast("请输入驳回理由！");
                    return;
                }

                isSmsValidation("20", memo);
            }
        });

        View clear = dialog.findViewById(R.id.clearTv);

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The back key dismisses the dialog but a touch outside it does not, so a stray tap does
        // not lose a typed reason.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }

    /**
     * A value of 1 from the last load means submissions need SMS verification.
     */
    private String SmsValidation;

    /**
     * Without verification, tel and code go out empty. With it, SmsValidationDialog collects them
     * and reports back through onSuccess, which ends in commitData.
     */
    private void isSmsValidation(final String status, final String memo) {

        if ("1".equals(SmsValidation)) {
            new SmsValidationDialog(this, status, memo, CommonEventExpenseInfoActivity.this).show();
        } else {
            commitData(status, memo, "", "");
        }
    }

    public void commitData(String status, String memo, String tel, String code) {
        RequestParams params = new RequestParams("https://api.example/API/Work_Events_AuditorStatus.aspx?");

        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());

        params.addBodyParameter("id", events_id);

        params.addBodyParameter("type", group);

        params.addBodyParameter("status", status);

        params.addBodyParameter("tel", tel);

        params.addBodyParameter("code", code);

        // The reason is sent only for status 20, the reject path.
        if ("20".equals(status)) {
            params.addBodyParameter("memo", memo);
        }

        // The request starts first so its Cancelable can be handed to the progress dialog, which
        // lets the user cancel the submission.
        Callback.Cancelable cancelable = x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    String success = jsonObject.optString("success", "");
                    if ("1".equals(success)) {
                        toast("提交成功！");
                        // Closes the reject dialog if one was opened, before the activity finishes
                        // with RESULT_OK.
                        if (rejectDialog != null) {
                            rejectDialog.dismiss();
                        }
                        setResult(RESULT_OK);
                        animFinish();
                    } else {
                        toast(jsonObject.optString("msg", "数据提交失败，请重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据提交失败，请重试！");
                }

                // The progress dialog is dismissed on every path, including parse failures.
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据提交失败，请检查您的网络连接是否正常！");

                dismissProgressDialog();

                LogUtil.e("onError", ex);

            }
        });

        showProgressDialog("正在提交数据...", null, cancelable);
    }

    /**
     * Deletes the event on the server, identified by group and events_id. Success finishes with
     * RESULT_OK, and failure keeps the screen open with a toast.
     */
    public void revokeApply() {

        RequestParams params = new RequestParams("https://api.example/API/Work_EventDelete.aspx?");

        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());

        params.addBodyParameter("type", group);

        params.addBodyParameter("id", events_id);


        Callback.Cancelable cancelable = x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    String success = jsonObject.optString("success", "");
                    if ("1".equals(success)) {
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
        });

        // As in commitData, the Cancelable ties the running request to the progress dialog.
        showProgressDialog("正在提交数据...", null, cancelable);
    }

    /**
     * Forwards the status, memo, phone and code from SmsValidationDialog to commitData.
     */
    @Override
    public void onSuccess(String status, String memo, String tel, String code) {
        commitData(status, memo, tel, code);
    }
}
