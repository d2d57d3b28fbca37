/*
 * Lists the applications that can be reimbursed and hands the one tapped to
 * CommonEventReimApplyActivity. commonLoadData empties riList, the list the adapter also holds,
 * turns the spinner on, and refills the list from a GET carrying the session token. A RESULT_OK
 * coming back under request code 2018 runs the same reload, so a handled application drops off the
 * list. The activity sets its own result to RESULT_OK as soon as it is created.
 */
package com.yd.mgstar.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.ReimbursementItem;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;
import com.yd.mgstar.util.UrlPath;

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

/**
 * 费用报销：列出审批通过、可以走费用流程的事项申请，点击进入 CommonEventReimApplyActivity 填写报销。
 */
@ContentView(R.layout.activity_reimbursement_list)
public class ReimbursementListActivity extends BaseActivity {

    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;
    @ViewInject(R.id.lv)
    private ListView lv;

    /**
     * Shared with the adapter, so every change goes through clear/addAll on this same instance
     * followed by notifyDataSetChanged.
     */
    private ArrayList<ReimbursementItem> riList;
    private LvAdapter lvAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before anything loads, so the activity that started this one receives RESULT_OK
        // whenever it closes, including on Back.
        setResult(RESULT_OK);
        setTitle("费用报销");

        riList = new ArrayList<>();
        lvAdapter = new LvAdapter(this, riList);
        lv.setAdapter(lvAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(ReimbursementListActivity.this, CommonEventReimApplyActivity.class);
                intent.putExtra("ri", riList.get(i));
                // 2018 is the request code that onActivityResult checks before reloading.
                animStartActivityForResult(intent, 2018);
            }
        });

        AppUtil.setColorSchemeResources(srl);
        srl.setOnRefreshListener(this);
        srl.post(new Runnable() {
            @Override
            public void run() {
                // commonLoadData turns the spinner on itself, so the post only defers the first
                // load until the layout is attached.
                commonLoadData();
            }
        });
    }

    @Override
    public void commonLoadData() {
        // The list is emptied before the request is sent, so rows disappear while loading and stay
        // empty if the request fails, unlike a refresh that keeps the old rows.
        srl.setRefreshing(true);
        riList.clear();
        lvAdapter.notifyDataSetChanged();
        RequestParams params = new RequestParams(UrlPath.WORK_REIMBURSEMENT_APPLY_LIST_URL);
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if ("1".equals(obj.optString("success", ""))) {
                        Type type = new TypeToken<ArrayList<ReimbursementItem>>() {
                        }.getType();
                        ArrayList<ReimbursementItem> tempList = new Gson().fromJson(obj.getString("data"), type);
                        // Appends to the list just emptied, so the result replaces the earlier
                        // contents instead of adding to them.
                        riList.addAll(tempList);
                        lvAdapter.notifyDataSetChanged();
                        // The empty-list toast shows only after a successful response that
                        // returned no items; failures have their own messages.
                        if (riList.isEmpty())
                            toast("暂无可报销的申请");
                    } else {
                        toast(obj.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // After the try/catch, so the spinner stops whether parsing succeeded or not.
                srl.setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                super.onLoginInvalid();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 提交报销或选择不报销后，该申请从列表中消失
        if (resultCode == RESULT_OK && requestCode == 2018) {
            // Goes through the same clear-and-fetch path as the first load, spinner included.
            commonLoadData();
        }
    }

    @ResId(R.layout.listview_reimbursement_item)
    private class LvAdapter extends BaseListViewAdapter<ReimbursementItem> {

        public LvAdapter(Context context, List<ReimbursementItem> datas) {
            super(context, datas);
        }

        @Override
        public void convert(BaseViewHolder holder, ReimbursementItem ri, int position) {
            View rootView = holder.getView(R.id.rootView);
            TextView applyDateTv = (TextView) holder.getView(R.id.applyDateTv);
            TextView eventNameTv = (TextView) holder.getView(R.id.eventNameTv);
            TextView amountTv = (TextView) holder.getView(R.id.amountTv);
            TextView amountTv1 = (TextView) holder.getView(R.id.amountTv1);

            applyDateTv.setText("申请时间：");
            // The label is set first and the value appended, so each row's text is rebuilt from
            // scratch when a view is reused; the time is printed as year/month/day hour:minute.
            applyDateTv.append(AppUtil.getUnixTimeToString(ri.getAddTime(), "yyyy/MM/dd HH:mm"));
            eventNameTv.setText("事项：");
            eventNameTv.append(ri.getType());
            amountTv.setText("申请金额：¥");
            // amount goes under the requested-amount label and amount1 under the remaining-amount
            // label, each formatted by AppUtil.getMoneyFormated.
            amountTv.append(AppUtil.getMoneyFormated(null, ri.getAmount()));
            amountTv1.setText("剩余申请金额：¥");
            amountTv1.append(AppUtil.getMoneyFormated(null, ri.getAmount1()));

            // Even rows are white and odd rows use colorBackground, so row 0 is white and row 1 is
            // tinted.
            if (holder.mPosition % 2 == 0) {
                rootView.setBackgroundResource(R.color.bg_white);
            } else {
                rootView.setBackgroundResource(R.color.colorBackground);
            }
        }
    }
}
