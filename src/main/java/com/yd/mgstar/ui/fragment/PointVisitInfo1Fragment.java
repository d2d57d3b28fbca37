/*
 * Shows paged visit-requirement periods for one point and visit type, which setDatas supplies
 * before the first load. Pull-to-refresh resets page to 1, and commonLoadData then clears the
 * list. Load-more requests the current page, and page advances only when a response holds items.
 * The header states the minimum visit interval taken from the first item. Tapping a row opens
 * PointVisitListActivity with the point, the type and the chosen log item.
 */
package com.yd.mgstar.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.PointItem;
import com.yd.mgstar.beans.PointVisitLogItem;
import com.yd.mgstar.ui.activity.PointVisitListActivity;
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

@ContentView(R.layout.fragment_point_visit_info1)
public class PointVisitInfo1Fragment extends BaseFragment {
    @ViewInject(R.id.monthCountTv)
    private TextView monthCountTv;
    @ViewInject(R.id.lv)
    private ListView lv;
    @ViewInject(R.id.srlView)
    private SmartRefreshLayout srlView;

    /**
     * The 1-based number of the next page to request.
     */
    private int page = 1;
    /**
     * Page size sent to the server as "limit".
     */
    private final int LIMIT = 35;

    private PointItem pointItem;
    private String visitType;
    private ArrayList<PointVisitLogItem> pointVisitLogItems;
    private LvAdapter lvAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVisibilityBaseView(false);
    }

    @Override
    public void myOnViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.myOnViewCreated(view, savedInstanceState);

        // The adapter holds this same list, so clear or addAll followed by notifyDataSetChanged
        // updates the view.
        pointVisitLogItems = new ArrayList<>();
        lvAdapter = new LvAdapter(getActivity(), pointVisitLogItems);
        lv.setAdapter(lvAdapter);

        AppUtil.initSmartRefreshLayout(srlView);

        srlView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                commonLoadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                commonLoadData();
            }
        });

        // autoRefresh fires onRefresh, so the first load also goes through the page reset.
        srlView.autoRefresh();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PointVisitListActivity.class);
                intent.putExtra("PointItem", pointItem);
                intent.putExtra("visitType", visitType);
                intent.putExtra("PointVisitLogItem", (Parcelable) pointVisitLogItems.get(position));
                animStartActivity(intent);
            }
        });
    }

    /**
     * Must be called before the first load: commonLoadData reads pointItem.getPointNO(), which
     * throws if pointItem is null.
     */
    public void setDatas(PointItem pointItem, String visitType) {
        this.pointItem = pointItem;
        this.visitType = visitType;
    }

    @Override
    public void commonLoadData() {
        // Clears old rows immediately on a fresh load so they are not shown while the request
        // runs.
        if (page == 1) {
            pointVisitLogItems.clear();
            lvAdapter.notifyDataSetChanged();
        }

        String url = "https://app.example/API/PointItem_PointVisitList.aspx?";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("token", ((MyApplication) getActivity().getApplication()).user.getToken());
        requestParams.addBodyParameter("point_no", pointItem.getPointNO());
        requestParams.addBodyParameter("visit_type", visitType);
        requestParams.addBodyParameter("page", String.valueOf(page));
        requestParams.addBodyParameter("limit", String.valueOf(LIMIT));

        x.http().get(requestParams, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                JSONObject jsonObject;

                try {
                    jsonObject = new JSONObject(result);
                    if ("1".equals(jsonObject.optString("success", ""))) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<PointVisitLogItem>>() {
                        }.getType();
                        ArrayList<PointVisitLogItem> listDatas = gson.fromJson(jsonObject.getString("data"), type);

                        // For example, page 1 returning 35 items moves page to 2. A load-more that
                        // then returns nothing leaves page at 2 and shows the "no more data"
                        // toast. An empty first page shows no toast.
                        if (listDatas.size() > 0) {
                            page++;
                        } else {
                            if (page > 1) {
                                toast("没有更多数据啦！");
                            }
                        }

                        // Appends rather than replaces. The page-1 clear above is what makes a
                        // refresh start over.
                        pointVisitLogItems.addAll(listDatas);

                        lvAdapter.notifyDataSetChanged();

                        // The interval comes only from the first item in the list.
                        if (pointVisitLogItems.size() > 0) {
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

                // Both finish calls are made because the same method serves refresh and load-more;
                // the one that is not active has nothing to finish.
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

            @Override
            public void onLoginInvalid() {
                super.onLoginInvalid();
                srlView.finishRefresh();
                srlView.finishLoadMore();
            }
        });
    }

    @ResId(R.layout.listview_point_visit_list)
    private class LvAdapter extends BaseListViewAdapter<PointVisitLogItem> {
        public LvAdapter(Context context, List<PointVisitLogItem> datas) {
            super(context, datas);
        }

        @Override
        public void convert(BaseViewHolder helper, PointVisitLogItem item, int position) {
            View rootView = helper.getView(R.id.rootView);
            TextView timeDateTv = (TextView) helper.getView(R.id.timeDateTv);
            TextView visitCountTv = (TextView) helper.getView(R.id.visitCountTv);

            timeDateTv.setText("要求时段：");
            // Start and end are Unix times shown as year/month, making a period such as start-end.
            timeDateTv.append(AppUtil.getUnixTimeToString(item.getStartTime(), "yyyy/MM"));
            timeDateTv.append("-");
            timeDateTv.append(AppUtil.getUnixTimeToString(item.getEndTime(), "yyyy/MM"));

            // The count shown is the number of visit-log entries inside this period.
            visitCountTv.setText(String.valueOf(item.getPointVisitLogInfos().size()));
            visitCountTv.append("次");

            // Even positions are white and odd positions gray, giving alternating row colours.
            if (helper.mPosition % 2 == 0) {
                rootView.setBackgroundResource(R.color.bg_white);
            } else {
                rootView.setBackgroundResource(R.color.bg_gray_5);
            }
        }
    }
}
