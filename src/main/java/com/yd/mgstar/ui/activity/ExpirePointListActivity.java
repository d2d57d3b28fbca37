/*
 * Lists the expiring service points returned by the server for the logged-in user, under a header
 * showing the company name and a count. commonLoadData hides the content, fetches the points with
 * the user's token, parses them with Gson, updates the count text and reveals the content only on
 * a success response. Pull-to-refresh starts disabled. The app bar listener enables it only when
 * the bar is fully expanded or a refresh is already running, so a pull on a collapsed header
 * scrolls instead of refreshing.
 */
package com.yd.mgstar.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.ExpirePoint;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.ui.view.MyListView;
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

@ContentView(R.layout.activity_expire_point_list)
public class ExpirePointListActivity extends BaseActivity {

    @ViewInject(R.id.app_bar)
    private AppBarLayout app_bar;
    @ViewInject(R.id.contentView)
    private CoordinatorLayout contentView;
    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;
    @ViewInject(R.id.companyNameTv)
    private TextView companyNameTv;
    @ViewInject(R.id.pointCountTv)
    private TextView pointCountTv;
    @ViewInject(R.id.lv)
    private MyListView lv;

    private ArrayList<ExpirePoint> expirePoints;
    private LvAdapter lvAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("3个月内驻点到期提醒");

        // Starts disabled; the offset listener below turns it on once the app bar reports an
        // offset of 0.
        srl.setEnabled(false);

        app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 when the bar is fully expanded and negative as it collapses. For
                // example, i = -40 with no refresh running disables the swipe, while i = 0, or any
                // offset during a refresh, enables it.
                if (i < 0 && !srl.isRefreshing()) {
                    srl.setEnabled(false);
                } else {
                    srl.setEnabled(true);
                }
            }
        });

        expirePoints = new ArrayList<>();
        // The company name is read from the role info held on the application object, so
        // sysRoleInfo must already be set when this screen opens.
        companyNameTv.setText(((MyApplication) getApplication()).sysRoleInfo.getCompanyName());
        lvAdapter = new LvAdapter(ExpirePointListActivity.this, expirePoints);
        lv.setAdapter(lvAdapter);

        AppUtil.setColorSchemeResources(srl);
        srl.setOnRefreshListener(this);
        // Posted so the first load runs after srl is laid out and its spinner can show.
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
        // The list is cleared without notifying the adapter because the content stays hidden until
        // a success response refills it and calls notifyDataSetChanged.
        expirePoints.clear();
        // On a failed or non-success load the content stays hidden, leaving only the toast.
        contentView.setVisibility(View.GONE);
        RequestParams params = new RequestParams("https://service.example/API/AI_PointInfo_Expire.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        x.http().get(params, new StringCallback(ExpirePointListActivity.this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String success = obj.optString("success", "");
                    if ("1".equals(success)) {
                        String originExpirePointList = obj.getString("data");
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<ExpirePoint>>() {
                        }.getType();
                        ArrayList<ExpirePoint> tempList = gson.fromJson(originExpirePointList, type);
                        expirePoints.addAll(tempList);
                        // The count is taken after the append, so five parsed points produce a
                        // message containing 5.
                        pointCountTv.setText("有" + expirePoints.size() + "个驻点即将到期");
                        lvAdapter.notifyDataSetChanged();
                        contentView.setVisibility(View.VISIBLE);
                    } else {
                        toast(obj.optString("msg", "数据加载失败，请重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请重试！");
                }
                // Placed after the try/catch, so the spinner stops on success, on a non-success
                // flag and on a JSON error.
                srl.setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                super.onLoginInvalid();
                // The base class handles the invalid login; this override only adds stopping the
                // spinner.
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

    @ResId(R.layout.listview_expire_point)
    private class LvAdapter extends BaseListViewAdapter<ExpirePoint> {

        public LvAdapter(Context context, List<ExpirePoint> datas) {
            super(context, datas);
        }

        @Override
        public void convert(final BaseViewHolder holder, ExpirePoint expirePoint, int position) {

            final TextView pointNameTv, expireDateTv, expireDayTv;

            pointNameTv = (TextView) holder.getView(R.id.pointNameTv);
            expireDateTv = (TextView) holder.getView(R.id.expireDateTv);
            expireDayTv = (TextView) holder.getView(R.id.expireDayTv);

            pointNameTv.setText(expirePoint.getPointName());
            expireDateTv.setText(AppUtil.getUnixTimeToString(expirePoint.getContractEndTime(), "yyyy/MM/dd"));
            // String.valueOf is required because passing an int to setText would be taken as a
            // string resource id rather than displayed text.
            expireDayTv.setText(String.valueOf(expirePoint.getContractRemainingTime()));
        }
    }
}
