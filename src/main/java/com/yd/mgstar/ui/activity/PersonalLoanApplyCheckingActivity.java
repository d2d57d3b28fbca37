/*
 * Shows one personal loan record, and lets the user approve or reject it, or edit or withdraw
 * their own. onCreate reads the record ID, the status and the approval flag from the intent, then
 * queues commonLoadData. That method fetches the record and fills the labels, the picture grid and
 * the log view, then reveals the approve/reject bar and the edit bar based on the flag and the
 * status. Approve and reject both go through commitData, and withdrawing goes through revokeApply.
 * Each success closes the screen with RESULT_OK, so the caller can reload its list.
 */
package com.yd.mgstar.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
 * 个人借款详情及审批
 */
@ContentView(R.layout.activity_personal_loan_apply_checking)
public class PersonalLoanApplyCheckingActivity extends BaseActivity {

    /**
     * Used both as the intent extra key and as its expected value: approval mode is on only when
     * the extra holds this exact string.
     */
    public static final String APPROVAL_FLAG = "APPROVAL_FLAG";//审批标识
    private LogViewUtil logViewUtil;
    /**
     * Server id of the loan record. It is sent as "id" in the load, audit and withdraw requests,
     * and forwarded to the edit screen.
     */
    private String ID;
    private String status;//状态，1才能编辑
    /**
     * Raw extra value, or null when the caller omits it; any value other than APPROVAL_FLAG means
     * view-only mode and keeps the approve/reject bar hidden.
     */
    private String approvalFlag;
    @ViewInject(R.id.contentView)
    private LinearLayout contentView;
    @ViewInject(R.id.editLl)
    private LinearLayout editLl;
    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;
    @ViewInject(R.id.hopeTimeTv)
    private TextView hopeTimeTv;//希望到款时间
    @ViewInject(R.id.returnTimeTv)
    private TextView returnTimeTv;//预计归还日期
    @ViewInject(R.id.fullNameTv)
    private TextView fullNameTv;//收款对象
    @ViewInject(R.id.bankNumberTv)
    private TextView bankNumberTv;//收款账号
    @ViewInject(R.id.loanMoneyTv)
    private TextView loanMoneyTv;//借款金额
    @ViewInject(R.id.loanInterestTv)
    private TextView loanInterestTv;//借款利息
    @ViewInject(R.id.totalAmountTv)
    private TextView totalAmountTv;//应还金额
    @ViewInject(R.id.remarkTv)
    private TextView remarkTv;//备注
    @ViewInject(R.id.picGv)
    private MyGridView picGv;//图片
    @ViewInject(R.id.bottomLl)
    private LinearLayout bottomLl;//审核按钮栏
    @ViewInject(R.id.applyHintTv)
    private TextView applyHintTv;
    /**
     * Stays null until the first successful load, then is replaced on every reload; the grid click
     * handler reads this field, so previews always use the latest list.
     */
    private ArrayList<String> pics;//图片列表


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //默认：修改或撤回后操作结束，finish当前页面，传入返回码-1，刷新上一级页面数据
        setResult(RESULT_OK);
        // getExtras() is dereferenced directly, so a caller that passes no extras at all crashes
        // here; "status" and APPROVAL_FLAG fall back to null when missing.
        ID = getIntent().getExtras().getString("ID");
        status = getIntent().getExtras().getString("status", null);
        approvalFlag = getIntent().getExtras().getString(APPROVAL_FLAG, null);
        if (APPROVAL_FLAG.equals(approvalFlag)) {
            setTitle("个人借款审批");
            applyHintTv.setVisibility(View.VISIBLE);
            applyHintTv.setTextColor(ContextCompat.getColor(this, R.color.bg_blue_9));
            applyHintTv.setText("付款申请");
        } else {
            setTitle("个人借款");
        }
        logViewUtil = new LogViewUtil(this, "个人借款", 0);
        logViewUtil.setPersonalLoanType(100);
        //点击图片预览
        picGv.setFocusable(false);
        // The position from the grid is passed straight to the preview as its start index, which
        // works because PicGvAdapter shows pics in list order.
        picGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PicPreviewActivity.startPicPreview(PersonalLoanApplyCheckingActivity.this, pics, position);
            }
        });
        AppUtil.setColorSchemeResources(srl);
        srl.setOnRefreshListener(this);
        // Posting to the refresh layout runs the first load after onCreate returns, so the
        // refreshing spinner set inside commonLoadData can show on the laid-out view.
        srl.post(new Runnable() {
            @Override
            public void run() {
                commonLoadData();
            }
        });
    }

    /**
     * 设置应还金额
     *
     */
    private void setCountMoneyText(double money) {
        // The label is set as plain text and the styled amount is appended after it, so only the
        // "¥" and the digits are black and 1.3 times larger; both spans cover the whole builder
        // from 0 to its length.
        totalAmountTv.setText("应还金额：");
        SpannableStringBuilder spannableString = new SpannableStringBuilder("¥" + AppUtil.getMoneyFormated(null, money));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_black));
        spannableString.setSpan(colorSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.3f);
        spannableString.setSpan(sizeSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalAmountTv.append(spannableString);
    }

    @Event(value = R.id.noTv)
    private void noTvOnClick(View view) {
        // Rejection needs a reason, so it opens an input dialog instead of a plain confirm.
        showRejectApplyDialog();
    }

    @Event(value = R.id.okTv)
    private void okTvOnClick(View view) {
        AppUtil.showUserDialog(this, "提示", "确定审核通过吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status "3" is the approval code; memo is null because commitData only sends a
                // memo for status "4".
                commitData("3", null);
            }
        });
    }

    @Event(value = R.id.editTv)
    private void editTvOnClick(View view) {
        AppUtil.showRedTextDialog(this, "", "修改后将会重新走审批流程确定要修改吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit screen gets only the ID and loads the record itself; its result comes
                // back through onActivityResult under request code 0x7e2.
                Intent i = new Intent(PersonalLoanApplyCheckingActivity.this, PersonalLoanApplyAddActivity.class);
                i.putExtra("ID", ID);
                animStartActivityForResult(i, 0x7e2);
            }
        });
    }

    @Event(value = R.id.revokeTv)
    private void revokeTvOnClick(View view) {
        AppUtil.showRedTextDialog(this, "", "撤回后本单将会消失，你确定要撤回吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revokeApply();
            }
        });
    }

    @Override
    public void commonLoadData() {
        // All three sections are hidden before the request and shown again only on success, so a
        // failed reload leaves a blank page instead of stale data.
        srl.setRefreshing(true);
        editLl.setVisibility(View.GONE);
        bottomLl.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        String urlStr = "https://api.example/API/Work_LoanInfo.aspx?";
        RequestParams params = new RequestParams(urlStr);
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("id", ID);
        x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // success is compared as a string, and optString defaults to "", so a missing
                    // or non-"1" value goes to the server message toast.
                    if ("1".equals(json.optString("success", ""))) {
                        JSONObject data = json.getJSONObject("data");
                        hopeTimeTv.setText("希望到款时间：");
                        // optLong defaults to 0, so a missing date still prints whatever AppUtil
                        // formats for time 0 instead of throwing.
                        hopeTimeTv.append(AppUtil.getUnixTimeToString(data.optLong("StartTime", 0), "yyyy/MM/dd"));
                        returnTimeTv.setText("预计归还日期：");
                        returnTimeTv.append(AppUtil.getUnixTimeToString(data.optLong("EndTime", 0), "yyyy/MM/dd"));
                        fullNameTv.setText("收款对象：");
                        // getString and getDouble throw JSONException on a missing key; the catch
                        // below then shows the failure toast and the sections stay hidden.
                        fullNameTv.append(data.getString("Payee"));
                        bankNumberTv.setText("收款账号：");
                        bankNumberTv.append(data.getString("PayeeAccount"));
                        loanMoneyTv.setText("借款金额：¥");
                        loanMoneyTv.append(data.getString("Amount"));
                        loanInterestTv.setText("借款利息：");
                        loanInterestTv.append(data.getString("Interest"));
                        loanInterestTv.append("%");
                        setCountMoneyText(data.getDouble("TotalAmount"));
                        remarkTv.setText(data.getString("Memo"));
                        JSONArray array = data.getJSONArray("PicList");
                        // A new list is built on every load, so pictures from an earlier load
                        // never pile up; an empty PicList gives an empty grid.
                        pics = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            pics.add(array.getJSONObject(i).getString("Name"));
                        }
                        picGv.setAdapter(new PicGvAdapter(pics));
                        //设置日志内容
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<EventLog>>() {
                        }.getType();
                        // The LoanLogList value is read as JSON text and parsed by Gson into
                        // EventLog objects for the log view.
                        ArrayList<EventLog> eventLogs = gson.fromJson(data.getString("LoanLogList"), type);
                        logViewUtil.setViewData(eventLogs);
                        if (APPROVAL_FLAG.equals(approvalFlag)) {
                            bottomLl.setVisibility(View.VISIBLE);
                        } else {
                            bottomLl.setVisibility(View.GONE);
                        }
                        // Edit access comes from the status passed in the intent, not from the
                        // server reply, and only the value "1" shows it.
                        if ("1".equals(status)) editLl.setVisibility(View.VISIBLE);
                        contentView.setVisibility(View.VISIBLE);
                    } else {
                        toast(json.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Runs after both the success path and the catch path, so the spinner stops
                // whatever the reply contained.
                srl.setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                // The base class handling runs first; this override only adds stopping the refresh
                // spinner.
                super.onLoginInvalid();
                srl.setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean b) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                srl.setRefreshing(false);
                LogUtil.e("onError", ex);
            }
        });
    }

    /**
     * onActivityResult回调
     *
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param data        the data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the edit screen closes this page; a cancelled edit leaves it open
        // and unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0x7e2:
                    //修改成功后关闭当前页面
                    setResult(RESULT_OK);
                    animFinish();
                    break;
            }
        }
    }

    /**
     * 驳回申请
     */
    private void showRejectApplyDialog() {
        final Dialog infoDialog = new Dialog(this, R.style.UserDialog);
        infoDialog.setContentView(R.layout.dialog_reject_apply);
        final EditText memoEt = (EditText) infoDialog.findViewById(R.id.memoEt);
        infoDialog.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The reason is trimmed, so input of only spaces counts as empty and keeps the
                // dialog open.
                String memo = memoEt.getText().toString().trim();
                if (TextUtils.isEmpty(memo)) {
                    toast("请输入驳回理由！");
                } else {
                    infoDialog.dismiss();
                    commitData("4", memo);
                }
            }
        });
        infoDialog.findViewById(R.id.clearTv).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                infoDialog.dismiss();
            }
        });
        // The back key can close the dialog, but a touch outside it cannot, so a typed reason is
        // not lost by accident.
        infoDialog.setCancelable(true);
        infoDialog.setCanceledOnTouchOutside(false);
        infoDialog.show();
    }

    /**
     * The parameter status hides the status field; here it is the audit code sent to the server
     * ("3" approve, "4" reject), and memo is only added for "4".
     */
    public void commitData(String status, String memo) {
        String urlStr = "https://api.example/API/Work_Loan_AuditorStatus.aspx?";
        RequestParams params = new RequestParams(urlStr);
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("id", ID);
        params.addBodyParameter("status", status);
        if ("4".equals(status))
            params.addBodyParameter("memo", memo);
        // The request handle is passed to showProgressDialog below, so the progress dialog is tied
        // to this request.
        Callback.Cancelable url = x.http().get(params, new StringCallback(this) {
            public void onResultSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if ("1".equals(json.optString("success", ""))) {
                        toast("提交成功！");
                        // Closes with RESULT_OK so the previous screen reloads after the audit.
                        setResult(RESULT_OK);
                        animFinish();
                    } else {
                        toast(json.optString("msg", "数据提交失败，请重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据提交失败，请重试！");
                }
                // The progress dialog is dismissed after success, after a server refusal and after
                // a parse failure alike; onError dismisses it too.
                dismissProgressDialog();
            }

            public void onError(Throwable ex, boolean b) {
                toast("数据提交失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        });
        showProgressDialog("正在提交数据...", null, url);
    }

    /**
     * 撤回申请
     */
    public void revokeApply() {
        String urlStr = "https://api.example/API/Work_EventDelete.aspx?";
        RequestParams params = new RequestParams(urlStr);
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        // The type value is a fixed code sent with the id; the server uses it to pick the kind of
        // record to delete.
        params.addBodyParameter("type", "4");
        params.addBodyParameter("id", ID);
        Callback.Cancelable url = x.http().get(params, new StringCallback(this) {
            public void onResultSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if ("1".equals(json.optString("success", ""))) {
                        toast("撤回成功！");
                        setResult(RESULT_OK);
                        // A withdrawn record no longer exists, so the page closes and returns
                        // RESULT_OK for the caller to refresh.
                        animFinish();
                    } else {
                        toast(json.optString("msg", "数据提交失败，请重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据提交失败，请重试！");
                }
                dismissProgressDialog();
            }

            public void onError(Throwable ex, boolean b) {
                toast("数据提交失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        });
        showProgressDialog("正在提交数据...", null, url);
    }

    @ResId(R.layout.listview_cost_voucher_pic)
    private class PicGvAdapter extends BaseAdapter {

        private List<String> pics;
        private LayoutInflater inflater;
        private ImageOptions options;

        public PicGvAdapter(ArrayList<String> pics) {
            this.pics = pics;
            inflater = LayoutInflater.from(PersonalLoanApplyCheckingActivity.this);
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
            ViewHolder holder;
            // Rows are inflated once and their child views are cached in a ViewHolder tag, so
            // recycled rows skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listview_cost_voucher_pic, parent, false);
                holder = new ViewHolder();
                holder.picIv = (ImageView) convertView.findViewById(R.id.picIv);
                holder.delIv = (ImageView) convertView.findViewById(R.id.delIv);
                holder.addPicIv = (ImageView) convertView.findViewById(R.id.addPicIv);
                holder.addPicTv = (TextView) convertView.findViewById(R.id.addPicTv);
                convertView.setTag(holder);
            } else holder = (ViewHolder) convertView.getTag();
            // Visibility is reset on every bind, because a recycled row could otherwise keep its
            // earlier state; INVISIBLE keeps the row size fixed.
            holder.addPicIv.setVisibility(View.INVISIBLE);
            holder.addPicTv.setVisibility(View.INVISIBLE);
            holder.delIv.setVisibility(View.INVISIBLE);
            // Loads the URL at this position into the image view with the shared options built in
            // the constructor.
            x.image().bind(holder.picIv, pics.get(position), options);
            return convertView;
        }

        private class ViewHolder {
            ImageView picIv;//凭证照片
            ImageView delIv;//删除按钮
            ImageView addPicIv;//添加凭证按钮
            TextView addPicTv;//添加凭证文字
        }

    }

}
