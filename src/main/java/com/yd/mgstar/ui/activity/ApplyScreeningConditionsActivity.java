/*
 * Lets the user pick filter conditions from event groups and returns the picks to the screen that
 * launched it. onCreate reads three string lists from the launching intent, sets up a sectioned
 * three-column grid, and posts the first call to commonLoadData. commonLoadData fetches the groups
 * over HTTP and puts a locally built group in front of them. The group and item click listeners
 * change the three lists in place and redraw the grid, and the commit button sends the same lists
 * back with RESULT_OK. Picks in the first group are kept in groups, while picks in every other
 * group go to headerGroups and headerItems.
 */
package com.yd.mgstar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.truizlop.sectionedrecyclerview.SectionedSpanSizeLookup;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.FlowEvent;
import com.yd.mgstar.beans.GroupEvent;
import com.yd.mgstar.ui.adapter.ApplyScreeningAdapter;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 分类筛选条件选择界面
 */
@ContentView(R.layout.activity_apply_screening_conditions)
public class ApplyScreeningConditionsActivity extends BaseActivity {

    //请求分类筛选条件选择界面的REQUEST_CODE
    public final static int REQUEST_CODE_CONDITIONS = 8210;
    //标志位，用于返回分类筛选条件选择界面的分组选中状态
    public final static String REQUEST_CONDITIONS_KEY = "CONDITIONS";
    //标志位，用于返回分类筛选条件选择界面的头布局分组选中状态
    public final static String REQUEST_CONDITIONS_HEADER_KEY = "CONDITIONS_HEADER";
    //标志位，用于返回分类筛选条件选择界面的头布局Item选中状态
    public final static String REQUEST_CONDITIONS_HEADER_ITEM_KEY = "CONDITIONS_HEADER_ITEM";

    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;
    @ViewInject(R.id.rv)
    private RecyclerView rv;

    private ApplyScreeningAdapter applyScreeningAdapter;
    /**
     * Selection for the first group: its DicEventsID ("0") means the whole group is chosen, and
     * the FlowEventIDs of its chosen items sit beside it in the same list.
     */
    private ArrayList<String> groups;
    /**
     * DicEventsIDs of the groups after the first whose items are all chosen.
     */
    private ArrayList<String> headerGroups;
    /**
     * FlowEventIDs chosen in any group after the first, kept in one flat list across those groups.
     */
    private ArrayList<String> headerItems;
    /**
     * Built once by getData and added again at the front of groupEvents on each reload.
     */
    private GroupEvent ge;
    /**
     * After a successful load, index 0 holds ge and the server groups follow, so the groupPosition
     * values the adapter passes to the listeners index straight into this list.
     */
    private ArrayList<GroupEvent> groupEvents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The caller must put all three lists in the extras, because the listeners and the commit
        // button call methods on them without null checks.
        Bundle extras = intent.getExtras();
        //分组选中状态
        groups = extras.getStringArrayList(REQUEST_CONDITIONS_KEY);
        //头布局分组选中状态
        headerGroups = extras.getStringArrayList(REQUEST_CONDITIONS_HEADER_KEY);
        //头布局Item选中状态
        headerItems = extras.getStringArrayList(REQUEST_CONDITIONS_HEADER_ITEM_KEY);

        setTitle("分类查看");
        setToolsTvEnabled(true);
        setToolsTvText("清空");
        setToolsTvOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The lists are cleared only after the user confirms in the dialog.
                AppUtil.showUserDialog(ApplyScreeningConditionsActivity.this, "提示", "确认清空所有已选项吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //清空分组、Item数据
                        groups.clear();
                        // Clearing empties the lists in place, so the lists the adapter got at
                        // construction stay the ones that are later returned.
                        headerGroups.clear();
                        headerItems.clear();
                        //刷新数据
                        applyScreeningAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        // The first group is built once here, so each reload reuses this same instance.
        ge = getData();
        groupEvents = new ArrayList<>();
        //初始化适配器
        applyScreeningAdapter = new ApplyScreeningAdapter(this, groupEvents, groups, headerGroups, headerItems);

        // 设置布局管理器
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        // The sectioned span lookup lets headers and items take different widths within the
        // three-column grid.
        gridLayoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(applyScreeningAdapter, gridLayoutManager));
        rv.setLayoutManager(gridLayoutManager);
        // 设置适配器
        rv.setAdapter(applyScreeningAdapter);

        AppUtil.setColorSchemeResources(srl);
        srl.setOnRefreshListener(this);
        // Posting runs the first load after the layout is attached, so the spinner that
        // commonLoadData turns on is drawn.
        srl.post(new Runnable() {

            @Override
            public void run() {
                commonLoadData();
            }
        });

        //设置点击分组监听事件
        applyScreeningAdapter.setOnHeaderItemClickListener(new ApplyScreeningAdapter.OnHeaderItemClickListener() {
            @Override
            public void onHeaderItemClick(int groupPosition) {
                // The first group toggles all or nothing. If its ID is already present, every pick
                // is dropped. If not, the list is replaced with the group ID plus all item IDs.
                // For example, ["1"] becomes ["0","1","2","3","4","5","32","33"].
                if (groupPosition == 0) {
                    //个人分组处理逻辑
                    if (groups.contains(groupEvents.get(groupPosition).getDicEventsID())) {
                        groups.clear();
                    } else {
                        groups.clear();
                        groups.add(groupEvents.get(groupPosition).getDicEventsID());
                        for (FlowEvent flowEvent : groupEvents.get(groupPosition).getFlowEventsList()) {
                            groups.add(flowEvent.getFlowEventID());
                        }
                    }
                } else {
                    //其他分组处理逻辑
                    //当前分组已全选
                    if (headerGroups.contains(groupEvents.get(groupPosition).getDicEventsID())) {
                        //移除分组标识
                        headerGroups.remove(groupEvents.get(groupPosition).getDicEventsID());
                        //移除选中的Item
                        for (FlowEvent flowEvent : groupEvents.get(groupPosition).getFlowEventsList()) {
                            // Only this group's item IDs are removed, so picks in other groups
                            // stay in the shared headerItems list.
                            headerItems.remove(flowEvent.getFlowEventID());
                        }
                    } else {
                        //当前未选中或未全选中
                        //添加分组标识
                        headerGroups.add(groupEvents.get(groupPosition).getDicEventsID());
                        //选中当前分组下的所有Item
                        for (FlowEvent flowEvent : groupEvents.get(groupPosition).getFlowEventsList()) {
                            //将头布局所有选中的Item添加进数组中
                            if (!headerItems.contains(flowEvent.getFlowEventID())) {
                                // The contains check keeps an item that was already picked from
                                // being added twice when the group is only partly chosen.
                                headerItems.add(flowEvent.getFlowEventID());
                            }
                        }
                    }
                }

                //刷新界面
                applyScreeningAdapter.notifyDataSetChanged();
            }
        });
        //设置点击Item监听事件
        applyScreeningAdapter.setOnItemClickListener(new ApplyScreeningAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int groupPosition, int itemPosition) {
                // itemPosition indexes into the FlowEventsList of the tapped group.
                FlowEvent flowEvent = groupEvents.get(groupPosition).getFlowEventsList().get(itemPosition);
                //判断是否是个人分组
                if (groupPosition == 0) {
                    if (!groups.contains(flowEvent.getFlowEventID())) {
                        groups.add(flowEvent.getFlowEventID());
                        // After adding the item, the loop checks whether every item of the group
                        // is now picked. If so, the group ID is added too. For example, with six
                        // of the seven first-group items picked, tapping the seventh adds it and
                        // "0".
                        boolean b = true;
                        for (FlowEvent f : groupEvents.get(groupPosition).getFlowEventsList()
                        ) {
                            if (!groups.contains(f.getFlowEventID())) {
                                b = false;
                                break;
                            }
                        }
                        if (b) //如果所有子条目都被选中，则选中该分组条目
                            groups.add(groupEvents.get(groupPosition).getDicEventsID());
                    } else {
                        // Removing any item also removes the group ID, so the group no longer
                        // shows as fully picked. Removing an ID that is absent changes nothing.
                        groups.remove(flowEvent.getFlowEventID());
                        groups.remove(groupEvents.get(groupPosition).getDicEventsID());
                    }
                } else {
                    if (!headerItems.contains(flowEvent.getFlowEventID())) {
                        headerItems.add(flowEvent.getFlowEventID());
                        boolean b = true;
                        for (FlowEvent f : groupEvents.get(groupPosition).getFlowEventsList()
                        ) {
                            if (!headerItems.contains(f.getFlowEventID())) {
                                b = false;
                                break;
                            }
                        }
                        if (b) //如果所有子条目都被选中，则选中该分组条目
                            headerGroups.add(groupEvents.get(groupPosition).getDicEventsID());


                    } else {
                        headerItems.remove(flowEvent.getFlowEventID());
                        // Same rule for the other groups: dropping one item drops the group's
                        // full-selection mark.
                        headerGroups.remove(groupEvents.get(groupPosition).getDicEventsID());
                    }
                }
                applyScreeningAdapter.notifyDataSetChanged();
            }
        });
    }

    @Event(R.id.commitTv)
    private void commitTvOnClick(View view) {
        Intent intent = new Intent();
        // The lists go back under the same keys they were read from, so the caller can pass them
        // in again to restore this state.
        intent.putStringArrayListExtra(REQUEST_CONDITIONS_KEY, groups);
        intent.putStringArrayListExtra(REQUEST_CONDITIONS_HEADER_KEY, headerGroups);
        intent.putStringArrayListExtra(REQUEST_CONDITIONS_HEADER_ITEM_KEY, headerItems);
        setResult(RESULT_OK, intent);
        animFinish();

    }

    //个人分组数据
    private GroupEvent getData() {
        // The group ID "0" and the item IDs share the groups list, so none of the item IDs here
        // may equal "0" or each other, or the contains and remove checks would mix them up.
        GroupEvent groupEvent = new GroupEvent("0", "个人", "-1");
        groupEvent.getFlowEventsList().add(new FlowEvent("1", "出差申请", R.drawable.cc));
        groupEvent.getFlowEventsList().add(new FlowEvent("2", "报销申请", R.drawable.yz));
        groupEvent.getFlowEventsList().add(new FlowEvent("3", "用章申请", R.drawable.yz));
        groupEvent.getFlowEventsList().add(new FlowEvent("4", "个人借款", R.drawable.gr));
        groupEvent.getFlowEventsList().add(new FlowEvent("5", "市内交通", R.drawable.jt));
        groupEvent.getFlowEventsList().add(new FlowEvent("32", "借支冲销", R.drawable.jt));
        groupEvent.getFlowEventsList().add(new FlowEvent("33", "预算调整", R.drawable.jt));

        return groupEvent;
    }

    //加载事件分组数据
    @Override
    public void commonLoadData() {
        // Old groups are cleared and redrawn before the request, so a failed load leaves the grid
        // empty, not stale.
        groupEvents.clear();
        applyScreeningAdapter.notifyDataSetChanged();
        srl.setRefreshing(true);
        String url = "https://portal.example/API/Work_EventsList.aspx?";
        RequestParams rp1 = new RequestParams(url);
        MyApplication myApplication = (MyApplication) getApplication();
        // The request is authorised with the logged-in user's token held by the application
        // object.
        rp1.addBodyParameter("token", myApplication.user.getToken());
        x.http().get(
                rp1,
                new StringCallback(this) {

                    @Override
                    public void onResultSuccess(String result) {
                        try {
                            JSONObject jo = new JSONObject(result);
                            String success = jo.optString("success", "");
                            // optString turns a numeric 1 into "1" as well, so both a string and a
                            // number flag are accepted. A missing flag yields "" and goes to the
                            // error toast.
                            if ("1".equals(success)) {
                                JSONObject data = jo.getJSONObject("data");
                                Gson gson = new Gson();
                                Type type = new TypeToken<ArrayList<GroupEvent>>() {}.getType();
                                // The text of the EventsList value is parsed by Gson into a list
                                // of GroupEvent.
                                ArrayList<GroupEvent> list = gson.fromJson(data.getString("EventsList"), type);
                                // The local group goes in first so that position 0 is the one the
                                // listeners treat with groups instead of headerGroups and
                                // headerItems.
                                groupEvents.add(ge);
                                groupEvents.addAll(list);
                                applyScreeningAdapter.notifyDataSetChanged();
                            } else {
                                toast(jo.optString("msg", "数据加载失败，请稍后重试！"));
                            }
                        } catch (JSONException e) {
                            LogUtil.e("onSuccess", e);
                            // A malformed response shows the same generic message as a failed flag
                            // without a msg.
                            toast("数据加载失败，请稍后重试！");
                        }
                        // This sits after the try block, so the spinner stops on success, on a
                        // failed flag and on a JSON error.
                        srl.setRefreshing(false);
                    }

                    @Override
                    public void onLoginInvalid() {
                        // The parent callback handles the invalid login, and this override only
                        // stops the spinner.
                        super.onLoginInvalid();
                        srl.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Network failures get their own message and also stop the spinner, so
                        // every callback path ends the refresh.
                        toast("数据加载失败，请检查您的网络连接是否正常！");
                        srl.setRefreshing(false);
                        LogUtil.e("onError", ex);
                    }

                }
        );
    }
}
