/*
 * Robolectric tests that walk the customer visit screens as a logged-in manager: the progress list
 * with one row per grade, a grade's visited and unvisited lists, a record's detail, and the add
 * form with its point search. Each screen is reached with next() after a tap or click. Results
 * that a finished screen hands back are passed to the screen below with
 * shadowOf(...).receiveResult, so that screen reloads its lists. The last test places the
 * workbench fragments in a bare FragmentActivity and checks their counts and the screens their
 * tiles open.
 */
package com.yd.mgstar.staff;

import static com.yd.mgstar.staff.StaffTests.row;
import static com.yd.mgstar.staff.StaffTests.rows;
import static com.yd.mgstar.staff.StaffTests.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.yd.mgstar.AppTestBase;
import com.yd.mgstar.R;
import com.yd.mgstar.beans.VisitRecordPointInfo;
import com.yd.mgstar.ui.activity.AddVisitRecordActivity;
import com.yd.mgstar.ui.activity.CheckVisitRecordActivity;
import com.yd.mgstar.ui.activity.CustomerVisitActivity;
import com.yd.mgstar.ui.activity.SelPointActivity;
import com.yd.mgstar.ui.activity.VisitRecordInfoActivity;
import com.yd.mgstar.ui.activity.areamanager.AreaManagerMainActivity;
import com.yd.mgstar.ui.activity.leave.LeaveInfoActivity;
import com.yd.mgstar.ui.fragment.CustomerVisitFragment;
import com.yd.mgstar.ui.fragment.WorkbenchAreaManagerFragment;
import com.yd.mgstar.ui.fragment.WorkbenchTopManagerFragment;
import com.yd.mgstar.util.AppUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J56–J57: customer visit progress and records, adding a visit; the workbench variants nothing hosts. */
public class VisitJobsTest extends AppTestBase {

    /** The grade rows of the visit progress screen, once they are loaded. */
    static ListView grades(Activity a) {
        // Passes 3 as the expected row count, one row per grade; callers index A at 0 and C at 2.
        return rows((ListView) a.findViewById(R.id.visitLv), 3);
    }

    /**
     * Fills the four form fields in screen order; empty strings leave a field blank so that the
     * form's checks can be reached one at a time.
     */
    static void type(Activity a, String target, String post, String content, String result) {
        ((EditText) a.findViewById(R.id.targetTv)).setText(target);
        ((EditText) a.findViewById(R.id.postTv)).setText(post);
        ((EditText) a.findViewById(R.id.contentTv)).setText(content);
        ((EditText) a.findViewById(R.id.resultTv)).setText(result);
    }

    @Test
    public void j56_visitProgressAndARecord() {
        // The visit screen is reached through the workbench tile, not opened directly, so the
        // tile's wiring is tested as well.
        workbenchTile(loginToMain(MANAGER), R.id.visitRl);
        CustomerVisitActivity visits = next(CustomerVisitActivity.class);
        ListView grades = grades(visits);
        // The period is built from the current month, so the expected text holds whenever the test
        // runs: for a month M the row reads 周期：M-M.
        String month = AppUtil.getNowTimeToString("yyyy/MM");
        // row() gives the row's texts joined by "|". Grade A has 2 customers and 100% appears
        // twice, once in the rate text and once on its own.
        assertEquals("A级客户|2个|周期：" + month + "-" + month + "|完成率：100%|100%", row(grades, 0));
        assertEquals("C级客户|0个|周期：" + month + "-" + month + "|完成率：0%|0%", row(grades, 2));

        tap(grades, 0);
        VisitRecordInfoActivity grade = next(VisitRecordInfoActivity.class);
        // The two lists sit side by side on the grade screen; a fully visited grade A has 2
        // visited rows and an empty unvisited list.
        ListView visited = rows((ListView) grade.findViewById(R.id.ybfLv), 2);
        assertEquals("A级客户拜访情况", text(grade, R.id.titleTv));
        assertEquals(0, ((ListView) grade.findViewById(R.id.wbfLv)).getCount());
        assertEquals("星河湾小区|南京市玄武区星河路88号|查看记录", row(visited, 0));

        tap(visited, 0);
        CheckVisitRecordActivity record = next(CheckVisitRecordActivity.class);
        // The record loads after the screen opens, so its fields are read only once the content
        // layout is shown.
        waitFor("record", () -> record.findViewById(R.id.contentLayout).isShown());
        assertEquals("拜访记录-星河湾小区", text(record, R.id.titleTv));
        assertEquals("王磊", text(record, R.id.targetTv));
        assertEquals("甲方认可值守方案", text(record, R.id.resultTv));
    }

    @Test
    public void j57_addVisitRecords() {
        workbenchTile(loginToMain(MANAGER), R.id.visitRl);
        CustomerVisitActivity visits = next(CustomerVisitActivity.class);
        // Grade C, at index 2, starts at 0% in j56; this test brings it to 100% with two added
        // records.
        tap(grades(visits), 2);
        VisitRecordInfoActivity grade = next(VisitRecordInfoActivity.class);
        ListView unvisited = rows((ListView) grade.findViewById(R.id.wbfLv), 2);
        // The actual text is passed as the failure message, so a wrong count shows what the screen
        // said.
        assertTrue(text(grade, R.id.wbfPointTv), text(grade, R.id.wbfPointTv).endsWith("还有 2 个客户需要拜访"));
        assertEquals("拜访要求：每3个月1次", text(grade, R.id.monthCountTv));

        // an unvisited row opens the form on its point
        tap(unvisited, 1);
        AddVisitRecordActivity add = next(AddVisitRecordActivity.class);
        assertEquals("南城实验中学", text(add, R.id.selPointTv));
        // When the form is opened from an unvisited row, the point is fixed and its picker is
        // disabled.
        assertFalse(add.findViewById(R.id.selPointTv).isEnabled());
        type(add, "李校长", "校长", "开学季校门秩序", "同意增设护学岗");
        click(add.findViewById(R.id.toolsTv));
        waitToast("添加成功！");
        assertTrue(add.isFinishing());
        // The form's result code is handed back by hand. After this the grade screen reloads: one
        // row moves from unvisited to visited.
        shadowOf(grade).receiveResult(new Intent(grade, AddVisitRecordActivity.class), shadowOf(add).getResultCode(), null);
        rows((ListView) grade.findViewById(R.id.ybfLv), 1);
        // The unvisited ListView captured before the add is reused, so the reload updates the same
        // view rather than replacing it.
        rows(unvisited, 1);

        // the add button asks for the point
        click(visits.findViewById(R.id.addVisitRecordTv));
        // Opened from the add button with no point, the form makes the user pick one through
        // SelPointActivity.
        AddVisitRecordActivity free = next(AddVisitRecordActivity.class);
        click(free.findViewById(R.id.selPointTv));
        SelPointActivity search = next(SelPointActivity.class);
        ((EditText) search.findViewById(R.id.searchPointEt)).setText("科技园");
        click(search.findViewById(R.id.searchIv));
        tap(rows((ListView) search.findViewById(R.id.lv), 1), 0);
        // RESULT_OK and the search screen's result intent are passed back so that the form shows
        // the chosen point.
        shadowOf(free).receiveResult(new Intent(free, SelPointActivity.class), Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals("西城科技园", text(free, R.id.selPointTv));
        type(free, "陈总", "园区总经理", "续签合同", "本月签约");
        click(free.findViewById(R.id.toolsTv));
        waitToast("添加成功！");

        // The refresh callback is called directly in place of a swipe. After both records are
        // added, grade C must read 100%.
        visits.onRefresh(); // pull to refresh
        waitFor("C grade done", () -> row(grades(visits), 2).endsWith("完成率：100%|100%"));
    }

    @Test
    public void aVisitNeedsAPointAndEveryFieldAndOnlyTheRolesPoints() {
        // A project manager opens the form with an empty intent, so no point is set.
        loginToMain(PROJECT_MANAGER);
        AddVisitRecordActivity add = open(AddVisitRecordActivity.class, new Intent());
        click(add.findViewById(R.id.toolsTv));
        // Saving with no point stops at the point check before any field is checked.
        assertEquals("请选择驻点！", lastToast());

        SelPointActivity search = open(SelPointActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.searchPointEt)).setText("城");
        click(search.findViewById(R.id.searchIv));
        // The search for "城" finds only points of other managers, so the list is shown but stays
        // empty.
        waitFor("no point of another manager", () -> search.findViewById(R.id.lv).isShown());
        assertEquals(0, ((ListView) search.findViewById(R.id.lv)).getCount());

        // a point of another manager, as a stale row would offer it
        VisitRecordPointInfo other = new VisitRecordPointInfo();
        other.setPointNO("P006");
        other.setPointName("南城实验中学");
        // The point goes in under the same extra key an unvisited row would use, so the form
        // accepts it as set.
        AddVisitRecordActivity stale = open(AddVisitRecordActivity.class, new Intent().putExtra("VisitRecordPointInfo", other));
        type(stale, "李校长", "", "", "");
        click(stale.findViewById(R.id.toolsTv));
        // With only the target filled, the next check to fail is the post field, which shows the
        // field order of the checks.
        assertEquals("请输入对方职务！", lastToast());
        type(stale, "李校长", "校长", "开学季校门秩序", "同意增设护学岗");
        click(stale.findViewById(R.id.toolsTv));
        // All fields pass locally, and the refusal comes back from the server; the form stays
        // open.
        waitToast("您无权操作该驻点");
        assertFalse(stale.isFinishing());
    }

    @Test
    public void workbenchVariantsShowTheCountsAndOpenTheirScreens() {
        loginToMain(MANAGER);
        // These workbench fragments have no screen of their own, so a plain FragmentActivity hosts
        // each one in turn.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WorkbenchAreaManagerFragment area = showFragment(host, new WorkbenchAreaManagerFragment());
        View areaView = area.getView();
        waitFor("area workbench", () -> areaView.findViewById(R.id.contentLayout).isShown());
        assertEquals("正待分配的调动 2 项", ((TextView) areaView.findViewById(R.id.transferTv)).getText().toString());
        // The two transfer tiles show the same count with different labels, the second with a line
        // break before the count.
        assertEquals("正待确认的调动\n2 项", ((TextView) areaView.findViewById(R.id.transferTv1)).getText().toString());
        assertEquals("A级客户 2个，拜访进度：100%", ((TextView) areaView.findViewById(R.id.visitTv1)).getText().toString());
        assertEquals("待审批的请假申请 5 个", ((TextView) areaView.findViewById(R.id.leaveApplyCountTv)).getText().toString());
        assertEquals("变动通知 2 项", ((TextView) areaView.findViewById(R.id.captainAdjustmentTv)).getText().toString());
        click(areaView.findViewById(R.id.transferRl));
        next(AreaManagerMainActivity.class);

        WorkbenchTopManagerFragment top = showFragment(host, new WorkbenchTopManagerFragment());
        ListView grades = rows((ListView) top.getView().findViewById(R.id.visitLv), 3);
        // On the top-manager variant, row 1 holds grade B with 1 customer.
        assertTrue(row(grades, 1), row(grades, 1).startsWith("B级客户|1个"));
        click(top.getView().findViewById(R.id.leaveApplyCountRl));
        next(LeaveInfoActivity.class);

        CustomerVisitFragment visits = showFragment(host, new CustomerVisitFragment());
        // The fragment version of the progress list opens the same grade screen as the activity;
        // grade C again shows 2 unvisited rows.
        tap(rows((ListView) visits.getView().findViewById(R.id.visitLv), 3), 2);
        VisitRecordInfoActivity grade = next(VisitRecordInfoActivity.class);
        rows((ListView) grade.findViewById(R.id.wbfLv), 2);
    }
}
