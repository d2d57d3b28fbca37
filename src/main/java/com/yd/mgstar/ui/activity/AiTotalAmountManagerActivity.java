/*
 * Shows one company's contract amount and gross profit rate for the year of the chosen month, with
 * month-by-month charts in amount and profit-rate variants. The company comes from the optional
 * cib extra; when that extra is absent, the logged-in role's company is used both for the name
 * shown and for company_no in the request. showFlag starts from an extra, defaulting to true, and
 * the click handlers keep it, the title and the visible chart in step. commonLoadData runs on
 * create and on every date change, clearing the shared cims list and then refilling both charts
 * from the response.
 */
package com.yd.mgstar.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.CompanyInfoBoss;
import com.yd.mgstar.beans.CompanyInfoManager;
import com.yd.mgstar.ui.view.AiTotalAmountManagerChart;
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
 * <p>单个公司各月合同总金额界面
 */
@ContentView(R.layout.activity_ai_total_amount_manager)
public class AiTotalAmountManagerActivity extends BaseActivity implements SelDateLayout.OnDateChangerListener {

    @ViewInject(R.id.companyNameTv)
    private TextView companyNameTv; // 公司名称
    @ViewInject(R.id.selDateLayout)
    private SelDateLayout selDateLayout; // 日期选择
    @ViewInject(R.id.totalAmountTv)
    private TextView totalAmountTv; // 合同总金额
    @ViewInject(R.id.profitRateTv)
    private TextView profitRateTv; // 毛利率
    @ViewInject(R.id.chartTitTv)
    private TextView chartTitTv; // 图表上方文字
    @ViewInject(R.id.aiManagerChart)
    private AiTotalAmountManagerChart aiManagerChart;
    @ViewInject(R.id.aiManagerChart1)
    private AiTotalAmountManagerChart aiManagerChart1;

    /**
     * Null when the screen is opened without a cib extra; sysRoleInfo then supplies the company
     * name and number.
     */
    private CompanyInfoBoss cib;
    private ArrayList<CompanyInfoManager> cims;

    /**
     * 合同总金额和毛利率分类显示标志，
     * true显示合同总金额，false显示毛利率
     */
    private boolean showFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("合同总金额");

        int year = getIntent().getExtras().getInt("year");
        int month = getIntent().getExtras().getInt("month");
        cib = getIntent().getExtras().getParcelable("cib");
        // Defaults to true, the amount view, when the caller does not pass the flag.
        showFlag = getIntent().getExtras().getBoolean("showFlag",true);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH,1);
        calendar.set(Calendar.YEAR,year);
        // The month extra is 1-based, so a value of 12 becomes Calendar.MONTH 11. The day is set
        // to 1 first so a long current day cannot roll the date into another month.
        calendar.set(Calendar.MONTH,month - 1);
        selDateLayout.setCalendar(calendar);
        selDateLayout.setOnDateChangerListener(this);

        if(cib != null){
            companyNameTv.setText(cib.getCompanyName());
        } else {
            companyNameTv.setText(((MyApplication)getApplication()).sysRoleInfo.getCompanyName());
        }

        // The title is set first. In profit-rate mode the click handler is then reused to set
        // chart visibility; its View argument is not read, so null is accepted.
        setViewText();
        if (!showFlag) {
            interestRateLlOnClick(null);
        }

        // Created before commonLoadData, which clears it.
        cims = new ArrayList<>();

        commonLoadData();
    }

    private void setViewText() {
        if (showFlag) {
            // Only the year appears in the title because the charts list months.
            chartTitTv.setText(AppUtil.getTimeToString(selDateLayout.getNowDate().getTime(),"yyyy年"));
            chartTitTv.append("合同总金额（万元）");
        } else {
            chartTitTv.setText(AppUtil.getTimeToString(selDateLayout.getNowDate().getTime(),"yyyy年"));
            chartTitTv.append("毛利率变动");
        }
    }

    @Event(R.id.contractLl)
    private void contractLlOnClick(View view) {
        showFlag = true;
        setViewText();
        aiManagerChart.setVisibility(View.VISIBLE);
        aiManagerChart1.setVisibility(View.INVISIBLE);
    }

    @Event(R.id.interestRateLl)
    private void interestRateLlOnClick(View view) {
        showFlag = false;
        setViewText();
        aiManagerChart.setVisibility(View.INVISIBLE);
        aiManagerChart1.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDateChanger(Date date) {
        commonLoadData();
    }

    @Override
    public void commonLoadData() {
        // Shows "--" and empty charts while loading, so figures from a previous date are not left
        // on screen after a failure.
        setViewText();
        totalAmountTv.setText("--");
        profitRateTv.setText("--");
        cims.clear();
        aiManagerChart.clear();
        aiManagerChart1.clear();

        RequestParams params = new RequestParams("https://api.example/API/AI_PointInfo_Contract_MonthList.aspx?");
        params.addBodyParameter("token", ((MyApplication)getApplication()).user.getToken());
        params.addBodyParameter("year",AppUtil.getTimeToString(selDateLayout.getNowDate().getTime(),"yyyy"));
        params.addBodyParameter("month",AppUtil.getTimeToString(selDateLayout.getNowDate().getTime(),"MM"));
        // Uses the same cib-or-role fallback as the company name, so the name shown and the data
        // fetched match.
        params.addBodyParameter("company_no", (cib != null) ? cib.getCompanyNO() : ((MyApplication)getApplication()).sysRoleInfo.getCompanyNO());
        Callback.Cancelable cancelable = x.http().get(params, new StringCallback(this){
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if("1".equals(jsonObject.optString("success", ""))){
                        JSONObject json = jsonObject.getJSONObject("data");
                        totalAmountTv.setText(json.getString("Amount"));
                        totalAmountTv.append("元");
                        profitRateTv.setText(json.getString("ProfitRate"));
                        profitRateTv.append("%");

                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<CompanyInfoManager>>(){}.getType();
                        // MonthInfos is read as a string from data and parsed by Gson; both charts
                        // share the refilled cims list.
                        ArrayList<CompanyInfoManager> cims2 = gson.fromJson(json.getString("MonthInfos"), type);
                        cims.addAll(cims2);
                        aiManagerChart.setData(cims);
                        aiManagerChart1.setData(cims);
                    } else {
                        toast(jsonObject.optString("msg","数据加载失败，请重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请重试！");
                }
                // Runs after both the success branch and a parse failure.
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError",ex);

            }
        });
        // Gives the dialog the request's Cancelable; each callback dismisses it.
        showProgressDialog("正在加载数据...",null,cancelable);
    }
}
