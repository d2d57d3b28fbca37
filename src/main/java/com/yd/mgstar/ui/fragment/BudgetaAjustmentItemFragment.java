/*
 * Shows budget adjustment records for one status as a pull-to-refresh list, with a month selector
 * for statuses other than "1" and "2". The host sets status before the view is created, and
 * myOnViewCreated configures the selector, list and refresh layout and starts the first load.
 * Every refresh runs commonLoadData, which clears the list and sends status, plus the selected
 * month's start and end times when the selector applies, then fills the rows from the result. The
 * month buttons and the date picker change the shared selCal and trigger a refresh. An OK result
 * from the detail screen is passed to the host BudgetaAjustmentListActivity.
 */
package com.yd.mgstar.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.BudgetaAjustmentItem;
import com.yd.mgstar.ui.activity.BudgetaAjustmentInfoActivity;
import com.yd.mgstar.ui.activity.BudgetaAjustmentListActivity;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_budgeta_ajustment_item)
public class BudgetaAjustmentItemFragment  extends BaseFragment {
    @ViewInject(R.id.upMonthIv)
    private ImageView upMonthIv;
    @ViewInject(R.id.selDateTv)
    private TextView selDateTv;
    @ViewInject(R.id.nextMonthIv)
    private ImageView nextMonthIv;
    @ViewInject(R.id.selDateRl)
    private RelativeLayout selDateRl;
    @ViewInject(R.id.srlView)
    private SmartRefreshLayout srlView;
    @ViewInject(R.id.lv)
    private ListView lv;

    private LvAdapter lvAdapter;
    /**
     * The adapter and the click handler share baiList. It is emptied at the start of every load
     * and refilled from the response.
     */
    private ArrayList<BudgetaAjustmentItem> baiList;

    private String status;

    /**
     * Selected month. It is created in onCreate so it exists before the view displays it, and
     * commonLoadData leaves it on the last day of that month.
     */
    private Calendar selCal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selCal = Calendar.getInstance();
    }

    @Override
    public void myOnViewCreated(View view, Bundle savedInstanceState) {
        super.myOnViewCreated(view, savedInstanceState);
        setMytoolEnabled(false);

        // Statuses "1" and "2" are not filtered by month, so the selector is hidden and
        // commonLoadData sends no time range for them.
        if ("1".equals(status)||"2".equals(status)){
            selDateRl.setVisibility(View.GONE);
        }else {
            selDateRl.setVisibility(View.VISIBLE);
            setSelDateText();
        }

        AppUtil.initSmartRefreshLayout(srlView);
        // Load-more is switched off because each refresh fetches the whole list, which leaves the
        // onLoadMore handler with nothing to do.
        srlView.setEnableLoadMore(false);

        baiList = new ArrayList<>();
        lvAdapter = new LvAdapter(baiList);
        lv.setAdapter(lvAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), BudgetaAjustmentInfoActivity.class);
                intent.putExtra("KEY_ID", baiList.get(position).getID());
                // Every row passes its ID with request code 2018, and only status "1" adds the
                // type flag.
                if ("1".equals(status)){
                    intent.putExtra("KEY_TYPE_FLAG", 875);
                }
                animStartActivityForResult(intent, 2018);
            }
        });
        srlView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                commonLoadData();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }
        });
        srlView.autoRefresh();
    }

    /**
     * Triggers onRefresh, and so commonLoadData, along with the refresh animation.
     */
    public void refreshData() {
        srlView.autoRefresh();
    }

    @Event(R.id.selDateTv)
    private void selDateTvOnClick(View v){
        // Opens the picker at selCal. A chosen date replaces selCal, updates the label and reloads
        // the list.
        AppUtil.showCommTimeDialog(
                getActivity(),
                selCal,
                null,
                null,
                new boolean[]{true, true, false, false, false, false},
                false,
                new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        selCal.setTime(date);
                        setSelDateText();
                        srlView.autoRefresh();
                    }
                }
        );
    }
    @Event(R.id.upMonthIv)
    private void upMonthIvOnClick(View v){
        // Calendar.add clamps the day of month. From the last day left by commonLoadData, for
        // example the 31st, stepping back lands on the previous month's last day, so the month
        // still moves by exactly one.
        selCal.add(Calendar.MONTH,-1);
        setSelDateText();
        srlView.autoRefresh();
    }
    @Event(R.id.nextMonthIv)
    private void nextMonthIvOnClick(View v){
        selCal.add(Calendar.MONTH,1);
        setSelDateText();
        srlView.autoRefresh();
    }

    /**
     * Disabling the month controls while a request runs stops selCal from changing under it. Every
     * callback path turns them back on.
     */
    private void setViewEnable(boolean isEnable){
        selDateTv.setEnabled(isEnable);
        upMonthIv.setEnabled(isEnable);
        nextMonthIv.setEnabled(isEnable);
    }

    private void setSelDateText(){
        selDateTv.setText(AppUtil.getTimeToString(selCal.getTimeInMillis(),"yyyy/MM"));
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public void commonLoadData() {
        // Shows the refreshing animation without calling onRefresh again, so a direct call still
        // shows progress.
        srlView.autoRefreshAnimationOnly();
        setViewEnable(false);
        baiList.clear();
        lvAdapter.notifyDataSetChanged();
        RequestParams params = new RequestParams("https://star.example/API_Star/Work_BudgetaAjustmentList.aspx?");
        params.addBodyParameter("token", ((MyApplication) getActivity().getApplication()).user.getToken());
        params.addBodyParameter("status", status);
        // Trace for a selCal on the 15th: setting the day to 1 gives start_time. Adding a month
        // reaches the 1st of the next month, and subtracting a day gives the selected month's last
        // day (the 30th or 31st) for end_time.
        if (!"1".equals(status)&&!"2".equals(status)){
            // range from the first to the last day of the selected month
            selCal.set(Calendar.DATE, 1);
            params.addBodyParameter("start_time",String.valueOf(AppUtil.getUnixTime(AppUtil.weeHours(selCal.getTime(), 0).getTime())));
            selCal.add(Calendar.MONTH, 1);
            selCal.add(Calendar.DATE, -1);
            params.addBodyParameter("end_time",String.valueOf(AppUtil.getUnixTime(AppUtil.weeHours(selCal.getTime(), 1).getTime())));
        }

        x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if ("1".equals(json.optString("success", ""))) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<BudgetaAjustmentItem>>() {
                        }.getType();
                        ArrayList<BudgetaAjustmentItem> beans = gson.fromJson(
                                json.getString("data"), type
                        );
                        // The rows are replaced outright because the list was cleared before the
                        // request.
                        baiList.addAll(beans);
                        lvAdapter.notifyDataSetChanged();
                    } else {
                        toast(json.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // The indicators and month controls are restored whatever the JSON outcome was.
                srlView.finishRefresh();
                srlView.finishLoadMore();
                setViewEnable(true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                srlView.finishRefresh();
                srlView.finishLoadMore();
                setViewEnable(true);
                LogUtil.e("onError", ex);
            }

            @Override
            public void onLoginInvalid() {
                super.onLoginInvalid();
                srlView.finishRefresh();
                srlView.finishLoadMore();
                setViewEnable(true);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result for request 2018 is handed to the host, which must be a
        // BudgetaAjustmentListActivity or the cast throws. This fragment does not reload itself
        // here.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2018:
                    ((BudgetaAjustmentListActivity) getActivity()).refreshFragmentData();
                    break;
            }
        }
    }

    @ResId(R.layout.listview_budgeta_ajustment_item)
    private class LvAdapter extends BaseListViewAdapter<BudgetaAjustmentItem> {
        public LvAdapter(List<BudgetaAjustmentItem> mDatas) {
            super(getActivity(), mDatas);
        }

        @Override
        public void convert(BaseViewHolder holder, BudgetaAjustmentItem budgetaAjustmentItem, int position) {
            View rootView = holder.getView(R.id.rootView);
            TextView applyDateTv = holder.getView(R.id.applyDateTv);
            TextView eventNameTv = holder.getView(R.id.eventNameTv);
            TextView amountTv = holder.getView(R.id.amountTv);
            TextView eventUserTv = holder.getView(R.id.eventUserTv);

            // Even positions get white and odd positions get the colorBackground colour.
            if (holder.mPosition % 2 == 0) {
                rootView.setBackgroundResource(R.color.bg_white);
            } else {
                rootView.setBackgroundResource(R.color.colorBackground);
            }

            applyDateTv.setText("发起时间：");
            // AddTime is treated as a Unix time and shown to the minute.
            applyDateTv.append(AppUtil.getUnixTimeToString(budgetaAjustmentItem.getAddTime(),"yyyy/MM/dd HH:mm"));
            eventNameTv.setText("科目：");
            // The subject line joins the dictionary event name and the flow event name with a
            // dash.
            eventNameTv.append(budgetaAjustmentItem.getDicEventsName());
            eventNameTv.append("-");
            eventNameTv.append(budgetaAjustmentItem.getFlowEventName());
            amountTv.setText("金额：");
            // The amount goes through AppUtil.getMoneyFormated, with a null first argument, before
            // the currency suffix is appended.
            amountTv.append(AppUtil.getMoneyFormated(null,budgetaAjustmentItem.getAmount()));
            amountTv.append("元");
            eventUserTv.setText("事件执行人：");
            eventUserTv.append(budgetaAjustmentItem.getExecutorUser());
        }
    }
}
