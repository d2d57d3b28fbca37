/*
 * Shows one company's monthly ranking details. It reads a year string, a month string and a
 * parcelled CompanyRanking from the launching intent, works out the previous month and fills
 * placeholder labels. It then fetches the company's figures and renders them. Loading runs through
 * commonLoadData, first from a posted runnable and again on each swipe-to-refresh; the content
 * stays hidden and the spinner stays on until the response is handled. Server ranks, rank-change
 * statuses and completion rates become text, colours and arrow or dot icons, and click handlers
 * open detail screens that each get the same company and period.
 */
package com.yd.mgstar.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.CompanyRanking;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout comes from this annotation rather than setContentView, and the annotated fields below
 * are bound to their views by id; onCreate uses them right after super.onCreate.
 */
@ContentView(R.layout.activity_company_ranking_info)
public class CompanyRankingInfoActivity extends BaseActivity {

    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;

    /**
     * Year and month stay as the strings received and are sent to the server unchanged; upMonth is
     * the 1-based month before month, shown on the second ranking label.
     */
    private String year;
    private String month;
    private int upMonth;

    /**
     * Source of the title name and the company_no request parameter, and forwarded unchanged to
     * every detail screen.
     */
    private CompanyRanking companyRanking;

    @ViewInject(R.id.rankingTv)
    private TextView rankingTv;
    @ViewInject(R.id.rankingTv1)
    private TextView rankingTv1;

    @ViewInject(R.id.contentView)
    private LinearLayout contentView;

    /**
     * Resolved once in onCreate: red marks a positive rank status or a rate under 100, green a
     * negative status or a rate of 100 or more, gray a zero status.
     */
    private int text_red_1;//文字颜色：红色

    private int text_green_2;//文字颜色：绿色

    private int text_gray_5;//文字颜色：浅灰

    /**
     * Arrow icons (shangshen, xiajiang, bubian) mark rank status and dots (dian2, dian5) mark
     * rates; onCreate gives each bounds because setCompoundDrawables draws with the drawable's own
     * bounds.
     */
    private Drawable shangshenDraw;
    private Drawable xiajiangDraw;
    private Drawable bubianDraw;
    private Drawable dian2Draw;
    private Drawable dian5Draw;

    @ViewInject(R.id.basicInfoRankingTv)
    private TextView basicInfoRankingTv;
    @ViewInject(R.id.basicInfoRankingTv1)
    private TextView basicInfoRankingTv1;

    @ViewInject(R.id.contentTv1)
    private TextView contentTv1;
    @ViewInject(R.id.contentTv2)
    private TextView contentTv2;
    @ViewInject(R.id.contentTv3)
    private TextView contentTv3;
    @ViewInject(R.id.contentTv4)
    private TextView contentTv4;

    @ViewInject(R.id.scheduleRankingTv)
    private TextView scheduleRankingTv;
    @ViewInject(R.id.scheduleRankingTv1)
    private TextView scheduleRankingTv1;

    @ViewInject(R.id.checkRankingTv)
    private TextView checkRankingTv;
    @ViewInject(R.id.checkRankingTv1)
    private TextView checkRankingTv1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The intent must carry extras with numeric "year" and "month" strings and a
        // "CompanyRanking" parcel; parsing below fails on anything else.
        year = getIntent().getExtras().getString("year");
        month = getIntent().getExtras().getString("month");

        Calendar calendar = Calendar.getInstance();
        // Day 1 is set first so that a current day such as the 31st cannot roll the date into the
        // following month when the month is changed.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, Integer.valueOf(year));
        // The 1-based month is set into Calendar's 0-based field, which lands one month later, and
        // the add of -1 brings it back. For "3" that gives index 3, then 2, so upMonth is 2. For
        // "12", index 12 rolls into January of the next year, and the step back gives 11.
        calendar.set(Calendar.MONTH, Integer.valueOf(month));
        calendar.add(Calendar.MONTH, -1);
        upMonth = calendar.get(Calendar.MONTH);
        // 1-based month: the month before January is December
        if (upMonth == 0) {
            upMonth = 12;
        }


        // Read before the title and before any load, because commonLoadData needs its company
        // number.
        companyRanking = getIntent().getExtras().getParcelable("CompanyRanking");

        setTitle(companyRanking.getCompanyName() + " 的排名");

        // Placeholder "no ranking yet" labels stay visible until a successful response replaces
        // them.
        rankingTv.setText(month);
        rankingTv.append("月综合排名：暂无");

        rankingTv1.setText(String.valueOf(upMonth));
        rankingTv1.append("月综合排名：暂无");

        shangshenDraw = ContextCompat.getDrawable(this, R.drawable.shangsheng);
        shangshenDraw.setBounds(0, 0, shangshenDraw.getMinimumWidth(), shangshenDraw.getMinimumHeight());

        xiajiangDraw = ContextCompat.getDrawable(this, R.drawable.xiajiang);
        xiajiangDraw.setBounds(0, 0, xiajiangDraw.getMinimumWidth(), xiajiangDraw.getMinimumHeight());

        bubianDraw = ContextCompat.getDrawable(this, R.drawable.bubian);
        bubianDraw.setBounds(0, 0, bubianDraw.getMinimumWidth(), bubianDraw.getMinimumHeight());

        dian2Draw = ContextCompat.getDrawable(this, R.drawable.dian2);
        dian2Draw.setBounds(0, 0, dian2Draw.getMinimumWidth(), dian2Draw.getMinimumHeight());

        dian5Draw = ContextCompat.getDrawable(this, R.drawable.dian5);
        dian5Draw.setBounds(0, 0, dian5Draw.getMinimumWidth(), dian5Draw.getMinimumHeight());


        text_red_1 = ContextCompat.getColor(this, R.color.text_red_1);
        text_green_2 = ContextCompat.getColor(this, R.color.text_green_2);

        text_gray_5 = ContextCompat.getColor(this, R.color.text_gray_5);
        // The activity itself is the refresh listener, so a pull gesture calls commonLoadData
        // again.
        AppUtil.setColorSchemeResources(srl);

        srl.setOnRefreshListener(this);

        // The first load waits until the layout has run, so the refreshing indicator switched on
        // in commonLoadData can appear.
        srl.post(new Runnable() {
            @Override
            public void run() {
                commonLoadData();
            }
        });
    }


    /**
     * Opens the full ranking list; only the company is passed, not the period.
     */
    @Event(R.id.checkAllTv)
    private void checkAllTvOnClick(View view) {

        Intent intent = new Intent(this, CompanyRankingListActivity.class);
        intent.putExtra("CompanyRanking", companyRanking);
        animStartActivity(intent);

    }

    @Event(R.id.companyBasicInfoCl)
    private void companyBasicInfoClOnClick(View view) {

        Intent intent = new Intent(this, CompanyBasicInfoActivity.class);
        // The detail screens get year and month as integers, unlike the strings this screen
        // received.
        intent.putExtra("year", Integer.valueOf(year));
        intent.putExtra("month", Integer.valueOf(month));
        intent.putExtra("CompanyRanking", companyRanking);
        animStartActivity(intent);

    }

    @Event(R.id.scheduleRankingCl)
    private void scheduleRankingClOnClick(View view) {

        Intent intent = new Intent(this, PointScheduleRankingActivity.class);
        intent.putExtra("year", Integer.valueOf(year));
        intent.putExtra("month", Integer.valueOf(month));
        intent.putExtra("CompanyRanking", companyRanking);
        animStartActivity(intent);

    }

    @Event(R.id.pointWorkTimeCl)
    private void pointWorkTimeClOnClick(View view) {

        Intent intent = new Intent(this, PointWorkTimeActivity.class);
        intent.putExtra("year", Integer.valueOf(year));
        intent.putExtra("month", Integer.valueOf(month));
        intent.putExtra("CompanyRanking", companyRanking);
        animStartActivity(intent);

    }

    @Event(R.id.pointCheckInfoTv)
    private void pointCheckInfoTvOnClick(View view) {

        Intent intent = new Intent(this, PointCheckInfoActivity.class);
        intent.putExtra("year", Integer.valueOf(year));
        intent.putExtra("month", Integer.valueOf(month));
        intent.putExtra("CompanyRanking", companyRanking);
        animStartActivity(intent);

    }

    @Override
    public void commonLoadData() {
        // The spinner is switched off at the end of every callback path below: success, a failed
        // flag, a JSON error, an invalid login and a network error.
        srl.setRefreshing(true);

        // Content is hidden while loading and shown again only after every field has parsed, so a
        // failed load leaves it hidden.
        contentView.setVisibility(View.GONE);

        // The query carries the user's session token from the application object plus the period
        // and company number.
        RequestParams params = new RequestParams("https://api.example/api/AI_PointInfo_CompanyInfo.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("year", year);
        params.addBodyParameter("month", month);
        params.addBodyParameter("company_no", companyRanking.getCompanyNO());

        x.http().get(params, new StringCallback(CompanyRankingInfoActivity.this) {
            @Override
            public void onResultSuccess(String result) {

                try {
                    JSONObject json = new JSONObject(result);

                    // Only a "success" value of exactly "1" counts as success; otherwise the
                    // server's "msg", or a default message, is shown as a toast.
                    if ("1".equals(json.optString("success", ""))) {

                        JSONObject resultJO = json.getJSONObject("data");
                        int Ranking = resultJO.getInt("Ranking");//综合排名
                        // A rank of 0 means no ranking, so the placeholder text is written again
                        // instead of "No. 0".
                        if (Ranking != 0) {
                            rankingTv.setText(month);
                            rankingTv.append("月综合排名：第");
                            rankingTv.append(String.valueOf(Ranking));
                        } else {
                            rankingTv.setText(month);
                            rankingTv.append("月综合排名：暂无");
                        }

                        // Same handling for the previous month's rank, labelled with upMonth.
                        int Ranking1 = resultJO.getInt("Ranking1");//综合排名
                        if (Ranking1 != 0) {
                            rankingTv1.setText(String.valueOf(upMonth));
                            rankingTv1.append("月综合排名：第");
                            rankingTv1.append(String.valueOf(Ranking1));
                        } else {
                            rankingTv1.setText(String.valueOf(upMonth));
                            rankingTv1.append("月综合排名：暂无");
                        }

                        basicInfoRankingTv.setText("排名：");
                        // The rank text falls back to "暂无" when the key is missing, but the status
                        // beside it uses getInt, so a missing status fails the whole load.
                        basicInfoRankingTv.append(resultJO.optString("BasicInfoRanking", "暂无"));
                        // The sign picks the style. A status of 4 shows "4" in red with the
                        // shangshen arrow, -3 shows "3" in green with the xiajiang arrow, and 0
                        // shows no number in gray with the bubian icon.
                        int BasicInfoRanking_Status = resultJO.getInt("BasicInfoRanking_Status");
                        if (BasicInfoRanking_Status > 0) {
                            basicInfoRankingTv.setTextColor(text_red_1);

                            basicInfoRankingTv1.setTextColor(text_red_1);
                            basicInfoRankingTv1.setText(String.valueOf(BasicInfoRanking_Status));
                            basicInfoRankingTv1.setCompoundDrawables(shangshenDraw, null, null, null);

                        } else if (BasicInfoRanking_Status < 0) {
                            basicInfoRankingTv.setTextColor(text_green_2);

                            basicInfoRankingTv1.setTextColor(text_green_2);
                            basicInfoRankingTv1.setText(String.valueOf(Math.abs(BasicInfoRanking_Status)));
                            basicInfoRankingTv1.setCompoundDrawables(xiajiangDraw, null, null, null);
                        } else {
                            basicInfoRankingTv.setTextColor(text_gray_5);

                            basicInfoRankingTv1.setTextColor(text_gray_5);
                            basicInfoRankingTv1.setText("");
                            basicInfoRankingTv1.setCompoundDrawables(bubianDraw, null, null, null);
                        }

                        double PersonnelFilesRate = resultJO.getDouble("PersonnelFilesRate");
                        // The double is concatenated directly, so 87.5 gives "87.5%" and 100 gives
                        // "100.0%".
                        SpannableString Rate = new SpannableString(PersonnelFilesRate + "%");
                        // Any rate below 100 is red with the dian5 dot; 100 or more is green with
                        // dian2. The span covers the whole value, so only the value, not the
                        // label, is coloured.
                        if (PersonnelFilesRate < 100) {
                            Rate.setSpan(new ForegroundColorSpan(text_red_1), 0, Rate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            contentTv1.setCompoundDrawables(dian5Draw, null, null, null);
                        } else {
                            Rate.setSpan(new ForegroundColorSpan(text_green_2), 0, Rate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            contentTv1.setCompoundDrawables(dian2Draw, null, null, null);
                        }
                        // The label is set before the coloured value is appended, so each refresh
                        // replaces the text instead of adding to it.
                        contentTv1.setText("人事档案完成率：");
                        contentTv1.append(Rate);


                        double LaborContractRate = resultJO.getDouble("LaborContractRate");
                        SpannableString Rate1 = new SpannableString(LaborContractRate + "%");
                        if (LaborContractRate < 100) {
                            Rate1.setSpan(new ForegroundColorSpan(text_red_1), 0, Rate1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            contentTv2.setCompoundDrawables(dian5Draw, null, null, null);
                        } else {
                            Rate1.setSpan(new ForegroundColorSpan(text_green_2), 0, Rate1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            contentTv2.setCompoundDrawables(dian2Draw, null, null, null);
                        }
                        contentTv2.setText("合同档案完成率：");
                        contentTv2.append(Rate1);


                        scheduleRankingTv.setText("排名：");
                        scheduleRankingTv.append(resultJO.optString("PointScheduleRanking", "暂无"));
                        // Schedule ranking uses the same sign rule as the basic info ranking.
                        int PointScheduleRanking_Status = resultJO.getInt("PointScheduleRanking_Status");
                        if (PointScheduleRanking_Status > 0) {
                            scheduleRankingTv.setTextColor(text_red_1);

                            scheduleRankingTv1.setTextColor(text_red_1);
                            scheduleRankingTv1.setText(String.valueOf(PointScheduleRanking_Status));
                            scheduleRankingTv1.setCompoundDrawables(shangshenDraw, null, null, null);

                        } else if (PointScheduleRanking_Status < 0) {
                            scheduleRankingTv.setTextColor(text_green_2);

                            scheduleRankingTv1.setTextColor(text_green_2);
                            scheduleRankingTv1.setText(String.valueOf(Math.abs(PointScheduleRanking_Status)));
                            scheduleRankingTv1.setCompoundDrawables(xiajiangDraw, null, null, null);
                        } else {
                            scheduleRankingTv.setTextColor(text_gray_5);

                            scheduleRankingTv1.setTextColor(text_gray_5);
                            scheduleRankingTv1.setText("");
                            scheduleRankingTv1.setCompoundDrawables(bubianDraw, null, null, null);
                        }


                        checkRankingTv.setText("排名：");
                        checkRankingTv.append(resultJO.optString("PointCheckRanking", "暂无"));
                        // Check ranking uses the same sign rule again.
                        int PointCheckRanking_Status = resultJO.getInt("PointCheckRanking_Status");
                        if (PointCheckRanking_Status > 0) {
                            checkRankingTv.setTextColor(text_red_1);
                            checkRankingTv1.setTextColor(text_red_1);
                            checkRankingTv1.setText(String.valueOf(PointCheckRanking_Status));
                            checkRankingTv1.setCompoundDrawables(shangshenDraw, null, null, null);
                        } else if (PointCheckRanking_Status < 0) {
                            checkRankingTv.setTextColor(text_green_2);
                            checkRankingTv1.setTextColor(text_green_2);
                            checkRankingTv1.setText(String.valueOf(Math.abs(PointCheckRanking_Status)));
                            checkRankingTv1.setCompoundDrawables(xiajiangDraw, null, null, null);
                        } else {
                            checkRankingTv.setTextColor(text_gray_5);
                            checkRankingTv1.setTextColor(text_gray_5);
                            checkRankingTv1.setText("");
                            checkRankingTv1.setCompoundDrawables(bubianDraw, null, null, null);
                        }

                        contentTv4.setText("全勤驻点率：");
                        // This rate is read as a string and shown without colour or icon, unlike
                        // the two rates above.
                        contentTv4.append(resultJO.getString("PointCheckRate"));
                        contentTv4.append("%");


                        contentView.setVisibility(View.VISIBLE);

                    } else {
                        toast(json.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    // Views updated before the failing key keep their new values, but the content
                    // view stays hidden.
                    LogUtil.e("onSuccess", e);

                    toast("数据加载失败，请稍后重试！");
                }

                // Runs after both the success and failure branches and after a caught JSON error.
                srl.setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                // The parent callback's handling of an expired login runs first; the spinner must
                // then be stopped here, since onResultSuccess is not reached.
                super.onLoginInvalid();

                //通知SwipeRefreshLayout完成操作
                srl.setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network and request failures end here, and the content view stays hidden.
                toast("数据加载失败，请检查您的网络连接是否正常！");

                //通知SwipeRefreshLayout完成操作
                srl.setRefreshing(false);

                LogUtil.e("onError", ex);
            }

        });
    }
}
