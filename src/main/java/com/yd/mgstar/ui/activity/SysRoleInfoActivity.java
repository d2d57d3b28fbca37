/*
 * Lets a signed-in user pick the role to act under. On start it fetches the role list with the
 * user's token and shows it in a pull-to-refresh list. Tapping a role, or auto-selecting the only
 * one, sends that role's id and gets a new token back. The chosen role and token are then stored
 * on the application object, and MainActivity opens either directly or after a confirmation
 * dialog. The "login" extra decides where back leads, and the CODE_RESET_ROLE extra turns on
 * switch mode, which shows the current role and never auto-selects.
 */
package com.yd.mgstar.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.SysRoleInfo;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/** 身份信息Activity */
@ContentView(R.layout.activity_sys_role_info)
public class SysRoleInfoActivity extends BaseActivity {
    /**
     * Serves as both the extra's key and its expected value, so switch mode is on only when the
     * extra holds this exact string.
     */
    public static final String CODE_RESET_ROLE = "CODE_RESET_ROLE";

    @ViewInject(R.id.nowRoleLl) private LinearLayout nowRoleLl;
    @ViewInject(R.id.nowRoleNameTv) private TextView nowRoleNameTv;
    @ViewInject(R.id.srl) private SwipeRefreshLayout srl;
    @ViewInject(R.id.lv) private ListView lv;

    /**
     * Holds the "login" extra. When it equals "login", both the return button and the back key go
     * to LoginActivity instead of appCommonReturn.
     */
    private String flag;
    /**
     * Stays null when the intent has no extras. Each comparison puts the constant first, so a null
     * value simply means normal mode.
     */
    private String resetFlag;
    /**
     * The same list instance backs the adapter. commonLoadData empties and refills it, item taps
     * index it, and getToken reads its size to choose a route.
     */
    private ArrayList<SysRoleInfo> sysRoleInfos;
    private LvAdapter lvAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择身份");
        if (getIntent() != null && getIntent().getExtras() != null) {
            flag = getIntent().getExtras().getString("login", null);
            resetFlag = getIntent().getExtras().getString(CODE_RESET_ROLE, "");
            if (CODE_RESET_ROLE.equals(resetFlag)) {
                nowRoleLl.setVisibility(View.VISIBLE);
                // Reads the current role from the application object, so it must be non-null in
                // switch mode. A company "A" and role "B" show as "A-B", and an empty company
                // shows only the role name.
                if (!TextUtils.isEmpty(((MyApplication) getApplication()).sysRoleInfo.getCompanyName())) {
                    nowRoleNameTv.setText(((MyApplication) getApplication()).sysRoleInfo.getCompanyName());
                    nowRoleNameTv.append("-");
                    nowRoleNameTv.append(((MyApplication) getApplication()).sysRoleInfo.getRoleName());
                } else {
                    nowRoleNameTv.setText(((MyApplication) getApplication()).sysRoleInfo.getRoleName());
                }
            }
        }
        // The list and adapter are created before the deferred load and before the click listener,
        // since both of those use them.
        sysRoleInfos = new ArrayList<>();
        lvAdapter = new LvAdapter(sysRoleInfos);
        lv.setAdapter(lvAdapter);
        AppUtil.setColorSchemeResources(srl);
        srl.setOnRefreshListener(this);
        // Runs the first load from the view's message queue rather than inline in onCreate.
        srl.post(new Runnable() {
            @Override
            public void run() {
                commonLoadData();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into sysRoleInfos because the adapter wraps that same
                // list.
                getToken(sysRoleInfos.get(position));
            }
        });
        setReturnBtnOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("login".equals(flag)) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    animStartActivity(intent);
                    finish();
                } else {
                    appCommonReturn();
                }
            }
        });
    }

    @Override
    public void commonLoadData() {
        // The list is emptied before the request so a refresh never shows stale rows. Every
        // outcome below stops the spinner.
        srl.setRefreshing(true);
        sysRoleInfos.clear();
        lvAdapter.notifyDataSetChanged();
        RequestParams requestParams = new RequestParams("https://backend.example/API/SysRoleList.aspx?");
        requestParams.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        x.http().get(requestParams, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Success requires the string "1". A missing field reads as "", which falls to
                    // the toast with the server's "msg" or the default text.
                    if ("1".equals(json.optString("success", ""))) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<SysRoleInfo>>(){}.getType();
                        // "data" must be a JSON array of roles. If the field is missing, getString
                        // throws, and the catch below shows the generic failure toast.
                        ArrayList<SysRoleInfo> list = gson.fromJson(json.getString("data"), type);
                        // A null or empty list is treated the same as no roles and leaves the list
                        // blank.
                        if (list == null || list.size() <= 0) {
                            toast("没有可用的身份信息！");
                        } else {
                            sysRoleInfos.addAll(list);
                            lvAdapter.notifyDataSetChanged();
                            ((MyApplication) getApplication()).sysRoleCount = sysRoleInfos.size();
                            // A single role is applied directly unless the user is switching roles
                            if (!CODE_RESET_ROLE.equals(resetFlag) && list.size() == 1) {
                                // Skips the tap entirely. Since the list then holds one entry,
                                // getToken's success path goes straight to MainActivity without
                                // the dialog.
                                getToken(sysRoleInfos.get(0));
                            } else {
                                lvAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        toast(json.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // This runs after either JSON branch and after a parse failure, so the spinner
                // stops in each case.
                srl.setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                super.onLoginInvalid();
                // The spinner is stopped here too, because this path never reaches
                // onResultSuccess.
                srl.setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                srl.setRefreshing(false);
                LogUtil.e("onError", ex);
            }
        });
    }

    /** 身份设置 */
    public void getToken(final SysRoleInfo sysRoleInfo) {
        // Exchanges the current token plus the chosen role id for a role-scoped token, which is
        // returned in "data".
        RequestParams requestParams = new RequestParams("https://backend.example/API/SysRoleEdit.aspx?");
        requestParams.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        requestParams.addBodyParameter("role_id", sysRoleInfo.getRoleID());
        // The handle from x.http().get is passed to the progress dialog. Both callbacks below
        // dismiss that dialog.
        showProgressDialog("正在加载数据...", null, x.http().get(requestParams, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if ("1".equals(json.optString("success", ""))) {
                        ((MyApplication) getApplication()).sysRoleInfo = sysRoleInfo;
                        ((MyApplication) getApplication()).user.setToken(json.getString("data"));
                        // This uses the same test as auto-selection in commonLoadData. In normal
                        // mode with one role the user goes straight on, while switch mode or
                        // several roles first show the confirmation dialog.
                        if (!CODE_RESET_ROLE.equals(resetFlag) && sysRoleInfos.size() == 1) {
                            Intent intent = new Intent(SysRoleInfoActivity.this, MainActivity.class);
                            // This is the same extra the dialog's OK button sets, so both routes
                            // open MainActivity the same way.
                            intent.putExtra("RELOGIN_FLAG", "RELOGIN_FLAG");
                            animStartActivity(intent);
                            finish();
                        } else {
                            showTipDialog();
                        }
                    } else {
                        toast(json.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // This runs on every branch, including the one that has already called finish.
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        }));
    }

    /** 提示对话框 */
    private void showTipDialog() {
        // Reads the role from the application object, which getToken has just replaced, so the
        // dialog names the newly chosen role.
        final Dialog dialog = new Dialog(this, R.style.UserDialog);
        dialog.setContentView(R.layout.dialog_sel_sys_role_tip);
        TextView roleNameTv = (TextView) dialog.findViewById(R.id.roleNameTv);
        TextView roleTipTv = (TextView) dialog.findViewById(R.id.roleTipTv);
        if (!TextUtils.isEmpty(((MyApplication) getApplication()).sysRoleInfo.getCompanyName())) {
            roleNameTv.setText(((MyApplication) getApplication()).sysRoleInfo.getCompanyName());
            roleNameTv.append("-");
            roleNameTv.append(((MyApplication) getApplication()).sysRoleInfo.getRoleName());
        } else {
            roleNameTv.setText(((MyApplication) getApplication()).sysRoleInfo.getRoleName());
        }
        // For a role "B" this builds "您将可以以 B 的身份查看驻点的相关信息".
        roleTipTv.setText("您将可以以 ");
        roleTipTv.append(((MyApplication) getApplication()).sysRoleInfo.getRoleName());
        roleTipTv.append(" 的身份查看驻点的相关信息");
        dialog.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(SysRoleInfoActivity.this, MainActivity.class);
                intent.putExtra("RELOGIN_FLAG", "RELOGIN_FLAG");
                animStartActivity(intent);
                finish();
            }
        });
        // With cancelling and outside touches turned off, OK is the only way out, so a confirmed
        // switch always goes on to MainActivity.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key repeats the return button's routing, based on flag.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("login".equals(flag)) {
                animStartActivity(new Intent(getApplicationContext(), LoginActivity.class));
                finish();
            } else {
                appCommonReturn();
            }
        }
        return false;
    }

    @ResId(R.layout.listview_sys_role_info)
    private class LvAdapter extends BaseListViewAdapter<SysRoleInfo> {

        public LvAdapter(List<SysRoleInfo> listDate) {
            super(SysRoleInfoActivity.this, listDate);
        }

        @Override
        public void convert(BaseViewHolder holder, SysRoleInfo sysRoleInfo, int position) {
            TextView companyNameTv = (TextView) holder.getView(R.id.companyNameTv);
            if (!TextUtils.isEmpty(sysRoleInfo.getCompanyName())) {
                companyNameTv.setText(sysRoleInfo.getCompanyName());
                companyNameTv.append("-");
                companyNameTv.append(sysRoleInfo.getRoleName());
            } else {
                companyNameTv.setText(sysRoleInfo.getRoleName());
            }
        }
    }
}
