/*
 * Shows a paged list of visit-requirement periods for one site and one visit type, fetched from
 * the server and loaded by pull-to-refresh or load-more. onCreate reads the PointItem and
 * visitType extras, sets a title for each known type code, hands the shared pointVisitLogItems
 * list to LvAdapter and calls autoRefresh, which reaches commonLoadData through onRefresh.
 * commonLoadData sends the current page and LIMIT, appends the parsed rows to that same list and
 * advances page only when rows arrive. Tapping a row opens PointVisitListActivity with the same
 * site, the same type and the chosen period.
 */
package com.yd.mgstar.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.PointItem;
import com.yd.mgstar.beans.PointVisitLogItem;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 驻点拜访记录
 */
@ContentView(R.layout.activity_point_visit_info)
public class PointVisitInfoActivity extends BaseActivity {

    @ViewInject(R.id.monthCountTv)
    private TextView monthCountTv;

    @ViewInject(R.id.lv)
    private ListView lv;
    @ViewInject(R.id.srlView)
    private SmartRefreshLayout srlView;

    private PointItem pointItem;
    private String visitType;
    private ArrayList<PointVisitLogItem> pointVisitLogItems;
    private LvAdapter lvAdapter;
    /**
     * 1-based page number sent to the server. It is reset to 1 on refresh and incremented after
     * each non-empty response, so the next load-more asks for the following page.
     */
    private int page = 1;
    /**
     * Number of rows requested per page.
     */
    private final int LIMIT = 35;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras must be present, because the switch below and every request read them.
        pointItem = getIntent().getExtras().getParcelable("PointItem");
        visitType = getIntent().getExtras().getString("visitType");
        // Only the five listed type codes set a title here, and any other code leaves the title
        // untouched. The same code is sent to the server as visit_type.
        switch (visitType) {
            case "10":
                setTitle("总经理拜访记录-" + pointItem.getPointName());
                break;
            case "11":
                setTitle("区域经理拜访记录-" + pointItem.getPointName());
                break;
            case "12":
                setTitle("运营总监拜访记录-" + pointItem.getPointName());
                break;
            case "20":
                setTitle("客服总监拜访记录-" + pointItem.getPointName());
                break;
            case "21":
                setTitle("客服经理拜访记录-" + pointItem.getPointName());
                break;
        }

        // The same list instance is handed to the adapter. commonLoadData only mutates it in place
        // and then calls notifyDataSetChanged.
        pointVisitLogItems = new ArrayList<>();
        lvAdapter = new LvAdapter(this, pointVisitLogItems);
        lv.setAdapter(lvAdapter);
        AppUtil.initSmartRefreshLayout(srlView);
        srlView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                commonLoadData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh restarts from the first page, and commonLoadData then clears the list
                // before fetching.
                page = 1;
                commonLoadData();
            }
        });
        // Fires onRefresh for the initial load, so page is 1 and the first page is fetched.
        srlView.autoRefresh();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PointVisitInfoActivity.this, PointVisitListActivity.class);
                intent.putExtra("PointItem", pointItem);
                intent.putExtra("visitType", visitType);
                // position indexes pointVisitLogItems directly, which lines up with the rows
                // because the adapter was given this same list.
                intent.putExtra("PointVisitLogItem", pointVisitLogItems.get(position));
                PointVisitInfoActivity.this.animStartActivity(intent);
            }
        });
    }

    @Override
    public void commonLoadData() {
        // On page 1 the old rows are cleared before the request, so a refresh never mixes old and
        // new rows. On load-more the list is kept and the new page is appended to it.
        if (page == 1) {
            pointVisitLogItems.clear();
            lvAdapter.notifyDataSetChanged();
        }
        RequestParams rp = new RequestParams("https://api.example/API_Star/PointItem_PointVisitList.aspx?");
        rp.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        rp.addBodyParameter("point_no", pointItem.getPointNO());
        rp.addBodyParameter("visit_type", visitType);
        rp.addBodyParameter("page", String.valueOf(page));
        rp.addBodyParameter("limit", String.valueOf(LIMIT));
        x.http().get(rp, new StringCallback(PointVisitInfoActivity.this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errorCode = jsonObject.optString("success", "");
                    // Success is the string "1" in the success field. Any other value shows the
                    // server's msg, or the fallback toast if msg is absent.
                    if ("1".equals(errorCode)) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<ArrayList<PointVisitLogItem>>() {
                        }.getType();
                        ArrayList<PointVisitLogItem> pvis = gson.fromJson(jsonObject.getString("data"), listType);
                        // page only moves on when rows came back. For example, after pages 1 and 2
                        // have loaded, page is 3; an empty reply leaves it at 3, so the next
                        // load-more asks for page 3 again. The toast appears only past the first
                        // page.
                        if (pvis.size() > 0) {
                            page++;
                        } else {
                            if (page > 1) {
                                toast("没有更多数据啦！");
                            }
                        }
                        pointVisitLogItems.addAll(pvis);
                        lvAdapter.notifyDataSetChanged();
                        if (pointVisitLogItems.size() > 0) {
                            // The minimum visit interval shown is read from the first row only.
                            monthCountTv.setText("拜访情况及要求：该驻点最少" + pointVisitLogItems.get(0).getMonthCount() + "个月拜访一次");
                        } else {
                            monthCountTv.setText("--");
                        }
                    } else {
                        toast(jsonObject.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Both indicators are finished whatever the outcome, because this one callback
                // serves refresh and load-more alike.
                srlView.finishRefresh();
                srlView.finishLoadMore();
            }

            @Override
            public void onLoginInvalid() {
                // Runs the base handling first, then stops both indicators so neither is left
                // running.
                super.onLoginInvalid();
                srlView.finishRefresh();
                srlView.finishLoadMore();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                srlView.finishRefresh();
                srlView.finishLoadMore();
                LogUtil.e("onError", ex);
            }
        });
    }

    @ResId(R.layout.listview_point_visit_list)
    private class LvAdapter extends BaseListViewAdapter<PointVisitLogItem> {

        public LvAdapter(Context context, List<PointVisitLogItem> data) {
            super(context, data);
        }

        @Override
        public void convert(final BaseViewHolder holder, final PointVisitLogItem pvai, int type) {
            View rootView = holder.getView(R.id.rootView);
            TextView timeDateTv = holder.getView(R.id.timeDateTv);
            TextView visitCountTv = holder.getView(R.id.visitCountTv);
            timeDateTv.setText("要求时段：");
            timeDateTv.append(AppUtil.getUnixTimeToString(pvai.getStartTime(), "yyyy/MM"));
            timeDateTv.append("-");
            timeDateTv.append(AppUtil.getUnixTimeToString(pvai.getEndTime(), "yyyy/MM"));
            // The visit count is the size of the period's nested visit list, not a separate server
            // field.
            visitCountTv.setText(String.valueOf(pvai.getPointVisitLogInfos().size()));
            visitCountTv.append("次");
            // 背景
            if (holder.mPosition % 2 == 0) {
                // Even positions (0, 2, ...) get the plain background and odd positions the gray
                // one, which stripes the list.
                rootView.setBackgroundResource(R.drawable.item_bg_list);
            } else {
                rootView.setBackgroundResource(R.drawable.item_bg_list_gray);
            }
        }
    }
}
