/*
 * Shows one travel reimbursement record, fetched by the ID extra, and lets the user act on it.
 * commonLoadData fills the header texts, the destination timeline, the cost list with voucher
 * thumbnails and the event log, and sums cost amounts into countMoney. In approval mode
 * (APPROVAL_FLAG) the bottom bar sends an approve or reject status through commitData. When the
 * status extra is "1", edit and revoke appear; editing goes through loadBudget or straight to
 * addEvection. applyID, businessApplyID, eaiType and countMoney are set only by a successful load,
 * and every action reads them, so the load must finish first.
 */
package com.yd.mgstar.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.Destination;
import com.yd.mgstar.beans.EventLog;
import com.yd.mgstar.beans.Pic;
import com.yd.mgstar.beans.ReimbursementCost;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.ui.util.LogViewUtil;
import com.yd.mgstar.ui.view.MyGridView;
import com.yd.mgstar.ui.view.MyListView;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout comes from the ContentView annotation, and the ViewInject fields are bound to its
 * views. onCreate uses them right after super.onCreate, so they must be bound by then.
 */
@ContentView(R.layout.activity_evection_reimbursement_approval)
public class EvectionReimbursementApprovalActivity extends BaseActivity {
    /**
     * Used both as the intent extra key and as the value that turns on approval mode, so callers
     * must put this same string under this key.
     */
    public static final String APPROVAL_FLAG = "APPROVAL_FLAG";
    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;
    @ViewInject(R.id.contentView)
    private LinearLayout contentView;
    @ViewInject(R.id.fullNameTv)
    private TextView fullNameTv;
    @ViewInject(R.id.bankNumberTv)
    private TextView bankNumberTv;
    @ViewInject(R.id.evectionTypeTv)
    private TextView evectionTypeTv;
    @ViewInject(R.id.startTimeTv)
    private TextView startTimeTv;
    @ViewInject(R.id.destinationLv)
    private MyListView destinationLv;
    @ViewInject(R.id.costLv)
    private MyListView costLv;
    @ViewInject(R.id.countMoneyTv)
    private TextView countMoneyTv;
    /**
     * The approve/reject bar. It is visible only in approval mode and only after a successful
     * load, which is what guarantees applyID is set when its buttons are tapped.
     */
    @ViewInject(R.id.bottomLl)
    private LinearLayout bottomLl;
    /**
     * The edit/revoke row. It is shown only when the status extra is "1" and the load succeeded.
     */
    @ViewInject(R.id.editLl)
    private LinearLayout editLl;
    @ViewInject(R.id.applyHintTv)
    private TextView applyHintTv;

    /**
     * Sum of cost amounts from the last successful load. loadBudget adds it to the fetched budget
     * before opening the edit screen.
     */
    private double countMoney;
    /**
     * Record id from the intent. It is used to load and revoke, and it is passed to the apply
     * screen on edit.
     */
    private String ID;
    /**
     * The "ID" field of the loaded data, sent by commitData. It stays null until the first
     * successful load.
     */
    private String applyID;
    private LogViewUtil logViewUtil;
    private String approvalFlag;

    /**
     * The record's "Type" field. When it is "1", editing fetches a budget first; any other value
     * opens the editor directly.
     */
    private String eaiType;
    private String businessApplyID;
    /**
     * Status passed in the intent; "1" enables edit and revoke after loading.
     */
    private String status;
    /**
     * The most recently created reject dialog. Each noTv tap creates a new one and overwrites
     * this, and commitData dismisses it on success.
     */
    private Dialog rejectDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, so the caller receives RESULT_OK even if the user leaves
        // without acting.
        setResult(RESULT_OK);

        // getExtras() is null when the intent carries no extras, so this screen must be started
        // with at least the ID extra.
        ID = getIntent().getExtras().getString("ID");
        approvalFlag = getIntent().getExtras().getString(APPROVAL_FLAG, null);
        status = getIntent().getExtras().getString("status", null);

        destinationLv.setFocusable(false);
        costLv.setFocusable(false);
        logViewUtil = new LogViewUtil(this, "出差报销", 0);
        logViewUtil.setPersonalLoanType(100);
        // The approval flag decides the title and whether the hint is shown. Outside approval mode
        // the bottom bar is hidden from the start.
        if (APPROVAL_FLAG.equals(approvalFlag)) {
            setTitle("出差报销审批");

            applyHintTv.setVisibility(View.VISIBLE);
            applyHintTv.setTextColor(ContextCompat.getColor(this, R.color.bg_blue_9));
            applyHintTv.setText("付款申请");
        }else{
            setTitle("出差报销审批信息");
            bottomLl.setVisibility(View.GONE);
        }

        AppUtil.setColorSchemeResources(srl);
        srl.setOnRefreshListener(this);
        // Posted so the first load runs after layout, which lets setRefreshing(true) inside
        // commonLoadData actually show the spinner.
        srl.post(new Runnable() {
            @Override
            public void run() {
                commonLoadData();
            }
        });
    }

    /**
     * Stores the total in countMoney, writes the label, then appends the formatted amount as one
     * span in black at 1.3 times size. The label stays in default style because the spans cover
     * only the appended text.
     */
    private void setCountMoneyText(double money) {
        countMoney = money;
        countMoneyTv.setText("小计金额：");
        SpannableStringBuilder countMoneySsb = new SpannableStringBuilder(AppUtil.getMoneyFormated(null, money));
        countMoneySsb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_black)), 0, countMoneySsb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        countMoneySsb.setSpan(new RelativeSizeSpan(1.3f), 0, countMoneySsb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        countMoneyTv.append(countMoneySsb);
    }

    @Event(R.id.noTv)
    private void noTvOnClick(View view) {
        showRejectApplyDialog();
    }

    /**
     * After confirmation, sends status "3" with a null memo. commitData attaches a memo only for
     * "4", so none is sent here.
     */
    @Event(R.id.okTv)
    private void okTvOnClick(View view) {
        AppUtil.showUserDialog(this, "提示", "确定审核通过吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitData("3", null);
            }
        });
    }

    /**
     * After confirmation, eaiType "1" goes through loadBudget, which ends in addEvection with a
     * budget. Any other type calls addEvection(-1) directly, and a negative value means no budget
     * extra is sent.
     */
    @Event(R.id.editTv)
    private void editTvOnClick(View view){
        AppUtil.showRedTextDialog(this, "", "修改后将会重新走审批流程" +
                "确定要修改吗？", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("1".equals(eaiType)){
                    loadBudget();
                }else{
                    addEvection(-1);
                }
            }
        });
    }

    /**
     * Asks for confirmation before revokeApply. revokeApply finishes the screen only when the
     * server reports success.
     */
    @Event(R.id.revokeTv)
    private void revokeTvOnClick(View view){
        AppUtil.showRedTextDialog(this, "", "撤回后本单将会消失，你确定要撤回吗？", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                revokeApply();
            }
        });
    }

    /**
     * Back may close the dialog, a tap outside may not. The dialog is not dismissed on submit: on
     * success it is dismissed as the activity finishes, and on failure it stays open with the memo
     * for another try.
     */
    private void showRejectApplyDialog() {
        final Dialog dialog = new Dialog(this, R.style.UserDialog);
        rejectDialog = dialog;
        dialog.setContentView(R.layout.dialog_reject_apply);
        final EditText memoEt = dialog.findViewById(R.id.memoEt);
        View okTv = dialog.findViewById(R.id.okTv);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String memo = memoEt.getText().toString().trim();
                // The memo is trimmed first, so a reason made only of spaces is refused and the
                // dialog stays open.
                if (TextUtils.isEmpty(memo)) {
                    toast("请输入驳回理由！");
                    return;
                }
                // Sends status "4" with the trimmed memo. On failure the dialog and its text
                // remain for another try.
                commitData("4", memo);
            }
        });
        View clearTv = dialog.findViewById(R.id.clearTv);
        clearTv.setOnClickListener(new View.OnClickListener() {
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
     * Maps cost codes "1" to "8" to fixed labels; every other code, including "9", gets the
     * default label. type must not be null, since a switch on a null String throws
     * NullPointerException.
     */
    private String getTypeText(String type) {
        switch (type) {
            case "1":
                return "市内交通费";
            case "2":
                return "过路费";
            case "3":
                return "机票费/火车费";
            case "4":
                return "当地市内交通费";
            case "5":
                return "租车费";
            case "6":
                return "住宿费";
            case "7":
                return "票务手续费";
            case "8":
                return "差旅伙食";
            default:
                return "其他费用";
        }
    }

    /**
     * Hides the content, both action rows and the toolbar button before requesting, so nothing
     * from a previous load can be tapped while reloading. Everything is shown again only on a
     * fully parsed success.
     */
    @Override
    public void commonLoadData() {
        srl.setRefreshing(true);
        bottomLl.setVisibility(View.GONE);
        editLl.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        setToolsTvEnabled(false);
        String url = "https://backend.example/API/Work_ReimbursementInfo.aspx?";
        RequestParams rp = new RequestParams(url);
        rp.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        rp.addBodyParameter("id", ID);
        x.http().get(rp, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    String success = jo.optString("success", "");
                    // Only success "1" is treated as data. Otherwise the server's msg, or a
                    // fallback text, is shown and the content stays hidden.
                    if ("1".equals(success)) {
                        jo = jo.getJSONObject("data");
                        // getString throws when a field is missing. The catch below then shows a
                        // toast and leaves the content hidden even though some views may already
                        // be filled.
                        applyID = jo.getString("ID");

                        // 出差申请内码
                        businessApplyID = jo.getString("BusinessApplyID");
                        eaiType = jo.getString("Type");

                        fullNameTv.setText("收款对象：");
                        fullNameTv.append(jo.getString("Payee"));
                        bankNumberTv.setText("收款账号：");
                        bankNumberTv.append(jo.getString("PayeeAccount"));
                        startTimeTv.setText("预计出发时间：");
                        // A missing StartTime falls back to 0 and is still formatted and shown
                        // rather than left blank.
                        startTimeTv.append(AppUtil.getUnixTimeToString(jo.optLong("StartTime", 0L), "yyyy/MM/dd"));
                        evectionTypeTv.setText("出差性质：");
                        // Reads "Type" again with a default of "2". Only "1" gives the in-province
                        // label, so a missing or unknown value shows the out-of-province label.
                        evectionTypeTv.append("1".equals(jo.optString("Type", "2")) ? "省内出差" : "省外出差");

                        // The three lists are read with getString and parsed by Gson into typed
                        // ArrayLists through TypeToken. That works whether the server sends them
                        // as JSON text or as nested arrays, since getString returns the value's
                        // JSON text.
                        Gson gson = new Gson();
                        Type listType = null;

                        listType = new TypeToken<ArrayList<Destination>>() {
                        }.getType();
                        ArrayList<Destination> destinations = gson.fromJson(jo.getString("ReimbursementDestinationList"), listType);
                        destinationLv.setAdapter(new DestinationLvAdapter(EvectionReimbursementApprovalActivity.this, destinations));

                        listType = new TypeToken<ArrayList<EventLog>>() {
                        }.getType();
                        ArrayList<EventLog> eventLogs = gson.fromJson(jo.getString("ReimbursemenLogList"), listType);
                        logViewUtil.setViewData(eventLogs);

                        listType = new TypeToken<ArrayList<ReimbursementCost>>() {
                        }.getType();
                        ArrayList<ReimbursementCost> costs = gson.fromJson(jo.getString("ReimbursementCostList"), listType);
                        // This local shadows the field; setCountMoneyText stores the result there.
                        // Example: amounts 300 and 120.5 give 420.5.
                        double countMoney = 0;
                        for (ReimbursementCost cost : costs) {
                            countMoney += cost.getAmount();
                        }
                        setCountMoneyText(countMoney);
                        costLv.setAdapter(new CostLvAdapter(EvectionReimbursementApprovalActivity.this, costs));

                        if (APPROVAL_FLAG.equals(approvalFlag)){
                            bottomLl.setVisibility(View.VISIBLE);
                        }else{
                            bottomLl.setVisibility(View.GONE);
                        }
                        // Edit and revoke take precedence. The toolbar button is set up only in
                        // approval mode when the status is not "1". It opens the linked travel
                        // application with status "10" under request code 2018, so an OK result
                        // from there also closes this screen.
                        if ("1".equals(status)){ //status 为 1 时可修改和撤回
                            editLl.setVisibility(View.VISIBLE);
                        }else if(APPROVAL_FLAG.equals(approvalFlag)){
                            setToolsTvEnabled(true);
                            setToolsTvText("查看申请单");
                            setToolsTvOnClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(EvectionReimbursementApprovalActivity.this,EvectionApplyInfoActivity.class);
                                    intent.putExtra("evectionId", businessApplyID);
                                    intent.putExtra("status", "10");
                                    animStartActivityForResult(intent, 2018);
                                }
                            });
                        }
                        contentView.setVisibility(View.VISIBLE);
                    } else {
                        toast(jo.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Reached after both success and failure, including a JSONException, so the
                // spinner always stops.
                srl.setRefreshing(false);
            }

            // Stops the spinner in addition to the base login handling, which would otherwise
            // leave it running.
            @Override
            public void onLoginInvalid() {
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
     * Posts the decision for applyID with the given status. The memo is attached only for "4". On
     * success it closes any reject dialog and finishes with RESULT_OK; on failure the screen stays
     * as it is.
     */
    public void commitData(String type, String memo) {
        String url = "https://backend.example/API/Work_Reimbursement_AuditorStatus.aspx?";
        RequestParams rp = new RequestParams(url);
        rp.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        rp.addBodyParameter("id", applyID);
        rp.addBodyParameter("status", type);
        if ("4".equals(type)) {
            rp.addBodyParameter("memo", memo);
        }
        // The request is started before the progress dialog because the dialog needs the returned
        // Cancelable. Cancelling the dialog can then cancel the request.
        Callback.Cancelable cancelable = x.http().get(rp, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    String success = jo.optString("success", "");
                    if ("1".equals(success)) {
                        toast("提交成功！");
                        if (rejectDialog != null) {
                            rejectDialog.dismiss();
                        }
                        setResult(RESULT_OK);
                        animFinish();
                    } else {
                        toast(jo.optString("msg", "数据提交失败，请重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据提交失败，请重试！");
                }
                // Runs after both branches and after a parse error, so the progress dialog never
                // stays up after a response.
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
     * Opens the reimbursement editor for this record with its travel application id, type and
     * record ID. Request code 2018 lets onActivityResult close this screen once the edit is saved.
     */
    private void addEvection(double budget){
        Intent intent = new Intent(EvectionReimbursementApprovalActivity.this, EvectionReimbursementApplyActivity.class);

        intent.putExtra("eaiId", businessApplyID);
        intent.putExtra("eaiType", eaiType);
        intent.putExtra("ID", ID);

        // Only a non-negative budget is sent, so 0 is passed on while the -1 from editTvOnClick
        // sends nothing.
        if (budget>=0)
        intent.putExtra("budget", budget);
        animStartActivityForResult(intent, 2018);
    }

    /**
     * Any RESULT_OK under request code 2018, from the editor or from the application info screen,
     * finishes this screen with RESULT_OK as well, so the caller refreshes once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 2018){
            setResult(RESULT_OK);
            animFinish();
        }
    }

    /**
     * Fetches the budget for group "2" and opens the editor with that budget plus the current
     * subtotal. Example: Amount1 of 5000 and countMoney of 420.5 give 5420.5. A missing Amount1
     * counts as 0, so the subtotal alone is passed.
     */
    public void loadBudget() {
        String url = "https://backend.example/API/Work_ReimbursementBudget.aspx?";
        RequestParams rp = new RequestParams(url);
        rp.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        rp.addBodyParameter("group", "2");
        Callback.Cancelable cancelable = x.http().get(rp, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    String success = jo.optString("success", "");
                    if ("1".equals(success)) {
                        jo = jo.getJSONObject("data");
                        double budget = jo.optDouble("Amount1", 0);
                        addEvection(budget + countMoney);
                    } else {
                        toast(jo.optString("msg", "数据加载失败，请重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请重试！");
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        });
        showProgressDialog("正在加载数据...", null, cancelable);
    }

    /**
     * Deletes the event with type "2". It uses the intent's ID rather than applyID, so it does not
     * depend on the loaded data. On success it finishes with RESULT_OK.
     */
    public void revokeApply() {
        String url = "https://backend.example/API/Work_EventDelete.aspx?";
        RequestParams rp = new RequestParams(url);
        rp.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        rp.addBodyParameter("type", "2");
        rp.addBodyParameter("id", ID);
        Callback.Cancelable cancelable = x.http().get(rp, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    String success = jo.optString("success", "");
                    if ("1".equals(success)) {
                        toast("撤回成功！");
                        setResult(RESULT_OK);
                        animFinish();
                    } else {
                        toast(jo.optString("msg", "数据提交失败，请重试！"));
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
        showProgressDialog("正在提交数据...", null, cancelable);
    }

    /**
     * One destination per row: province and city joined by "-", the stay in days, and an icon that
     * draws one segment of a vertical timeline.
     */
    @ResId(R.layout.listview_evection_reimbursement_approval_dest)
    private class DestinationLvAdapter extends BaseListViewAdapter<Destination> {
        public DestinationLvAdapter(Context context, List<Destination> list) {
            super(context, list);
        }

        @Override
        public void convert(BaseViewHolder holder, Destination item, int position) {
            TextView destinationTv = (TextView     ) holder.getView(R.id.destinationTv);
            TextView dayTv = (TextView) holder.getView(R.id.dayTv);
            ImageView topPointIv = (ImageView) holder.getView(R.id.topPointIv);

            destinationTv.setText(item.getProvinceName());
            destinationTv.append("-");
            destinationTv.append(item.getCityName());

            dayTv.setText("停留天数：");
            dayTv.append(item.getDays());
            dayTv.append("天");

            // The icon depends on the position in the list. A single row gets the transparent top
            // point. Otherwise the first row gets the top point, the last gets the bottom point
            // and rows between get the center point. Example: with 3 rows, positions 0, 1 and 2
            // get top, center and bottom.
            if (holder.mPosition == 0) {
                if (holder.mPosition == getCount() - 1) {
                    topPointIv.setImageResource(R.drawable.top_point_blue_tran);
                } else {
                    topPointIv.setImageResource(R.drawable.top_point_blue);
                }
            } else {
                if (holder.mPosition == getCount() - 1) {
                    topPointIv.setImageResource(R.drawable.bottom_point_blue);
                } else {
                    topPointIv.setImageResource(R.drawable.center_point_blue);
                }
            }
        }
    }

    /**
     * One row per cost item, showing the type label, formatted amount, an optional memo and a grid
     * of voucher pictures.
     */
    @ResId(R.layout.listview_cost_fill)
    private class CostLvAdapter extends BaseListViewAdapter<ReimbursementCost> {
        public CostLvAdapter(Context context, List<ReimbursementCost> list) {
            super(context, list);
        }

        @Override
        public void convert(BaseViewHolder holder, final ReimbursementCost item, int position) {
            TextView costTypeTv = (TextView) holder.getView(R.id.costTv1);
            TextView costAmountEt = (TextView) holder.getView(R.id.costEt1);
            TextView costMemoTitleTv = (TextView) holder.getView(R.id.costTv2);
            TextView costMemoEt = (TextView) holder.getView(R.id.costEt2);
            MyGridView picGv = (MyGridView) holder.getView(R.id.costGv1);

            costTypeTv.setText(getTypeText(item.getType()));
            costAmountEt.setText(AppUtil.getMoneyFormated(null, item.getAmount()));
            // The memo title and text are shown only for type "9" and are hidden otherwise. Both
            // branches set visibility because recycled rows may carry the other state.
            if ("9".equals(item.getType())) {
                costMemoTitleTv.setVisibility(View.VISIBLE);
                costMemoEt.setVisibility(View.VISIBLE);
                costMemoEt.setText(item.getMemo());
            } else {
                costMemoTitleTv.setVisibility(View.GONE);
                costMemoEt.setVisibility(View.GONE);
            }

            // A fresh grid adapter is built on every bind, so the grid always reflects this row's
            // item even when the row view is reused.
            picGv.setAdapter(new PicGvAdapter(item.getPicList()));

            // Collects the name of every picture of this cost item, which the preview screen
            // receives as its image list, and opens it at the tapped index. The inner position
            // shadows the row position and refers to the grid cell.
            picGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ArrayList<String> picUrlList = new ArrayList<>();
                    for (Pic pic : item.getPicList()) {
                        picUrlList.add(pic.getName());
                    }
                    PicPreviewActivity.startPicPreview(EvectionReimbursementApprovalActivity.this, picUrlList, position);
                }
            });
        }
    }

    /**
     * A read-only thumbnail grid. It inflates the voucher picture cell itself and reuses cells
     * through the ViewHolder tag.
     */
    @ResId(R.layout.listview_cost_voucher_pic)
    private class PicGvAdapter extends BaseAdapter {
        private List<Pic> pics;
        private LayoutInflater inflater;
        private ImageOptions options;

        public PicGvAdapter(ArrayList<Pic> pics) {
            this.pics = pics;
            inflater = LayoutInflater.from(EvectionReimbursementApprovalActivity.this);
            options = AppUtil.getImageOptions();
        }

        @Override
        public int getCount() {
            return pics.size();
        }

        @Override
        public Object getItem(int position) {
            return pics.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new cell is inflated only when there is no view to recycle. The holder is stored
            // as the tag so later binds skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listview_cost_voucher_pic, parent, false);
                holder = new ViewHolder();
                holder.picIv = (ImageView) convertView.findViewById(R.id.picIv);
                holder.delIv = (ImageView) convertView.findViewById(R.id.delIv);
                holder.addPicIv = (ImageView) convertView.findViewById(R.id.addPicIv);
                holder.addPicTv = (TextView) convertView.findViewById(R.id.addPicTv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The add and delete controls of the cell are hidden on every bind, recycled cells
            // included, so only the picture is visible.
            holder.addPicIv.setVisibility(View.INVISIBLE);
            holder.addPicTv.setVisibility(View.INVISIBLE);
            holder.delIv.setVisibility(View.INVISIBLE);
            // Loads the picture whose name is the image source, using the options obtained once in
            // the constructor.
            x.image().bind(holder.picIv, pics.get(position).getName(), options);
            return convertView;
        }
    }

    /**
     * Caches the four views of one picture cell, kept as the cell's tag by PicGvAdapter.
     */
    private class ViewHolder {
        ImageView picIv;
        ImageView delIv;
        ImageView addPicIv;
        TextView addPicTv;
    }
}
