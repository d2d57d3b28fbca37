/*
 * Shows one month of leave requests in a pull-to-refresh list, filtered by an optional name search
 * and by a set of status codes that the host can supply through refreshData. Month changes, search
 * and refreshData all store their input in fields (calendar, classConditions) and then call
 * srl.autoRefresh(), whose listener runs commonLoadData to rebuild the request from those fields.
 * commonLoadData cancels any earlier request, empties the list, and refills it from the server's
 * "data" array, ending the refresh in every callback. The adapter labels each row by post and
 * colours a status label by status code, and tapping a row opens LeaveRecordInfoActivity with that
 * record.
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

import androidx.core.content.ContextCompat;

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
 * 请假记录
 */
@ContentView(R.layout.fragment_leave_record)
public class LeaveRecordFragment extends BaseFragment {
    @ViewInject(R.id.srl)
    private SmartRefreshLayout srl;
    @ViewInject(R.id.lv)
    private ListView lv;
    @ViewInject(R.id.monthTv)
    private TextView monthTv;
    @ViewInject(R.id.searchEt)
    private EditText searchEt;

    /**
     * Selected month; created in onCreate so it survives view recreation while the fragment
     * instance lives, and only YEAR and MONTH are sent.
     */
    private Calendar calendar;
    private ArrayList<LeaveInfo> leaveInfos;
    private LvAdapter lvAdapter;
    /**
     * Status codes chosen by the host; null until refreshData is first called, and both null and
     * an empty list fall back to the default code set in commonLoadData.
     */
    private ArrayList<String> classConditions;
    /**
     * Latest request handle, kept so a new load can cancel it before starting.
     */
    private Callback.Cancelable cancelable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVisibilityBaseView(false);
        calendar = Calendar.getInstance();
    }

    @Override
    public void myOnViewCreated(View view, Bundle savedInstanceState) {
        super.myOnViewCreated(view, savedInstanceState);

        setMonthText();
        AppUtil.initSmartRefreshLayout(srl);
        // Paging is off because one request with page 1 and limit 1000 fetches the whole month.
        srl.setEnableLoadMore(false);
        srl.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                commonLoadData();
            }

        });

        // Must exist before autoRefresh, since commonLoadData clears leaveInfos and notifies
        // lvAdapter.
        leaveInfos = new ArrayList<>();
        lvAdapter = new LvAdapter(leaveInfos);
        lv.setAdapter(lvAdapter);

        srl.autoRefresh();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), LeaveRecordInfoActivity.class);
                // With no list header, position maps directly onto leaveInfos.
                intent.putExtra("LeaveInfo", (Parcelable) leaveInfos.get(position));
                animStartActivityForResult(intent, 2018);
            }

        });
    }

    private void setMonthText() {
        monthTv.setText(AppUtil.getTimeToString(calendar.getTimeInMillis(), "yyyy/MM"));
    }

    /**
     * Stores the filter rather than using it immediately; the stored value is read when the
     * triggered refresh builds its request, and the last one given stays in effect for later month
     * changes and searches.
     */
    public void refreshData(ArrayList<String> classConditions) {
        this.classConditions = classConditions;
        srl.autoRefresh();
    }

    @Event(R.id.searchIv)
    private void searchIvOnClick(View v) {
        srl.autoRefresh();
    }

    @Event(R.id.upMonthIv)
    private void upMonthIvOnClick(View v) {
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
        // The boolean array enables only the year and month columns of the picker.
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
        // Cancelling the earlier request keeps its late response from adding rows for an old month
        // or filter to the fresh list.
        if (cancelable != null) {
            cancelable.cancel();
        }

        leaveInfos.clear();
        lvAdapter.notifyDataSetChanged();

        RequestParams params = new RequestParams("https://leave-service.example/API_Portal/LeaveAuditor_LeaveHistoryList.aspx?");
        params.addBodyParameter("token", ((MyApplication) getActivity().getApplication()).user.getToken());
        // Codes are sent pipe-delimited with a leading and trailing pipe, e.g. ["2","9"] becomes
        // "|2|9|"; null or an empty list both send "|1|2|3|9|10|", the codes handled in the
        // adapter's status switch.
        if (classConditions != null) {
            StringBuilder stringBuilder = new StringBuilder();
            if (classConditions.size() > 0) {
                stringBuilder.append("|");
                for (String condition : classConditions) {
                    stringBuilder.append(condition);
                    stringBuilder.append("|");
                }
            } else {
                stringBuilder.append("|1|2|3|9|10|");
            }
            params.addBodyParameter("status_list", stringBuilder.toString());
        } else {
            params.addBodyParameter("status_list", "|1|2|3|9|10|");
        }
        String name = searchEt.getText().toString().trim();
        params.addBodyParameter("true_name_like", TextUtils.isEmpty(name) ? "" : name);
        // Sent as "1"; LeaveOffRecordFragment sends "2" to the same endpoint.
        params.addBodyParameter("type", "1");
        params.addBodyParameter("year", String.valueOf(calendar.get(Calendar.YEAR)));
        // Calendar.MONTH counts from 0, so the +1 turns December (11) into "12".
        params.addBodyParameter("month", String.valueOf(calendar.get(Calendar.MONTH) + 1));
        params.addBodyParameter("page", "1");
        params.addBodyParameter("limit", "1000");
        cancelable = x.http().get(params, new StringCallback(this) {

            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Success requires the string "1"; any other value shows the server's "msg" or
                    // a default text.
                    if ("1".equals(jsonObject.optString("success", ""))) {
                        Type type = new TypeToken<ArrayList<LeaveInfo>>() {
                        }.getType();
                        // A missing "data" key makes getString throw JSONException, handled by the
                        // catch with the generic failure toast.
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

                // Placed after the try/catch so the spinner stops whether the response parsed,
                // reported failure or failed to parse.
                srl.finishRefresh();
            }

            @Override
            public void onLoginInvalid() {
                super.onLoginInvalid();
                // The session-expiry path also stops the spinner after the superclass handling.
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

    @ResId(R.layout.listview_leave_record)
    private class LvAdapter extends BaseListViewAdapter<LeaveInfo> {
        /**
         * Status colours are resolved once here rather than on every row bind.
         */
        private int color1, color2, color3, color4, color5;

        public LvAdapter(List<LeaveInfo> beans) {
            super(LeaveRecordFragment.this.getActivity(), beans);
            color1 = ContextCompat.getColor(LeaveRecordFragment.this.getActivity(), R.color.text_yellow_4);
            color2 = ContextCompat.getColor(LeaveRecordFragment.this.getActivity(), R.color.text_green_2);
            color3 = ContextCompat.getColor(LeaveRecordFragment.this.getActivity(), R.color.text_red_2);
            color4 = ContextCompat.getColor(LeaveRecordFragment.this.getActivity(), R.color.text_gray_1);
            color5 = ContextCompat.getColor(LeaveRecordFragment.this.getActivity(), R.color.text_blue_1);
        }

        @Override
        public void convert(BaseViewHolder holder, LeaveInfo bean, int position) {
            TextView typeTv = (TextView) holder.getView(R.id.typeTv);
            TextView dateTv = (TextView) holder.getView(R.id.dateTv);
            TextView daysTv = (TextView) holder.getView(R.id.daysTv);
            TextView statusTv = (TextView) holder.getView(R.id.statusTv);

            // Only the exact string "1" selects the first label; every other value, including
            // null, gets the second.
            if ("1".equals(bean.getLeavePost())) {
                typeTv.setText("队长：");
            } else {
                typeTv.setText("队员：");
            }
            typeTv.append(bean.getTrueName());

            dateTv.setText(AppUtil.getUnixTimeToString(bean.getStartTime(), "yyyy/MM/dd"));
            dateTv.append("至");
            dateTv.append(AppUtil.getUnixTimeToString(bean.getEndTime(), "yyyy/MM/dd"));

            daysTv.setText("请假：");
            daysTv.append(bean.getDays());
            // Requested and actual days share one line, e.g. "请假：3天   实际休假：2天".
            daysTv.append("天   实际休假：");
            daysTv.append(bean.getActualDays());
            daysTv.append("天");

            String status = bean.getStatus();
            // Codes 2, 3, 10 and 9 each get their own text and colour; "1" and any other value
            // fall to the default pending label in color1.
            switch (status) {
                case "2":
                    statusTv.setTextColor(color2);
                    statusTv.setText("审核通过");
                    break;
                case "3":
                    statusTv.setTextColor(color3);
                    statusTv.setText("被驳回");
                    break;
                case "10":
                    statusTv.setTextColor(color4);
                    statusTv.setText("过期无效");
                    break;
                case "9":
                    statusTv.setTextColor(color5);
                    statusTv.setText("已归队");
                    break;
                default:
                    statusTv.setTextColor(color1);
                    statusTv.setText("待审核");
                    break;
            }
        }

    }

}
