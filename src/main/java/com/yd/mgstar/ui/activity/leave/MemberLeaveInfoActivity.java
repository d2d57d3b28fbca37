/*
 * Shows one member's leave request and lets the viewer approve or reject it. onCreate reads the
 * request from the launching intent and fills the text views. The approve button asks for
 * confirmation in a dialog; the reject button opens a dialog that requires a reason. Both routes
 * end in submitData, which posts the decision with the user's token and closes the screen with
 * RESULT_OK only when the server reports success. The network callback uses rejectDialog to
 * dismiss an open reject dialog before the activity finishes.
 */
package com.yd.mgstar.ui.activity.leave;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.leave.LeaveInfo;
import com.yd.mgstar.ui.activity.BaseActivity;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 队员的请假
 */
@ContentView(R.layout.activity_member_leave_info)
public class MemberLeaveInfoActivity extends BaseActivity {

    @ViewInject(R.id.nameTv)
    private TextView nameTv;//队员
    @ViewInject(R.id.daysTv)
    private TextView daysTv;//请假天数
    @ViewInject(R.id.daysTv1)
    private TextView daysTv1;//近3个月累计请假
    @ViewInject(R.id.memoTv)
    private TextView memoTv;//请假事由
    @ViewInject(R.id.startTimeTv)
    private TextView startTimeTv;
    @ViewInject(R.id.endTimeTv)
    private TextView endTimeTv;

    /**
     * The request under review; every label on screen and the id sent to the server come from it.
     */
    private LeaveInfo leaveInfo;

    /**
     * The most recent reject dialog; each tap on the reject button builds a new one and overwrites
     * this reference.
     */
    private Dialog rejectDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the launching intent must carry extras with a Parcelable under the key
        // "LeaveInfo"; every later use of leaveInfo depends on it.
        leaveInfo = getIntent().getExtras().getParcelable("LeaveInfo");

        setTitle("请假审批");

        nameTv.setText("队员：");
        nameTv.append(leaveInfo.getTrueName());

        daysTv.setText("请假");
        daysTv.append(leaveInfo.getDays());
        daysTv.append("天");

        // The pattern gives year/month/day followed by the abbreviated weekday in parentheses.
        startTimeTv.setText(AppUtil.getUnixTimeToString(leaveInfo.getStartTime(), "yyyy/MM/dd(E)"));
        endTimeTv.setText(AppUtil.getUnixTimeToString(leaveInfo.getEndTime(), "yyyy/MM/dd(E)"));

        daysTv1.setText("近3个月累计请假：");
        daysTv1.append(leaveInfo.getTotalDays());
        daysTv1.append("天");

        memoTv.setText(leaveInfo.getMemo());
    }

    @Event(R.id.okTv)
    private void okTvOnClick(View view) {
        // Only the confirm listener is supplied; choosing it submits an approval with an empty
        // memo.
        AppUtil.showUserDialog(this, "", "确认批准 " + leaveInfo.getTrueName() + " 的请假？", ContextCompat.getColor(this, R.color.text_red_1), Gravity.CENTER, null, true, null, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData("2", "");//状态：2表示批准，3表示驳回
            }
        }, null);
    }

    @Event(R.id.noTv)
    private void noTvOnClick(View view) {
        showRejectDialog();
    }

    /**
     * A rejection needs a reason. Confirming with blank text (after trim) only shows a toast and
     * leaves the dialog open. Back closes the dialog but a touch outside does not. Submitting does
     * not dismiss it; it is dismissed when the activity finishes on success.
     */
    private void showRejectDialog() {
        final Dialog dialog = new Dialog(this, R.style.UserDialog);
        rejectDialog = dialog;
        dialog.setContentView(R.layout.dialog_reject_apply);

        final EditText memoEt = (EditText) dialog.findViewById(R.id.memoEt);

        dialog.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String memoStr = memoEt.getText().toString().trim();
                if (TextUtils.isEmpty(memoStr)) {
                    toast("请输入驳回理由！");
                    return;
                }

                submitData("3", memoStr);//状态：2表示批准，3表示驳回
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
     * Sends the decision as a form POST. The progress dialog is given the cancelable returned by
     * post() and is dismissed on every exit: success, server refusal, a JSON parse failure or a
     * network error.
     */
    private void submitData(String status, String memoStr) {
        RequestParams params = new RequestParams("https://app.example/api/LeaveAuditor_AuditorStatus.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("id", leaveInfo.getID());
        params.addBodyParameter("status", status);
        params.addBodyParameter("auditor_memo", memoStr);
        showProgressDialog("正在提交数据...", null, x.http().post(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String successStr = jsonObject.optString("success", "");
                    // Only a "success" value of exactly "1" counts. A missing field defaults to
                    // empty and takes the failure branch, which shows the server's "msg" text when
                    // there is one.
                    if ("1".equals(successStr)) {
                        toast("提交成功！");
                        setResult(RESULT_OK);
                        // The reject dialog is closed here rather than at submit time, so a failed
                        // rejection leaves the typed reason in place for a retry.
                        if (rejectDialog != null && rejectDialog.isShowing()) {
                            rejectDialog.dismiss();
                        }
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
