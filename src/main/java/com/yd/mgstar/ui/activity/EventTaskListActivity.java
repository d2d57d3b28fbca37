/*
 * Lists the budget-adjustment tasks assigned to the logged-in user and opens EventTaskInfoActivity
 * for the tapped row. commonLoadData empties the list, fetches tasks with the user's token, parses
 * the JSON data array with Gson and appends it, switching the SwipeRefreshLayout spinner on for
 * the request and off in every callback. The first load is posted to the SwipeRefreshLayout.
 * Pull-to-refresh is routed to this activity through setOnRefreshListener(this). Rows are drawn by
 * the inner LvAdapter.
 */
package com.yd.mgstar.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.BudgetaAjustmentItem;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.util.AppUtil;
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

@ContentView(R.layout.activity_event_task_list)
public class EventTaskListActivity extends BaseActivity {

    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;
    @ViewInject(R.id.lv)
    private ListView lv;

    /**
     * Backing list shared with LvAdapter. It is cleared and refilled in place, so the adapter
     * always holds the same reference.
     */
    private ArrayList<BudgetaAjustmentItem> baiList;
    private LvAdapter lvAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set up front so the caller receives RESULT_OK however this screen closes.
        setResult(RESULT_OK);
        setTitle("事件任务");

        baiList = new ArrayList<>();
        lvAdapter = new LvAdapter(EventTaskListActivity.this, baiList);
        lv.setAdapter(lvAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(EventTaskListActivity.this, EventTaskInfoActivity.class);
                // The tap position is used directly as a baiList index; this holds as long as the
                // ListView has no header views.
                intent.putExtra("bai", (Parcelable) baiList.get(i));
                animStartActivityForResult(intent, 2018);
            }
        });

        AppUtil.setColorSchemeResources(srl);
        srl.setOnRefreshListener(this);
        // Posting defers the first load until srl is attached and laid out, so setRefreshing(true)
        // in commonLoadData can actually show the spinner.
        srl.post(new Runnable() {
            @Override
            public void run() {
                commonLoadData();
            }
        });
    }

    @Override
    public void commonLoadData() {
        // Clearing and notifying before the request empties the screen right away, so a failed
        // load shows an empty list rather than the old rows.
        srl.setRefreshing(true);
        baiList.clear();
        lvAdapter.notifyDataSetChanged();
        RequestParams params = new RequestParams("https://service.example/API/Work_BudgetaAjustmentList_ExecutorUser.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        x.http().get(params, new StringCallback(EventTaskListActivity.this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String success = obj.optString("success", "");
                    if ("1".equals(success)) {
                        String originBaiList = obj.getString("data");
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<BudgetaAjustmentItem>>() {
                        }.getType();
                        // TypeToken supplies the generic list type, so Gson builds
                        // BudgetaAjustmentItem objects rather than plain maps from the data array.
                        ArrayList<BudgetaAjustmentItem> tempList = gson.fromJson(originBaiList, type);
                        baiList.addAll(tempList);
                        lvAdapter.notifyDataSetChanged();
                    } else {
                        toast(obj.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Placed after the try/catch, so the spinner stops whether parsing succeeded or
                // not.
                srl.setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                // The base class handles the invalid-login case; this override only adds stopping
                // the spinner.
                super.onLoginInvalid();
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

    @ResId(R.layout.listview_event_task_item)
    private class LvAdapter extends BaseListViewAdapter<BudgetaAjustmentItem> {

        public LvAdapter(Context context, List<BudgetaAjustmentItem> datas) {
            super(context, datas);
        }

        @Override
        public void convert(final BaseViewHolder holder, BudgetaAjustmentItem bai, int position) {

            final View rootView;
            final TextView applyDateTv, eventNameTv, amountTv;

            rootView = holder.getView(R.id.rootView);
            applyDateTv = (TextView) holder.getView(R.id.applyDateTv);
            eventNameTv = (TextView) holder.getView(R.id.eventNameTv);
            amountTv = (TextView) holder.getView(R.id.amountTv);

            applyDateTv.setText("发起时间：");
            applyDateTv.append(AppUtil.getUnixTimeToString(bai.getAddTime(), "yyyy/MM/dd HH:mm"));
            eventNameTv.setText("科目：");
            eventNameTv.append(bai.getDicEventsName());
            eventNameTv.append("-");
            eventNameTv.append(bai.getFlowEventName());
            amountTv.setText("金额：");
            amountTv.append(AppUtil.getMoneyFormated(null, bai.getAmount()));
            amountTv.append("元");

            // Even positions get a white background and odd positions the app background colour;
            // for example, rows 0, 2 and 4 are white and rows 1 and 3 are tinted. Both branches
            // set a colour because list rows are recycled.
            if (holder.mPosition % 2 == 0) {
                rootView.setBackgroundResource(R.color.bg_white);
            } else {
                rootView.setBackgroundResource(R.color.colorBackground);
            }
        }
    }
}
