/*
 * Shows the inspection history of one point: summary totals, a monthly line chart and an
 * expandable list of one month's results. onCreate reads the PointItem extra and styles the chart,
 * then a posted runnable starts loadData. loadData fills the summary, builds chart entries and
 * point colours from MonthInfos, hands them to setData, and then calls loadMonthData for month
 * "1". Tapping a chart point calls loadMonthData with that entry's data string, which installs a
 * new ELvAdapter whose child rows each hold a nested LvAdapter list. Swipe refresh and
 * onRefreshDataToUi both repeat loadData.
 */
package com.yd.mgstar.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.PointItem;
import com.yd.mgstar.beans.SupervisionGroupItemInfo;
import com.yd.mgstar.beans.SupervisionItemInfo;
import com.yd.mgstar.beans.SupervisionUserItemInfo;
import com.yd.mgstar.ui.adapter.BaseChildViewHolder;
import com.yd.mgstar.ui.adapter.BaseExpandableListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ChildResId;
import com.yd.mgstar.ui.adapter.GroupResId;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.ui.view.MyExpandableListView;
import com.yd.mgstar.ui.view.MyListView;
import com.yd.mgstar.util.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The ContentView annotation supplies the layout, and the ViewInject fields are bound to views
 * from it; srl and lineChart are used as soon as super.onCreate returns, so they must be bound by
 * then.
 */
@ContentView(R.layout.activity_supervision_monitor)
public class SupervisionMonitorActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Point being monitored, read once in onCreate; its PointNO is sent as point_no with both
     * requests, and its name builds the title.
     */
    private PointItem pointItem;

    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;
    @ViewInject(R.id.contentLayout)
    private LinearLayout contentLayout;
    @ViewInject(R.id.countTv)
    private TextView countTv;
    @ViewInject(R.id.daysTv)
    private TextView daysTv;
    @ViewInject(R.id.rewardCountTv)
    private TextView rewardCountTv;
    @ViewInject(R.id.punishCountTv)
    private TextView punishCountTv;
    @ViewInject(R.id.clauseNOTv)
    private TextView clauseNOTv;
    @ViewInject(R.id.clauseNO_CountTv)
    private TextView clauseNO_CountTv;
    @ViewInject(R.id.lineChart)
    private LineChart lineChart;

    @ViewInject(R.id.monthResultTv)
    private TextView monthResultTv;

    @ViewInject(R.id.elv)
    private MyExpandableListView elv;

    /**
     * Colours resolved once in onCreate and reused by the chart code; chart_bg_3 is the line
     * colour and the colour of points with no problems, and chart_bg_4 marks months with problems.
     */
    private int text_gray_1;
    private int chart_bg_3;
    private int chart_bg_4;
    private int line_chart_high_light;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the launching intent to carry extras with a "PointItem" parcelable; without
        // extras, or without the item, the getExtras or getPointName call fails and the screen
        // cannot open.
        pointItem = getIntent().getExtras().getParcelable("PointItem");
        setTitle("督查监测-" + pointItem.getPointName());

        setSwipeRefreshLayoutColorScheme(srl);
        srl.setOnRefreshListener(this);
        // Posting defers the first load until the layout has been attached, because a
        // SwipeRefreshLayout told to refresh before layout does not show its spinner; loadData
        // then stops the spinner in each callback.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
                loadData();
            }
        });

        text_gray_1 = ContextCompat.getColor(SupervisionMonitorActivity.this, R.color.text_gray_1);
        chart_bg_3 = ContextCompat.getColor(SupervisionMonitorActivity.this, R.color.chart_bg_3);
        chart_bg_4 = ContextCompat.getColor(SupervisionMonitorActivity.this, R.color.chart_bg_4);
        line_chart_high_light = ContextCompat.getColor(SupervisionMonitorActivity.this, R.color.line_chart_high_light);

        Description description = new Description();
        description.setText("");
        lineChart.setDescription(description);
        lineChart.setNoDataText("没有数据");
        lineChart.setNoDataTextColor(text_gray_1);
        // 是否绘画背景
        lineChart.setDrawGridBackground(true);
        // 背景颜色
        lineChart.setGridBackgroundColor(ContextCompat.getColor(this, R.color.line_chart_bg));
        lineChart.setDrawBorders(false);
        // 禁用X轴和Y轴的缩放
        lineChart.setScaleYEnabled(false);
        // Disables pinch and double-tap zoom on both axes, so the initial zoom below stays fixed
        // and the user can only drag sideways.
        lineChart.setScaleEnabled(false);
        lineChart.setExtraBottomOffset(5f);

        // Starts the chart zoomed twice along X, so about half the months fit on screen at once
        // and the rest are reached by dragging.
        lineChart.getViewPortHandler().getMatrixTouch().postScale(2.0f, 1f);

        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The entry data is the 1-based position string set in loadData, not the Month
                // value, so tapping the third point of MonthInfos always requests month "3".
                loadMonthData(e.getData().toString());
            }

            @Override
            public void onNothingSelected() {

            }
        });

        lineChart.getLegend().setEnabled(false);
        // 不显示右侧Y轴
        lineChart.getAxisRight().setEnabled(false);

        //x轴
        XAxis xAxis = lineChart.getXAxis();

        xAxis.setEnabled(true);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAvoidFirstLastClipping(true);
        // Asks for about four X labels; with the 2x zoom only part of the range is on screen at a
        // time.
        xAxis.setLabelCount(4);

        xAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // X values are the raw Month numbers, printed with no decimals plus a month
                // suffix, so an entry at x=7 is labelled as month 7.
                return Utils.formatNumber(value, 0, true) + "月";
            }
        });
        xAxis.setTextColor(text_gray_1);
        // The dimension resource is in pixels, while the chart's setTextSize expects dp, so the
        // value is converted back with px2dip first.
        xAxis.setTextSize(DensityUtil.px2dip(getResources().getDimension(R.dimen.text_size_dpi_mm)));

        //Y轴
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setDrawAxisLine(false);
        //网格颜色
        leftAxis.setGridColor(ContextCompat.getColor(SupervisionMonitorActivity.this, R.color.line_chart_line));
        leftAxis.setGridLineWidth(0.5f);
        leftAxis.setDrawZeroLine(false);

        leftAxis.setTextColor(text_gray_1);
        leftAxis.setTextSize(DensityUtil.px2dip(getResources().getDimension(R.dimen.text_size_dpi_l)));
        // Only the starting value; loadData resets the label count on every load according to the
        // largest monthly count.
        leftAxis.setLabelCount(1);
        leftAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return Utils.formatNumber(value, 0, true);
            }
        });
    }

    /**
     * 设置数据源
     *
     * @param values
     * @param color
     */
    private void setData(ArrayList<Entry> values, int[] color) {

        // Reuse path: the points and circle colours are replaced. The other styling is set only
        // when the dataset is first created, in the else branch.
        if (lineChart.getData() != null &&
                ((LineData) lineChart.getData()).getDataSetCount() > 0) {
            // Reuses the single dataset built earlier, so refreshes keep the dashed style,
            // formatter and highlight settings from the first load.
            LineDataSet set1 = (LineDataSet) ((LineData) lineChart.getData()).getDataSetByIndex(0);
            set1.setValues(values);
            // The colour array is parallel to values by index, so colour[i] paints the circle of
            // the i-th entry.
            set1.setCircleColors(color);
            ((LineData) lineChart.getData()).notifyDataChanged();
            // Both notifications are needed: the first recalculates the data's min and max, the
            // second makes the chart recompute its axes before the next draw.
            lineChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(values, "DataSet 1");

            set1.setDrawIcons(false);

            // draw dashed line
            set1.enableDashedLine(10f, 5f, 0f);

            set1.setColor(chart_bg_3);
            set1.setCircleColors(color);

            // line thickness and point size
            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);
            // draw points as solid circles
            set1.setDrawCircleHole(
                    false);

            // text size of values
            set1.setValueTextSize(9f);

            // set the filled area
            set1.setDrawFilled(false);

            set1.setValueTextColor(text_gray_1);
            // Only the vertical highlight line is drawn; at 40 wide it appears as a band behind
            // the tapped month.
            set1.setDrawHorizontalHighlightIndicator(false);
            set1.setHighLightColor(line_chart_high_light);
            set1.setHighlightLineWidth(40f);
            set1.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    // Point labels are printed as whole numbers, matching the integer counts from
                    // MonthInfos.
                    return Utils.formatNumber(value, 0, true);
                }
            });

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1);

            // create a data object with the data sets
            LineData data = new LineData(dataSets);

            // set data
            lineChart.setData(data);
        }
    }

    /**
     * A swipe reloads the summary and chart, which in turn reloads month "1".
     */
    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onRefreshDataToUi() {
        // Does the same full reload as a swipe, on the base activity's refresh request.
        loadData();
    }

    private void loadData() {
        // Content stays hidden until a load succeeds; any failure leaves it hidden with only the
        // toast shown.
        contentLayout.setVisibility(View.GONE);

        String url = "https://api.example/Api/PointItem_InspectionTitel.aspx?";
        RequestParams params = new RequestParams(url);
        // Needs a logged-in user on the application object to read the token.
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("point_no", pointItem.getPointNO());

        x.http().get(params, new StringCallback(SupervisionMonitorActivity.this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    String success = jo.optString("success", "");
                    // Only the string "1" counts as success; a missing flag becomes "" through
                    // optString and falls into the message branch.
                    if ("1".equals(success)) {
                        JSONObject data = jo.getJSONObject("data");
                        // getString and getJSONArray throw JSONException on any missing key, which
                        // jumps to the catch and keeps the content hidden.
                        countTv.setText(data.getString("Count") + "次");
                        daysTv.setText("平均 " + data.getString("Days") + " 天督查一次");
                        rewardCountTv.setText("累计发生奖励：" + data.getString("RewardCount") + "次");
                        punishCountTv.setText("累计发现问题：" + data.getString("PunishCount") + "次");

                        clauseNOTv.setText(data.getString("ClauseNO"));
                        clauseNO_CountTv.setText("累计被罚" + data.getString("ClauseNO_Count") + "次");

                        JSONArray ja = data.getJSONArray("MonthInfos");

                        ArrayList<Entry> values = new ArrayList<>();

                        // One colour slot per month, filled in the same loop as values, so both
                        // lists stay the same length.
                        int[] color = new int[ja.length()];
                        int maxCount = 0;
                        for (int i = 0; i < ja.length(); i++) {

                            int count = ja.getJSONObject(i).getInt("Count");
                            // Example: the second MonthInfos element {Month 5, Count 3} becomes
                            // Entry(x=5, y=3, data="2").
                            values.add(new Entry(ja.getJSONObject(i).getInt("Month"),
                                    count, (i + 1) + ""));

                            // Tracks the largest monthly count for choosing the Y axis range
                            // below.
                            if (maxCount < count)
                                maxCount = count;

                            int punishCount = ja.getJSONObject(i).getInt("PunishCount");

                            // A month with at least one punishment gets the chart_bg_4 circle;
                            // zero or negative counts use the normal chart_bg_3 colour.
                            if (punishCount > 0)
                                color[i] = chart_bg_4;
                            else
                                color[i] = chart_bg_3;
                        }

                        YAxis leftAxis = lineChart.getAxisLeft();
                        // Clears any fixed maximum from an earlier load, so a refresh with larger
                        // counts falls back to automatic scaling instead of being clipped at 10.
                        leftAxis.resetAxisMaximum();
                        // Small counts get a fixed maximum of 10 and few labels: a maximum of 0 or
                        // 1 gives one label, 2 gives two, 3 gives three; from 4 upward the maximum
                        // is automatic with four labels.
                        if (maxCount < 1) {
                            leftAxis.setAxisMaximum(10f);
                            leftAxis.setLabelCount(1);
                        } else if (maxCount < 2) {
                            leftAxis.setAxisMaximum(10f);
                            leftAxis.setLabelCount(1);
                        } else if (maxCount < 3) {
                            leftAxis.setAxisMaximum(10f);
                            leftAxis.setLabelCount(2);
                        } else if (maxCount < 4) {
                            leftAxis.setAxisMaximum(10f);
                            leftAxis.setLabelCount(3);
                        } else {
                            leftAxis.setLabelCount(4);
                        }

                        setData(values, color);
                        // Animating also triggers the redraw after setData has changed the data.
                        lineChart.animateX(500);

                        // Each full load shows month "1" below the chart, whatever point was
                        // selected before the refresh.
                        loadMonthData("1");

                        contentLayout.setVisibility(View.VISIBLE);
                    } else {
                        String msg = jo.optString("msg", "数据加载失败，请稍后重试！");
                        toast(msg);
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Reached on both the success and JSON failure paths, so the spinner always stops
                // after a response.
                srl.setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                super.onLoginInvalid();
                // The spinner must also stop when the session is invalid, since onResultSuccess is
                // not reached then.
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
     * Loads the inspection records of one month for this point and rebuilds the expandable list;
     * the month string is sent as-is in the request.
     */
    private void loadMonthData(final String month) {
        monthResultTv.setText(month + "月份督查结果");

        // The list is hidden until a new adapter is set, so old results are not shown under the
        // new month heading.
        elv.setVisibility(View.GONE);

        String url = "https://api.example/Api/PointItem_InspectionAfter.aspx?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("point_no", pointItem.getPointNO());
        params.addBodyParameter("month", month);

        // The Cancelable is kept so the progress dialog opened below can cancel this request.
        Callback.Cancelable ca = x.http().get(params, new StringCallback(SupervisionMonitorActivity.this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    String success = jo.optString("success", "");
                    if ("1".equals(success)) {
                        Gson gson = new Gson();
                        // A TypeToken is needed because a generic list type cannot be given to
                        // Gson as a plain class.
                        Type t = new TypeToken<ArrayList<SupervisionGroupItemInfo>>() {
                        }.getType();
                        ArrayList<SupervisionGroupItemInfo> datas = gson.fromJson(jo.getString("data"), t);
                        // A new adapter replaces the old one on every load, so stale groups and
                        // expansion state are dropped.
                        elv.setAdapter(new ELvAdapter(SupervisionMonitorActivity.this, datas));

                        elv.setVisibility(View.VISIBLE);
                    } else {
                        String msg = jo.optString("msg", "数据加载失败，请稍后重试！");
                        toast(msg);
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // The progress dialog is dismissed on every exit path: success, JSON failure,
                // invalid login and network error.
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
        });
        // The dialog is shown after the request starts because it needs the request's Cancelable.
        showProgressDialog("正在加载数据...", null, ca);
    }

    /**
     * Flat list of SupervisionItemInfo rows used inside each child row of ELvAdapter; each row
     * shows the name, then post and memo joined by a comma.
     */
    @ResId(R.layout.listview_supervision_user)
    private class LvAdapter extends BaseListViewAdapter<SupervisionItemInfo> {

        public LvAdapter(Context mContext, List<SupervisionItemInfo> datas) {
            super(mContext, datas);
        }

        @Override
        public void convert(BaseViewHolder holder, SupervisionItemInfo data, int position) {
            TextView trueNameTv = (TextView) holder.getView(R.id.trueNameTv);
            TextView memoTv = (TextView) holder.getView(R.id.memoTv);

            trueNameTv.setText(data.getTrueName());
            memoTv.setText(data.getPost() + "，" + data.getMemo());
        }
    }

    /**
     * Two-level adapter: groups are dated inspection records with punishment and reward counts,
     * children are the users of a group, and each child row embeds an LvAdapter list.
     */
    @ChildResId(R.layout.listview_supervision_child)
    @GroupResId(R.layout.listview_supervision_group)
    private class ELvAdapter extends BaseExpandableListViewAdapter<SupervisionGroupItemInfo, SupervisionUserItemInfo> {

        /**
         * The group list from Gson; children are read from each group through getItemInfos.
         */
        private ArrayList<SupervisionGroupItemInfo> datas;
        private int text_red_1;
        private int text_green_1;
        public ELvAdapter(Context mContext, ArrayList<SupervisionGroupItemInfo> datas) {
            super(mContext);
            this.datas = datas;
            text_red_1 = ContextCompat.getColor(SupervisionMonitorActivity.this, R.color.text_red_1);
            text_green_1 = ContextCompat.getColor(SupervisionMonitorActivity.this, R.color.text_green_1);
        }

        @Override
        public List<SupervisionGroupItemInfo> getGroupSource() {
            return datas;
        }

        @Override
        public List<SupervisionUserItemInfo> getChildSourceForGroup(int groupPosition) {
            return datas.get(groupPosition).getItemInfos();
        }

        @Override
        public void convertGroup(BaseViewHolder holder, SupervisionGroupItemInfo data, boolean isExpanded, int groupPosition) {
            LinearLayout rootView = (LinearLayout) holder.getView(R.id.rootView);
            TextView dateTv = (TextView) holder.getView(R.id.dateTv);
            TextView punishCountTv = (TextView) holder.getView(R.id.punishCountTv);
            TextView rewardCountTv = (TextView) holder.getView(R.id.rewardCountTv);
            ImageView groupIconIv = (ImageView) holder.getView(R.id.groupIconIv);

            dateTv.setText(data.getDate());
            // 数量部分着色
            SpannableStringBuilder spannableString = new SpannableStringBuilder("惩罚单：" + data.getPunishCount() + "个");
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(text_red_1);
            // The prefix before the count is four characters, so the span covers exactly the
            // count: a count "12" colours characters 4 to 6. The counts are strings, so their
            // length gives the span end.
            spannableString.setSpan(yellowSpan, 4, data.getPunishCount().length() + 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            punishCountTv.setText(spannableString);

            spannableString = new SpannableStringBuilder("奖励单：" + data.getRewardCount() + "个");
            yellowSpan = new ForegroundColorSpan(text_green_1);
            spannableString.setSpan(yellowSpan, 4, data.getRewardCount().length() + 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            rewardCountTv.setText(spannableString);

            // Rows alternate between the background and white colours by holder position, even
            // rows using the background colour.
            if (holder.mPosition % 2 == 0)
                rootView.setBackgroundResource(R.color.colorBackground);
            else
                rootView.setBackgroundResource(R.color.bg_white);

            // The arrow icon follows the expanded state on each bind, since group views are
            // rebound when a group opens or closes.
            if (isExpanded) {
                groupIconIv.setImageResource(R.drawable.zhankai);
            } else {
                groupIconIv.setImageResource(R.drawable.shouqi);
            }
        }

        @Override
        public void convertChild(BaseChildViewHolder holder, SupervisionUserItemInfo data, boolean isExpanded, int childPosition) {
            TextView trueNameTv = (TextView) holder.getView(R.id.trueNameTv);
            TextView memoTv = (TextView) holder.getView(R.id.memoTv);
            MyListView lv = (MyListView) holder.getView(R.id.lv);

            trueNameTv.setText(data.getTrueName());
            memoTv.setText(data.getPost() + "，" + data.getMemo());

            // A new nested adapter is created each time a child row is bound, so recycled child
            // views always show their own user's items.
            lv.setAdapter(new LvAdapter(SupervisionMonitorActivity.this, data.getItemInfos()));
        }
    }


    // 显示折线图上的数字
    private class MyMarkerView extends MarkerView {

        /**
         * Field initialisers run after the MarkerView constructor has inflated the layout, so
         * msgTv is found in the marker's own view.
         */
        private TextView msgTv = (TextView) findViewById(R.id.msgTv);

        public MyMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);
        }

        // callbacks every time the MarkerView is redrawn, can be used to update the
        // content (user-interface)
        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // Shows the entry's Y value as a whole number, like the point labels.
            msgTv.setText("" + Utils.formatNumber(e.getY(), 0, true));
            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset() {
            // Moves the marker left by half its width and up by its full height, so it sits
            // centred above the highlighted point.
            return new MPPointF(-(getWidth() / 2), -getHeight());
        }
    }
}
