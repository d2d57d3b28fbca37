/*
 * Robolectric tests for the area manager's personnel-transfer flow inside
 * `AreaManagerMainActivity`, which swaps fragments in `R.id.fragmentFl`. `shown` waits for the
 * fragment of a given class to be current there. `board` waits for the transfer board, an
 * expandable list of three groups, and reads group and child rows as "|"-joined visible text. The
 * tests move from the board to the history, the launch form, the commit page or a transfer's
 * detail and back. After each submission they wait for group headers whose counts change. Some
 * tests build a detail fragment themselves from a `Bundle` and start it, so that a refusal from
 * the server can be checked.
 */
package com.yd.mgstar.staff;

import static com.yd.mgstar.staff.StaffTests.dialog;
import static com.yd.mgstar.staff.StaffTests.press;
import static com.yd.mgstar.staff.StaffTests.row;
import static com.yd.mgstar.staff.StaffTests.rows;
import static com.yd.mgstar.staff.StaffTests.shown;
import static com.yd.mgstar.staff.StaffTests.tap;
import static com.yd.mgstar.staff.StaffTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.yd.mgstar.AppTestBase;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.areamanager.BackWork;
import com.yd.mgstar.beans.areamanager.PointPerTransfer;
import com.yd.mgstar.ui.activity.areamanager.AreaManagerMainActivity;
import com.yd.mgstar.ui.dialog.CommonSelectDialogFragment;
import com.yd.mgstar.ui.fragment.areamanager.LaunchPerTransferCommitFragment;
import com.yd.mgstar.ui.fragment.areamanager.LaunchPerTransferFragment;
import com.yd.mgstar.ui.fragment.areamanager.PointPerTransferFragment;
import com.yd.mgstar.ui.fragment.areamanager.PointPerTransferManageFragment;
import com.yd.mgstar.ui.fragment.areamanager.PointPerTransferRecordFragment;
import com.yd.mgstar.ui.fragment.areamanager.RanksWorkExamineFragment;

import org.junit.Test;

/** J53–J55: the personnel transfer board and its history, launching a transfer, stopping one, recalls. */
public class TransferJobsTest extends AppTestBase {

    /** From the start, as the manager, to the transfer screen (workbench tile 调动). */
    static AreaManagerMainActivity openTransfers() {
        workbenchTile(loginToMain(MANAGER), R.id.transferRl);
        return next(AreaManagerMainActivity.class);
    }

    /** The board, once its first group reads firstGroup. */
    static ExpandableListView board(AreaManagerMainActivity a, String firstGroup) {
        // The condition needs exactly 3 groups and a given first header. Because headers carry
        // counts, waiting on the text also waits for the reload that follows a change.
        ExpandableListView elv = shown(a, R.id.fragmentFl, PointPerTransferFragment.class).getView().findViewById(R.id.elv);
        waitFor("board " + firstGroup, () -> elv.getExpandableListAdapter() != null
                && elv.getExpandableListAdapter().getGroupCount() == 3 && firstGroup.equals(group(elv, 0)));
        return elv;
    }

    static String group(ExpandableListView elv, int g) {
        // Builds the group view anew, as expanded, and joins its visible texts. Nothing depends on
        // the group being expanded on screen.
        return texts(elv.getExpandableListAdapter().getGroupView(g, true, null, elv));
    }

    static String child(ExpandableListView elv, int g, int c) {
        return texts(elv.getExpandableListAdapter().getChildView(g, c, false, null, elv));
    }

    static void tapChild(ExpandableListView elv, int g, int c) {
        // `performItemClick` on an `ExpandableListView` takes a flat position, so (group, child)
        // is packed and then mapped to its place in the flat list. For example, child 0 of group 2
        // comes after group rows and the children of the expanded groups before it. The child
        // index is passed as the id.
        int flat = elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
        elv.performItemClick(elv.getExpandableListAdapter().getChildView(g, c, false, null, elv), flat, c);
        waitFor("next page", () -> true);
    }

    static void tools(Fragment f) {
        // `toolsTv` is the title-bar action of the fragment shown. On the form it moves on, on the
        // commit page it submits, and on a transfer it stops the transfer.
        click(f.getView().findViewById(R.id.toolsTv));
    }

    /** Taps the form's point field; the search dialog it opens. */
    static CommonSelectDialogFragment<?> picker(AreaManagerMainActivity a, LaunchPerTransferFragment form) {
        // The search dialog is a fragment tagged "CommonSelectDialogFragment", and the test waits
        // until its view exists before typing into it.
        click(form.getView().findViewById(R.id.selPointTv));
        waitFor("point search", () -> a.getSupportFragmentManager().findFragmentByTag("CommonSelectDialogFragment") != null
                && a.getSupportFragmentManager().findFragmentByTag("CommonSelectDialogFragment").getView() != null);
        return (CommonSelectDialogFragment<?>) a.getSupportFragmentManager().findFragmentByTag("CommonSelectDialogFragment");
    }

    /** Picks the point whose name contains name in the transfer form's point search. */
    static void pickPoint(AreaManagerMainActivity a, LaunchPerTransferFragment form, String name) {
        CommonSelectDialogFragment<?> picker = picker(a, form);
        ((EditText) picker.getView().findViewById(R.id.searchEt)).setText(name);
        click(picker.getView().findViewById(R.id.searchIv));
        // The search must narrow the list to exactly one row, and that row is tapped.
        tap(rows((ListView) picker.getView().findViewById(R.id.lv), 1), 0);
    }

    /** Taps the start time, reads its notice and confirms the picker at now. */
    static void pickStart(LaunchPerTransferFragment form) {
        // The first "确定" closes the notice and the second confirms the time picker.
        click(form.getView().findViewById(R.id.startDateTv));
        press("确定");
        press("确定");
    }

    @Test
    public void j53_boardAndHistory() {
        AreaManagerMainActivity a = openTransfers();
        // The first header is the anchor. The other two headers are checked right after it.
        ExpandableListView elv = board(a, "待确认调动任务：2 项");
        assertEquals("待分配调动任务：2 项", group(elv, 1));
        assertEquals("正在执行的调动：2 项", group(elv, 2));
        assertTrue(child(elv, 0, 0), child(elv, 0, 0).startsWith("提前调回|被支援驻点：市第一医院（临保）|发起人：刘洋"));
        assertTrue(child(elv, 1, 1), child(elv, 1, 1).startsWith("新上点|被支援驻点：西城科技园（临保）|发起人：吴刚|人员需求：1名"));

        // The toolbar action on the board opens the history page.
        tools(shown(a, R.id.fragmentFl, PointPerTransferFragment.class));
        PointPerTransferRecordFragment history = shown(a, R.id.fragmentFl, PointPerTransferRecordFragment.class);
        ViewPager tabs = history.getView().findViewById(R.id.fragmentVp);
        // the pager adds its four lists in tab order (all are kept, offscreen limit 4)
        for (int tab = 0; tab < 4; tab++) {
            rows((ListView) tabs.getChildAt(tab), 2);
        }
        ((EditText) history.getView().findViewById(R.id.searchPointEt)).setText("医院");
        click(history.getView().findViewById(R.id.searchIv));
        ListView waiting = rows((ListView) tabs.getChildAt(1), 1);
        rows((ListView) tabs.getChildAt(3), 0);
        assertTrue(row(waiting, 0), row(waiting, 0).startsWith("提前调回|被支援驻点：市第一医院（临保）"));

        // The second tab is selected before its row is tapped. The row opens the recall detail,
        // which hides its bottom actions here.
        click(history.getView().findViewById(R.id.rb2));
        tap(waiting, 0);
        RanksWorkExamineFragment recall = shown(a, R.id.fragmentFl, RanksWorkExamineFragment.class);
        waitFor("recall", () -> recall.childView.getVisibility() == View.VISIBLE);
        assertEquals("原驻点：东方广场", text(recall, R.id.rPointTv));
        assertEquals("调配支援人员：何平", text(recall, R.id.trueNameBackTv));
        assertFalse(recall.getView().findViewById(R.id.bottomRl).isShown());
    }

    @Test
    public void j54_launchATransfer() {
        AreaManagerMainActivity a = openTransfers();
        board(a, "待确认调动任务：2 项");
        click(shown(a, R.id.fragmentFl, PointPerTransferFragment.class).getView().findViewById(R.id.commitTv));
        LaunchPerTransferFragment form = shown(a, R.id.fragmentFl, LaunchPerTransferFragment.class);
        pickPoint(a, form, "广场");
        assertEquals("驻点队长：刘洋", text(form, R.id.trueUserTv));
        ((EditText) form.getView().findViewById(R.id.userCountEt)).setText("2");
        pickStart(form);
        tools(form);

        LaunchPerTransferCommitFragment commit = shown(a, R.id.fragmentFl, LaunchPerTransferCommitFragment.class);
        ListView sources = rows((ListView) commit.getView().findViewById(R.id.lv), 5);
        assertEquals("人数需求：本区2名", text(commit, R.id.userCountTv));
        assertEquals("星河湾小区|2人|0人", row(sources, 0));
        // Tapping a source row opens a dialog where a count is typed and added. The running total
        // on the page then reads 2.
        tap(sources, 0);
        ((EditText) dialog().findViewById(R.id.inplaceCountEt)).setText("2");
        click(dialog().findViewById(R.id.addTv));
        assertEquals("已选择调配人数：2 名", text(commit, R.id.inplaceCountAllTv));
        tools(commit);
        waitToast("提交成功！");

        ExpandableListView elv = board(a, "待确认调动任务：2 项");
        // `board` matches at once because the first header has not changed. The separate wait is
        // for the second header to grow from 2 to 3.
        waitFor("new transfer", () -> "待分配调动任务：3 项".equals(group(elv, 1)));
        assertTrue(child(elv, 1, 2), child(elv, 1, 2).startsWith("驻点支援|被支援驻点：东方广场（临保）|发起人：王建国|人员需求：2名"));
    }

    @Test
    public void j55_stopATransferAndAgreeToARecall() {
        AreaManagerMainActivity a = openTransfers();
        ExpandableListView elv = board(a, "待确认调动任务：2 项");
        // Group 2 holds running transfers. Its first child opens the management page, where row 1
        // is a source with 1 person asked for and 1 arrived.
        tapChild(elv, 2, 0);
        PointPerTransferManageFragment running = shown(a, R.id.fragmentFl, PointPerTransferManageFragment.class);
        ListView sources = rows((ListView) running.getView().findViewById(R.id.lv), 2);
        assertEquals("东方广场|1人|1人", row(sources, 1));
        tap(sources, 1);
        // The dialog for a source lists the people who have arrived, here only 何平, with a single
        // "取消" button.
        assertEquals("已到位人员名单|何平|取消", texts(dialog().getWindow().getDecorView()));
        press("取消");
        click(running.getView().findViewById(R.id.returnIv));

        elv = board(a, "待确认调动任务：2 项");
        // Group 1 holds transfers waiting to be assigned. Stopping its first one must bring that
        // header from 2 to 1.
        tapChild(elv, 1, 0);
        PointPerTransferManageFragment waiting = shown(a, R.id.fragmentFl, PointPerTransferManageFragment.class);
        waitFor("transfer", () -> text(waiting, R.id.pointNameTv).equals("被支援驻点：东方广场"));
        assertEquals("停止调动", text(waiting, R.id.toolsTv));
        tools(waiting);
        press("确定");
        waitToast("停止调动成功！");
        ExpandableListView after = board(a, "待确认调动任务：2 项");
        waitFor("stopped", () -> "待分配调动任务：1 项".equals(group(after, 1)));

        tapChild(after, 0, 0);
        RanksWorkExamineFragment recall = shown(a, R.id.fragmentFl, RanksWorkExamineFragment.class);
        waitFor("recall", () -> recall.childView.getVisibility() == View.VISIBLE);
        // Agreeing to the first recall brings the first header from 2 to 1, which the final
        // `board` call waits for.
        click(recall.getView().findViewById(R.id.addTv));
        press("确定");
        waitToast("提交成功！");
        board(a, "待确认调动任务：1 项");
    }

    @Test
    public void aTransferFormIsCheckedBeforeItGoesOn() {
        AreaManagerMainActivity a = openTransfers();
        board(a, "待确认调动任务：2 项");
        click(shown(a, R.id.fragmentFl, PointPerTransferFragment.class).getView().findViewById(R.id.commitTv));
        LaunchPerTransferFragment form = shown(a, R.id.fragmentFl, LaunchPerTransferFragment.class);
        // Submitting with nothing filled, then searching with an empty term, each produce their
        // own toast. `clearTv` closes the search dialog before the real pick.
        tools(form);
        assertEquals("请选择驻点！", lastToast());
        CommonSelectDialogFragment<?> picker = picker(a, form);
        click(picker.getView().findViewById(R.id.searchIv));
        assertEquals("请输入搜索条件！", lastToast());
        click(picker.getView().findViewById(R.id.clearTv));

        // a point of another area asks how many come from the own area
        pickPoint(a, form, "科技园");
        // A point from another area shows a second count field. It must not exceed the number
        // needed: 3 of 2 is refused and 1 of 2 is accepted.
        assertTrue(form.getView().findViewById(R.id.supportCountLl).isShown());
        ((EditText) form.getView().findViewById(R.id.userCountEt)).setText("2");
        tools(form);
        assertEquals("请选择调动开始时间！", lastToast());
        pickStart(form);
        ((EditText) form.getView().findViewById(R.id.supportCountEt)).setText("3");
        tools(form);
        assertEquals("跨区支援人数不能大于需求人员数！", lastToast());
        ((EditText) form.getView().findViewById(R.id.supportCountEt)).setText("1");
        tools(form);

        LaunchPerTransferCommitFragment commit = shown(a, R.id.fragmentFl, LaunchPerTransferCommitFragment.class);
        rows((ListView) commit.getView().findViewById(R.id.lv), 5);
        // With 2 needed and 1 from other areas, the commit page asks for 1 from the own area.
        // Submitting without choosing anyone is refused, because 0 ≠ 1.
        assertEquals("人数需求：本区1名，其他区1名", text(commit, R.id.userCountTv));
        tools(commit);
        assertEquals("调配人数不正确，人数需求为1名！", lastToast());
    }

    @Test
    public void aRunningTransferOrAHandledRecallIsRefused() {
        AreaManagerMainActivity a = openTransfers();
        board(a, "待确认调动任务：2 项");
        // A transfer is built with only its id and the stop flag. The page loads the rest itself,
        // which is why the point name is awaited before it is stopped.
        PointPerTransfer running = new PointPerTransfer();
        running.setMobilizationLogID("3");
        Bundle args = new Bundle();
        args.putParcelable("pointPerTransfer", running);
        args.putBoolean("isStop", true);
        PointPerTransferManageFragment manage = new PointPerTransferManageFragment();
        manage.setArguments(args);
        a.startFragment(manage);
        waitFor("transfer", () -> manage.getView() != null && text(manage, R.id.pointNameTv).equals("被支援驻点：市第一医院"));
        tools(manage);
        press("确定");
        waitToast("该调动已在执行中，不能停止");

        // A recall is built the same way with only its id. Pressing `clearTv` and confirming gets
        // the "already handled" refusal.
        BackWork agreed = new BackWork();
        agreed.setAdvanceBackID("3");
        args = new Bundle();
        args.putParcelable("backWork", agreed);
        RanksWorkExamineFragment recall = new RanksWorkExamineFragment();
        recall.setArguments(args);
        a.startFragment(recall);
        waitFor("recall", () -> recall.getView() != null && recall.childView.getVisibility() == View.VISIBLE);
        click(recall.getView().findViewById(R.id.clearTv));
        press("确定");
        waitToast("该调回申请已处理");
    }

    @Test
    public void anExpiredLoginLeavesTheBoardWithARetry() {
        loginToMain(MANAGER);
        MyApplication app = (MyApplication) app();
        String token = app.user.getToken();
        // A bad token makes the board's load fail, so the retry text is shown. The real token is
        // put back before retry is tapped, and the board then loads normally.
        app.user.setToken("expired");
        AreaManagerMainActivity a = open(AreaManagerMainActivity.class, new Intent());
        PointPerTransferFragment f = shown(a, R.id.fragmentFl, PointPerTransferFragment.class);
        View retry = f.getView().findViewById(R.id.refreshTv);
        waitFor("retry", retry::isShown);
        assertEquals("加载失败，点击重试！", text(f, R.id.refreshTv));

        app.user.setToken(token);
        click(retry);
        board(a, "待确认调动任务：2 项");
    }
}
