/*
 * Shows the event types a user can start, laid out as a sectioned four-column grid, and routes
 * each tap to the matching add screen. A built-in "personal" group is created once in onCreate.
 * Each refresh clears the shared groupEvents list, fetches the server groups and pending counts,
 * and puts the personal group first, followed by the server groups. Every group is then padded
 * with blank events to a multiple of four. Taps in group 0 open built-in screens or fetch a budget
 * first, while taps in later groups fetch that event's attributes before opening the common add
 * screen.
 */
package com.yd.mgstar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.truizlop.sectionedrecyclerview.SectionedSpanSizeLookup;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.EventTypeInfo;
import com.yd.mgstar.beans.FlowEvent;
import com.yd.mgstar.beans.GroupEvent;
import com.yd.mgstar.ui.adapter.CountSectionAdapter;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;
import com.yd.mgstar.util.SysRoleUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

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
 * 事件发起Activity
 */

@ContentView(R.layout.activity_flow_path_apply)
public class FlowPathApplyActivity extends BaseActivity {

    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;
    @ViewInject(R.id.rv)
    private RecyclerView rv;
    @ViewInject(R.id.workLl)
    private LinearLayout workLl;
    @ViewInject(R.id.reimbursementLl)
    private LinearLayout reimbursementLl;
    @ViewInject(R.id.taskInfoLl)
    private LinearLayout taskInfoLl;
    @ViewInject(R.id.reimbursementTv)
    private TextView reimbursementTv;
    @ViewInject(R.id.taskInfoTv)
    private TextView taskInfoTv;

    /**
     * The built-in "personal" group. It is built once and added again as group 0 on every refresh,
     * so any blank cells padded into it stay across reloads.
     */
    private GroupEvent ge1;
    /**
     * The backing list handed to the adapter. It is mutated in place, so every change must be
     * followed by notifyDataSetChanged to keep the grid consistent.
     */
    private ArrayList<GroupEvent> groupEvents;
    private CountSectionAdapter countSectionAdapter;
    /**
     * The resolved color int used to highlight the pending counts in the work panel.
     */
    private int text_red_1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The result is set to OK up front, so the caller receives RESULT_OK however this screen
        // is closed, unless something later overrides it.
        setResult(RESULT_OK);
        setTitle("事件发起");
        setToolsTvEnabled(true);
        setToolsTvText("我的申请");
        setToolsTvOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FlowPathApplyActivity.this, ApplyListActivity.class);
                animStartActivityForResult(intent, 2018);
            }
        });

        ge1 = getData();
        groupEvents = new ArrayList<>();
        countSectionAdapter = new CountSectionAdapter(this, groupEvents);
        // Four columns per row. The sectioned span lookup lets section headers fill a whole row
        // while each event takes one cell.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(countSectionAdapter, layoutManager));
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(countSectionAdapter);
        countSectionAdapter.setOnItemClickListener(new CountSectionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int groupPosition, int itemPosition) {
                // Group 0 is always the personal group, because commonLoadData adds ge1 before the
                // server groups. Its negative IDs map to dedicated local screens rather than a
                // server lookup.
                if (groupPosition == 0) {
                    // An empty or null ID marks a padding cell added by the refresh loop, so
                    // tapping it does nothing.
                    if (TextUtils.isEmpty(groupEvents.get(groupPosition).getFlowEventsList().get(itemPosition).getFlowEventID())) {
                        //占位，空对象
                        return;
                    }
                    switch (groupEvents.get(groupPosition).getFlowEventsList().get(itemPosition).getFlowEventID()) {//-1:出差申请  -2:用章申请
                        case "-1":
                            animStartActivityForResult(new Intent(FlowPathApplyActivity.this, EvectionApplyAddActivity.class), 2018);
                            break;
                        case "-2":
                            animStartActivityForResult(new Intent(FlowPathApplyActivity.this, ChapterApplyAddActivity.class), 2018);
                            break;
                        case "-3":
                            animStartActivityForResult(new Intent(FlowPathApplyActivity.this, PersonalLoanApplyAddActivity.class), 2018);
                            break;
                        case "-4":
                            // Transport needs the budget from the server before its screen can
                            // open, so this tap starts a request instead of an activity.
                            loadBudget();
                            break;
                        case "-5":
                            animStartActivityForResult(new Intent(FlowPathApplyActivity.this, BudgetaAjustmentListActivity.class), 2018);
                            break;
                    }
                } else {
                    // Same padding-cell check for server groups. Blank cells must not trigger a
                    // request with an empty event ID.
                    if (TextUtils.isEmpty(groupEvents.get(groupPosition).getFlowEventsList().get(itemPosition).getFlowEventID())) {
                        //占位，空对象
                        return;
                    }
                    // Server events open the common add screen. The owning group's basis ID
                    // travels with the event so the new record can be linked to its flow.
                    loadEventInfo(groupEvents.get(groupPosition).getFlowBasisID(),
                            groupEvents.get(groupPosition).getFlowEventsList().get(itemPosition));

                }
            }
        });
        text_red_1 = ContextCompat.getColor(this, R.color.text_red_1);

        AppUtil.setColorSchemeResources(srl);
        // The activity itself acts as the pull-to-refresh listener.
        srl.setOnRefreshListener(this);
        // The first load is deferred until the layout has run, so the refresh spinner turned on
        // inside commonLoadData can actually appear.
        srl.post(new Runnable() {
            @Override
            public void run() {
                commonLoadData();
            }
        });
    }

    private GroupEvent getData() {
        GroupEvent ge1 = new GroupEvent("-1", "个人", "-1");
        ge1.getFlowEventsList().add(new FlowEvent("-1", "出差申请", R.drawable.cc));
        ge1.getFlowEventsList().add(new FlowEvent("-2", "用章申请", R.drawable.yz));
        // The personal-loan entry is added only when the user holds this role code. With it the
        // group has 4 items and needs no padding; without it there are 3 items and one blank cell
        // is added later.
        boolean isApplyJd = SysRoleUtil.isJurisdiction(this, "mg-2-9-4");
        if (isApplyJd) {
            ge1.getFlowEventsList().add(new FlowEvent("-3", "个人借款", R.drawable.gr));
        }
        ge1.getFlowEventsList().add(new FlowEvent("-4", "市内交通", R.drawable.jt));
        return ge1;
    }

    @Event(value = {R.id.taskInfoLl, R.id.reimbursementLl})
    private void taskInfoLlOnClick(View view) {
        switch (view.getId()) {
            case R.id.taskInfoLl:
                animStartActivityForResult(new Intent(this, EventTaskListActivity.class), 2018);

                break;
            case R.id.reimbursementLl:
                animStartActivityForResult(new Intent(this, ReimbursementListActivity.class), 2018);
                break;
        }
    }

    @Override
    public void commonLoadData() {
        // The work panel and the grid are emptied before the request, so stale counts or groups
        // never show while loading or after a failure.
        workLl.setVisibility(View.GONE);
        groupEvents.clear();
        countSectionAdapter.notifyDataSetChanged();
        srl.setRefreshing(true);
        RequestParams requestParams = new RequestParams("https://service.example/api/Work_EventsList.aspx?");
        requestParams.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        x.http().get(requestParams, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The server reports success as the string "1". Any other value shows the
                    // server's msg, or a default text when msg is absent.
                    if ("1".equals(jsonObject.optString("success", ""))) {
                        JSONObject obj = jsonObject.getJSONObject("data");

                        // getInt throws JSONException when a count is missing. That lands in the
                        // catch below, which shows an error, and the spinner is still stopped.
                        int count1 = obj.getInt("ReimbursementApplyCount");
                        int count2 = obj.getInt("BudgetAdjustmentCount");
                        // workLl becomes visible if either count is positive. It stays GONE from
                        // the reset above when both counts are zero.
                        if (count1 > 0) {
                            workLl.setVisibility(View.VISIBLE);
                            reimbursementLl.setVisibility(View.VISIBLE);
                            SpannableStringBuilder style1 = new SpannableStringBuilder("您有 ").append(String.valueOf(count1));
                            // Offset 3 is the length of "您有 ", so only the digits are colored. For
                            // example, count1 = 12 gives "您有 12" with the span covering 3..5. The
                            // exclusive flags keep the text appended next from turning red.
                            style1.setSpan(new ForegroundColorSpan(text_red_1), 3, style1.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            reimbursementTv.setText(style1);
                            reimbursementTv.append(" 个申请\n可以走费用流程");
                        } else {
                            reimbursementLl.setVisibility(View.GONE);
                        }
                        if (count2 > 0) {
                            workLl.setVisibility(View.VISIBLE);
                            taskInfoLl.setVisibility(View.VISIBLE);
                            SpannableStringBuilder style1 = new SpannableStringBuilder("您有 ").append(String.valueOf(count2));
                            style1.setSpan(new ForegroundColorSpan(text_red_1), 3, style1.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            taskInfoTv.setText(style1);
                            taskInfoTv.append(" 个事件任务\n需要执行");
                        } else {
                            taskInfoLl.setVisibility(View.GONE);
                        }
                        // A FlowApplyStatus of "2" lights the red hint dot on the toolbar button;
                        // any other value clears it.
                        if ("2".equals(obj.getString("FlowApplyStatus"))) {
                            setHintRedPointIvEnabled(true);
                        } else {
                            setHintRedPointIvEnabled(false);
                        }

                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<GroupEvent>>() {
                        }.getType();
                        ArrayList<GroupEvent> list = gson.fromJson(obj.getString("EventsList"), type);
                        // The personal group must come first, because the click handler treats
                        // position 0 as the built-in group.
                        groupEvents.add(ge1);
                        groupEvents.addAll(list);
                        for (GroupEvent groupEvent : groupEvents) {
                            // This pads each group so every grid row is full. For example, 6
                            // events give 6 % 4 = 2, so count3 = 2 and two blanks are added,
                            // making 8. For 8 events, count3 is 4 and the group is skipped.
                            // Because padded groups are already a multiple of four, ge1 gains no
                            // more blanks on later refreshes.
                            int count = groupEvent.getFlowEventsList().size() % 4;
                            int count3 = 4 - count;
                            if (count3 >= 4) {//如果正好数量为4的整数就不需要补齐
                                continue;
                            }
                            for (int i = 0; i < count3; i++) {
                                groupEvent.getFlowEventsList().add(new FlowEvent());
                            }
                        }
                        countSectionAdapter.notifyDataSetChanged();
                    } else {
                        toast(jsonObject.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // This is reached after success, a server-side failure or a parse error alike, so
                // the spinner always stops on this path.
                srl.setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                super.onLoginInvalid();
                // A login-invalid response skips onResultSuccess, so the spinner has to be stopped
                // here as well.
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

    /**
     * Fetches the transport budget for group "5" and opens the city transport screen with the
     * amount (0 when Amount1 is absent) and the Memo hint text (empty when absent). A failure only
     * shows a toast, and the screen is not opened.
     */
    public void loadBudget() {
        RequestParams requestParams = new RequestParams("https://service.example/api/Work_ReimbursementBudget.aspx?");
        requestParams.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        requestParams.addBodyParameter("group", "5");
        // The returned Cancelable is kept so the progress dialog can cancel this request.
        Callback.Cancelable cancelable = x.http().get(requestParams, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("1".equals(jsonObject.optString("success", ""))) {
                        Intent intent = new Intent(FlowPathApplyActivity.this, CityInsideTrafficActivity.class);
                        intent.putExtra("budget",
                                jsonObject.getJSONObject("data").optDouble("Amount1", 0));
                        intent.putExtra("event_hint",
                                jsonObject.getJSONObject("data").optString("Memo", ""));
                        animStartActivityForResult(intent, 2018);
                    } else {
                        toast(jsonObject.optString("msg", "数据加载失败，请重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请重试！");
                }
                // The dialog is dismissed on every result path, including a failed parse.
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        });
        // The dialog is shown after the request starts, because it needs the Cancelable that get()
        // returns.
        showProgressDialog("正在加载数据...", null, cancelable);
    }

    /**
     * Fetches the attribute definition of the tapped server event and opens the common add screen
     * with it. The request is keyed by the event ID, and the group's basis ID is attached on
     * return.
     */
    public void loadEventInfo(final String flowBasisID, final FlowEvent flowEvent) {

        RequestParams requestParams = new RequestParams("https://service.example/api/Work_EventsAttribute.aspx?");
        requestParams.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        requestParams.addBodyParameter("flow_event_id", flowEvent.getFlowEventID());
        Callback.Cancelable cancelable = x.http().get(requestParams, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("1".equals(jsonObject.optString("success", ""))) {
                        EventTypeInfo eventTypeInfo = new Gson().fromJson(jsonObject.getString("data"), EventTypeInfo.class);
                        // The tapped event's ID and its group's basis ID overwrite whatever the
                        // parsed data held, so the add screen always receives the IDs the user
                        // actually chose.
                        eventTypeInfo.setFlowEventID(flowEvent.getFlowEventID());
                        eventTypeInfo.setFlowBasisID(flowBasisID);
                        Intent intent = new Intent(FlowPathApplyActivity.this, EventCommonAddActivity.class);
                        // The whole parsed info object is passed as a single extra, under the key
                        // "EventTypeInfo".
                        intent.putExtra("EventTypeInfo", eventTypeInfo);
                        animStartActivityForResult(intent, 2018);
                    } else {
                        toast(jsonObject.optString("msg", "数据加载失败，请重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请重试！");
                }
                // As in loadBudget, the dialog closes whether the response succeeded, failed or
                // could not be parsed.
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        });
        // The dialog receives the Cancelable, so dismissing it can stop the pending attribute
        // request.
        showProgressDialog("正在加载数据...", null, cancelable);
    }
}
