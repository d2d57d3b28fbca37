/*
 * Builds a permission-gated dashboard tab. On creation it caches colours and trend icons, then
 * checks the "mg-3" code: without it the refresh layout is replaced by a tip, and with it a load
 * starts. commonLoadData hides every section, fetches one JSON payload using the user's token, and
 * reveals and fills only the sections whose codes ("mg-3-1" to "mg-3-6") the user holds. The
 * parsed captain lists, counts and year/month pairs are kept in fields so the click handlers can
 * pass them to detail activities. Those handlers carry real values only after a successful load.
 */
package com.yd.mgstar.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.LeaveCaptainInfo;
import com.yd.mgstar.ui.activity.AiTotalAmountBossActivity;
import com.yd.mgstar.ui.activity.AiTotalAmountManagerActivity;
import com.yd.mgstar.ui.activity.CaptainListActivity;
import com.yd.mgstar.ui.activity.CompanyRankingActivity;
import com.yd.mgstar.ui.activity.ExpirePointListActivity;
import com.yd.mgstar.ui.activity.MainActivity;
import com.yd.mgstar.ui.activity.MemberPointListActivity;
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
 * ai一级首页
 */
@ContentView(R.layout.fragment_ai)
public class AiFragment extends BaseFragment {

    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;
    @ViewInject(R.id.contentLayout)
    private LinearLayout contentLayout;
    @ViewInject(R.id.captainTotalTv)
    private TextView captainTotalTv;
    @ViewInject(R.id.captainTv1)
    private TextView captainTv1;
    @ViewInject(R.id.captainTv2)
    private TextView captainTv2;
    @ViewInject(R.id.memberTotalTv)
    private TextView memberTotalTv;
    @ViewInject(R.id.memberTv1)
    private TextView memberTv1;
    @ViewInject(R.id.memberTv2)
    private TextView memberTv2;
    @ViewInject(R.id.memberTv3)
    private TextView memberTv3;
    @ViewInject(R.id.memberTv4)
    private TextView memberTv4;
    @ViewInject(R.id.topInfoLl)
    private LinearLayout topInfoLl;
    @ViewInject(R.id.topAmountLintView)
    private View topAmountLintView;
    @ViewInject(R.id.topAmountLl)
    private LinearLayout topAmountLl;
    @ViewInject(R.id.amountMonthTv)
    private TextView amountMonthTv;
    @ViewInject(R.id.upMonthTv)
    private TextView upMonthTv;
    @ViewInject(R.id.topPointLl)
    private LinearLayout topPointLl;
    @ViewInject(R.id.pointCountTv)
    private TextView pointCountTv;
    @ViewInject(R.id.expirePointTv)
    private TextView expirePointTv;
    @ViewInject(R.id.rankingCl)
    private ConstraintLayout rankingCl;
    @ViewInject(R.id.rankingTitTv)
    private TextView rankingTitTv;
    @ViewInject(R.id.rankingTv)
    private TextView rankingTv;
    @ViewInject(R.id.rankingIconTv)
    private TextView rankingIconTv;
    @ViewInject(R.id.companyNameTv)
    private TextView companyNameTv;
    @ViewInject(R.id.rankingBossCl)
    private ConstraintLayout rankingBossCl;
    @ViewInject(R.id.rankingTitBossTv)
    private TextView rankingTitBossTv;
    @ViewInject(R.id.rankingFirstTv)
    private TextView rankingFirstTv;
    @ViewInject(R.id.rankingStatusTv1)
    private TextView rankingStatusTv1;
    @ViewInject(R.id.rankingEndTv)
    private TextView rankingEndTv;
    @ViewInject(R.id.rankingStatusTv2)
    private TextView rankingStatusTv2;
    /**
     * Shows the current month's contract total. The misspelt name matches the layout id, so the
     * two must change together.
     */
    @ViewInject(R.id.toaltAmountTv)
    private TextView toaltAmountTv;
    @ViewInject(R.id.newTipTv)
    private TextView newTipTv;

    /**
     * Resolved once in myOnViewCreated and reused for every rank-change label: red when the value
     * is positive, green when negative, gray when zero.
     */
    private int text_red_1;
    private int text_green_2;
    private int text_gray_5;
    /**
     * Trend icons for positive, negative and zero rank changes. setCompoundDrawables draws with
     * the drawable's existing bounds, so each one gets setBounds when loaded; without it the icons
     * would be zero-sized and never appear.
     */
    private Drawable shangshenDraw;
    private Drawable xiajiangDraw;
    private Drawable bubianDraw;

    /**
     * Gson fills both lists from the response, and only inside the "mg-3-1" branch. They stay null
     * until such a load succeeds, and the captain click handlers rely on that null check.
     */
    private ArrayList<LeaveCaptainInfo> leaveCaptainInfos1;//考勤中船长（在岗）
    private ArrayList<LeaveCaptainInfo> leaveCaptainInfos2;//请假船长（请假）
    /**
     * Both counts come from the last "mg-3-1" load. Only the on-duty captain screen receives them.
     */
    private int unCaptainNum;
    private int captainNum;
    /**
     * Month of the contract total, taken from the _Boss or _Manager keys depending on role. Both
     * stay 0 until a load sets them, and they feed the amount and expiry screens.
     */
    private int year;
    private int month;
    /**
     * Ranking period, kept apart from year/month because the response carries separate keys for
     * it. Both ranking cards send these values.
     */
    private int rankingYear;
    private int rankingMonth;

    @Override
    public void myOnViewCreated(View view, Bundle savedInstanceState) {
        super.myOnViewCreated(view, savedInstanceState);
        setReturnBtnEnabled(false);
        setTitle("AI");
        // Resources are resolved once per view creation rather than on every refresh. This needs
        // the fragment to be attached, because getActivity() is used as the Context.
        text_red_1 = ContextCompat.getColor(getActivity(), R.color.text_red_1);
        text_green_2 = ContextCompat.getColor(getActivity(), R.color.text_green_2);
        text_gray_5 = ContextCompat.getColor(getActivity(), R.color.text_gray_5);
        shangshenDraw = ContextCompat.getDrawable(getActivity(), R.drawable.shangsheng);
        // setBounds must follow each getDrawable; see the note on the drawable fields.
        shangshenDraw.setBounds(0, 0, shangshenDraw.getMinimumWidth(), shangshenDraw.getMinimumHeight());
        xiajiangDraw = ContextCompat.getDrawable(getActivity(), R.drawable.xiajiang);
        xiajiangDraw.setBounds(0, 0, xiajiangDraw.getMinimumWidth(), xiajiangDraw.getMinimumHeight());
        bubianDraw = ContextCompat.getDrawable(getActivity(), R.drawable.bubian);
        bubianDraw.setBounds(0, 0, bubianDraw.getMinimumWidth(), bubianDraw.getMinimumHeight());
        // Runs last so the colours and drawables are ready before any load callback uses them.
        isJurisdictionShowView();
    }

    /**
     * 判断是否显示试图
     */
    private void isJurisdictionShowView() {
        // Without "mg-3" the dashboard layout is hidden, only the tip text shows, and no request
        // is ever sent.
        if (SysRoleUtil.isJurisdiction(getActivity(), "mg-3")) {
            AppUtil.setColorSchemeResources(srl);
            // The fragment itself is the swipe listener, so a pull gesture goes through the
            // refresh handling inherited from BaseFragment.
            srl.setOnRefreshListener(this);
            // Deferred with post so that setRefreshing(true) inside commonLoadData runs after srl
            // has been laid out. A spinner requested earlier may not be shown.
            srl.post(new Runnable() {
                @Override
                public void run() {
                    commonLoadData();
                }
            });
        } else {
            srl.setVisibility(View.GONE);
            newTipTv.setVisibility(View.VISIBLE);
        }
    }

    @Event(R.id.captainTv1)
    private void captainTv1OnClick(View view) {
        // Still null when no "mg-3-1" load has succeeded, or when the server sent a null list.
        // Starting the screen then would pass a null list, so a toast is shown instead.
        if (leaveCaptainInfos1 == null) {
            toast("没有可查看的信息！");
            return;
        }
        Intent intent = new Intent(getActivity(), CaptainListActivity.class);
        // Status 1 marks the on-duty list. The ArrayList travels as a Serializable extra, so
        // LeaveCaptainInfo must be serializable for the intent to be delivered.
        intent.putExtra("CAPTAIN_STAUS", 1);
        intent.putExtra("leaveCaptainInfos", leaveCaptainInfos1);
        intent.putExtra("captainNum", captainNum);
        intent.putExtra("unCaptainNum", unCaptainNum);
        animStartActivity(intent);
    }

    @Event(R.id.captainTv2)
    private void captainTv2OnClick(View view) {
        if (leaveCaptainInfos2 == null) {
            toast("没有可查看的信息！");
            return;
        }
        Intent intent = new Intent(getActivity(), CaptainListActivity.class);
        // Status 2 marks the on-leave list. Unlike the on-duty handler, no captain counts are
        // attached.
        intent.putExtra("CAPTAIN_STAUS", 2);
        intent.putExtra("leaveCaptainInfos", leaveCaptainInfos2);
        animStartActivity(intent);
    }

    @Event(R.id.memberTv1)
    private void memberTv1OnClick(View view) {
        Intent intent = new Intent(getActivity(), MemberPointListActivity.class);
        // Each member row opens the same list screen and differs only in the KEY_TYPE string it
        // sends.
        intent.putExtra("KEY_TYPE", "1");
        animStartActivity(intent);
    }

    @Event(R.id.memberTv2)
    private void memberTv2OnClick(View view) {
        Intent intent = new Intent(getActivity(), MemberPointListActivity.class);
        intent.putExtra("KEY_TYPE", "2");
        animStartActivity(intent);
    }

    @Event(R.id.memberTv3)
    private void memberTv3OnClick(View view) {
        Intent intent = new Intent(getActivity(), MemberPointListActivity.class);
        // The codes do not follow view order: this row (可调) sends "4", while memberTv4 (请假) sends
        // "3". Keep each pairing as it is when editing.
        intent.putExtra("KEY_TYPE", "4");
        animStartActivity(intent);
    }

    @Event(R.id.memberTv4)
    private void memberTv4OnClick(View view) {
        Intent intent = new Intent(getActivity(), MemberPointListActivity.class);
        intent.putExtra("KEY_TYPE", "3");
        animStartActivity(intent);
    }

    @Event(R.id.amountMonthTv)
    private void amountMonthTvOnClick(View view) {
        // Uses the same precedence as commonLoadData: "mg-3-2" is tested first, so a user holding
        // both codes gets the boss screen. A user holding neither gets no response to the click.
        if (SysRoleUtil.isJurisdiction(getActivity(), "mg-3-2")) {
            Intent intent = new Intent(getActivity(), AiTotalAmountBossActivity.class);
            intent.putExtra("year", year);
            intent.putExtra("month", month);
            animStartActivity(intent);
        } else if (SysRoleUtil.isJurisdiction(getActivity(), "mg-3-3")) {
            Intent intent = new Intent(getActivity(), AiTotalAmountManagerActivity.class);
            intent.putExtra("year", year);
            intent.putExtra("month", month);
            animStartActivity(intent);
        }
    }

    @Event(R.id.expirePointTv)
    private void expirePointTvOnClick(View view) {
        // Sends the contract-total month, not the ranking period.
        Intent intent = new Intent(getActivity(), ExpirePointListActivity.class);
        intent.putExtra("year", year);
        intent.putExtra("month", month);
        animStartActivity(intent);
    }

    @Event(R.id.rankingCl)
    private void rankingClOnClick(View view) {
        // Both ranking cards open the same screen with the same extras. The if/else in
        // commonLoadData makes at most one card visible.
        Intent intent = new Intent(getActivity(), CompanyRankingActivity.class);
        intent.putExtra("year", rankingYear);
        intent.putExtra("month", rankingMonth);
        animStartActivity(intent);
    }

    @Event(R.id.rankingBossCl)
    private void rankingBossClOnClick(View view) {
        Intent intent = new Intent(getActivity(), CompanyRankingActivity.class);
        intent.putExtra("year", rankingYear);
        intent.putExtra("month", rankingMonth);
        animStartActivity(intent);
    }

    @Override
    public void commonLoadData() {
        ((MainActivity) getActivity()).startLoadNotice();
        srl.setRefreshing(true);
        // Every section is hidden before the request. A failed load or a removed permission then
        // leaves no stale values on screen, and each block is shown again below only for a role
        // that holds its code.
        contentLayout.setVisibility(View.GONE);
        topInfoLl.setVisibility(View.GONE);
        topAmountLl.setVisibility(View.GONE);
        topPointLl.setVisibility(View.GONE);
        expirePointTv.setVisibility(View.GONE);
        rankingCl.setVisibility(View.GONE);
        rankingBossCl.setVisibility(View.GONE);
        RequestParams params = new RequestParams("https://service.example/API/AI_PointInfo.aspx?");
        // The token comes from the logged-in user held on the application object.
        params.addBodyParameter("token", ((MyApplication) getActivity().getApplication()).user.getToken());
        x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // The flag is compared as the string "1". A missing flag becomes "" and falls
                    // through to the server-message toast.
                    String success = obj.optString("success", "");
                    if ("1".equals(success)) {
                        // getJSONObject, getString and getInt throw JSONException when a key is
                        // missing. That aborts the remaining sections and leaves contentLayout
                        // hidden, with the generic failure toast shown.
                        JSONObject data = obj.getJSONObject("data");
                        // "mg-3-1" controls the captain, member and point blocks. This is the only
                        // place the captain lists and counts are assigned.
                        if (SysRoleUtil.isJurisdiction(getActivity(), "mg-3-1")) {
                            topInfoLl.setVisibility(View.VISIBLE);
                            topPointLl.setVisibility(View.VISIBLE);
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic element type,
                            // which Gson needs to build LeaveCaptainInfo objects rather than
                            // untyped maps.
                            Type type = new TypeToken<ArrayList<LeaveCaptainInfo>>() {
                            }.getType();
                            leaveCaptainInfos1 = gson.fromJson(data.getString("CaptainWorkingList"), type);
                            leaveCaptainInfos2 = gson.fromJson(data.getString("CaptainVacationList"), type);
                            // These two counts are stored for the on-duty click handler. The
                            // vacation count below is only displayed as raw text and is never
                            // stored.
                            unCaptainNum = data.getInt("UnCaptainCount");
                            captainNum = data.getInt("CaptainWorkingCount");
                            captainTv1.setText("在岗   ");
                            captainTv1.append(String.valueOf(captainNum));
                            captainTv1.append("人");
                            captainTv2.setText("请假   ");
                            captainTv2.append(data.getString("CaptainVacationCount"));
                            captainTv2.append("人");
                            // optInt with a default of 0 means a missing member count shows "0人"
                            // rather than aborting the whole parse. Example: MemberWorkingCount 12
                            // gives "上岗   12人".
                            int MemberWorkingCount = data.optInt("MemberWorkingCount", 0);
                            int MemberTransferCount = data.optInt("MemberTransferCount", 0);
                            int MemberVacationCount = data.optInt("MemberVacationCount", 0);
                            int MemberAllocatedCount = data.optInt("MemberAllocatedCount", 0);
                            memberTv1.setText("上岗   " + MemberWorkingCount + "人");
                            memberTv2.setText("调动   " + MemberTransferCount + "人");
                            memberTv3.setText("可调   " + MemberAllocatedCount + "人");
                            memberTv4.setText("请假   " + MemberVacationCount + "人");
                            pointCountTv.setText("驻点总数：" + data.optString("PointCount", "0") + "个");
                        } else {
                            topAmountLintView.setVisibility(View.GONE);
                        }
                        // Boss figures take precedence over manager figures. Example: Month1_Boss
                        // 5 and Amount1_Boss 120000 give "5月合同总额" and "120000元", and Month2_Boss 4
                        // with Amount2_Boss 98000 gives "4月   98000元". year and month become the
                        // Year1/Month1 values.
                        if (SysRoleUtil.isJurisdiction(getActivity(), "mg-3-2")) {
                            topInfoLl.setVisibility(View.VISIBLE);
                            topAmountLl.setVisibility(View.VISIBLE);
                            year = data.getInt("Year1_Boss");
                            month = data.getInt("Month1_Boss");
                            amountMonthTv.setText(data.getString("Month1_Boss"));
                            amountMonthTv.append("月合同总额");
                            toaltAmountTv.setText(data.getString("Amount1_Boss"));
                            toaltAmountTv.append("元");
                            upMonthTv.setText(data.getString("Month2_Boss"));
                            upMonthTv.append("月   ");
                            upMonthTv.append(data.getString("Amount2_Boss"));
                            upMonthTv.append("元");
                        } else if (SysRoleUtil.isJurisdiction(getActivity(), "mg-3-3")) {
                            topInfoLl.setVisibility(View.VISIBLE);
                            topAmountLl.setVisibility(View.VISIBLE);
                            year = data.getInt("Year1_Manager");
                            month = data.getInt("Month1_Manager");
                            amountMonthTv.setText(data.getString("Month1_Manager"));
                            amountMonthTv.append("月合同总额");
                            toaltAmountTv.setText(data.getString("Amount1_Manager"));
                            toaltAmountTv.append("元");
                            upMonthTv.setText(data.getString("Month2_Manager"));
                            upMonthTv.append("月   ");
                            upMonthTv.append(data.getString("Amount2_Manager"));
                            upMonthTv.append("元");
                        }

                        // The expiry row appears only when the count is positive; with zero it
                        // stays hidden from the reset above. Example: 3 gives "3个月内驻点到期提醒：3个".
                        if (SysRoleUtil.isJurisdiction(getActivity(), "mg-3-6")) {
                            int PointOverdueCount = data.getInt("PointOverdueCount");
                            if (PointOverdueCount > 0) {
                                expirePointTv.setVisibility(View.VISIBLE);
                                expirePointTv.setText("3个月内驻点到期提醒：");
                                expirePointTv.append(String.valueOf(PointOverdueCount));
                                expirePointTv.append("个");
                            }
                        }

                        // The manager card ("mg-3-5") wins over the boss card ("mg-3-4"). The
                        // ranking period fields come from whichever branch runs.
                        if (SysRoleUtil.isJurisdiction(getActivity(), "mg-3-5")) {
                            rankingCl.setVisibility(View.VISIBLE);
                            rankingYear = data.getInt("Year_Manager");
                            rankingMonth = data.getInt("Month_Manager");
                            rankingTitTv.setText("二级分公司排名-");
                            rankingTitTv.append(data.getString("Year_Manager"));
                            rankingTitTv.append("/");
                            rankingTitTv.append(data.getString("Month_Manager"));
                            companyNameTv.setText(data.optString("CompanyName_Manager", "--"));
                            // A Ranking of 0 or less means no rank: the label reads "综合排名：暂无" and
                            // the change label is hidden. Example: 4 gives "综合排名：第4".
                            int ranking = data.getInt("Ranking");
                            rankingTv.setText("综合排名：");
                            if (ranking > 0) {
                                rankingTv.append("第");
                                rankingTv.append(String.valueOf(ranking));
                                // Read only when a rank exists, and its sign picks the style. For
                                // example, +2 shows a red "2" with the rise icon, -3 shows a green
                                // "3" with the fall icon via Math.abs, and 0 shows a gray empty
                                // label with the unchanged icon.
                                int rankingIcon = data.getInt("Ranking_Manager");
                                rankingIconTv.setVisibility(View.VISIBLE);
                                if (rankingIcon > 0) {
                                    rankingIconTv.setTextColor(text_red_1);
                                    rankingIconTv.setText(String.valueOf(rankingIcon));
                                    rankingIconTv.setCompoundDrawables(shangshenDraw, null, null, null);
                                } else if (rankingIcon < 0) {
                                    rankingIconTv.setTextColor(text_green_2);
                                    rankingIconTv.setText(String.valueOf(Math.abs(rankingIcon)));
                                    rankingIconTv.setCompoundDrawables(xiajiangDraw, null, null, null);
                                } else {
                                    rankingIconTv.setTextColor(text_gray_5);
                                    rankingIconTv.setText("");
                                    rankingIconTv.setCompoundDrawables(bubianDraw, null, null, null);
                                }
                            } else {
                                rankingTv.append("暂无");
                                rankingIconTv.setVisibility(View.GONE);
                            }
                        } else if (SysRoleUtil.isJurisdiction(getActivity(), "mg-3-4")) {
                            rankingBossCl.setVisibility(View.VISIBLE);
                            rankingYear = data.getInt("Year_Boss");
                            rankingMonth = data.getInt("Month_Boss");
                            rankingTitBossTv.setText("二级分公司排名-");
                            rankingTitBossTv.append(data.getString("Year_Boss"));
                            rankingTitBossTv.append("/");
                            rankingTitBossTv.append(data.getString("Month_Boss"));
                            // The boss card shows the first and last companies, each with its own
                            // change label styled by the same sign rule as the manager card.
                            rankingFirstTv.setText(data.getString("CompanyName_First_Boss"));
                            int Ranking_First_Boss = data.getInt("Ranking_First_Boss");
                            if (Ranking_First_Boss > 0) {
                                rankingStatusTv1.setTextColor(text_red_1);
                                rankingStatusTv1.setText(String.valueOf(Ranking_First_Boss));
                                rankingStatusTv1.setCompoundDrawables(shangshenDraw, null, null, null);
                            } else if (Ranking_First_Boss < 0) {
                                rankingStatusTv1.setTextColor(text_green_2);
                                rankingStatusTv1.setText(String.valueOf(Math.abs(Ranking_First_Boss)));
                                rankingStatusTv1.setCompoundDrawables(xiajiangDraw, null, null, null);
                            } else {
                                rankingStatusTv1.setTextColor(text_gray_5);
                                rankingStatusTv1.setText("");
                                rankingStatusTv1.setCompoundDrawables(bubianDraw, null, null, null);
                            }

                            // Same sign-to-style mapping as for the first company, applied to
                            // rankingStatusTv2.
                            rankingEndTv.setText(data.getString("CompanyName_Last_Boss"));
                            int Ranking_Last_Boss = data.getInt("Ranking_Last_Boss");
                            if (Ranking_Last_Boss > 0) {
                                rankingStatusTv2.setTextColor(text_red_1);
                                rankingStatusTv2.setText(String.valueOf(Ranking_Last_Boss));
                                rankingStatusTv2.setCompoundDrawables(shangshenDraw, null, null, null);
                            } else if (Ranking_Last_Boss < 0) {
                                rankingStatusTv2.setTextColor(text_green_2);
                                rankingStatusTv2.setText(String.valueOf(Math.abs(Ranking_Last_Boss)));
                                rankingStatusTv2.setCompoundDrawables(xiajiangDraw, null, null, null);
                            } else {
                                rankingStatusTv2.setTextColor(text_gray_5);
                                rankingStatusTv2.setText("");
                                rankingStatusTv2.setCompoundDrawables(bubianDraw, null, null, null);
                            }
                        }
                        // Reached only if every permitted section parsed without an exception, so
                        // content is never shown half-filled.
                        contentLayout.setVisibility(View.VISIBLE);
                    } else {
                        // Shows the server's msg when present, otherwise the default failure text;
                        // all sections stay hidden.
                        toast(obj.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Stops the spinner after success and also after a handled JSONException, because
                // the catch block falls through to here.
                srl.setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                // The base callback deals with the expired login; the spinner is stopped here so
                // it does not keep spinning.
                super.onLoginInvalid();
                srl.setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network or HTTP failure the sections stay hidden from the reset at the
                // start, and only the toast and log record the failure.
                toast("数据加载失败，请检查您的网络连接是否正常！");
                srl.setRefreshing(false);
                LogUtil.e("onError", ex);
            }
        });
    }
}
