/*
 * Shows one business-trip application fetched from the server by id: start date, trip type, a
 * timeline of destinations and the approval log. The application comes in through intent extras,
 * and commonLoadData fills the screen both when it opens and on pull-to-refresh. The edit and
 * revoke bar appears only when status is "1" and the load succeeds. Editing opens
 * EvectionApplyAddActivity with ai, and revoking deletes the application on the server. Either
 * path returns RESULT_OK to the caller and closes this screen. showDelayApplyDialog and commitData
 * submit extra stay days for one destination, behind a progress dialog that can cancel the
 * request.
 */
package com.yd.mgstar.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.ApplyItem;
import com.yd.mgstar.beans.Destination;
import com.yd.mgstar.beans.EventLog;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.ui.util.LogViewUtil;
import com.yd.mgstar.ui.view.MyListView;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 出差申请详情
 */
@ContentView(R.layout.activity_evection_apply_info)
public class EvectionApplyInfoActivity extends BaseActivity {
    @ViewInject(R.id.contentView)
    private LinearLayout contentView;
    @ViewInject(R.id.startTimeTv)
    private TextView startTimeTv;
    @ViewInject(R.id.evectionTypeTv)
    private TextView evectionTypeTv;
    @ViewInject(R.id.destinationLv)
    private MyListView destinationLv;
    @ViewInject(R.id.editLl)
    private LinearLayout editLl;
    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl; //下拉刷新控件
    /**
     * Application passed in by the caller; when set, its ID is sent to the server instead of
     * evectionId, and the edit and revoke actions both use it.
     */
    private ApplyItem ai;
    private String evectionId;
    /**
     * Only the value "1" makes the edit/revoke bar visible after a successful load.
     */
    private String status;
    private LogViewUtil logViewUtil; //审批日志视图处理类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Result the caller gets if the screen closes without an edit or revoke; both of those
        // replace it with RESULT_OK.
        setResult(9596);
        //获取传递参数
        ai = (ApplyItem) getIntent().getExtras().getParcelable("ApplyItem");
        status = getIntent().getExtras().getString("status");
        evectionId = getIntent().getExtras().getString("evectionId");
        //设置标题
        setTitle("出差申请审批详细");
        //生成审批日志处理类
        logViewUtil = new LogViewUtil(this, "出差申请", 0);
        logViewUtil.setPersonalLoanType(100);
        destinationLv.setFocusable(false);
        //设置下拉刷新相关参数
        AppUtil.setColorSchemeResources(srl);
        // The activity itself serves as the refresh listener, so a pull gesture reruns
        // commonLoadData.
        srl.setOnRefreshListener(this);
        // Posting to the view runs the first load after layout, when setRefreshing(true) can show
        // the spinner.
        srl.post(new Runnable() {
            @Override
            public void run() {
                commonLoadData();
            }
        });
    }

    /**
     * 修改事件
     *
     * @param view
     */
    @Event(R.id.editTv)
    private void editTvOnClick(View view) {
        // The edit screen opens only after the user confirms; request code 2018 is matched in
        // onActivityResult.
        AppUtil.showRedTextDialog(this, "", "修改后将会重新走审批流程确定要修改吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EvectionApplyInfoActivity.this, EvectionApplyAddActivity.class);
                intent.putExtra("ApplyItem", ai);
                animStartActivityForResult(intent, 2018);
            }
        });
    }

    /**
     * 撤销事件
     *
     * @param view
     */
    @Event(R.id.revokeTv)
    private void revokeTvOnClick(View view) {
        // revokeApply runs only after the user confirms.
        AppUtil.showRedTextDialog(this, "", "撤回后本单将会消失，你确定要撤回吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revokeApply();
            }
        });
    }

    /**
     * Collects a positive whole number of days and a non-empty reason for one destination, then
     * passes them to commitData. commitData dismisses the dialog only on success, so the input
     * stays for a retry.
     */
    private void showDelayApplyDialog(final Destination destination) {
        final Dialog dialog = new Dialog(this, R.style.UserDialog);
        dialog.setContentView(R.layout.dialog_delay_apply);
        final EditText daysEt = (EditText) dialog.findViewById(R.id.daysEt);
        final EditText remarkEt = (EditText) dialog.findViewById(R.id.remarkEt);
        dialog.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int days;
                try {
                    // Integer.valueOf throws on empty or non-numeric text and on values outside
                    // int range, so "" or "abc" stops here with a toast.
                    days = Integer.valueOf(daysEt.getText().toString());
                } catch (Exception e) {
                    toast("请输入正确的延期天数！");
                    return;
                }
                // Zero and negative numbers parse without error, so they are rejected separately.
                if (days <= 0) {
                    toast("请输入正确的延期天数！");
                    return;
                }
                String remark = remarkEt.getText().toString().trim();
                if (TextUtils.isEmpty(remark)) {
                    toast("请输入延期事由！");
                    return;
                }
                commitData(destination, String.valueOf(days), remark, dialog);
            }
        });
        dialog.findViewById(R.id.clearTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The back key closes the dialog, but a touch outside it does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void commonLoadData() {
        // Content and the edit bar are hidden while loading and reappear only on a successful
        // response, so a failed refresh leaves them hidden.
        srl.setRefreshing(true);
        editLl.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        //发送请求
        RequestParams params = new RequestParams("https://app.example/API_App/Work_BusinessApplyInfo.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        // ai takes priority; evectionId is used only when no ApplyItem was passed.
        if (ai != null) {
            params.addBodyParameter("id", ai.getID());
        } else {
            params.addBodyParameter("id", evectionId);
        }
        x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String s) {
                try {
                    JSONObject js = new JSONObject(s);
                    // Success is the string "1" in the success field; a missing field defaults to
                    // "" and takes the failure branch, which shows the server's msg.
                    if ("1".equals(js.optString("success", ""))) {
                        //加载数据成功
                        JSONObject data = js.getJSONObject("data");
                        startTimeTv.setText("预计出发时间：");
                        // StartTime is a Unix time formatted as year/month/day; a missing value
                        // falls back to 0.
                        startTimeTv.append(AppUtil.getUnixTimeToString(data.optLong("StartTime", 0), "yyyy/MM/dd"));
                        evectionTypeTv.setText("出差性质：");
                        // Only Type "1" shows in-province; any other value, including a missing
                        // Type defaulted to "2", shows out-of-province.
                        evectionTypeTv.append("1".equals(data.optString("Type", "2")) ? "省内出差" : "省外出差");
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<Destination>>() {
                        }.getType();
                        // Both lists arrive as JSON array strings and Gson maps them; getString
                        // throws JSONException when a key is absent, which lands in the catch
                        // below.
                        ArrayList<Destination> destinations = gson.fromJson(data.getString("BusinessApplyDestinationList"), type);
                        destinationLv.setAdapter(new DestinationLvAdapter(destinations));
                        //加载审批日志数据
                        Type listType = new TypeToken<ArrayList<EventLog>>() {
                        }.getType();
                        ArrayList<EventLog> eventLogs = gson.fromJson(data.getString("BusinessApplyLogList"), listType);
                        logViewUtil.setViewData(eventLogs);
                        contentView.setVisibility(View.VISIBLE);

                        if ("1".equals(status)) {
                            editLl.setVisibility(View.VISIBLE);
                        }
                    } else {
                        //加载数据失败
                        toast(js.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Placed after the try/catch so the spinner stops on success, on server failure
                // and on a JSON error alike.
                srl.setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                super.onLoginInvalid();
                // The base class handles the expired login first; the spinner still has to be
                // stopped here.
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

    /**
     * Adds days to one destination. The request starts first so that its Cancelable can be handed
     * to the progress dialog, which lets the user abort it.
     */
    public void commitData(Destination destination, String days, String remark, final Dialog dialog) {
        RequestParams params = new RequestParams("https://app.example/API_App/Work_BusinessApplyDestinationDaysAdd.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("business_apply_destination_id", destination.getID());
        params.addBodyParameter("days", days);
        params.addBodyParameter("memo", remark);
        Callback.Cancelable cancelable = x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String s) {
                try {
                    JSONObject js = new JSONObject(s);
                    if ("1".equals(js.optString("success", ""))) {
                        toast("提交成功！");
                        // Only success closes the input dialog; on failure it stays open with the
                        // typed values.
                        dialog.dismiss();
                    } else {
                        //提交数据失败
                        toast(js.optString("msg", "数据提交失败，请重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据提交失败，请重试！");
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
        showProgressDialog("正在提交数据...", null, cancelable);       //显示进度条对话框
    }

    /**
     * Deletes this application on the server with type "1" and ai's ID. On success it returns
     * RESULT_OK so the caller can react, then closes.
     */
    public void revokeApply() {
        RequestParams params = new RequestParams("https://app.example/API_App/Work_EventDelete.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("type", "1");
        params.addBodyParameter("id", ai.getID());
        Callback.Cancelable cancelable = x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String s) {
                try {
                    JSONObject js = new JSONObject(s);
                    if ("1".equals(js.optString("success", ""))) {
                        toast("撤回成功！");
                        setResult(RESULT_OK);
                        animFinish();
                    } else {
                        //提交数据失败
                        toast(js.optString("msg", "数据提交失败，请重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据提交失败，请重试！");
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
        showProgressDialog("正在提交数据...", null, cancelable);       //显示进度条对话框
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 2018 is the edit screen; when it reports RESULT_OK, this screen passes RESULT_OK
        // up and closes instead of showing the old data.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2018:
                    setResult(RESULT_OK);
                    animFinish();
                    break;
            }
        }
    }

    @ResId(R.layout.listview_evection_apply_info_destination)
    private class DestinationLvAdapter extends BaseListViewAdapter<Destination> {

        public DestinationLvAdapter(List<Destination> mlist) {
            super(EvectionApplyInfoActivity.this, mlist);
        }

        @Override
        public void convert(BaseViewHolder holder, final Destination destination, int position) {
            ImageView pointIv = (ImageView) holder.getView(R.id.topPointIv);
            ImageView lineIv = (ImageView) holder.getView(R.id.topLineIv);
            TextView destinationTv = (TextView) holder.getView(R.id.destinationTv);
            TextView dayTv = (TextView) holder.getView(R.id.dayTv);
            TextView remarkTv = (TextView) holder.getView(R.id.remarkTv);
            destinationTv.setText(destination.getProvinceName());
            destinationTv.append("-");
            destinationTv.append(destination.getCityName());
            dayTv.setText("预计停留天数：");
            dayTv.append(destination.getDays());
            remarkTv.setText(destination.getMemo());

            // Marker images depend on row position. With 3 rows: row 0 gets the top point and
            // line, row 1 the center point and line, and row 2 the bottom point with no line. A
            // single row is both first and last, so it gets the transparent top point and no line.
            if (holder.mPosition == 0) {
                if (holder.mPosition == getCount() - 1) {
                    pointIv.setImageResource(R.drawable.top_point_blue_tran);
                    // A resource id of 0 clears the image, so no line hangs below the last row.
                    lineIv.setImageResource(0);
                } else {
                    pointIv.setImageResource(R.drawable.top_point_blue);
                    lineIv.setImageResource(R.drawable.top_line_blue);
                }
            } else {
                if (holder.mPosition == getCount() - 1) {
                    pointIv.setImageResource(R.drawable.bottom_point_blue);
                    lineIv.setImageResource(0);
                } else {
                    pointIv.setImageResource(R.drawable.center_point_blue);
                    lineIv.setImageResource(R.drawable.top_line_blue);
                }
            }
        }
    }
}
