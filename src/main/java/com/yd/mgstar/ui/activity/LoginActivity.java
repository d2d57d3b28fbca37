/*
 * Handles sign-in: on create it refills the form from the FILE_NAME_USER store, and the login
 * button validates the form and posts account and password to the login URL while a progress
 * dialog shows. A successful response is parsed into a User, and the account, remember flag and
 * password are written back to the same store before the next screen opens. Failure from the
 * server, a parse error or a network error each ends in a toast and a dismissed dialog. The
 * forget-password link opens the retrieval flow, and onNewIntent blanks the password when that
 * flow returns with RESET_PWD_FLAG.
 */
package com.yd.mgstar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.Gson;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.User;
import com.yd.mgstar.util.AppConFileUtil;
import com.yd.mgstar.util.StringCallback;
import com.yd.mgstar.util.UrlPath;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 登录。账号和密码保存在 FILE_NAME_USER（USER_ACC、USER_PWD、IS_USER_PWD），退出登录和找回密码会清除它们。
 * 首次登录先去修改密码，否则去选择身份。
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.accountEt)
    private EditText accountEt;
    @ViewInject(R.id.pwdEt)
    private EditText pwdEt;
    @ViewInject(R.id.rememberPwdCb)
    private CheckBox rememberPwdCb; // 记住密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("登录");
        // The account is restored every time, but the password only when IS_USER_PWD is true; both
        // default to empty and false, so a first launch shows an empty form with the box
        // unchecked.
        accountEt.setText(AppConFileUtil.getValue(this, "FILE_NAME_USER", "USER_ACC", ""));
        boolean isUserPwd = AppConFileUtil.getValue(this, "FILE_NAME_USER", "IS_USER_PWD", false);
        rememberPwdCb.setChecked(isUserPwd);
        if (isUserPwd) {
            pwdEt.setText(AppConFileUtil.getValue(this, "FILE_NAME_USER", "USER_PWD", ""));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 找回密码后回到这里：旧密码已失效
        if (intent != null && "RESET_PWD_FLAG".equals(intent.getStringExtra("RESET_PWD_FLAG"))) {
            // Only the password field is blanked; the account text and the remember checkbox keep
            // their values.
            pwdEt.setText("");
        }
    }

    @Event(R.id.loginTv)
    private void loginTvOnClick(View view) {
        // The account is trimmed but the password is not, so an account of only spaces fails the
        // empty check while a password of spaces is sent exactly as typed.
        final String account = accountEt.getText().toString().trim();
        final String pwd = pwdEt.getText().toString();
        if (TextUtils.isEmpty(account)) {
            toast("请输入账号！");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            toast("请输入密码！");
            return;
        }
        RequestParams requestParams = new RequestParams(UrlPath.LOGIN_URL);
        requestParams.addBodyParameter("account", account);
        requestParams.addBodyParameter("password", pwd);
        // The handle returned by post is passed to showProgressDialog together with the message,
        // and every path of the callback below ends with dismissProgressDialog.
        showProgressDialog("正在登录，请稍候...", null, x.http().post(requestParams, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // success is compared as the string "1"; a missing field yields "" and falls
                    // to the else branch, which shows the server's msg or the default text.
                    if ("1".equals(json.optString("success", ""))) {
                        // getJSONObject throws JSONException when data is missing or not an
                        // object, which lands in the catch with the generic failure toast.
                        User user = new Gson().fromJson(json.getJSONObject("data").toString(), User.class);
                        boolean remember = rememberPwdCb.isChecked();
                        AppConFileUtil.setValue(LoginActivity.this, "FILE_NAME_USER", "USER_ACC", account);
                        AppConFileUtil.setValue(LoginActivity.this, "FILE_NAME_USER", "IS_USER_PWD", remember);
                        // With the box unchecked the stored password is overwritten with "", so a
                        // password remembered by an earlier login is erased.
                        AppConFileUtil.setValue(LoginActivity.this, "FILE_NAME_USER", "USER_PWD", remember ? pwd : "");
                        Intent intent;
                        if ("1".equals(user.getFirstLogin())) {
                            // 首次登录：修改密码成功后才保存用户
                            intent = new Intent(LoginActivity.this, ChangePasswordActivity.class);
                            intent.putExtra("user", user);
                        } else {
                            ((MyApplication) getApplication()).user = user;
                            new AppConFileUtil(LoginActivity.this).setUserInfo(user);
                            intent = new Intent(LoginActivity.this, SysRoleInfoActivity.class);
                            intent.putExtra("login", "login");
                        }
                        animStartActivity(intent);
                        // Login is finished after the next screen starts, so Back from there does
                        // not return to this form.
                        finish();
                    } else {
                        toast(json.optString("msg", "登录失败，请重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("登录失败，请重试！");
                }
                // Placed after the try/catch, so the dialog closes on success, on a server failure
                // and on a parse failure alike.
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("onError", ex);
                toast("登录失败，请检查网络！");
                dismissProgressDialog();
            }
        }));
    }

    /**
     * 忘记密码
     */
    @Event(R.id.forgetPwdTv)
    private void forgetPwdTvOnClick(View view) {
        // This activity is not finished here, so the password-reset flow can come back to it
        // through onNewIntent.
        animStartActivity(new Intent(this, RetrievePwdValiActivity.class));
    }
}
