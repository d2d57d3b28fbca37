/*
 * Shows one budget-adjustment task, passed in as the "bai" parcelable, and on commit fetches event
 * type details for its flow event from the server. On a success response the JSON data is parsed
 * into EventTypeInfo, filled with the task's flow ids, a budget value of 2 and the task amount,
 * and sent with the task ID to EventCommonAddActivity under request code 2018. When that screen
 * returns RESULT_OK, this activity also sets RESULT_OK and finishes.
 */
package com.yd.mgstar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.BudgetaAjustmentItem;
import com.yd.mgstar.beans.EventTypeInfo;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_event_task_info)
public class EventTaskInfoActivity extends BaseActivity {

    @ViewInject(R.id.dicEventsTv)
    private TextView dicEventsTv;
    @ViewInject(R.id.flowEventTv)
    private TextView flowEventTv;
    @ViewInject(R.id.eventUserTv)
    private TextView eventUserTv;
    @ViewInject(R.id.amountTv)
    private TextView amountTv;
    @ViewInject(R.id.remarkTv)
    private TextView remarkTv;

    private BudgetaAjustmentItem bai;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Precondition: the extras hold a BudgetaAjustmentItem under "bai"; every text field and
        // the later request read from it.
        bai = getIntent().getExtras().getParcelable("bai");

        setTitle("查看任务");
        // Each line sets a fixed label with setText and then appends the value, so each line reads
        // as label followed by value.
        dicEventsTv.setText("一级科目：");
        dicEventsTv.append(bai.getDicEventsName());
        flowEventTv.setText("二级科目：");
        flowEventTv.append(bai.getFlowEventName());
        eventUserTv.setText("任务执行人：");
        eventUserTv.append(bai.getExecutorUser());
        amountTv.setText("金额：");
        // The amount goes through AppUtil's money formatting and is then suffixed with the
        // currency unit.
        amountTv.append(AppUtil.getMoneyFormated(null, bai.getAmount()));
        amountTv.append("元");
        remarkTv.setText(bai.getMemo());
    }

    @Event(R.id.commitTv)
    private void commitTvOnClick(View view) {
        loadEventInfo();
    }

    public void loadEventInfo() {
        // The logged-in user's token and the task's flow event id select which event's attributes
        // the server returns.
        RequestParams params = new RequestParams("https://service.example/API/Work_EventsAttribute.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("flow_event_id", bai.getFlowEventID());
        // The returned Cancelable is passed to showProgressDialog below, together with the loading
        // text.
        Callback.Cancelable cancelable = x.http().get(params, new StringCallback(EventTaskInfoActivity.this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String success = obj.optString("success", "");
                    // Only the exact string "1" counts as success. Otherwise the server's msg is
                    // shown, or the default text when msg is absent.
                    if ("1".equals(success)) {
                        String originEventTypeInfo = obj.getString("data");
                        Gson gson = new Gson();
                        EventTypeInfo eventTypeInfo = gson.fromJson(originEventTypeInfo, EventTypeInfo.class);
                        // These values come from the task rather than the server, so the next
                        // screen gets the flow ids and amount together with the fetched data.
                        eventTypeInfo.setFlowEventID(bai.getFlowEventID());
                        eventTypeInfo.setFlowBasisID(bai.getFlowBasisID());
                        eventTypeInfo.setBudget(2);
                        eventTypeInfo.setBudgetAmount(bai.getAmount());
                        Intent intent = new Intent(EventTaskInfoActivity.this, EventCommonAddActivity.class);
                        intent.putExtra("EventTypeInfo", eventTypeInfo);
                        intent.putExtra("BudgetAdjustmentID", bai.getID());
                        // Request code 2018 is the one checked in onActivityResult below.
                        animStartActivityForResult(intent, 2018);
                    } else {
                        toast(obj.optString("msg", "数据加载失败，请重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请重试！");
                }
                // Placed after the try/catch, so the dialog closes on success, on a non-success
                // flag and on a JSON error.
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        });
        // The dialog is shown after the request is queued; both callbacks above dismiss it.
        showProgressDialog("正在加载数据...", null, cancelable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the add screen closes this one; a cancelled return leaves
        // the task on screen.
        if (RESULT_OK == resultCode && 2018 == requestCode) {
            setResult(RESULT_OK);
            animFinish();
        }
    }
}
