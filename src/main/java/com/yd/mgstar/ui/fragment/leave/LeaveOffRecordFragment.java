/*
 * Shows one month of leave-return records for the selected month, filtered by an optional name
 * search, in a pull-to-refresh list. Every path that changes the query (search button,
 * previous/next month arrows, month picker) updates the shared calendar and calls
 * srl.autoRefresh(), whose refresh listener runs commonLoadData. commonLoadData cancels any
 * request still in flight, empties the list, then fills it from the server's "data" array and ends
 * the refresh in every callback. Tapping a row passes that LeaveInfo to LeaveRecordInfoActivity.
 */
package com.yd.mgstar.ui.fragment.leave;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.leave.LeaveInfo;
import com.yd.mgstar.ui.activity.LeaveRecordInfoActivity;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.ui.fragment.BaseFragment;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 销假记录
 */
@ContentView(R.layout.fragment_leave_off_record)
public class LeaveOffRecordFragment extends BaseFragment {
    @ViewInject(R.id.srl)
    private SmartRefreshLayout srl;
    @ViewInject(R.id.lv)
    private ListView lv;
    @ViewInject(R.id.monthTv)
    private TextView monthTv;
    @ViewInject(R.id.searchEt)
    private EditText searchEt;

    /**
     * Holds the selected month and lives as long as the fragment instance, not its view; only YEAR
     * and MONTH are read when building the request.
     */
    private Calendar calendar;
    /**
     * Backing list owned by lvAdapter; it is cleared and refilled in place, so the adapter keeps
     * the same reference and only needs notifyDataSetChanged.
     */
    private ArrayList<LeaveInfo> leaveInfos;
    private LvAdapter lvAdapter;
    /**
     * Handle of the latest request, kept so the next load can cancel it.
     */
    private Callback.Cancelable cancelable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVisibilityBaseView(false);
        // Starts at the current month, so the first load asks for this month's records.
        calendar = Calendar.getInstance();
    }

    @Override
    public void myOnViewCreated(View view, Bundle savedInstanceState) {
        super.myOnViewCreated(view, savedInstanceState);

        setMonthText();
        AppUtil.initSmartRefreshLayout(srl);
        // Load-more is off because each load asks for page 1 with limit 1000, fetching the whole
        // month at once.
        srl.setEnableLoadMore(false);
        srl.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                commonLoadData();
            }

        });

        // The list and adapter are created before autoRefresh below, because commonLoadData clears
        // leaveInfos and notifies lvAdapter and would hit null fields otherwise.
        leaveInfos = new ArrayList<>();
        lvAdapter = new LvAdapter(leaveInfos);
        lv.setAdapter(lvAdapter);

        srl.autoRefresh();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), LeaveRecordInfoActivity.class);
                // The ListView has no header here, so position indexes leaveInfos directly.
                intent.putExtra("LeaveInfo", (Parcelable) leaveInfos.get(position));
                animStartActivityForResult(intent, 2018);
            }

        });
    }

    private void setMonthText() {
        monthTv.setText(AppUtil.getTimeToString(calendar.getTimeInMillis(), "yyyy/MM"));
    }

    @Event(R.id.searchIv)
    private void searchIvOnClick(View v) {
        srl.autoRefresh();
    }

    @Event(R.id.upMonthIv)
    private void upMonthIvOnClick(View v) {
        // Calendar.add rolls the year over, e.g. January 2024 minus one month gives 2023/12.
        calendar.add(Calendar.MONTH, -1);
        setMonthText();
        srl.autoRefresh();
    }

    @Event(R.id.nextMonthIv)
    private void nextMonthIvOnClick(View v) {
        calendar.add(Calendar.MONTH, 1);
        setMonthText();
        srl.autoRefresh();
    }

    @Event(R.id.monthTv)
    private void monthTvOnClick(View v) {
        // The boolean array switches on only the year and month columns of the picker, matching
        // the month-only query.
        AppUtil.showCommTimeDialog(
                getActivity(),
                calendar,
                null,
                null,
                new boolean[]{true, true, false, false, false, false},
                false,
                new OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date, View v) {
                        calendar.setTime(date);
                        setMonthText();
                        srl.autoRefresh();
                    }

                }
        );
    }

    @Override
    public void commonLoadData() {
        // Cancelling first keeps a slower response for the previously selected month from
        // appending its rows to the list being built for the new one.
        if (cancelable != null) {
            cancelable.cancel();
        }

        // The list is emptied before the request, so on failure the screen shows no rows rather
        // than the previous month's data.
        leaveInfos.clear();
        lvAdapter.notifyDataSetChanged();

        RequestParams params = new RequestParams("https://leave-service.example/API_Portal/LeaveAuditor_LeaveHistoryList.aspx?");
        params.addBodyParameter("token", ((MyApplication) getActivity().getApplication()).user.getToken());
        params.addBodyParameter("status_list", "");
        String name = searchEt.getText().toString().trim();
        params.addBodyParameter("true_name_like", !TextUtils.isEmpty(name) ? name : "");
        // Sent as "2"; LeaveRecordFragment sends "1" to the same endpoint with a status filter,
        // while this one leaves status_list empty.
        params.addBodyParameter("type", "2");
        params.addBodyParameter("year", String.valueOf(calendar.get(Calendar.YEAR)));
        // Calendar.MONTH is zero-based, so March (2) is sent as "3".
        params.addBodyParameter("month", String.valueOf(calendar.get(Calendar.MONTH) + 1));
        params.addBodyParameter("page", "1");
        params.addBodyParameter("limit", "1000");
        cancelable = x.http().get(params, new StringCallback(this) {

            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a "success" value of exactly "1" is treated as success; otherwise the
                    // server's "msg" is shown, or a default message if it has none.
                    if ("1".equals(jsonObject.optString("success", ""))) {
                        Type type = new TypeToken<ArrayList<LeaveInfo>>() {
                        }.getType();
                        // getString throws JSONException when "data" is absent, which lands in the
                        // catch below and shows the generic failure toast.
                        ArrayList<LeaveInfo> data = new Gson().fromJson(jsonObject.getString("data"), type);
                        leaveInfos.addAll(data);
                        lvAdapter.notifyDataSetChanged();
                    } else {
                        toast(jsonObject.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }

                // Reached after the success branch, the server-error branch and the catch alike,
                // so the refresh indicator stops for every outcome of a parsed or unparsed
                // response.
                srl.finishRefresh();
            }

            @Override
            public void onLoginInvalid() {
                super.onLoginInvalid();
                // A rejected login must also stop the spinner; the superclass handling runs first.
                srl.finishRefresh();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                srl.finishRefresh();
                LogUtil.e("onError", ex);
            }

        });
    }

    @ResId(R.layout.listview_leave_off_record)
    private class LvAdapter extends BaseListViewAdapter<LeaveInfo> {

        public LvAdapter(List<LeaveInfo> beans) {
            super(LeaveOffRecordFragment.this.getActivity(), beans);
        }

        @Override
        public void convert(BaseViewHolder holder, LeaveInfo bean, int position) {
            TextView typeTv = (TextView) holder.getView(R.id.typeTv);
            TextView dateTv = (TextView) holder.getView(R.id.dateTv);
            TextView daysTv = (TextView) holder.getView(R.id.daysTv);
            TextView backTimeTv = (TextView) holder.getView(R.id.backTimeTv);
            TextView actualDaysTv = (TextView) holder.getView(R.id.actualDaysTv);

            // Every row uses the same prefix here, whatever post the record holds;
            // LeaveRecordFragment chooses it from getLeavePost.
            typeTv.setText("队长：");
            typeTv.append(bean.getTrueName());

            // Start and end dates are both formatted as yyyy/MM/dd and joined, e.g.
            // "2024/03/01至2024/03/05".
            dateTv.setText(AppUtil.getUnixTimeToString(bean.getStartTime(), "yyyy/MM/dd"));
            dateTv.append("至");
            dateTv.append(AppUtil.getUnixTimeToString(bean.getEndTime(), "yyyy/MM/dd"));

            daysTv.setText("请假：");
            daysTv.append(bean.getDays());
            daysTv.append("天");

            actualDaysTv.setText("实际请假天数：");
            actualDaysTv.append(bean.getActualDays());
            actualDaysTv.append("天");

            // The return date uses the same yyyy/MM/dd format as the leave range above.
            backTimeTv.setText("销假日期：");
            backTimeTv.append(AppUtil.getUnixTimeToString(bean.getBackTime(), "yyyy/MM/dd"));
        }

    }

}
