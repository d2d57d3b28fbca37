/*
 * Shows one city-traffic payment record and lets a cashier confirm or reject it. The
 * CashierPaymentInfo comes from the Intent, and commonLoadData fetches its details by ID. That
 * call fills payee, account, amount, memo, an image grid and an event log. When the "status" extra
 * is "3", the bottom bar is shown: confirming calls commitData with "2", and rejecting opens a
 * dialog that requires a memo and then calls commitData with "20" and that memo. A successful
 * submit returns RESULT_OK and closes the screen, so the caller can reload its list.
 */
package com.yd.mgstar.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.CashierPaymentInfo;
import com.yd.mgstar.beans.EventLog;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.ui.util.LogViewUtil;
import com.yd.mgstar.ui.view.MyGridView;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_cashier_city_inside_traffic)
public class CashierCityInsideTrafficActivity extends BaseActivity {

    @ViewInject(R.id.contentView)
    private LinearLayout contentView;

    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;

    @ViewInject(R.id.remarkTv)
    private TextView remarkTv;

    @ViewInject(R.id.fullNameTv)
    private TextView fullNameTv;

    @ViewInject(R.id.bankNumberTv)
    private TextView bankNumberTv;

    @ViewInject(R.id.moneyTv)
    private TextView moneyTv;

    @ViewInject(R.id.picGv)
    private MyGridView picGv;

    private LogViewUtil logViewUtil;

    @ViewInject(R.id.bottomLl)
    private LinearLayout bottomLl;

    /**
     * The "status" extra may be null; the code compares it only as "3".equals(status), so null
     * takes the non-"3" branch.
     */
    private String status;

    /**
     * Required extra; its ID goes into both requests and its group is sent on submit.
     */
    private CashierPaymentInfo cpi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cpi = getIntent().getExtras().getParcelable("CashierPaymentInfo");
        status = getIntent().getExtras().getString("status", null);

        if ("3".equals(status)) {
            setTitle("出纳付款");
        } else {
            setTitle("已付款项");
        }
        picGv.setFocusable(false);
        logViewUtil = new LogViewUtil(this, "市内交通", 0);
        logViewUtil.setPersonalLoanType(100);
        picGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // pics is only read here after a load has set the grid's adapter, because until
                // then the grid has no items to click.
                PicPreviewActivity.startPicPreview(CashierCityInsideTrafficActivity.this, pics, position);
            }
        });
        AppUtil.setColorSchemeResources(srl);
        // The activity itself is registered, so pull-to-refresh goes through BaseActivity's
        // listener handling.
        srl.setOnRefreshListener(this);
        // Posting defers the first load until the layout is attached, so the refreshing indicator
        // set in commonLoadData is actually drawn.
        srl.post(new Runnable() {
            @Override
            public void run() {
                commonLoadData();
            }
        });
    }

    @Event(R.id.okTv)
    private void okTvOnClick(View v) {
        AppUtil.showUserDialog(CashierCityInsideTrafficActivity.this, "提示", "确认付款吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitData("2", null);
            }
        });
    }

    @Event(R.id.noTv)
    private void noTvOnClick(View v) {
        showRejectApplyDialog();
    }

    @Override
    public void commonLoadData() {
        srl.setRefreshing(true);
        // Content and buttons stay hidden until a load succeeds, so a failed reload never leaves
        // stale data or the pay buttons on screen.
        bottomLl.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        RequestParams params = new RequestParams("https://app.example/API_Star/Work_CityTrafficInfo.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("id", cpi.getID());

        x.http().get(params, new StringCallback(this) {

            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject resultJson = new JSONObject(result);
                    // Only the string "1" counts as success; a missing key gives "" and falls to
                    // the server's msg, or to the default toast.
                    boolean success = "1".equals(resultJson.optString("success", ""));
                    if (success) {
                        //获取成功
                        JSONObject data = resultJson.getJSONObject("data");

                        // Each getString and getJSONObject throws JSONException when a key is
                        // missing; the catch below then shows the failure toast and the content
                        // stays hidden.
                        remarkTv.setText(data.getString("Memo"));
                        fullNameTv.setText("收款对象：");
                        fullNameTv.append(data.getString("Payee"));

                        bankNumberTv.setText("收款账号：");
                        bankNumberTv.append(data.getString("PayeeAccount"));

                        moneyTv.setText("市内交通费：");
                        moneyTv.append(data.getString("Amount"));
                        moneyTv.append("元");

                        JSONArray picData = data.getJSONArray("PicList");
                        // A fresh list is built on each successful load, and the grid's new
                        // adapter and the preview click share this same list.
                        pics = new ArrayList<>();
                        for (int j = 0; j < picData.length(); j++) {
                            pics.add(picData.getJSONObject(j).getString("Name"));
                        }
                        picGv.setAdapter(new PicGvAdapter(pics));

                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<EventLog>>() {
                        }.getType();
                        // CityTrafficLogList is read as a string holding JSON and parsed by Gson
                        // into EventLog objects for the log view.
                        ArrayList<EventLog> cityTrafficLogInfos = gson.fromJson(data.getString("CityTrafficLogList"), type);
                        logViewUtil.setViewData(cityTrafficLogInfos);

                        // Only the cashier-payment case ("3") gets the confirm and reject bar; all
                        // other statuses view the record read-only.
                        if ("3".equals(status)) {
                            bottomLl.setVisibility(View.VISIBLE);
                        } else {
                            bottomLl.setVisibility(View.GONE);
                        }
                        contentView.setVisibility(View.VISIBLE);
                    } else {
                        toast(resultJson.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Runs after both the success and the JSONException paths, so the indicator stops
                // whichever way the response was handled.
                srl.setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                srl.setRefreshing(false);
                LogUtil.e("onError", ex);
            }

            // After the base class handles the expired login, the indicator still has to be
            // stopped here.
            @Override
            public void onLoginInvalid() {
                super.onLoginInvalid();
                srl.setRefreshing(false);
            }
        });
    }

    private ArrayList<String> pics;

    private void showRejectApplyDialog() {
        final Dialog dialog = new Dialog(this, R.style.UserDialog);
        dialog.setContentView(R.layout.dialog_reject_apply);
        final EditText memoEt = (EditText) dialog.findViewById(R.id.memoEt);
        dialog.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The memo is trimmed, so input of only spaces counts as empty.
                String memo = memoEt.getText().toString().trim();
                if (TextUtils.isEmpty(memo)) {
                    toast("请输入驳回理由！");
                    // Returning without dismissing keeps the dialog open so the user can type a
                    // reason.
                    return;
                }
                dialog.dismiss();
                commitData("20", memo);
            }
        });
        dialog.findViewById(R.id.clearTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The back key closes the dialog, but a touch outside it does not, so a typed memo is not
        // lost by accident.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @ResId(R.layout.listview_cost_voucher_pic)
    private class PicGvAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<String> pics;
        private ImageOptions options;

        public PicGvAdapter(ArrayList<String> pics) {
            this.pics = pics;
            inflater = LayoutInflater.from(CashierCityInsideTrafficActivity.this);
            // Image options are fetched once per adapter and reused for every cell.
            options = AppUtil.getImageOptions();
        }

        @Override
        public int getCount() {
            return pics.size();
        }

        @Override
        public Object getItem(int position) {
            return pics.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard holder pattern: views are looked up once per inflated row and reused when
            // the row is recycled.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listview_cost_voucher_pic, parent, false);
                holder = new ViewHolder();
                holder.picIv = (ImageView) convertView.findViewById(R.id.picIv);
                holder.delIv = (ImageView) convertView.findViewById(R.id.delIv);
                holder.addPicIv = (ImageView) convertView.findViewById(R.id.addPicIv);
                holder.addPicTv = (TextView) convertView.findViewById(R.id.addPicTv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The add and delete controls in the shared row layout are hidden on every bind, so
            // recycled rows never show them.
            holder.addPicIv.setVisibility(View.INVISIBLE);
            holder.addPicTv.setVisibility(View.INVISIBLE);
            holder.delIv.setVisibility(View.INVISIBLE);
            x.image().bind(holder.picIv, pics.get(position), options);
            return convertView;
        }

        private class ViewHolder {
            ImageView picIv;
            ImageView delIv;
            ImageView addPicIv;
            TextView addPicTv;
        }
    }

    /**
     * The status parameter shadows the field; it is "2" from the confirm dialog or "20" from the
     * reject dialog.
     */
    public void commitData(final String status, String memo) {
        RequestParams params = new RequestParams("https://app.example/API_Star/Work_Payment_AuditorStatus.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("id", cpi.getID());
        params.addBodyParameter("group", cpi.getGroup());
        params.addBodyParameter("status", status);

        // The memo is sent only with "20", so confirm requests carry no memo.
        if ("20".equals(status)) {
            params.addBodyParameter("memo", memo);
        }
        Callback.Cancelable cancelable = x.http().get(params, new StringCallback(this) {

            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject resultJson = new JSONObject(result);
                    boolean success = "1".equals(resultJson.optString("success", ""));
                    if (success) {
                        toast("提交成功！");
                        // RESULT_OK tells the launching screen that the record changed before this
                        // one finishes.
                        setResult(Activity.RESULT_OK);
                        animFinish();
                    } else {
                        toast(resultJson.optString("msg", "数据提交失败，请重试！"));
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
        // The progress dialog is shown after the request has started and gets its Cancelable, so
        // dismissing it can cancel the request; both callbacks dismiss it.
        showProgressDialog("正在提交数据...", null, cancelable);
    }
}
