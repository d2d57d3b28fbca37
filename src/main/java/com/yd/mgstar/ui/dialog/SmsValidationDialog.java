/*
 * Shows a dialog that asks for an SMS verification code for the logged-in account's phone number.
 * A tap on the get-code text sends an HTTP GET for a new code. On success the current time is
 * stored in the app's config file, and a 61-second resend cooldown starts. TimeHandler then ticks
 * once a second, lowering timeSecond and redrawing the get-code text through setViewText. The
 * stored time lets onCreate and onStart rebuild the remaining cooldown after the dialog is
 * recreated or restarted. Pressing OK with a non-empty code passes status1, memo, the phone number
 * and the code to the listener.
 */
package com.yd.mgstar.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.ui.activity.BaseActivity;
import com.yd.mgstar.util.AppConFileUtil;
import com.yd.mgstar.util.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SmsValidationDialog extends Dialog {
    private String status1;
    private String memo;
    private String tel;
    private TimeHandler timeHandler;
    /**
     * Seconds left in the resend cooldown; 0 means a new code may be requested.
     */
    private int timeSecond = 0;
    private EditText inputSmsEt;
    private TextView getSmsTv;
    private OnSuccessListener onSuccessListener;
    private int text_blue_7;
    private int text_gray_4;

    private BaseActivity baseActivity;

    public SmsValidationDialog(@NonNull BaseActivity context, String status1, String memo, OnSuccessListener onSuccessListener) {
        super(context, R.style.UserDialog);
        baseActivity = context;
        this.status1 = status1;
        this.memo = memo;
        // The phone number is the current user's account value, shown in telTv and sent with the
        // code request.
        this.tel = ((MyApplication) context.getApplication()).user.getAccount();
        this.onSuccessListener = onSuccessListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sms_validation);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        inputSmsEt = (EditText) findViewById(R.id.inputSmsEt);
        ((TextView) findViewById(R.id.telTv)).setText(tel);
        findViewById(R.id.clearTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmsValidationDialog.this.dismiss();
            }
        });
        findViewById(R.id.delInputIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputSmsEt.setText("");
            }
        });
        findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = inputSmsEt.getText().toString().trim();
                if (TextUtils.isEmpty(input)) {
                    baseActivity.toast("请输入验证码!");
                    return;
                }
                // The dialog stays open here; closing it is left to the listener.
                onSuccessListener.onSuccess(status1, memo, tel, input);
            }
        });
        getSmsTv = (TextView) findViewById(R.id.getSmsTv);
        getSmsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a cooldown is running.
                if (timeSecond > 0) {
                    return;
                }
                getRetrieve();
            }
        });

        timeHandler = new TimeHandler();
        text_blue_7 = ContextCompat.getColor(baseActivity, R.color.text_blue_7);
        text_gray_4 = ContextCompat.getColor(baseActivity, R.color.text_gray_4);
        // Rebuilds the cooldown from the stored send time. If the code was sent 20 s ago, 61 - 20
        // = 41, and the first tick right away lowers it to 40. At 61 s or more nothing is
        // restored.
        long currTime = AppConFileUtil.getValue(baseActivity, "FILE_NAME_OTHER", "VILE_TIME_1", 0L);
        if (currTime > 0) {
            timeSecond = (int) ((System.currentTimeMillis() - currTime) / 1000);
            if (timeSecond < 61) {
                timeSecond = 61 - timeSecond;
                timeHandler.sendEmptyMessage(0);
            } else {
                timeSecond = 0;
            }
        }
    }

    /**
     * Shows the countdown in gray while it runs; at zero or below it clamps to 0 and shows the
     * get-code label in blue again.
     */
    private void setViewText() {
        if (timeSecond > 0) {
            getSmsTv.setTextColor(text_gray_4);
            getSmsTv.setText(String.valueOf(timeSecond));
            getSmsTv.append("秒后重新获取验证码");
        } else {
            timeSecond = 0;
            getSmsTv.setTextColor(text_blue_7);
            getSmsTv.setText("获取验证码");
        }
    }

    private class TimeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick lowers the count first, so a countdown that starts at 61 first shows 60.
            timeSecond--;
            setViewText();
            if (timeSecond > 0) {
                // Each tick schedules the next one a second later until the count reaches 0.
                timeHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (timeHandler != null && timeSecond > 0) {
            // Pending ticks are dropped before resyncing, so only one tick chain runs at a time.
            timeHandler.removeCallbacksAndMessages(null);
            long currTime = AppConFileUtil.getValue(baseActivity, "FILE_NAME_OTHER", "VILE_TIME_1", 0L);
            // The count is recomputed from wall-clock time, because ticks stop while the dialog is
            // stopped. After 30 s away, for example, it restarts at 31 and ticks down from 30.
            timeSecond = 61 - (int) ((System.currentTimeMillis() - currTime) / 1000);
            timeHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (timeHandler != null) {
            // Stops the countdown while the dialog is not visible; onStart picks it up again from
            // the stored time.
            timeHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
            timeHandler = null;
        }
    }


    public interface OnSuccessListener {
        void onSuccess(String status1, String memo, String tel, String smsCode);
    }

    public void getRetrieve() {
        RequestParams requestParams = new RequestParams("https://sms.example/api/VerificationCodeSend.aspx?");
        requestParams.addBodyParameter("tel", tel);
        Callback.Cancelable cancelable = x.http().get(requestParams, new StringCallback(baseActivity) {
            @Override
            public void onResultSuccess(String responseText) {
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    // Only a "success" value of "1" counts as sent; any other reply shows the
                    // server's "msg", or a default message.
                    if ("1".equals(jsonObject.optString("success", ""))) {
                        // The send time is saved before the countdown starts, so a later onCreate
                        // or onStart can work out the time left.
                        AppConFileUtil.setValue(baseActivity, "FILE_NAME_OTHER", "VILE_TIME_1", System.currentTimeMillis());
                        timeSecond = 61;
                        timeHandler.sendEmptyMessage(0);
                    } else {
                        baseActivity.toast(jsonObject.optString("msg", "数据提交失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    baseActivity.toast("数据提交失败，请稍后重试！");
                }
                // The progress dialog is closed on every outcome: success, server refusal, bad
                // JSON and network error.
                baseActivity.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                baseActivity.toast("数据提交失败，请检查您的网络连接是否正常！");
                baseActivity.dismissProgressDialog();
                LogUtil.e("onError", error);
            }
        });
        // The progress dialog gets the request's Cancelable, so cancelling the progress dialog can
        // abort the request.
        baseActivity.showProgressDialog("正在提交数据...", null, cancelable);
    }
}
