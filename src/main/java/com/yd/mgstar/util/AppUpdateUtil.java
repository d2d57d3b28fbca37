package com.yd.mgstar.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.yd.mgstar.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Update check, run once when the main screen opens.
 * <p>
 * Request: GET UrlPath.APP_CHECK_UPDATE_URL + "type=" + UrlPath.APP_TYPE, plus "version_code" (the
 * installed versionCode). No token is sent, because the check runs for any login state.
 * Reply: {"success":"1","msg":"","data":{"VersionCode":2,"VersionName":"1.1.0",
 * "DownloadUrl":"https://updates.example/...apk","Memo":"..."}} describing the newest release.
 * <p>
 * When VersionCode is above the installed one, a dialog offers the download; "立即下载" hands
 * DownloadUrl to the system (browser or download manager), which downloads the APK and offers to
 * install it. Any failure (network, bad JSON, no newer version) is silent: the check must never
 * keep the user from working.
 */
public class AppUpdateUtil {

    public static void startAppUpdate(final Activity activity) {
        final long versionCode;
        try {
            versionCode = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("startAppUpdate", e);
            return;
        }
        RequestParams params = new RequestParams(UrlPath.APP_CHECK_UPDATE_URL + "type=" + UrlPath.APP_TYPE);
        params.addBodyParameter("version_code", String.valueOf(versionCode));
        x.http().get(params, new SimpleCommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (!"1".equals(json.optString("success", ""))) {
                        return;
                    }
                    JSONObject data = json.optJSONObject("data");
                    if (data == null || data.optLong("VersionCode", 0) <= versionCode) {
                        return;
                    }
                    String downloadUrl = data.optString("DownloadUrl", "");
                    if (TextUtils.isEmpty(downloadUrl) || activity.isFinishing()) {
                        return;
                    }
                    showUpdateDialog(activity, data.optString("VersionName", ""),
                            data.optString("Memo", ""), downloadUrl);
                } catch (JSONException e) {
                    LogUtil.e("startAppUpdate", e);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("startAppUpdate", ex);
            }
        });
    }

    private static void showUpdateDialog(final Activity activity, String versionName, String memo,
                                         final String downloadUrl) {
        AppUtil.showUserDialog(activity, "发现新版本 " + versionName,
                TextUtils.isEmpty(memo) ? "是否下载新版本？" : memo,
                ContextCompat.getColor(activity, R.color.text_black), Gravity.LEFT,
                "立即下载", true, "以后再说", true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                        } catch (ActivityNotFoundException e) {
                            LogUtil.e("startAppUpdate", e);
                            Toast.makeText(activity, "无法打开下载地址", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, null);
    }
}
