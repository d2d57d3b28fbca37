/*
 * Lets a user who has passed code verification set a new password for the phone number handed over
 * in the "tel" extra. Pressing the tool-bar action checks the two password fields and posts the
 * number and new password to the EditPassword endpoint. When "success" is "1", it wipes the saved
 * login details and opens the login screen with a reset flag. Any other reply, a malformed reply
 * or a network error leaves the user here with a toast.
 */
package com.yd.mgstar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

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

@ContentView(R.layout.activity_retrieve_changer_pwd)
public class RetrieveChangerPwdActivity extends BaseActivity {

    @ViewInject(R.id.newPwdEt)
    private EditText newPwdEt;

    @ViewInject(R.id.affNewPwdEt)
    private EditText affNewPwdEt;

    private String tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the phone number that RetrievePwdValiActivity puts in the "tel" extra after its
        // code check succeeds; it is sent unchanged as the account key.
        tel = getIntent().getExtras().getString("tel");
        setTitle("修改密码");
        setToolsTvEnabled(true);
        setToolsTvText("确认修改");
        setToolsTvOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCheckingIn();
            }
        });
    }

    @Event(R.id.delAffNewInputIv)
    private void delAffNewInputIvOnClick(View v) {
        affNewPwdEt.setText("");
    }

    @Event(R.id.delNewInputIv)
    private void delNewInputIvOnClick(View v) {
        newPwdEt.setText("");
    }

    /**
     * 提交新密码
     */
    private void submitCheckingIn() {
        String newPwd = newPwdEt.getText().toString();
        // Only length is checked: "12345" is rejected and "123456" passes. The confirmation must
        // then match exactly, with no trimming on either field.
        if (newPwd.length() < 6) {
            toast("新密码不能小于6位！");
            return;
        }

        if (!newPwd.equals(affNewPwdEt.getText().toString())) {
            toast("两次新密码输入不一致！");
            return;
        }

        RequestParams params = new RequestParams("https://api.example/API_Star/EditPassword.aspx?");
        params.addBodyParameter("tel", tel);
        params.addBodyParameter("new_password", newPwd);

        showProgressDialog("正在提交数据，请稍候...", null, x.http().post(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String success = jsonObj.optString("success", "");
                    if ("1".equals(success)) {
                        toast("修改密码成功，再次登录请使用新密码！");

                        // Clears the stored account, password and remember-password flag so none
                        // of the saved credentials survive the change.
                        AppConFileUtil.setValue(RetrieveChangerPwdActivity.this, "FILE_NAME_USER", "USER_ACC", "");
                        AppConFileUtil.setValue(RetrieveChangerPwdActivity.this, "FILE_NAME_USER", "IS_USER_PWD", false);
                        AppConFileUtil.setValue(RetrieveChangerPwdActivity.this, "FILE_NAME_USER", "USER_PWD", "");

                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.putExtra("RESET_PWD_FLAG", "RESET_PWD_FLAG");
                        animStartActivity(intent);
                    } else {
                        toast(jsonObj.optString("msg", "修改密码失败，请重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("修改密码失败，请重试！");
                }
                // Runs after both the success and failure branches, including a JSON parse
                // failure, so the dialog closes in every reply case.
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("修改密码失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        }));
    }
}
