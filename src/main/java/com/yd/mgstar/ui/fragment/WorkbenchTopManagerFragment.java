/*
 * Shows a manager's workbench: a list of customer-visit plans and, when the server allows it, a
 * count of leave requests waiting for approval. commonLoadData runs once after the view is laid
 * out and again on each pull-to-refresh. It fetches both datasets in one token-authenticated GET,
 * rebuilds the list adapter from the parsed items and toggles the leave row. Taps on a list item,
 * the add-visit button or the leave row each open another activity with the same request code.
 */
package com.yd.mgstar.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.yd.mgstar.ui.activity.leave.LeaveInfoActivity;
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

@ContentView(R.layout.fragment_workbench_top_manager)
public class WorkbenchTopManagerFragment extends BaseFragment {
    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;
    @ViewInject(R.id.contentLayout)
    private LinearLayout contentLayout;
    @ViewInject(R.id.leaveApplyCountTv)
    private TextView leaveApplyCountTv;
    @ViewInject(R.id.visitLv)
    private MyListView visitLv;
    @ViewInject(R.id.leaveApplyCountRl)
    private RelativeLayout leaveApplyCountRl;

    /**
     * Replaced by every successful load and handed to the adapter by reference, so a clicked
     * position indexes the same items the list is showing.
     */
    private ArrayList<WorkbenchVisitInfo> workbenchVisitInfos;

    /**
     * Resolved once in myOnViewCreated, before any load can call setViewText.
     */
    private int colorRed;


    @Override
    public void myOnViewCreated(View view, Bundle savedInstanceState) {
        super.myOnViewCreated(view, savedInstanceState);
        // Needs getActivity() to be non-null, which holds while the view is being created.
        colorRed = ContextCompat.getColor(getActivity(), R.color.text_red_1);

        setMytoolEnabled(false);


        AppUtil.setColorSchemeResources(srl);
        // A pull gesture calls back into this fragment, which reloads through commonLoadData.
        srl.setOnRefreshListener(this);

        // Posting defers the first load until srl is attached and measured, so the refresh spinner
        // set inside commonLoadData is actually drawn.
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
                // The item is sent as a Parcelable extra, which requires WorkbenchVisitInfo to
                // implement Parcelable or this cast throws.
                intent.putExtra("WorkbenchVisitInfo", (Parcelable) workbenchVisitInfos.get(position));
                animStartActivityForResult(intent, 2018);
            }
        });
    }


    /**
     * Only the count is coloured: the span covers exactly the count text, while the prefix and
     * suffix are set and appended separately without spans. For example, "3" becomes "待审批的请假申请 3
     * 个" with only "3" in red.
     */
    private void setViewText(String count) {
        SpannableStringBuilder leaveApplyCountStr = new SpannableStringBuilder(count);
        // SPAN_INCLUSIVE_EXCLUSIVE does not stretch the red over the text appended after it, so "
        // 个" stays in the default colour.
        leaveApplyCountStr.setSpan(new ForegroundColorSpan(colorRed), 0, leaveApplyCountStr.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        leaveApplyCountTv.setText("待审批的请假申请 ");
        leaveApplyCountTv.append(leaveApplyCountStr);
        leaveApplyCountTv.append(" 个");
    }


    @Event(R.id.addVisitRecordTv)
    private void addVisitRecordTvOnClick(View view) {
        Intent intent = new Intent(getActivity(), AddVisitRecordActivity.class);
        // Uses the same request code 2018 as the item-click and leave-row launches, so a result
        // handler cannot tell the three sources apart by code alone.
        animStartActivityForResult(intent, 2018);
    }

    @Event(R.id.leaveApplyCountRl)
    private void leaveApplyCountRlOnClick(View view) {
        Intent intent = new Intent(getActivity(), LeaveInfoActivity.class);
        animStartActivityForResult(intent, 2018);
    }


    @Override
    public void commonLoadData() {
        // The spinner is shown and the old content hidden until a successful response makes
        // contentLayout visible again; failures leave the content hidden.
        srl.setRefreshing(true);
        contentLayout.setVisibility(View.GONE);

        String url = "https://service.example/API/Work_PointVisitList.aspx?";
        MyApplication myApplication = (MyApplication) getActivity().getApplication();
        RequestParams params = new RequestParams(url);
        // The session token comes from the application-wide user object, which must already be
        // set, or this line throws.
        params.addBodyParameter("token", myApplication.user.getToken());
        x.http().get(params, new StringCallback(this) {

            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    // Only a "success" value of exactly "1" counts as success; a missing field
                    // defaults to "" and falls to the error toast, which prefers the server's
                    // "msg".
                    if ("1".equals(jo.optString("success", ""))) {
                        JSONObject joData = jo.getJSONObject("data");
                        Type type = new TypeToken<ArrayList<WorkbenchVisitInfo>>() {
                        }.getType();
                        Gson gson = new Gson();
                        // The list arrives as a JSON string field inside "data" and is parsed by
                        // Gson into a fresh ArrayList; a missing "PointVisitRelationList" throws
                        // JSONException and is handled below.
                        workbenchVisitInfos = gson.fromJson(joData.getString("PointVisitRelationList"), type);

                        VisitLvAdapter visitLvAdapter = new VisitLvAdapter(getActivity(), workbenchVisitInfos);
                        visitLv.setAdapter(visitLvAdapter);

                        // A missing "LeaveCount" shows as "0" instead of leaving the label empty.
                        setViewText(joData.optString("LeaveCount", "0"));

                        // The leave row is shown only when "LeaveExamine" is exactly "1"; any
                        // other value or absence hides it.
                        if ("1".equals(joData.optString("LeaveExamine", ""))) {
                            leaveApplyCountRl.setVisibility(View.VISIBLE);
                        } else {
                            leaveApplyCountRl.setVisibility(View.GONE);
                        }
                        contentLayout.setVisibility(View.VISIBLE);
                    } else {
                        toast(jo.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Placed after the try/catch so the spinner stops on both the parsed and the
                // JSON-error paths.
                srl.setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                // The base callback's handling runs first; this override only adds stopping the
                // spinner.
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


    @ResId(R.layout.listview_workbench_visit_info)
    private class VisitLvAdapter extends BaseListViewAdapter<WorkbenchVisitInfo> {
        /**
         * Colours and star drawables are resolved once per adapter rather than per row, because
         * convert runs for every bound row.
         */
        private int text_red_1;
        private int text_yellow_1;
        private int text_yellow_2;

        private Drawable sanxingDraw;
        private Drawable erxingDraw;
        private Drawable yixingDraw;
        private Drawable wudengjiDraw;

        public VisitLvAdapter(Context context, List<WorkbenchVisitInfo> list) {
            super(context, list);
            text_red_1 = ContextCompat.getColor(context, R.color.text_red_1);
            text_yellow_1 = ContextCompat.getColor(context, R.color.text_yellow_1);
            text_yellow_2 = ContextCompat.getColor(context, R.color.text_yellow_2);

            sanxingDraw = ContextCompat.getDrawable(context, R.drawable.aji_xiao);
            // setCompoundDrawables draws using the drawable's own bounds, so each icon gets its
            // minimum size here; without bounds it would not appear.
            sanxingDraw.setBounds(0, 0, sanxingDraw.getMinimumWidth(), sanxingDraw.getMinimumHeight());
            erxingDraw = ContextCompat.getDrawable(context, R.drawable.bji_xiao);
            erxingDraw.setBounds(0, 0, erxingDraw.getMinimumWidth(), erxingDraw.getMinimumHeight());
            yixingDraw = ContextCompat.getDrawable(context, R.drawable.cji_xiao);
            yixingDraw.setBounds(0, 0, yixingDraw.getMinimumWidth(), yixingDraw.getMinimumHeight());
            wudengjiDraw = ContextCompat.getDrawable(context, R.drawable.wudengji_xiao);
            wudengjiDraw.setBounds(0, 0, wudengjiDraw.getMinimumWidth(), wudengjiDraw.getMinimumHeight());
        }


        @Override
        public void convert(BaseViewHolder holder, WorkbenchVisitInfo workbenchVisitInfo, int position) {
            TextView titTv = (TextView) holder.getView(R.id.titTv1);
            TextView pointCountTv = (TextView) holder.getView(R.id.pointCountTv);
            TextView dateTv = (TextView) holder.getView(R.id.dateTv);
            TextView percentageTv = (TextView) holder.getView(R.id.percentageTv);
            TextView progTv = (TextView) holder.getView(R.id.progTv);
            ProgressBar pb = (ProgressBar) holder.getView(R.id.pb);


            // Grades are matched exactly against "A", "B" and "C"; null, lowercase or any other
            // value falls to the "--" branch with the no-grade icon.
            if ("A".equals(workbenchVisitInfo.getPointGrade())) {
                //"客户等级[A:三星;B:二星;C:一星]"
                titTv.setText("A级客户");
                titTv.setTextColor(text_red_1);
                titTv.setCompoundDrawables(sanxingDraw, null, null, null);
            } else if ("B".equals(workbenchVisitInfo.getPointGrade())) {
                titTv.setText("B级客户");
                titTv.setTextColor(text_yellow_1);
                titTv.setCompoundDrawables(erxingDraw, null, null, null);
            } else if ("C".equals(workbenchVisitInfo.getPointGrade())) {
                titTv.setText("C级客户");
                titTv.setTextColor(text_yellow_2);
                titTv.setCompoundDrawables(yixingDraw, null, null, null);
            } else {
                titTv.setText("--级客户");
                titTv.setTextColor(text_yellow_2);
                titTv.setCompoundDrawables(wudengjiDraw, null, null, null);
            }
            pointCountTv.setText(workbenchVisitInfo.getPointCount() + "个");
            // Both ends of the cycle are formatted as yyyy/MM/dd by AppUtil and joined with "-",
            // e.g. "周期：2020/01/01-2020/01/31" for a month-long cycle.
            dateTv.setText("周期：" + AppUtil.getUnixTimeToString(workbenchVisitInfo.getStartTime(),
                    "yyyy/MM/dd") + "-" + AppUtil.getUnixTimeToString(workbenchVisitInfo.getEndTime(),
                    "yyyy/MM/dd"));
            percentageTv.setText("完成率：" + workbenchVisitInfo.getPercentage() + "%");
            progTv.setText(workbenchVisitInfo.getPercentage() + "%");

            // Defaults to 0 so that unparsable percentage text still leaves the bar in a defined
            // state.
            double doublePercentage = 0;
            try {
                // Any exception, such as null or non-numeric text, is swallowed, and the bar then
                // shows 0 while the labels still show the raw text.
                doublePercentage = Double.valueOf(workbenchVisitInfo.getPercentage());
            } catch (Exception e) {}
            // The cast truncates toward zero, so "66.7" fills the bar to 66.
            pb.setProgress((int) doublePercentage);
        }
    }
}
