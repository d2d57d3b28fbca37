/*
 * Shows one company's work-hour conversion for a chosen month. The header holds a conversion rate
 * plus contract and operated hours, and below it are two site rankings switched by a radio group.
 * onCreate builds the starting month from the year and month extras, hands it to selDateLayout and
 * loads once; each later date change reloads through onDateChanger. commonLoadData resets the
 * header and both lists, then requests that month's data behind a cancelable progress dialog. It
 * fills pwts from TmpPointList_Highest and pwts1 from TmpPointList, and the radio handler swaps
 * which of the two lists the adapter shows.
 */
package com.yd.mgstar.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.CompanyRanking;
import com.yd.mgstar.beans.PointWorkTime;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.ui.view.SelDateLayout;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.Cancelable;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 驻点工时消耗转化情况
 */
@ContentView(R.layout.activity_point_work_time)
public class PointWorkTimeActivity extends BaseActivity implements SelDateLayout.OnDateChangerListener {

    @ViewInject(R.id.selDateLayout)
    private SelDateLayout selDateLayout;
    @ViewInject(R.id.companyNameTv)
    private TextView companyNameTv;
    @ViewInject(R.id.rateTv)
    private TextView rateTv;
    @ViewInject(R.id.contractWorkTimeTv)
    private TextView contractWorkTimeTv;
    @ViewInject(R.id.operateWorkTimeTv)
    private TextView operateWorkTimeTv;

    @ViewInject(R.id.lv)
    private ListView lv;

    private CompanyRanking cr;
    /**
     * pwts holds the TmpPointList_Highest rows shown for rb1, and pwts1 holds the TmpPointList
     * rows shown for any other button. Both are filled from the same response.
     */
    private ArrayList<PointWorkTime> pwts, pwts1;
    private LvAdapter lvAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("工时消耗转化情况");
        
        cr = getIntent().getExtras().getParcelable("CompanyRanking");
        // month arrives 1-based while Calendar months are 0-based, hence month - 1 below.
        int year = getIntent().getExtras().getInt("year");
        int month = getIntent().getExtras().getInt("month");
        Calendar calendar = Calendar.getInstance();
        // The day is set to 1 before the month changes. Otherwise a current day of 31 combined
        // with a 30-day target month would roll the date into the following month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        selDateLayout.setCalendar(calendar);
        selDateLayout.setOnDateChangerListener(this);
        companyNameTv.setText(cr.getCompanyName());
        pwts = new ArrayList<>();
        pwts1 = new ArrayList<>();
        // The adapter starts out showing pwts.
        lvAdapter = new LvAdapter(this, pwts);
        lv.setAdapter(lvAdapter);
        commonLoadData();
    }

    @Event(value = R.id.rg, type = RadioGroup.OnCheckedChangeListener.class)
    private void rgOnCheckedChanged(RadioGroup group, int checkedId) {
        // rb1 shows pwts and any other checked id shows pwts1. Both lists are already filled, so
        // switching needs no new request.
        if (checkedId == R.id.rb1) {
            lvAdapter.reflushData(pwts);
        } else {
            lvAdapter.reflushData(pwts1);
        }
    }

    @Override
    public void commonLoadData() {
        // The header and both lists are reset before each request, so values from the previous
        // month never remain visible while loading or after a failure.
        rateTv.setText("转化率：--");
        contractWorkTimeTv.setText("--");
        operateWorkTimeTv.setText("--");
        pwts.clear();
        pwts1.clear();
        lvAdapter.notifyDataSetChanged();
        RequestParams rp = new RequestParams("https://api.example/API_Star/AI_PointInfo_CompanyInfo_PointWorkTime.aspx?");
        rp.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        // Year and month come from selDateLayout's current date, formatted as "yyyy" and "MM", so
        // the month is sent zero-padded, e.g. "03".
        rp.addBodyParameter("year", AppUtil.getTimeToString(selDateLayout.getNowDate().getTime(), "yyyy"));
        rp.addBodyParameter("month", AppUtil.getTimeToString(selDateLayout.getNowDate().getTime(), "MM"));
        rp.addBodyParameter("company_no", cr.getCompanyNO());
        // The returned Cancelable is handed to the progress dialog shown after the request starts.
        final Cancelable cancelable = x.http().get(rp, new StringCallback(PointWorkTimeActivity.this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errorCode = jsonObject.optString("success", "");
                    if ("1".equals(errorCode)) {
                        JSONObject jo = jsonObject.getJSONObject("data");
                        // 顶部
                        rateTv.setText("转化率：");
                        // A negative Rate means no data. Otherwise the raw Rate string is shown
                        // followed by a percent sign.
                        if (jo.getDouble("Rate") < 0) {
                            rateTv.append("无数据");
                        } else {
                            rateTv.append(jo.getString("Rate"));
                            rateTv.append("%");
                        }
                        contractWorkTimeTv.setText(jo.getString("ContractWorkTime"));
                        operateWorkTimeTv.setText(jo.getString("OperateWorkTime"));
                        // 数据
                        Gson gson = new Gson();
                        Type listType = new TypeToken<ArrayList<PointWorkTime>>() {
                        }.getType();
                        // These locals shadow the fields, hence the PointWorkTimeActivity.this
                        // qualifier when appending.
                        ArrayList<PointWorkTime> pwts = gson.fromJson(jo.getString("TmpPointList_Highest"), listType);
                        PointWorkTimeActivity.this.pwts.addAll(pwts);
                        ArrayList<PointWorkTime> pwts1 = gson.fromJson(jo.getString("TmpPointList"), listType);
                        PointWorkTimeActivity.this.pwts1.addAll(pwts1);
                        // A single notify covers whichever of the two lists the adapter currently
                        // holds.
                        lvAdapter.notifyDataSetChanged();
                    } else {
                        toast(jsonObject.optString("msg", "数据加载失败，请重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请重试！");
                }
                // The dialog is dismissed on every path through this callback, including a server
                // failure and a parse error; onError dismisses it too.
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        });
        // Shown only after get() has returned the Cancelable the dialog needs.
        showProgressDialog("正在加载数据...", null, cancelable);
    }

    @Override
    public void onDateChanger(Date date) {
        commonLoadData();
    }

    @ResId(R.layout.listview_point_work_time)
    private class LvAdapter extends BaseListViewAdapter<PointWorkTime> {

        public LvAdapter(Context context, List<PointWorkTime> data) {
            super(context, data);
        }

        @Override
        public void convert(final BaseViewHolder holder, final PointWorkTime pwt, int type) {
            View rootView = holder.getView(R.id.rootView);
            TextView rankingTv = holder.getView(R.id.rankingTv);
            TextView pointNameTv = holder.getView(R.id.pointNameTv);
            TextView contractWorkTimeTv = holder.getView(R.id.contractWorkTimeTv);
            TextView operateWorkTimeTv = holder.getView(R.id.operateWorkTimeTv);
            TextView scheduleRateTv = holder.getView(R.id.scheduleRateTv);
            rankingTv.setText(String.valueOf(holder.mPosition + 1));
            pointNameTv.setText(pwt.getPointName());
            contractWorkTimeTv.setText(String.valueOf(pwt.getContractWorkTime()));
            operateWorkTimeTv.setText(String.valueOf(pwt.getOperateWorkTime()));
            // rate starts at -1, so a ScheduleRate that fails to parse lands in the no-data branch
            // just like a negative value does.
            double rate = -1;
            try {
                rate = Double.valueOf(pwt.getScheduleRate());
            } catch (Exception e) {
            }
            if (rate < 0) {
                scheduleRateTv.setText("无数据");
            } else {
                // Shows the original string rather than the parsed double, followed by a percent
                // sign.
                scheduleRateTv.setText(pwt.getScheduleRate());
                scheduleRateTv.append("%");
            }
            // 背景
            if (holder.mPosition % 2 == 0) {
                // Even positions get colorBackground and odd positions get white.
                rootView.setBackgroundResource(R.color.colorBackground);
            } else {
                rootView.setBackgroundResource(R.color.bg_white);
            }
        }
    }
}
