/*
 * Shows one pie chart for a point over the date range chosen on the filter screen. It reads the
 * PointItem and the start and end Unix times from the intent and shows the range as
 * yyyy/MM/dd-yyyy/MM/dd. It then requests data with the token, point number and both times, and
 * passes the whole data object to a single FlowMonitorChartUtil bound to rootView. A refresh
 * repeats the same request.
 */
package com.yd.mgstar.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.PointItem;
import com.yd.mgstar.ui.util.FlowMonitorChartUtil;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.Cancelable;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 流动监测-筛选结果
 */
@ContentView(R.layout.activity_flow_monitor_filter_result)
public class FlowMonitorFilterResultActivity extends BaseActivity {

    private PointItem pointItem;
    @ViewInject(R.id.dateTv)
    private TextView dateTv;

    @ViewInject(R.id.rootView)
    private View rootView;
    private FlowMonitorChartUtil fmcUtil;

    /**
     * Unix times from AppUtil.getUnixTime on the filter screen; getLong yields 0 if an extra is
     * absent.
     */
    private long startTime, endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pointItem = getIntent().getExtras().getParcelable("PointItem");
        startTime = getIntent().getExtras().getLong("startTime");
        endTime = getIntent().getExtras().getLong("endTime");

        setTitle("流动监测-筛选结果");

        // For example, a February 2024 range shows as "2024/02/01-2024/02/29".
        dateTv.setText(AppUtil.getUnixTimeToString(startTime, "yyyy/MM/dd"));
        dateTv.append("-");
        dateTv.append(AppUtil.getUnixTimeToString(endTime, "yyyy/MM/dd"));

        // Created before loadData so the response callback has a chart to fill.
        fmcUtil = new FlowMonitorChartUtil(this, rootView);

        loadData();
    }

    @Override
    public void onRefreshDataToUi() {
        loadData();
    }

    private void loadData() {
        String url = "https://api.service.example/API_Star/PointItem_FlowAfter.aspx?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("point_no", pointItem.getPointNO());
        // Both times are sent as decimal strings of the same values shown in dateTv.
        params.addBodyParameter("start_time", String.valueOf(startTime));
        params.addBodyParameter("end_time", String.valueOf(endTime));


        Cancelable cancelable = x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jso = new JSONObject(result);
                    if ("1".equals(jso.optString("success", ""))) {
                        JSONObject data = jso.getJSONObject("data");
                        // The whole data object feeds one chart, unlike the main screen, which
                        // splits it into ItemInfo1 to ItemInfo3.
                        fmcUtil.setPieChartValues(data);
                    } else {
                        toast(jso.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Runs after the try/catch, so the dialog closes whether parsing succeeded, failed
                // or the server reported an error.
                dismissProgressDialog();
            }

            @Override
            public void onLoginInvalid() {
                super.onLoginInvalid();
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        });
        showProgressDialog("正在加载数据...", null, cancelable);
    }


}
