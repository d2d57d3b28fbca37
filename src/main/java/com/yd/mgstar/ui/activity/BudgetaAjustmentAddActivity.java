/*
 * Collects a budget-adjustment task from three chained pickers plus amount and memo fields, then
 * posts it to the server. onCreate reads the BudgetaAjustment bundle from the intent, which holds
 * the subject lists, the user lists and two amounts. When a KEY_ID extra is present, onCreate also
 * pre-fills the form from the other KEY_ extras. The pickers depend on each other in order:
 * choosing a first-level subject clears the second-level subject and the executor, and choosing a
 * second-level subject clears the executor, which keeps selEg1, selEg2 and selUser consistent.
 * commit validates that chain together with the amount and memo, wraps them in a JSON "data" body
 * with the user token, and finishes with RESULT_OK when the response reports success.
 */
package com.yd.mgstar.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.BudgetaAjustment;
import com.yd.mgstar.beans.EventGroup1;
import com.yd.mgstar.beans.EventGroup2;
import com.yd.mgstar.beans.EventUser;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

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
 * 预算调整
 */
@ContentView(R.layout.activity_budgeta_ajustment_add)
public class BudgetaAjustmentAddActivity extends BaseActivity {

    /**
     * Extra keys for opening the form on an existing task; only a non-empty KEY_ID value causes
     * the other five to be read.
     */
    public static final String KEY_ID = "KEY_ID";
    public static final String KEY_EVENT_1 = "KEY_EVENT_1";
    public static final String KEY_EVENT_2 = "KEY_EVENT_2";
    public static final String KEY_USER = "KEY_USER";
    public static final String KEY_AMOUNT = "KEY_AMOUNT";
    public static final String KEY_MEMO = "KEY_MEMO";

    @ViewInject(R.id.budgetaTv)
    private TextView budgetaTv;
    @ViewInject(R.id.dicEventsEt)
    private EditText dicEventsEt;
    @ViewInject(R.id.flowEventEt)
    private EditText flowEventEt;
    @ViewInject(R.id.eventUserEt)
    private EditText eventUserEt;
    @ViewInject(R.id.amountEt)
    private EditText amountEt;
    @ViewInject(R.id.remarkEt)
    private EditText remarkEt;

    /**
     * Options bundle passed under the "BudgetaAjustment" extra; it supplies the first-level
     * subject list, the bundle-wide user list and the two displayed amounts, and getAmount1 caps
     * the amount that commit accepts.
     */
    private BudgetaAjustment ba;
    /**
     * Current cascade selections; each is reset to null when an earlier level changes, and commit
     * requires all three.
     */
    private EventGroup1 selEg1;
    private EventGroup2 selEg2;
    private EventUser selUser;

    /**
     * Non-empty when an existing task is being edited; it is sent as ID, otherwise the literal "0"
     * is sent.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ba = getIntent().getExtras().getParcelable("BudgetaAjustment");

        // The default of null means a fresh form; the pre-fill below runs only for a non-empty id,
        // and it calls getters on the three parcelables directly, so those extras must accompany
        // the id.
        id = getIntent().getExtras().getString(KEY_ID, null);
        if (!TextUtils.isEmpty(id)) {
            selEg1 = getIntent().getExtras().getParcelable(KEY_EVENT_1);
            selEg2 = getIntent().getExtras().getParcelable(KEY_EVENT_2);
            selUser = getIntent().getExtras().getParcelable(KEY_USER);

            dicEventsEt.setText(selEg1.getDicEventsName());
            flowEventEt.setText(selEg2.getEventName());
            eventUserEt.setText(selUser.getExecutorUser());

            // getDouble returns 0.0 when the extra is absent, so the field would then show "0.0".
            double amount = getIntent().getExtras().getDouble(KEY_AMOUNT);
            amountEt.setText(String.valueOf(amount));

            String memo = getIntent().getExtras().getString(KEY_MEMO);
            remarkEt.setText(memo);
        }

        setTitle("发起任务");

        // Shows getAmount and getAmount1 on two lines, each followed by the yuan unit; getAmount1
        // is also the upper bound checked in commit.
        budgetaTv.setText(AppUtil.getMoneyFormated(null, ba.getAmount()));
        budgetaTv.append("元\n");
        budgetaTv.append(AppUtil.getMoneyFormated(null, ba.getAmount1()));
        budgetaTv.append("元");
    }

    @Event(R.id.dicEventsEt)
    private void dicEventsEtOnClick(View view) {
        // The picker only opens on a non-null, non-empty list, so options1 in the callback indexes
        // a real element.
        if (ba.getEventsList() == null || ba.getEventsList().size() <= 0) {
            toast("没有可选择的一级科目！");
            return;
        }

        AppUtil.showCommOptionsDialog(this, ba.getEventsList(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // A new first-level subject invalidates the dependent choices, so both lower
                // selections and their fields are cleared.
                selEg1 = (EventGroup1) ba.getEventsList().get(options1);
                selEg2 = null;
                selUser = null;

                dicEventsEt.setText(selEg1.getDicEventsName());
                flowEventEt.setText("");
                eventUserEt.setText("");
            }
        });
    }

    @Event(R.id.flowEventEt)
    private void flowEventEtOnClick(View view) {
        // Second-level options come from the chosen first-level subject, so nothing can be offered
        // until one is picked.
        if (selEg1 == null) {
            toast("请选择一级科目！");
            return;
        }

        if (selEg1.getFlowEventsList() == null || selEg1.getFlowEventsList().size() <= 0) {
            toast("没有可选择的二级科目！");
            return;
        }

        AppUtil.showCommOptionsDialog(this, selEg1.getFlowEventsList(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Only the executor depends on the second-level subject, so selEg1 is kept.
                selEg2 = (EventGroup2) selEg1.getFlowEventsList().get(options1);
                selUser = null;

                flowEventEt.setText(selEg2.getEventName());
                eventUserEt.setText("");
            }
        });
    }

    @Event(R.id.eventUserEt)
    private void eventUserEtOnClick(View view) {
        if (selEg2 == null) {
            toast("请选择二级科目！");
            return;
        }

        ArrayList<EventUser> userList;
        // A second-level subject whose category is "3" draws executors from the bundle-wide list;
        // any other category uses the first-level subject's own list.
        if ("3".equals(selEg2.getCategory())) {
            userList = ba.getUserList();
        } else {
            userList = selEg1.getUserList();
        }

        if (userList == null || userList.size() <= 0) {
            toast("没有可选择的执行人！");
            return;
        }

        AppUtil.showCommOptionsDialog(this, userList, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // userList is effectively final, so the callback indexes the same list the dialog
                // displayed.
                selUser = userList.get(options1);
                eventUserEt.setText(selUser.getExecutorUser());
            }
        });
    }

    @Event(R.id.commitTv)
    private void commitTvOnClick(View view) {
        // Submission happens only after the user confirms this dialog.
        AppUtil.showUserDialog(this, "提示", "确认要发起该任务吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    private void commit() {
        // Checks run in picker order, so the toast names the first missing step.
        if (selEg1 == null) {
            toast("请选择一级科目！");
            return;
        }

        if (selEg2 == null) {
            toast("请选择二级科目！");
            return;
        }

        if (selUser == null) {
            toast("请选择执行人！");
            return;
        }

        double amount;
        try {
            // Any parse failure, such as empty text or letters, ends here; Double.valueOf also
            // accepts forms like "1e3", read as 1000.
            amount = Double.valueOf(amountEt.getText().toString());
        } catch (Exception e) {
            toast("请输入正确的金额！");
            return;
        }

        // Accepted range is (0, amount1]: with amount1 = 500, 500 passes while 0 and 500.01 are
        // rejected.
        if (amount <= 0 || amount > ba.getAmount1()) {
            toast("请输入正确的金额！");
            return;
        }

        // A memo of only whitespace counts as empty, but the untrimmed text is what gets sent.
        if (TextUtils.isEmpty(remarkEt.getText().toString().trim())) {
            toast("请输入备注！");
            return;
        }

        RequestParams params = new RequestParams("https://service.example/API/Work_BudgetaAjustmentAdd.aspx?");
        // The token comes from the logged-in user held by the application object.
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());

        JSONObject object = new JSONObject();
        try {
            if (!TextUtils.isEmpty(id)) {
                object.put("ID", id);
            } else {
                object.put("ID", "0");
            }

            // IDs and names come from the chosen beans, and RoleID_List is taken from the chosen
            // executor.
            object.put("FlowBasisID", selEg1.getFlowBasisID());
            object.put("DicEventsID", selEg1.getDicEventsID());
            object.put("DicEventsName", selEg1.getDicEventsName());
            object.put("FlowEventID", selEg2.getFlowEventID());
            object.put("FlowEventName", selEg2.getEventName());
            object.put("Amount", amount);
            object.put("RoleID_List", selUser.getRoleID_List());
            object.put("Memo", remarkEt.getText().toString());
        } catch (JSONException e) {
            LogUtil.e("数据封装失败！", e);
            toast("提交失败，请重试！");
            return;
        }
        params.addBodyParameter("data", object.toString());

        // The request handle is given to the progress dialog, and both callbacks dismiss the
        // dialog.
        showProgressDialog("正在提交数据...", null, x.http().post(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject res = new JSONObject(result);
                    // The server reports success as the string "1"; otherwise its msg, or a
                    // default text, is shown and the form stays open for another try.
                    if ("1".equals(res.optString("success", ""))) {
                        toast("提交成功！");
                        // RESULT_OK tells the list screen to reload its first tab.
                        setResult(RESULT_OK);
                        animFinish();
                    } else {
                        toast(res.optString("msg", "数据提交失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据提交失败，请稍后重试！");
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据提交失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        }));
    }
}
