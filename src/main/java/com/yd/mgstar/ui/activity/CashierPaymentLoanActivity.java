/*
 * Shows a loan request's details for cashier payment and, when opened with status "3", lets the
 * user confirm payment or reject it with a reason. onCreate reads the CashierPaymentInfo and
 * status from the intent, then posts commonLoadData, which fetches the loan record and fills the
 * text fields, the picture grid and the event log. Confirm and reject both go through commitData,
 * which sends a status flag and, on success, sets RESULT_OK, closes any reject dialog and
 * finishes. The pics list filled by the load is also what the grid's click handler previews.
 */
package com.yd.mgstar.ui.activity;

import android.app.Dialog;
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

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.CashierPaymentInfo;
import com.yd.mgstar.beans.EventLog;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.ui.util.LogViewUtil;
import com.yd.mgstar.ui.view.MyGridView;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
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
 * 出纳付款 -> 借款详情
 * status 为 3 时可确认付款或驳回，其他情况只供查阅。
 */
@ContentView(R.layout.activity_cashier_payment_loan)
public class CashierPaymentLoanActivity extends BaseActivity {

    @ViewInject(R.id.remarkTv)
    private TextView remarkTv;// 需求描述
    @ViewInject(R.id.hopeTimeTv)
    private TextView hopeTimeTv;// 希望到款时间
    @ViewInject(R.id.returnTimeTv)
    private TextView returnTimeTv;// 预计归还日期
    @ViewInject(R.id.loanMoneyTv)
    private TextView loanMoneyTv;// 借款金额
    @ViewInject(R.id.loanInterestTv)
    private TextView loanInterestTv;// 借款利息（%）
    @ViewInject(R.id.totalAmountTv)
    private TextView totalAmountTv;// 应还金额
    @ViewInject(R.id.picGv)
    private MyGridView picGv;// 图片列表
    @ViewInject(R.id.bottomLl)
    private LinearLayout bottomLl;// 底部布局

    @ViewInject(R.id.contentView)
    private LinearLayout contentView;// 内容布局

    /**
     * Renders the loan's event log; built once in onCreate and refilled on every successful load.
     */
    private LogViewUtil logViewUtil;
    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;

    /**
     * Item passed in by the caller; its ID goes with both the load and the commit request, its
     * group only with the commit.
     */
    private CashierPaymentInfo cpi;
    /**
     * "3" picks the payment title and reveals the bottom action bar after loading; any other
     * value, or null when the extra is absent, gives the read-only view.
     */
    private String status;
    /**
     * Picture names from the last successful load; null until then and replaced, not appended to,
     * on each refresh.
     */
    private ArrayList<String> pics;
    /**
     * Most recently shown reject dialog, kept so a successful commit can dismiss it; stays null if
     * only the confirm path is used.
     */
    private Dialog rejectDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras are read without null checks, so the caller must supply the bundle and the
        // parcel; cpi is dereferenced right below.
        cpi = getIntent().getExtras().getParcelable("CashierPaymentInfo");
        status = getIntent().getExtras().getString("status", null);

        if ("3".equals(status)) {
            setTitle("出纳付款");
        } else {
            setTitle("已付款项");
        }

        logViewUtil = new LogViewUtil(this, cpi.getType(), 0);
        logViewUtil.setPersonalLoanType(100);

        picGv.setFocusable(false);
        picGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The grid only gets an adapter after pics is assigned, so a tap always indexes
                // into the list that built the cells.
                PicPreviewActivity.startPicPreview(CashierPaymentLoanActivity.this, pics, position);
            }
        });

        AppUtil.setColorSchemeResources(srl);
        // The activity itself serves as the pull-to-refresh listener.
        srl.setOnRefreshListener(this);

        // Posting defers the first load until the layout is attached, so the spinner that
        // commonLoadData turns on can actually appear.
        srl.post(new Runnable() {

            @Override
            public void run() {
                commonLoadData();
            }
        });
    }

    /**
     * Writes the plain label, then appends the formatted amount prefixed with "¥"; the label keeps
     * the default style.
     */
    private void setCountMoneyText(double money) {
        totalAmountTv.setText("应还金额：");

        SpannableStringBuilder ssb = new SpannableStringBuilder("¥" + AppUtil.getMoneyFormated(null, money));
        // Both spans cover the whole builder, which holds only the amount, and they survive the
        // append, so only "¥" and the number are recoloured and enlarged 1.3 times.
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_black)), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new RelativeSizeSpan(1.3f), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        totalAmountTv.append(ssb);
    }

    @Event(R.id.okTv)
    private void okTvOnClick(View view) {
        // Nothing is sent unless the dialog is confirmed; flag "2" with a null memo means
        // commitData adds no memo parameter.
        AppUtil.showUserDialog(this, "提示", "确认付款吗？", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commitData("2", null);
            }
        });
    }

    @Event(R.id.noTv)
    private void noTvOnClick(View view) {
        showRejectApplyDialog();
    }

    @Override
    public void commonLoadData() {
        // Content and action bar are hidden for the whole request and are shown again only on a
        // successful response, so after a failure the screen stays empty.
        srl.setRefreshing(true);
        bottomLl.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        setToolsTvEnabled(false);

        RequestParams params = new RequestParams(
                "https://app.example/api/Work_LoanInfo.aspx?");
        params.addBodyParameter("token",
                ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("id", cpi.getID());
        x.http().get(params, new StringCallback(this) {

            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // optString turns a numeric success value of 1 into "1" as well, so either
                    // form counts as success; a missing field gives "" and falls to the error
                    // branch.
                    if ("1".equals(jsonObj.optString("success", ""))) {
                        jsonObj = jsonObj.getJSONObject("data");

                        hopeTimeTv.setText("希望到款时间：");
                        // A missing StartTime or EndTime falls back to 0 and is still formatted;
                        // the get* calls below throw JSONException on a missing field, which stops
                        // the fill midway and leaves the content hidden.
                        hopeTimeTv.append(AppUtil.getUnixTimeToString(jsonObj.optLong("StartTime", 0), "yyyy/MM/dd"));
                        returnTimeTv.setText("预计归还日期：");
                        returnTimeTv.append(AppUtil.getUnixTimeToString(jsonObj.optLong("EndTime", 0), "yyyy/MM/dd"));
                        loanMoneyTv.setText("借款金额：¥");
                        loanMoneyTv.append(jsonObj.getString("Amount"));
                        loanInterestTv.setText("借款利息：");
                        loanInterestTv.append(jsonObj.getString("Interest"));
                        loanInterestTv.append("%");
                        setCountMoneyText(jsonObj.getDouble("TotalAmount"));
                        remarkTv.setText(jsonObj.getString("Memo"));

                        JSONArray picJa = jsonObj.getJSONArray("PicList");
                        // Each PicList entry contributes its Name; an empty array yields an empty
                        // grid rather than an error.
                        pics = new ArrayList<String>();
                        for (int i = 0; i < picJa.length(); i++) {
                            pics.add(picJa.getJSONObject(i).getString("Name"));
                        }
                        picGv.setAdapter(new PicGvAdapter(pics));

                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<EventLog>>() {
                        }.getType();
                        // getString returns a string value as is and coerces an array to its JSON
                        // text, so Gson can parse LoanLogList in either form; the cast holds
                        // because this TypeToken makes Gson build an ArrayList.
                        List<EventLog> logs = gson.fromJson(jsonObj.getString("LoanLogList"), type);
                        logViewUtil.setViewData((ArrayList<EventLog>) logs);

                        if ("3".equals(status)) {
                            bottomLl.setVisibility(View.VISIBLE);
                        } else {
                            bottomLl.setVisibility(View.GONE);
                        }
                        contentView.setVisibility(View.VISIBLE);
                    } else {
                        toast(jsonObj.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Reached after both the success and the parse-failure paths, so the spinner
                // always stops here.
                srl.setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                srl.setRefreshing(false);
                LogUtil.e("onError", ex);
            }

            @Override
            public void onLoginInvalid() {
                super.onLoginInvalid();
                // The base class handles the expired login; only the spinner needs stopping here.
                srl.setRefreshing(false);
            }
        });
    }

    /**
     * Builds a fresh dialog on every tap and overwrites rejectDlg, so only the latest one is
     * reachable from commitData.
     */
    private void showRejectApplyDialog() {
        final Dialog dlg = new Dialog(this, R.style.UserDialog);
        dlg.setContentView(R.layout.dialog_reject_apply);
        rejectDlg = dlg;

        // The dialog is not dismissed on submit. A successful commit dismisses it and finishes the
        // activity, and a failed one leaves it open to retry.
        final EditText memoEt = (EditText) dlg.findViewById(R.id.memoEt);

        dlg.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String memo = memoEt.getText().toString().trim();
                // The reason is trimmed first, so input of only spaces becomes "" and is refused
                // without a request.
                if (TextUtils.isEmpty(memo)) {
                    toast("请输入驳回理由！");
                } else {
                    commitData("20", memo);
                }
            }
        });

        dlg.findViewById(R.id.clearTv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only hides the dialog; rejectDlg still points at it, and a later dismiss
                // on a hidden dialog does nothing.
                dlg.dismiss();
            }
        });

        dlg.setCancelable(true);
        // Back can still close the dialog, but a tap outside it cannot, so a stray touch doesn't
        // discard a typed reason.
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    @ResId(R.layout.listview_cost_voucher_pic)
    private class PicGvAdapter extends BaseAdapter {

        private List<String> pics;
        private ImageOptions options;
        private LayoutInflater inflater;

        public PicGvAdapter(ArrayList<String> pics) {
            this.pics = pics;
            inflater = LayoutInflater.from(CashierPaymentLoanActivity.this);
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.listview_cost_voucher_pic, parent, false);

                vh = new ViewHolder();
                vh.picIv = (ImageView) convertView.findViewById(R.id.picIv);
                vh.delIv = (ImageView) convertView.findViewById(R.id.delIv);
                vh.addPicIv = (ImageView) convertView.findViewById(R.id.addPicIv);
                vh.addPicTv = (TextView) convertView.findViewById(R.id.addPicTv);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // Reset on every bind, recycled cells included; INVISIBLE rather than GONE keeps the
            // shared cell layout's spacing while the add and delete controls stay hidden.
            vh.addPicIv.setVisibility(View.INVISIBLE);
            vh.addPicTv.setVisibility(View.INVISIBLE);
            vh.delIv.setVisibility(View.INVISIBLE);
            x.image().bind(vh.picIv, pics.get(position), options);

            return convertView;
        }
    }

    /**
     * Holds the four views looked up once per inflated cell, so recycled cells skip findViewById.
     */
    private class ViewHolder {
        ImageView picIv;
        ImageView delIv;
        ImageView addPicIv;
        TextView addPicTv;
    }

    /**
     * Sends the audit status for this item: "2" confirms, "20" rejects, and only "20" adds the
     * memo.
     */
    public void commitData(String flag, String memo) {
        RequestParams params = new RequestParams("https://app.example/api/Work_Payment_AuditorStatus.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("id", cpi.getID());
        params.addBodyParameter("group", cpi.getGroup());
        params.addBodyParameter("status", flag);
        if ("20".equals(flag)) {
            params.addBodyParameter("memo", memo);
        }

        Callback.Cancelable cancelable = x.http().get(params, new StringCallback(this) {

            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    if ("1".equals(jsonObj.optString("success", ""))) {
                        toast("提交成功！");
                        // The result is set before finishing so the caller receives RESULT_OK; the
                        // reject dialog is dismissed first so it doesn't outlive the activity.
                        setResult(RESULT_OK);
                        if (rejectDlg != null) {
                            rejectDlg.dismiss();
                        }
                        animFinish();
                    } else {
                        toast(jsonObj.optString("msg", "数据提交失败，请重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据提交失败，请重试！");
                }
                // Runs after both the success and the parse-failure paths, so the progress dialog
                // closes whatever the server returned.
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据提交失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        });

        // Shown only after the request is started because it needs the returned Cancelable, which
        // lets cancelling the progress dialog cancel the request.
        showProgressDialog("正在提交数据...", null, cancelable);
    }
}
