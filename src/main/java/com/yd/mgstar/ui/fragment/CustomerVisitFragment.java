/*
 * Loads the user's customer visit records from the point-visit list endpoint and shows each with
 * its customer grade, point count, cycle dates and completion rate. The first load is posted to
 * the SwipeRefreshLayout, and later pull-downs reach commonLoadData through this fragment as the
 * refresh listener. While loading, the content area is hidden. A successful response replaces
 * workbenchVisitInfos and sets a new adapter on the list. Tapping a row or the add button opens
 * another screen with request code 2018.
 */
package com.yd.mgstar.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.WorkbenchVisitInfo;
import com.yd.mgstar.ui.activity.AddVisitRecordActivity;
import com.yd.mgstar.ui.activity.VisitRecordInfoActivity;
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

@ContentView(R.layout.fragment_customer_visit)
public class CustomerVisitFragment extends BaseFragment {

    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;

    @ViewInject(R.id.contentLayout)
    private LinearLayout contentLayout;

    @ViewInject(R.id.visitLv)
    private MyListView visitLv;

    /**
     * Null until the first successful load, then replaced rather than refilled on each success;
     * row clicks index into it, and rows exist only once an adapter built from it is set.
     */
    private ArrayList<WorkbenchVisitInfo> workbenchVisitInfos;

    @Override
    public void myOnViewCreated(View view, Bundle savedInstanceState) {
        super.myOnViewCreated(view, savedInstanceState);
        setMytoolEnabled(false);
        // Applies the app's refresh colors and registers this fragment as the layout's refresh
        // listener.
        AppUtil.setColorSchemeResources(srl);
        srl.setOnRefreshListener(this);
        // Posting runs the first load after the view has been attached rather than during view
        // creation.
        srl.post(new Runnable() {
            @Override
            public void run() {
                commonLoadData();
            }
        });
        visitLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), VisitRecordInfoActivity.class);
                // The whole record goes to the detail screen as a Parcelable.
                intent.putExtra("WorkbenchVisitInfo", (Parcelable) workbenchVisitInfos.get(position));
                animStartActivityForResult(intent, 2018);
            }
        });
    }

    @Event(R.id.addVisitRecordTv)
    private void addVisitRecordTvOnClick(View v) {
        Intent intent = new Intent(getActivity(), AddVisitRecordActivity.class);
        // Uses the same request code 2018 as the detail screen.
        animStartActivityForResult(intent, 2018);
    }

    @ResId(R.layout.listview_workbench_visit_info)
    private class VisitLvAdapter extends BaseListViewAdapter<WorkbenchVisitInfo> {

        /**
         * Colors and drawables are resolved once per adapter instead of once per row.
         */
        private int text_red_1;
        private int text_yellow_1;
        private int text_yellow_2;

        private Drawable sanxingDraw;
        private Drawable erxingDraw;
        private Drawable yixingDraw;
        private Drawable wudengjiDraw;

        public VisitLvAdapter(Context context, List<WorkbenchVisitInfo> data) {
            super(context, data);
            text_red_1 = ContextCompat.getColor(context, R.color.text_red_1);
            text_yellow_1 = ContextCompat.getColor(context, R.color.text_yellow_1);
            text_yellow_2 = ContextCompat.getColor(context, R.color.text_yellow_2);
            sanxingDraw = ContextCompat.getDrawable(context, R.drawable.aji_xiao);
            // setCompoundDrawables draws nothing without bounds, so each icon is sized here to its
            // minimum width and height.
            sanxingDraw.setBounds(0, 0, sanxingDraw.getMinimumWidth(), sanxingDraw.getMinimumHeight());
            erxingDraw = ContextCompat.getDrawable(context, R.drawable.bji_xiao);
            erxingDraw.setBounds(0, 0, erxingDraw.getMinimumWidth(), erxingDraw.getMinimumHeight());
            yixingDraw = ContextCompat.getDrawable(context, R.drawable.cji_xiao);
            yixingDraw.setBounds(0, 0, yixingDraw.getMinimumWidth(), yixingDraw.getMinimumHeight());
            wudengjiDraw = ContextCompat.getDrawable(context, R.drawable.wudengji_xiao);
            wudengjiDraw.setBounds(0, 0, wudengjiDraw.getMinimumWidth(), wudengjiDraw.getMinimumHeight());
        }

        @Override
        public void convert(BaseViewHolder holder, WorkbenchVisitInfo item, int pos) {
            TextView titTv1 = holder.getView(R.id.titTv1);
            TextView pointCountTv = holder.getView(R.id.pointCountTv);
            TextView dateTv = holder.getView(R.id.dateTv);
            TextView percentageTv = holder.getView(R.id.percentageTv);
            TextView progTv = holder.getView(R.id.progTv);
            ProgressBar pb = holder.getView(R.id.pb);
            // Grades A, B and C each get their own color and icon; any other value, null included,
            // shows "--" with the C color and the no-grade icon.
            if ("A".equals(item.getPointGrade())) {
                titTv1.setText("A级客户");
                titTv1.setTextColor(text_red_1);
                titTv1.setCompoundDrawables(sanxingDraw, null, null, null);
            } else if ("B".equals(item.getPointGrade())) {
                titTv1.setText("B级客户");
                titTv1.setTextColor(text_yellow_1);
                titTv1.setCompoundDrawables(erxingDraw, null, null, null);
            } else if ("C".equals(item.getPointGrade())) {
                titTv1.setText("C级客户");
                titTv1.setTextColor(text_yellow_2);
                titTv1.setCompoundDrawables(yixingDraw, null, null, null);
            } else {
                titTv1.setText("--级客户");
                titTv1.setTextColor(text_yellow_2);
                titTv1.setCompoundDrawables(wudengjiDraw, null, null, null);
            }
            pointCountTv.setText(item.getPointCount() + "个");
            // The cycle is StartTime and EndTime formatted as dates and joined by a dash.
            dateTv.setText("周期：" + AppUtil.getUnixTimeToString(item.getStartTime(), "yyyy/MM/dd") + "-" + AppUtil.getUnixTimeToString(item.getEndTime(), "yyyy/MM/dd"));
            percentageTv.setText("完成率：" + item.getPercentage() + "%");
            progTv.setText(item.getPercentage() + "%");
            // Percentage stays text for display; for the bar it is parsed and truncated, e.g.
            // "87.6" gives 87, and an unparsable or null value leaves 0.
            double percent = 0;
            try {
                percent = Double.valueOf(item.getPercentage());
            } catch (Exception e) {
            }
            pb.setProgress((int) percent);
        }
    }

    @Override
    public void commonLoadData() {
        // Shows the spinner and hides the content until a response arrives; on any failure the
        // content stays hidden.
        srl.setRefreshing(true);
        contentLayout.setVisibility(View.GONE);
        RequestParams params = new RequestParams("https://service.example/API/Work_PointVisitList.aspx?");
        params.addBodyParameter("token", ((MyApplication) (getActivity().getApplication())).user.getToken());
        x.http().get(params, new StringCallback(this){
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Success needs success equal to "1"; the list sits under
                    // data.PointVisitRelationList.
                    if ("1".equals(jsonObject.optString("success", ""))) {
                        JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                        Type type = new TypeToken<ArrayList<WorkbenchVisitInfo>>() {
                        }.getType();
                        Gson gson = new Gson();
                        workbenchVisitInfos = gson.fromJson(dataJsonObject.getString("PointVisitRelationList"), type);
                        // A new adapter is built on each load, so the icons and colors are
                        // re-resolved and the list is bound to the new array.
                        visitLv.setAdapter(new VisitLvAdapter(getActivity(), workbenchVisitInfos));
                        contentLayout.setVisibility(View.VISIBLE);
                    } else {
                        toast(jsonObject.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Stops the spinner after both success and server failure; the login-invalid and
                // network error paths do the same.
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
}
