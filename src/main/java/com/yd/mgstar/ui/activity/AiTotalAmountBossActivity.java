/*
 * Shows, for one chosen month, the combined contract amount and gross profit rate across
 * companies, plus a per-company chart in two variants (amount and profit rate). Both charts
 * receive the same list. showFlag, the title text and chart visibility are switched together by
 * the contractLl and interestRateLl handlers. commonLoadData runs once on create and again on
 * every SelDateLayout date change: it clears the screen, then requests and refills it. Tapping a
 * company in either chart opens AiTotalAmountManagerActivity for the same year and month; only the
 * second chart also passes showFlag.
 */
package com.yd.mgstar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.CompanyInfoBoss;
import com.yd.mgstar.ui.view.AiTotalAmountBossChart;
import com.yd.mgstar.ui.view.SelDateLayout;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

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
 * <p>老板能看到的各公司合同总金额界面
 */
@ContentView(R.layout.activity_ai_total_amount_boss)
public class AiTotalAmountBossActivity extends BaseActivity
        implements SelDateLayout.OnDateChangerListener, AiTotalAmountBossChart.OnLeftItemClickListener {

    @ViewInject(R.id.selDateLayout)
    private SelDateLayout selDateLayout;
    @ViewInject(R.id.totalAmountTv)
    private TextView totalAmountTv; // 合同总金额
    @ViewInject(R.id.profitRateTv)
    private TextView profitRateTv; // 毛利率
    @ViewInject(R.id.chartTitTv)
    private TextView chartTitTv; // 图表上方Tv
    @ViewInject(R.id.aiBossChart)
    private AiTotalAmountBossChart aiBossChart;
    @ViewInject(R.id.aiBossChart1)
    private AiTotalAmountBossChart aiBossChart1;

    /**
     * The single list backing both charts. It is cleared and refilled on each load rather than
     * replaced, so both charts keep referring to the same object.
     */
    private ArrayList<CompanyInfoBoss> cibs;

    /**
     * 合同总金额和毛利率分类显示标志，
     * true显示合同总金额，false显示毛利率
     */
    private boolean showFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("合同总金额");

        // The year and month extras are read without a null check on the extras. month is 1-based,
        // so an extra of 3 becomes Calendar.MONTH 2 (March). The day is set to 1 first so that a
        // current day such as 31 cannot roll the date into the next month when a shorter month is
        // set.
        int year = getIntent().getExtras().getInt("year");
        int month = getIntent().getExtras().getInt("month");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH,1);
        calendar.set(Calendar.YEAR,year);
        calendar.set(Calendar.MONTH,month - 1);
        selDateLayout.setCalendar(calendar);
        selDateLayout.setOnDateChangerListener(this);

        // Must exist before commonLoadData, which clears it.
        cibs = new ArrayList<>();

        commonLoadData();

        aiBossChart.setOnLeftItemClickListener(this);
        // Unlike aiBossChart, which uses this activity's onItemClick, this listener also passes
        // showFlag, so the manager screen opens on the profit-rate view.
        aiBossChart1.setOnLeftItemClickListener(new AiTotalAmountBossChart.OnLeftItemClickListener() {
            @Override
            public void onItemClick(int index, CompanyInfoBoss cib) {
                Intent intent = new Intent(AiTotalAmountBossActivity.this,AiTotalAmountManagerActivity.class);
                // The year and month are read back from selDateLayout as formatted text and
                // parsed, for example "MM" gives "03", which becomes 3.
                intent.putExtra("year", Integer.valueOf(AppUtil.getTimeToString(selDateLayout.getNowDate().getTime(),"yyyy")));
                intent.putExtra("month",Integer.valueOf(AppUtil.getTimeToString(selDateLayout.getNowDate().getTime(),"MM")));
                intent.putExtra("cib",cib);
                intent.putExtra("showFlag",showFlag);
                animStartActivity(intent);
            }
        });
    }

    /**
     * The prefix is the selected month as "yyyy/MM" followed by the label for the current mode. It
     * is called on each load and on each mode switch, so it follows both the date and showFlag.
     */
    private void setViewText() {
        if (showFlag) {
            chartTitTv.setText(AppUtil.getTimeToString(selDateLayout.getNowDate().getTime(),"yyyy/MM"));
            chartTitTv.append("合同总金额（万元）");
        } else {
            chartTitTv.setText(AppUtil.getTimeToString(selDateLayout.getNowDate().getTime(),"yyyy/MM"));
            chartTitTv.append("毛利率变动");
        }
    }

    @Event(R.id.contractLl)
    private void contractLlOnClick(View view) {
        // showFlag, the title and the visible chart are changed together; aiBossChart shows the
        // amount and aiBossChart1 shows the profit rate.
        showFlag = true;
        setViewText();
        aiBossChart.setVisibility(View.VISIBLE);
        aiBossChart1.setVisibility(View.INVISIBLE);
    }

    @Event(R.id.interestRateLl)
    private void interestRateLlOnClick(View view) {
        showFlag = false;
        setViewText();
        aiBossChart.setVisibility(View.INVISIBLE);
        aiBossChart1.setVisibility(View.VISIBLE);
    }

    @Override
    public void commonLoadData() {
        // Everything is reset to "--" and empty charts before the request, so the previous month's
        // figures are not left showing during loading or after a failure.
        setViewText();
        totalAmountTv.setText("--");
        profitRateTv.setText("--");
        cibs.clear();
        aiBossChart.clear();
        aiBossChart1.clear();

        RequestParams params = new RequestParams("https://api.example/API/AI_PointInfo_Contract_CompanyList.aspx?");
        params.addBodyParameter("token", ((MyApplication)getApplication()).user.getToken());
        params.addBodyParameter("year",AppUtil.getTimeToString(selDateLayout.getNowDate().getTime(),"yyyy"));
        params.addBodyParameter("month",AppUtil.getTimeToString(selDateLayout.getNowDate().getTime(),"MM"));
        Callback.Cancelable cancelable = x.http().get(params, new StringCallback(this){
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if("1".equals(jsonObject.optString("success", ""))){
                        JSONObject json = jsonObject.getJSONObject("data");
                        // Amount is shown with "元" appended and ProfitRate with "%", both as the
                        // server sends them.
                        totalAmountTv.setText(json.getString("Amount"));
                        totalAmountTv.append("元");
                        profitRateTv.setText(json.getString("ProfitRate"));
                        profitRateTv.append("%");

                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<CompanyInfoBoss>>(){}.getType();
                        // CompanyInfos is read as a string from data and parsed by Gson into the
                        // list type.
                        ArrayList<CompanyInfoBoss> cibs2 = gson.fromJson(json.getString("CompanyInfos"), type);
                        cibs.addAll(cibs2);
                        aiBossChart.setData(cibs);
                        aiBossChart1.setData(cibs);
                    } else {
                        toast(jsonObject.optString("msg","数据加载失败，请重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请重试！");
                }
                // Runs after both the success branch and a parse failure, so the dialog closes on
                // either path.
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError",ex);

            }
        });
        showProgressDialog("正在加载数据...",null,cancelable);
    }

    @Override
    public void onDateChanger(Date date) {
        // Any date picked in selDateLayout triggers a full reload.
        commonLoadData();
    }

    @Override
    public void onItemClick(int index, CompanyInfoBoss cib) {
        Intent intent = new Intent(AiTotalAmountBossActivity.this,AiTotalAmountManagerActivity.class);
        intent.putExtra("year", Integer.valueOf(AppUtil.getTimeToString(selDateLayout.getNowDate().getTime(),"yyyy")));
        intent.putExtra("month",Integer.valueOf(AppUtil.getTimeToString(selDateLayout.getNowDate().getTime(),"MM")));
        intent.putExtra("cib",cib);
        animStartActivity(intent);
    }
}
