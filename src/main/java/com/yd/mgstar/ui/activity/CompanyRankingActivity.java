/*
 * Lists the second-level branch companies' ranking for the month shown in SelDateLayout.
 * Pull-to-refresh, through BaseActivity.onRefresh, and each date change both call commonLoadData.
 * The companyRankings list is shared by reference with LvAdapter, so each load clears and refills
 * it in place and then notifies the adapter. A reply is dropped if the picker has moved to another
 * month since its request, so an older, slower reply cannot overwrite a newer month. Tapping a
 * listed company opens CompanyRankingInfoActivity with the month as String extras.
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
import com.yd.mgstar.beans.CompanyRanking;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.ui.view.SelDateLayout;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;
import com.yd.mgstar.util.UrlPath;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 二级分公司月度排名（AI 页排名卡片进入，int 型 year/month，month 从 1 开始）
 */
@ContentView(R.layout.activity_company_ranking)
public class CompanyRankingActivity extends BaseActivity implements SelDateLayout.OnDateChangerListener {

    @ViewInject(R.id.selDateLayout)
    private SelDateLayout selDateLayout;
    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;
    @ViewInject(R.id.lv)
    private ListView lv;
    @ViewInject(R.id.emptyTv)
    private TextView emptyTv;

    private ArrayList<CompanyRanking> companyRankings;
    private LvAdapter lvAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("二级分公司排名");

        int year = getIntent().getExtras().getInt("year");
        int month = getIntent().getExtras().getInt("month");
        Calendar calendar = Calendar.getInstance();
        // Day 1 is set first so that setting a shorter month cannot roll the date into the month
        // after it.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        // Calendar 的月份从 0 开始
        calendar.set(Calendar.MONTH, month - 1);
        selDateLayout.setCalendar(calendar);
        selDateLayout.setOnDateChangerListener(this);

        companyRankings = new ArrayList<>();
        // The adapter holds this same list object. The list is only ever cleared and refilled,
        // never replaced, so notifyDataSetChanged picks up each change.
        lvAdapter = new LvAdapter(this, companyRankings);
        lv.setAdapter(lvAdapter);

        AppUtil.setColorSchemeResources(srl);
        srl.setOnRefreshListener(this);
        // Posted to the layout's message queue, so the first load and its setRefreshing(true) run
        // after onCreate has returned and the view is attached.
        srl.post(new Runnable() {
            @Override
            public void run() {
                commonLoadData();
            }
        });
    }

    @Override
    public void onDateChanger(Date date) {
        commonLoadData();
    }

    /**
     * 未上榜（IsVeiw 为 0）的分公司没有排名详情
     */
    @Event(value = R.id.lv, type = AdapterView.OnItemClickListener.class)
    private void lvOnItemClick(AdapterView<?> parent, View view, int position, long id) {
        CompanyRanking cr = companyRankings.get(position);
        // Any value other than 1 counts as not listed, not only 0.
        if (cr.getIsVeiw() != 1) {
            toast("该分公司本月未上榜，暂无排名详情！");
            return;
        }
        Intent intent = new Intent(this, CompanyRankingInfoActivity.class);
        // 排名详情页读取 String 型的 year/month
        intent.putExtra("year", AppUtil.getTimeToString(selDateLayout.getNowDate().getTime(), "yyyy"));
        // "MM" gives for example "03"; Integer.valueOf turns that into 3 and String.valueOf into
        // "3", so the month is passed without a leading zero. The year stays as four digits.
        intent.putExtra("month", String.valueOf(Integer.valueOf(AppUtil.getTimeToString(selDateLayout.getNowDate().getTime(), "MM"))));
        intent.putExtra("CompanyRanking", cr);
        animStartActivity(intent);
    }

    @Override
    public void commonLoadData() {
        // The rows of the previous month are cleared and the empty text hidden before the request.
        // After a failure the list stays empty, with a toast but no empty text.
        srl.setRefreshing(true);
        emptyTv.setVisibility(View.GONE);
        companyRankings.clear();
        lvAdapter.notifyDataSetChanged();

        RequestParams params = new RequestParams(UrlPath.AI_POINT_INFO_COMPANY_RANKING_LIST_URL);
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        // The month is captured here so the callback can compare it with the picker when the reply
        // arrives.
        final String reqYear = AppUtil.getTimeToString(selDateLayout.getNowDate().getTime(), "yyyy");
        final String reqMonth = AppUtil.getTimeToString(selDateLayout.getNowDate().getTime(), "MM");
        params.addBodyParameter("year", reqYear);
        params.addBodyParameter("month", reqMonth);
        x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                // Example: a request for "03" is sent, then the user moves to "04". The "03" reply
                // finds the picker at "04" and returns without touching the list or the spinner;
                // the "04" request's callback stops the spinner.
                if (!reqYear.equals(AppUtil.getTimeToString(selDateLayout.getNowDate().getTime(), "yyyy"))
                        || !reqMonth.equals(AppUtil.getTimeToString(selDateLayout.getNowDate().getTime(), "MM"))) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("1".equals(jsonObject.optString("success", ""))) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<CompanyRanking>>() {
                        }.getType();
                        // Gson builds one CompanyRanking per element of the data array and matches
                        // JSON keys to the bean's field names.
                        ArrayList<CompanyRanking> temp = gson.fromJson(jsonObject.getString("data"), type);
                        companyRankings.clear();
                        companyRankings.addAll(temp);
                        lvAdapter.notifyDataSetChanged();
                        // The empty text appears only when a load succeeds with no rows.
                        if (companyRankings.isEmpty()) {
                            emptyTv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        toast(jsonObject.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                srl.setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                super.onLoginInvalid();
                // Stops the spinner after the base login handling, so an expired token does not
                // leave the refresh running.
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

    @ResId(R.layout.listview_company_ranking)
    private class LvAdapter extends BaseListViewAdapter<CompanyRanking> {

        public LvAdapter(Context context, List<CompanyRanking> mDatas) {
            super(context, mDatas);
        }

        @Override
        public void convert(BaseViewHolder holder, CompanyRanking item, int position) {
            View rootView = holder.getView(R.id.rootView);
            //排名
            TextView rankingTv = (TextView) holder.getView(R.id.rankingTv);
            //分公司名称
            TextView companyNameTv = (TextView) holder.getView(R.id.companyNameTv);
            //经理姓名
            TextView managerNameTv = (TextView) holder.getView(R.id.managerNameTv);

            // A number is shown only for a listed company with a positive rank. For example,
            // IsVeiw 1 with TotalRanking 0 shows "--".
            if (item.getIsVeiw() == 1 && item.getTotalRanking() > 0) {
                rankingTv.setText(String.valueOf(item.getTotalRanking()));
            } else {
                rankingTv.setText("--");
            }
            companyNameTv.setText(item.getCompanyName());
            managerNameTv.setText(item.getManagerName());

            // Rows alternate by the holder's position: even rows get colorBackground, odd rows
            // white.
            if (holder.mPosition % 2 == 0) {
                rootView.setBackgroundResource(R.color.colorBackground);
            } else {
                rootView.setBackgroundResource(R.color.bg_white);
            }
        }
    }
}
