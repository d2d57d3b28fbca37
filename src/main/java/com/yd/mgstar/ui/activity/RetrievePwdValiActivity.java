/*
 * Requests a verification code for the entered phone number, then checks the entered code. When
 * the server returns "success" as "1", it opens RetrieveChangerPwdActivity with that number. After
 * a successful send, the time is saved under "VILE_TIME" and a TimeHandler counts timeSecond down
 * once a second; meanwhile the request link is greyed and ignores taps. Because the send time is
 * stored rather than held in memory, reopening the screen within about a minute resumes the
 * countdown where it left off.
 */
package com.yd.mgstar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.yd.mgstar.R;
import com.yd.mgstar.util.AppConFileUtil;
import com.yd.mgstar.util.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_retrieve_pwd_vali)
public class RetrievePwdValiActivity extends BaseActivity {

    @ViewInject(R.id.telEt)
    private EditText telEt;

    @ViewInject(R.id.retrieveEt)
    private EditText retrieveEt;

    @ViewInject(R.id.getRetrieveTv)
    private TextView getRetrieveTv;

    private int text_blue_7;
    private int text_gray_4;

    private TimeHandler timeHandler;

    /**
     * Seconds left before another code may be requested; 0 means the request link is active. The
     * handler, the click guard and setViewText all share it.
     */
    private int timeSecond = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setMytoolBackground(R.color.transparent);
        setReturnBtnSrc(R.drawable.fanhui_2);
        setReturnBtnText("返回");
        setReturnBtnTextColor(R.color.text_blue_6);
        timeHandler = new TimeHandler();

        text_blue_7 = ContextCompat.getColor(this, R.color.text_blue_7);
        text_gray_4 = ContextCompat.getColor(this, R.color.text_gray_4);

        //计时差
        long time = AppConFileUtil.getValue(this, "FILE_NAME_OTHER", "VILE_TIME", 0L);
        // A stored time of 0, the default, means no code was ever sent, so the link starts active.
        if (time > 0L) {
            //计时差秒数
            timeSecond = (int) ((System.currentTimeMillis() - time) / 1000);
            if (timeSecond < 61) {
                // Turns elapsed seconds into remaining ones. The handler decrements before
                // drawing, so with 10 s elapsed timeSecond becomes 51 and the first display reads
                // 50.
                timeSecond = 61 - timeSecond;//修改为倒计时
                timeHandler.sendEmptyMessage(0);
            } else {
                timeSecond = 0;
            }
        }
    }

    /**
     * Draws the link from timeSecond. A positive value shows it grey as "N秒后重新获取验证码"; anything
     * else resets timeSecond to 0 and restores the blue "获取验证码" text.
     */
    private void setViewText() {
        if (timeSecond > 0) {
            getRetrieveTv.setTextColor(text_gray_4);
            getRetrieveTv.setText(String.valueOf(timeSecond));
            getRetrieveTv.append("秒后重新获取验证码");
        } else {
            timeSecond = 0;
            getRetrieveTv.setTextColor(text_blue_7);
            getRetrieveTv.setText("获取验证码");
        }
    }

    @Event(R.id.delTelIv)
    private void delTelIvOnClick(View v) {
        telEt.setText("");
    }

    @Event(R.id.delretrieveIv)
    private void delretrieveIvOnClick(View v) {
        retrieveEt.setText("");
    }

    @Event(R.id.getRetrieveTv)
    private void getRetrieveTvOnClick(View v) {
        // Blocks repeat requests while the countdown is still running.
        if (timeSecond > 0) return;
        getRetrieve();
    }

    @Event(R.id.submitBtn)
    private void submitBtnOnClick(View v) {
        submit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown messages so no tick runs against a destroyed screen.
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
            timeHandler = null;
        }
    }

    /**
     * 计时处理类
     */
    private class TimeHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick decrements, then redraws, and reschedules itself one second later only
            // while time remains, so the chain stops by itself at 0.
            timeSecond--;
            setViewText();
            if (timeSecond > 0) {
                timeHandler.sendEmptyMessageDelayed(0, 1000L);
            }
        }
    }

    /**
     * 提交获取验证码申请
     */
    public void getRetrieve() {
        final String tel = telEt.getText().toString().trim();
        RequestParams params = new RequestParams("https://api.example/API_Star/VerificationCodeSend.aspx?");
        params.addBodyParameter("tel", tel);

        showProgressDialog("正在提交数据...", null, x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String success = jsonObj.optString("success", "");
                    // On a successful send, the current time is persisted before the countdown
                    // starts; onCreate reads this value back.
                    if ("1".equals(success)) {
                        //发送成功，开始计时
                        AppConFileUtil.setValue(RetrievePwdValiActivity.this, "FILE_NAME_OTHER",
                                "VILE_TIME", System.currentTimeMillis());
                        // Set to 61 rather than 60 because the first tick decrements before
                        // drawing, so the user sees 60 down to 1 and then the active link.
                        timeSecond = 61;
                        timeHandler.sendEmptyMessage(0);
                    } else {
                        toast(jsonObj.optString("msg", "数据提交失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据提交失败，请稍后重试！");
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
     * 提交验证码
     */
    public void submit() {
        final String tel = telEt.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            toast("请输入手机号码！");
            return;
        }

        final String code = retrieveEt.getText().toString().trim();
        // The code must be exactly 4 characters after trimming, while the phone number only has to
        // be non-empty.
        if (code.length() != 4) {
            toast("请输入正确的验证码！");
            return;
        }

        RequestParams params = new RequestParams("https://api.example/API_Star/VerificationCodeCheck.aspx?");
        params.addBodyParameter("tel", tel);
        params.addBodyParameter("code", code);

        showProgressDialog("正在提交数据...", null, x.http().get(params, new StringCallback(this) {

            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String success = jsonObj.optString("success", "");
                    if ("1".equals(success)) {
                        Intent intent = new Intent(RetrievePwdValiActivity.this, RetrieveChangerPwdActivity.class);
                        // The checked number is passed on as the "tel" extra that
                        // RetrieveChangerPwdActivity reads.
                        intent.putExtra("tel", tel);
                        animStartActivity(intent);
                    } else {
                        toast(jsonObj.optString("msg", "数据提交失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据提交失败，请稍后重试！");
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
