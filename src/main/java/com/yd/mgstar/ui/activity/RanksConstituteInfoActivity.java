/*
 * Shows a team-composition dashboard for one point passed in by the launching Intent. onCreate
 * configures the two pie charts, the refresh layout and the radio group, then posts the first
 * loadData call; pull-to-refresh and onRefreshDataToUi also call loadData. loadData fetches one
 * JSON object, fills the headcount texts and the segment chart, and rebuilds four PieEntry lists
 * held in fields, with computed percentages written into their labels. The radio group chooses
 * which list setData draws into otherPieChart, and setData pushes the same list into the list
 * adapter that serves as the chart's legend, with colours matched by index.
 */
package com.yd.mgstar.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.PointItem;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.ui.view.MyListView;
import com.yd.mgstar.ui.view.SubsectionChart;
import com.yd.mgstar.util.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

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

@ContentView(R.layout.activity_ranks_constitute_info)
public class RanksConstituteInfoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;
    @ViewInject(R.id.contentLayout)
    private LinearLayout contentLayout;

    @ViewInject(R.id.userCountTv)
    private TextView userCountTv;
    @ViewInject(R.id.userCountTv1)
    private TextView userCountTv1;
    @ViewInject(R.id.userCountTv2)
    private TextView userCountTv2;

    @ViewInject(R.id.sChart)
    private SubsectionChart sChart;

    @ViewInject(R.id.workingCountTv)
    private TextView workingCountTv;
    @ViewInject(R.id.restCountTv)
    private TextView restCountTv;
    @ViewInject(R.id.leaveCountTv)
    private TextView leaveCountTv;
    @ViewInject(R.id.transferCountTv)
    private TextView transferCountTv;

    @ViewInject(R.id.otherRg)
    private RadioGroup otherRg;
    @ViewInject(R.id.otherLegendLv)
    private MyListView otherLegendLv;
    @ViewInject(R.id.otherPieChart)
    private PieChart otherPieChart;
    @ViewInject(R.id.personPieChart)
    private PieChart personPieChart;
    /**
     * Point received from the Intent; its number keys the request and it is passed on unchanged to
     * RanksInfoActivity.
     */
    private PointItem pointItem;

    /**
     * Created once over entries1 and later given whichever list setData draws, so the legend rows
     * always mirror the slices on screen.
     */
    private OtherLegendLvAdapter otherLegendLvAdapter;
    /**
     * Four series built in loadData: entries1 from the AgeCount fields, entries2 from
     * EducationInfos, entries3 from ManCount and WonmenCount, entries4 from OriginPlaceInfos. They
     * are created once and cleared and refilled on each load, so the radio listener and the
     * adapter keep valid references.
     */
    private ArrayList<PieEntry> entries1;
    private ArrayList<PieEntry> entries2;
    private ArrayList<PieEntry> entries3;
    private ArrayList<PieEntry> entries4;

    /**
     * Shared palette for the slices and the legend swatches; both read it by entry index, so its
     * order decides which colour each category gets.
     */
    private ArrayList<Integer> colors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the caller must put a PointItem extra under this key, since neither the
        // extras nor the item is null-checked before getPointName is called.
        pointItem = getIntent().getExtras().getParcelable("PointItem");
        setTitle("队伍情况-" + pointItem.getPointName());

        entries1 = new ArrayList<>();
        entries2 = new ArrayList<>();
        entries3 = new ArrayList<>();
        entries4 = new ArrayList<>();

        initColors();

        setSwipeRefreshLayoutColorScheme(srl);
        srl.setOnRefreshListener(this);
        // Posted so the spinner is set after the layout is attached; the first load starts in the
        // same runnable, so the spinner is already showing when the request goes out.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
                loadData();
            }
        });

        setPieChartProp(otherPieChart);
        setPieChartProp(personPieChart);

        // Starts bound to entries1, the list the first radio button shows.
        otherLegendLvAdapter = new OtherLegendLvAdapter(this, entries1);
        otherLegendLv.setAdapter(otherLegendLvAdapter);

        // Each checked id sets the centre text and redraws otherPieChart from the matching list;
        // an id outside rb1 to rb4 changes nothing.
        otherRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb1:
                        otherPieChart.setCenterText("年龄\n分布");
                        setData(entries1, otherPieChart);
                        break;
                    case R.id.rb2:
                        otherPieChart.setCenterText("学历\n分布");
                        setData(entries2, otherPieChart);
                        break;
                    case R.id.rb3:
                        otherPieChart.setCenterText("男女\n比例");
                        setData(entries3, otherPieChart);
                        break;
                    case R.id.rb4:
                        otherPieChart.setCenterText("籍贯\n分布");
                        setData(entries4, otherPieChart);
                        break;
                }
            }
        });
    }

    /**
     * Fifteen fixed colours come first, then the library palettes and holo blue are appended, so
     * the first slices of every series use the fixed colours in this order.
     */
    private void initColors() {
        colors = new ArrayList<>();
        colors.add(Color.parseColor("#405DFF"));
        colors.add(Color.parseColor("#47A7FF"));
        colors.add(Color.parseColor("#25DA4F"));
        colors.add(Color.parseColor("#FF6459"));
        colors.add(Color.parseColor("#FFCC00"));
        colors.add(Color.parseColor("#FF4683"));
        colors.add(Color.parseColor("#B6C5D9"));
        colors.add(Color.parseColor("#FFEC00"));
        colors.add(Color.parseColor("#63F7DE"));
        colors.add(Color.parseColor("#768BFF"));
        colors.add(Color.parseColor("#FFEDA7"));
        colors.add(Color.parseColor("#FFB0AB"));
        colors.add(Color.parseColor("#66FF89"));
        colors.add(Color.parseColor("#89C7FF"));
        colors.add(Color.parseColor("#FF9BBC"));


        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());
    }

    private void setPieChartProp(PieChart pieChart) {
        pieChart.setNoDataText("暂无数据");
        pieChart.setNoDataTextColor(ContextCompat.getColor(this, R.color.text_gray_1));

        // With percent values on, slice sizes come from each entry's share of the total; the value
        // texts are hidden later anyway, and the percentages users read come from the entry labels
        // built in loadData.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        // Default centre text for both charts; the radio listener replaces it for otherPieChart
        // when the selection changes.
        pieChart.setCenterText("年龄\n分布");

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(ContextCompat.getColor(this, R.color.bg_white));

        pieChart.setDrawCenterText(true);

        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(true);

        // Entry labels and the built-in legend are both disabled because the label text is shown
        // in otherLegendLv instead.
        pieChart.setDrawEntryLabels(false);

        Legend l = pieChart.getLegend();
        l.setEnabled(false);

        l.setDrawInside(false);

        l.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setForm(Legend.LegendForm.DEFAULT);
        l.setXEntrySpace(10f);

        // The dimension resource is in pixels and is converted to dp before it becomes the legend
        // text size.
        l.setTextSize(DensityUtil.px2dip(getResources().getDimension(R.dimen.text_size_dpi_mm)));
    }

    /**
     * Also used by the radio listener, so each call first refreshes the legend list and then
     * rebuilds the data set from scratch; nothing from the previous PieData is reused.
     */
    private void setData(ArrayList<PieEntry> pieEntries, PieChart pieChart) {
        otherLegendLvAdapter.reflushData(pieEntries);

        PieDataSet dataSet = new PieDataSet(pieEntries, "");

        dataSet.setSelectionShift(5f);

        // MPAndroidChart picks slice colours by index modulo the list size, so slice i gets
        // colors[i] while i is below the palette length.
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // Two decimals with grouping, the same pattern loadData uses for the labels.
        data.setValueFormatter(new PercentFormatter(new DecimalFormat("###,###,##0.00")));
        data.setDrawValues(false);
        data.setValueTextSize(DensityUtil.px2dip(getResources().getDimension(R.dimen.text_size_dpi_l)));
        data.setValueTextColor(ContextCompat.getColor(this, R.color.text_black_1));

        pieChart.setData(data);

        // Clears any slice selected in the previous series, which could otherwise stay highlighted
        // at an index the new data gives another meaning.
        pieChart.highlightValues(null);

        pieChart.invalidate();

        // Each redraw, including a switch between radio buttons, replays an 800 ms ease-in-out
        // reveal.
        pieChart.animateY(800, Easing.EasingOption.EaseInOutQuad);
    }

    /**
     * Bound by the xUtils Event annotation; opens the detailed team view for the same point.
     */
    @Event(R.id.checkInfoTv)
    private void checkInfoTvOnClick(View v) {
        Intent intent = new Intent(this, RanksInfoActivity.class);
        intent.putExtra("PointItem", pointItem);
        animStartActivity(intent);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * Reloads exactly as pull-to-refresh does.
     */
    @Override
    public void onRefreshDataToUi() {
        loadData();
    }

    private void loadData() {
        // Content stays hidden until a response is parsed fully; it stays hidden after a
        // server-side failure or a JSON error.
        contentLayout.setVisibility(View.GONE);
        RequestParams params = new RequestParams("https://app.example/API/PointDetailed_TeamList.aspx?");
        // Sends the logged-in user's token and the point number as parameters of a GET request.
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("point_no", pointItem.getPointNO());
        x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String resultStr) {
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    String success = jsonObject.optString("success", "");
                    // Any value other than "1", including a missing field, counts as failure; the
                    // server's msg is shown when present, and the early return needs its own
                    // spinner stop.
                    if (!"1".equals(success)) {
                        toast(jsonObject.optString("msg", "数据加载失败，请稍后重试！"));
                        srl.setRefreshing(false);
                        return;
                    }
                    // getJSONObject throws if data is missing, which falls into the catch block
                    // below.
                    jsonObject = jsonObject.getJSONObject("data");

                    userCountTv.setText("满编率：" + jsonObject.optString("Percentage", "--"));
                    userCountTv1.setText("主岗人数：" + jsonObject.optString("UserCount", "--") + "人");
                    userCountTv2.setText("支援人数：" + jsonObject.optString("TransferInCount", "--") + "人");

                    // Absent counts default to 0; the same four values feed the segment chart and
                    // the four texts.
                    int workingCount = jsonObject.optInt("WorkingCount", 0);
                    int restCount = jsonObject.optInt("RestCount", 0);
                    int leaveCount = jsonObject.optInt("LeaveCount", 0);
                    int transferCount = jsonObject.optInt("TransferCount", 0);
                    sChart.setData(workingCount, restCount, leaveCount, transferCount);

                    workingCountTv.setText("在岗：" + workingCount);
                    restCountTv.setText("休息：" + restCount);
                    leaveCountTv.setText("请假：" + leaveCount);
                    transferCountTv.setText("调动：" + transferCount);

                    // Resets the selector to the first series; if the checked id changes this
                    // fires the listener with the old entries1 contents, which the setData call
                    // after refilling overwrites.
                    otherRg.check(R.id.rb1);
                    entries1.clear();
                    int age1 = jsonObject.optInt("AgeCount1", 0);
                    int age2 = jsonObject.optInt("AgeCount2", 0);
                    int age3 = jsonObject.optInt("AgeCount3", 0);
                    int age4 = jsonObject.optInt("AgeCount4", 0);
                    DecimalFormat df = new DecimalFormat("###,###,##0.00");
                    // Held as a double so the divisions yield fractions, and zero is checked
                    // first: counts 2, 3, 5, 0 give a total of 10 and labels 20.00%, 30.00%,
                    // 50.00% and 0.00%, while all zeros give "--" instead of a NaN percentage.
                    double ageCount = age1 + age2 + age3 + age4;
                    entries1.add(new PieEntry(age1, "20岁以下：" + (ageCount > 0 ? df.format(age1 / (double) ageCount * 100) + "%" : "--")));
                    entries1.add(new PieEntry(age2, "20岁-30岁：" + (ageCount > 0 ? df.format(age2 / (double) ageCount * 100) + "%" : "--")));
                    entries1.add(new PieEntry(age3, "30岁-40岁：" + (ageCount > 0 ? df.format(age3 / (double) ageCount * 100) + "%" : "--")));
                    entries1.add(new PieEntry(age4, "40岁以上：" + (ageCount > 0 ? df.format(age4 / (double) ageCount * 100) + "%" : "--")));

                    setData(entries1, otherPieChart);

                    entries2.clear();

                    // Unlike the age and gender fields, both arrays are required: a missing array
                    // or an item without Count or FullName throws and aborts the load.
                    JSONArray educationJArr = jsonObject.getJSONArray("EducationInfos");
                    double count = 0d;
                    for (int i = 0; i < educationJArr.length(); i++) {
                        count += educationJArr.getJSONObject(i).getInt("Count");
                        entries2.add(new PieEntry(
                                educationJArr.getJSONObject(i).getInt("Count"),
                                educationJArr.getJSONObject(i).getString("FullName")
                        ));
                    }
                    // A second pass is needed because the total is only known after the loop;
                    // counts 1 and 2 give a total of 3 and label suffixes 33.33% and 66.67%.
                    for (PieEntry entry : entries2) {
                        entry.setLabel(entry.getLabel() + "：" + (count > 0 ? df.format(entry.getValue() / count * 100) + "%" : "--"));
                    }

                    // Only entries1 is drawn here; series 2 to 4 are drawn when the user picks
                    // their radio button.
                    entries3.clear();
                    int manCount = jsonObject.optInt("ManCount", 0);
                    int wonmenCount = jsonObject.optInt("WonmenCount", 0);
                    double sexCount = manCount + wonmenCount;
                    entries3.add(new PieEntry(manCount, "男性人数：" + (sexCount > 0 ? df.format(manCount / sexCount * 100) + "%" : "--")));
                    entries3.add(new PieEntry(wonmenCount, "女性人数：" + (sexCount > 0 ? df.format(wonmenCount / sexCount * 100) + "%" : "--")));

                    entries4.clear();

                    JSONArray originPlaceJArr = jsonObject.getJSONArray("OriginPlaceInfos");
                    // The counter is reused, so it must be reset before summing the second array.
                    count = 0d;
                    for (int i = 0; i < originPlaceJArr.length(); i++) {
                        count += originPlaceJArr.getJSONObject(i).getInt("Count");
                        entries4.add(new PieEntry(
                                originPlaceJArr.getJSONObject(i).getInt("Count"),
                                originPlaceJArr.getJSONObject(i).getString("FullName")
                        ));
                    }
                    for (PieEntry entry : entries4) {
                        entry.setLabel(entry.getLabel() + "：" + (count > 0 ? df.format(entry.getValue() / count * 100) + "%" : "--"));
                    }

                    contentLayout.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }

                // Reached after both the success and the JSON-error paths, so the spinner stops
                // either way.
                srl.setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                super.onLoginInvalid();
                // Calls the base handling first, then stops the spinner, which that handling is
                // not shown to do.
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
     * Legend rows for otherPieChart: each row shows the entry label, which already carries its
     * percentage, beside a swatch in the slice's colour.
     */
    @ResId(R.layout.listview_other_legend)
    private class OtherLegendLvAdapter extends BaseListViewAdapter<PieEntry> {
        public OtherLegendLvAdapter(Context context, List<PieEntry> data) {
            super(context, data);
        }

        @Override
        public void convert(BaseViewHolder holder, PieEntry data, int position) {
            ImageView pointIv = (ImageView) holder.getView(R.id.pointIv);
            TextView nameTv = (TextView) holder.getView(R.id.nameTv);

            nameTv.setText(data.getLabel());

            // Matches the chart's colour for the row's index while it is inside the palette; past
            // the end the row falls back to the first colour.
            if (holder.mPosition < colors.size()) {
                pointIv.setBackgroundColor(colors.get(holder.mPosition));
            } else {
                pointIv.setBackgroundColor(colors.get(0));
            }
        }
    }
}
