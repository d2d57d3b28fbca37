/*
 * Draws a six-slice pie chart from one JSON object, fills six percentage and six count labels, and
 * shows a total. The constructor finds the chart and labels and sets the chart's fixed look once.
 * setPieChartValues reads six counts and six percentage strings, writes the labels, and passes the
 * counts to setData, which colors, loads, redraws and animates the chart.
 */
package com.yd.mgstar.ui.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.yd.mgstar.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class FlowMonitorChartUtil {

    private Context context;

    private PieChart pieChart;
    private TextView userCountTv; //总人数
    private TextView valueTv1, valueTv2, valueTv3, valueTv4, valueTv5,valueTv6; //1-6占比
    private TextView countTv1, countTv2, countTv3, countTv4, countTv5,countTv6; //1-6人数

    /**
     * The given view must contain the chart and all thirteen label ids, since each lookup happens
     * here.
     */
    public FlowMonitorChartUtil(Context context, View view) {
        this.context = context;
        pieChart = (PieChart) view.findViewById(R.id.pieChart);
        setPieChartProp();

        userCountTv = (TextView) view.findViewById(R.id.userCountTv);

        valueTv1 = (TextView) view.findViewById(R.id.valueTv1);
        valueTv2 = (TextView) view.findViewById(R.id.valueTv2);
        valueTv3 = (TextView) view.findViewById(R.id.valueTv3);
        valueTv4 = (TextView) view.findViewById(R.id.valueTv4);
        valueTv5 = (TextView) view.findViewById(R.id.valueTv5);
        valueTv6 = (TextView) view.findViewById(R.id.valueTv6);

        countTv1 = (TextView) view.findViewById(R.id.countTv1);
        countTv2 = (TextView) view.findViewById(R.id.countTv2);
        countTv3 = (TextView) view.findViewById(R.id.countTv3);
        countTv4 = (TextView) view.findViewById(R.id.countTv4);
        countTv5 = (TextView) view.findViewById(R.id.countTv5);
        countTv6 = (TextView) view.findViewById(R.id.countTv6);
    }

    /**
     * 初始化 饼状图
     */
    private void setPieChartProp() {

        pieChart.setNoDataText("没有数据");
        pieChart.setNoDataTextColor(ContextCompat.getColor(context, R.color.text_gray_1));

        pieChart.setRotationEnabled(false); // 设置饼状图是否可以旋转
        // The chart turns the raw counts into shares itself, so the slice sizes come from the
        // counts and not from the JSON percentage strings.
        pieChart.setUsePercentValues(true); // 使用百分比值

        pieChart.getDescription().setEnabled(false);// 设置不显示描述文本
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(ContextCompat.getColor(context, R.color.bg_white));
        pieChart.setDrawCenterText(false);
        pieChart.setRotationEnabled(false);

        pieChart.setDrawEntryLabels(false);//设置字是否显示在饼图上
        pieChart.getLegend().setEnabled(false);//不显示图例

    }

    public void setPieChartValues(JSONObject jsonObject) {
        ArrayList<PieEntry> pieEntries = new ArrayList<>();


        // optInt gives 0 for a missing key, so an absent item gets a zero-size slice and shows
        // "0人".
        int userCount1 = jsonObject.optInt("Item1_Count", 0);
        pieEntries.add(new PieEntry(userCount1));
        // The percentage label shows the JSON string as it is, with 0 when the key is missing; it
        // is never derived from the counts.
        valueTv1.setText(jsonObject.optString("Item1_Percentage","0") + "%");
        countTv1.setText(userCount1 + "人");

        int userCount2 = jsonObject.optInt("Item2_Count", 0);
        pieEntries.add(new PieEntry(userCount2));
        valueTv2.setText(jsonObject.optString("Item2_Percentage","0") + "%");
        countTv2.setText(userCount2 + "人");

        int userCount3 = jsonObject.optInt("Item3_Count", 0);
        pieEntries.add(new PieEntry(userCount3));
        valueTv3.setText(jsonObject.optString("Item3_Percentage","0") + "%");
        countTv3.setText(userCount3 + "人");

        int userCount4 = jsonObject.optInt("Item4_Count", 0);
        pieEntries.add(new PieEntry(userCount4));
        valueTv4.setText(jsonObject.optString("Item4_Percentage","0") + "%");
        countTv4.setText(userCount4 + "人");

        int userCount5 = jsonObject.optInt("Item5_Count", 0);
        pieEntries.add(new PieEntry(userCount5));
        valueTv5.setText(jsonObject.optString("Item5_Percentage","0") + "%");
        countTv5.setText(userCount5 + "人");

        int userCount6 = jsonObject.optInt("Item6_Count", 0);
        pieEntries.add(new PieEntry(userCount6));
        valueTv6.setText(jsonObject.optString("Item6_Percentage","0") + "%");
        countTv6.setText(userCount6 + "人");

        // Example: counts 3, 1, 0, 0, 0, 0 sum to 4, so the label reads 离职人数：4人 and the slices
        // split 75% and 25%.
        int sumCount = userCount1 + userCount2 + userCount3 + userCount4 + userCount5 + userCount6;
        userCountTv.setText("离职人数：" + sumCount +"人");

        // An empty label is passed because the legend is turned off in setPieChartProp.
        setData(pieEntries, pieChart, "");
    }

    /**
     * @param pieEntryList 饼状图数据
     * @param label        饼状图 lable
     */
    private void setData(ArrayList<PieEntry> pieEntryList, PieChart chart, String label) {
        // Takes the entries in order, so entry i gets color i from the list built below.
        PieDataSet dataSet = new PieDataSet(pieEntryList, label);
        // How far a highlighted slice moves out from the center.
        dataSet.setSelectionShift(5f);
        //设置饼块颜色
        ArrayList<Integer> colors = new ArrayList<>();

        // These six colors line up with the six entries; the template colors after them are only
        // reached by a seventh entry or beyond.
        colors.add(ContextCompat.getColor(context, R.color.chart_bg_point_1));
        colors.add(ContextCompat.getColor(context, R.color.chart_bg_point_2));
        colors.add(ContextCompat.getColor(context, R.color.chart_bg_point_3));
        colors.add(ContextCompat.getColor(context, R.color.chart_bg_point_4));
        colors.add(ContextCompat.getColor(context, R.color.chart_bg_point_5));
        colors.add(ContextCompat.getColor(context, R.color.chart_bg_point_6));

        for (int c : ColorTemplate.VORDIPLOM_COLORS) {
            colors.add(c);
        }
        for (int c : ColorTemplate.JOYFUL_COLORS) {
            colors.add(c);
        }
        for (int c : ColorTemplate.COLORFUL_COLORS) {
            colors.add(c);
        }
        for (int c : ColorTemplate.LIBERTY_COLORS) {
            colors.add(c);
        }
        for (int c : ColorTemplate.PASTEL_COLORS) {
            colors.add(c);
        }
        colors.add(ColorTemplate.getHoloBlue());
        dataSet.setColors(colors);

        PieData pieData = new PieData(dataSet);
        // Slices draw no value text, because the labels next to the chart already show percentages
        // and counts.
        pieData.setDrawValues(false);
        chart.setData(pieData);

        // undo all highlights
        chart.highlightValues(null);

        // Forces a redraw with the new data before the entry animation starts.
        chart.invalidate();

        // Animates the slices along the Y axis for 800 ms with an ease-in-out curve on each data
        // load.
        chart.animateY(800, Easing.EasingOption.EaseInOutQuad);//数据添加就自动动画显示
    }
}
