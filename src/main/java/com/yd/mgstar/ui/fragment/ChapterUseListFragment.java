/*
 * Lists records fetched from the cachet-use list endpoint for the status given through setStatus,
 * narrowed to the calendar month in selCal when that status is "5". Every reload goes through the
 * refresh layout: autoRefresh fires onRefresh, which calls commonLoadData. That method clears the
 * list, disables the month controls and sends the request, and each callback path turns the
 * controls back on and ends the refresh. The month arrows and the picker change selCal, rewrite
 * the label and trigger another refresh. Tapping a row opens one of two detail screens with
 * request code 2018, and an OK result from either makes the host ChapterUseActivity refresh its
 * fragment data.
 */
package com.yd.mgstar.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.yd.mgstar.beans.CashierPaymentInfo;
import com.yd.mgstar.ui.activity.ChapterUseActivity;
import com.yd.mgstar.ui.activity.ChapterUseInfoActivity;
import com.yd.mgstar.ui.activity.CommonEventApplyInfoActivity;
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
 * The layout is inflated and the annotated views are bound by xUtils from the ContentView and
 * ViewInject annotations.
 */
@ContentView(R.layout.fragment_chapter_use_list)
public class ChapterUseListFragment extends BaseFragment {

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

    /**
     * Read in myOnViewCreated, convert and commonLoadData, so setStatus has to run before the view
     * is created for the date row and row labels to match; a null status behaves like any value
     * other than "3" or "5".
     */
    private String status;

    /**
     * Month whose records are requested; it is created in onCreate so it exists before the view
     * uses it, and commonLoadData leaves it on the last day of that month.
     */
    private Calendar selCal;

    /**
     * Shared by the adapter and the click listener; it is cleared and refilled in place rather
     * than replaced, so the adapter keeps pointing at the same list.
     */
    private ArrayList<CashierPaymentInfo> cashierPaymentInfos;

    private LvAdapter lvAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selCal = Calendar.getInstance();
    }

    @Override
    public void myOnViewCreated(View view, Bundle savedInstanceState) {
        super.myOnViewCreated(view, savedInstanceState);
        setMytoolEnabled(false);
        // Status "3" hides the month selector entirely; every other status shows it with the
        // current month label.
        if ("3".equals(status)) {
            selDateRl.setVisibility(View.GONE);
        } else {
            selDateRl.setVisibility(View.VISIBLE);
            setSelDateText();
        }
        AppUtil.initSmartRefreshLayout(srlView);
        // Paging is off, so onLoadMore below does nothing and each refresh reloads the whole list.
        srlView.setEnableLoadMore(false);
        cashierPaymentInfos = new ArrayList<>();
        lvAdapter = new LvAdapter(cashierPaymentInfos);
        lv.setAdapter(lvAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose type is "2" open the generic event detail screen keyed by ID and
                // DocumentID; every other row is handed over whole as a Parcelable together with
                // this fragment's status.
                if ("2".equals(cashierPaymentInfos.get(position).getType())) {
                    Intent intent = new Intent(getActivity(), CommonEventApplyInfoActivity.class);
                    // Flag 877 is added only when the row's own status is "3".
                    if ("3".equals(cashierPaymentInfos.get(position).getStatus())) {
                        intent.putExtra("KEY_TYPE_FLAG", 877);
                    }
                    intent.putExtra("KEY_EVENT_ID", cashierPaymentInfos.get(position).getID());
                    intent.putExtra("KEY_GROUP", "29");
                    intent.putExtra("KEY_DOCUMENT_ID", cashierPaymentInfos.get(position).getDocumentID());
                    intent.putExtra("KEY_EVENT_NAME", cashierPaymentInfos.get(position).getTypeName());
                    animStartActivityForResult(intent, 2018);
                } else {
                    Intent intent = new Intent(getActivity(), ChapterUseInfoActivity.class);
                    intent.putExtra("CashierPaymentInfo", (Parcelable) cashierPaymentInfos.get(position));
                    intent.putExtra("status", status);
                    animStartActivityForResult(intent, 2018);
                }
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
        // Starts the first load; the refresh animation calls onRefresh, which runs commonLoadData.
        srlView.autoRefresh();
    }

    public void refreshData() {
        // Reloads through the refresh layout, so the spinner and the onRefresh path are the same
        // as for a pull-down.
        srlView.autoRefresh();
    }

    @Event(R.id.selDateTv)
    private void selDateTvOnClick(View v) {
        // The boolean array enables only the first two picker fields, year and month; picking a
        // date replaces selCal and reloads.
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
    private void upMonthIvOnClick(View v) {
        // Calendar.add rolls the year as needed, e.g. January 2024 minus one month gives December
        // 2023.
        selCal.add(Calendar.MONTH, -1);
        setSelDateText();
        srlView.autoRefresh();
    }

    @Event(R.id.nextMonthIv)
    private void nextMonthIvOnClick(View v) {
        selCal.add(Calendar.MONTH, 1);
        setSelDateText();
        srlView.autoRefresh();
    }

    private void setViewEnable(boolean enable) {
        // Controls are disabled while a request is in flight so the month cannot change before the
        // response is shown; every callback path turns them back on.
        selDateTv.setEnabled(enable);
        upMonthIv.setEnabled(enable);
        nextMonthIv.setEnabled(enable);
    }

    private void setSelDateText() {
        selDateTv.setText(AppUtil.getTimeToString(selCal.getTimeInMillis(), "yyyy/MM"));
    }

    @ResId(R.layout.listview_cashier_payment)
    private class LvAdapter extends BaseListViewAdapter<CashierPaymentInfo> {
        public LvAdapter(List<CashierPaymentInfo> data) {
            super(getActivity(), data);
        }

        @Override
        public void convert(BaseViewHolder holder, CashierPaymentInfo item, int pos) {
            TextView applyDateTv = holder.getView(R.id.applyDateTv);
            TextView applyPerTv = holder.getView(R.id.applyPerTv);
            TextView applyEventTv = holder.getView(R.id.applyEventTv);

            // setText first resets any text left from a recycled row, then append adds the
            // formatted AddTime, Name and TypeName after the label.
            if ("3".equals(status)) {
                applyDateTv.setText("申请时间：");
            } else {
                applyDateTv.setText("盖章时间：");
            }
            applyPerTv.setText("申请人：");
            applyEventTv.setText("申请事件：");
            applyDateTv.append(AppUtil.getUnixTimeToString(item.getAddTime(), "yyyy/MM/dd"));
            applyPerTv.append(item.getName());
            applyEventTv.append(item.getTypeName());
        }
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public void commonLoadData() {
        // Plays the refresh animation without firing onRefresh again, so a direct call to this
        // method does not loop back into itself.
        srlView.autoRefreshAnimationOnly();
        setViewEnable(false);
        // Old rows are cleared before the request, so a failed load leaves the list empty rather
        // than stale.
        cashierPaymentInfos.clear();
        lvAdapter.notifyDataSetChanged();
        RequestParams params = new RequestParams("https://service.example/API/Work_CachetUseList.aspx?");
        params.addBodyParameter("token", ((MyApplication) (getActivity().getApplication())).user.getToken());
        params.addBodyParameter("status", status);
        // Only status "5" sends a time window. Example: with selCal on 15 March it moves to 1
        // March for start_time (via weeHours with 0), then to 1 April and back one day to 31 March
        // for end_time (via weeHours with 1).
        if ("5".equals(status)) {
            selCal.set(Calendar.DAY_OF_MONTH, 1);
            params.addBodyParameter("start_time", String.valueOf(AppUtil.getUnixTime(AppUtil.weeHours(selCal.getTime(), 0).getTime())));
            selCal.add(Calendar.MONTH, 1);
            selCal.add(Calendar.DAY_OF_MONTH, -1);
            params.addBodyParameter("end_time", String.valueOf(AppUtil.getUnixTime(AppUtil.weeHours(selCal.getTime(), 1).getTime())));
        }
        x.http().get(params, new StringCallback(this){
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a success value of "1" counts; the data array is parsed with Gson into
                    // CashierPaymentInfo objects and appended to the now-empty list.
                    if ("1".equals(jsonObject.optString("success", ""))) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<CashierPaymentInfo>>() {
                        }.getType();
                        ArrayList<CashierPaymentInfo> temp = gson.fromJson(jsonObject.getString("data"), type);
                        cashierPaymentInfos.addAll(temp);
                        lvAdapter.notifyDataSetChanged();
                    } else {
                        // The server's msg is shown when present, otherwise a generic failure
                        // text.
                        toast(jsonObject.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Reached after both success and server-side failure, so the spinner stops and the
                // controls come back either way.
                srlView.finishRefresh();
                srlView.finishLoadMore();
                setViewEnable(true);
            }

            @Override
            public void onLoginInvalid() {
                // Runs the base login-invalid handling, then releases the same UI state as the
                // other paths.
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
                LogUtil.e("onError", ex);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both detail screens use request code 2018; the cast requires the host to be a
        // ChapterUseActivity.
        if (resultCode == Activity.RESULT_OK && requestCode == 2018) {
            ((ChapterUseActivity) getActivity()).refreshFragmentData();
        }
    }
}
