/*
 * Shows one reimbursement record of a flow event, fetched from the server by its event id, and
 * lets the user act on it according to the open mode passed in the intent: approve or reject, edit
 * or revoke, or confirm or reject payment. onCreate reads the intent extras and posts the first
 * commonLoadData call. A successful load fills the shared fields ri, money, moneyType, fullName,
 * bankNumber, SmsValidation and FlowEventName, then picks which bottom panel to show. The button
 * handlers read those fields and send one of three submit requests: the audit status request
 * (commitData, optionally after an SMS check), the payment request, or the revoke request. Each
 * closes the screen with RESULT_OK on success, so every action depends on a load having succeeded
 * first.
 */
package com.yd.mgstar.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.EvectionNature;
import com.yd.mgstar.beans.EventLog;
import com.yd.mgstar.beans.FlowBillCredentials;
import com.yd.mgstar.beans.PointAmount;
import com.yd.mgstar.beans.ReimbursementItem;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.PicProviewGvAdapter;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.ui.dialog.SmsValidationDialog;
import com.yd.mgstar.ui.util.LogViewUtil;
import com.yd.mgstar.ui.view.MyGridView;
import com.yd.mgstar.ui.view.MyListView;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.SelItemUtil;
import com.yd.mgstar.util.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

// 通用流程审批信息
@ContentView(R.layout.activity_common_event_reim_info)
public class CommonEventReimInfoActivity extends BaseActivity implements SmsValidationDialog.OnSuccessListener {

    /**
     * Intent extra keys read in onCreate; KEY_EVENT_ID, KEY_GROUP and KEY_EVENT_NAME are also
     * reused when opening CommonEventApplyInfoActivity.
     */
    public static final String KEY_EVENT_ID = "KEY_EVENT_ID";
    public static final String KEY_TYPE_FLAG = "KEY_TYPE_FLAG";
    public static final String KEY_GROUP = "KEY_GROUP";
    public static final String KEY_EVENT_NAME = "KEY_EVENT_NAME";

    /**
     * 审批流程单页面打开类型标志
     */
    private int typeFlag = 0;

    /**
     * 编辑类型：编辑申请单
     */
    public static final int FLAG_TYPE_EDIT = 875;

    /**
     * 审批类型：需要审核
     */
    public static final int FLAG_TYPE_APPROVAL = 876;

    /**
     * 付款审批类型：付款审核
     */
    public static final int FLAG_TYPE_PAYMENT = 877;

    /**
     * The activity itself is registered as this layout's refresh listener, and the spinner is
     * turned on and off around every load.
     */
    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;

    /**
     * Only made visible in approval mode, where it is coloured blue and shows a fixed
     * payment-approval label.
     */
    @ViewInject(R.id.applyHintTv)
    private TextView applyHintTv;

    /**
     * Hidden at the start of every load and only shown again after a response has been fully
     * parsed, so a failed load leaves it hidden.
     */
    @ViewInject(R.id.contentView)
    private LinearLayout contentView;

    /**
     * Per-point section, kept only when the record's Category is "2"; otherwise it is hidden and
     * moneyLl is used instead.
     */
    @ViewInject(R.id.pointAmountLl)
    private LinearLayout pointAmountLl;

    @ViewInject(R.id.pointAmountLv)
    private MyListView pointAmountLv;

    /**
     * Single-amount section, hidden when Category is "2".
     */
    @ViewInject(R.id.moneyLl)
    private LinearLayout moneyLl;

    /**
     * Lists the credential groups with their pictures through BillCredentialsLvAdapter.
     */
    @ViewInject(R.id.docLv)
    private MyListView docLv;

    /**
     * Shows the requested total from Amount_Events, formatted as money.
     */
    @ViewInject(R.id.amountTv)
    private TextView amountTv;

    /**
     * Shows the remaining amount from Amount1.
     */
    @ViewInject(R.id.amountTv1)
    private TextView amountTv1;

    /**
     * Pay type name, taken from moneyTypes by the server's 1-based PayType.
     */
    @ViewInject(R.id.moneyTypeTv)
    private TextView moneyTypeTv;

    @ViewInject(R.id.moneyUserTv)
    private TextView moneyUserTv;

    @ViewInject(R.id.moneyAccountTv)
    private TextView moneyAccountTv;

    /**
     * Receives String.valueOf(money) unformatted, unlike the other amount views, so 150.5 shows as
     * "150.5".
     */
    @ViewInject(R.id.moneyTv)
    private TextView moneyTv;


    // 底部布局容器
    @ViewInject(R.id.bottomFl)
    private FrameLayout bottomFl;

    // 编辑布局
    @ViewInject(R.id.editLl)
    private LinearLayout editLl;

    // 审批布局
    @ViewInject(R.id.approvalLl)
    private LinearLayout approvalLl;

    // 付款布局
    @ViewInject(R.id.paymentLl)
    private LinearLayout paymentLl;

    /**
     * Renders the EventsLogList history parsed during each load.
     */
    private LogViewUtil logViewUtil;

    /**
     * Pay type list from SelItemUtil; index i holds the type whose PayType code is i + 1.
     */
    private ArrayList<EvectionNature> moneyTypes;

    /**
     * Sent as the record id in the load, revoke, audit and payment requests.
     */
    private String events_id;
    /**
     * Sent only by commitData, as its "type" parameter.
     */
    private String group;

    /**
     * Rebuilt on every successful load and null before the first one; the toolbar button and the
     * edit button both read it.
     */
    private ReimbursementItem ri;
    /**
     * Sum of the point amounts when Category is "2", otherwise the server's Amount; the point
     * list's total row also reads it.
     */
    private double money;
    /**
     * Together with fullName and bankNumber, forwarded unchanged to the edit screen so it starts
     * from the loaded payee data.
     */
    private EvectionNature moneyType;
    private String fullName;
    private String bankNumber;

    /**
     * Used in both titles, as ri's type and by LogViewUtil.
     */
    private String eventName;

    /**
     * "1" means a decision must pass SmsValidationDialog before it is submitted; any other value
     * submits at once.
     */
    private String SmsValidation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before anything else, so leaving by the back key still reports RESULT_OK; every
        // later setResult also passes RESULT_OK.
        setResult(RESULT_OK);

        // getExtras() must not be null here. A missing type flag gives 0, which matches none of
        // the three modes, so no bottom panel is ever shown.
        typeFlag = getIntent().getExtras().getInt(KEY_TYPE_FLAG, 0);

        events_id = getIntent().getExtras().getString(KEY_EVENT_ID);

        group = getIntent().getExtras().getString(KEY_GROUP);

        eventName = getIntent().getExtras().getString(KEY_EVENT_NAME);

        // Only approval mode gets the "审批" title and the hint label; edit, payment and unknown
        // modes share the "审批信息" title.
        if (FLAG_TYPE_APPROVAL == typeFlag) {
            setTitle(eventName + "审批");

            applyHintTv.setVisibility(View.VISIBLE);
            applyHintTv.setTextColor(ContextCompat.getColor(this, R.color.bg_blue_9));
            applyHintTv.setText("付款审批");
        } else {
            setTitle(eventName + "审批信息");
        }


        // The toolbar button stays disabled until a load succeeds with an EventID other than "0".
        setToolsTvText("查看申请单");
        setToolsTvOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the linked application with ri's EventID, a fixed group "0", an empty
                // document id and the loaded FlowEventName; request code 2018 is shared with the
                // edit screen, so onActivityResult treats both the same.
                Intent intent = new Intent(CommonEventReimInfoActivity.this, CommonEventApplyInfoActivity.class);
                intent.putExtra(KEY_EVENT_ID, ri.getID());
                intent.putExtra(KEY_GROUP, "0");
                intent.putExtra("KEY_DOCUMENT_ID", "");
                intent.putExtra(KEY_EVENT_NAME, FlowEventName);
                animStartActivityForResult(intent, 2018);
            }
        });


        logViewUtil = new LogViewUtil(this, eventName, 0);

        // Must be ready before the first load, which indexes into it by PayType.
        moneyTypes = SelItemUtil.getMoneyType();

        pointAmountLv.setFocusable(false);
        docLv.setFocusable(false);

        AppUtil.setColorSchemeResources(srl);
        srl.setOnRefreshListener(this);
        // Posting runs the first load after the current layout pass instead of inside onCreate, so
        // setRefreshing(true) can show the spinner.
        srl.post(new Runnable() {
            @Override
            public void run() {
                commonLoadData();
            }
        });
    }

    /**
     * A reject decision goes through the reason dialog, which requires a non-blank reason and then
     * submits status "20".
     */
    @Event(R.id.approvalNoTv)
    private void approvalNoTvOnClick(View v) {
        showRejectApplyDialog();
    }

    /**
     * After the confirmation dialog, approval is submitted as status "2" with an empty memo,
     * through the SMS check when the server asks for one.
     */
    @Event(R.id.approvalOkTv)
    private void approvalOkTvOnClick(View v) {
        AppUtil.showUserDialog(this, "提示", "确定审核通过吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSmsValidation("2", "");
            }
        });
    }

    /**
     * After the warning, opens the apply screen pre-filled with the loaded record; a RESULT_OK
     * from it under code 2018 closes this screen too.
     */
    @Event(R.id.editTv)
    private void editTvOnClick(View v) {
        AppUtil.showRedTextDialog(this, "", "修改后将会重新走审批流程确定要修改吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 编辑 申请
                Intent intent = new Intent(CommonEventReimInfoActivity.this, CommonEventReimApplyActivity.class);
                intent.putExtra("ri", ri);
                intent.putExtra("moneyType", moneyType);
                intent.putExtra("money", money);
                intent.putExtra("fullName", fullName);
                intent.putExtra("bankNumber", bankNumber);
                animStartActivityForResult(intent, 2018);

            }
        });
    }

    /**
     * After the warning, revokeApply deletes the record on the server and closes the screen on
     * success.
     */
    @Event(R.id.revokeTv)
    private void revokeTvOnClick(View v) {
        AppUtil.showRedTextDialog(this, "", "撤回后本单将会消失，你确定要撤回吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revokeApply();
            }
        });
    }


    /**
     * Payment confirmation sends status "2" with a null memo; payment adds a memo only for status
     * "20", so the null is never sent.
     */
    @Event(R.id.paymentTv)
    private void paymentTvOnClick(View v) {
        // 付款
        AppUtil.showUserDialog(this, "提示", "确认付款吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payment("2", null);
            }
        });

    }

    /**
     * Payment rejection uses its own reason dialog, which submits through payment with status "20"
     * and no SMS step.
     */
    @Event(R.id.noTv)
    private void noTvOnClick(View v) {
        // 驳回
        paymentNoDialog();
    }


    /**
     * Shows "--" until a load sets it from FlowEventName; the toolbar button passes it to the
     * application screen.
     */
    private String FlowEventName = "--";

    /**
     * Hides the content and the bottom panel, disables the toolbar button, then requests the
     * record. On success it rebuilds ri and the related fields and fills every view, then shows
     * one panel. Any field read with getString, getDouble or getInt that is missing makes the
     * parse throw JSONException; that is caught with a toast, and the content stays hidden.
     */
    @Override
    public void commonLoadData() {
        // 申请信息加载
        srl.setRefreshing(true);
        bottomFl.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        setToolsTvEnabled(false);
        RequestParams params = new RequestParams("https://app.example/api/Work_EventsPayItemInfo.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("events_id", events_id);

        x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if ("1".equals(object.optString("success", ""))) {
                        JSONObject jsonObject = object.getJSONObject("data");

                        SmsValidation = jsonObject.getString("SmsValidation");

                        // ReimID comes from the response's ID and ri's ID from EventID; the group
                        // is fixed at "2" for this screen.
                        ri = new ReimbursementItem();
                        ri.setReimID(jsonObject.getString("ID"));
                        ri.setID(jsonObject.getString("EventID"));
                        ri.setGroup("2");
                        ri.setType(eventName);
                        ri.setFlowEventID(jsonObject.getString("FlowEventID"));
                        ri.setBudgetAdjustmentID(jsonObject.getString("BudgetAdjustmentID"));
                        ri.setFlowBasisID(jsonObject.getString("FlowBasisID"));
                        ri.setEventsType(jsonObject.getString("Category"));
                        ri.setAmount(jsonObject.getDouble("Amount_Events"));
                        ri.setAmount1(jsonObject.getDouble("Amount1"));
                        ri.setAmount2(jsonObject.getDouble("Amount2"));

                        FlowEventName = jsonObject.getString("FlowEventName");

                        // PayType is 1-based, so PayType 1 selects moneyTypes.get(0) and PayType 3
                        // selects moneyTypes.get(2).
                        moneyType = moneyTypes.get(jsonObject.getInt("PayType") - 1);
                        fullName = jsonObject.optString("Payee", "");
                        bankNumber =jsonObject.optString("BankNumber", "");

                        // 类别为 2 时按点位汇总金额
                        if ("2".equals(ri.getEventsType())) {
                            // Reset before summing so that a refresh does not add onto the
                            // previous total; points with Amount 100.5 and 50 give money 150.5.
                            money = 0;
                            ArrayList<PointAmount> eventsPointAmountList = new ArrayList<>();
                            JSONArray eventsPointAmountArray = jsonObject.getJSONArray("PointAmountList");
                            for (int i = 0; i < eventsPointAmountArray.length(); i++) {
                                PointAmount pa = new PointAmount();
                                pa.setPointNO(eventsPointAmountArray.getJSONObject(i).getString("PointNO"));
                                pa.setPointName(eventsPointAmountArray.getJSONObject(i).getString("PointName"));
                                pa.setAmount(eventsPointAmountArray.getJSONObject(i).getDouble("Amount"));
                                pa.setEventsAmount(eventsPointAmountArray.getJSONObject(i).getDouble("EventsAmount"));
                                money += pa.getAmount();
                                eventsPointAmountList.add(pa);
                            }
                            ri.setEventsPointAmountList(eventsPointAmountList);
                        } else {
                            money = jsonObject.getDouble("Amount");
                        }

                        // Read as text and parsed again, so both a nested array and a string
                        // holding array text are accepted; a JSON null, a missing key or an empty
                        // string leaves the credential list empty.
                        String jsonArr = jsonObject.isNull("EventsCredentialsList") ? null : jsonObject.optString("EventsCredentialsList", null);
                        ArrayList<FlowBillCredentials> filteredCredentials = new ArrayList<>();
                        if (!TextUtils.isEmpty(jsonArr)) {
                            JSONArray eventsCredentialsArray = new JSONArray(jsonArr);
                            for (int i = 0; i < eventsCredentialsArray.length(); i++) {
                                JSONObject eventsCredentials = eventsCredentialsArray.getJSONObject(i);
                                FlowBillCredentials credentials = new FlowBillCredentials();
                                credentials.setBillCredentialsID(eventsCredentials.getString("BillCredentialsID"));
                                credentials.setBillCredentialsName(eventsCredentials.getString("CredentialsName"));
                                // Each picture's Name is appended to the credential's own
                                // getPics() list, which the adapter later shows and passes to the
                                // preview screen.
                                JSONArray pics = eventsCredentials.getJSONArray("PicList");
                                for (int j = 0; j < pics.length(); j++) {
                                    credentials.getPics().add(pics.getJSONObject(j).getString("Name"));
                                }
                                filteredCredentials.add(credentials);
                            }
                        }
                        ri.setFlowBillCredentialsList(filteredCredentials);


                        // These views are set the same way for both categories; only the money
                        // area below depends on Category.
                        amountTv.setText("申请金额：¥" + AppUtil.getMoneyFormated(null, ri.getAmount()));
                        amountTv1.setText("剩余申请金额：¥" + AppUtil.getMoneyFormated(null, ri.getAmount1()));
                        moneyTypeTv.setText(moneyType.getName());
                        moneyUserTv.setText(fullName);
                        moneyAccountTv.setText(bankNumber);


                        // Category "2" shows the per-point list and hides the single amount; any
                        // other category hides the point section and shows money as plain text.
                        if ("2".equals(ri.getEventsType())) {
                            moneyLl.setVisibility(View.GONE);
                            if (ri.getEventsPointAmountList() != null) {
                                pointAmountLv.setAdapter(new PointAmountLvAdapter(CommonEventReimInfoActivity.this, ri.getEventsPointAmountList()));
                            }
                        } else {
                            pointAmountLl.setVisibility(View.GONE);
                            moneyTv.setText(String.valueOf(money));
                        }

                        docLv.setAdapter(new BillCredentialsLvAdapter(CommonEventReimInfoActivity.this, ri.getFlowBillCredentialsList()));


                        // Approval and payment modes always show their panel. Edit mode shows its
                        // panel only when the server's IsEdit is "1"; otherwise bottomFl stays
                        // hidden, as it was at the start of the load.
                        if (FLAG_TYPE_APPROVAL == typeFlag) {
                            // 审批
                            bottomFl.setVisibility(View.VISIBLE);
                            approvalLl.setVisibility(View.VISIBLE);
                            editLl.setVisibility(View.GONE);
                            paymentLl.setVisibility(View.GONE);
                        } else if (FLAG_TYPE_EDIT == typeFlag) {
                            if ("1".equals(jsonObject.getString("IsEdit"))) {
                                // 编辑
                                bottomFl.setVisibility(View.VISIBLE);
                                approvalLl.setVisibility(View.GONE);
                                editLl.setVisibility(View.VISIBLE);
                                paymentLl.setVisibility(View.GONE);
                            }
                        } else if (FLAG_TYPE_PAYMENT == typeFlag) {
                            bottomFl.setVisibility(View.VISIBLE);
                            approvalLl.setVisibility(View.GONE);
                            editLl.setVisibility(View.GONE);
                            paymentLl.setVisibility(View.VISIBLE);
                        }

                        // 审批记录加载
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<EventLog>>() {
                        }.getType();
                        // getString on an array value returns its JSON text, which Gson then
                        // parses into the EventLog list.
                        ArrayList<EventLog> data = gson.fromJson(jsonObject.getString("EventsLogList"), type);
                        logViewUtil.setViewData(data);


                        contentView.setVisibility(View.VISIBLE);
                        // An EventID of "0" keeps the apply-info button disabled; any other id
                        // enables it.
                        if (!"0".equals(ri.getID())) {
                            setToolsTvEnabled(true);
                        }

                    } else {
                        toast(object.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Reached after both a rejected response and a parse failure, so the spinner
                // always stops on the result path.
                srl.setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                // The base class handles the invalid login; this override only stops the spinner.
                super.onLoginInvalid();
                srl.setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                srl.setRefreshing(false);
                LogUtil.e("onError", ex);
            }
        });
    }

    /**
     * Code 2018 comes from either the apply-info screen or the edit screen. Their RESULT_OK closes
     * this screen as well, passing RESULT_OK on to its own caller; any other result leaves it
     * open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 2018) {
            setResult(RESULT_OK);
            animFinish();
        }
    }

    /**
     * Builds the reject-reason dialog for approval mode. A blank or whitespace-only reason shows a
     * toast and keeps the dialog open. Back dismisses it but an outside tap does not. A valid
     * reason closes it and goes through the SMS check with status "20".
     */
    private void showRejectApplyDialog() {
        // 驳回 申请
        final Dialog dialog = new Dialog(this, R.style.UserDialog);
        dialog.setContentView(R.layout.dialog_reject_apply);
        final EditText memoEt = (EditText) dialog.findViewById(R.id.memoEt);
        dialog.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = memoEt.getText().toString().trim();
                if (TextUtils.isEmpty(str)) {
                    toast("请输入驳回理由！");
                    return;
                }

                dialog.dismiss();
                isSmsValidation("20", str);
            }
        });
        dialog.findViewById(R.id.clearTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Sends the delete request with the fixed type "31" and this record's id; only a success flag
     * of "1" closes the screen.
     */
    public void revokeApply() {
        // 撤回
        RequestParams params = new RequestParams("https://app.example/api/Work_EventDelete.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("type", "31");
        params.addBodyParameter("id", events_id);

        // The progress dialog receives the request handle returned by get; both the success and
        // error callbacks dismiss the dialog.
        showProgressDialog("正在提交数据...", null, x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if ("1".equals(object.optString("success", ""))) {
                        toast("撤回成功！");
                        setResult(RESULT_OK);
                        animFinish();
                    } else {
                        toast(object.optString("msg", "数据提交失败，请重试！"));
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
     * With SmsValidation "1", SmsValidationDialog is shown with this activity as listener, and its
     * onSuccess callback carries the status and memo back together with the phone field and the
     * code. Otherwise commitData runs at once with an empty phone and an empty code.
     */
    private void isSmsValidation(String status, String memo) {
        if ("1".equals(SmsValidation)) {
            new SmsValidationDialog(this, status, memo, this).show();
        } else {
            commitData(status, memo, "", "");
        }
    }

    /**
     * Called by SmsValidationDialog after it has collected the phone field and code; it only
     * forwards them to commitData.
     */
    @Override
    public void onSuccess(String status, String memo, String job, String smsCode) {
        commitData(status, memo, job, smsCode);
    }


    /**
     * Submits the approval decision: smsJob goes out as "tel" and smsCode as "code", and memo is
     * added only for the reject status "20". A success flag of "1" shows a toast and closes the
     * screen with RESULT_OK; anything else shows the server's msg and keeps the screen open.
     */
    public void commitData(String status, String memoStr, String smsJob, String smsCode) {
        // 提交数据
        RequestParams params = new RequestParams("https://app.example/api/Work_Events_AuditorStatus.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("id", events_id);
        params.addBodyParameter("type", group);
        params.addBodyParameter("status", status);
        params.addBodyParameter("tel", smsJob);
        params.addBodyParameter("code", smsCode);
        if ("20".equals(status)) {
            params.addBodyParameter("memo", memoStr);
        }

        showProgressDialog("正在提交数据...", null, x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if ("1".equals(object.optString("success", ""))) {
                        toast("提交成功！");
                        setResult(RESULT_OK);
                        animFinish();
                    } else {
                        toast(object.optString("msg", "数据提交失败，请重试！"));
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

    // 付款 驳回
    private void paymentNoDialog() {

        // 驳回 申请
        final Dialog dialog = new Dialog(this, R.style.UserDialog);
        // Reuses the approval reject layout with the same blank-reason check, but a valid reason
        // goes straight to payment with status "20" and never through the SMS check.
        dialog.setContentView(R.layout.dialog_reject_apply);
        final EditText memoEt = (EditText) dialog.findViewById(R.id.memoEt);
        dialog.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = memoEt.getText().toString().trim();
                if (TextUtils.isEmpty(str)) {
                    toast("请输入驳回理由！");
                    return;
                }

                dialog.dismiss();
                payment("20", str);
            }
        });
        dialog.findViewById(R.id.clearTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Unlike commitData, sends a fixed group "31" instead of the intent's group and never asks for
     * an SMS code; success handling is the same.
     */
    public void payment(String status, String memoStr) {
        // 提交付款审批数据
        RequestParams params = new RequestParams("https://app.example/api/Work_Payment_AuditorStatus.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("id", events_id);
        params.addBodyParameter("group", "31");
        params.addBodyParameter("status", status);
        if ("20".equals(status)) {
            params.addBodyParameter("memo", memoStr);
        }

        showProgressDialog("正在提交数据...", null, x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if ("1".equals(object.optString("success", ""))) {
                        toast("提交成功！");
                        setResult(RESULT_OK);
                        animFinish();
                    } else {
                        toast(object.optString("msg", "数据提交失败，请重试！"));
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
     * Read-only rows for the per-point amounts: each row shows the point's name with its amount
     * and its remaining amount, and the edit icon is always hidden.
     */
    @ResId(R.layout.listview_cera_point_add_content)
    private class PointAmountLvAdapter extends BaseListViewAdapter<PointAmount> {

        public PointAmountLvAdapter(Context context, List<PointAmount> data) {
            super(context, data);
        }

        @Override
        public void convert(BaseViewHolder holder, final PointAmount item, int position) {
            // All row views are looked up on each bind, and every one whose visibility changes is
            // set in both branches below, so each bind fully decides how the row looks.
            final TextView pointAmountTv = (TextView) holder.getView(R.id.pointAmountTv);
            final TextView pointBudgetTv = (TextView) holder.getView(R.id.pointBudgetTv);
            final ImageView editIv = (ImageView) holder.getView(R.id.editIv);

            final LinearLayout pointMoneyLl = (LinearLayout) holder.getView(R.id.pointMoneyLl);
            final RelativeLayout pointMoneyRl2 = (RelativeLayout) holder.getView(R.id.pointMoneyRl2);
            final TextView pointTotalMoneyTv = (TextView) holder.getView(R.id.pointTotalMoneyTv);
            final TextView pointMoneyTv = (TextView) holder.getView(R.id.pointMoneyTv);
            final View lineView2 = holder.getView(R.id.lineView2);

            pointAmountTv.setText(item.getPointName());
            pointAmountTv.append("：¥");
            pointAmountTv.append(AppUtil.getMoneyFormated(null, item.getAmount()));
            pointBudgetTv.setText("剩余申请金额：¥");
            pointBudgetTv.append(AppUtil.getMoneyFormated(null, item.getEventsAmount()));


            // 最后一项显示合计金额
            if (holder.mPosition == mData.size() - 1) {
                // Only the last row shows the total block, and its second line pointMoneyRl2 is
                // hidden there.
                pointMoneyLl.setVisibility(View.VISIBLE);
                lineView2.setVisibility(View.VISIBLE);

                // The total is the activity's money, the sum of the point Amount values; for
                // points of 100.5 and 50 this row shows "¥" plus the formatted 150.5.
                pointTotalMoneyTv.setText("¥" + AppUtil.getMoneyFormated(null, money));

                pointMoneyRl2.setVisibility(View.GONE);
            } else {
                pointMoneyLl.setVisibility(View.GONE);
                lineView2.setVisibility(View.GONE);
            }
            editIv.setVisibility(View.GONE);

        }
    }

    /**
     * Shows each credential's name above a grid of its picture names. Tapping a picture opens
     * PicPreviewActivity with the whole picture list of that credential, starting at the tapped
     * position.
     */
    @ResId(R.layout.listview_common_event_content)
    private class BillCredentialsLvAdapter extends BaseListViewAdapter<FlowBillCredentials> {

        public BillCredentialsLvAdapter(Context context, List<FlowBillCredentials> data) {
            super(context, data);
        }

        @Override
        public void convert(BaseViewHolder holder, final FlowBillCredentials item, int position) {
            TextView nameTv = (TextView) holder.getView(R.id.contentNameTv);
            final MyGridView picGv = (MyGridView) holder.getView(R.id.picGv);

            nameTv.setText(item.getBillCredentialsName());


            PicProviewGvAdapter adapter = new PicProviewGvAdapter(mContext, item.getPics());
            // The grid is made non-focusable like the two outer lists in onCreate.
            picGv.setFocusable(false);
            picGv.setAdapter(adapter);

            picGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PicPreviewActivity.startPicPreview(CommonEventReimInfoActivity.this, item.getPics(), position);
                }
            });
        }
    }
}
