/*
 * Shows one customer grade's visit status as two collapsible lists: customers still to visit and
 * customers already visited. Each load or pull-to-refresh hides the content, sends the user token
 * and the grade from the launching intent, and rebuilds the header texts and both lists from the
 * JSON reply before showing the content again. Tapping an unvisited row opens a record form.
 * Tapping a visited row opens the saved record. Both share one request code, and onRefreshDataToUi
 * reloads the page and marks the result OK.
 */
package com.yd.mgstar.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.VisitRecordPointInfo;
import com.yd.mgstar.beans.WorkbenchVisitInfo;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.ui.view.MyListView;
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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_visit_record_info)
public class VisitRecordInfoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.wbfLl)
    private LinearLayout                wbfLl;
    @ViewInject(R.id.ybfLl)
    private LinearLayout                ybfLl;
    @ViewInject(R.id.wbfContentLl)
    private LinearLayout                wbfContentLl;
    @ViewInject(R.id.ybfContentLl)
    private LinearLayout                ybfContentLl;
    @ViewInject(R.id.contentLayout)
    private LinearLayout                contentLayout;
    @ViewInject(R.id.srl)
    private SwipeRefreshLayout          srl;
    @ViewInject(R.id.wbfLv)
    private MyListView                  wbfLv;
    @ViewInject(R.id.ybfLv)
    private MyListView                  ybfLv;
    @ViewInject(R.id.wbfTv)
    private TextView                    wbfTv;
    @ViewInject(R.id.ybfTv)
    private TextView                    ybfTv;
    @ViewInject(R.id.pointGradeTv)
    private TextView                    pointGradeTv;
    @ViewInject(R.id.monthCountTv)
    private TextView                    monthCountTv;
    @ViewInject(R.id.timeDateTv)
    private TextView                    timeDateTv;
    @ViewInject(R.id.wbfPointTv)
    private TextView                    wbfPointTv;
    /**
     * Drawn at the left of both section headers and kept together with whichever arrow drawable
     * shows the section's open or closed state.
     */
    private Drawable                    titIconDraw;
    private Drawable                    shouqiDraw, zhankaiDraw;
    /**
     * 点击进来的模型
     */
    private WorkbenchVisitInfo          workbenchVisitInfo;
    /**
     * The first list holds the unvisited customers and the second the visited ones. Each stays
     * null until the first successful load, and row clicks index into the list that was handed to
     * that row's adapter.
     */
    private ArrayList<VisitRecordPointInfo> visitRecordPointInfos1, visitRecordPointInfos2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry this parcelable, because loadData reads its point grade
        // on every request.
        workbenchVisitInfo = getIntent().getExtras().getParcelable("WorkbenchVisitInfo");
        // A placeholder title until the reply supplies the real grade.
        setTitle("--级客户拜访情况");
        titIconDraw = ContextCompat.getDrawable(this, R.drawable.main_tit_icon);
        // Bounds are set by hand because setCompoundDrawables draws a drawable at its existing
        // bounds, so a drawable with no bounds would not appear.
        titIconDraw.setBounds(0, 0, titIconDraw.getMinimumWidth(), titIconDraw.getMinimumHeight());
        shouqiDraw = ContextCompat.getDrawable(this, R.drawable.shouqi);
        shouqiDraw.setBounds(0, 0, shouqiDraw.getMinimumWidth(), shouqiDraw.getMinimumHeight());
        zhankaiDraw = ContextCompat.getDrawable(this, R.drawable.zhankai);
        zhankaiDraw.setBounds(0, 0, zhankaiDraw.getMinimumWidth(), zhankaiDraw.getMinimumHeight());

        setSwipeRefreshLayoutColorScheme(srl);
        srl.setOnRefreshListener(this);
        // Posting the first load puts it on the view's message queue after onCreate, so the
        // spinner is switched on before the request starts.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
                loadData();
            }
        });
        wbfLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VisitRecordInfoActivity.this, AddVisitRecordActivity.class);
                // The position matches this list because the list and the adapter are replaced
                // together in loadData. Before the first load no rows exist, so this never runs on
                // a null list.
                intent.putExtra("VisitRecordPointInfo", visitRecordPointInfos1.get(position));
                animStartActivityForResult(intent, 2018);
            }
        });
        ybfLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VisitRecordInfoActivity.this, CheckVisitRecordActivity.class);
                intent.putExtra("VisitRecordPointInfo", visitRecordPointInfos2.get(position));
                animStartActivityForResult(intent, 2018);
            }
        });
    }

    @Event(R.id.wbfTv)
    private void wbfTvOnClick(View view) {
        // isShown is true only while the view and all its ancestors are visible, so a visible
        // section is closed and anything else is opened.
        if (wbfLl.isShown()) {
            wbfLl.setVisibility(View.GONE);
            wbfTv.setCompoundDrawables(titIconDraw, null, shouqiDraw, null);
        } else {
            wbfLl.setVisibility(View.VISIBLE);
            wbfTv.setCompoundDrawables(titIconDraw, null, zhankaiDraw, null);
            // An open section shows its list area only when there is at least one customer. A null
            // or empty list keeps that area hidden.
            if (visitRecordPointInfos1 != null && visitRecordPointInfos1.size() > 0) {
                wbfContentLl.setVisibility(View.VISIBLE);
            } else {
                wbfContentLl.setVisibility(View.GONE);
            }
        }
    }

    @Event(R.id.ybfTv)
    private void ybfTvOnClick(View view) {
        if (ybfLl.isShown()) {
            ybfLl.setVisibility(View.GONE);
            ybfTv.setCompoundDrawables(titIconDraw, null, shouqiDraw, null);
        } else {
            ybfLl.setVisibility(View.VISIBLE);
            ybfTv.setCompoundDrawables(titIconDraw, null, zhankaiDraw, null);
            if (visitRecordPointInfos2 != null && visitRecordPointInfos2.size() > 0) {
                ybfContentLl.setVisibility(View.VISIBLE);
            } else {
                ybfContentLl.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh has already shown the spinner, so this only starts the request.
        loadData();
    }

    @Override
    public void onRefreshDataToUi() {
        // Marks the result OK so the calling screen can tell that a record changed, then reloads
        // with fresh counts.
        setResult(RESULT_OK);
        loadData();
    }

    private void loadData() {
        // The content stays hidden until a successful reply fills it, so stale or partly filled
        // values never show during a reload.
        contentLayout.setVisibility(View.GONE);
        RequestParams params = new RequestParams("https://app.example/API/Work_PointVisitList_ItemList.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("point_grade", workbenchVisitInfo.getPointGrade());
        x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a success value of "1" is treated as data. Any other value shows the
                    // server's msg, or a default text when msg is missing.
                    if ("1".equals(jsonObject.optString("success", ""))) {
                        jsonObject = jsonObject.getJSONObject("data");
                        String pointGrade = jsonObject.optString("PointGrade", "--");
                        setTitle(pointGrade + "级客户拜访情况");
                        // With PointGrade "A" and PointCount "12" this line reads "A级客户:12个". A
                        // missing field shows "--" instead.
                        pointGradeTv.setText(pointGrade + "级客户:");
                        pointGradeTv.append(jsonObject.optString("PointCount", "--") + "个");
                        monthCountTv.setText("拜访要求：每" + jsonObject.optString("MonthCount", "--") + "个月1次");
                        // getLong throws JSONException when StartTime or EndTime is missing. The
                        // catch below handles that the same way as a malformed reply.
                        timeDateTv.setText("当前时段周期：" + AppUtil.getUnixTimeToString(jsonObject.getLong("StartTime"), "yyyy/MM") + "-" + AppUtil.getUnixTimeToString(jsonObject.getLong("EndTime"), "yyyy/MM"));

                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<VisitRecordPointInfo>>() {
                        }.getType();
                        // PointInfos_Un fills the unvisited list and PointInfos fills the visited
                        // list. A missing key throws JSONException before either adapter is set.
                        visitRecordPointInfos1 = gson.fromJson(jsonObject.getString("PointInfos_Un"), type);
                        wbfLv.setAdapter(new LvAdapter1(VisitRecordInfoActivity.this, visitRecordPointInfos1));
                        type = new TypeToken<ArrayList<VisitRecordPointInfo>>() {
                        }.getType();
                        visitRecordPointInfos2 = gson.fromJson(jsonObject.getString("PointInfos"), type);
                        ybfLv.setAdapter(new LvAdapter2(VisitRecordInfoActivity.this, visitRecordPointInfos2));
                        // The count is the number of unvisited customers in this reply, so five
                        // entries in PointInfos_Un give "还有 5 个客户需要拜访".
                        wbfPointTv.setText("截止到" + AppUtil.getNowTimeToString("yyyy年MM月") + "还有 " + visitRecordPointInfos1.size() + " 个客户需要拜访");
                        contentLayout.setVisibility(View.VISIBLE);
                    } else {
                        toast(jsonObject.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // This sits after the try/catch, so the spinner stops after a server failure and
                // after a JSON error as well as after success.
                srl.setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                super.onLoginInvalid();
                // The base callback handles the expired login. This override only stops the
                // spinner so it does not keep spinning.
                srl.setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures reported here are treated as network problems, which is why this
                // message differs from the parse-failure message.
                toast("数据加载失败，请检查您的网络连接是否正常！");
                srl.setRefreshing(false);
                LogUtil.e("onError", ex);
            }
        });
    }

    /**
     * 未拜访客户列表适配器
     */
    @ResId(R.layout.listview_visit_record_point_info)
    private class LvAdapter1 extends BaseListViewAdapter<VisitRecordPointInfo> {

        public LvAdapter1(Context context, List<VisitRecordPointInfo> data) {
            super(context, data);
        }

        @Override
        public void convert(BaseViewHolder helper, VisitRecordPointInfo item, int position) {
            LinearLayout rootView = helper.getView(R.id.rootView);
            TextView pointNameTv = helper.getView(R.id.pointNameTv);
            TextView addressTv = helper.getView(R.id.addressTv);
            TextView actionTv = helper.getView(R.id.actionTv);

            pointNameTv.setText(item.getPointName());
            addressTv.setText(item.getAddress());
            // This label marks the row as still needing a record, which matches a click opening
            // the record form.
            actionTv.setText("填写记录+");
            // Rows alternate their background by position parity: rows 0, 2 and 4 use
            // colorBackground and rows 1, 3 and 5 use white.
            if (helper.mPosition % 2 == 0) {
                rootView.setBackgroundResource(R.color.colorBackground);
            } else {
                rootView.setBackgroundResource(R.color.bg_white);
            }
        }
    }

    /**
     * 已拜访客户列表适配器
     */
    @ResId(R.layout.listview_visit_record_point_info)
    private class LvAdapter2 extends BaseListViewAdapter<VisitRecordPointInfo> {

        public LvAdapter2(Context context, List<VisitRecordPointInfo> data) {
            super(context, data);
        }

        @Override
        public void convert(BaseViewHolder helper, VisitRecordPointInfo item, int position) {
            LinearLayout rootView = helper.getView(R.id.rootView);
            TextView pointNameTv = helper.getView(R.id.pointNameTv);
            TextView addressTv = helper.getView(R.id.addressTv);
            TextView actionTv = helper.getView(R.id.actionTv);

            pointNameTv.setText(item.getPointName());
            addressTv.setText(item.getAddress());
            // This adapter shares the row layout and striping with the unvisited adapter and
            // differs only in this label, which matches a click opening the saved record.
            actionTv.setText("查看记录");
            if (helper.mPosition % 2 == 0) {
                rootView.setBackgroundResource(R.color.colorBackground);
            } else {
                rootView.setBackgroundResource(R.color.bg_white);
            }
        }
    }
}
