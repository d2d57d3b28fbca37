/*
 * Shows one status's list of payment records for a cashier, loaded from the server into a
 * pull-to-refresh ListView. The host sets a status through setStatus before the view is built.
 * That status decides whether the month bar is shown, whether the request carries a month's start
 * and end time, how each row's date label reads, and what each detail screen receives. Each pull
 * and each month change reaches commonLoadData through autoRefresh. commonLoadData clears the
 * list, disables the month controls, fetches the records and re-enables the controls in every
 * callback. Tapping a row opens a detail activity chosen by its group, and an OK result asks the
 * host CashierPaymentActivity to refresh.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.CashierPaymentInfo;
import com.yd.mgstar.ui.activity.CashierCityInsideTrafficActivity;
import com.yd.mgstar.ui.activity.CashierPaymentActivity;
import com.yd.mgstar.ui.activity.CashierPaymentInfoActivity;
import com.yd.mgstar.ui.activity.CashierPaymentLoanActivity;
import com.yd.mgstar.ui.activity.CommonEventReimInfoActivity;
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

/**
 * 付款
 *
 */
@ContentView(R.layout.fragment_cashier_payment_list)
public class CashierPaymentListFragment extends BaseFragment{

    @ViewInject(R.id.srlView)
    private SmartRefreshLayout srlView;
    @ViewInject(R.id.lv)
    private ListView lv;
    @ViewInject(R.id.selDateRl)
    private RelativeLayout selDateRl;
    @ViewInject(R.id.upMonthIv)
    private ImageView upMonthIv;
    @ViewInject(R.id.selDateTv)
    private TextView selDateTv;
    @ViewInject(R.id.nextMonthIv)
    private ImageView nextMonthIv;


    /**
     * Status code sent to the server; it must be set through setStatus before myOnViewCreated
     * reads it.
     */
    private String status;
    //当前选中时间
    private Calendar selCal;

    private LvAdapter lvAdapter;

    private ArrayList<CashierPaymentInfo> cashierPaymentInfos;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts at the current time. commonLoadData later moves it to the last day of the month
        // it queries, so later month steps start from that day.
        selCal = Calendar.getInstance();
    }

    @Override
    public void myOnViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.myOnViewCreated(view, savedInstanceState);

        setMytoolEnabled(false);

        // Status "3" hides the month bar, and commonLoadData sends no time range for that status
        // either.
        if("3".equals(status)){
            selDateRl.setVisibility(View.GONE);
        }else{
            selDateRl.setVisibility(View.VISIBLE);
            setSelDateText();
        }

        AppUtil.initSmartRefreshLayout(srlView);

        // Only pull-to-refresh is used; the request carries no page number, so onLoadMore is left
        // empty.
        srlView.setEnableLoadMore(false);

        cashierPaymentInfos = new ArrayList<>();

        lvAdapter = new LvAdapter(cashierPaymentInfos);

        lv.setAdapter(lvAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows route by group code. Groups "2", "4" and "5" each open their own detail
                // activity with the whole record, "31" opens the event screen by ID, and any other
                // group does nothing on tap. All of them use request code 2018, which
                // onActivityResult checks.
                if("2".equals(cashierPaymentInfos.get(position).getGroup())){
                    Intent intent = new Intent(getActivity(), CashierPaymentInfoActivity.class);
                    intent.putExtra("CashierPaymentInfo",cashierPaymentInfos.get(position));
                    intent.putExtra("status",status);
                    animStartActivityForResult(intent,2018);
                }else if("4".equals(cashierPaymentInfos.get(position).getGroup())){
                    Intent intent = new Intent(getActivity(), CashierPaymentLoanActivity.class);
                    intent.putExtra("CashierPaymentInfo",cashierPaymentInfos.get(position));
                    intent.putExtra("status",status);
                    animStartActivityForResult(intent,2018);
                }else if("5".equals(cashierPaymentInfos.get(position).getGroup())){
                    //市内交通
                    Intent intent = new Intent(getActivity(), CashierCityInsideTrafficActivity.class);
                    intent.putExtra("CashierPaymentInfo",cashierPaymentInfos.get(position));
                    intent.putExtra("status",status);
                    animStartActivityForResult(intent,2018);
                }else if("31".equals(cashierPaymentInfos.get(position).getGroup())){
                    //报销单
                    Intent intent = new Intent(getActivity(), CommonEventReimInfoActivity.class);
                    // The extra flag is added only for status "3"; other statuses open the event
                    // screen without it.
                    if("3".equals(status)){
                        intent.putExtra("KEY_TYPE_FLAG", 877);
                    }
                    intent.putExtra("KEY_EVENT_ID",cashierPaymentInfos.get(position).getID());
                    intent.putExtra("KEY_GROUP",cashierPaymentInfos.get(position).getGroup());
                    intent.putExtra("KEY_EVENT_NAME",cashierPaymentInfos.get(position).getType());
                    animStartActivityForResult(intent,2018);
                }

            }
        });

        srlView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                commonLoadData();
            }
        });
        // Fires onRefresh, so the first load happens here, after the list and adapter exist.
        srlView.autoRefresh();
    }

    public void refreshData() {
        srlView.autoRefresh();
    }

    @Event(R.id.selDateTv)
    private void selDateTvOnClick(View v){
        // The flag array turns on only the first two of six picker fields, so a year and a month
        // are chosen; the picked date replaces selCal and triggers a reload.
        AppUtil.showCommTimeDialog(getActivity(), selCal, null, null, new boolean[]{true, true, false, false, false, false}, false, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                selCal.setTime(date);
                setSelDateText();
                srlView.autoRefresh();
            }
        });
    }

    @Event(R.id.upMonthIv)
    private void upMonthIvOnClick(View v){
        // Calendar.add rolls the year, so stepping back from the first month lands in the last
        // month of the previous year.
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
     * Blocks month changes while a load runs: commonLoadData turns these off and each callback
     * turns them back on.
     */
    private void setViewEnable(boolean enable){
        selDateTv.setEnabled(enable);
        upMonthIv.setEnabled(enable);
        nextMonthIv.setEnabled(enable);
    }

    private void setSelDateText(){
        selDateTv.setText(AppUtil.getTimeToString(selCal.getTimeInMillis(),"yyyy/MM"));
    }



    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public void commonLoadData() {
        // Shows the refresh spinner without firing onRefresh again, so loads that do not come
        // through onRefresh still show progress.
        srlView.autoRefreshAnimationOnly();

        setViewEnable(false);
        // Old rows are dropped before the request, so after a failure the list stays empty instead
        // of showing the previous month.
        cashierPaymentInfos.clear();
        lvAdapter.notifyDataSetChanged();




        RequestParams params = new RequestParams("https://app.example/API/Work_PaymentList.aspx?");

        params.addBodyParameter("token",((MyApplication)getActivity().getApplication()).user.getToken());
        params.addBodyParameter("status",status);

        // Only statuses "5" and "20" send a time range. For a 30-day month, selCal goes to day 1
        // for start_time, then to day 1 of the next month, then back one day to day 30 for
        // end_time. selCal is left on that last day.
        if("5".equals(status)||"20".equals(status)){
            // 选中月份的第一天到最后一天
            selCal.set(Calendar.DAY_OF_MONTH,1);
            params.addBodyParameter("start_time",String.valueOf(AppUtil.getUnixTime(AppUtil.weeHours(selCal.getTime(),0).getTime())));
            selCal.add(Calendar.MONTH,1);
            selCal.add(Calendar.DAY_OF_MONTH,-1);
            params.addBodyParameter("end_time",String.valueOf(AppUtil.getUnixTime(AppUtil.weeHours(selCal.getTime(),1).getTime())));
        }


        x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject httpBackInfo = new JSONObject(result);
                    String success = httpBackInfo.optString("success","");
                    // Only success "1" fills the list; otherwise the server's msg, or a default
                    // text, is toasted. A missing data key throws JSONException and lands in the
                    // catch.
                    if("1".equals(success)){
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<CashierPaymentInfo>>(){}.getType();
                        List<CashierPaymentInfo> listInfos = gson.fromJson(httpBackInfo.getString("data"),type);
                        // Records are appended to the list that was just cleared, so it holds one
                        // response at a time.
                        cashierPaymentInfos.addAll(listInfos);
                        lvAdapter.notifyDataSetChanged();
                    }else{
                        toast(httpBackInfo.optString("msg","数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess",e);
                    toast("数据加载失败，请稍后重试！");
                }

                // Runs after both success and parse failure, so the spinner stops and the month
                // controls return in either outcome.
                srlView.finishRefresh();
                srlView.finishLoadMore();

                setViewEnable(true);
            }

            @Override
            public void onLoginInvalid() {
                super.onLoginInvalid();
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
                LogUtil.e("onError",ex);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from any detail screen started here asks the host activity to refresh. This
        // cast requires the fragment to live in CashierPaymentActivity.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == 2018){
                //刷新Fragment数据
                ((CashierPaymentActivity)getActivity()).refreshFragmentData();
            }
        }
    }

    /**
     * Binds each record to listview_cashier_payment and reads the fragment's status for the date
     * label.
     */
    @ResId(R.layout.listview_cashier_payment)
    private class LvAdapter extends BaseListViewAdapter<CashierPaymentInfo> {

        public LvAdapter(List<CashierPaymentInfo> listInfos) {
            super(getActivity(), listInfos);
        }

        @Override
        public void convert(BaseViewHolder holder, CashierPaymentInfo item, int position) {
            TextView applyDateTv = holder.getView(R.id.applyDateTv);
            TextView applyPerTv = holder.getView(R.id.applyPerTv);
            TextView applyEventTv = holder.getView(R.id.applyEventTv);

            // Statuses "3" and "20" each get their own date label; every other status gets the
            // payment-time label.
            if("3".equals(status)){
                applyDateTv.setText("申请时间：");
            }else if("20".equals(status)){
                applyDateTv.setText("驳回时间：");
            }else{
                applyDateTv.setText("付款时间：");
            }

            // Each bind resets the labels with setText before appending, so a reused row view does
            // not keep text from an earlier record.
            applyPerTv.setText("申请人：");
            applyEventTv.setText("申请事件：");
            applyDateTv.append(AppUtil.getUnixTimeToString(item.getAddTime(),"yyyy/MM/dd"));
            applyPerTv.append(item.getName());
            applyEventTv.append(item.getType());
        }
    }
}
