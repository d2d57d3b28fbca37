/*
 * Shows the signed-in user's pending approval items in a pull-to-refresh list and opens a detail
 * screen for a tapped item, chosen by the item's group code. onCreate builds an empty backing list
 * and its adapter, wires the item-click router and the refresh listener, then posts the first
 * load. commonLoadData empties the list, requests pending items with the user's token, parses the
 * "data" array with Gson, appends it to the same list and notifies the adapter. LvAdapter renders
 * each row, choosing a label and colour by group code. Every detail screen is started with request
 * code 2018.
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
import com.yd.mgstar.beans.FlowApprovalInfo;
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

/**
 * 流程审批
 */
@ContentView(R.layout.activity_flow_approval)
public class FlowApprovalActivity extends BaseActivity {

    /**
     * Pull-to-refresh container; commonLoadData turns its spinner on, and the success,
     * login-invalid and error callbacks each turn it off.
     */
    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;

    @ViewInject(R.id.lv)
    private ListView lv;

    /**
     * Backing rows for the list. Loads change this one instance in place with clear and addAll,
     * then notify the adapter that was built with it.
     */
    private ArrayList<FlowApprovalInfo> flowApprovalInfos;
    private LvAdapter lvAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before anything else, and nothing in this class sets another result, so the caller
        // gets RESULT_OK however this screen is closed.
        setResult(RESULT_OK);

        setTitle("我的审批");

        // The toolbar text button switches to the history screen; pending items stay here.
        setToolsTvEnabled(true);
        setToolsTvText("历史审批");
        setToolsTvOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FlowApprovalActivity.this, FlowApprovalHistoryActivity.class);
                animStartActivity(intent);
            }
        });

        flowApprovalInfos = new ArrayList<>();
        lvAdapter = new LvAdapter(this, flowApprovalInfos);
        lv.setAdapter(lvAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Routes by group code string. Groups with no case here, such as "6", do nothing
                // on tap. The group must not be null, because a switch on a null String throws
                // NullPointerException.
                switch (flowApprovalInfos.get(position).getGroup()){
                    case "1":
                        Intent intent1 = new Intent(FlowApprovalActivity.this, EvectionApplyApprovalActivity.class);
                        // Only group 1 passes the whole item, cast to Parcelable, so
                        // FlowApprovalInfo must implement Parcelable or this cast fails at run
                        // time. The other groups pass just the ID.
                        intent1.putExtra("FlowApprovalInfo", (Parcelable) flowApprovalInfos.get(position));
                        animStartActivityForResult(intent1, 2018);
                        break;

                    case "2":
                        Intent intent2 = new Intent(FlowApprovalActivity.this, EvectionReimbursementApprovalActivity.class);
                        intent2.putExtra("ID", flowApprovalInfos.get(position).getID());
                        // Groups 2 to 5 add this same marker extra next to the ID, so each detail
                        // screen receives both.
                        intent2.putExtra("APPROVAL_FLAG","APPROVAL_FLAG");
                        animStartActivityForResult(intent2, 2018);
                        break;
                    case "3":
                        Intent intent3 = new Intent(FlowApprovalActivity.this,ChapterApplyCheckingActivity.class);
                        intent3.putExtra("ID",flowApprovalInfos.get(position).getID());
                        intent3.putExtra("APPROVAL_FLAG","APPROVAL_FLAG");
                        animStartActivityForResult(intent3,2018);
                        break;
                    case "4":
                        Intent intent4 = new Intent(FlowApprovalActivity.this, PersonalLoanApplyCheckingActivity.class);
                        intent4.putExtra("ID",flowApprovalInfos.get(position).getID());
                        intent4.putExtra("APPROVAL_FLAG","APPROVAL_FLAG");
                        animStartActivityForResult(intent4,2018);
                        break;
                    case "5":
                        Intent intent5 = new Intent(FlowApprovalActivity.this, CityInsideTrafficCheckActivity.class);
                        intent5.putExtra("ID",flowApprovalInfos.get(position).getID());
                        intent5.putExtra("APPROVAL_FLAG","APPROVAL_FLAG");
                        animStartActivityForResult(intent5,2018);
                        break;
                    // Groups 29 and 30 open the same screen. It receives the group itself, the
                    // document ID and the type text shown in the row, as well as the item ID.
                    case "29":
                    case "30":
                        Intent intentPCC = new Intent(FlowApprovalActivity.this, CommonEventApplyInfoActivity.class);
                        intentPCC.putExtra("KEY_TYPE_FLAG", 876);
                        intentPCC.putExtra("KEY_EVENT_ID", flowApprovalInfos.get(position).getID());
                        intentPCC.putExtra("KEY_GROUP", flowApprovalInfos.get(position).getGroup());
                        intentPCC.putExtra("KEY_DOCUMENT_ID", flowApprovalInfos.get(position).getDocumentID());
                        intentPCC.putExtra("KEY_EVENT_NAME", flowApprovalInfos.get(position).getType());
                        animStartActivityForResult(intentPCC, 2018);
                        break;
                    case "31":
                        // Group 31 is split on the event ID: exactly "0" opens the expense screen,
                        // and any other value opens the reimbursement screen. Because "0".equals
                        // is used, a null event ID takes the reimbursement branch.
                        if ("0".equals(flowApprovalInfos.get(position).getEventID())) {
                            Intent intentCEI = new Intent(FlowApprovalActivity.this, CommonEventExpenseInfoActivity.class);
                            intentCEI.putExtra("KEY_TYPE_FLAG", 876);
                            intentCEI.putExtra("KEY_EVENT_ID", flowApprovalInfos.get(position).getID());
                            intentCEI.putExtra("KEY_GROUP", flowApprovalInfos.get(position).getGroup());
                            intentCEI.putExtra("KEY_EVENT_NAME", flowApprovalInfos.get(position).getType());
                            animStartActivityForResult(intentCEI, 2018);
                        } else {
                            Intent intentCRI = new Intent(FlowApprovalActivity.this, CommonEventReimInfoActivity.class);
                            intentCRI.putExtra("KEY_TYPE_FLAG", 876);
                            intentCRI.putExtra("KEY_EVENT_ID", flowApprovalInfos.get(position).getID());
                            intentCRI.putExtra("KEY_GROUP", flowApprovalInfos.get(position).getGroup());
                            intentCRI.putExtra("KEY_EVENT_NAME", flowApprovalInfos.get(position).getType());
                            animStartActivityForResult(intentCRI, 2018);
                        }
                        break;
                    // Groups 32 and 33 send the ID under KEY_ID, not KEY_EVENT_ID, and send
                    // neither the group nor the type text.
                    case "32":
                        Intent intentBCI = new Intent(FlowApprovalActivity.this, BorrowWriteOffInfoActivity.class);
                        intentBCI.putExtra("KEY_TYPE_FLAG", 876);
                        intentBCI.putExtra("KEY_ID", flowApprovalInfos.get(position).getID());
                        animStartActivityForResult(intentBCI, 2018);
                        break;
                    case "33":
                        Intent intentBAI = new Intent(FlowApprovalActivity.this, BudgetaAjustmentInfoActivity.class);
                        intentBAI.putExtra("KEY_ID", flowApprovalInfos.get(position).getID());
                        intentBAI.putExtra("KEY_TYPE_FLAG", 876);
                        animStartActivityForResult(intentBAI, 2018);
                        break;
                }

            }
        });

        // The activity itself is registered as the refresh listener, so a pull calls back into
        // this class.
        AppUtil.setColorSchemeResources(srl);
        srl.setOnRefreshListener(this);
        // The first load is posted instead of called directly, so it runs after the layout pass,
        // when setRefreshing(true) can show the spinner.
        srl.post(new Runnable() {
            @Override
            public void run() {
                commonLoadData();
            }
        });
    }

    @Override
    public void commonLoadData() {
        srl.setRefreshing(true);

        // Clearing and notifying before the request drops stale rows at once. Because success
        // appends with addAll, skipping this would leave each refresh's rows next to the ones from
        // before.
        flowApprovalInfos.clear();
        lvAdapter.notifyDataSetChanged();

        RequestParams params = new RequestParams("https://app.example/API/Work_FlowAuditorList.aspx?");
        // The token comes from the signed-in user held by the application object, so a user must
        // be set before this screen loads.
        params.addBodyParameter("token", ((MyApplication) FlowApprovalActivity.this.getApplication()).user.getToken());

        x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // Success is the string "1". A missing flag reads as "" and goes to the
                    // failure branch, which toasts the server's msg or, without one, a default
                    // retry message.
                    if ("1".equals(obj.optString("success", ""))) {
                        Gson gson = new Gson();
                        Type collectionType = new TypeToken<ArrayList<FlowApprovalInfo>>() {
                        }.getType();
                        // getString throws JSONException when "data" is absent, and the catch
                        // below handles it. An empty array leaves the list empty.
                        ArrayList<FlowApprovalInfo> flowApprovalInfos2 = gson.fromJson(obj.getString("data"), collectionType);
                        flowApprovalInfos.addAll(flowApprovalInfos2);
                        lvAdapter.notifyDataSetChanged();
                    } else {
                        toast(obj.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Reached after both the parsed-success and the server-failure branches, and after
                // a caught JSONException, so the spinner stops in each of those cases.
                srl.setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                // The base callback does the login-expired handling; this override only stops the
                // spinner as well.
                super.onLoginInvalid();
                srl.setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or request failures show a connectivity message, not the parse-failure
                // one.
                toast("数据加载失败，请检查您的网络连接是否正常！");
                srl.setRefreshing(false);
                LogUtil.e("onError", ex);
            }
        });
    }

    /**
     * The annotation supplies the row layout that the base adapter inflates.
     */
    @ResId(R.layout.listview_flow_approval)
    private class LvAdapter extends BaseListViewAdapter<FlowApprovalInfo> {

        public LvAdapter(Context context, List<FlowApprovalInfo> list) {
            super(context, list);
        }

        @Override
        public void convert(BaseViewHolder holder, FlowApprovalInfo item, int position) {

            TextView applyTypeTv = (TextView) holder.getView(R.id.applyTypeTv);
            TextView applyDateTv = (TextView) holder.getView(R.id.applyDateTv);
            TextView applyPerTv = (TextView) holder.getView(R.id.applyPerTv);
            TextView applyCompanyTv = (TextView) holder.getView(R.id.applyCompanyTv);
            TextView applyEventTv = (TextView) holder.getView(R.id.applyEventTv);
            TextView applyMemoTv = (TextView) holder.getView(R.id.applyMemoTv);
            TextView cachetNameTv = (TextView) holder.getView(R.id.cachetNameTv);
            // Hidden first on every bind, and shown only for groups 3 and 29. This keeps a reused
            // row view from showing the seal-type line left over from an earlier item.
            cachetNameTv.setVisibility(View.GONE);
            // Groups 1, 5 and 30 share one label, 2, 4 and 31 another, 3 and 29 a third, and 32
            // and 33 each have their own; 33 uses the same blue background as the 2/4/31 group.
            // Groups not listed leave the label's text and background as they were.
            switch (item.getGroup()){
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
                    cachetNameTv.setText("用章类型："+item.getCachetName());
                    break;
                case "32":
                    applyTypeTv.setText("借支冲销");
                    applyTypeTv.setBackgroundResource(R.drawable.bg_title_btn_green);
                    break;
                case "33":
                    applyTypeTv.setText("预算调整");
                    applyTypeTv.setBackgroundResource(R.drawable.bg_title_btn_blue);
                    break;
            }
            // Sets the fixed prefix and then appends the value, so the prefix is never duplicated
            // when a row is rebound. The add time is a Unix time, formatted as year/month/day.
            applyDateTv.setText("申请时间：");
            applyDateTv.append(AppUtil.getUnixTimeToString(item.getAddTime(), "yyyy/MM/dd"));
            applyPerTv.setText("申请人：");
            applyPerTv.append(item.getName());
            applyCompanyTv.setText("申请公司：");
            applyCompanyTv.append(item.getCompanyName());
            // The type text is shown without a prefix; it is the same value that groups 29 to 31
            // pass as KEY_EVENT_NAME.
            applyEventTv.setText(item.getType());
            applyMemoTv.setText("申请理由：");
            applyMemoTv.append(item.getMemo());
        }
    }
}
