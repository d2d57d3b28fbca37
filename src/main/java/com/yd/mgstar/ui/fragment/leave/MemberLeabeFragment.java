/*
 * Lists the leave records fetched with type 2 from the leave list service, under a header whose
 * count is drawn in red at 1.2 times size. myOnViewCreated builds the list and adapter, then posts
 * commonLoadData. commonLoadData clears the shared leaveInfos list, requests the data, refills the
 * list and updates the header and the host activity's indicator. LvAdapter renders rows from that
 * same list, and tapping a row opens MemberLeaveInfoActivity for a result, carrying the tapped
 * record.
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

/**
 * 团队请假
 *
 */
@ContentView(R.layout.fragment_member_leabe)
public class MemberLeabeFragment extends BaseFragment {
    @ViewInject(R.id.topTitleTv)
    private TextView topTitleTv;

    @ViewInject(R.id.contentLayout)
    private LinearLayout contentLayout;

    @ViewInject(R.id.lv)
    private MyListView lv;

    /**
     * Shared with LvAdapter, whose convert also reads its size; commonLoadData clears and refills
     * this one instance instead of replacing it.
     */
    private ArrayList<LeaveInfo> leaveInfos;
    private LvAdapter lvAdapter;

    private int colorRed;

    @Override
    public void myOnViewCreated(View contentView, Bundle savedInstanceState) {
        super.myOnViewCreated(contentView, savedInstanceState);

        setMytoolEnabled(false);

        setSwipeRefreshEnable(true);

        // Resolved before the first setTopTitleText call below, since that method colours the
        // count span with it.
        colorRed = ContextCompat.getColor(getActivity(), R.color.text_red_1);

        setTopTitleText("0");

        leaveInfos = new ArrayList<>();
        lvAdapter = new LvAdapter(leaveInfos);
        lv.setAdapter(lvAdapter);
        lv.setFocusable(false);

        // Deferred through the refresh layout's message queue so the first load, which turns the
        // refresh spinner on, runs after the view is attached rather than during creation.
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
                // The cast requires LeaveInfo to be Parcelable, and position indexes leaveInfos
                // directly, so the list must match what the adapter shows.
                intent.putExtra("LeaveInfo", (Parcelable) leaveInfos.get(position));
                animStartActivityForResult(intent, 2018);
            }
        });
    }

    /**
     * The prefix before the number is four characters, so start is 4 and end is 4 plus the count's
     * length; for "12" both spans cover indices 4 to 6.
     */
    private void setTopTitleText(String num) {
        String s = "当前有 " + num + " 名队员请假待审批";
        SpannableStringBuilder builder = new SpannableStringBuilder(s);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(colorRed);
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.2f);
        int start = 4;
        int end = num.length() + start;
        builder.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(relativeSizeSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        topTitleTv.setText(builder);
    }

    /**
     * The cast fails under any host other than LeaveInfoActivity; this fragment drives that
     * activity's second indicator.
     */
    private void showPointIv(boolean isShow) {
        ((LeaveInfoActivity) getActivity()).showPointIv2(isShow);
    }

    @Override
    public void commonLoadData() {
        // Resets the screen before the request: spinner on, indicator off, content hidden and the
        // list emptied and redrawn, so no stale rows show while loading or after a failure.
        getSrl().setRefreshing(true);
        showPointIv(false);
        contentLayout.setVisibility(View.GONE);
        leaveInfos.clear();
        lvAdapter.notifyDataSetChanged();

        RequestParams params = new RequestParams("https://app.example/API_Star/LeaveAuditor_LeaveList1.aspx?");
        params.addBodyParameter("token", ((MyApplication) getActivity().getApplication()).user.getToken());
        // The type value is the only request parameter that differs from the leave-off fragment's
        // list request, which sends 3.
        params.addBodyParameter("type", "2");
        x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Only a success value of exactly "1" fills the list; anything else, including
                    // a missing field, shows the server message or a default error, and the
                    // content stays hidden.
                    if ("1".equals(object.optString("success", ""))) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<ArrayList<LeaveInfo>>() {
                        }.getType();
                        // getString throws JSONException when data is absent, which lands in the
                        // catch below with the list still empty.
                        ArrayList<LeaveInfo> infoArrayList = gson.fromJson(object.getString("data"), listType);

                        leaveInfos.addAll(infoArrayList);

                        showPointIv(leaveInfos.size() > 0);
                        setTopTitleText(String.valueOf(leaveInfos.size()));
                        lvAdapter.notifyDataSetChanged();

                        contentLayout.setVisibility(View.VISIBLE);
                    } else {
                        toast(object.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }

                // Reached after both the success and parse-failure paths, so the spinner stops
                // either way.
                getSrl().setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                super.onLoginInvalid();
                // Keeps the base handling and additionally stops the spinner started in
                // commonLoadData.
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

    @ResId(R.layout.listview_member_leave)
    private class LvAdapter extends BaseListViewAdapter<LeaveInfo> {

        public LvAdapter(List<LeaveInfo> datas) {
            super(getActivity(), datas);
        }

        @Override
        public void convert(BaseViewHolder helper, LeaveInfo item, int position) {
            LinearLayout rootView = (LinearLayout) helper.getView(R.id.rootView);
            TextView nameTv = (TextView) helper.getView(R.id.nameTv);
            TextView daysTv = (TextView) helper.getView(R.id.daysTv);
            View lineView1 = (View) helper.getView(R.id.lineView1);

            nameTv.setText("队员：");
            nameTv.append(item.getTrueName());

            daysTv.setText("请假天数：");
            daysTv.append(item.getDays());
            daysTv.append("天");

            // Alternates row backgrounds by position: with three rows, rows 0 and 2 are
            // transparent and row 1 gets the background colour.
            if (helper.mPosition % 2 == 0) {
                rootView.setBackgroundResource(R.color.transparent);
            } else {
                rootView.setBackgroundResource(R.color.colorBackground);
            }

            // Hides the divider under the last row only; with three rows, row 2 hides it. Both
            // branches set visibility so a row view bound again never keeps the state from an
            // earlier position.
            if (helper.mPosition == leaveInfos.size() - 1) {
                lineView1.setVisibility(View.INVISIBLE);
            } else {
                lineView1.setVisibility(View.VISIBLE);
            }
        }
    }

}
