/*
 * Lists the records fetched with type 3 from the same leave list service. Each row shows a name, a
 * day count and a date range, plus a button that, after a confirmation dialog, posts a status
 * update for that record. myOnViewCreated sets up the list and posts commonLoadData, which clears
 * and refills the shared leaveInfos list and updates the header count and the host activity's
 * third indicator. submitData removes the record from that list on success and recomputes the
 * header and indicator. The list request's Cancelable is kept so that onDestroy can cancel it.
 */
package com.yd.mgstar.ui.fragment.leave;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.leave.LeaveInfo;
import com.yd.mgstar.ui.activity.leave.LeaveInfoActivity;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.ui.fragment.BaseFragment;
import com.yd.mgstar.ui.view.MyListView;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 队长销假
 */
@ContentView(R.layout.fragment_member_leabe_off)
public class MemberLeabeOffFragment extends BaseFragment {
    @ViewInject(R.id.topTitleTv)
    private TextView topTitleTv;

    @ViewInject(R.id.contentLayout)
    private LinearLayout contentLayout;

    @ViewInject(R.id.lv)
    private MyListView lv;

    /**
     * Shared with LvAdapter and edited in place by both commonLoadData and submitData.
     */
    private ArrayList<LeaveInfo> leaveInfos;
    private LvAdapter lvAdapter;
    /**
     * Holds only the list request from commonLoadData; each new load overwrites it, and submitData
     * keeps its request in a local variable instead.
     */
    private Callback.Cancelable cancelable;

    private int colorRed;

    @Override
    public void myOnViewCreated(View contentView, Bundle savedInstanceState) {
        super.myOnViewCreated(contentView, savedInstanceState);

        setMytoolEnabled(false);
        setSwipeRefreshEnable(true);

        // Resolved before the first setTopTitleText call, which colours the count with it.
        colorRed = ContextCompat.getColor(getActivity(), R.color.text_red_1);

        setTopTitleText("0");

        leaveInfos = new ArrayList<>();
        lvAdapter = new LvAdapter(leaveInfos);
        lv.setAdapter(lvAdapter);
        lv.setFocusable(false);

        // Posted to the refresh layout's queue so the first load runs after the view is attached
        // rather than during creation.
        getSrl().post(new Runnable() {
            @Override
            public void run() {
                commonLoadData();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null until commonLoadData first runs, hence the check; only the latest list request is
        // cancelled.
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    /**
     * Same highlighting as the team leave header: the prefix is four characters, so a count of "3"
     * gets both spans from index 4 to 5.
     */
    private void setTopTitleText(String num) {
        String s = "当前有 " + num + " 名队长在休假";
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
     * The cast fails under any host other than LeaveInfoActivity; this fragment drives its third
     * indicator.
     */
    private void showPointIv(boolean isShow) {
        ((LeaveInfoActivity) getActivity()).showPointIv3(isShow);
    }

    @Override
    public void commonLoadData() {
        // Clears the list and hides the content before requesting, so nothing stale shows if the
        // load fails.
        getSrl().setRefreshing(true);
        showPointIv(false);
        contentLayout.setVisibility(View.GONE);
        leaveInfos.clear();
        lvAdapter.notifyDataSetChanged();

        RequestParams params = new RequestParams("https://app.example/API_Star/LeaveAuditor_LeaveList1.aspx?");
        params.addBodyParameter("token", ((MyApplication) getActivity().getApplication()).user.getToken());
        params.addBodyParameter("type", "3");
        cancelable = x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Only success "1" refills; a missing data field throws JSONException and ends
                    // in the catch, leaving the list empty and the content hidden.
                    if ("1".equals(object.optString("success", ""))) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<ArrayList<LeaveInfo>>() {
                        }.getType();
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

                // Runs after success and parse failure alike, so the spinner stops on either path.
                getSrl().setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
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

    @ResId(R.layout.listview_member_leave_off)
    private class LvAdapter extends BaseListViewAdapter<LeaveInfo> {

        public LvAdapter(List<LeaveInfo> datas) {
            super(getActivity(), datas);
        }

        @Override
        public void convert(BaseViewHolder helper, LeaveInfo item, int position) {
            TextView nameTv = (TextView) helper.getView(R.id.nameTv);
            TextView timeTv = (TextView) helper.getView(R.id.timeTv);
            TextView dateTv = (TextView) helper.getView(R.id.dateTv);
            TextView leaveOffTv = (TextView) helper.getView(R.id.leaveOffTv);

            nameTv.setText(item.getTrueName());
            timeTv.setText(item.getDays());
            timeTv.append("天");

            // Both ends of the range use the same year/month/day pattern, joined by a separator.
            dateTv.setText(AppUtil.getUnixTimeToString(item.getStartTime(), "yyyy/MM/dd"));
            dateTv.append(" 至 ");
            dateTv.append(AppUtil.getUnixTimeToString(item.getEndTime(), "yyyy/MM/dd"));

            // A new listener is set each time the row is bound, so a reused row view acts on the
            // record it currently shows, captured from this call.
            leaveOffTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is sent until the dialog invokes the passed listener, which calls
                    // submitData.
                    AppUtil.showUserDialog(getActivity(), "提示", "确认为队长 " + item.getTrueName() + " 销假吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitData(item);
                        }
                    });
                }
            });
        }
    }

    /**
     * Posts a status change for one record by its ID with an empty memo, and shows a progress
     * dialog until the response or error arrives.
     */
    private void submitData(LeaveInfo info) {
        RequestParams params = new RequestParams("https://app.example/API_Star/LeaveAuditor_AuditorStatus.aspx?");
        params.addBodyParameter("token", ((MyApplication) getActivity().getApplication()).user.getToken());
        params.addBodyParameter("id", info.getID());
        params.addBodyParameter("status", "9");
        params.addBodyParameter("auditor_memo", "");

        // This local variable is separate from the field read in onDestroy; it is passed to the
        // progress dialog opened below.
        Callback.Cancelable cancelable = x.http().post(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if ("1".equals(object.optString("success", ""))) {
                        toast("提交成功！");

                        // Removes the confirmed record by equals from the in-memory list instead
                        // of reloading, then redraws and recomputes the header and indicator from
                        // the new size; removing the last record hides the indicator and shows 0.
                        leaveInfos.remove(info);
                        lvAdapter.notifyDataSetChanged();
                        showPointIv(leaveInfos.size() > 0);
                        setTopTitleText(String.valueOf(leaveInfos.size()));
                    } else {
                        toast(object.optString("msg", "数据提交失败，请重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据提交失败，请重试！");
                }
                // Closes the progress dialog on both the success and parse-failure paths.
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据提交失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        });
        // Opened after the request is started because it needs the returned Cancelable.
        showProgressDialog("正在提交数据...", null, cancelable);
    }
}
