/*
 * Lists captains' leave requests awaiting approval, under a headline that shows how many there
 * are. myOnViewCreated builds the adapter over the shared leaveInfos list and starts
 * commonLoadData through a runnable posted to the swipe-refresh layout. Each load empties the
 * list, sends a GET with type 1, parses the data array with Gson and refills the same list, so the
 * adapter and the click handler always index identical data. The host must be a LeaveInfoActivity,
 * whose indicator is switched off when a load starts and on when entries arrive. Tapping a row
 * opens MemberLeaveInfoActivity for that entry with request code 2018.
 */
package com.yd.mgstar.ui.fragment.leave;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.leave.LeaveInfo;
import com.yd.mgstar.ui.activity.leave.LeaveInfoActivity;
import com.yd.mgstar.ui.activity.leave.MemberLeaveInfoActivity;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.ui.fragment.BaseFragment;
import com.yd.mgstar.ui.view.MyListView;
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

@ContentView(R.layout.fragment_captain_leave)
public class CaptainLeaveFragment extends BaseFragment {

    @ViewInject(R.id.topTitleTv)
    private TextView        topTitleTv;
    @ViewInject(R.id.contentLayout)
    private LinearLayout    contentLayout;
    @ViewInject(R.id.lv)
    private MyListView      lv;
    private LvAdapter       lvAdapter;
    private ArrayList<LeaveInfo> leaveInfos;
    private int             colorRed;

    @Override
    public void myOnViewCreated(View view, Bundle savedInstanceState) {
        super.myOnViewCreated(view, savedInstanceState);
        setMytoolEnabled(false);
        setSwipeRefreshEnable(true);
        // colorRed must be set before the first setTopTitleText call, because the count span uses
        // it.
        colorRed = ContextCompat.getColor(getActivity(), R.color.text_red_1);
        // Shows a zero count until the first load replaces it.
        setTopTitleText("0");
        leaveInfos = new ArrayList<>();
        lvAdapter = new LvAdapter(leaveInfos);
        lv.setAdapter(lvAdapter);
        lv.setFocusable(false);
        // Posting runs the first load on a later pass of the UI thread, after this setup has
        // finished and the refresh layout is attached.
        getSrl().post(new Runnable() {
            @Override
            public void run() {
                commonLoadData();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), MemberLeaveInfoActivity.class);
                // position indexes leaveInfos directly, the same list the adapter renders, and the
                // entry travels as a Parcelable extra.
                intent.putExtra("LeaveInfo", (Parcelable) leaveInfos.get(position));
                animStartActivityForResult(intent, 2018);
            }
        });
    }

    private void setTopTitleText(String count) {
        String s = "当前有 " + count + " 名队长请假待审批";
        SpannableStringBuilder ssb = new SpannableStringBuilder(s);
        // The prefix "当前有 " is four characters, so the span runs from index 4 over exactly the
        // count digits; for count "12" it covers indices 4 to 6, making those two digits red and
        // 1.2 times larger.
        ssb.setSpan(new ForegroundColorSpan(colorRed), 4, 4 + count.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(new RelativeSizeSpan(1.2f), 4, 4 + count.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        topTitleTv.setText(ssb);
    }

    /**
     * The cast assumes the host activity is a LeaveInfoActivity and would throw a
     * ClassCastException in any other activity.
     */
    private void showPointIv(boolean isShow) {
        ((LeaveInfoActivity) getActivity()).showPointIv1(isShow);
    }

    @Override
    public void commonLoadData() {
        getSrl().setRefreshing(true);
        showPointIv(false);
        contentLayout.setVisibility(View.GONE);
        // The list is emptied and the content hidden before the request, so stale rows never show
        // during a reload or after a failed one.
        leaveInfos.clear();
        lvAdapter.notifyDataSetChanged();

        RequestParams params = new RequestParams("https://api.example/API_Star/LeaveAuditor_LeaveList1.aspx?");
        params.addBodyParameter("token", ((MyApplication) getActivity().getApplication()).user.getToken());
        params.addBodyParameter("type", "1");

        x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    if ("1".equals(jo.optString("success", ""))) {
                        Gson gson = new Gson();
                        // A TypeToken is needed so Gson builds LeaveInfo elements rather than
                        // generic maps.
                        Type type = new TypeToken<ArrayList<LeaveInfo>>() {}.getType();
                        ArrayList<LeaveInfo> list = gson.fromJson(jo.getString("data"), type);
                        leaveInfos.addAll(list);
                        // The indicator turns on only when at least one request is pending.
                        showPointIv(leaveInfos.size() > 0);
                        setTopTitleText(String.valueOf(leaveInfos.size()));
                        lvAdapter.notifyDataSetChanged();
                        contentLayout.setVisibility(View.VISIBLE);
                    } else {
                        // On a non-success response the content stays hidden and the list stays
                        // empty; only a toast reports it.
                        toast(jo.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Runs after both the success and JSONException paths to stop the refresh spinner.
                getSrl().setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                // The base callback handles the invalid login itself; this override only stops the
                // spinner, since onResultSuccess will not run.
                super.onLoginInvalid();
                getSrl().setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                getSrl().setRefreshing(false);
                LogUtil.e("onError", ex);
            }
        });
    }

    @SuppressWarnings("all")
    @ResId(R.layout.listview_member_leave)
    private class LvAdapter extends BaseListViewAdapter<LeaveInfo> {

        public LvAdapter(List<LeaveInfo> data) {
            super(getActivity(), data);
        }

        @Override
        public void convert(BaseViewHolder holder, LeaveInfo info, int position) {
            LinearLayout rootView = (LinearLayout) holder.getView(R.id.rootView);
            TextView nameTv = (TextView) holder.getView(R.id.nameTv);
            TextView daysTv = (TextView) holder.getView(R.id.daysTv);
            View lineView1 = (View) holder.getView(R.id.lineView1);
            nameTv.setText("队长：");
            nameTv.append(info.getTrueName());
            daysTv.setText("请假天数：");
            daysTv.append(info.getDays());
            daysTv.append("天");
            // Rows alternate backgrounds by position: even rows (0, 2, ...) are transparent and
            // odd rows use colorBackground.
            if (holder.mPosition % 2 == 0) {
                rootView.setBackgroundResource(R.color.transparent);
            } else {
                rootView.setBackgroundResource(R.color.colorBackground);
            }

            // Only the last row hides its divider; with three entries row 2 hides lineView1. Both
            // branches set visibility, so a reused row view never keeps the state of its previous
            // position.
            if (holder.mPosition == leaveInfos.size() - 1) {
                lineView1.setVisibility(View.INVISIBLE);
            } else {
                lineView1.setVisibility(View.VISIBLE);
            }
        }
    }
}
