/*
 * Shows the details of one visit record for a point passed in by intent. onCreate reads the
 * VisitRecordPointInfo extra, titles the screen with its point name and posts the first load with
 * the spinner on. Pull-to-refresh and onRefreshDataToUi reload through the same loadData, which
 * hides the content, requests the record by point number and log ID, fills five text fields and
 * shows the content only on success; each of its three callbacks stops the spinner.
 */
package com.yd.mgstar.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.VisitRecordPointInfo;
import com.yd.mgstar.util.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_check_visit_record)
public class CheckVisitRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;
    @ViewInject(R.id.contentLayout)
    private LinearLayout contentLayout;
    @ViewInject(R.id.selPointTv)
    private TextView selPointTv;
    @ViewInject(R.id.targetTv)
    private TextView targetTv;
    @ViewInject(R.id.postTv)
    private TextView postTv;
    @ViewInject(R.id.contentTv)
    private TextView contentTv;
    @ViewInject(R.id.resultTv)
    private TextView resultTv;

    /**
     * Point chosen by the caller; its name goes into the title and the first field, and its number
     * and log ID key the request.
     */
    private VisitRecordPointInfo visitRecordPointInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry extras with this parcelable, or this line or the title line fails.
        visitRecordPointInfo = getIntent().getExtras().getParcelable("VisitRecordPointInfo");
        setTitle("拜访记录-" + visitRecordPointInfo.getPointName());
        setSwipeRefreshLayoutColorScheme(srl);
        srl.setOnRefreshListener(this);
        // The spinner is turned on here because loadData never sets it; posting waits until the
        // layout is attached so it can be drawn.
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

    /**
     * Reloads without turning the spinner on first.
     */
    @Override
    public void onRefreshDataToUi() {
        loadData();
    }

    private void loadData(){
        // Hidden before each request so stale values do not show while loading or after a failed
        // reload.
        contentLayout.setVisibility(View.GONE);
        RequestParams params = new RequestParams("https://api.example/API/Work_PointVisitInfo.aspx?");
        params.addBodyParameter("token", ((MyApplication)getApplication()).user.getToken());
        params.addBodyParameter("point_no", visitRecordPointInfo.getPointNO());
        params.addBodyParameter("log_id", visitRecordPointInfo.getLogID());
        x.http().get(params, new StringCallback(this){
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Only success "1" fills the fields; any other value shows the server msg or a
                    // default text and leaves the content hidden.
                    if("1".equals(json.optString("success", ""))) {
                        JSONObject job = json.getJSONObject("data");
                        selPointTv.setText(visitRecordPointInfo.getPointName());
                        // A missing key throws JSONException, so the content stays hidden and a
                        // load error is shown.
                        targetTv.setText(job.getString("Target"));
                        postTv.setText(job.getString("Post"));
                        contentTv.setText(job.getString("Content"));
                        resultTv.setText(job.getString("Result"));
                        contentLayout.setVisibility(View.VISIBLE);
                    }else{
                        toast(json.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // The spinner is stopped after both a filled view and a parse failure.
                srl.setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                // The base callback handles the expired login; this override only stops the
                // spinner.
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
}
