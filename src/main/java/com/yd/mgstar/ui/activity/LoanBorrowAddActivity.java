/*
 * Lets the user submit a loan write-off amount with a remark. The submit button opens a
 * confirmation dialog, and only its confirm action calls commit. commit validates the input, posts
 * it with the user's token, and closes the screen with RESULT_OK when the server reports success.
 * A progress dialog covers the request and closes on either outcome.
 */
package com.yd.mgstar.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.util.AppUtil;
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

@ContentView(R.layout.activity_loan_borrow_add)
public class LoanBorrowAddActivity extends BaseActivity {

    @ViewInject(R.id.amountEt)
    private EditText amountEt;
    @ViewInject(R.id.remarkEt)
    private EditText remarkEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("借款冲销");
    }

    @Event(R.id.commitTv)
    private void commitTvOnClick(View v) {
        AppUtil.showUserDialog(this, "提示", "确认提交吗!", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    /**
     * Validation stops at the first problem with a toast and sends nothing. Double.valueOf throws
     * on empty or non-numeric text, and after that only an exact zero is rejected, so any other
     * parsed value, negative included, goes on.
     */
    private void commit() {
        double amount;
        try {
            amount = Double.valueOf(amountEt.getText().toString());
        } catch (Exception e) {
            toast("请输入正确的冲销金额！");
            return;
        }
        if (amount == 0) {
            toast("请输入正确的冲销金额！");
            return;
        }
        // Emptiness is checked on the trimmed remark, but the untrimmed text is what gets sent.
        if (TextUtils.isEmpty(remarkEt.getText().toString().trim())) {
            toast("请输入备注！");
            return;
        }

        RequestParams params = new RequestParams("https://api.example/API_Star/Work_LoanOffAdd.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        // String.valueOf(double) always includes a decimal part, so an input of "50" is sent as
        // "50.0".
        params.addBodyParameter("amount", String.valueOf(amount));
        params.addBodyParameter("memo", remarkEt.getText().toString());

        Callback.Cancelable cancelable = x.http().post(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String success = json.optString("success", "");
                    if ("1".equals(success)) {
                        toast("提交成功！");
                        // RESULT_OK is set before finishing so that the activity which started
                        // this one for a result receives it.
                        setResult(RESULT_OK);
                        animFinish();
                    } else {
                        toast(json.optString("msg", "数据提交失败，请稍后重试！"));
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
        });
        // The dialog is shown after post returns so that it can hold the Cancelable. Both the
        // success callback and the error callback dismiss it.
        showProgressDialog("正在提交数据...", null, cancelable);
    }
}
