/*
 * Shows flow-monitoring pie charts for one point on three swipeable pages, titled as 30-, 90- and
 * 180-day flow rates, and fills all three from a single GET request keyed by the user token and
 * the point number. Pages are paired by index: views.get(i) is page i, fmCUtils.get(i) draws into
 * it, and it receives data.ItemInfo(i+1). The toolbar button opens FlowMonitorFilterActivity with
 * the same PointItem for a custom date range. loadData runs once in onCreate and again each time
 * onRefreshDataToUi is called.
 */
package com.yd.mgstar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.PointItem;
import com.yd.mgstar.ui.util.FlowMonitorChartUtil;
import com.yd.mgstar.util.StringCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.Cancelable;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 流动监测
 */
@ContentView(R.layout.activity_flow_monitor)
public class FlowMonitorActivity extends BaseActivity {


    /**
     * Read from the "PointItem" extra; its name builds the title and its number is sent with every
     * request, so it must be non-null before loadData runs.
     */
    private PointItem pointItem;

    @ViewInject(R.id.contentTitleTv)
    private TextView contentTitleTv;
    @ViewInject(R.id.pointIv1)
    private ImageView pointIv1;
    @ViewInject(R.id.pointIv2)
    private ImageView pointIv2;
    @ViewInject(R.id.pointIv3)
    private ImageView pointIv3;
    @ViewInject(R.id.vp)
    private ViewPager vp;

    /**
     * Entry i draws into views.get(i); loadData only writes values into these existing instances
     * and never replaces them.
     */
    private ArrayList<FlowMonitorChartUtil> fmCUtils;

    /**
     * The adapter adds and removes these same three instances instead of inflating new pages.
     */
    private ArrayList<View> views;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the intent carries extras holding a PointItem; without them getExtras() or
        // getPointName() throws.
        pointItem = getIntent().getExtras().getParcelable("PointItem");

        setTitle("流动监测-" + pointItem.getPointName());
        setToolsTvEnabled(true);
        setToolsTvText("筛选");
        setToolsTvOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FlowMonitorActivity.this, FlowMonitorFilterActivity.class);
                intent.putExtra("PointItem", pointItem);
                animStartActivity(intent);
            }
        });

        LayoutInflater inflater = LayoutInflater.from(this);

        views = new ArrayList<>();
        // Inflated with no parent and not attached, because the pager adapter attaches each page
        // itself in instantiateItem.
        views.add(inflater.inflate(R.layout.viewpager_flow_piechart_layout, null, false));
        views.add(inflater.inflate(R.layout.viewpager_flow_piechart_layout, null, false));
        views.add(inflater.inflate(R.layout.viewpager_flow_piechart_layout, null, false));

        fmCUtils = new ArrayList<>();
        // Each chart helper is bound to its page before any data arrives, so the response can fill
        // pages that are not on screen yet.
        fmCUtils.add(new FlowMonitorChartUtil(this, views.get(0)));
        fmCUtils.add(new FlowMonitorChartUtil(this, views.get(1)));
        fmCUtils.add(new FlowMonitorChartUtil(this, views.get(2)));

        vp.setAdapter(new MyPagerAdapter());
        // With only three pages and a limit of 3, every page stays within the retained range, so
        // pages are not destroyed while swiping.
        vp.setOffscreenPageLimit(3);
        //滚动标签时，指示器随着滚动
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Sets the title for the selected page and marks its dot with dian_111, giving the
                // other two dian_222.
                switch (position) {
                    //第一个页面
                    case 0:
                        contentTitleTv.setText("30天内人员流动率");
                        pointIv1.setImageResource(R.drawable.dian_111);
                        pointIv2.setImageResource(R.drawable.dian_222);
                        pointIv3.setImageResource(R.drawable.dian_222);
                        break;
                    //第二个页面
                    case 1:
                        contentTitleTv.setText("90天内人员流动率");
                        pointIv1.setImageResource(R.drawable.dian_222);
                        pointIv2.setImageResource(R.drawable.dian_111);
                        pointIv3.setImageResource(R.drawable.dian_222);
                        break;
                    case 2:
                        contentTitleTv.setText("180天内人员流动率");
                        pointIv1.setImageResource(R.drawable.dian_222);
                        pointIv2.setImageResource(R.drawable.dian_222);
                        pointIv3.setImageResource(R.drawable.dian_111);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        loadData();
    }

    @Override
    public void onRefreshDataToUi() {
        // A refresh repeats the full request, so all three pages are reloaded together.
        loadData();
    }

    private void loadData() {
        // The trailing "?" is part of the base URL, and the token and point_no parameters are
        // attached to the request below.
        String url = "https://api.service.example/API_Star/PointItem_FlowTitel.aspx?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("point_no", pointItem.getPointNO());

        // The request is asynchronous; its Cancelable goes to the progress dialog shown at the end
        // of this method.
        Cancelable cancelable = x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jso = new JSONObject(result);
                    // Only the string "1" counts as success; a missing field becomes "" and falls
                    // through to the error toast, which prefers the server's msg.
                    if ("1".equals(jso.optString("success", ""))) {
                        JSONObject data = jso.getJSONObject("data");

                        // A missing ItemInfoN throws JSONException part-way through, so earlier
                        // pages keep their new values. For example, if only ItemInfo3 is absent,
                        // pages one and two update, page three keeps its old chart, and the
                        // failure toast appears.
                        fmCUtils.get(0).setPieChartValues(data.getJSONObject("ItemInfo1"));
                        fmCUtils.get(1).setPieChartValues(data.getJSONObject("ItemInfo2"));
                        fmCUtils.get(2).setPieChartValues(data.getJSONObject("ItemInfo3"));

                    } else {
                        toast(jso.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Placed after the try/catch so the dialog closes whether parsing succeeded, the
                // server reported failure or the JSON was malformed.
                dismissProgressDialog();
            }

            @Override
            public void onLoginInvalid() {
                // Keeps StringCallback's own invalid-login handling and also closes the progress
                // dialog, which would otherwise stay open.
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
        // Shown after the request has started so the dialog can hold its Cancelable.
        showProgressDialog("正在加载数据...", null, cancelable);
    }

    /**
     * 适配器
     */
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Always 3, the number of views created in onCreate.
            return views.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same instance instantiateItem added, so the page can be attached again
            // later.
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            // The page view itself serves as the key object, which is why isViewFromObject
            // compares by identity.
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
