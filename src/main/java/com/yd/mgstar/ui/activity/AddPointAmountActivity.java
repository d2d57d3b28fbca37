/*
 * Lets the user pick one point and enter an amount for it. It then returns the chosen PointAmount,
 * holding that amount, together with the caller's position, using RESULT_OK. If an editPa extra is
 * present, the screen opens in edit mode with that point's name, budget and amount already filled
 * in. Picking a point first loads the list from the server, removes points already in selPas, and
 * shows a selection dialog whose result arrives in onSelectItem. When the event type's budget flag
 * is 1, the budget is shown and also caps the amount.
 */
package com.yd.mgstar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.EventTypeInfo;
import com.yd.mgstar.beans.PointAmount;
import com.yd.mgstar.ui.dialog.SelectItemDialogFragment;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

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
 * 添加/编辑驻点金额
 */
@ContentView(R.layout.activity_add_point_amount)
public class AddPointAmountActivity extends BaseActivity implements SelectItemDialogFragment.OnSelectItemListener<PointAmount> {
    public final static int REQUEST_CODE_ADD = 3201;
    public final static int REQUEST_CODE_EDIT = 3202;
    @ViewInject(R.id.selPointTv)
    private TextView selPointTv;
    @ViewInject(R.id.budgetTv)
    private TextView budgetTv;
    @ViewInject(R.id.pointAmountEt)
    private EditText pointAmountEt;
    private int text_black_1;
    private EventTypeInfo eti;
    private ArrayList<PointAmount> pointAmounts;
    /**
     * These are the points already in use. They are filtered out of each loaded list, and
     * onSelectItem keeps this list in step with the current choice.
     */
    private ArrayList<PointAmount> selPas;//已经选择的驻点list
    private PointAmount selPa;//选择的驻点
    /**
     * This value is passed back unchanged so the caller knows which row to replace.
     */
    private int position;//标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eti = getIntent().getExtras().getParcelable("EventTypeInfo");
        selPas = getIntent().getExtras().getParcelableArrayList("selPas");
        selPa = getIntent().getExtras().getParcelable("editPa");
        position = getIntent().getExtras().getInt("position");
        setTitle("添加驻点");
        text_black_1 = ContextCompat.getColor(this, R.color.text_black_1);
        if (selPa != null) {
            //编辑
            setTitle("编辑驻点");
            selPointTv.setText(selPa.getPointName());
            selPointTv.setTextColor(text_black_1);
            if (1 == eti.getBudget()) {
                budgetTv.setVisibility(View.VISIBLE);
                budgetTv.setText("预算金额：¥");
                budgetTv.append(AppUtil.getMoneyFormated(null, selPa.getBudgetAmount()));
            }
            pointAmountEt.setText(String.valueOf(selPa.getAmount()));
            pointAmountEt.setSelection(pointAmountEt.getText().toString().length());
        }
    }

    @Event(value = R.id.commitTv)
    private void commitTvOnClick(View v) {
        if (selPa == null) {
            toast("请选择驻点！");
            return;
        }
        // Empty or unparsable input leaves money at 0, which the next check rejects along with any
        // other non-positive value.
        double money = 0;
        try {
            money = Double.valueOf(pointAmountEt.getText().toString());
        } catch (Exception e) {
        }
        if (money <= 0) {
            toast("请输入正确的金额！");
            return;
        }
        // The budget cap allows equality: with a budget of 500, an amount of 500 passes and 500.01
        // is refused.
        if (1 == eti.getBudget() && money>selPa.getBudgetAmount()) {
            toast("所填金额已超出驻点预算金额！");
            return;
        }
        // The amount is written onto selPa itself, and that object is what gets returned under the
        // key selPa.
        selPa.setAmount(money);
        Intent intent = new Intent();
        intent.putExtra("selPa", selPa);
        intent.putExtra("position", position);
        setResult(RESULT_OK, intent);
        animFinish();
    }

    @Event(value = R.id.selPointTv)
    private void selPointTvOnClick(View v) {
        loadPoint();
    }

    /**
     * 显示选择驻点的dialog
     */
    private void showSelPointDialog() {
        // The list is empty when every point is already in use or when the server returned none.
        if (pointAmounts.size() <= 0) {
            toast("没有可选的驻点！");
            return;
        }
        final SelectItemDialogFragment<PointAmount> dialogFragment = new SelectItemDialogFragment<>();
        dialogFragment.initData(pointAmounts, this, null, "选择驻点");
        dialogFragment.show(getSupportFragmentManager(), dialogFragment.getClass().getSimpleName());
    }

    /**
     * 加载驻点
     */
    public void loadPoint() {
        // The point list is fetched again on every tap, using the user's token and the event's
        // flow id.
        RequestParams params = new RequestParams("https://app.example/API/Work_PointList.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("flow_event_id", eti.getFlowEventID());
        // The request handle is passed to showProgressDialog after the call starts, and both
        // callbacks dismiss that dialog.
        Callback.Cancelable requestHandle = x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a success value of "1" counts as success. Otherwise the server's msg is
                    // shown, or a default message if msg is absent.
                    if ("1".equals(jsonObject.optString("success", ""))) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<PointAmount>>() {
                        }.getType();
                        pointAmounts = gson.fromJson(jsonObject.getString("data"), type);
                        //移除已经选过的驻点
                        Iterator<PointAmount> iterator = pointAmounts.iterator();
                        while (iterator.hasNext()) {
                            if (selPas.contains(iterator.next())) {
                                iterator.remove();
                            }
                        }
                        showSelPointDialog();
                    } else {
                        toast(jsonObject.optString("msg", "数据加载失败，请重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请重试！");
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        });
        showProgressDialog("正在加载数据...", null, requestHandle);
    }

    @Override
    public void onSelectItem(int type, PointAmount data) {
        if (selPa != null) {
            selPas.remove(selPa);
        }
        selPa = data;
        selPas.add(selPa);
        selPointTv.setText(selPa.getPointName());
        selPointTv.setTextColor(text_black_1);
        if (1 == eti.getBudget()) {
            budgetTv.setVisibility(View.VISIBLE);
            budgetTv.setText("预算金额：¥");
            budgetTv.append(AppUtil.getMoneyFormated(null, selPa.getBudgetAmount()));
        }
    }
}
