package com.yd.mgstar.util;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.yd.mgstar.ui.activity.BaseActivity;
import com.yd.mgstar.ui.activity.LoginActivity;
import com.yd.mgstar.ui.fragment.BaseFragment;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

/**
 * Callback for the app's x.http() requests whose reply is the JSON envelope
 * {"success":..,"msg":..,"data":..}. A login-invalid reply goes to onLoginInvalid, which by
 * default sends the user to the login screen; every other reply goes to onResultSuccess.
 * <p>
 * Anonymous subclasses call methods of their enclosing activity or fragment (toast,
 * dismissProgressDialog, getActivity, finish ...) unqualified. So this class declares no public
 * or protected member other than the callback methods, and keeps its context private.
 */
public class StringCallback implements Callback.CommonCallback<String> {

    /**
     * Value of "success" with which the server reports an invalid or expired token
     * (the reply is {"success":"-1","msg":"登录已失效，请重新登录","data":""}).
     */
    private static final String SUCCESS_LOGIN_INVALID = "-1";

    /**
     * Concurrent requests of one screen may all report the invalid login. Only the first one in
     * this window opens the login screen.
     */
    private static final long LOGIN_INVALID_INTERVAL = 3000;
    private static WeakReference<Activity> lastLoginInvalidActivity;
    private static long lastLoginInvalidTime;

    private Activity mActivity;
    private Fragment mFragment;

    public StringCallback(Activity activity) {
        this.mActivity = activity;
    }

    public StringCallback(Fragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        if (isLoginInvalid(result)) {
            onLoginInvalid();
        } else {
            onResultSuccess(result);
        }
    }

    /**
     * 请求成功且登录有效时的返回数据;子类重写
     */
    public void onResultSuccess(String result) {
    }

    /**
     * 登录失效：提示并跳转登录界面。子类重写时先调用super，再做自己的清理。
     */
    public void onLoginInvalid() {
        Activity activity = mActivity;
        if (activity == null && mFragment != null) {
            activity = mFragment.getActivity();
        }
        // No other reply follows, so the request's progress dialog closes here.
        if (mFragment instanceof BaseFragment) {
            ((BaseFragment) mFragment).dismissProgressDialog();
        } else if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissProgressDialog();
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        Activity last = lastLoginInvalidActivity == null ? null : lastLoginInvalidActivity.get();
        if (last == activity && now >= lastLoginInvalidTime && now - lastLoginInvalidTime < LOGIN_INVALID_INTERVAL) {
            return;
        }
        lastLoginInvalidActivity = new WeakReference<>(activity);
        lastLoginInvalidTime = now;

        Toast hint = Toast.makeText(activity, "登录已失效，请重新登录", Toast.LENGTH_SHORT);
        hint.setGravity(Gravity.CENTER, 0, 0);
        hint.show();
        try {
            Intent intent = new Intent(activity, LoginActivity.class);
            // The screens below stay (MainActivity is rebuilt through RELOGIN_FLAG after login).
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            // Subclasses run their own cleanup after super.onLoginInvalid(), so this never throws.
            LogUtil.e("onLoginInvalid", e);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        LogUtil.e("onError", ex);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }

    /**
     * Anything that is not a JSON object with the login-invalid "success" value counts as a normal
     * reply; callers parse and report those themselves.
     */
    private boolean isLoginInvalid(String result) {
        if (result == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(result);
            return SUCCESS_LOGIN_INVALID.equals(json.optString("success", ""));
        } catch (JSONException e) {
            return false;
        }
    }
}
