/*
 * Builds a workbench dashboard of task tiles. When the view is created, each tile the user lacks
 * permission for is hidden, and then the first data load is posted. commonLoadData fetches one
 * JSON payload with the user's token and fans it out: visit rows go to the single-record
 * setViewText, task counts go to the eight-argument setViewText, and three status flags drive the
 * red dots. colorRed is set in myOnViewCreated before any load, and both setViewText methods
 * depend on it. Every click handler starts an activity with the same request code, 2018.
 */
package com.yd.mgstar.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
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
import com.yd.mgstar.ui.activity.BorrowMoneyListActivity;
import com.yd.mgstar.ui.activity.CaptainAdjustmentListActivity;
import com.yd.mgstar.ui.activity.CashierPaymentActivity;
import com.yd.mgstar.ui.activity.ChapterUseActivity;
import com.yd.mgstar.ui.activity.CustomerVisitActivity;
import com.yd.mgstar.ui.activity.FlowApprovalActivity;
import com.yd.mgstar.ui.activity.FlowPathApplyActivity;
import com.yd.mgstar.ui.activity.LoanBorrowListActivity;
import com.yd.mgstar.ui.activity.MainActivity;
import com.yd.mgstar.ui.activity.areamanager.AreaManagerMainActivity;
import com.yd.mgstar.ui.activity.leave.LeaveInfoActivity;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;
import com.yd.mgstar.util.SysRoleUtil;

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
 * 工作台
 */
@ContentView(R.layout.fragment_workbench)
public class WorkbenchFragment extends BaseFragment {

    /**
     * Pull-to-refresh container. commonLoadData turns its spinner on at the start of each load,
     * and every callback branch turns it off again.
     */
    @ViewInject(R.id.srl)// org.xutils.x inject target
    private SwipeRefreshLayout srl;

    /**
     * Whole content area. It is hidden only when none of the seven permission checks passes, and
     * nothing in this class sets it visible again.
     */
    @ViewInject(R.id.contentLl)// org.xutils.x inject target
    private LinearLayout contentLl;

    /**
     * Hidden at the start of every load and made visible only after a successful response has been
     * fully applied. After an error or a failed parse it stays hidden.
     */
    @ViewInject(R.id.contentLayout)// org.xutils.x inject target
    private LinearLayout contentLayout;

    /**
     * Visit row for grade "A" records; visitTv2 takes grade "B" and visitTv3 takes every other
     * grade value.
     */
    @ViewInject(R.id.visitTv1)// org.xutils.x inject target
    private TextView visitTv1;
    @ViewInject(R.id.visitTv2)// org.xutils.x inject target
    private TextView visitTv2;
    @ViewInject(R.id.visitTv3)// org.xutils.x inject target
    private TextView visitTv3;

    /**
     * Visit tile, shown only when the user passes the "mg-2-1" check. The same code is checked
     * again before visit data is parsed.
     */
    @ViewInject(R.id.visitRl)// org.xutils.x inject target
    private RelativeLayout visitRl;

    /**
     * Filled with the red leave count by the eight-argument setViewText.
     */
    @ViewInject(R.id.leaveApplyCountTv)// org.xutils.x inject target
    private TextView leaveApplyCountTv;
    @ViewInject(R.id.leaveApplyCountRl)// org.xutils.x inject target
    private RelativeLayout leaveApplyCountRl;

    /**
     * Holds the enlarged red count of transfers waiting to be assigned, taken from
     * UnAllocatedCount.
     */
    @ViewInject(R.id.transferTv)// org.xutils.x inject target
    private TextView transferTv;

    /**
     * Holds the count of transfers waiting for confirmation, taken from BackCount, on the line
     * after its label.
     */
    @ViewInject(R.id.transferTv1)// org.xutils.x inject target
    private TextView transferTv1;

    /**
     * Holds the count of transfers being executed, taken from AllocatedCount, on the line after
     * its label.
     */
    @ViewInject(R.id.transferTv2)// org.xutils.x inject target
    private TextView transferTv2;

    /**
     * Transfer tile, shown only when the user passes the "mg-2-4" check.
     */
    @ViewInject(R.id.transferRl)// org.xutils.x inject target
    private RelativeLayout transferRl;


    @ViewInject(R.id.captainAdjustmentTv)// org.xutils.x inject target
    private TextView captainAdjustmentTv;
    @ViewInject(R.id.captainAdjustmentRl)// org.xutils.x inject target
    private RelativeLayout captainAdjustmentRl;

    @ViewInject(R.id.cashierTv)// org.xutils.x inject target
    private TextView cashierTv;
    @ViewInject(R.id.cashierRl)// org.xutils.x inject target
    private RelativeLayout cashierRl;

    @ViewInject(R.id.chapterUseTv)// org.xutils.x inject target
    private TextView chapterUseTv;
    @ViewInject(R.id.chapterUseRl)// org.xutils.x inject target
    private RelativeLayout chapterUseRl;

    @ViewInject(R.id.loanBorrowTv)// org.xutils.x inject target
    private TextView loanBorrowTv;
    @ViewInject(R.id.loanBorrowRl)// org.xutils.x inject target
    private RelativeLayout loanBorrowRl;

    /**
     * Red dots: redPointIv1 follows FlowApplyStatus, redPointIv2 follows FlowAuditorStatus and
     * redPointIv3 follows FlowProgressStatus. They are toggled between VISIBLE and INVISIBLE, so
     * the space they take in the layout stays reserved.
     */
    @ViewInject(R.id.redPointIv1)// org.xutils.x inject target
    private ImageView redPointIv1;
    @ViewInject(R.id.redPointIv2)// org.xutils.x inject target
    private ImageView redPointIv2;
    @ViewInject(R.id.redPointIv3)// org.xutils.x inject target
    private ImageView redPointIv3;

    //定义全局的红颜色
    private int colorRed;

    //拜访信息
    private ArrayList<WorkbenchVisitInfo> workbenchVisitInfos;

    /**
     * The order of steps matters. colorRed must be resolved before the first load, because both
     * setViewText methods read it. Tiles are hidden before any data arrives.
     */
    @Override
    public void myOnViewCreated(View view, Bundle savedInstanceState) {
        super.myOnViewCreated(view, savedInstanceState);
        // Workbench is a top-level tab, so the back button is disabled.
        setReturnBtnEnabled(false);
        setTitle("工作台");
        //获取全局的红颜色
        colorRed = ContextCompat.getColor(getActivity(), R.color.text_red_1);

        //是否有权限展示view
        isJurisdictionShowView();

        AppUtil.setColorSchemeResources(srl);
        // The fragment itself is passed as the refresh listener, so a pull gesture is handled by
        // this class.
        srl.setOnRefreshListener(this);
        // The first load is posted to the refresh layout's message queue, so it runs after this
        // method has returned, not in the middle of view creation.
        srl.post(new Runnable() {
            @Override
            public void run() {
                commonLoadData();
            }
        });
    }

    /**
     * 是否有权限展示view
     */
    private void isJurisdictionShowView() {
        // Becomes true as soon as any one of the seven permission checks passes. If it stays
        // false, the whole content area is hidden below.
        boolean isJurisdiction = false;
        //权限二级编码（mg-2-1）拜访记录
        if (SysRoleUtil.isJurisdiction(getActivity(), "mg-2-1")) {
            //有权限 visitRl 拜访记录
            visitRl.setVisibility(View.VISIBLE);
            isJurisdiction = true;
        } else {
            //没有权限  visitRl 拜访记录
            visitRl.setVisibility(View.GONE);
        }

        //权限二级编码（mg-2-3）请假申请
        if (SysRoleUtil.isJurisdiction(getActivity(), "mg-2-3")) {
            //有权限 leaveApplyCountRl 请假申请
            leaveApplyCountRl.setVisibility(View.VISIBLE);
            isJurisdiction = true;
        } else {
            //没有权限 leaveApplyCountRl 请假申请
            leaveApplyCountRl.setVisibility(View.GONE);
        }

        //权限二级编码（mg-2-4）调动申请
        if (SysRoleUtil.isJurisdiction(getActivity(), "mg-2-4")) {
            //有权限 transferRl 调动申请
            transferRl.setVisibility(View.VISIBLE);
            isJurisdiction = true;
        } else {
            //没有权限 transferRl 调动申请
            transferRl.setVisibility(View.GONE);
        }

        //权限二级编码（mg-2-5）队长调整建议
        if (SysRoleUtil.isJurisdiction(getActivity(), "mg-2-5")) {
            //有权限 captainAdjustmentRl 队长调整建议
            captainAdjustmentRl.setVisibility(View.VISIBLE);
            isJurisdiction = true;
        } else {
            //没有权限 captainAdjustmentRl 队长调整建议
            captainAdjustmentRl.setVisibility(View.GONE);
        }

        //权限二级编码（mg-2-7）出纳付款
        if (SysRoleUtil.isJurisdiction(getActivity(), "mg-2-7")) {
            //有权限 cashierRl 出纳付款
            cashierRl.setVisibility(View.VISIBLE);
            isJurisdiction = true;
        } else {
            //没有权限 cashierRl 出纳付款
            cashierRl.setVisibility(View.GONE);
        }

        //权限二级编码（mg-2-8）印章使用
        if (SysRoleUtil.isJurisdiction(getActivity(), "mg-2-8")) {
            //有权限 chapterUseRl 印章使用
            chapterUseRl.setVisibility(View.VISIBLE);
            isJurisdiction = true;
        } else {
            //没有权限 chapterUseRl 印章使用
            chapterUseRl.setVisibility(View.GONE);
        }

        //权限二级编码（mg-2-10）借款金额
        if (SysRoleUtil.isJurisdiction(getActivity(), "mg-2-10")) {
            //有权限 loanBorrowRl 借款金额
            loanBorrowRl.setVisibility(View.VISIBLE);
            isJurisdiction = true;
        } else {
            //没有权限 loanBorrowRl 借款金额
            loanBorrowRl.setVisibility(View.GONE);
        }

        // This branch only ever hides the area; it never sets it visible. With no permission at
        // all, only the parts outside contentLl stay on screen.
        if (!isJurisdiction) {
            //没有权限 contentLl 整个内容区域
            contentLl.setVisibility(View.GONE);
        }
    }

    /**
     * 流程申请
     */
    @Event(R.id.lcsqIv)// org.xutils.x inject event method
    private void lcsqIvOnClick(View v) {
        //流程申请
        animStartActivityForResult(new Intent(getActivity(), FlowPathApplyActivity.class), 2018);
    }

    /**
     * 流程审批
     */
    @Event(R.id.lcspCl)// org.xutils.x inject event method
    private void lcspClOnClick(View v) {
        //流程审批
        animStartActivityForResult(new Intent(getActivity(), FlowApprovalActivity.class), 2018);
    }

    /**
     * 借款单
     */
    @Event(R.id.lcjfdCl)// org.xutils.x inject event method
    private void lcjfdClOnClick(View v) {
        //借款单
        animStartActivityForResult(new Intent(getActivity(), BorrowMoneyListActivity.class), 2018);
    }

    /**
     * 调动申请
     */
    @Event(R.id.transferRl)// org.xutils.x inject event method
    private void transferRlOnClick(View v) {
        //调动申请
        animStartActivityForResult(new Intent(getActivity(), AreaManagerMainActivity.class), 2018);
    }

    /**
     * 拜访记录
     */
    @Event(R.id.visitRl)// org.xutils.x inject event method
    private void visitRlOnClick(View v) {
        //拜访记录
        animStartActivityForResult(new Intent(getActivity(), CustomerVisitActivity.class), 2018);
    }

    /**
     * 请假申请
     */
    @Event(R.id.leaveApplyCountRl)// org.xutils.x inject event method
    private void leaveApplyCountRlOnClick(View v) {
        //请假申请
        animStartActivityForResult(new Intent(getActivity(), LeaveInfoActivity.class), 2018);
    }

    /**
     * 队长调整建议
     */
    @Event(R.id.captainAdjustmentRl)// org.xutils.x inject event method
    private void captainAdjustmentRlOnClick(View v) {
        //队长调整建议
        animStartActivityForResult(new Intent(getActivity(), CaptainAdjustmentListActivity.class), 2018);
    }

    /**
     * 出纳付款
     */
    @Event(R.id.cashierRl)// org.xutils.x inject event method
    private void cashierRlOnClick(View v) {
        //出纳付款
        animStartActivityForResult(new Intent(getActivity(), CashierPaymentActivity.class), 2018);
    }

    /**
     * 印章使用
     */
    @Event(R.id.chapterUseRl)// org.xutils.x inject event method
    private void chapterUseRlOnClick(View v) {
        //印章使用
        animStartActivityForResult(new Intent(getActivity(), ChapterUseActivity.class), 2018);
    }


    /**
     * 借款金额
     */
    @Event(R.id.loanBorrowRl)// org.xutils.x inject event method
    private void loanBorrowRlOnClick(View v) {
        //借款金额
        animStartActivityForResult(new Intent(getActivity(), LoanBorrowListActivity.class), 2018);
    }


    /**
     * 设置对应的布局里面的数据
     *
     * @param assignCount                           正待分配的调动
     * @param waitConfirmCount                      正待确认的调动
     * @param executeCount                          正在执行的调动
     * @param leaveCount                            请假申请
     * @param changeCount                           队长调整建议
     * @param paymentCount                          出纳付款
     * @param cachetUseCount                        印章使用
     * @param loanOffAmount                         借款金额
     */
    private void setViewText(String assignCount, String waitConfirmCount, String executeCount, String leaveCount, String changeCount, String paymentCount,
                             String cachetUseCount, String loanOffAmount) {
        //设置请假申请 红颜色
        SpannableStringBuilder sbLeaveApplyCountTv = new SpannableStringBuilder(leaveCount);
        // The red span covers the whole count string. For example, leaveCount "3" renders as
        // "待审批的请假申请 3 个" with only the "3" in red. The caller's optString defaults keep this
        // argument non-null.
        sbLeaveApplyCountTv.setSpan(new ForegroundColorSpan(colorRed), 0, sbLeaveApplyCountTv.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // setText comes before the appends because it clears the text from the previous load.
        // Without it, each refresh would add a second copy of the label and count.
        leaveApplyCountTv.setText("待审批的请假申请 ");
        leaveApplyCountTv.append(sbLeaveApplyCountTv);
        leaveApplyCountTv.append(" 个");

        //设置正待分配的调动 加大与红颜色
        SpannableStringBuilder sbTransferTv = new SpannableStringBuilder(assignCount);
        sbTransferTv.setSpan(new ForegroundColorSpan(colorRed), 0, sbTransferTv.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Only the count of transfers waiting to be assigned is drawn 1.2 times the normal text
        // size. The other counts get color alone.
        sbTransferTv.setSpan(new RelativeSizeSpan(1.2f), 0, sbTransferTv.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        transferTv.setText("正待分配的调动 ");
        transferTv.append(sbTransferTv);
        transferTv.append(" 项");

        //设置正待确认的调动 红颜色
        SpannableStringBuilder sbTransferTv1 = new SpannableStringBuilder(waitConfirmCount);
        sbTransferTv1.setSpan(new ForegroundColorSpan(colorRed), 0, sbTransferTv1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The newline puts the count on the line below its label, unlike the single-line tiles.
        transferTv1.setText("正待确认的调动\n");
        transferTv1.append(sbTransferTv1);
        transferTv1.append(" 项");

        //设置正在执行的调动 红颜色
        SpannableStringBuilder sbTransferTv2 = new SpannableStringBuilder(executeCount);
        sbTransferTv2.setSpan(new ForegroundColorSpan(colorRed), 0, sbTransferTv2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        transferTv2.setText("正在执行的调动\n");
        transferTv2.append(sbTransferTv2);
        transferTv2.append(" 项");

        //设置变动通知 红颜色
        SpannableStringBuilder sbCaptainAdjustmentTv = new SpannableStringBuilder(changeCount);
        sbCaptainAdjustmentTv.setSpan(new ForegroundColorSpan(colorRed), 0, sbCaptainAdjustmentTv.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        captainAdjustmentTv.setText("变动通知 ");
        captainAdjustmentTv.append(sbCaptainAdjustmentTv);
        captainAdjustmentTv.append(" 项");

        //设置付款申请 红颜色
        SpannableStringBuilder sbCashierTv = new SpannableStringBuilder(paymentCount);
        sbCashierTv.setSpan(new ForegroundColorSpan(colorRed), 0, sbCashierTv.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        cashierTv.setText("付款申请 ");
        cashierTv.append(sbCashierTv);
        cashierTv.append(" 项");

        //设置证章使用   红颜色
        SpannableStringBuilder sbCachetUseCountTv = new SpannableStringBuilder(cachetUseCount);
        sbCachetUseCountTv.setSpan(new ForegroundColorSpan(colorRed), 0, sbCachetUseCountTv.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        chapterUseTv.setText("证章使用申请 ");
        chapterUseTv.append(sbCachetUseCountTv);
        chapterUseTv.append(" 项");

        //设置借款总额   红颜色
        SpannableStringBuilder sbLoanOffAmountTv = new SpannableStringBuilder(loanOffAmount);
        // "元" is appended before the span is set, so the unit is red as well. For example, "1500"
        // renders as a red "1500元". In the other tiles the unit suffix is appended after the span
        // and keeps the default color.
        sbLoanOffAmountTv.append("元");
        sbLoanOffAmountTv.setSpan(new ForegroundColorSpan(colorRed), 0, sbLoanOffAmountTv.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        loanBorrowTv.setText("借款总额 ");
        loanBorrowTv.append(sbLoanOffAmountTv);
    }

    /**
     * 设置拜访数据
     */
    private void setViewText(WorkbenchVisitInfo workbenchVisitInfo) {
        //设置拜访 红颜色
        SpannableStringBuilder sbVisitTv = new SpannableStringBuilder(workbenchVisitInfo.getPointCount());
        // Only the point count is colored red; the grade label and the percentage keep the default
        // color.
        sbVisitTv.setSpan(new ForegroundColorSpan(colorRed), 0, sbVisitTv.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Dispatch by grade: "A" goes to visitTv1, "B" goes to visitTv2, and any other value, null
        // included, goes to visitTv3. Because setText clears the row first, a second record with
        // the same grade replaces the earlier one. For example, percentage 40 renders as
        // "拜访进度：40%".
        if ("A".equals(workbenchVisitInfo.getPointGrade())) {
            //个级别的拜访
            visitTv1.setText("A级客户 ");
            visitTv1.append(sbVisitTv);
            visitTv1.append("个，拜访进度：" + workbenchVisitInfo.getPercentage() + "%");
        } else if ("B".equals(workbenchVisitInfo.getPointGrade())) {
            //个级别的拜访
            visitTv2.setText("B级客户 ");
            visitTv2.append(sbVisitTv);
            visitTv2.append("个，拜访进度：" + workbenchVisitInfo.getPercentage() + "%");
        } else {
            //个级别的拜访
            visitTv3.setText("C级客户 ");
            visitTv3.append(sbVisitTv);
            visitTv3.append("个，拜访进度：" + workbenchVisitInfo.getPercentage() + "%");
        }
    }

    /**
     * This is the shared load path for the first display and for each pull-to-refresh. It casts
     * the host to MainActivity, so the fragment must be hosted by that activity.
     */
    @Override
    public void commonLoadData() {
        //加载公告数据
        ((MainActivity) getActivity()).startLoadNotice();

        // The spinner is shown and the content is hidden up front. Each callback below turns the
        // spinner off, but only a full success shows the content again.
        srl.setRefreshing(true);
        contentLayout.setVisibility(View.GONE);
        RequestParams requestParams = new RequestParams("https://star.example/API_Star/Work_PointVisitList.aspx?");
        // The logged-in user's token, taken from the application object, is sent with the request.
        requestParams.addBodyParameter("token", ((MyApplication) getActivity().getApplication()).user.getToken());
        // Exactly one of the three overrides runs per request, and each of them calls
        // setRefreshing(false), so the spinner cannot be left running.
        x.http().get(requestParams, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jSONObjectContent = new JSONObject(result);
                    // The success flag is compared as text, so the value "1" matches whether the
                    // server sends it as a string or as a number. An absent flag gives "", which
                    // takes the failure branch.
                    if ("1".equals(jSONObjectContent.optString("success", ""))) {
                        // getJSONObject throws JSONException when "data" is missing or is not an
                        // object. That goes to the catch block, with the content still hidden.
                        JSONObject jSONObjectData = jSONObjectContent.getJSONObject("data");
                        //是否有权限拜访记录
                        if (SysRoleUtil.isJurisdiction(getActivity(), "mg-2-1")) {
                            //解析拜访列表
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<WorkbenchVisitInfo>>() {
                            }.getType();
                            //接收解析值
                            workbenchVisitInfos = gson.fromJson(jSONObjectData.getString("PointVisitRelationList"), type);

                            //循环设置个级别的拜访客户
                            for (WorkbenchVisitInfo workbenchVisitInfo : workbenchVisitInfos) {
                                setViewText(workbenchVisitInfo);
                            }
                        }

                        // The server keys map to the parameters in order: UnAllocatedCount becomes
                        // assignCount, BackCount becomes waitConfirmCount and AllocatedCount
                        // becomes executeCount. Every missing key falls back to "0", so a tile
                        // then reads "0 项".
                        setViewText(jSONObjectData.optString("UnAllocatedCount", "0"), jSONObjectData.optString("BackCount", "0"), jSONObjectData.optString("AllocatedCount", "0"),
                                jSONObjectData.optString("LeaveCount", "0"), jSONObjectData.optString("ChangeCount", "0"), jSONObjectData.optString("PaymentCount", "0"),
                                jSONObjectData.optString("CachetUseCount", "0"), jSONObjectData.optString("LoanOffAmount", "0"));

                        // Only the value "2" shows the dot. The default "1" means that a missing
                        // flag hides it.
                        if ("2".equals(jSONObjectData.optString("FlowApplyStatus", "1"))) {
                            //显示红点  流程申请
                            redPointIv1.setVisibility(View.VISIBLE);
                        } else {
                            //隐藏红点  流程申请
                            redPointIv1.setVisibility(View.INVISIBLE);
                        }
                        if ("2".equals(jSONObjectData.optString("FlowAuditorStatus", "1"))) {
                            //显示红点  流程审批
                            redPointIv2.setVisibility(View.VISIBLE);
                        } else {
                            //隐藏红点  流程审批
                            redPointIv2.setVisibility(View.INVISIBLE);
                        }
                        if ("2".equals(jSONObjectData.optString("FlowProgressStatus", "1"))) {
                            //显示红点  流程进度
                            redPointIv3.setVisibility(View.VISIBLE);
                        } else {
                            //隐藏红点  流程进度
                            redPointIv3.setVisibility(View.INVISIBLE);
                        }
                        // Reached only when every step above succeeded. An exception thrown
                        // earlier skips this line and leaves the content hidden.
                        contentLayout.setVisibility(View.VISIBLE);
                    } else {
                        // The server's own message is shown when it has one; otherwise the fixed
                        // fallback text is used.
                        toast(jSONObjectContent.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    // A JSON error gets the same generic message as a server failure, and the
                    // content stays hidden.
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // This line sits after the try/catch, so the spinner stops on both the success
                // path and the JSON error path.
                srl.setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                // The superclass handling runs first; this override only adds stopping the
                // spinner.
                super.onLoginInvalid();
                srl.setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network and other request failures show a connectivity message. The content
                // stays hidden because it was hidden before the request.
                toast("数据加载失败，请检查您的网络连接是否正常！");
                srl.setRefreshing(false);
                LogUtil.e("onError", ex);
            }
        });
    }
}
