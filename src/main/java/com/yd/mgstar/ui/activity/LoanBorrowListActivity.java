/*
 * Lists the user's loan and write-off records and lets the user start a new write-off from the
 * title bar's tool button. The list loads when the screen is first laid out, on pull-to-refresh
 * through BaseActivity.onRefresh, and when the write-off screen returns RESULT_OK with request
 * code 2018, which BaseActivity routes to onRefreshDataToUi. loanBorrows is shared with LvAdapter
 * and refilled in place. Each row shows the date, a status label from getStatusText, the amount
 * and the memo.
 */
package com.yd.mgstar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.LoanBorrow;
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
 * 借款金额：我的借款与还款（冲销）记录，可发起借款冲销
 */
@ContentView(R.layout.activity_loan_borrow_list)
public class LoanBorrowListActivity extends BaseActivity {

    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;
    @ViewInject(R.id.lv)
    private ListView lv;

    private ArrayList<LoanBorrow> loanBorrows;
    private LvAdapter lvAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 返回工作台时刷新借款总额
        setResult(RESULT_OK);
        setTitle("借款金额");

        // BaseActivity hides the tool button by default, so it has to be turned on here.
        setToolsTvEnabled(true);
        setToolsTvText("借款冲销");
        setToolsTvOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2018 makes BaseActivity call onRefreshDataToUi when the write-off
                // screen returns RESULT_OK.
                animStartActivityForResult(new Intent(LoanBorrowListActivity.this, LoanBorrowAddActivity.class), 2018);
            }
        });

        loanBorrows = new ArrayList<>();
        lvAdapter = new LvAdapter(loanBorrows);
        lv.setAdapter(lvAdapter);

        AppUtil.setColorSchemeResources(srl);
        srl.setOnRefreshListener(this);
        srl.post(new Runnable() {
            @Override
            public void run() {
                commonLoadData();
            }
        });
    }

    @Override
    public void commonLoadData() {
        // The old rows stay visible while reloading and are replaced only when the load succeeds.
        srl.setRefreshing(true);
        RequestParams params = new RequestParams(UrlPath.WORK_LOAN_OFF_LIST_URL);
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if ("1".equals(json.optString("success", ""))) {
                        Type type = new TypeToken<ArrayList<LoanBorrow>>() {
                        }.getType();
                        ArrayList<LoanBorrow> beans = new Gson().fromJson(json.getString("data"), type);
                        loanBorrows.clear();
                        loanBorrows.addAll(beans);
                        lvAdapter.notifyDataSetChanged();
                        // An empty result clears the list and shows a toast instead of an
                        // empty-view.
                        if (beans.size() == 0) {
                            toast("暂无借款记录！");
                        }
                    } else {
                        toast(json.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                srl.setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                srl.setRefreshing(false);
                LogUtil.e("onError", ex);
            }

            @Override
            public void onLoginInvalid() {
                super.onLoginInvalid();
                srl.setRefreshing(false);
            }
        });
    }

    /**
     * 冲销提交成功后重新加载
     */
    @Override
    public void onRefreshDataToUi() {
        commonLoadData();
    }

    @ResId(R.layout.listview_evection_apply_item)
    private class LvAdapter extends BaseListViewAdapter<LoanBorrow> {

        public LvAdapter(List<LoanBorrow> mDatas) {
            super(LoanBorrowListActivity.this, mDatas);
        }

        @Override
        public void convert(BaseViewHolder holder, LoanBorrow loanBorrow, int position) {
            View rootView = holder.getView(R.id.rootView);
            TextView dateTv = holder.getView(R.id.dateTv);
            TextView contentTv = holder.getView(R.id.contentTv);

            // Rows alternate by the holder's position: even rows white, odd rows bg_gray_5.
            if (holder.mPosition % 2 == 0) {
                rootView.setBackgroundResource(R.color.bg_white);
            } else {
                rootView.setBackgroundResource(R.color.bg_gray_5);
            }
            dateTv.setText(AppUtil.getUnixTimeToString(loanBorrow.getAddTime(), "yyyy/MM/dd"));
            // Example: status "12" with amount 500 reads "已打款  ¥500元，" followed by the memo.
            contentTv.setText(getStatusText(loanBorrow.getStatus()) + "  ¥" + loanBorrow.getAmount() + "元，" + loanBorrow.getMemo());
        }
    }

    /**
     * 审核状态 2、待借款；9、无需借款；10、主管通过；11、主管拒绝 12、已打款 13、提前还款
     */
    private String getStatusText(String status) {
        // String.valueOf turns a null status into "null", so the switch does not throw and falls
        // through to the default "借款". Any code not listed gets that default too.
        switch (String.valueOf(status)) {
            case "2":
                return "待借款";
            case "9":
                return "无需借款";
            case "10":
                return "主管通过";
            case "11":
                return "主管拒绝";
            case "12":
                return "已打款";
            case "13":
                return "提前还款";
            default:
                return "借款";
        }
    }
}
