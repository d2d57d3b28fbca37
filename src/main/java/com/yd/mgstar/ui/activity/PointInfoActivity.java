/*
 * Shows the detail screen for one point, whose PointItem arrives as an Intent extra. onCreate
 * first runs role checks that hide sections and build the monitor and money rows at runtime, then
 * starts a load. The load sends a GET request through xUtils and fills in the grade, contract,
 * team size and monitor counts. Pull-to-refresh and onRefreshDataToUi both rerun the same load.
 * Most tappable sections open another activity and pass the same PointItem along.
 */
package com.yd.mgstar.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.PointItem;
import com.yd.mgstar.util.StringCallback;
import com.yd.mgstar.util.SysRoleUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * onCreate reads the injected views right after super.onCreate, so they must already be bound from
 * this layout by then.
 */
@ContentView(R.layout.activity_point_info)
public class PointInfoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.app_bar)
    private AppBarLayout app_bar;

    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;

    @ViewInject(R.id.contentLayout)
    private CoordinatorLayout contentLayout;
    @ViewInject(R.id.gradeTv)
    private TextView gradeTv;//客户评级布局
    @ViewInject(R.id.contractCycleTv)
    private TextView contractCycleTv;//合同周期布局
    @ViewInject(R.id.contractRemainingTimeTv)
    private TextView contractRemainingTimeTv;//合同剩余时间布局
    @ViewInject(R.id.userCountTv)
    private TextView userCountTv;//队伍人数布局
    @ViewInject(R.id.checkWorkMoneyLl)
    private LinearLayout checkWorkMoneyLl;
    @ViewInject(R.id.lineView1)
    private View lineView1;
    @ViewInject(R.id.gradeLl)
    private LinearLayout gradeLl;
    @ViewInject(R.id.visitInfoLl)
    private LinearLayout visitInfoLl;
    /**
     * Parent group of the check-work entry and the monitor row; it is hidden only when neither of
     * them is shown.
     */
    @ViewInject(R.id.yyglLl)
    private LinearLayout yyglLl;
    /**
     * Starts empty in the layout; isJurisdictionShowView adds the monitor entries, dividers and
     * placeholders to it.
     */
    @ViewInject(R.id.monitorLl)
    private LinearLayout monitorLl;
    @ViewInject(R.id.monitorTv1)
    private TextView monitorTv1;//缺岗
    @ViewInject(R.id.monitorTv2)
    private TextView monitorTv2;//缺卡
    @ViewInject(R.id.monitorTv3)
    private TextView monitorTv3;//迟到
    @ViewInject(R.id.monitorTv4)
    private TextView monitorTv4;//早退
    @ViewInject(R.id.monitorTv5)
    private TextView monitorTv5;//异地
    @ViewInject(R.id.moneyInfoGroupLl)
    private LinearLayout moneyInfoGroupLl;
    /**
     * Filled at runtime with the contract amount and profit entries the user's roles allow.
     */
    @ViewInject(R.id.moneyInfoLl)
    private LinearLayout moneyInfoLl;
    /**
     * Stays null unless the "mg-1-4-1" check passed and its view was inflated, which is why
     * loadData null-checks it.
     */
    private TextView contractAmountTv;//合同金额
    /**
     * Stays null unless the "mg-1-4-2" check passed; loadData null-checks it too.
     */
    private TextView contractProfitTv;//合同利润率
    /**
     * Read from the launching Intent in onCreate and forwarded unchanged to most child screens.
     */
    private PointItem pointItem;

    /**
     * Grade icons, created once in onCreate with explicit bounds so loadData can attach them to
     * gradeTv.
     */
    private Drawable yixingDraw;
    private Drawable erxingDraw;
    private Drawable sanxingDraw;
    private Drawable wudengjiDraw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the launcher must put a Parcelable PointItem under "PointItem", otherwise
        // this line throws.
        pointItem = getIntent().getExtras().getParcelable("PointItem");
        setTitle(pointItem.getPointName());
        // Refresh stays off until the app bar listener below reports an offset.
        srl.setEnabled(false);
        app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // A negative offset means the app bar is partly collapsed, so swiping down should
                // scroll it back rather than refresh. An ongoing refresh keeps the control enabled
                // so the spinner is not cut off.
                if (verticalOffset < 0 && !srl.isRefreshing()) {
                    srl.setEnabled(false);
                } else {
                    srl.setEnabled(true);
                }
            }
        });
        // Must run before loadData, because it creates contractAmountTv and contractProfitTv,
        // which the response handler writes into.
        isJurisdictionShowView();
        this.yixingDraw = ContextCompat.getDrawable(this, R.drawable.cji);// 一星
        // setCompoundDrawables draws a drawable at its own bounds; without setBounds the icon
        // would have zero size and not appear.
        yixingDraw.setBounds(0, 0, yixingDraw.getMinimumWidth(), yixingDraw.getMinimumHeight());
        this.erxingDraw = ContextCompat.getDrawable(this, R.drawable.bji);// 二星
        erxingDraw.setBounds(0, 0, erxingDraw.getMinimumWidth(), erxingDraw.getMinimumHeight());
        this.sanxingDraw = ContextCompat.getDrawable(this, R.drawable.aji);// 三星
        sanxingDraw.setBounds(0, 0, sanxingDraw.getMinimumWidth(), sanxingDraw.getMinimumHeight());
        this.wudengjiDraw = ContextCompat.getDrawable(this, R.drawable.wudengji);// 无星
        wudengjiDraw.setBounds(0, 0, wudengjiDraw.getMinimumWidth(), wudengjiDraw.getMinimumHeight());

        setSwipeRefreshLayoutColorScheme(srl);
        srl.setOnRefreshListener(this);
        //第一次加载
        srl.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers this until the view is attached, so the spinner actually shows
                // for the first load.
                srl.setRefreshing(true);
                loadData();
            }
        });
    }

    /**
     * Writes the five monitor counts, each under its fixed two-character label, and shows the
     * number larger and in red. Every label is two characters plus a newline, so each number
     * starts at index 3.
     */
    private void initView(String qt, String qk, String cd, String zt, String yd) {
        final int color = ContextCompat.getColor(this, R.color.text_red_1);// 文字颜色：红色
        final RelativeSizeSpan rss = new RelativeSizeSpan(1.3f);// 设置字体大小 值为float
        final ForegroundColorSpan fcs = new ForegroundColorSpan(color);// 字体颜色
        SpannableStringBuilder ssb1 = new SpannableStringBuilder("缺岗\n");
        ssb1.append(qt);
        // For example, qt "12" gives "缺岗\n12", and both spans cover indexes 3 to 5. An empty count
        // gives a zero-length span.
        ssb1.setSpan(rss, 3, 3 + qt.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb1.setSpan(fcs, 3, 3 + qt.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        monitorTv1.setText(ssb1);
        SpannableStringBuilder ssb2 = new SpannableStringBuilder("缺卡\n");
        ssb2.append(qk);
        ssb2.setSpan(rss, 3, 3 + qk.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb2.setSpan(fcs, 3, 3 + qk.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        monitorTv2.setText(ssb2);
        SpannableStringBuilder ssb3 = new SpannableStringBuilder("迟到\n");
        ssb3.append(cd);
        ssb3.setSpan(rss, 3, 3 + cd.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb3.setSpan(fcs, 3, 3 + cd.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        monitorTv3.setText(ssb3);
        SpannableStringBuilder ssb4 = new SpannableStringBuilder("早退\n");
        ssb4.append(zt);
        ssb4.setSpan(rss, 3, 3 + zt.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb4.setSpan(fcs, 3, 3 + zt.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        monitorTv4.setText(ssb4);
        SpannableStringBuilder ssb5 = new SpannableStringBuilder("异地\n");
        ssb5.append(yd);
        ssb5.setSpan(rss, 3, 3 + yd.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb5.setSpan(fcs, 3, 3 + yd.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        monitorTv5.setText(ssb5);
    }

    /**
     * 权限检测
     */
    private void isJurisdictionShowView() {
        // This section is always hidden; the remaining steps depend on role checks.
        visitInfoLl.setVisibility(View.GONE);
        if (!SysRoleUtil.isJurisdiction(this, "mg-1-2-1")) {
            gradeLl.setVisibility(View.GONE);
        }
        // Becomes true if the check-work entry or any monitor entry is shown; it decides below
        // whether yyglLl stays visible.
        boolean isHasVisitInfo = false;
        if (!SysRoleUtil.isJurisdiction(this, "mg-1-3-1")) {
            checkWorkMoneyLl.setVisibility(View.GONE);
            lineView1.setVisibility(View.GONE);
        } else {
            isHasVisitInfo = true;
        }

        // list1 collects the permitted entries in a fixed order, and list2 collects one blank
        // placeholder per denied entry.
        List<View> list1 = new ArrayList<>();
        List<View> list2 = new ArrayList<>();
        if (SysRoleUtil.isJurisdiction(this, "mg-1-3-2")) {// 排班监测
            TextView tv1 = (TextView) View.inflate(this, R.layout.view_jurisdiction_1, null);
            tv1.setText("排班监测");
            tv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PointInfoActivity.this, ScheduleMonitorActivity.class);
                    intent.putExtra("PointItem", pointItem);
                    animStartActivity(intent);
                }
            });
            list1.add(tv1);
        } else {
            // The placeholder keeps three equal slots, so permitted entries stay at one third of
            // the width.
            list2.add(new View(this));
        }
        if (SysRoleUtil.isJurisdiction(this, "mg-1-3-3")) {// 督查监测
            TextView tv2 = (TextView) View.inflate(this, R.layout.view_jurisdiction_2, null);
            tv2.setText("督查监测");
            tv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PointInfoActivity.this, CommonExhibitionActivity.class);
                    animStartActivity(intent);
                }
            });
            list1.add(tv2);
        } else {
            list2.add(new View(this));
        }
        if (SysRoleUtil.isJurisdiction(this, "mg-1-3-4")) {// 流动监测
            TextView tv3 = (TextView) View.inflate(this, R.layout.view_jurisdiction_3, null);
            tv3.setText("流动监测");
            tv3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PointInfoActivity.this, FlowMonitorActivity.class);
                    intent.putExtra("PointItem", pointItem);
                    animStartActivity(intent);
                }
            });
            list1.add(tv3);
        } else {
            list2.add(new View(this));
        }
        // With no permitted entry nothing is added, and placeholders alone are never shown.
        if (list1.size() > 0) {
            int index = list1.size();
            isHasVisitInfo = true;
            // 占位视图排在后面，分隔线只加在有权限的项之间及其后
            list1.addAll(list2);
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
            // A width of 0 with weight 1 makes every slot, placeholders included, share the row
            // equally.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            for (int i = 0; i < list1.size(); i++) {
                // Dividers go before entries 1 to index, which is between the permitted entries
                // and once before the first placeholder. For example, with two of three granted,
                // list1 is [entry, entry, blank] and index is 2: dividers go before i=1 and i=2,
                // giving entry|entry|blank.
                if (i > 0 && i <= index) {
                    View lineView = new View(this);
                    lineView.setBackgroundResource(R.color.bg_gray_1);
                    monitorLl.addView(lineView, lineParams);
                }
                monitorLl.addView(list1.get(i), layoutParams);
            }
        }
        // Hides the whole group when neither the check-work entry nor any monitor entry was added.
        if (!isHasVisitInfo) {
            yyglLl.setVisibility(View.GONE);
        }
        // The two lists are reused for the money row, so they must be emptied first.
        list1.clear();
        list2.clear();
        boolean isHasMoneyInfo = false;
        // Same scheme as the monitor row, with two slots, so a single permitted entry takes half
        // the width.
        if (SysRoleUtil.isJurisdiction(this, "mg-1-4-1")) {
            View view1 = View.inflate(this, R.layout.view_jurisdiction_4, null);
            contractAmountTv = (TextView) view1.findViewById(R.id.contractAmountTv);
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PointInfoActivity.this, ContractMoneyInfoActivity.class);
                    intent.putExtra("PointItem", pointItem);
                    animStartActivity(intent);
                }
            });
            list1.add(view1);
        } else {
            list2.add(new View(this));
        }
        if (SysRoleUtil.isJurisdiction(this, "mg-1-4-2")) {
            View view2 = View.inflate(this, R.layout.view_jurisdiction_5, null);
            contractProfitTv = (TextView) view2.findViewById(R.id.contractProfitTv);
            view2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PointInfoActivity.this, ProfitAnalysisActivity.class);
                    intent.putExtra("PointItem", pointItem);
                    animStartActivity(intent);
                }
            });
            list1.add(view2);
        } else {
            list2.add(new View(this));
        }
        if (list1.size() > 0) {
            int index = list1.size();
            list1.addAll(list2);
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            for (int i = 0; i < list1.size(); i++) {
                // With one entry granted, list1 is [entry, blank] and index is 1, so a single
                // divider goes between them.
                if (i > 0 && i <= index) {
                    View lineView = new View(this);
                    lineView.setBackgroundResource(R.color.bg_gray_1);
                    moneyInfoLl.addView(lineView, lineParams);
                }
                moneyInfoLl.addView(list1.get(i), layoutParams);
            }
            isHasMoneyInfo = true;
        }
        // Without either money entry, the whole money group is hidden.
        if (!isHasMoneyInfo) {
            moneyInfoGroupLl.setVisibility(View.GONE);
        }
    }

    @Event(R.id.pointInfoTv)
    private void pointInfoTvOnClick(View view) {
        Intent intent = new Intent(PointInfoActivity.this, PointInfoArchivesActivity.class);
        intent.putExtra("PointItem", pointItem);
        animStartActivity(intent);
    }

    @Event(R.id.checkWorkMoneyLl)
    private void checkWorkMoneyLlOnClick(View view) {
        Intent intent = new Intent(PointInfoActivity.this, CheckWorkMoneyActivity.class);
        intent.putExtra("PointItem", pointItem);
        animStartActivity(intent);
    }

    /**
     * The three visit handlers differ only in the target activity and the visitType string passed
     * with the point.
     */
    @Event(R.id.visitInfoTv1)
    private void visitInfoTv1OnClick(View view) {
        Intent intent = new Intent(PointInfoActivity.this, PointVisitInfo1Activity.class);
        intent.putExtra("PointItem", pointItem);
        intent.putExtra("visitType", "11");
        animStartActivity(intent);
    }

    @Event(R.id.visitInfoTv2)
    private void visitInfoTv2OnClick(View view) {
        Intent intent = new Intent(PointInfoActivity.this, PointVisitInfo1Activity.class);
        intent.putExtra("PointItem", pointItem);
        intent.putExtra("visitType", "21");
        animStartActivity(intent);
    }

    @Event(R.id.visitInfoTv3)
    private void visitInfoTv3OnClick(View view) {
        Intent intent = new Intent(PointInfoActivity.this, PointVisitInfoActivity.class);
        intent.putExtra("PointItem", pointItem);
        intent.putExtra("visitType", "10");
        animStartActivity(intent);
    }

    @Override
    public void onRefresh() {
        // The swipe gesture and onRefreshDataToUi both go through loadData, so the screen always
        // reloads the same way.
        loadData();
    }

    @Override
    public void onRefreshDataToUi() {
        loadData();
    }

    private void loadData() {
        // Content stays hidden until a successful response fills it. On a failure or parse error
        // it remains hidden and only a toast is shown.
        contentLayout.setVisibility(View.GONE);
        RequestParams params = new RequestParams("https://host.example/API_Star/PointItem.aspx?");
        // Needs the logged-in user on MyApplication; the token and the point's number are the only
        // request parameters.
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("point_no", pointItem.getPointNO());

        x.http().get(params, new StringCallback(this) {

            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    // Only a "success" value of exactly "1" counts; any other value, or a missing
                    // one, shows the server's "msg" or a default message.
                    if ("1".equals(jo.optString("success", ""))) {
                        JSONObject dataObj = jo.getJSONObject("data");

                        // A maps to the three-star icon, B to two stars and C to one star. Any
                        // other value, including a missing Grade, shows "--" with the no-grade
                        // icon.
                        switch (dataObj.optString("Grade", "--")) {
                            case "A":
                                gradeTv.setText("A级客户");
                                gradeTv.setCompoundDrawables(null, sanxingDraw, null, null);
                                break;
                            case "B":
                                gradeTv.setText("B级客户");
                                gradeTv.setCompoundDrawables(null, erxingDraw, null, null);
                                break;
                            case "C":
                                gradeTv.setText("C级客户");
                                gradeTv.setCompoundDrawables(null, yixingDraw, null, null);
                                break;
                            default:
                                gradeTv.setText("--级客户");
                                gradeTv.setCompoundDrawables(null, wudengjiDraw, null, null);
                                break;
                        }

                        contractCycleTv.setText("运营周期：" + dataObj.optString("ContractCycle", "--"));
                        contractRemainingTimeTv.setText("剩余时间：" + dataObj.optString("ContractRemainingTime", "--"));
                        userCountTv.setText("队伍人数：" + dataObj.optString("UserCount", "--") + "人");

                        // These views exist only if the matching role check passed in
                        // isJurisdictionShowView.
                        if (contractAmountTv != null) {
                            contractAmountTv.setText(dataObj.optString("ContractAmount", "--") + "元");
                        }
                        if (contractProfitTv != null) {
                            contractProfitTv.setText(dataObj.optString("ContractProfit", "--") + "%");
                        }
                        // Missing counts default to "0", so initView always receives non-null
                        // strings.
                        initView(dataObj.optString("LackPostCount", "0"),
                                dataObj.optString("AbsenteeismCount", "0"),
                                dataObj.optString("LateCount", "0"),
                                dataObj.optString("EarlyRetreatCount", "0"),
                                dataObj.optString("DifferentPlacesCount", "0"));

                        contentLayout.setVisibility(View.VISIBLE);
                    } else {
                        toast(jo.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Runs after both the success and failure branches and after a parse error, so the
                // spinner stops in each case.
                srl.setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                super.onLoginInvalid();
                // Keeps the parent's handling and also stops the spinner, which would otherwise
                // keep spinning.
                srl.setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network or request failure leaves the previous content hidden, because
                // loadData hid it before sending.
                toast("数据加载失败，请检查您的网络连接是否正常！");
                srl.setRefreshing(false);
                LogUtil.e("onError", ex);
            }
        });
    }

}
