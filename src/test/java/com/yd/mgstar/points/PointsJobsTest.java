/*
 * Covers the main screen's 网点 tab and the screens reached from a point's overview: listing and
 * searching points, finding a member, attendance, schedules, mobility, contract money, profit, and
 * what each role may see. It also holds static helpers that the archive tests reuse. pointTab
 * waits for the tab's list to load. openPoint unfolds a manager row and taps one of its points.
 * starRiver chains login, tab and openPoint for P001. rowOf, shown, tap and point build detached
 * rows, wait for content, send touches and make PointItem extras. The helpers only work in that
 * order: login, then the tab, then a point.
 */
package com.yd.mgstar.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.yd.mgstar.AppTestBase;
import com.yd.mgstar.R;
import com.yd.mgstar.ui.activity.CheckWorkMoneyActivity;
import com.yd.mgstar.ui.activity.ContractMoneyInfoActivity;
import com.yd.mgstar.ui.activity.FlowMonitorActivity;
import com.yd.mgstar.ui.activity.FlowMonitorFilterActivity;
import com.yd.mgstar.ui.activity.FlowMonitorFilterResultActivity;
import com.yd.mgstar.ui.activity.MainActivity;
import com.yd.mgstar.ui.activity.PersonInfoActivity;
import com.yd.mgstar.ui.activity.PicPreviewActivity;
import com.yd.mgstar.ui.activity.PointInfoActivity;
import com.yd.mgstar.ui.activity.ProfitAnalysisActivity;
import com.yd.mgstar.ui.activity.ScheduleMonitorActivity;
import com.yd.mgstar.ui.activity.SearchPersonActivity;
import com.yd.mgstar.ui.fragment.PointListFragment;

import org.junit.Test;

import java.util.Calendar;

/** The points tab (网点): J13–J18, J20 from the main screen, against the server stand-in. */
public class PointsJobsTest extends AppTestBase {

    /** The 网点 tab of the main screen once its list has loaded. */
    static View pointTab(MainActivity main) {
        // Selecting rb1 switches the main screen to the point tab. The fragment list is then
        // searched for the PointListFragment whose view holds the list.
        tab(main, R.id.rb1);
        View root = null;
        // If several PointListFragments are present the last one wins. If there is none, root
        // stays null and the lookup that follows throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PointListFragment) root = f.getView();
        }
        ExpandableListView elv = root.findViewById(R.id.elv);
        // The wait needs both a visible list and an adapter. That is the state in which the group
        // and child views below can be built.
        waitFor("point list", () -> elv.getVisibility() == View.VISIBLE && elv.getExpandableListAdapter() != null);
        return root;
    }

    /** Taps a point row of the list: area, manager, point (the manager row unfolded first). */
    static PointInfoActivity openPoint(View tab, int area, int manager, int point) {
        ExpandableListView elv = tab.findViewById(R.id.elv);
        // The manager row is built fresh from the adapter. Clicking its name unfolds that
        // manager's point list.
        View row = elv.getExpandableListAdapter().getChildView(area, manager, false, null, elv);
        click(row.findViewById(R.id.nameTv));
        // getChildView is called again with the same row as convertView, so the adapter rebinds
        // that row after the click. The nested point list is then read from the rebound row.
        AdapterView<?> points = elv.getExpandableListAdapter().getChildView(area, manager, false, row, elv).findViewById(R.id.lv);
        // Visibility shows the click unfolded the manager. A hidden list means the name tap didn't
        // take effect.
        assertEquals(View.VISIBLE, points.getVisibility());
        // The point row comes detached from rowOf. Both position and id carry the point index.
        points.performItemClick(rowOf(points, point), point, point);
        PointInfoActivity info = next(PointInfoActivity.class);
        shown(info, R.id.contentLayout);
        return info;
    }

    /** 星河湾小区 (P001) as the manager sees it. */
    static PointInfoActivity starRiver(String account) {
        // The indices 0, 0, 0 mean the first area, its first manager and that manager's first
        // point, which is P001 in every test that uses this helper.
        return openPoint(pointTab(loginToMain(account)), 0, 0, 0);
    }

    static View rowOf(AdapterView<?> lv, int i) {
        // Passing null as convertView makes the adapter inflate a new row. Any position can then
        // be read whether or not the list has laid it out.
        return lv.getAdapter().getView(i, null, (ViewGroup) lv);
    }

    static void shown(Activity a, int id) {
        // Polls until the view is visible. The activity's simple name labels the wait, so a
        // timeout names the screen that never showed its content.
        waitFor("content of " + a.getClass().getSimpleName(), () -> a.findViewById(id).getVisibility() == View.VISIBLE);
    }

    static void tap(View v, float x, float y) {
        // Both events share down time t, with the UP stamped 50 ms later at the same coordinates.
        // The view therefore sees a short tap, not a drag.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper runs the work the tap posted, such as the click handler or the
        // view settling on its new selection.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void j13_pointListAndSearch() {
        View tab = pointTab(loginToMain(MANAGER));
        ExpandableListView elv = tab.findViewById(R.id.elv);
        // Six points in three areas. The first area, 东城分公司, shows 3 in its label and has two
        // managers under it.
        assertEquals("当前系统显示驻点数量：6个", text(tab, R.id.pointToaltTv));
        assertEquals(3, elv.getExpandableListAdapter().getGroupCount());
        assertEquals("东城分公司（3）", text(elv.getExpandableListAdapter().getGroupView(0, true, null, elv), R.id.nameTv));
        assertEquals(2, elv.getExpandableListAdapter().getChildrenCount(0));

        ((EditText) tab.findViewById(R.id.searchPointEt)).setText("医院");
        // Searching 医院 narrows the list to a single area, and the total line is hidden while a
        // search result is shown.
        click(tab.findViewById(R.id.searchIv));
        // The wait needs exactly one group, because the list shown before the search already has
        // three and is visible too.
        waitFor("search result", () -> elv.getVisibility() == View.VISIBLE && elv.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(View.GONE, tab.findViewById(R.id.pointToaltTv).getVisibility());
        View manager = elv.getExpandableListAdapter().getChildView(0, 0, true, null, elv);
        assertEquals("区域经理：孙伟", text(manager, R.id.nameTv));
        // openPoint works on the searched list, so the indices 0, 0, 0 now reach the hospital
        // instead of P001.
        PointInfoActivity info = openPoint(tab, 0, 0, 0);
        assertEquals("市第一医院", text(info, R.id.titleTv));
    }

    @Test
    public void j14_findMemberAndViewProfile() {
        MainActivity main = loginToMain(MANAGER);
        // toolsTv on the point tab opens the member search.
        click(pointTab(main).findViewById(R.id.toolsTv));
        SearchPersonActivity search = next(SearchPersonActivity.class);
        ((EditText) search.findViewById(R.id.searchEt)).setText("磊");
        click(search.findViewById(R.id.searchIv));
        AdapterView<?> lv = search.findViewById(R.id.lv);
        // The search for 磊 returns asynchronously. Two matches are expected, and the second
        // belongs to 星河湾小区.
        waitFor("people found", () -> lv.getCount() == 2);
        assertEquals("朱磊江苏淮安-星河湾小区", text(rowOf(lv, 1), R.id.personInfoTv));

        lv.performItemClick(rowOf(lv, 1), 1, 1);
        PersonInfoActivity person = next(PersonInfoActivity.class);
        shown(person, R.id.contentLayout);
        assertEquals("姓名：朱磊", text(person, R.id.trueNameTv));
        assertEquals("职务：队员", text(person, R.id.postTv));
        assertEquals("学历：高中", text(person, R.id.educationTv));
        // The profile holds two lists: lv with two entries and llLv with one.
        assertEquals(2, ((AdapterView<?>) person.findViewById(R.id.lv)).getCount());
        assertEquals(1, ((AdapterView<?>) person.findViewById(R.id.llLv)).getCount());

        click(person.findViewById(R.id.telLl));
        // The phone tile starts an ACTION_DIAL intent with a tel: URI. It is read from
        // Robolectric's record of started activities, not from a launched dialer.
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000102", dial.getDataString());
        click(person.findViewById(R.id.userIconIv));
        PicPreviewActivity pic = next(PicPreviewActivity.class);
        // Tapping the avatar opens the preview with the image's URL as the first item of
        // PIC_URL_LIST.
        assertEquals("https://host.example/Upload/user_S0102.png",
                pic.getIntent().getStringArrayListExtra(PicPreviewActivity.PIC_URL_LIST).get(0));
    }

    @Test
    public void j15_pointOverviewWithItsTiles() {
        PointInfoActivity info = starRiver(MANAGER);
        assertEquals("A级客户", text(info, R.id.gradeTv));
        assertEquals("队伍人数：4人", text(info, R.id.userCountTv));
        assertEquals("缺岗\n2", text(info, R.id.monitorTv1));
        assertEquals("迟到\n2", text(info, R.id.monitorTv3));
        assertEquals("69800.00元", text(info, R.id.contractAmountTv));
        assertEquals("25.5%", text(info, R.id.contractProfitTv));
        View v = info.getWindow().getDecorView();
        // find searches the window's view tree for a view showing the given text. Each of the
        // three monitoring tiles must be there for the manager, and the tile name is the failure
        // message.
        for (String tile : new String[]{"排班监测", "督查监测", "流动监测"}) assertTrue(tile, find(v, tile) != null);
    }

    @Test
    public void j16_attendanceByMonthAndDay() {
        PointInfoActivity info = starRiver(MANAGER);
        click(info.findViewById(R.id.checkWorkMoneyLl));
        CheckWorkMoneyActivity check = next(CheckWorkMoneyActivity.class);
        // Today's counts arrive after the screen opens. The wait checks only for the 缺岗： prefix,
        // because the number itself is asserted after rb2.
        waitFor("today's anomalies", () -> text(check, R.id.lackPostCountTv1).startsWith("缺岗："));
        assertEquals("总岗位数：6", text(check, R.id.postCountTv));
        assertEquals("迟到：2", text(check, R.id.lateCountTv));
        // rb2 changes which counts the screen shows. After it, the missed punches and the second
        // row of counts are checked.
        click(check.findViewById(R.id.rb2));
        assertEquals("缺卡：2", text(check, R.id.absenteeismCountTv));
        assertEquals("缺岗：1", text(check, R.id.lackPostCountTv1));
        assertEquals("缺卡：1", text(check, R.id.absenteeismCountTv1));

        click(check.findViewById(R.id.upMonthIv));
        // Going back a month reloads the counts, and the wait ends when the missed-punch count
        // reads 0.
        waitFor("a day of last month", () -> "缺卡：0".equals(text(check, R.id.absenteeismCountTv1)));
    }

    @Test
    public void j17_scheduleOfThisAndLastMonth() {
        PointInfoActivity info = starRiver(MANAGER);
        // The schedule tile is found by its text, not by an id.
        click(find(info.getWindow().getDecorView(), "排班监测"));
        ScheduleMonitorActivity schedule = next(ScheduleMonitorActivity.class);
        shown(schedule, R.id.contentLayout);
        assertEquals("本月已排86个班", text(schedule, R.id.postCountTv));
        // This month has 86 shifts, and two members fall below 24 standard shifts. Last month,
        // reached through upMonthIv, has 85.
        assertEquals("2个队员低于24个标准班", text(schedule, R.id.minUserCountTv));
        AdapterView<?> lv = schedule.findViewById(R.id.lv);
        assertEquals(4, lv.getCount());
        // The list has four rows, one for each of the four people counted in 队伍人数 on the overview.
        assertEquals("朱磊", text(rowOf(lv, 0), R.id.trueNameTv));

        click(schedule.findViewById(R.id.upMonthIv));
        waitFor("last month", () -> "本月已排85个班".equals(text(schedule, R.id.postCountTv)));
    }

    @Test
    public void j18_mobilityAndItsFilter() {
        PointInfoActivity info = starRiver(MANAGER);
        click(find(info.getWindow().getDecorView(), "流动监测"));
        FlowMonitorActivity flow = next(FlowMonitorActivity.class);
        ViewPager vp = flow.findViewById(R.id.vp);
        // The pager's first child is the page the wait labels as 30 days, with 3 departures. The
        // third child shows 6.
        waitFor("30 days", () -> "离职人数：3人".equals(text(vp.getChildAt(0), R.id.userCountTv)));
        assertEquals("离职人数：6人", text(vp.getChildAt(2), R.id.userCountTv));
        assertEquals("33.3%", text(vp.getChildAt(0), R.id.valueTv1));

        click(flow.findViewById(R.id.toolsTv));
        FlowMonitorFilterActivity filter = next(FlowMonitorFilterActivity.class);
        View year = filter.findViewById(R.id.startYearWv);
        // Tapping the start-year wheel below its centre moves the selection to the previous year,
        // and the result's date checks this.
        tap(year, year.getWidth() / 2f, year.getHeight() * 0.7f);
        // toolsTv on the filter screen confirms the chosen range and opens the result.
        click(filter.findViewById(R.id.toolsTv));
        FlowMonitorFilterResultActivity result = next(FlowMonitorFilterResultActivity.class);
        waitFor("filtered", () -> "离职人数：6人".equals(text(result, R.id.userCountTv)));
        // The first four characters of the date are the year. Comparing them with the calendar
        // keeps the test valid in any year.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1),
                text(result, R.id.dateTv).substring(0, 4));
    }

    @Test
    public void j20_contractAmountAndProfit() {
        PointInfoActivity info = starRiver(MANAGER);
        // Children 0 and 2 of moneyInfoLl are the contract amount and profit tiles.
        ViewGroup money = info.findViewById(R.id.moneyInfoLl);
        click(money.getChildAt(0));
        ContractMoneyInfoActivity amount = next(ContractMoneyInfoActivity.class);
        shown(amount, R.id.contentLayout);
        assertEquals("69800.00元", text(amount, R.id.totalAmountTv));
        assertEquals("3000.00元", text(amount, R.id.additional_PaymentTv));
        assertEquals("合同金额变动次数：2次", text(amount, R.id.titTv1));
        click(amount.findViewById(R.id.upMonthIv));
        // Last month's total is 70000.00, against this month's 69800.00.
        waitFor("last month", () -> "70000.00元".equals(text(amount, R.id.totalAmountTv)));

        click(money.getChildAt(2));
        ProfitAnalysisActivity profit = next(ProfitAnalysisActivity.class);
        shown(profit, R.id.contentLayout);
        // The profit screen reports 27 months, and its best-month line starts with 利润最高：.
        assertEquals("27个月", text(profit, R.id.monthTv));
        assertTrue(text(profit, R.id.profitMarginMaxTv).startsWith("利润最高："));
    }

    /** The project manager lacks the money and some monitor codes; the captain sees only P001. */
    @Test
    public void rolesGateTilesAndPoints() {
        PointInfoActivity pm = starRiver(PROJECT_MANAGER);
        View v = pm.getWindow().getDecorView();
        // For the project manager the money group is GONE and the mobility tile is absent, while
        // the schedule tile remains.
        assertEquals(View.GONE, pm.findViewById(R.id.moneyInfoGroupLl).getVisibility());
        assertTrue(find(v, "排班监测") != null);
        assertNull(find(v, "流动监测"));

        MainActivity main = loginToMain(CAPTAIN);
        View tab = pointTab(main);
        // The captain's list shows one point. Opening P004 by intent still starts the screen, and
        // the backend refuses it.
        assertEquals("当前系统显示驻点数量：1个", text(tab, R.id.pointToaltTv));
        Intent other = new Intent().putExtra("PointItem", point("P004", "西城科技园"));
        PointInfoActivity refused = open(PointInfoActivity.class, other);
        waitFor("refusal", () -> "您无权查看该驻点".equals(lastToast()));
        assertEquals(View.GONE, refused.findViewById(R.id.contentLayout).getVisibility());
    }

    /** Refusals on the screen and by the server: an empty search, an unknown person, a reversed range. */
    @Test
    public void emptyAndRefusedEntries() {
        MainActivity main = loginToMain(MANAGER);
        click(pointTab(main).findViewById(R.id.toolsTv));
        SearchPersonActivity search = next(SearchPersonActivity.class);
        // Tapping search with an empty name field is refused by the screen itself, with a toast.
        click(search.findViewById(R.id.searchIv));
        assertEquals("请输入队员姓名！", lastToast());

        // An unknown userNo brings a refusal from the backend, and the profile stays hidden.
        PersonInfoActivity nobody = open(PersonInfoActivity.class, new Intent().putExtra("userNo", "X999"));
        waitFor("refusal", () -> "该人员不存在".equals(lastToast()));
        assertEquals(View.GONE, nobody.findViewById(R.id.contentLayout).getVisibility());

        FlowMonitorFilterActivity filter = open(FlowMonitorFilterActivity.class,
                new Intent().putExtra("PointItem", point("P001", "星河湾小区")));
        View endYear = filter.findViewById(R.id.endYearWv);
        // Moving the end year below the start year makes a reversed range. The screen refuses it,
        // and peekNextStartedActivity confirms that nothing was started.
        tap(endYear, endYear.getWidth() / 2f, endYear.getHeight() * 0.7f);
        click(filter.findViewById(R.id.toolsTv));
        assertEquals("请选择正确的时间段！", lastToast());
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    static com.yd.mgstar.beans.PointItem point(String no, String name) {
        // Only the number and name are set. Every intent in these tests that passes a point builds
        // it here.
        com.yd.mgstar.beans.PointItem p = new com.yd.mgstar.beans.PointItem();
        p.setPointNO(no);
        p.setPointName(name);
        return p;
    }
}
