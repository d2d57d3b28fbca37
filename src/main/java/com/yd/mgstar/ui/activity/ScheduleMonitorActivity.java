/*
 * Shows a month's scheduling statistics for one point, passed in as the "PointItem" parcelable
 * extra. The selected year and month live in calendar. The arrows, the month picker and onCreate
 * all change it and then call setDateText, which redraws the label and reloads. loadData queries
 * PointItem_Schedule with the user token, point number, year and month. It fills the summary texts
 * and a per-member list from the "data" object, and shows the content area only once that whole
 * reply has been parsed.
 */
package com.yd.mgstar.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.PointItem;
import com.yd.mgstar.beans.ScheduleInfo;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.ui.view.MyListView;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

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

@ContentView(R.layout.activity_schedule_monitor)
public class ScheduleMonitorActivity extends BaseActivity {

    @ViewInject(R.id.contentLayout)
    private LinearLayout contentLayout;

    @ViewInject(R.id.dateTv)
    private TextView dateTv;

    @ViewInject(R.id.scheduleCountTv)
    private TextView scheduleCountTv;

    @ViewInject(R.id.percentageTv)
    private TextView percentageTv;

    @ViewInject(R.id.leastTrueNameTv)
    private TextView leastTrueNameTv;

    @ViewInject(R.id.mostTrueNameTv)
    private TextView mostTrueNameTv;

    @ViewInject(R.id.minUserCountTv)
    private TextView minUserCountTv;

    @ViewInject(R.id.lv)
    private MyListView lv;

    @ViewInject(R.id.postCountTv)
    private TextView postCountTv;

    /**
     * Point whose schedule is shown; its name goes into the title and its number into every
     * request.
     */
    private PointItem pointItem;

    /**
     * 当前选择的年月，用于加载数据
     */
    private Calendar calendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pointItem = getIntent().getExtras().getParcelable("PointItem");
        setTitle("排班监测-" + pointItem.getPointName());

        // Starts at the current month; only the year and month fields matter for requests.
        calendar = Calendar.getInstance();
        setDateText();
    }

    /**
     * Keeps the date label and the data in step. Every change to calendar goes through here, so
     * each change triggers one reload.
     */
    private void setDateText() {
        dateTv.setText(AppUtil.getTimeToString(calendar.getTimeInMillis(), "yyyy/MM"));
        loadData();
    }

    @Event(R.id.upMonthIv)
    private void upMonthIvOnClick(View v) {
        // Calendar rolls the year, so stepping back from month 01 lands on month 12 of the
        // previous year.
        calendar.add(Calendar.MONTH, -1);
        setDateText();
    }

    @Event(R.id.nextMonthIv)
    private void nextMonthIvOnClick(View v) {
        calendar.add(Calendar.MONTH, 1);
        setDateText();
    }

    @Event(R.id.dateTv)
    private void dateTvOnClick(View v) {
        // The picker shows only year and month columns and opens on the current selection. A pick
        // replaces calendar's time with the picked month.
        new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                calendar.setTimeInMillis(date.getTime());
                setDateText();
            }
        }).setType(new boolean[]{true, true, false, false, false, false})
                .isDialog(true).setTitleText("选择月份")
                .setDate(calendar)
                .setTitleColor(ContextCompat.getColor(this, R.color.text_blue_1))
                .setSubmitColor(ContextCompat.getColor(this, R.color.text_blue_1))
                .setCancelColor(ContextCompat.getColor(this, R.color.text_blue_1))
                .build().show();
    }

    @Override
    public void onRefreshDataToUi() {
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Hides the previous month's figures until the new reply is fully parsed; on any failure
        // they stay hidden.
        contentLayout.setVisibility(View.GONE);

        RequestParams params = new RequestParams("https://api.example/API_Star/PointItem_Schedule.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("point_no", pointItem.getPointNO());
        // Year and month are sent as separate strings, with the month two-digit, e.g. "03" for
        // March.
        params.addBodyParameter("year", AppUtil.getTimeToString(calendar.getTimeInMillis(), "yyyy"));
        params.addBodyParameter("month", AppUtil.getTimeToString(calendar.getTimeInMillis(), "MM"));
        showProgressDialog("正在加载数据...", null, x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String success = jsonObj.optString("success", "");
                    if ("1".equals(success)) {
                        // All fields except Percentage are read with getString, so a missing key
                        // throws JSONException. The catch below turns that into a toast, with the
                        // content still hidden. A missing Percentage shows "--".
                        JSONObject data = jsonObj.getJSONObject("data");
                        postCountTv.setText("本月已排" + data.getString("ScheduleCount") + "个班");
                        percentageTv.setText("满编率：" + data.optString("Percentage", "--"));
                        leastTrueNameTv.setText("最低排班：" + data.getString("UserCount_Least") + "个班");
                        mostTrueNameTv.setText("最高排班：" + data.getString("UserCount_Most") + "个班");
                        minUserCountTv.setText(data.getString("UserCount") + "个队员低于24个标准班");

                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<ScheduleInfo>>() {
                        }.getType();
                        // The ScheduleInfos value is taken as JSON text and parsed by Gson into
                        // the row list for the adapter.
                        ArrayList<ScheduleInfo> scheduleInfos = gson.fromJson(
                                data.getString("ScheduleInfos"), type);
                        lv.setAdapter(new LvAdapter(ScheduleMonitorActivity.this, scheduleInfos));

                        contentLayout.setVisibility(View.VISIBLE);
                    } else {
                        toast(jsonObj.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                dismissProgressDialog();
            }

            @Override
            public void onLoginInvalid() {
                super.onLoginInvalid();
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

    @ResId(R.layout.listview_schedule_monitor)
    private class LvAdapter extends BaseListViewAdapter<ScheduleInfo> {
        public LvAdapter(Context context, List<ScheduleInfo> dataList) {
            super(context, dataList);
        }

        @Override
        public void convert(BaseViewHolder holder, ScheduleInfo item, int position) {
            LinearLayout rootView = (LinearLayout) holder.getView(R.id.rootView);
            TextView trueNameTv = (TextView) holder.getView(R.id.trueNameTv);
            TextView countTv = (TextView) holder.getView(R.id.countTv);
            TextView workTime_TotalTv = (TextView) holder.getView(R.id.workTime_TotalTv);
            // This local percentageTv is the row's view and hides the activity's summary field of
            // the same name.
            TextView percentageTv = (TextView) holder.getView(R.id.percentageTv);

            trueNameTv.setText(item.getTrueName());
            countTv.setText(item.getCount());
            workTime_TotalTv.setText(item.getWorkTime_Total());
            // The percentage arrives without a sign and the row adds it, e.g. 85 shows as "85%".
            percentageTv.setText(item.getPercentage() + "%");

            // Alternating row colours: even positions (0, 2, ...) take colorBackground and odd
            // ones white.
            if (holder.mPosition % 2 == 0) {
                rootView.setBackgroundResource(R.color.colorBackground);
            } else {
                rootView.setBackgroundResource(R.color.bg_white);
            }
        }
    }
}
