/*
 * Shows a grouped bar chart that compares, for each certificate type, the required count with the
 * actual count for one point passed in through the intent. onCreate reads the point, sets up the
 * chart once in setChartProp and posts the first loadData so the refresh spinner is visible while
 * it runs. Swipe-to-refresh and onRefreshDataToUi both run loadData again. loadData fetches the
 * list with the user's token and the point number, builds two entry lists and a label array, and
 * fixes the Y maximum. It then passes them to setData1, which builds the two data sets and groups
 * their bars.
 */
package com.yd.mgstar.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.CertificateInfo;
import com.yd.mgstar.beans.PointItem;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.util.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_certificate_info)
public class CertificateInfoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {


    private PointItem pointItem;
    private ArrayList<CertificateInfo> certificateInfos;
    @ViewInject(R.id.contentLayout)
    private LinearLayout contentLayout;

    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;

    @ViewInject(R.id.barChart)
    private BarChart barChart;

    private int text_gray_1;
    private int chart_bg_1;
    private int chart_bg_4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry a PointItem under the key "PointItem"; without it
        // pointItem is null and the title line below throws.
        pointItem = getIntent().getExtras().getParcelable("PointItem");
        setTitle("证书情况-" + pointItem.getPointName());
        this.setSwipeRefreshLayoutColorScheme(srl);

        srl.setOnRefreshListener(this);
        // Posting delays the first load until the view is attached, so the spinner can show. The
        // runnable runs only after onCreate returns, so the colour fields read below are already
        // set when setData1 uses them.
        srl.post(new Runnable() {

            @Override
            public void run() {
                srl.setRefreshing(true);
                loadData();
            }

        });

        // These colours are cached in fields for setChartProp and setData1, so setChartProp must
        // be called after them.
        text_gray_1 = ContextCompat.getColor(this, R.color.text_gray_1);
        chart_bg_1 = ContextCompat.getColor(this, R.color.chart_bg_1);
        chart_bg_4 = ContextCompat.getColor(this, R.color.chart_bg_4);
        
        this.setChartProp();
    }

    private void setChartProp() {
        barChart.setNoDataText("暂无数据");
        barChart.setNoDataTextColor(text_gray_1);
        barChart.getDescription().setEnabled(false);
        barChart.setDrawGridBackground(true);
        barChart.setGridBackgroundColor(ContextCompat.getColor(this, R.color.line_chart_bg));
        barChart.setDrawBorders(false);
        barChart.setScaleXEnabled(true);
        barChart.setScaleYEnabled(false);
        // Pre-zooms the chart 15 times along X so only part of the type groups is visible at once
        // and the user pans sideways; Y scaling is off, so pinching only zooms X.
        barChart.getViewPortHandler().getMatrixTouch().postScale(15, 1);
        // 图例
        Legend mLegend = barChart.getLegend();
        mLegend.setEnabled(true);
        mLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        mLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        mLegend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        mLegend.setXEntrySpace(14);
        mLegend.setTextSize(10f);
        mLegend.setTextColor(ContextCompat.getColor(this, R.color.text_gray_1));

        barChart.getAxisRight().setEnabled(false);// 不显示右侧Y轴

        //X轴
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置X轴位置在底部
        xAxis.setDrawGridLines(false); // 设置是否需要在表格中做出对应该点的一条线，默认为true
        xAxis.setDrawLabels(true); // 设置是否将X刻度值显示在图表上，默认为true
        xAxis.setDrawAxisLine(false); // 设置是否需要将X轴的线加入到当前的图表中，默认为true
        xAxis.setGranularity(1f); //设置X值之间的最小距离
        // Centred labels, with a granularity of 1 and a minimum of 0, put each name half a step to
        // the right of its integer value, over the middle of the bar group that setData1 places
        // there.
        xAxis.setCenterAxisLabels(true);
        xAxis.setTextColor(text_gray_1);
        float x_text = this.getResources().getDimension(R.dimen.text_size_dpi_mm);
        // The chart converts a text size from dp itself, so the pixel dimension is turned back
        // into a dp figure first.
        xAxis.setTextSize(DensityUtil.px2dip(x_text));
        xAxis.setAvoidFirstLastClipping(true);//设置控件顶部或底部可以显示完整的label
        xAxis.setAxisMinimum(0f);

        //Y轴
        YAxis yAxisLeft = barChart.getAxisLeft();
        yAxisLeft.setDrawAxisLine(false);
        //y轴坐标线颜色
        yAxisLeft.setGridColor(ContextCompat.getColor(this, R.color.line_chart_line));
        //y轴坐标线粗细
        yAxisLeft.setGridLineWidth(0.5f);
        yAxisLeft.setDrawZeroLine(false);
        //y轴最小值固定为0
        yAxisLeft.setAxisMinimum(0f);
        yAxisLeft.setTextColor(text_gray_1);
        yAxisLeft.setTextSize(DensityUtil.px2dip(this.getResources().getDimension(R.dimen.text_size_dpi_l)));
        yAxisLeft.setLabelCount(1);
    }

    /**
     * 设置数据
     */
    private void setData1(ArrayList<BarEntry> pEntries, ArrayList<BarEntry> cEntries, String[] type3Names) {
        // Each integer axis value indexes type3Names, and its label is drawn centred half a step
        // to the right. Name k+1 therefore sits over the group that spans k+1 to k+2, and slot 0
        // stays empty because 0 to 1 holds no bars.
        barChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(type3Names));

        // The maximum is one more than the number of types. For example, 3 types give labels "",
        // A, B, C on an axis from 0 to 4, so the last group, which spans 3 to 4, fits.
        barChart.getXAxis().setAxisMaximum(type3Names.length);

        BarDataSet pBarDataSet = new BarDataSet(pEntries, "证书要求数");
        pBarDataSet.setColor(chart_bg_1);
        BarDataSet cBarDataSet = new BarDataSet(cEntries, "证书实际数");
        cBarDataSet.setColor(chart_bg_4);

        BarData data = new BarData();
        data.addDataSet(pBarDataSet);
        data.addDataSet(cBarDataSet);

        data.setDrawValues(true);
        data.setValueTextSize(9);
        data.setBarWidth(0.3f);
        data.setValueTextColor(text_gray_1);
        // Counts are drawn with no decimals, so 5.0 shows as "5".
        data.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return Utils.formatNumber(value, 0, true);
            }
        });
        barChart.setData(data);

        // Two bars of 0.3 plus a group space of 0.4 make each group exactly 1.0 wide, which keeps
        // the groups in step with the one-unit label spacing.
        float groupSpace = 0.4f;
        float barSpace = 0f;

        // Rewrites the x of every entry. Group i starts at 1 + i, so with the widths above its
        // bars centre at 1.35 + i and 1.65 + i, replacing the x = i values given in loadData.
        data.groupBars(1, groupSpace, barSpace);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onRefreshDataToUi() {
        loadData();
    }

    private void loadData() {
        // The old chart is hidden for the whole request and is shown again only after a successful
        // parse; on any failure it stays hidden.
        contentLayout.setVisibility(View.GONE);
        RequestParams requestParams = new RequestParams("https://service.example/API/PointDetailed_CertificateList.aspx?");
        requestParams.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        requestParams.addBodyParameter("point_no", pointItem.getPointNO());
        x.http().get(requestParams, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String success = jsonObject.optString("success", "");
                    // Only the string "1" counts as success; any other value shows the server's
                    // "msg", or a default message if there is none.
                    if ("1".equals(success)) {
                        JSONObject dataJSON = jsonObject.getJSONObject("data");
                        JSONArray jsonArray = dataJSON.getJSONArray("CertificateTypeInfos");
                        ArrayList<BarEntry> pValues = new ArrayList<>();
                        ArrayList<BarEntry> cValues = new ArrayList<>();
                        // One extra slot holds the empty label for axis position 0, so the name of
                        // item i goes to index i + 1.
                        String[] type3Names = new String[jsonArray.length() + 1];
                        type3Names[0] = "";
                        int maxValue = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            // getInt and getString throw when a key is missing, which abandons the
                            // whole list in the catch below and leaves the chart unchanged.
                            int pCount = item.getInt("PostCertificateCount");
                            int cCount = item.getInt("Count");
                            pValues.add(new BarEntry(i, pCount));
                            cValues.add(new BarEntry(i, cCount));
                            type3Names[i + 1] = item.getString("TypeName");

                            // maxValue ends as the largest required or actual count across all
                            // types.
                            if (maxValue < pCount) {
                                maxValue = pCount;
                            }
                            if (maxValue < cCount) {
                                maxValue = cCount;
                            }
                        }

                        // The earlier fixed maximum is reset first so that it cannot cap new data.
                        // When the largest count is below 10 (say 3), the axis is fixed at 0 to
                        // 10; otherwise it scales to the data.
                        barChart.getAxisLeft().resetAxisMaximum();
                        if (maxValue < 10) {
                            barChart.getAxisLeft().setAxisMaximum(10f);
                        }
                        setData1(pValues, cValues, type3Names);
                        // 动画
                        barChart.animateX(500);

                        contentLayout.setVisibility(View.VISIBLE);
                    } else {
                        toast(jsonObject.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Reached after both the success and failure branches, so the spinner stops
                // whatever the parse outcome.
                srl.setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                super.onLoginInvalid();
                // Only the spinner is stopped here; the rest of the invalid-login handling is left
                // to the parent callback.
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

    @ResId(R.layout.listview_certificate_info)
    private class CertificateInfoLvAdapter extends BaseListViewAdapter<CertificateInfo> {
        public CertificateInfoLvAdapter(Context context, List<CertificateInfo> datas) {
            super(context, datas);
        }

        @Override
        public void convert(BaseViewHolder holder, CertificateInfo item, final int position) {
            LinearLayout rootView = (LinearLayout) holder.getView(R.id.rootView);
            TextView typeNameTv = (TextView) holder.getView(R.id.typeNameTv);
            TextView countTv = (TextView) holder.getView(R.id.countTv);

            typeNameTv.setText(item.getTypeName());
            countTv.setText(item.getCount());

            // Rows alternate background by position: even rows use colorBackground and odd rows
            // use white.
            if (holder.mPosition % 2 == 0) {
                rootView.setBackgroundResource(R.color.colorBackground);
            } else {
                rootView.setBackgroundResource(R.color.bg_white);
            }
        }
    }
}
