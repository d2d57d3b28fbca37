/*
 * Serves as the launch screen. It first ends the whole process when handed an "exit_system"
 * intent. Otherwise it asks for five runtime permissions through HiPermission. Once they finish,
 * on Android O and later it checks whether the app may install packages, then moves to
 * LoginActivity. That happens either at once, from a dialog button, or after the user returns from
 * the system settings page opened with request code 10086. Closing the permission dialog finishes
 * the screen without logging in.
 */
package com.yd.mgstar.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.yd.mgstar.R;
import com.yd.mgstar.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_start_layout)
public class StartActivity extends BaseActivity {

    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked on creation and again in onNewIntent, so an exit request also works when it is
        // delivered to an existing instance.
        exitSystem(getIntent());
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        exitSystem(intent);
    }

    private void init() {
        // Each item pairs a permission with a label and an icon for the HiPermission dialog.
        List<PermissionItem> permissionItemList = new ArrayList<>();
        permissionItemList.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读写存储卡", R.drawable.permission_sdcade_bg));
        permissionItemList.add(new PermissionItem(Manifest.permission.READ_PHONE_STATE, "读取手机识别码", R.drawable.permission_ic_phone));
        permissionItemList.add(new PermissionItem(Manifest.permission.ACCESS_NETWORK_STATE, "查看网络状态", R.drawable.permission_ic_phone));
        permissionItemList.add(new PermissionItem(Manifest.permission.ACCESS_WIFI_STATE, "查看WIFI状态", R.drawable.permission_ic_phone));
        permissionItemList.add(new PermissionItem(Manifest.permission.CALL_PHONE, "拨打电话", R.drawable.permission_ic_phone));
        HiPermission.create(this)
                .permissions(permissionItemList)
                .filterColor(ResourcesCompat.getColor(getResources(), R.color.bg_blue_1, getTheme()))//权限bar的底色
                .style(R.style.PermissionBlueStyle)//设置主题
                .checkMutiPermission(new PermissionCallback(){

                    @Override
                    public void onClose() {
                        LogUtil.i("用户关闭权限申请");
                        // The user dismissed the permission request, so the app leaves without
                        // reaching login.
                        finish();
                    }

                    @Override
                    public void onFinish() {
                        LogUtil.i("所有权限申请完成");
                        //Android O 应用安装权限
                        boolean b = true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            b = getPackageManager().canRequestPackageInstalls();
                        }
                        // When installs are allowed, go straight to login; otherwise warn that
                        // automatic updates cannot install.
                        if (b) {
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            animStartActivity(intent);
                            finish();
                        } else {
                            // 未打开安装应用权限
                            AppUtil.showUserDialog(StartActivity.this,
                                    "提示",
                                    "请在应用设置中打开安装未知来源应用权限，否则应用将无法自动安装更新！",
                                    "我知道了",
                                    "去设置",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // This listener continues to login without the install
                                            // permission.
                                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                            animStartActivity(intent);
                                            finish();
                                        }
                                    },
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Opens the system "install unknown apps" page for
                                            // this package; the result comes back to
                                            // onActivityResult under 10086.
                                            Uri uri = Uri.parse("package:" + getPackageName());
                                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri);
                                            startActivityForResult(intent, 10086);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        // Denials are only logged here; the flow still ends in onFinish or
                        // onClose.
                        LogUtil.i("onDeny");
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        LogUtil.i("onGuarantee");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return with code 10086 proceeds to login regardless of resultCode, so login is
        // reached even if the permission stayed off.
        switch (requestCode){
            case 10086:
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                animStartActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    private void exitSystem(Intent intent) {
        // Requires a non-null intent whose action is exactly "exit_system"; any other intent is
        // ignored.
        if (intent != null && "exit_system".equals(intent.getAction())) {
            animFinish();
            // Killing the current process ends the whole app, not just this activity, right after
            // the finish animation is started.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
