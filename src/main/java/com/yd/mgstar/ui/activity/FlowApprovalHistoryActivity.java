/*
 * Shows the signed-in user's approval history for one calendar month and opens a detail screen for
 * a tapped entry. The shared calendar holds the displayed month; the arrow buttons and the month
 * picker move it, refresh the label and call commonLoadData, which posts a token, category filters
 * and a start/end Unix time range to the history endpoint. The response's "data" array is parsed
 * with Gson into the list backing LvAdapter. Filters come back from
 * ApplyScreeningConditionsActivity through onActivityResult under request code 8210, which
 * replaces the three filter lists and reloads.
 */
package com.yd.mgstar.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.ApplyItem;
import com.yd.mgstar.beans.FlowApprovalInfo;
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

@ContentView(R.layout.activity_flow_approval_history)
public class FlowApprovalHistoryActivity extends BaseActivity {

    @ViewInject(R.id.monthTv)
    private TextView monthTv;
    @ViewInject(R.id.lv)
    private ListView lv;

    private LvAdapter lvAdapter;
    /**
     * Backing list shared with lvAdapter by reference; it is cleared and refilled in place rather
     * than replaced, so the adapter keeps seeing the same list.
     */
    private ArrayList<FlowApprovalInfo> flowApprovalInfos;
    /**
     * Holds the displayed month and is also changed by commonLoadData, which leaves it on the last
     * day of that month; only its year and month matter to the label and the query.
     */
    private Calendar calendar;

    /**
     * Filter state round-tripped with the screening screen: groups and headerItems are encoded
     * into the request, while headerGroups is only sent out and read back.
     */
    private ArrayList<String> groups, headerGroups, headerItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("历史审批");

        // 分类查看
        setToolsTvEnabled(true);
        setToolsTvText("分类查看");
        // Opens the screening screen with the current filters; 8210 is the request code
        // onActivityResult checks before taking the returned lists.
        setToolsTvOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FlowApprovalHistoryActivity.this, ApplyScreeningConditionsActivity.class);
                intent.putStringArrayListExtra("CONDITIONS", groups);
                intent.putStringArrayListExtra("CONDITIONS_HEADER", headerGroups);
                intent.putStringArrayListExtra("CONDITIONS_HEADER_ITEM", headerItems);
                animStartActivityForResult(intent, 8210);
            }
        });

        // Created before the first load so commonLoadData can test their sizes; empty lists mean
        // no filter.
        groups = new ArrayList<>();
        headerGroups = new ArrayList<>();
        headerItems = new ArrayList<>();

        /**************************************************
         ************设置当前月份**************************
         *************************************************/
        calendar = Calendar.getInstance();
        setMonthText();

        flowApprovalInfos = new ArrayList<>();
        lvAdapter = new LvAdapter(this, flowApprovalInfos);
        lv.setAdapter(lvAdapter);

        // Runs the first load as a posted task instead of inline, so it happens after onCreate has
        // finished setting up the views.
        lv.post(new Runnable() {
            @Override
            public void run() {
                commonLoadData();
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatches on the entry's group string; each case opens a different detail
                // screen with the IDs it reads, and a group with no case does nothing. Code 2018
                // is not acted on in onActivityResult, which handles only 8210.
                switch (flowApprovalInfos.get(position).getGroup()) {
                    case "1":
                        Intent intent1 = new Intent(FlowApprovalHistoryActivity.this, EvectionApplyInfoActivity.class);
                        // Status "2" is passed to these detail screens; the same value is used for
                        // groups 1 to 5.
                        intent1.putExtra("status", "2");
                        ApplyItem item = new ApplyItem();
                        item.setID(flowApprovalInfos.get(position).getID());
                        intent1.putExtra("ApplyItem", item);
                        animStartActivityForResult(intent1, 2018);
                        break;
                    case "2":
                        Intent intent2 = new Intent(FlowApprovalHistoryActivity.this, EvectionReimbursementApprovalActivity.class);
                        intent2.putExtra("status", "2");
                        intent2.putExtra("ID", flowApprovalInfos.get(position).getID());
                        animStartActivityForResult(intent2, 2018);
                        break;
                    case "3":
                        Intent intent9 = new Intent(FlowApprovalHistoryActivity.this, ChapterApplyCheckingActivity.class);
                        intent9.putExtra("status", "2");
                        intent9.putExtra("ID", flowApprovalInfos.get(position).getID());
                        animStartActivityForResult(intent9, 2018);
                        break;
                    case "4":
                        Intent intent10 = new Intent(FlowApprovalHistoryActivity.this, PersonalLoanApplyCheckingActivity.class);
                        intent10.putExtra("status", "2");
                        intent10.putExtra("ID", flowApprovalInfos.get(position).getID());
                        animStartActivityForResult(intent10, 2018);
                        break;
                    case "5":
                        Intent intent4 = new Intent(FlowApprovalHistoryActivity.this, CityInsideTrafficCheckActivity.class);
                        intent4.putExtra("status", "2");
                        intent4.putExtra("ID", flowApprovalInfos.get(position).getID());
                        animStartActivityForResult(intent4, 2018);
                        break;
                    case "31":
                        // Group 31 has two detail screens: EventID "0" opens the expense info
                        // screen, any other EventID opens the reimbursement info screen, both with
                        // the same three extras.
                        if ("0".equals(flowApprovalInfos.get(position).getEventID())) {
                            Intent intent3 = new Intent(FlowApprovalHistoryActivity.this, CommonEventExpenseInfoActivity.class);
                            intent3.putExtra("KEY_EVENT_ID", flowApprovalInfos.get(position).getID());
                            intent3.putExtra("KEY_GROUP", flowApprovalInfos.get(position).getGroup());
                            intent3.putExtra("KEY_EVENT_NAME", flowApprovalInfos.get(position).getType());
                            animStartActivityForResult(intent3, 2018);

                        } else {
                            Intent intent5 = new Intent(FlowApprovalHistoryActivity.this, CommonEventReimInfoActivity.class);
                            intent5.putExtra("KEY_EVENT_ID", flowApprovalInfos.get(position).getID());
                            intent5.putExtra("KEY_GROUP", flowApprovalInfos.get(position).getGroup());
                            intent5.putExtra("KEY_EVENT_NAME", flowApprovalInfos.get(position).getType());
                            animStartActivityForResult(intent5, 2018);
                        }
                        break;
                    // Groups 29 and 30 share one screen and are the only ones that also pass the
                    // document ID.
                    case "29":
                    case "30":
                        Intent intent6 = new Intent(FlowApprovalHistoryActivity.this, CommonEventApplyInfoActivity.class);
                        intent6.putExtra("KEY_EVENT_ID", flowApprovalInfos.get(position).getID());
                        intent6.putExtra("KEY_GROUP", flowApprovalInfos.get(position).getGroup());
                        intent6.putExtra("KEY_DOCUMENT_ID", flowApprovalInfos.get(position).getDocumentID());
                        intent6.putExtra("KEY_EVENT_NAME", flowApprovalInfos.get(position).getType());
                        animStartActivityForResult(intent6, 2018);
                        break;
                    case "32":
                        Intent intent7 = new Intent(FlowApprovalHistoryActivity.this, BorrowWriteOffInfoActivity.class);
                        intent7.putExtra("KEY_ID", flowApprovalInfos.get(position).getID());
                        animStartActivityForResult(intent7, 2018);
                        break;
                    case "33":
                        Intent intent8 = new Intent(FlowApprovalHistoryActivity.this, BudgetaAjustmentInfoActivity.class);
                        intent8.putExtra("KEY_ID", flowApprovalInfos.get(position).getID());
                        animStartActivityForResult(intent8, 2018);
                        break;
                }
            }
        });
    }

    private void setMonthText() {
        // Two-line label: the caption, then the month as year/month, such as 2024/03.
        monthTv.setText("审批时间\n");
        monthTv.append(AppUtil.getTimeToString(calendar.getTimeInMillis(), "yyyy/MM"));
    }

    @Event(R.id.upMonthIv)
    private void upMonthIvOnClick(View view) {
        // Calendar.add clamps the day, so moving back from March 31 lands on February 28 or 29,
        // still the intended month.
        calendar.add(Calendar.MONTH, -1);
        setMonthText();
        commonLoadData();
    }

    @Event(R.id.nextMonthIv)
    private void nextMonthIvOnClick(View view) {
        calendar.add(Calendar.MONTH, 1);
        setMonthText();
        commonLoadData();
    }

    @Event(R.id.monthTv)
    private void monthTvOnClick(View view) {
        // Only the first two of the six field flags are on, matching the year/month label; the
        // picked date replaces the calendar and triggers a reload.
        AppUtil.showCommTimeDialog(this, calendar, null, null,
                new boolean[]{true, true, false, false, false, false}, false, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        calendar.setTime(date);
                        setMonthText();
                        commonLoadData();
                    }
                });
    }

    @Override
    public void commonLoadData() {
        // Clears the visible rows before the request so entries from the previous month or filter
        // do not stay on screen while loading.
        flowApprovalInfos.clear();
        lvAdapter.notifyDataSetChanged();

        String api;
        {
            api = "https://api.example/API_Star/Work_FlowAuditorList_HistoryList.aspx";
        }
        RequestParams requestParams = new RequestParams(api + "?");
        requestParams.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());

        StringBuilder group = new StringBuilder();
        StringBuilder group_event = new StringBuilder();

        // With no category filters at all, both parameters are sent as "|0|". Otherwise each
        // non-empty list is joined with pipes on both ends, e.g. groups ["1","5"] gives "|1|5|"; a
        // list that is empty while the other is not leaves its builder empty.
        if (groups.size() <= 0 && headerItems.size() <= 0) {
            group.append("|0|");
            group_event.append("|0|");
        } else {
            if (groups.size() > 0) {
                group.append("|");
                for (String item : groups) {
                    group.append(item).append("|");
                }
            }

            if (headerItems.size() > 0) {
                group_event.append("|");
                for (String item : headerItems) {
                    group_event.append(item).append("|");
                }
            }
        }

        requestParams.addBodyParameter("group", group.toString());
        requestParams.addBodyParameter("group_event", group_event.toString());

        // 当月开始时间
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        requestParams.addBodyParameter("start_time", String.valueOf(AppUtil.getUnixTime(AppUtil.weeHours(calendar.getTime(), 0).getTime())));

        // 当月结束时间
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        requestParams.addBodyParameter("end_time", String.valueOf(AppUtil.getUnixTime(AppUtil.weeHours(calendar.getTime(), 1).getTime())));

        // The handle returned by post is passed to showProgressDialog together with the loading
        // message.
        showProgressDialog("正在加载数据...", null, x.http().post(requestParams, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a "success" value of exactly "1" fills the list; any other value shows
                    // the server's "msg", or the default failure text if there is none.
                    if ("1".equals(jsonObject.optString("success", ""))) {
                        Gson gson = new Gson();
                        // TypeToken keeps the generic element type so Gson builds FlowApprovalInfo
                        // objects rather than generic maps.
                        Type type = new TypeToken<ArrayList<FlowApprovalInfo>>() {
                        }.getType();
                        // getString throws JSONException when "data" is missing, which goes to the
                        // catch below and shows the failure toast.
                        ArrayList<FlowApprovalInfo> tEmployeeTravelInfos = gson.fromJson(jsonObject.getString("data"), type);

                        flowApprovalInfos.addAll(tEmployeeTravelInfos);
                        lvAdapter.notifyDataSetChanged();

                    } else {
                        toast(jsonObject.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }

                // Reached after both the success and the error-message branches and after a caught
                // parse error, so the dialog is dismissed in every onResultSuccess path.
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the screening screen (8210) is handled; cancelling it keeps the
        // old filters and does not reload.
        if (resultCode == Activity.RESULT_OK && requestCode == 8210) {

            // The returned lists replace the current ones instead of being merged, so the
            // screening screen's result is the complete filter set.
            groups = data.getExtras().getStringArrayList("CONDITIONS");
            headerGroups = data.getExtras().getStringArrayList("CONDITIONS_HEADER");
            headerItems = data.getExtras().getStringArrayList("CONDITIONS_HEADER_ITEM");

            commonLoadData();
        }
    }

    @ResId(R.layout.listview_flow_approval_history)
    private class LvAdapter extends BaseListViewAdapter<FlowApprovalInfo> {

        /**
         * Colours are resolved once here instead of on every bind.
         */
        private int text_green_1, text_red_1, text_blue_1, text_gray_1;

        public LvAdapter(Context context, List<FlowApprovalInfo> list) {
            super(context, list);

            text_green_1 = ContextCompat.getColor(context, R.color.text_green_1);
            text_red_1 = ContextCompat.getColor(context, R.color.text_red_1);
            text_blue_1 = ContextCompat.getColor(context, R.color.text_blue_1);
            text_gray_1 = ContextCompat.getColor(context, R.color.text_gray_1);
        }

        @Override
        public void convert(BaseViewHolder holder, FlowApprovalInfo item, int position) {
            TextView applyTypeTv = holder.getView(R.id.applyTypeTv);
            TextView applyStatusTv = holder.getView(R.id.applyStatusTv);
            TextView applyDateTv = holder.getView(R.id.applyDateTv);
            TextView logAddTimeTv = holder.getView(R.id.logAddTimeTv);
            TextView applyPerTv = holder.getView(R.id.applyPerTv);
            TextView applyCompanyTv = holder.getView(R.id.applyCompanyTv);
            TextView applyEventTv = holder.getView(R.id.applyEventTv);
            TextView applyMemoTv = holder.getView(R.id.applyMemoTv);

            TextView cachetNameTv = holder.getView(R.id.cachetNameTv);
            // Row views are reused, so the seal-type line is hidden first and shown again only for
            // groups 3 and 29; without this a reused row could keep a stale seal name.
            cachetNameTv.setVisibility(View.GONE);

            // Groups map to four badge texts and colours: 1, 5 and 30 are process requests, 2, 4
            // and 31 payment requests, 3 and 29 document sealing, and 32 and 33 each have their
            // own badge.
            switch (item.getGroup()) {
                case "1":
                case "5":
                case "30":
                    applyTypeTv.setText("流程申请");
                    applyTypeTv.setBackgroundResource(R.drawable.bg_title_btn_red);
                    break;

                case "2":
                case "4":
                case "31":
                    applyTypeTv.setText("付款申请");
                    applyTypeTv.setBackgroundResource(R.drawable.bg_title_btn_blue);
                    break;

                case "3":
                case "29":
                    applyTypeTv.setText("文书盖章");
                    applyTypeTv.setBackgroundResource(R.drawable.bg_title_btn_yellow);

                    cachetNameTv.setVisibility(View.VISIBLE);
                    cachetNameTv.setText("用章类型：" + item.getCachetName());
                    break;

                case "32":
                    //借支冲销
                    applyTypeTv.setText("借支冲销");
                    applyTypeTv.setBackgroundResource(R.drawable.bg_title_btn_green);
                    break;
                case "33":
                    //预算调整
                    applyTypeTv.setText("预算调整");
                    applyTypeTv.setBackgroundResource(R.drawable.bg_title_btn_blue);
                    break;
            }

            applyDateTv.setText("申请时间：");
            // AddTime and LogAddTime are Unix times formatted to dates, shown as application date
            // and approval date.
            applyDateTv.append(AppUtil.getUnixTimeToString(item.getAddTime(), "yyyy/MM/dd"));

            logAddTimeTv.setText("审批时间：");
            logAddTimeTv.append(AppUtil.getUnixTimeToString(item.getLogAddTime(), "yyyy/MM/dd"));

            applyPerTv.setText("申请人：");
            applyPerTv.append(item.getName());

            applyCompanyTv.setText("申请公司：");
            applyCompanyTv.append(item.getCompanyName());

            applyEventTv.setText(item.getType());

            applyMemoTv.setText("申请理由：");
            applyMemoTv.append(item.getMemo());

            // Statuses 2, 4 and 5 are shown in green, 3 in red and 10 in gray; any other value,
            // including unknown ones, falls to the default blue "under review" label.
            switch (item.getStatus()) {
                case "2":
                    //已批准
                    applyStatusTv.setTextColor(text_green_1);
                    applyStatusTv.setText("审核通过");
                    break;
                case "3":
                    //已驳回
                    applyStatusTv.setTextColor(text_red_1);
                    applyStatusTv.setText("驳回");
                    break;
                case "4":
                    //已付款
                    applyStatusTv.setTextColor(text_green_1);
                    applyStatusTv.setText("已付款");
                    break;
                case "5":
                    //已盖章
                    applyStatusTv.setTextColor(text_green_1);
                    applyStatusTv.setText("已盖章");
                    break;
                case "10":
                    applyStatusTv.setTextColor(text_gray_1);
                    applyStatusTv.setText("已撤回");
                    break;
                default:
                    applyStatusTv.setTextColor(text_blue_1);
                    applyStatusTv.setText("审核中");
                    break;
            }
        }
    }
}
