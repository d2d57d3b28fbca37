/*
 * Shows the contract-amount breakdown of one point item for a chosen month, fetched as JSON from a
 * remote service and drawn as summary texts plus two charts. The selected month lives in calendar
 * and is shared by the date label, the month arrows, the month picker and the request. Every month
 * change goes through setDateText, which redraws the labels and calls loadData; swipe refresh and
 * onRefreshDataToUi call loadData directly with the same month. loadData hides the content,
 * requests the data with the user's token, point number, year and month, and on success fills the
 * texts, the combined bar/line chart and the receivable line chart before showing the content
 * again.
 */
package com.yd.mgstar.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.DailyVariationInfo;
import com.yd.mgstar.beans.PointItem;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_contract_money_info)
public class ContractMoneyInfoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Read from the launch extras; it supplies the point name for the title and the point number
     * sent with every request.
     */
    private PointItem pointItem;
    /**
     * The month being viewed; only its year and month are sent to the server or shown on screen.
     */
    private Calendar calendar;
    private ArrayList<DailyVariationInfo> dailyVariationInfos;

    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;
    @ViewInject(R.id.dateTv)
    private TextView dateTv;
    @ViewInject(R.id.contentLayout)
    private LinearLayout contentLayout;
    @ViewInject(R.id.titTv1)
    private TextView titTv1;
    @ViewInject(R.id.totalAmountTv)
    private TextView totalAmountTv;
    @ViewInject(R.id.amountTv)
    private TextView amountTv;
    @ViewInject(R.id.additional_PaymentTv)
    private TextView additional_PaymentTv;
    @ViewInject(R.id.deductionsTv)
    private TextView deductionsTv;
    @ViewInject(R.id.monthTitTv)
    private TextView monthTitTv;
    @ViewInject(R.id.combinedChart)
    private CombinedChart combinedChart;
    @ViewInject(R.id.lineChart)
    private LineChart lineChart;

    /**
     * Colours are resolved once in onCreate, before setChartProp and any setData call, because the
     * chart setup and data-set styling read them.
     */
    private int text_gray_1, chart_bg_3, line_chart_high_light,chart_bg_4,chart_bg_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getIntent().getExtras();
        // Requires the launching intent to carry extras holding a PointItem under the key
        // "PointItem"; the title and each request depend on it.
        pointItem = bundle.getParcelable("PointItem");
        setTitle("合同金额明细-" + pointItem.getPointName());
        setSwipeRefreshLayoutColorScheme(srl);
        srl.setOnRefreshListener(this);
        // The posted runnable runs after onCreate has returned, so calendar, assigned further
        // down, is already set when setDateText reads it; it also shows the spinner before the
        // first load starts.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
                setDateText();
            }
        });

        calendar = Calendar.getInstance();

        text_gray_1 = ContextCompat.getColor(ContractMoneyInfoActivity.this, R.color.text_gray_1);
        chart_bg_3 = ContextCompat.getColor(ContractMoneyInfoActivity.this, R.color.chart_bg_3);
        line_chart_high_light = ContextCompat.getColor(ContractMoneyInfoActivity.this, R.color.line_chart_high_light);
        chart_bg_4 = ContextCompat.getColor(ContractMoneyInfoActivity.this, R.color.chart_bg_4);
        chart_bg_1 = ContextCompat.getColor(ContractMoneyInfoActivity.this, R.color.chart_bg_1);

        Description description = new Description();
        description.setText("");
        lineChart.setDescription(description);
        lineChart.setNoDataText("没有数据");// 没有数据时显示的文字
        lineChart.setNoDataTextColor(text_gray_1);// 显示文字颜色
        lineChart.setDrawGridBackground(true);// 设置是否绘制网格背景
        lineChart.setGridBackgroundColor(ContextCompat.getColor(ContractMoneyInfoActivity.this, R.color.line_chart_bg));// 设置网格背景颜色
        lineChart.setDrawBorders(false);// 设置是否绘制边框
        lineChart.setScaleYEnabled(false);// 设置是否可以在Y轴缩放
        lineChart.setScaleEnabled(false);// 设置X，Y轴缩放
        // Starts the chart zoomed to twice its width on X, so only about half the month range
        // shows at once; with scaling disabled the user cannot change this zoom.
        lineChart.getViewPortHandler().getMatrixTouch().postScale(2f, 1f);// 设置X轴缩放
        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);// 禁用图例
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);// 禁用右侧轴
        XAxis xAxis = lineChart.getXAxis();// X轴
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);// 设置X轴的位置
        xAxis.setDrawGridLines(false);// 是否绘制此轴的网格线
        xAxis.setDrawLabels(true);// 是否绘制X轴的标签说明
        xAxis.setGranularity(1f);// 设置标签间的最小间隔
        xAxis.setLabelCount(12);// 设置标签的数量
        xAxis.setCenterAxisLabels(false);//设置标签是否居中
        xAxis.setTextColor(text_gray_1);
        xAxis.setTextSize(DensityUtil.px2dip(getResources().getDimension(R.dimen.text_size_dpi_mm)));
        // Starting the axis at 0.5 leaves half a unit before month 1, so the first point or bar,
        // centred on x = 1, is not clipped at the left edge.
        xAxis.setAxisMinimum(0.5f);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Turns an axis value into a month label with no decimals, e.g. 3.0 becomes "3月".
                return Utils.formatNumber(value, 0, true) + "月";
            }
        });
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setDrawAxisLine(false);//不显示轴线
        leftAxis.setGridColor(ContextCompat.getColor(ContractMoneyInfoActivity.this, R.color.line_chart_line));
        leftAxis.setGridLineWidth(0.5f);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setAxisMinimum(0f);// 设置Y轴的最小值
        leftAxis.setTextColor(text_gray_1);
        leftAxis.setTextSize(DensityUtil.px2dip(getResources().getDimension(R.dimen.text_size_dpi_l)));
        // Asks for a single label on the left axis, so the Y scale is barely annotated.
        leftAxis.setLabelCount(1);

        // Applies the same axis and zoom styling to the combined chart that the block above
        // applies to the line chart.
        setChartProp();
    }

    /**
     * Formats the selected month twice, e.g. March 2024 gives "2024/03" on the date label and
     * "3月应收额" on the month title, then reloads, so every caller of this method also triggers a
     * request.
     */
    private void setDateText() {
        dateTv.setText(AppUtil.getTimeToString(calendar.getTimeInMillis(), "yyyy/MM"));
        monthTitTv.setText(AppUtil.getTimeToString(calendar.getTimeInMillis(), "M") + "月应收额");
        loadData();
    }

    @Event(R.id.upMonthIv)
    private void upMonthIvOnClick(View v) {
        // Calendar.add carries across years, so going back from January 2024 lands on December
        // 2023.
        calendar.add(Calendar.MONTH, -1);
        setDateText();
    }

    @Event(R.id.nextMonthIv)
    private void nextMonthIvOnClick(View v) {
        // Going forward from December rolls into January of the next year in the same way.
        calendar.add(Calendar.MONTH, 1);
        setDateText();
    }

    @Event(R.id.dateTv)
    private void dateTvOnClick(View v) {
        // Flags the picker columns in order year, month, day, hour, minute, second, so only year
        // and month can be chosen.
        boolean[] type = {true, true, false, false, false, false};
        TimePickerBuilder tpb = new TimePickerBuilder(ContractMoneyInfoActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The picked date replaces the whole calendar value, and the following setDateText
                // redraws the labels and reloads that month.
                calendar.setTimeInMillis(date.getTime());
                setDateText();
            }
        }).setType(type).isDialog(true);
        tpb.setTitleText("选择月份");
        // Opens the picker on the month already being viewed.
        tpb.setDate(calendar);
        tpb.setTitleColor(ContextCompat.getColor(ContractMoneyInfoActivity.this, R.color.text_blue_1));
        tpb.setSubmitColor(ContextCompat.getColor(ContractMoneyInfoActivity.this, R.color.text_blue_1));
        tpb.setCancelColor(ContextCompat.getColor(ContractMoneyInfoActivity.this, R.color.text_blue_1));
        tpb.build().show();
    }

    /**
     * Called once from onCreate; it only styles the combined chart, and data arrives later through
     * setData1.
     */
    private void setChartProp() {
        Description description = new Description();
        description.setText("");
        combinedChart.setDescription(description);
        combinedChart.setNoDataText("没有数据");// 没有数据时显示的文字
        combinedChart.setNoDataTextColor(text_gray_1);// 显示文字颜色
        combinedChart.setDrawGridBackground(true);// 设置是否绘制网格背景
        combinedChart.setGridBackgroundColor(ContextCompat.getColor(ContractMoneyInfoActivity.this, R.color.line_chart_bg));// 设置网格背景颜色
        combinedChart.setDrawBorders(false);// 设置是否绘制边框
        combinedChart.setScaleYEnabled(false);// 设置是否可以在Y轴缩放
        combinedChart.setScaleEnabled(false);// 设置X，Y轴缩放
        // Same doubled X zoom as the line chart, so loadData's moveViewToX(7) has a wider range to
        // scroll over.
        combinedChart.getViewPortHandler().getMatrixTouch().postScale(2f, 1f);// 设置X轴缩放
        Legend legend = combinedChart.getLegend();
        legend.setEnabled(false);// 禁用图例
        YAxis rightAxis = combinedChart.getAxisRight();
        rightAxis.setEnabled(false);// 禁用右侧轴
        XAxis xAxis = combinedChart.getXAxis();// X轴
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);// 设置X轴的位置
        xAxis.setDrawGridLines(false);// 是否绘制此轴的网格线
        xAxis.setDrawLabels(true);// 是否绘制X轴的标签说明
        xAxis.setGranularity(1f);// 设置标签间的最小间隔
        xAxis.setLabelCount(12);// 设置标签的数量
        xAxis.setCenterAxisLabels(false);//设置标签是否居中
        xAxis.setTextColor(text_gray_1);
        xAxis.setTextSize(DensityUtil.px2dip(getResources().getDimension(R.dimen.text_size_dpi_mm)));
        // As with the line chart, the 0.5 margin keeps month 1's bar, 0.65 wide and so spanning
        // 0.675 to 1.325, fully inside the axis; setData1 adds the matching margin on the right.
        xAxis.setAxisMinimum(0.5f);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return Utils.formatNumber(value, 0, true) + "月";
            }
        });
        YAxis leftAxis = combinedChart.getAxisLeft();
        leftAxis.setDrawAxisLine(false);//不显示轴线
        leftAxis.setGridColor(ContextCompat.getColor(ContractMoneyInfoActivity.this, R.color.line_chart_line));
        leftAxis.setGridLineWidth(0.5f);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setAxisMinimum(0f);// 设置Y轴的最小值
        leftAxis.setTextColor(text_gray_1);
        leftAxis.setTextSize(DensityUtil.px2dip(getResources().getDimension(R.dimen.text_size_dpi_l)));
        leftAxis.setLabelCount(1);
    }

    /**
     * An empty list clears any earlier line data and returns early. On later loads the
     * existing data set is reused, so its styling is kept and only the values are replaced.
     */
    private void setData(ArrayList<Entry> values) {
        if (values.size() <= 0) {
            lineChart.clear();
            return;
        }
        // 判断图表中原来是否有数据
        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > 0) {
            // 获取数据1
            LineDataSet set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            // Only the first data set is updated, which matches the single set this method creates
            // on the first load.
            set1.setValues(values);
            //刷新数据
            lineChart.getData().notifyDataChanged();
            // Both notify calls are needed: the first recomputes the data's min and max, the
            // second makes the chart recalculate its axes before the next draw.
            lineChart.notifyDataSetChanged();
        } else {
            LineDataSet set1;
            // 创建一个数据集,并给它一个类型
            set1 = new LineDataSet(values, "DataSet 1");
            set1.setDrawIcons(false);
            // 在虚线模式中在它们自己的间隔中绘制和跳过空间
            set1.enableDashedLine(10f, 5f, 0f);
            set1.setColor(chart_bg_3);
            set1.setCircleColor(chart_bg_3);
            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(false);
            set1.setValueTextColor(text_gray_1);
            // 是否显示高亮线
            set1.setDrawHorizontalHighlightIndicator(false);
            // 设置高亮线的颜色
            set1.setHighLightColor(line_chart_high_light);
            // 设置高亮线的粗细
            set1.setHighlightLineWidth(40);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // 把数据添加到该类型的列表中

            //创建数据
            LineData data = new LineData(dataSets);
            lineChart.setData(data);//把数据赋值给图表
        }
    }

    /**
     * Builds fresh data on every call, so nothing from an earlier month's load is kept.
     */
    private void setData1(ArrayList<BarEntry> yVals1, ArrayList<BarEntry> yVals2,
                          ArrayList<BarEntry> yVals3, ArrayList<Entry> yVals4) {

        // The three bar sets share x positions and are not grouped, so they overlap and are drawn
        // in the order added, each later set over the earlier one. With amount 100, addition 20
        // and deduction 5 the bars are 125, 120 and 100, so when both extras are non-negative the
        // shorter bars sit in front.
        BarData data = new BarData();
        data.addDataSet(getBarDataSet(yVals1,chart_bg_4));
        data.addDataSet(getBarDataSet(yVals2,chart_bg_3));
        data.addDataSet(getBarDataSet(yVals3,chart_bg_1));
        float barWidth = 0.65f;
        data.setBarWidth(barWidth);
        LineData lineData = new LineData();
        LineDataSet set1;
        // 创建一个数据集,并给它一个类型
        set1 = new LineDataSet(yVals4, "");
        // 在虚线模式中在它们自己的间隔中绘制和跳过空间
        set1.enableDashedLine(10f, 5f, 0f);
        set1.setColor(chart_bg_1);
        set1.setCircleColor(chart_bg_1);
        set1.setLineWidth(1f);
        set1.setCircleRadius(3f);
        set1.setDrawCircleHole(false);
        set1.setDrawFilled(false);

        set1.setDrawValues(false);

        lineData.addDataSet(set1);
        CombinedData combinedData = new CombinedData();
        combinedData.setData(data);
        // CombinedData keeps the bar and line data apart, so both setData calls take effect and
        // neither replaces the other.
        combinedData.setData(lineData);

        combinedData.setDrawValues(false);
        combinedData.setValueTextSize(9f);
        combinedData.setValueTextColor(text_gray_1);
        combinedChart.setData(combinedData);

        // The right edge sits half a unit past the last month, e.g. months 1 to 12 give a maximum
        // of 12.5, matching the 0.5 minimum so the last bar is not cut off.
        combinedChart.getXAxis().setAxisMaximum(combinedData.getXMax() + 0.5f);


    }

    /**
     * Every bar set gets the same value styling and differs only in colour.
     */
    private BarDataSet getBarDataSet(ArrayList<BarEntry> yVals,int color) {
        BarDataSet barDataSet = new BarDataSet(yVals, "");
        barDataSet.setColor(color);
        barDataSet.setDrawValues(false);
        barDataSet.setValueTextSize(9f);
        barDataSet.setValueTextColor(text_gray_1);
        return barDataSet;
    }

    @Override
    public void onRefresh() {
        // Swipe refresh reloads the month already selected and does not move calendar.
        loadData();
    }

    @Override
    public void onRefreshDataToUi() {
        // Reloads the month in calendar in the same way as a swipe refresh.
        loadData();
    }

    private void loadData() {
        // The content stays hidden until a response has been parsed without error, so a failed or
        // rejected load leaves it hidden.
        contentLayout.setVisibility(View.GONE);
        RequestParams params = new RequestParams("https://service.example/api/PointItem_ContractAmount.aspx?");
        // The token comes from the user object held by the application, so a logged-in user is
        // assumed.
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("point_no", pointItem.getPointNO());
        params.addBodyParameter("year", AppUtil.getTimeToString(calendar.getTimeInMillis(), "yyyy"));
        // The month is sent without a leading zero, e.g. "3" for March, while the year is four
        // digits.
        params.addBodyParameter("month", AppUtil.getTimeToString(calendar.getTimeInMillis(), "M"));
        x.http().get(params, new StringCallback(ContractMoneyInfoActivity.this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Only the string "1" counts as success; a missing field becomes "" and falls
                    // to the else branch, which shows the server's msg or a default message.
                    if ("1".equals(object.optString("success", ""))) {
                        JSONObject data = object.getJSONObject("data");

                        // getString throws JSONException when a key is absent, which jumps to the
                        // catch block; texts set before that point keep their new values but the
                        // content stays hidden.
                        titTv1.setText("合同金额变动次数：" + data.getString("ChangeCount") + "次");
                        totalAmountTv.setText(data.getString("TotalAmount") + "元");
                        amountTv.setText(data.getString("Amount") + "元");
                        additional_PaymentTv.setText(data.getString("Additional_Payment") + "元");
                        deductionsTv.setText(data.getString("Deductions") + "元");


                        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
                        ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
                        ArrayList<BarEntry> yVals3 = new ArrayList<BarEntry>();
                        ArrayList<Entry> yVals4 = new ArrayList<Entry>();

                        JSONArray arr1 = data.getJSONArray("DailyVariationInfos");
                        // Each element adds one entry to each of the four lists at x = Month, so
                        // the charts have as many x positions as the server sends months.
                        for (int i = 0; i < arr1.length(); i++) {
                            int month = arr1.getJSONObject(i).getInt("Month");
                            double amount = arr1.getJSONObject(i).getDouble("Amount");//应收金额
                            double additional_Payment = arr1.getJSONObject(i).getDouble("Additional_Payment");//追加金额
                            double deductions = arr1.getJSONObject(i).getDouble("Deductions");//扣除金额


                            // The three bar heights are cumulative: amount plus addition plus
                            // deduction, amount plus addition, then amount alone.
                            yVals1.add(new BarEntry(month, (float) (amount + additional_Payment + deductions), String.valueOf(month)));
                            yVals2.add(new BarEntry(month, (float) (amount + additional_Payment), String.valueOf(month)));
                            yVals3.add(new BarEntry(month, (float) amount, String.valueOf(month)));
                            yVals4.add(new Entry(month,(float) (amount + additional_Payment), String.valueOf(month)));
                        }

                        setData1(yVals1, yVals2, yVals3, yVals4);
                        combinedChart.animateX(500);
                        // With the doubled zoom this scrolls the view so that month 7 is at its
                        // left edge, leaving the later months in view.
                        combinedChart.moveViewToX(7);

                        JSONArray arr2 = data.getJSONArray("StockCollectionChangesInfos");
                        ArrayList<Entry> values = new ArrayList<Entry>();
                        for (int i = 0; i < arr2.length(); i++) {
                            double accountsReceivable = arr2.getJSONObject(i).getDouble("AccountsReceivable");
                            // The x value is the month from the server, while the attached label
                            // is the element's position counted from 1.
                            values.add(new Entry(arr2.getJSONObject(i).getInt("Month"), (float) accountsReceivable, String.valueOf(i + 1)));
                        }

                        // An empty StockCollectionChangesInfos array clears the line chart, which
                        // then shows its no-data text.
                        setData(values);
                        lineChart.animateX(500);
                        lineChart.moveViewToX(7);

                        // Reached only when every field above parsed, so the content is shown only
                        // for a fully loaded month.
                        contentLayout.setVisibility(View.VISIBLE);
                    } else {
                        toast(object.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Runs after both the success and the failure branch, so the spinner always stops
                // once a response has been handled.
                srl.setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                super.onLoginInvalid();
                // Calls the base handling first, then stops the spinner, since no data will arrive
                // for this request.
                srl.setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or callback errors show a connection message; the content stays hidden
                // because it was hidden before the request.
                toast("数据加载失败，请检查您的网络连接是否正常！");
                srl.setRefreshing(false);
                LogUtil.e("onError", ex);
            }
        });
    }
}
