/*
 * Shows a pull-to-refresh list of CaptainAdjustment records fetched from the
 * PointAdjustment_ApplyList endpoint with status "2", and writes the record count into the host
 * CaptainAdjustmentListActivity's second tab label through setRb2Text. The adapter and the
 * captainAdjustments field share one list, so commonLoadData clears it, signals the adapter, then
 * refills it from the reply and signals again. The first load is queued from myOnViewCreated, and
 * the refresh gesture calls the same method. contentLayout is hidden during loading and shown only
 * after a successful reply. Tapping a row opens CaptainAdjustmentInfoActivity with that record.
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

@ContentView(R.layout.fragment_captain_adjustment_notice)
public class CaptainAdjustmentNoticeFragment extends BaseFragment {
    @ViewInject(R.id.contentLayout)
    private LinearLayout contentLayout;
    @ViewInject(R.id.lv)
    private MyListView lv;

    private LvAdapter lvAdapter;
    /**
     * Same list instance that lvAdapter displays. It must only change together with a
     * notifyDataSetChanged call.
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
        // Defers the first load until view setup has completed by running it from the refresh
        // layout's message queue.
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
                // The position maps directly into captainAdjustments because the adapter is backed
                // by it. The record travels as a Parcelable extra keyed "CaptainAdjustment".
                intent.putExtra("CaptainAdjustment", (Parcelable) captainAdjustments.get(position));
                animStartActivity(intent);
            }
        });
    }

    /**
     * Requires the host to be CaptainAdjustmentListActivity, since the cast fails otherwise. The
     * count goes to its rb2 label.
     */
    private void setActivityValue(String value) {
        CaptainAdjustmentListActivity captainAdjustmentListActivity = (CaptainAdjustmentListActivity) getActivity();
        captainAdjustmentListActivity.setRb2Text(value);
    }

    @Override
    public void commonLoadData() {
        // Clearing rows, the count and contentLayout before the request keeps a failed reload from
        // leaving old data on screen.
        getSrl().setRefreshing(true);
        setActivityValue("0");
        contentLayout.setVisibility(View.GONE);
        captainAdjustments.clear();
        lvAdapter.notifyDataSetChanged();

        RequestParams params = new RequestParams("https://api.example/API/PointAdjustment_ApplyList.aspx?");
        params.addBodyParameter("token", ((MyApplication) getActivity().getApplication()).user.getToken());
        params.addBodyParameter("user_no", ((MyApplication) getActivity().getApplication()).user.getUserNO());
        params.addBodyParameter("company_no", ((MyApplication) getActivity().getApplication()).sysRoleInfo.getCompanyNO());
        // This status value is what separates this list's query from the one that feeds the rb1
        // label. The other parameters are identical.
        params.addBodyParameter("status", "2");
        params.addBodyParameter("content", "3");

        x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String success = jsonObject.optString("success", "");
                    // "success" is compared as a string, and an absent key falls back to "". Any
                    // value other than "1" shows the server's "msg" or a fixed message.
                    if ("1".equals(success)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<CaptainAdjustment>>() {
                        }.getType();
                        // A missing "data" field throws JSONException here. The catch below logs
                        // it and shows a fixed message, leaving the list empty.
                        ArrayList<CaptainAdjustment> list = gson.fromJson(jsonObject.getString("data"), type);
                        captainAdjustments.addAll(list);
                        // The count shown is the size after refilling the just-cleared list, that
                        // is, the number of returned records.
                        setActivityValue(String.valueOf(captainAdjustments.size()));
                        lvAdapter.notifyDataSetChanged();
                        contentLayout.setVisibility(View.VISIBLE);
                    } else
                        toast(jsonObject.optString("msg", "数据加载失败，请稍后重试！"));
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Placed after the try/catch so the spinner stops whether parsing succeeded or
                // threw.
                getSrl().setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                super.onLoginInvalid();
                getSrl().setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any transport failure ends here, showing a network message and stopping the
                // spinner. The list stays empty from the earlier reset.
                toast("数据加载失败，请检查您的网络连接是否正常！");
                getSrl().setRefreshing(false);
                LogUtil.e("onError", ex);
            }
        });
    }

    @ResId(R.layout.listview_captain_adjustment_notice)
    private class LvAdapter extends BaseListViewAdapter<CaptainAdjustment> {
        public LvAdapter(List<CaptainAdjustment> mDatas) {
            super(getActivity(), mDatas);
        }

        @Override
        public void convert(BaseViewHolder holder, CaptainAdjustment captainAdjustment, int position) {
            TextView pointNameTv = (TextView) holder.getView(R.id.pointNameTv);
            TextView dateTv1 = (TextView) holder.getView(R.id.dateTv1);
            pointNameTv.setText(captainAdjustment.getPointName());
            dateTv1.setText(AppUtil.getUnixTimeToString(captainAdjustment.getTakeEffectTime(), "yyyy/MM/dd"));
        }
    }
}
