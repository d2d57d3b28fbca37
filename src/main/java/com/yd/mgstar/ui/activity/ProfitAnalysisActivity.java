/*
 * Shows a profit analysis for one point: a month count, the lowest and highest profit margin with
 * when each occurred, a line chart of margin per month and a bar chart of profit per month.
 * onCreate reads the PointItem, resolves the shared colours, configures the line chart, and calls
 * setChartProp to give the bar chart a matching setup. The first load is posted, and swipe and
 * onRefreshDataToUi reloads go through loadData. On success, loadData turns the
 * "DailyVariationInfos" array into entries keyed by month and hands them to setData and setData1.
 * Those two either replace the values of each chart's existing first dataset or create and style
 * it on the first load.
 */
package com.yd.mgstar.ui.activity;

import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.PointItem;
import com.yd.mgstar.util.StringCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 利润分析
 */
@ContentView(R.layout.activity_profit_analysis)
public class ProfitAnalysisActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Supplies both the screen title and the "point_no" request parameter.
     */
    private PointItem pointItem;

    //内容区
    @ViewInject(R.id.contentLayout)
    private LinearLayout contentLayout;

    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;

    //月数
    @ViewInject(R.id.monthTv)
    private TextView monthTv;
    //利润率最低
    @ViewInject(R.id.profitMarginMixTv)
    private TextView profitMarginMixTv;
    //利润率最低时间
    @ViewInject(R.id.profitMarginMixTimeTv)
    private TextView profitMarginMixTimeTv;
    //利润率最高
    @ViewInject(R.id.profitMarginMaxTv)
    private TextView profitMarginMaxTv;
    //利润率最高时间
    @ViewInject(R.id.profitMarginMaxTimeTv)
    private TextView profitMarginMaxTimeTv;
    //利润率折线图
    @ViewInject(R.id.lineChart)
    private LineChart lineChart;
    //利润条形图
    @ViewInject(R.id.barChart)
    private BarChart barChart;

    /**
     * These colours are resolved once in onCreate and reused for axis text, no-data text and the
     * dataset styling in setData/setData1.
     */
    private int text_gray_1;
    private int chart_bg_3;
    private int line_chart_high_light;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pointItem = getIntent().getExtras().getParcelable("PointItem");
        setTitle("利润分析-" + pointItem.getPointName());
        setSwipeRefreshLayoutColorScheme(srl);
        srl.setOnRefreshListener(this);
        // The posted Runnable runs only after onCreate returns, so the colour fields and both
        // chart setups below are in place before any response reaches setData or setData1.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
                loadData();
            }
        });

        text_gray_1 = ContextCompat.getColor(this, R.color.text_gray_1);
        chart_bg_3 = ContextCompat.getColor(this, R.color.chart_bg_3);
        line_chart_high_light = ContextCompat.getColor(this, R.color.line_chart_high_light);

        // An empty description suppresses the chart's default description label.
        Description description = new Description();
        description.setText("");
        lineChart.setDescription(description);
        lineChart.setNoDataText("没有数据");
        lineChart.setNoDataTextColor(text_gray_1);

        lineChart.setDrawGridBackground(true);
        lineChart.setGridBackgroundColor(ContextCompat.getColor(this, R.color.line_chart_bg));
        lineChart.setDrawBorders(false);
        lineChart.setScaleYEnabled(false);
        // Zooming is switched off on both axes, so the zoom applied through the touch matrix below
        // is the only scale the user gets.
        lineChart.setScaleEnabled(false);

        // Scaling the touch matrix by 2 in X starts the chart zoomed to twice its width, so only
        // about half the x range is visible and the rest is reached by dragging. With twelve
        // monthly points, roughly six fit on screen.
        Matrix touchMatrix = lineChart.getViewPortHandler().getMatrixTouch();
        touchMatrix.postScale(2f, 1f);

        lineChart.getLegend().setEnabled(false);

        lineChart.getAxisRight().setEnabled(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(true);
        // A granularity of 1 keeps labels on whole months, and the formatter turns an x value such
        // as 3.0 into "3月".
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(12);
        xAxis.setCenterAxisLabels(false);
        xAxis.setTextColor(text_gray_1);
        // The axis text size is given in dp, so the pixel dimension resource is converted back
        // with px2dip before it is passed in.
        xAxis.setTextSize(DensityUtil.px2dip(getResources().getDimension(R.dimen.text_size_dpi_mm)));
        // Starting the axis at 0.5 puts a point at month 1 half a step in from the left edge
        // instead of on the edge itself.
        xAxis.setAxisMinimum(0.5f);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return Utils.formatNumber(value, 0, true) + "月";
            }
        });

        YAxis yAxis = lineChart.getAxisLeft();
        yAxis.setDrawAxisLine(false);
        yAxis.setGridColor(ContextCompat.getColor(this, R.color.line_chart_line));
        yAxis.setGridLineWidth(0.5f);
        yAxis.setDrawZeroLine(false);
        yAxis.setTextColor(text_gray_1);
        yAxis.setTextSize(DensityUtil.px2dip(getResources().getDimension(R.dimen.text_size_dpi_l)));
        yAxis.setLabelCount(1);

        setChartProp();
    }

    /**
     * Gives the bar chart the same description, background, 2x horizontal zoom, month labels and
     * left axis as the line chart. It also hides the x-axis line and uses different no-data text.
     */
    private void setChartProp() {
        Description description = new Description();
        description.setText("");
        barChart.setDescription(description);
        barChart.setNoDataText("暂无数据");
        barChart.setNoDataTextColor(text_gray_1);
        barChart.setDrawGridBackground(true);
        barChart.setGridBackgroundColor(ContextCompat.getColor(this, R.color.line_chart_bg));
        barChart.setDrawBorders(false);
        barChart.setScaleYEnabled(false);
        barChart.setScaleEnabled(false);

        Matrix touchMatrix = barChart.getViewPortHandler().getMatrixTouch();
        touchMatrix.postScale(2f, 1f);

        barChart.getLegend().setEnabled(false);

        barChart.getAxisRight().setEnabled(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawLabels(true);
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(12);
        xAxis.setCenterAxisLabels(false);
        xAxis.setTextColor(text_gray_1);
        xAxis.setTextSize(DensityUtil.px2dip(getResources().getDimension(R.dimen.text_size_dpi_mm)));
        xAxis.setAxisMinimum(0.5f);
        xAxis.setAvoidFirstLastClipping(true);

        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return Utils.formatNumber(value, 0, true) + "月";
            }
        });

        YAxis yAxis = barChart.getAxisLeft();

        yAxis.setDrawAxisLine(false);
        yAxis.setGridColor(ContextCompat.getColor(this, R.color.line_chart_line));
        yAxis.setGridLineWidth(0.5f);
        yAxis.setDrawZeroLine(false);
        yAxis.setTextColor(text_gray_1);
        yAxis.setTextSize(DensityUtil.px2dip(getResources().getDimension(R.dimen.text_size_dpi_l)));
        yAxis.setLabelCount(1);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onRefreshDataToUi() {
        loadData();
    }

    /**
     * Hides the content, requests the analysis with the token and point number, and reveals the
     * content only after the summary texts and both charts have been filled.
     */
    private void loadData() {
        contentLayout.setVisibility(View.GONE);

        RequestParams params = new RequestParams("https://api.example/API_Star/PointItem_ProfitAnalysis.aspx?");
        params.addBodyParameter("token", ((MyApplication) this.getApplication()).user.getToken());
        params.addBodyParameter("point_no", pointItem.getPointNO());
        x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String success = jsonObject.optString("success", "");
                    if ("1".equals(success)) {
                        JSONObject json = jsonObject.getJSONObject("data");
                        // Each getString throws if its key is missing; the catch below then aborts
                        // the whole update, shows a toast and leaves the content hidden.
                        monthTv.setText(json.getString("Month") + "个月");

                        profitMarginMixTv.setText("利润最低：" + json.getString("ProfitMarginMix") + "%");
                        profitMarginMixTimeTv.setText(json.getString("ProfitMarginMixTime"));

                        profitMarginMaxTv.setText("利润最高：" + json.getString("ProfitMarginMax") + "%");
                        profitMarginMaxTimeTv.setText(json.getString("ProfitMarginMaxTime"));

                        // Every element needs "Month", "Profit_Margin" and "Profits". The x value
                        // is the month, not the array position, and the 1-based position is
                        // attached as entry data. For example, i=0 with Month 3, Profit_Margin
                        // 12.5 and Profits 800 gives Entry(3, 12.5f, "1") and BarEntry(3, 800f,
                        // "1").
                        JSONArray jsonArray = json.getJSONArray("DailyVariationInfos");

                        ArrayList<Entry> values = new ArrayList<>();
                        ArrayList<BarEntry> values1 = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            double Profit_Margin = jsonArray.getJSONObject(i).getDouble("Profit_Margin");
                            double Profits = jsonArray.getJSONObject(i).getDouble("Profits");
                            values.add(new Entry(jsonArray.getJSONObject(i).getInt("Month"), (float) Profit_Margin, String.valueOf(i + 1)));
                            values1.add(new BarEntry(jsonArray.getJSONObject(i).getInt("Month"), (float) Profits, String.valueOf(i + 1)));
                        }
                        setData(values);
                        // Each chart replays a 500 ms horizontal animation after it receives its
                        // data.
                        lineChart.animateX(500);
                        setData1(values1);
                        barChart.animateX(500);

                        contentLayout.setVisibility(View.VISIBLE);
                    } else {
                        toast(jsonObject.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // This is reached after success, a server-reported failure or a parse error, so
                // the spinner always stops here for those cases.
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

    /**
     * An empty list returns early and leaves the chart as it was: the no-data text on the first
     * load, or the previous values on a reload.
     */
    private void setData(ArrayList<Entry> values) {
        if (values.size() <= 0) {
            return;
        }

        // On reloads, the existing first dataset gets the new values and both the data and the
        // chart are notified, so the styling set on the first load is kept.
        if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {
            LineDataSet set1;

            // create a dataset
            set1 = new LineDataSet(values, "DataSet 1");
            set1.setDrawIcons(false);
            // The line is drawn dashed: 10 units on, 5 units off, with no phase offset.
            set1.enableDashedLine(10f, 5f, 0f);
            set1.setColor(chart_bg_3);
            set1.setCircleColor(chart_bg_3);
            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(false);
            set1.setValueTextColor(text_gray_1);
            set1.setDrawHorizontalHighlightIndicator(false);
            set1.setHighLightColor(line_chart_high_light);
            // The horizontal highlight line is disabled, so a touched point is marked by a 40-wide
            // vertical band in the highlight colour.
            set1.setHighlightLineWidth(40f);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(dataSets);

            // set data
            lineChart.setData(data);
        }
    }

    /**
     * Bar-chart counterpart of setData: it returns early on an empty list and reuses the first
     * dataset on reloads.
     */
    private void setData1(ArrayList<BarEntry> values) {
        if (values.size() <= 0) {
            return;
        }

        if (barChart.getData() != null &&
                barChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) barChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();
        } else {
            BarDataSet set1;

            // create a dataset
            set1 = new BarDataSet(values, "DataSet 1");
            set1.setColor(chart_bg_3);
            BarData data = new BarData(set1);
            data.setDrawValues(true);
            data.setValueTextSize(9f);
            // Each bar takes 0.65 of one month's x unit, leaving a 0.35 gap between neighbouring
            // months.
            data.setBarWidth(0.65f);
            data.setValueTextColor(text_gray_1);
            barChart.setData(data);
        }
    }
}
