package com.yd.mgstar.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.WorkbenchVisitInfo;
import com.yd.mgstar.ui.activity.CaptainAdjustmentListActivity;
import com.yd.mgstar.ui.activity.CustomerVisitActivity;
import com.yd.mgstar.ui.activity.areamanager.AreaManagerMainActivity;
import com.yd.mgstar.ui.activity.leave.LeaveInfoActivity;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

import java.lang.reflect.Type;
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
 * @desc 工作台-------大区经理
 */
@ContentView(R.layout.fragment_workbench_area_manager)
public class WorkbenchAreaManagerFragment extends BaseFragment {

    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;
    @ViewInject(R.id.contentLayout)
    private LinearLayout contentLayout;
    @ViewInject(R.id.transferTv)
    private TextView transferTv;
    @ViewInject(R.id.transferRl)
    private RelativeLayout transferRl;
    @ViewInject(R.id.transferTv1)
    private TextView transferTv1;
    @ViewInject(R.id.transferTv2)
    private TextView transferTv2;
    @ViewInject(R.id.visitTv1)
    private TextView visitTv1;//拜访
    @ViewInject(R.id.visitTv2)
    private TextView visitTv2;//拜访
    @ViewInject(R.id.visitTv3)
    private TextView visitTv3;//拜访
    @ViewInject(R.id.leaveApplyCountTv)
    private TextView leaveApplyCountTv;
    @ViewInject(R.id.leaveApplyCountRl)
    private RelativeLayout leaveApplyCountRl;
    @ViewInject(R.id.captainAdjustmentTv)
    private TextView captainAdjustmentTv;
    @ViewInject(R.id.captainAdjustmentRl)
    private RelativeLayout captainAdjustmentRl;

    /**
     * Replaced on every successful load.
     */
    private ArrayList<WorkbenchVisitInfo> workbenchVisitInfos;
    private int colorRed;

    @Override
    public void myOnViewCreated(View view, Bundle savedInstanceState) {
        super.myOnViewCreated(view, savedInstanceState);
        // Resolved before any load so setViewText always has the red colour.
        colorRed = ContextCompat.getColor(getActivity(), R.color.text_red_1);
        setMytoolEnabled(false);

        AppUtil.setColorSchemeResources(srl);
        srl.setOnRefreshListener(this);
        // Posting delays the first load until the layout is attached. The refresh indicator set in
        // commonLoadData can then be drawn.
        srl.post(new Runnable() {
            @Override
            public void run() {
                //默认第一次进入时加载
                commonLoadData();
            }
        });
    }

    /**
     * 调动
     */
    @Event(R.id.transferRl)
    private void transferRlOnClick(View view) {
        Intent intent = new Intent(getActivity(), AreaManagerMainActivity.class);
        // All four entries use request code 2018, so returned results cannot be told apart by
        // code.
        animStartActivityForResult(intent, 2018);
    }

    /**
     * 拜访
     */
    @Event(R.id.visitRl)
    private void visitRlOnClick(View view) {
        Intent intent = new Intent(getActivity(), CustomerVisitActivity.class);
        animStartActivityForResult(intent, 2018);
    }

    /**
     * 待审核请假申请
     */
    @Event(R.id.leaveApplyCountRl)
    private void leaveApplyCountRlOnClick(View view) {
        Intent intent = new Intent(getActivity(), LeaveInfoActivity.class);
        animStartActivityForResult(intent, 2018);
    }

    /**
     * 队长变更通知
     */
    @Event(R.id.captainAdjustmentRl)
    private void captainAdjustmentRlOnClick(View view) {
        Intent intent = new Intent(getActivity(), CaptainAdjustmentListActivity.class);
        animStartActivityForResult(intent, 2018);
    }

    /**
     * @desc 各项待办数量
     */
    private void setViewText(String allocationUnConfirm_Count, String adjustmentObject_Count, String execute_Count
            , String unAudited_Count, String captainCount) {
        SpannableStringBuilder unAudited_CountS = new SpannableStringBuilder(unAudited_Count);
        unAudited_CountS.setSpan(new ForegroundColorSpan(colorRed), 0, unAudited_CountS.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        leaveApplyCountTv.setText("待审批的请假申请 ");
        leaveApplyCountTv.append(unAudited_CountS);
        leaveApplyCountTv.append(" 个");

        SpannableStringBuilder allocationUnConfirm_CountS = new SpannableStringBuilder(allocationUnConfirm_Count);
        allocationUnConfirm_CountS.setSpan(new ForegroundColorSpan(colorRed), 0, allocationUnConfirm_CountS.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        allocationUnConfirm_CountS.setSpan(new RelativeSizeSpan(1.2f), 0, allocationUnConfirm_CountS.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        transferTv.setText("正待分配的调动 ");
        transferTv.append(allocationUnConfirm_CountS);
        transferTv.append(" 项");

        SpannableStringBuilder adjustmentObject_CountS = new SpannableStringBuilder(adjustmentObject_Count);
        adjustmentObject_CountS.setSpan(new ForegroundColorSpan(colorRed), 0, adjustmentObject_CountS.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        transferTv1.setText("正待确认的调动\n");
        transferTv1.append(adjustmentObject_CountS);
        transferTv1.append(" 项");

        SpannableStringBuilder execute_CountS = new SpannableStringBuilder(execute_Count);
        execute_CountS.setSpan(new ForegroundColorSpan(colorRed), 0, execute_CountS.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        transferTv2.setText("正在执行的调动\n");
        transferTv2.append(execute_CountS);
        transferTv2.append(" 项");

        SpannableStringBuilder captainCountS = new SpannableStringBuilder(captainCount);
        captainCountS.setSpan(new ForegroundColorSpan(colorRed), 0, captainCountS.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        captainAdjustmentTv.setText("变动通知 ");
        captainAdjustmentTv.append(captainCountS);
        captainAdjustmentTv.append(" 项");
    }

    /**
     * @desc 拜访
     */
    private void setViewText(WorkbenchVisitInfo workbenchVisitInfo) {
        if ("A".equals(workbenchVisitInfo.getPointGrade())) {
            visitTv1.setText("A级客户 " + workbenchVisitInfo.getPointCount() + "个，拜访进度：" + workbenchVisitInfo.getPercentage() + "%");
        } else if ("B".equals(workbenchVisitInfo.getPointGrade())) {
            visitTv2.setText("B级客户 " + workbenchVisitInfo.getPointCount() + "个，拜访进度：" + workbenchVisitInfo.getPercentage() + "%");
        } else {
            visitTv3.setText("C级客户 " + workbenchVisitInfo.getPointCount() + "个，拜访进度：" + workbenchVisitInfo.getPercentage() + "%");
        }
    }

    @Override
    public void commonLoadData() {
        srl.setRefreshing(true);
        // The content stays hidden unless a response parses successfully. A failed, invalid or
        // malformed response leaves it hidden.
        contentLayout.setVisibility(View.GONE);
        RequestParams params = new RequestParams("https://server.example/API/Work_PointVisitList.aspx?");
        params.addBodyParameter("token", ((MyApplication) getActivity().getApplication()).user.getToken());
        x.http().get(params, new StringCallback(this) {

            @Override
            public void onResultSuccess(String data) {
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    String success = jsonObj.optString("success", "");
                    if ("1".equals(success)) {
                        JSONObject dataJSON = jsonObj.getJSONObject("data");

                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<WorkbenchVisitInfo>>() {
                        }.getType();
                        // A missing PointVisitRelationList throws JSONException, which ends in the
                        // failure toast.
                        workbenchVisitInfos = gson.fromJson(dataJSON.getString("PointVisitRelationList"), type);
                        for (WorkbenchVisitInfo workbenchVisitInfo : workbenchVisitInfos) {
                            setViewText(workbenchVisitInfo);
                        }

                        // The leave row appears only when LeaveExamine is exactly "1".
                        if ("1".equals(dataJSON.optString("LeaveExamine", ""))) {
                            leaveApplyCountRl.setVisibility(View.VISIBLE);
                        } else {
                            leaveApplyCountRl.setVisibility(View.GONE);
                        }

                        // Server keys map in order to: UnAllocatedCount to pending allocation,
                        // BackCount to awaiting confirmation, AllocatedCount to executing,
                        // LeaveCount to leave approvals, ChangeCount to captain changes. A missing
                        // key shows "0".
                        setViewText(dataJSON.optString("UnAllocatedCount", "0"), dataJSON.optString("BackCount", "0"),
                                dataJSON.optString("AllocatedCount", "0"), dataJSON.optString("LeaveCount", "0"), dataJSON.optString("ChangeCount", "0"));
                        contentLayout.setVisibility(View.VISIBLE);
                    } else {
                        toast(jsonObj.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // The indicator is stopped on every outcome: success, parse failure, invalid login
                // and network error.
                srl.setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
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
