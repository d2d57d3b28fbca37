/*
 * Shows the details of one contract passed in through the launching intent. The first load is
 * posted from onCreate, and later loads come from a pull-to-refresh or onRefreshDataToUi, all
 * through loadData. loadData hides the content, fetches the contract by number with the user's
 * token, fills each TextView from the returned data object and reveals the content only when every
 * step succeeds. Each callback stops the refresh indicator.
 */
package com.yd.mgstar.ui.activity;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.ContractInfo;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 合同信息
 */
@ContentView(R.layout.activity_contract_info)
public class ContractInfoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    // 内容布局
    @ViewInject(R.id.contentLayout)
    private LinearLayout contentLayout;
    // 下拉刷新组件
    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;
    // 合同开始时间
    @ViewInject(R.id.contractStartTimeTv)
    private TextView contractStartTimeTv;
    // 合同结束时间
    @ViewInject(R.id.contractEndTimeTv)
    private TextView contractEndTimeTv;
    // 合同月金额
    @ViewInject(R.id.contractPriceTv)
    private TextView contractPriceTv;
    // 合同单价
    @ViewInject(R.id.avePriceTv)
    private TextView avePriceTv;
    // 合同人数
    @ViewInject(R.id.userCountTv)
    private TextView userCountTv;
    // 合同剩余时间
    @ViewInject(R.id.contractRemainingTimeTv)
    private TextView contractRemainingTimeTv;
    // 合同状态
    @ViewInject(R.id.fileStatus_StrTv)
    private TextView fileStatus_StrTv;
    // 电子合同状态
    @ViewInject(R.id.fileStatus_SoftCopy_StrTv)
    private TextView fileStatus_SoftCopy_StrTv;
    // 合同变动次数
    @ViewInject(R.id.editCountTv)
    private TextView editCountTv;

    /**
     * Parcelable from the launching intent; only its contract number is used, as the request
     * parameter.
     */
    private ContractInfo contractInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launching intent must carry a "ContractInfo" parcelable, or loadData has no contract
        // number to send.
        contractInfo = getIntent().getExtras().getParcelable("ContractInfo");

        setTitle("合同信息");
        setSwipeRefreshLayoutColorScheme(srl);
        srl.setOnRefreshListener(this);
        // The first load is posted until after layout and turns the indicator on itself; a pull
        // gesture shows the indicator without this.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
                loadData();
            }
        });
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onRefreshDataToUi() {
        // Reloads the same way as a pull, through loadData.
        loadData();
    }

    private void loadData() {
        // The content stays hidden until a fully parsed success, so after a failed load the screen
        // shows no stale or partial values.
        contentLayout.setVisibility(View.GONE);

        RequestParams params = new RequestParams("https://app.example/API_Star/PointDetailed_ContractInfo.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("contract_no", contractInfo.getContractNO());
        x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("1".equals(jsonObject.optString("success", ""))) {
                        // From here on jsonObject is the inner data object; a missing "data"
                        // throws JSONException, which the catch below handles.
                        jsonObject = jsonObject.getJSONObject("data");

                        // optLong yields 0 when StartTime is absent; AppUtil formats the value as
                        // yyyy/MM/dd.
                        String contractStartTime = AppUtil.getUnixTimeToString(jsonObject.optLong("StartTime"), "yyyy/MM/dd");
                        contractStartTimeTv.setText("合同开始时间：" + contractStartTime);

                        String contractEndTime = AppUtil.getUnixTimeToString(jsonObject.optLong("EndTime"), "yyyy/MM/dd");
                        contractEndTimeTv.setText("合同结束时间：" + contractEndTime);

                        SpannableStringBuilder builder = new SpannableStringBuilder("合同月金额：" + jsonObject.getString("ContractPrice"));
                        // Index 6 is the length of the label "合同月金额：" (five characters plus a
                        // full-width colon), so only the amount after it is coloured red.
                        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ContractInfoActivity.this, R.color.text_red_1)), 6, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        contractPriceTv.setText(builder);

                        builder = new SpannableStringBuilder("合同单价：" + jsonObject.getString("AvePrice"));
                        // Here the label "合同单价：" is 5 characters long, so the span starts at index
                        // 5 and covers the price.
                        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ContractInfoActivity.this, R.color.text_red_1)), 5, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        avePriceTv.setText(builder);

                        // getString needs UserCount to be present; if it is absent, a
                        // JSONException leaves earlier fields filled but the layout still hidden.
                        userCountTv.setText("合同人数：" + jsonObject.getString("UserCount") + "人");

                        contractRemainingTimeTv.setText("合同剩余日期：" + jsonObject.getString("ContractRemainingTime"));

                        // optString falls back to "--", e.g. an absent status shows "合同件---".
                        fileStatus_StrTv.setText("合同件-" + jsonObject.optString("FileStatus_Str", "--"));

                        fileStatus_SoftCopy_StrTv.setText("电子件-" + jsonObject.optString("FileStatus_SoftCopy_Str", "--"));

                        editCountTv.setText("合同变动次数：" + jsonObject.optString("EditCount", "--") + "次");

                        contentLayout.setVisibility(View.VISIBLE);
                    } else {
                        toast(jsonObject.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Runs after success, after a server message and after a parse error, so the
                // indicator always stops once a response arrives.
                srl.setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                // Base handling for an invalid login runs first; only the indicator is reset here.
                super.onLoginInvalid();
                srl.setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or callback failures leave the content hidden and show a connection
                // hint.
                toast("数据加载失败，请检查您的网络连接是否正常！");
                srl.setRefreshing(false);
                LogUtil.e("onError", ex);
            }
        });
    }
}
