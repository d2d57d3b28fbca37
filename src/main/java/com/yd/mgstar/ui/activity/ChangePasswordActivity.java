/*
 * Changes the password in one of two modes, chosen by whether a User parcelable arrives in the
 * intent. With it, the screen is in first-login mode and shows a hint; without it, the
 * application's current user is used. submitCheckingIn checks the input, posts the token and both
 * passwords, and shows a progress dialog linked to the request. On success, first-login mode
 * stores the user and moves on to SysRoleInfoActivity, while normal mode broadcasts a finish
 * action, clears the saved password and returns to login. The toolbar return button and the back
 * key route a first-login user to LoginActivity.
 */
package com.yd.mgstar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.User;
import com.yd.mgstar.util.AppConFileUtil;
import com.yd.mgstar.util.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_change_password)
public class ChangePasswordActivity extends BaseActivity {

    @ViewInject(R.id.nowPwdEt)
    private EditText nowPwdEt; // 当前密码
    @ViewInject(R.id.newPwdEt)
    private EditText newPwdEt; // 新密码
    @ViewInject(R.id.affNewPwdEt)
    private EditText affNewPwdEt; // 确认新密码

    @ViewInject(R.id.fristLoginHintTv)
    private TextView fristLoginHintTv;

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("修改密码");

        // First-login users cannot go back into the app without a finished login, so the return
        // button sends them to LoginActivity instead of the usual return.
        setReturnBtnOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user != null) {
                    Intent intent2 = new Intent(getApplicationContext(), LoginActivity.class);
                    animStartActivity(intent2);
                    finish();
                } else {
                    appCommonReturn();
                }
            }
        });

        // Any exception, such as getExtras() returning null when the intent has no extras, is
        // treated as normal mode with user left null.
        try {
            user = getIntent().getExtras().getParcelable("user");
        } catch (Exception ex) {
            user = null;
        }

        if (user != null) {
            fristLoginHintTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity is reused, the mode follows the newest intent, because user is read
        // again from it.
        try {
            user = intent.getExtras().getParcelable("user");
        } catch (Exception ex) {
            user = null;
        }
    }

    @Event(R.id.delNowInputIv)
    private void delNowInputIvOnClick(View view) {
        nowPwdEt.setText("");
    }

    @Event(R.id.delNewInputIv)
    private void delNewInputIvOnClick(View view) {
        newPwdEt.setText("");
    }

    @Event(R.id.delAffNewInputIv)
    private void delAffNewInputIvOnClick(View view) {
        affNewPwdEt.setText("");
    }

    @Event(R.id.saveBtn)
    private void saveBtnOnClick(View view) {
        submitCheckingIn();
    }

    private void submitCheckingIn() {
        String nowPwd = nowPwdEt.getText().toString();
        // The current and new passwords must both have at least 6 characters; for example "12345"
        // is rejected here before any request is sent.
        if (nowPwd.length() < 6) {
            toast("密码不能小于6位！");
            return;
        }
        String newPwd = newPwdEt.getText().toString();
        if (newPwd.length() < 6) {
            toast("新密码不能小于6位！");
            return;
        }
        String affNewPwd = affNewPwdEt.getText().toString();
        // The confirmation must match the new password exactly, character for character.
        if (!newPwd.equals(affNewPwd)) {
            toast("两次新密码输入不一致！");
            return;
        }

        // The token comes from the first-login user when there is one, otherwise from the user
        // held by the application.
        User mUser = this.user;
        if (mUser == null) {
            mUser = ((MyApplication) getApplication()).user;
        }
        RequestParams requestParams = new RequestParams("https://service.example/API/EditPassword.aspx?");
        requestParams.addBodyParameter("token", mUser.getToken());
        requestParams.addBodyParameter("old_password", nowPwd);
        requestParams.addBodyParameter("new_password", newPwd);

        // The request handle is kept so it can be passed to the progress dialog, which is shown
        // after the request has started.
        Callback.Cancelable cancelable = x.http().post(requestParams, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String success = jsonObject.optString("success", "");
                    if ("1".equals(success)) {
                        toast("修改密码成功，再次登录请使用新密码！");
                        // In first-login mode the returned user becomes the application's current
                        // user and is written to the config file before moving on.
                        if (user != null) {
                            ((MyApplication) getApplication()).user = user;
                            AppConFileUtil aConFileUtil = new AppConFileUtil(ChangePasswordActivity.this);
                            aConFileUtil.setUserInfo(user);
                            Intent intent = new Intent(ChangePasswordActivity.this, SysRoleInfoActivity.class);
                            animStartActivity(intent);
                            finish();
                        } else {
                            // In normal mode a finish broadcast goes to any listening screens, and
                            // the saved password under USER_PWD is cleared, so the next login
                            // needs the new password to be typed.
                            sendBroadcast(new Intent("ACTION_FINISH_PAGER"));
                            AppConFileUtil.setValue(ChangePasswordActivity.this, "FILE_NAME_USER", "USER_PWD", "");
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            animStartActivity(intent);
                            finish();
                        }
                    } else {
                        toast(jsonObject.optString("msg", "修改密码失败，请重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("修改密码失败，请重试！");
                }
                // The dialog is dismissed after every parse outcome, successful or not.
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("修改密码失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        });
        showProgressDialog("正在提交数据，请稍候...", null, cancelable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key uses the same routing as the toolbar return button set in onCreate.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (user != null) {
                Intent intent2 = new Intent(getApplicationContext(), LoginActivity.class);
                animStartActivity(intent2);
                finish();
            } else {
                appCommonReturn();
            }
        }
        return false;
    }
}
