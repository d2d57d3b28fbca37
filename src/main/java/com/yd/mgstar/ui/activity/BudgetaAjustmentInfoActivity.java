/*
 * Loads one budget-adjustment record by id and shows its subjects, executor, amounts, memo and
 * approval log. Depending on the flag in the launching intent, it also shows either approve/reject
 * buttons or edit/revoke buttons. onCreate reads the id and flag and posts commonLoadData, which
 * fills the views and caches the subject ids, role list, amount and memo in fields.
 * loadBudgetAjustment later reads those cached fields to prefill the add screen. Approve, reject
 * and revoke each send one request; on success they set RESULT_OK and finish, as does a RESULT_OK
 * from any screen started with request code 2018.
 */
package com.yd.mgstar.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.BudgetaAjustment;
import com.yd.mgstar.beans.BudgetaAjustmentLog;
import com.yd.mgstar.beans.EventGroup1;
import com.yd.mgstar.beans.EventGroup2;
import com.yd.mgstar.beans.EventLog;
import com.yd.mgstar.beans.EventUser;
import com.yd.mgstar.ui.adapter.BudgetaAjustmentLogLvAdapter;
import com.yd.mgstar.ui.util.LogViewUtil;
import com.yd.mgstar.ui.view.MyListView;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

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

@ContentView(R.layout.activity_budgeta_ajustment_info)
public class BudgetaAjustmentInfoActivity extends BaseActivity{

    public static final String KEY_ID="KEY_ID";
    public static final String KEY_TYPE_FLAG="KEY_TYPE_FLAG";
    /**
     * These two values pick which button row appears after loading. Any other value, including the
     * default 0, shows neither row, and bottomFl stays hidden.
     */
    public static final int FLAG_TYPE_EDIT=875;
    public static final int FLAG_TYPE_APPROVAL=876;
    /**
     * Record id from the intent. Every request sends it, and loadBudgetAjustment forwards it as
     * KEY_ID.
     */
    private String id;
    private int typeFlag=0;
    private LogViewUtil logViewUtil;
    /**
     * Set by commonLoadData. loadBudgetAjustment matches DicEventsID, FlowEventID and RoleID_List
     * against the fetched subject tree and passes Memo on. The log row click forwards
     * FlowEventName.
     */
    private String DicEventsID,FlowEventID,RoleID_List,FlowEventName,Memo;
    /**
     * Amount of this record. It is shown, added back to Amount1 when editing, and passed to the
     * add screen as KEY_AMOUNT.
     */
    private double Amount;
    /**
     * Filled only when Status is "2" or "9". Row clicks on logLv index into it by position.
     */
    private ArrayList<BudgetaAjustmentLog> baLogs;
    /**
     * The most recent reject dialog, kept so commitData can dismiss it after a successful submit.
     * It stays null if the user approves without ever opening a reject dialog.
     */
    private Dialog rejectDialog;

    @ViewInject(R.id.applyHintTv)
    private TextView applyHintTv;
    @ViewInject(R.id.contentView)
    private LinearLayout contentView;
    @ViewInject(R.id.dicEventsTv)
    private TextView dicEventsTv;
    @ViewInject(R.id.flowEventTv)
    private TextView flowEventTv;
    @ViewInject(R.id.eventUserTv)
    private TextView eventUserTv;
    @ViewInject(R.id.amountTv)
    private TextView amountTv;
    @ViewInject(R.id.budgetaTv)
    private TextView budgetaTv;
    @ViewInject(R.id.remarkTv)
    private TextView remarkTv;
    @ViewInject(R.id.logLv)
    private MyListView logLv;
    @ViewInject(R.id.logView1)
    private View logView1;
    @ViewInject(R.id.bottomFl)
    private FrameLayout bottomFl;
    @ViewInject(R.id.approvalLl)
    private LinearLayout approvalLl;
    @ViewInject(R.id.editLl)
    private LinearLayout editLl;

    /***下拉刷新***/
    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent must carry extras, because getExtras() is dereferenced directly. typeFlag
        // falls back to 0 when KEY_TYPE_FLAG is absent.
        id=getIntent().getExtras().getString(KEY_ID);
        typeFlag=getIntent().getExtras().getInt(KEY_TYPE_FLAG,0);
        // Only approval mode shows the hint label, with a fixed text and colour. Other modes leave
        // it as the layout defines it.
        if(FLAG_TYPE_APPROVAL==typeFlag){
            setTitle("任务审批");
            applyHintTv.setVisibility(View.VISIBLE);
            applyHintTv.setTextColor(ContextCompat.getColor(this, R.color.bg_blue_9));
            applyHintTv.setText("预算调整");
        }else{
            setTitle("查看任务");
        }

        // Renders the EventLog list into logView1 for statuses other than "2" and "9".
        logViewUtil=new LogViewUtil(this,"查看任务",0);
        logLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose group is "30" open the apply detail screen; all other rows open the
                // expense detail screen. Both get the row's object id and group plus the cached
                // FlowEventName. They use request code 2018, so a RESULT_OK from them also closes
                // this screen.
                if("30".equals(baLogs.get(position).getGroup())){
                    Intent intent=new Intent(BudgetaAjustmentInfoActivity.this,
                            CommonEventApplyInfoActivity.class);
                    intent.putExtra("KEY_EVENT_ID", baLogs.get(position).getObjID());
                    intent.putExtra("KEY_GROUP", baLogs.get(position).getGroup());
                    intent.putExtra("KEY_EVENT_NAME", FlowEventName);
                    animStartActivityForResult(intent,2018);
                }else{
                    Intent intent=new Intent(BudgetaAjustmentInfoActivity.this,
                            CommonEventExpenseInfoActivity.class);
                    intent.putExtra("KEY_EVENT_ID", baLogs.get(position).getObjID());
                    intent.putExtra("KEY_GROUP", baLogs.get(position).getGroup());
                    intent.putExtra("KEY_EVENT_NAME", FlowEventName);
                    animStartActivityForResult(intent,2018);
                }
            }
        });

        AppUtil.setColorSchemeResources(srl);
        srl.setOnRefreshListener(this);
        // Posting the first load defers it until srl has been attached and laid out, so the
        // setRefreshing(true) in commonLoadData actually shows the spinner.
        srl.post(new Runnable(){
            @Override
            public void run() {
                commonLoadData();
            }
        });
    }

    /**
     * After confirmation, sends status "2" with an empty memo. commitData adds no memo parameter
     * for this status.
     */
    @Event(R.id.approvalOkTv)
    private void approvalOkTvOnClick(View view){
        AppUtil.showUserDialog(this, "提示", "确定审核通过吗？", new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                commitData("2","");
            }
        });
    }

    /**
     * Only opens the dialog. The reject request is sent from the dialog's OK button once a reason
     * has been entered.
     */
    @Event(R.id.approvalNoTv)
    private void approvalNoTvOnClick(View view){
        showRejectApplyDialog();
    }

    /**
     * After confirmation this only fetches the selectable subject tree and opens the add screen.
     * Nothing is changed on the server at this step.
     */
    @Event(R.id.editTv)
    private void editTvOnClick(View view){
        AppUtil.showRedTextDialog(this, "","修改后将会重新走审批流程确定要修改吗？", new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                loadBudgetAjustment();
            }
        });
    }

    @Event(R.id.revokeTv)
    private void revokeTvOnClick(View view){
        AppUtil.showRedTextDialog(this, "","撤回后本单将会消失，你确定要撤回吗？", new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                revokeApply();
            }
        });
    }

    /**
     * Hides the content and button bar before each reload so stale values and buttons are not
     * visible. They are shown again only after a successful parse, and stay hidden on any failure.
     */
    @Override
    public void commonLoadData() {
        srl.setRefreshing(true);
        bottomFl.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        RequestParams params = new RequestParams("https://api.example/API_Star/Work_BudgetaAjustmentInfo.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("id", id);
        x.http().get(params, new StringCallback(this){
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jo=new JSONObject(result);
                    // Success is the string "1". Any other value shows the server's msg, or the
                    // fallback text when msg is missing.
                    if("1".equals(jo.optString("success",""))){
                        // getString and getDouble throw JSONException on a missing key. That jumps
                        // to the catch and leaves contentView hidden, even if some text views were
                        // already filled.
                        JSONObject data=jo.getJSONObject("data");
                        DicEventsID=data.getString("DicEventsID");
                        FlowEventID=data.getString("FlowEventID");
                        RoleID_List=data.getString("RoleID_List");
                        dicEventsTv.setText("一级科目：");
                        dicEventsTv.append(data.getString("DicEventsName"));
                        FlowEventName=data.getString("FlowEventName");
                        flowEventTv.setText("二级科目：");
                        flowEventTv.append(FlowEventName);
                        eventUserTv.setText("任务执行人：");
                        eventUserTv.append(data.getString("ExecutorUser"));
                        Amount=data.getDouble("Amount");
                        amountTv.setText("金额：");
                        amountTv.append(AppUtil.getMoneyFormated(null,Amount));
                        amountTv.append("元");
                        // budgetaTv shows two lines, BudgetAmount and then BudgetAmount1, each
                        // followed by 元.
                        budgetaTv.setText(AppUtil.getMoneyFormated(null,data.getDouble("BudgetAmount")));
                        budgetaTv.append("元\n");
                        budgetaTv.append(AppUtil.getMoneyFormated(null,data.getDouble("BudgetAmount1")));
                        budgetaTv.append("元");
                        Memo=data.getString("Memo");
                        remarkTv.setText(Memo);

                        // If the flag matches neither constant, bottomFl keeps the GONE set at the
                        // start of this method.
                        if(FLAG_TYPE_APPROVAL==typeFlag){
                            bottomFl.setVisibility(View.VISIBLE);
                            approvalLl.setVisibility(View.VISIBLE);
                            editLl.setVisibility(View.GONE);
                        }else if(FLAG_TYPE_EDIT==typeFlag){
                            bottomFl.setVisibility(View.VISIBLE);
                            approvalLl.setVisibility(View.GONE);
                            editLl.setVisibility(View.VISIBLE);
                        }

                        Gson gson=new Gson();
                        String status=data.getString("Status");
                        // Status "2" or "9" parses EventsLogList1 into clickable
                        // BudgetaAjustmentLog rows in logLv. Any other status parses EventsLogList
                        // as EventLog items into logView1, leaving baLogs as it was (null before
                        // the first such load).
                        if("2".equals(status)||"9".equals(status)){
                            logLv.setVisibility(View.VISIBLE);
                            logView1.setVisibility(View.GONE);
                            Type type=new TypeToken<ArrayList<BudgetaAjustmentLog>>(){}.getType();
                            baLogs=gson.fromJson(data.getString("EventsLogList1"), type);
                            logLv.setAdapter(new BudgetaAjustmentLogLvAdapter(BudgetaAjustmentInfoActivity.this, baLogs));
                        }else{
                            logLv.setVisibility(View.GONE);
                            logView1.setVisibility(View.VISIBLE);
                            Type type=new TypeToken<ArrayList<EventLog>>(){}.getType();
                            ArrayList<EventLog> logs=gson.fromJson(data.getString("EventsLogList"), type);
                            logViewUtil.setViewData(logs);
                        }
                        contentView.setVisibility(View.VISIBLE);
                    }else{
                        toast(jo.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Stops the spinner after both success and parse failure. The login-invalid and
                // network-error paths stop it in their own overrides.
                srl.setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                // Keeps the base callback's handling and only adds stopping the spinner.
                super.onLoginInvalid();
                srl.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e, boolean b) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                srl.setRefreshing(false);
                LogUtil.e("onError", e);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request code 2018 passes the result up and closes this screen. Any
        // other result leaves the screen as it is, without reloading.
        if(resultCode == RESULT_OK){
            if (requestCode==2018) {
                setResult(RESULT_OK);
                animFinish();
            }
        }
    }

    /**
     * Revokes the record by id. On success it returns RESULT_OK to the caller and finishes.
     */
    public void revokeApply(){
        RequestParams params = new RequestParams("https://api.example/API_Star/Work_EventDelete.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("type", "7");//7预算调整撤回
        params.addBodyParameter("id", id);
        // The progress dialog is shown only after get() returns, because it needs the Cancelable
        // so cancelling the dialog can cancel the request. Each callback path dismisses it.
        Callback.Cancelable cancelable=x.http().get(params, new StringCallback(this){
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jo=new JSONObject(result);
                    if("1".equals(jo.optString("success",""))){
                        toast("撤回成功！");
                        setResult(RESULT_OK);
                        animFinish();
                    }else{
                        toast(jo.optString("msg", "数据提交失败，请重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据提交失败，请重试！");
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e, boolean b) {
                toast("数据提交失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", e);
            }
        });
        showProgressDialog("正在提交数据...", null, cancelable);
    }

    /**
     * Finds this record's entries in the freshly fetched subject tree, in three nested steps.
     * First the first-level entry matching DicEventsID, then the second-level entry inside it
     * matching FlowEventID, then a user whose RoleID_List matches. All three must be found before
     * the add screen opens.
     */
    public void loadBudgetAjustment(){
        RequestParams params = new RequestParams("https://api.example/API_Star/Work_BudgetaAjustment_EventsList.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        Callback.Cancelable cancelable=x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jo=new JSONObject(result);
                    if("1".equals(jo.optString("success",""))){
                        BudgetaAjustment budgetaAjustment=new Gson().fromJson(jo.getString("data"), BudgetaAjustment.class);
                        EventGroup1 event1=null;
                        // Uses the first matching item. If the lists contain duplicate ids, later
                        // matches are ignored.
                        for (EventGroup1 item : budgetaAjustment.getEventsList()) {
                            if(DicEventsID.equals(item.getDicEventsID())){
                                event1=item;
                                break;
                            }
                        }
                        // Each early return calls dismissProgressDialog itself, because returning
                        // skips the call at the end of onResultSuccess.
                        if(event1==null){
                            toast("数据错误，无法进行修改，请重试！");
                            dismissProgressDialog();
                            return;
                        }
                        EventGroup2 event2=null;
                        for (EventGroup2 item : event1.getFlowEventsList()) {
                            if(FlowEventID.equals(item.getFlowEventID())){
                                event2=item;
                                break;
                            }
                        }
                        if(event2==null){
                            toast("数据错误，无法进行修改，请重试！");
                            dismissProgressDialog();
                            return;
                        }
                        EventUser user=null;
                        ArrayList<EventUser> userList;
                        // Category "3" takes candidate users from the top-level list; every other
                        // category uses the matched first-level entry's list.
                        if("3".equals(event2.getCategory())){
                            userList=budgetaAjustment.getUserList();
                        }else{
                            userList=event1.getUserList();
                        }
                        for (EventUser item : userList) {
                            if(RoleID_List.equals(item.getRoleID_List())){
                                user=item;
                                break;
                            }
                        }
                        if(user==null){
                            toast("数据错误，无法进行修改，请重试！");
                            dismissProgressDialog();
                            return;
                        }
                        // 修改时把本单金额加回可用额度
                        budgetaAjustment.setAmount1(budgetaAjustment.getAmount1()+Amount);
                        // For example, with Amount1 at 5000 and this record's Amount at 1200, the
                        // add screen receives 6200. putExtra with these objects compiles only
                        // because BudgetaAjustment, EventGroup1, EventGroup2 and EventUser are
                        // Serializable or Parcelable.
                        Intent intent=new Intent(BudgetaAjustmentInfoActivity.this,
                                BudgetaAjustmentAddActivity.class);
                        intent.putExtra("BudgetaAjustment", budgetaAjustment);
                        intent.putExtra("KEY_ID", id);
                        intent.putExtra("KEY_EVENT_1", event1);
                        intent.putExtra("KEY_EVENT_2", event2);
                        intent.putExtra("KEY_USER", user);
                        intent.putExtra("KEY_AMOUNT", Amount);
                        intent.putExtra("KEY_MEMO", Memo);
                        // Request code 2018 means a RESULT_OK from the add screen also finishes
                        // this screen through onActivityResult.
                        animStartActivityForResult(intent,2018);
                    }else{
                        toast(jo.optString("msg", "数据加载失败，请重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请重试！");
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e, boolean b) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", e);
            }
        });
        showProgressDialog("正在加载数据...", null, cancelable);
    }

    /**
     * Builds a new dialog on each tap and records it in rejectDialog. The dialog stays open while
     * the request runs: commitData dismisses it on success, and on failure it remains so the same
     * reason can be resent.
     */
    private void showRejectApplyDialog() {
        final Dialog dialog = new Dialog(this, R.style.UserDialog);
        rejectDialog = dialog;
        dialog.setContentView(R.layout.dialog_reject_apply);
        final EditText memoEt = (EditText) dialog.findViewById(R.id.memoEt);
        dialog.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String memo = memoEt.getText().toString().trim();
                // A blank or whitespace-only reason is refused before any request is made.
                if (TextUtils.isEmpty(memo)) {
                    toast("请输入驳回理由！");
                    return;
                }
                commitData("20",memo);
            }
        });
        dialog.findViewById(R.id.clearTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The back key can dismiss the dialog, but a touch outside cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Submits an audit decision for this record with type "33" and empty document_id, tel and
     * code. The memo argument is sent only when status is "20".
     */
    public void commitData(String status,String memo){
        RequestParams params = new RequestParams("https://api.example/API_Star/Work_Events_AuditorStatus.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("id", id);
        params.addBodyParameter("type", "33");//审批类型
        params.addBodyParameter("document_id", "");
        params.addBodyParameter("status", status);//状态 2通过 20驳回
        params.addBodyParameter("tel", "");
        params.addBodyParameter("code", "");
        if("20".equals(status)){
            params.addBodyParameter("memo", memo);//不通过理由
        }
        Callback.Cancelable cancelable=x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jo=new JSONObject(result);
                    if("1".equals(jo.optString("success",""))){
                        toast("提交成功！");
                        // Null when approving without ever having opened the reject dialog.
                        if(rejectDialog!=null){
                            rejectDialog.dismiss();
                        }
                        setResult(RESULT_OK);
                        animFinish();
                    }else{
                        toast(jo.optString("msg", "数据提交失败，请重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据提交失败，请重试！");
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e, boolean b) {
                toast("数据提交失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", e);
            }
        });
        showProgressDialog("正在提交数据...", null, cancelable);
    }
}
