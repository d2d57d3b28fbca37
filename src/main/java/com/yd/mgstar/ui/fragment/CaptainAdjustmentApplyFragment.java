/*
 * Shows a pull-to-refresh list of CaptainAdjustment records fetched from the
 * PointAdjustment_ApplyList endpoint with status "1", and writes the record count into the host
 * CaptainAdjustmentListActivity's first tab label through setRb1Text. myOnViewCreated wires the
 * list to an adapter that shares the captainAdjustments list, then queues commonLoadData, which
 * the refresh gesture also calls. Each load clears the list, resets the count to "0" and hides
 * contentLayout, then refills all three on a successful reply. Tapping a row opens
 * CaptainAdjustmentInfoActivity with that record.
 */
package com.yd.mgstar.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.CaptainAdjustment;
import com.yd.mgstar.ui.activity.CaptainAdjustmentInfoActivity;
import com.yd.mgstar.ui.activity.CaptainAdjustmentListActivity;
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

@ContentView(R.layout.fragment_captain_adjustment_apply)
public class CaptainAdjustmentApplyFragment extends BaseFragment {
    @ViewInject(R.id.contentLayout)
    private LinearLayout contentLayout;
    @ViewInject(R.id.lv)
    private MyListView lv;

    private LvAdapter lvAdapter;
    /**
     * Backing list for lvAdapter, which holds this same instance, so changes made here reach the
     * list view after notifyDataSetChanged.
     */
    private ArrayList<CaptainAdjustment> captainAdjustments;

    @Override
    public void myOnViewCreated(View view, Bundle savedInstanceState) {
        super.myOnViewCreated(view, savedInstanceState);
        setMytoolEnabled(false);
        setSwipeRefreshEnable(true);
        captainAdjustments = new ArrayList<CaptainAdjustment>();
        lvAdapter = new LvAdapter(captainAdjustments);
        lv.setAdapter(lvAdapter);
        lv.setFocusable(false);
        // Posting to the refresh layout's queue runs the first load after view setup has finished,
        // not inside this method.
        getSrl().post(new Runnable() {
            @Override
            public void run() {
                commonLoadData();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CaptainAdjustmentInfoActivity.class);
                // The adapter reads from captainAdjustments, so the row position indexes straight
                // into it. The record is cast to Parcelable and passed under the key
                // "CaptainAdjustment".
                intent.putExtra("CaptainAdjustment", (Parcelable) captainAdjustments.get(position));
                animStartActivity(intent);
            }
        });
    }

    /**
     * Casts the host activity, so this fragment only works inside CaptainAdjustmentListActivity,
     * and writes the value into its rb1 label.
     */
    private void setActivityValue(String value) {
        CaptainAdjustmentListActivity captainAdjustmentListActivity = (CaptainAdjustmentListActivity) getActivity();
        captainAdjustmentListActivity.setRb1Text(value);
    }

    @Override
    public void commonLoadData() {
        // Reset happens before the request so stale rows and an old count are not shown while
        // loading. contentLayout stays GONE unless the reply succeeds.
        getSrl().setRefreshing(true);
        setActivityValue("0");
        contentLayout.setVisibility(View.GONE);
        captainAdjustments.clear();
        lvAdapter.notifyDataSetChanged();

        RequestParams params = new RequestParams("https://api.example/API/PointAdjustment_ApplyList.aspx?");
        params.addBodyParameter("token", ((MyApplication) getActivity().getApplication()).user.getToken());
        params.addBodyParameter("user_no", ((MyApplication) getActivity().getApplication()).user.getUserNO());
        params.addBodyParameter("company_no", ((MyApplication) getActivity().getApplication()).sysRoleInfo.getCompanyNO());
        params.addBodyParameter("status", "1");
        params.addBodyParameter("content", "3");

        // All three callbacks end by stopping the spinner, so the refresh indicator clears on
        // success, failure, login expiry and network error alike.
        x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing "success" key yields "" and takes the failure branch. That branch
                    // shows the server's "msg" or a fixed message.
                    String success = jsonObject.optString("success", "");
                    if ("1".equals(success)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<CaptainAdjustment>>() {
                        }.getType();
                        // getString throws JSONException when "data" is absent, and the catch
                        // below handles that case.
                        ArrayList<CaptainAdjustment> list = gson.fromJson(jsonObject.getString("data"), type);
                        captainAdjustments.addAll(list);
                        // The list was cleared at the start of this load, so its size equals the
                        // number of records just returned.
                        setActivityValue(String.valueOf(captainAdjustments.size()));
                        lvAdapter.notifyDataSetChanged();
                        contentLayout.setVisibility(View.VISIBLE);
                    } else
                        toast(jsonObject.optString("msg", "数据加载失败，请稍后重试！"));
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                getSrl().setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                // The base class handles the expired-login case, and this override only adds
                // stopping the spinner.
                super.onLoginInvalid();
                getSrl().setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                getSrl().setRefreshing(false);
                LogUtil.e("onError", ex);
            }
        });
    }

    @ResId(R.layout.listview_captain_adjustment_apply)
    private class LvAdapter extends BaseListViewAdapter<CaptainAdjustment> {
        public LvAdapter(List<CaptainAdjustment> mDatas) {
            super(getActivity(), mDatas);
        }

        @Override
        public void convert(BaseViewHolder holder, CaptainAdjustment captainAdjustment, int position) {
            TextView pointNameTv = (TextView) holder.getView(R.id.pointNameTv);

            TextView dateTv1 = (TextView) holder.getView(R.id.dateTv1);
            TextView dateTv2 = (TextView) holder.getView(R.id.dateTv2);

            pointNameTv.setText(captainAdjustment.getPointName());
            dateTv1.setText(AppUtil.getUnixTimeToString(captainAdjustment.getAddTime(), "yyyy/MM/dd"));
            dateTv2.setText(AppUtil.getUnixTimeToString(captainAdjustment.getTakeEffectTime(), "yyyy/MM/dd"));
        }
    }
}
