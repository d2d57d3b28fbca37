/*
 * Tests the 元知 tab, starting from the main screen after login. The static helpers form a shared
 * path. ai opens the tab and waits for its dashboard; laidOut gives a screen a fixed 720×1280 size
 * so its charts can draw. list waits for rows, and row builds a row view from the adapter so a
 * test can read it. clickRow spaces taps to clear xUtils' tap filter. month computes the month
 * numbers that date-dependent labels show. Each test drills from a dashboard card into the screens
 * behind it and checks texts against the data the server returns.
 */
package com.yd.mgstar.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.yd.mgstar.AppTestBase;
import com.yd.mgstar.R;
import com.yd.mgstar.beans.CompanyInfoBoss;
import com.yd.mgstar.ui.activity.AiTotalAmountBossActivity;
import com.yd.mgstar.ui.activity.AiTotalAmountManagerActivity;
import com.yd.mgstar.ui.activity.CaptainListActivity;
import com.yd.mgstar.ui.activity.CompanyBasicInfoActivity;
import com.yd.mgstar.ui.activity.CompanyRankingActivity;
import com.yd.mgstar.ui.activity.CompanyRankingInfoActivity;
import com.yd.mgstar.ui.activity.CompanyRankingListActivity;
import com.yd.mgstar.ui.activity.ExpirePointListActivity;
import com.yd.mgstar.ui.activity.MainActivity;
import com.yd.mgstar.ui.activity.MemberPointListActivity;
import com.yd.mgstar.ui.activity.PersonInfoActivity;
import com.yd.mgstar.ui.activity.PointCheckInfoActivity;
import com.yd.mgstar.ui.activity.PointMemberInfoListActivity;
import com.yd.mgstar.ui.activity.PointScheduleRankingActivity;
import com.yd.mgstar.ui.activity.PointWorkTimeActivity;
import com.yd.mgstar.ui.fragment.AiFragment;

import org.junit.Test;

import java.util.Calendar;

/** The AI tab (元知): J65–J69 from the main screen, against the server stand-in. */
public class AiJobsTest extends AppTestBase {

    /** Main screen → 元知 tab, once its dashboard has loaded. */
    static View ai(MainActivity main) {
        // Switches the main screen to its rb4 tab before looking for the fragment that tab shows.
        tab(main, R.id.rb4);
        AiFragment f = null;
        // When more than one AiFragment is attached, the last one in the manager's list is kept.
        for (Fragment x : main.getSupportFragmentManager().getFragments()) {
            if (x instanceof AiFragment) f = (AiFragment) x;
        }
        View root = f.getView();
        // Either view counts as ready: contentLayout for a role that sees the cards, or newTipTv
        // for one that only gets the tip (see aiTab_byRole).
        waitFor("AI dashboard", () -> root.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE
                || root.findViewById(R.id.newTipTv).getVisibility() == View.VISIBLE);
        return root;
    }

    /** Lays the screen out at phone size (the charts draw at their laid-out width). */
    static <T extends Activity> T laidOut(T a) {
        View decor = a.getWindow().getDecorView();
        // Both specs are EXACTLY, so the decor and every chart inside it get a fixed size, whether
        // or not a window layout has happened yet.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        return a;
    }

    static AdapterView<?> list(Activity a, int minRows) {
        AdapterView<?> lv = a.findViewById(R.id.lv);
        // The wait is for at least minRows, so a list that grows past it still passes.
        waitFor(minRows + " rows", () -> lv.getCount() >= minRows);
        return lv;
    }

    static View row(AdapterView<?> lv, int i) {
        // With no view to reuse, the adapter builds a fresh row for position i. The row is not
        // attached to the list, so it only serves for reading texts or finding a child to click.
        return lv.getAdapter().getView(i, null, (android.view.ViewGroup) lv);
    }

    /**
     * Taps row i. xUtils drops a tap within 300 ms of the last one (AppTestBase.click waits only
     * for its own taps), so this waits before and after.
     */
    static void clickRow(AdapterView<?> lv, int i) {
        pause();
        // The position i is also passed as the row id.
        lv.performItemClick(row(lv, i), i, i);
        // Runs the work the click posted, such as starting the next activity, before the second
        // pause starts.
        shadowOf(Looper.getMainLooper()).idle();
        pause();
    }

    static void pause() {
        try {
            // 350 ms is longer than the 300 ms window xUtils uses to drop repeated taps.
            Thread.sleep(350);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it; the pause simply ends
            // early.
            Thread.currentThread().interrupt();
        }
    }

    static void shown(Activity a, int id) {
        // The view must exist on the screen, because a null result of findViewById throws inside
        // the condition.
        waitFor("content of " + a.getClass().getSimpleName(),
                () -> a.findViewById(id).getVisibility() == View.VISIBLE);
    }

    /** The month n months from now, 1-based. */
    static int month(int n) {
        // Calendar.add rolls the year when needed. For example, with Calendar.MONTH at 0 and n =
        // -1, the month becomes 11 of the previous year, so 12 is returned.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, n);
        return c.get(Calendar.MONTH) + 1;
    }

    @Test
    public void j65_dashboardShowsEveryCard() {
        View ai = ai(loginToMain(MANAGER));
        assertEquals("在岗   4人", text(ai, R.id.captainTv1));
        assertEquals("请假   2人", text(ai, R.id.captainTv2));
        assertEquals("上岗   8人", text(ai, R.id.memberTv1));
        assertEquals("驻点总数：6个", text(ai, R.id.pointCountTv));
        // The label names the current month, so the expected text is built with month(0) and not
        // written out as a fixed month.
        assertEquals(month(0) + "月合同总额", text(ai, R.id.amountMonthTv));
        assertEquals("360000.00元", text(ai, R.id.toaltAmountTv));
        assertEquals("3个月内驻点到期提醒：3个", text(ai, R.id.expirePointTv));
        // the branch card (mg-3-5) wins over the whole board card (mg-3-4)
        assertEquals(View.VISIBLE, ai.findViewById(R.id.rankingCl).getVisibility());
        assertEquals(View.GONE, ai.findViewById(R.id.rankingBossCl).getVisibility());
        assertEquals("东城分公司", text(ai, R.id.companyNameTv));
        assertEquals("综合排名：第1", text(ai, R.id.rankingTv));
        assertEquals("1", text(ai, R.id.rankingIconTv));
    }

    @Test
    public void j66_staffDrillDownToAPerson() {
        View ai = ai(loginToMain(MANAGER));
        click(ai.findViewById(R.id.captainTv1));
        CaptainListActivity captains = next(CaptainListActivity.class);
        // Checks exactly 4 rows, the same 4 as the on-duty count on the dashboard card.
        assertEquals(4, list(captains, 4).getCount());
        assertEquals("共有 4 名队长在岗，共有 2 个驻点未分配队长。", text(captains, R.id.topTitleTv));

        // The dashboard views stay reachable while the captain list is on top, so this tap starts
        // from the tab again without going back.
        click(ai.findViewById(R.id.memberTv2));
        MemberPointListActivity members = next(MemberPointListActivity.class);
        AdapterView<?> lv = list(members, 2);
        assertEquals("共有 2 名队员调动", text(members, R.id.topTitleTv));
        assertEquals("东方广场", text(row(lv, 0), R.id.tv2));
        // The row's tv4 view leads to the members at that point. Its person row's tv4 then leads
        // to that person's profile.
        click(row(lv, 0).findViewById(R.id.tv4));
        PointMemberInfoListActivity people = next(PointMemberInfoListActivity.class);
        AdapterView<?> lv2 = list(people, 1);
        assertEquals("何平", text(row(lv2, 0), R.id.tv2));
        click(row(lv2, 0).findViewById(R.id.tv4));
        PersonInfoActivity person = next(PersonInfoActivity.class);
        // The profile fills in after its reply, so the test waits for the name instead of
        // asserting at once.
        waitFor("profile", () -> "姓名：何平".equals(text(person, R.id.trueNameTv)));
    }

    /** Taps the chart's first company row (its name column), as a finger would. */
    static void tapFirstRow(View chart) {
        // Both events share the down time t, so they form one gesture, with the up 50 ms after the
        // down. The point (5, 5) is near the top-left corner, where the first row's name column is
        // drawn.
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Runs the posted click work so that an activity the chart starts can be seen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 元知 → 合同总额: the company's totals, its charts drawn at their laid-out width. */
    static AiTotalAmountBossActivity bossTotals() {
        View ai = ai(loginToMain(MANAGER));
        click(ai.findViewById(R.id.amountMonthTv));
        AiTotalAmountBossActivity boss = laidOut(next(AiTotalAmountBossActivity.class));
        // "--" is what the total shows before the reply has been applied.
        waitFor("totals", () -> !"--".equals(text(boss, R.id.totalAmountTv)));
        assertEquals("360000.00元", text(boss, R.id.totalAmountTv));
        assertEquals("15.5%", text(boss, R.id.profitRateTv));

        // the reply may come before the first layout, when the chart has no width yet: the user
        // steps a month back and forth, and the chart draws at its laid-out width
        click(boss.findViewById(R.id.upIv));
        waitFor("last month", () -> "330000.00元".equals(text(boss, R.id.totalAmountTv)));
        click(boss.findViewById(R.id.nextIv));
        waitFor("this month", () -> "360000.00元".equals(text(boss, R.id.totalAmountTv)));
        return boss;
    }

    @Test
    public void j67_contractTotalsByBranchThenByMonth() {
        AiTotalAmountBossActivity boss = bossTotals();
        View chart = boss.findViewById(R.id.aiBossChart);
        // Each check of the condition taps again, so the tap repeats until the chart starts an
        // activity.
        waitFor("a branch opened from the chart", () -> {
            tapFirstRow(chart);
            return shadowOf(app()).peekNextStartedActivity() != null;
        });
        // peekNextStartedActivity reads the intent without removing it, so next below can still
        // take the started screen.
        Intent intent = shadowOf(app()).peekNextStartedActivity();
        // The branch travels in the "cib" extra as a CompanyInfoBoss, so its name shows which row
        // was hit.
        assertEquals("东城分公司", ((CompanyInfoBoss) intent.getParcelableExtra("cib")).getCompanyName());
        AiTotalAmountManagerActivity branch = laidOut(next(AiTotalAmountManagerActivity.class));
        assertEquals("东城分公司", text(branch, R.id.companyNameTv));
        waitFor("branch totals", () -> !"--".equals(text(branch, R.id.totalAmountTv)));
        assertEquals("210000.00元", text(branch, R.id.totalAmountTv));
    }

    @Test
    public void j67_aBranchOpenedFromTheProfitRatesShowsItsProfitRates() {
        AiTotalAmountBossActivity boss = bossTotals();
        // interestRateLl switches the screen to the profit-rate chart, aiBossChart1, and that
        // chart is the one tapped.
        click(boss.findViewById(R.id.interestRateLl));
        View chart = boss.findViewById(R.id.aiBossChart1);
        waitFor("a branch opened from the profit rates", () -> {
            tapFirstRow(chart);
            return shadowOf(app()).peekNextStartedActivity() != null;
        });
        AiTotalAmountManagerActivity branch = laidOut(next(AiTotalAmountManagerActivity.class));
        assertEquals(View.VISIBLE, branch.findViewById(R.id.aiManagerChart1).getVisibility());
        // A branch opened from the profit rates hides the amount chart as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, branch.findViewById(R.id.aiManagerChart).getVisibility());
    }

    @Test
    public void j68_pointsExpiringWithinThreeMonths() {
        View ai = ai(loginToMain(MANAGER));
        click(ai.findViewById(R.id.expirePointTv));
        ExpirePointListActivity expire = next(ExpirePointListActivity.class);
        shown(expire, R.id.contentView);
        assertEquals("有3个驻点即将到期", text(expire, R.id.pointCountTv));
        AdapterView<?> lv = list(expire, 3);
        assertEquals("西城科技园", text(row(lv, 0), R.id.pointNameTv));
        assertEquals("市第一医院", text(row(lv, 2), R.id.pointNameTv));
    }

    /** 元知 → ranking card → the month's board → 东城分公司's ranking. */
    static CompanyRankingInfoActivity branchRanking() {
        View ai = ai(loginToMain(MANAGER));
        click(ai.findViewById(R.id.rankingCl));
        CompanyRankingActivity board = next(CompanyRankingActivity.class);
        AdapterView<?> lv = list(board, 3);
        assertEquals("东城分公司", text(row(lv, 0), R.id.companyNameTv));
        assertEquals("1", text(row(lv, 0), R.id.rankingTv));
        // clickRow instead of performItemClick, so a tap too soon after the card tap is not
        // dropped.
        clickRow(lv, 0);
        CompanyRankingInfoActivity info = next(CompanyRankingInfoActivity.class);
        shown(info, R.id.contentView);
        return info;
    }

    @Test
    public void j69_rankingBoardBranchAndHistory() {
        CompanyRankingInfoActivity info = branchRanking();
        assertEquals("东城分公司 的排名", text(info, R.id.titleTv));
        // The detail screen ranks the previous month (month(-1)) and compares it with the month
        // before that (month(-2)).
        assertEquals(month(-1) + "月综合排名：第1", text(info, R.id.rankingTv));
        assertEquals(month(-2) + "月综合排名：第2", text(info, R.id.rankingTv1));
        assertEquals("人事档案完成率：96.7%", text(info, R.id.contentTv1));
        // 排班均衡率 went from third to second
        assertEquals("排名：2", text(info, R.id.scheduleRankingTv));
        assertEquals("1", text(info, R.id.scheduleRankingTv1));

        click(info.findViewById(R.id.checkAllTv));
        CompanyRankingListActivity history = next(CompanyRankingListActivity.class);
        AdapterView<?> lv = list(history, 2);
        // The history's month column shows the bare month number, with no 月 suffix.
        assertEquals(String.valueOf(month(-1)), text(row(lv, 0), R.id.monthTv));
        assertEquals("2", text(row(lv, 1), R.id.rankingTv));
        assertEquals("3家", text(row(lv, 0), R.id.companyCountTv));
    }

    @Test
    public void j69_branchDetailScreens() {
        CompanyRankingInfoActivity info = branchRanking();

        // The detail screen's views are still reachable under each screen it opens, so every tap
        // below starts from it again.
        click(info.findViewById(R.id.companyBasicInfoCl));
        CompanyBasicInfoActivity basic = next(CompanyBasicInfoActivity.class);
        shown(basic, R.id.contentView);
        assertEquals("排名：2", text(basic, R.id.basicInfoRankingTv));
        assertEquals("合同档案完成率：97.7%", text(basic, R.id.laborContractRateTv));

        click(info.findViewById(R.id.scheduleRankingCl));
        PointScheduleRankingActivity schedule = next(PointScheduleRankingActivity.class);
        shown(schedule, R.id.contentView);
        AdapterView<?> lv = list(schedule, 3);
        assertEquals("星河湾小区", text(row(lv, 0), R.id.pointNameTv));
        assertEquals("李明", text(row(lv, 0), R.id.captainNameTv));

        click(info.findViewById(R.id.pointWorkTimeCl));
        PointWorkTimeActivity work = next(PointWorkTimeActivity.class);
        // The rate shows "转化率：--" until its reply arrives.
        waitFor("work time", () -> !"转化率：--".equals(text(work, R.id.rateTv)));
        assertEquals("转化率：98.6%", text(work, R.id.rateTv));
        assertEquals("市第一医院", text(row(list(work, 3), 0), R.id.pointNameTv));

        click(info.findViewById(R.id.pointCheckInfoTv));
        PointCheckInfoActivity check = next(PointCheckInfoActivity.class);
        shown(check, R.id.contentView);
        assertEquals("无异常考勤驻点：2个", text(check, R.id.pointCheckCountTv));
        // Counts the adapter's items, not the laid-out children, so the result does not depend on
        // the RecyclerView's size.
        assertEquals(3, ((RecyclerView) check.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    @Test
    public void rankingBoardOfEarlierMonths_unrankedBranchAndEmptyMonth() {
        View ai = ai(loginToMain(MANAGER));
        click(ai.findViewById(R.id.rankingCl));
        CompanyRankingActivity board = next(CompanyRankingActivity.class);
        list(board, 3);
        // upIv steps the board one month back, where the third branch has no rank and shows "--".
        click(board.findViewById(R.id.upIv));
        AdapterView<?> lv = list(board, 3);
        assertEquals("南城分公司", text(row(lv, 2), R.id.companyNameTv));
        assertEquals("--", text(row(lv, 2), R.id.rankingTv));
        // An unranked branch answers the tap with a toast and starts no activity, which the next
        // two checks confirm.
        clickRow(lv, 2);
        assertEquals("该分公司本月未上榜，暂无排名详情！", lastToast());
        assertTrue(shadowOf(app()).peekNextStartedActivity() == null);

        // Two months back has no board at all: emptyTv shows and the same list holds no rows.
        click(board.findViewById(R.id.upIv));
        shown(board, R.id.emptyTv);
        assertEquals(0, lv.getCount());
    }

    @Test
    public void branchDetailOfAMonthWithoutData_showsTheRefusal() {
        CompanyRankingInfoActivity info = branchRanking();
        click(info.findViewById(R.id.companyBasicInfoCl));
        CompanyBasicInfoActivity basic = next(CompanyBasicInfoActivity.class);
        shown(basic, R.id.contentView);
        // nextIv moves to a month with no data. The screen shows the refusal toast and hides
        // contentView.
        click(basic.findViewById(R.id.nextIv));
        waitFor("refusal", () -> "该月暂无数据".equals(lastToast()));
        assertEquals(View.GONE, basic.findViewById(R.id.contentView).getVisibility());
    }

    @Test
    public void aiTab_byRole() {
        // 队长: no mg-3, only the tip
        View ai = ai(loginToMain(CAPTAIN));
        assertEquals(View.VISIBLE, ai.findViewById(R.id.newTipTv).getVisibility());
        // isShown is false when contentLayout or any of its ancestors is not visible.
        assertFalse(ai.findViewById(R.id.contentLayout).isShown());
    }

    @Test
    public void projectManager_totalsOfOwnPointsOnly_andNoOtherBranch() {
        View ai = ai(loginToMain(PROJECT_MANAGER));
        // mg-3-3 only: the manager's totals over P001 + P002, no reminder, no ranking
        assertEquals("120000.00元", text(ai, R.id.toaltAmountTv));
        // Neither the expiry reminder nor the ranking card is shown for this role; both are GONE.
        assertEquals(View.GONE, ai.findViewById(R.id.expirePointTv).getVisibility());
        assertEquals(View.GONE, ai.findViewById(R.id.rankingCl).getVisibility());
        click(ai.findViewById(R.id.amountMonthTv));
        AiTotalAmountManagerActivity mine = laidOut(next(AiTotalAmountManagerActivity.class));
        assertEquals("东城分公司", text(mine, R.id.companyNameTv));
        waitFor("totals", () -> !"--".equals(text(mine, R.id.totalAmountTv)));
        assertEquals("120000.00元", text(mine, R.id.totalAmountTv));

        // another branch by explicit intent: the stand-in refuses, the figures stay empty
        CompanyInfoBoss other = new CompanyInfoBoss();
        other.setCompanyNO("C01-02");
        other.setCompanyName("西城分公司");
        // The intent carries a year, a month and a company record naming another branch, C01-02,
        // which this manager may not view.
        Intent intent = new Intent().putExtra("year", 2024).putExtra("month", 3).putExtra("cib", other);
        AiTotalAmountManagerActivity refused = laidOut(open(AiTotalAmountManagerActivity.class, intent));
        // The refusal arrives as a toast, and the totals keep their "--" placeholder.
        waitFor("refusal", () -> "您没有查看该分公司的权限".equals(lastToast()));
        assertEquals("--", text(refused, R.id.totalAmountTv));
    }
}
