/*
 * Loads one borrow write-off record from the server by id and shows its amounts, pictures and
 * event log. The record is then approved or rejected, or edited or revoked, depending on a mode
 * flag in the launching intent. onCreate reads the flag and id and sets up the picture grid and
 * log view, then posts the first commonLoadData call; the swipe layout's refresh listener is the
 * activity itself. A successful load fills the shared fields (EventsPayID, amounts, pics) that the
 * edit action later forwards to BorrowWriteOffAddActivity. Approve, reject and revoke each send a
 * GET with the user token and the same ID, and on success they set RESULT_OK and close the screen.
 */
package com.yd.mgstar.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.yd.mgstar.beans.EventLog;
import com.yd.mgstar.ui.adapter.PicProviewGvAdapter;
import com.yd.mgstar.ui.util.LogViewUtil;
import com.yd.mgstar.ui.view.MyGridView;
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
 * Describe：借支冲销申请详情、审批
 */
@ContentView(R.layout.activity_borrow_write_off_info)
public class BorrowWriteOffInfoActivity extends BaseActivity {

    /**
     * Compared against the KEY_TYPE_FLAG extra; any other value, including the default 0, gets the
     * non-approval title and never shows the bottom action bar.
     */
    public static final int FLAG_TYPE_EDIT = 875; // 申请修改
    public static final int FLAG_TYPE_APPROVAL = 876; // 审批
    /**
     * Intent extra keys; the caller must supply an extras bundle, because onCreate dereferences
     * getExtras() directly.
     */
    public static final String KEY_TYPE_FLAG = "KEY_TYPE_FLAG";
    public static final String KEY_ID = "KEY_ID";

    private int typeFlag = 0;

    @ViewInject(R.id.applyHintTv)
    private TextView applyHintTv;
    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;
    @ViewInject(R.id.bottomFl)
    private FrameLayout bottomFl;
    @ViewInject(R.id.approvalLl)
    private LinearLayout approvalLl;
    @ViewInject(R.id.editLl)
    private LinearLayout editLl;
    @ViewInject(R.id.contentView)
    private LinearLayout contentView;
    @ViewInject(R.id.headerMoneyTv)
    private TextView headerMoneyTv;
    @ViewInject(R.id.amountTv)
    private TextView amountTv;
    @ViewInject(R.id.amountTv1)
    private TextView amountTv1;
    @ViewInject(R.id.picGv)
    private MyGridView picGv;

    /**
     * Filled only by a successful load; until then EventsPayID is null and the three amounts are
     * 0.0.
     */
    private String ID, EventsPayID;
    private double amount, amount1, addMoney;
    /**
     * The same list instance is held by photoAdapter and handed to the preview, so it is cleared
     * and refilled in place rather than replaced.
     */
    private ArrayList<String> pics;
    private PicProviewGvAdapter photoAdapter;
    private LogViewUtil logViewUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else so the caller receives RESULT_OK even if the user just backs
        // out.
        setResult(RESULT_OK);
        typeFlag = getIntent().getExtras().getInt(KEY_TYPE_FLAG, 0);
        ID = getIntent().getExtras().getString(KEY_ID);
        // Approval mode also shows a green hint label; other modes leave the hint as the layout
        // defines it.
        if (typeFlag == FLAG_TYPE_APPROVAL) {
            setTitle("借支冲销审批");
            applyHintTv.setVisibility(View.VISIBLE);
            applyHintTv.setTextColor(ContextCompat.getColor(this, R.color.bg_green_1));
            applyHintTv.setText("借支冲销");
        } else {
            setTitle("借支冲销审批信息");
        }

        logViewUtil = new LogViewUtil(BorrowWriteOffInfoActivity.this, "借支冲销", 0);

        pics = new ArrayList<>();
        picGv.setFocusable(false);
        photoAdapter = new PicProviewGvAdapter(BorrowWriteOffInfoActivity.this, pics);
        picGv.setAdapter(photoAdapter);
        picGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the preview at the tapped index over the current pics list.
                PicPreviewActivity.startPicPreview(BorrowWriteOffInfoActivity.this, pics, position);
            }
        });

        AppUtil.setColorSchemeResources(srl);
        srl.setOnRefreshListener(this);
        // Posting defers the first load until the layout has been attached, so that
        // setRefreshing(true) inside commonLoadData shows the spinner.
        srl.post(new Runnable() {
            @Override
            public void run() {
                commonLoadData();
            }
        });
    }

    @Override
    public void commonLoadData() {
        srl.setRefreshing(true);
        // Content and actions stay hidden during each load and become visible again only on a
        // successful parse, so stale data and buttons from an earlier load are not shown.
        bottomFl.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);

        RequestParams params = new RequestParams("https://api.example/API/Work_EventsWriteOffInfo.aspx?");
        MyApplication app = (MyApplication) getApplication();
        params.addBodyParameter("token", app.user.getToken());
        params.addBodyParameter("id", ID);

        x.http().get(params, new StringCallback(BorrowWriteOffInfoActivity.this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // The server signals success with the string "1"; any other value shows the
                    // server's msg, or a default message when msg is missing.
                    if ("1".equals(obj.optString("success", ""))) {
                        JSONObject jsonObject = obj.getJSONObject("data");
                        // getString, getDouble and getJSONArray throw JSONException when a key is
                        // missing, which jumps to the catch below and leaves the content hidden.
                        EventsPayID = jsonObject.getString("EventsPayID");
                        amount = jsonObject.getDouble("EventsPayAmount");
                        amount1 = jsonObject.getDouble("SurplusAmount");
                        addMoney = jsonObject.getDouble("Amount");
                        // The doubles are concatenated directly, so an amount of 1500 is shown as
                        // "¥1500.0".
                        amountTv.setText("借支金额：¥" + amount);
                        amountTv1.setText("剩余借支金额：¥" + amount1);
                        headerMoneyTv.setText("金额：¥" + addMoney);

                        // Clearing first keeps repeated refreshes from appending duplicate
                        // pictures.
                        pics.clear();
                        JSONArray arr = jsonObject.getJSONArray("PicList");
                        for (int i = 0; i < arr.length(); i++) {
                            pics.add(arr.getJSONObject(i).getString("Name"));
                        }
                        photoAdapter.notifyDataSetChanged();

                        // Approval mode always shows the approve bar. Edit mode shows the edit bar
                        // only when IsEdit is "1"; otherwise the bottom area stays hidden from the
                        // start of the load.
                        if (typeFlag == FLAG_TYPE_APPROVAL) {
                            bottomFl.setVisibility(View.VISIBLE);
                            approvalLl.setVisibility(View.VISIBLE);
                            editLl.setVisibility(View.GONE);
                        } else if (typeFlag == FLAG_TYPE_EDIT) {
                            if ("1".equals(jsonObject.getString("IsEdit"))) {
                                bottomFl.setVisibility(View.VISIBLE);
                                approvalLl.setVisibility(View.GONE);
                                editLl.setVisibility(View.VISIBLE);
                            }
                        }

                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<EventLog>>() {
                        }.getType();
                        // EventsLogList arrives as a string holding a JSON array, which Gson turns
                        // into EventLog objects for the log view.
                        ArrayList<EventLog> logBeans = gson.fromJson(jsonObject.getString("EventsLogList"), type);
                        logViewUtil.setViewData(logBeans);
                        // Made visible last, so a parse failure anywhere above keeps the whole
                        // content hidden.
                        contentView.setVisibility(View.VISIBLE);
                    } else {
                        toast(obj.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Runs after both the success branch and the exception branch, so the spinner
                // always stops once a response arrives.
                srl.setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                // Keeps the base class handling of an invalid login, then stops the spinner, which
                // would otherwise keep spinning.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2018 matches the edit launch; when the edit screen returns OK, this screen
        // also closes with OK. Other codes and non-OK results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2018:
                    setResult(RESULT_OK);
                    animFinish();
                    break;
            }
        }
    }

    @Event(R.id.approvalOkTv)
    private void approvalOkTvOnClick(View view) {
        // Approving sends status "2" with an empty memo, and only after the user confirms the
        // dialog.
        AppUtil.showUserDialog(
                BorrowWriteOffInfoActivity.this,
                "提示",
                "确定审核通过吗？",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commitData("2", "");
                    }
                }
        );
    }

    @Event(R.id.approvalNoTv)
    private void approvalNoTvOnClick(View view) {
        showRejectApplyDialog();
    }

    @Event(R.id.editTv)
    private void editTvOnClick(View v) {
        // The edit button can only be visible after a successful load, so the values forwarded
        // below come from the current record.
        AppUtil.showRedTextDialog(
                BorrowWriteOffInfoActivity.this,
                "",
                "修改后将会重新走审批流程确定要修改吗？",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BorrowWriteOffInfoActivity.this, BorrowWriteOffAddActivity.class);
                        intent.putExtra("EventsPayID", EventsPayID);
                        intent.putExtra("amount", amount);
                        intent.putExtra("amount1", amount1);
                        intent.putExtra("addMoney", addMoney);
                        intent.putExtra("ID", ID);
                        // The picture names go across as a string ArrayList so the edit screen
                        // starts with the same pictures.
                        intent.putStringArrayListExtra("pics", pics);
                        animStartActivityForResult(intent, 2018);
                    }
                }
        );
    }

    @Event(R.id.revokeTv)
    private void revokeTvOnClick(View view) {
        AppUtil.showRedTextDialog(
                BorrowWriteOffInfoActivity.this,
                "",
                "撤回后本单将会消失，你确定要撤回吗？",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        revokeApply();
                    }
                }
        );
    }

    /**
     * 撤回
     */
    public void revokeApply() {
        // Revoking sends the same type value "32" and record ID as commitData, but to the delete
        // endpoint.
        RequestParams params = new RequestParams("https://api.example/API/Work_EventDelete.aspx?");
        MyApplication app = (MyApplication) getApplication();
        params.addBodyParameter("token", app.user.getToken());
        params.addBodyParameter("type", "32");
        params.addBodyParameter("id", ID);

        // The Cancelable returned by get() is kept so it can be handed to the progress dialog.
        Callback.Cancelable cancelable = x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if ("1".equals(obj.optString("success", ""))) {
                        toast("撤回成功！");
                        setResult(RESULT_OK);
                        // Success closes the screen with RESULT_OK; a failure keeps it open so the
                        // user can try again.
                        animFinish();
                    } else {
                        toast(obj.optString("msg", "数据提交失败，请重试！"));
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
        // Shown after the request is started, because it needs the Cancelable that only exists
        // once get() returns.
        showProgressDialog("正在提交数据...", null, cancelable);
    }

    /**
     * 弹出填写驳回理由对话框
     */
    private void showRejectApplyDialog() {
        // Builds the rejection dialog; the reason is entered in memoEt.
        final Dialog dialog = new Dialog(BorrowWriteOffInfoActivity.this, R.style.UserDialog);
        dialog.setContentView(R.layout.dialog_reject_apply);
        final EditText memoEt = (EditText) dialog.findViewById(R.id.memoEt);
        dialog.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String memo = memoEt.getText().toString().trim();
                // A blank or whitespace-only reason is refused with a toast, and the dialog stays
                // open.
                if (TextUtils.isEmpty(memo)) {
                    toast("请输入驳回理由！");
                } else {
                    // The dialog is dismissed before submitting, and the reason is sent with
                    // status "20".
                    dialog.dismiss();
                    commitData("20", memo);
                }
            }
        });
        dialog.findViewById(R.id.clearTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The back key closes the dialog, but a touch outside it does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 提交数据
     */
    public void commitData(String status, String memo) {
        // Shared by approve ("2") and reject ("20"); both post to the audit-status endpoint for
        // the same ID.
        RequestParams params = new RequestParams("https://api.example/API/Work_Events_AuditorStatus.aspx?");
        MyApplication app = (MyApplication) getApplication();
        params.addBodyParameter("token", app.user.getToken());
        params.addBodyParameter("id", ID);
        params.addBodyParameter("type", "32");
        params.addBodyParameter("status", status);
        // tel and code are always sent as empty strings.
        params.addBodyParameter("tel", "");
        params.addBodyParameter("code", "");
        // 审批驳回('20')时需要传备注
        if ("20".equals(status)) {
            // memo is added only for status "20", so an approval sends no memo parameter at all.
            params.addBodyParameter("memo", memo);
        }

        Callback.Cancelable cancelable = x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // As with revoke, success closes the screen with RESULT_OK, and any failure
                    // keeps it open for a retry.
                    if ("1".equals(obj.optString("success", ""))) {
                        toast("提交成功！");
                        setResult(RESULT_OK);
                        animFinish();
                    } else {
                        toast(obj.optString("msg", "数据提交失败，请重试！"));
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
        // The progress dialog receives the Cancelable from the request above; both callbacks
        // dismiss it.
        showProgressDialog("正在提交数据...", null, cancelable);
    }

}
