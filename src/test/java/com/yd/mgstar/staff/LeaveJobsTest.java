/*
 * Robolectric tests for the manager's leave screens, for captain-change requests and for what a
 * captain sees. Each test logs in, opens a screen from a workbench tile, and waits for tab pages
 * and lists to reach an exact row count. It then taps rows and dialog buttons and waits for the
 * server's toast. A detail screen finishes after a decision, and its result code is passed back to
 * the list activity through `receiveResult`; the lists that reload after that are then checked by
 * row count and row text. Row text is the visible `TextView` texts of a freshly built row view,
 * joined by "|".
 */
package com.yd.mgstar.staff;

import static com.yd.mgstar.staff.StaffTests.dialog;
import static com.yd.mgstar.staff.StaffTests.press;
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
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.yd.mgstar.AppTestBase;
import com.yd.mgstar.R;
import com.yd.mgstar.beans.leave.LeaveInfo;
import com.yd.mgstar.ui.activity.CaptainAdjustmentActivity;
import com.yd.mgstar.ui.activity.CaptainAdjustmentInfoActivity;
import com.yd.mgstar.ui.activity.CaptainAdjustmentListActivity;
import com.yd.mgstar.ui.activity.LeaveRecordActivity;
import com.yd.mgstar.ui.activity.LeaveRecordInfoActivity;
import com.yd.mgstar.ui.activity.leave.LeaveInfoActivity;
import com.yd.mgstar.ui.activity.leave.MemberLeaveInfoActivity;
import com.yd.mgstar.ui.fragment.CaptainAdjustmentApplyFragment;
import com.yd.mgstar.ui.fragment.CaptainAdjustmentNoticeFragment;
import com.yd.mgstar.ui.fragment.leave.CaptainLeaveFragment;
import com.yd.mgstar.ui.fragment.leave.LeaveOffRecordFragment;
import com.yd.mgstar.ui.fragment.leave.LeaveRecordFragment;
import com.yd.mgstar.ui.fragment.leave.MemberLeabeFragment;
import com.yd.mgstar.ui.fragment.leave.MemberLeabeOffFragment;

import org.junit.Test;

/** J58–J62: leave approval, return from leave, their history; captain changes and requesting one. */
public class LeaveJobsTest extends AppTestBase {

    /** The page of a tabbed screen that is of the given class. */
    static <F extends Fragment> F page(FragmentActivity a, Class<F> cls) {
        // Waits until a fragment of this class is attached and has created its view, because
        // `getView()` is null before then and every caller reads views from the page. If several
        // fragments of the class are attached, the first in the manager's list is returned.
        waitFor(cls.getSimpleName(), () -> a.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> cls.isInstance(f) && f.getView() != null));
        return cls.cast(a.getSupportFragmentManager().getFragments().stream().filter(cls::isInstance).findFirst().get());
    }

    /** The list of a page, once it holds n rows. */
    static ListView list(Fragment page, int n) {
        // Call this only after `page`, since it needs the page's view. It waits for exactly n
        // rows, not at least n. A shrinking list can therefore be awaited too: after one of two
        // captains is approved, `list(captains, 1)` returns only once the reload has dropped a
        // row.
        return rows((ListView) page.getView().findViewById(R.id.lv), n);
    }

    /** The first list under a view (the pickers build theirs in code). */
    static ListView listIn(View v) {
        // Depth-first search in child order that returns the first `ListView` it meets, or null if
        // the tree holds none. A view that is itself a `ListView` is returned at once, without
        // looking inside it.
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView lv = listIn(((ViewGroup) v).getChildAt(i));
                if (lv != null) {
                    return lv;
                }
            }
        }
        return null;
    }

    /**
     * Waits for the dialog fragment under this tag to exist and to have a view, then returns that
     * root view. `listIn` or `findViewById` can then reach its list and fields.
     */
    static View picker(FragmentActivity a, String tag) {
        waitFor(tag, () -> a.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getView() != null);
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * Logs in as the given account, taps the leave tile on the workbench, and returns the
     * `LeaveInfoActivity` that the tap starts.
     */
    static LeaveInfoActivity openLeave(String account) {
        workbenchTile(loginToMain(account), R.id.leaveApplyCountRl);
        return next(LeaveInfoActivity.class);
    }

    @Test
    public void j58_approveACaptainAndRejectAMember() {
        LeaveInfoActivity leave = openLeave(MANAGER);
        CaptainLeaveFragment captains = page(leave, CaptainLeaveFragment.class);
        ListView lv = list(captains, 2);
        // The header count has to agree with the two rows awaited just above.
        assertEquals("当前有 2 名队长请假待审批", ((TextView) captains.getView().findViewById(R.id.topTitleTv)).getText().toString());
        assertEquals("队长：刘洋|请假天数：3天", row(lv, 0));
        tap(lv, 0);
        MemberLeaveInfoActivity info = next(MemberLeaveInfoActivity.class);
        assertEquals("请假3天", text(info, R.id.daysTv));
        assertEquals("回老家处理家事", text(info, R.id.memoTv));
        click(info.findViewById(R.id.okTv));
        press("确定");
        waitToast("提交成功！");
        assertTrue(info.isFinishing());
        // The detail screen is finishing, so its result code is handed to the list activity by
        // hand. After that, the captain list shrinks from 2 rows to 1, and 周杰 moves to the top.
        shadowOf(leave).receiveResult(new Intent(leave, MemberLeaveInfoActivity.class), shadowOf(info).getResultCode(), null);
        assertEquals("队长：周杰|请假天数：2天", row(list(captains, 1), 0));

        // `rb2` switches to the member tab, whose page is looked up only after the switch.
        click(leave.findViewById(R.id.rb2));
        ListView members = list(page(leave, MemberLeabeFragment.class), 3);
        tap(members, 1);
        MemberLeaveInfoActivity member = next(MemberLeaveInfoActivity.class);
        // Rejecting first without a reason must show a toast and leave the dialog open. Only then
        // is a reason typed and the rejection sent again.
        click(member.findViewById(R.id.noTv));
        click(dialog().findViewById(R.id.okTv));
        assertEquals("请输入驳回理由！", lastToast());
        ((EditText) dialog().findViewById(R.id.memoEt)).setText("当日岗位人手不足");
        click(dialog().findViewById(R.id.okTv));
        waitToast("提交成功！");
        shadowOf(leave).receiveResult(new Intent(leave, MemberLeaveInfoActivity.class), shadowOf(member).getResultCode(), null);
        // This passes only once the member list has gone from 3 rows to 2, that is, once the
        // rejected request has left the list.
        list(page(leave, MemberLeabeFragment.class), 2);
    }

    @Test
    public void j59_confirmACaptainsReturn() {
        LeaveInfoActivity leave = openLeave(MANAGER);
        click(leave.findViewById(R.id.rb3));
        MemberLeabeOffFragment away = page(leave, MemberLeabeOffFragment.class);
        ListView lv = list(away, 2);
        // A row view is built once so that its own `leaveOffTv` button can be clicked. `row`
        // builds fresh views and would not hold that button.
        View first = lv.getAdapter().getView(0, null, lv);
        assertTrue(row(lv, 0), row(lv, 0).startsWith("黄磊|5天|"));
        click(first.findViewById(R.id.leaveOffTv));
        press("确定");
        waitToast("提交成功！");
        // After the return is confirmed, the header count drops from 2 to 1 without the activity
        // being reopened.
        assertEquals("当前有 1 名队长在休假", ((TextView) away.getView().findViewById(R.id.topTitleTv)).getText().toString());

        // A new activity loads the list again, so the one remaining row (马超) comes from a fresh
        // load, not from the adapter that was already shown.
        LeaveInfoActivity again = open(LeaveInfoActivity.class, new Intent());
        ListView left = list(page(again, MemberLeabeOffFragment.class), 1);
        assertTrue(row(left, 0), row(left, 0).startsWith("马超|6天|"));
    }

    @Test
    public void j60_leaveAndReturnHistory() {
        LeaveInfoActivity leave = openLeave(MANAGER);
        click(leave.findViewById(R.id.toolsTv));
        LeaveRecordActivity history = next(LeaveRecordActivity.class);
        LeaveRecordFragment requests = page(history, LeaveRecordFragment.class);
        // The requests tab starts with 13 rows and the return tab with 2, and both pages are found
        // without switching tabs.
        list(requests, 13);
        list(page(history, LeaveOffRecordFragment.class), 2);

        click(history.findViewById(R.id.toolsTv));
        ((CheckBox) dialog().findViewById(R.id.cb3)).setChecked(true);
        ((CheckBox) dialog().findViewById(R.id.cb4)).setChecked(true);
        click(dialog().findViewById(R.id.okTv));
        ListView lv = list(requests, 2);
        assertTrue(row(lv, 0), row(lv, 0).startsWith("队员：谢飞|") && row(lv, 0).endsWith("|被驳回"));
        assertTrue(row(lv, 1), row(lv, 1).endsWith("|过期无效"));

        tap(lv, 0);
        LeaveRecordInfoActivity info = next(LeaveRecordInfoActivity.class);
        // The record detail lists its steps in order: the submission first, then the rejection
        // with the approver and the reason.
        ListView logs = rows((ListView) info.findViewById(R.id.applyInfoLv), 2);
        assertTrue(row(logs, 0), row(logs, 0).startsWith("提交申请|"));
        assertTrue(row(logs, 1), row(logs, 1).startsWith("驳回|") && row(logs, 1).endsWith("项目经理：吴刚|驳回原因：当日岗位人手不足"));
    }

    @Test
    public void j61_captainChangeApplicationsAndNotices() {
        workbenchTile(loginToMain(MANAGER), R.id.captainAdjustmentRl);
        CaptainAdjustmentListActivity changes = next(CaptainAdjustmentListActivity.class);
        // Both tab pages are looked up before any tab is switched, and each must hold 2 rows. The
        // tab labels then show the same counts.
        list(page(changes, CaptainAdjustmentApplyFragment.class), 2);
        ListView notices = list(page(changes, CaptainAdjustmentNoticeFragment.class), 2);
        assertEquals("调整申请：2条", text(changes, R.id.rb1));
        assertEquals("变动通知：2条", text(changes, R.id.rb2));

        click(changes.findViewById(R.id.rb2));
        tap(notices, 0);
        CaptainAdjustmentInfoActivity info = next(CaptainAdjustmentInfoActivity.class);
        // The detail fields are filled after loading, so the test waits for the point name before
        // reading the other two fields.
        waitFor("details", () -> "金融中心大厦".equals(text(info, R.id.selPointTv)));
        assertEquals("马超", text(info, R.id.trueUserTv));
        assertEquals("谢飞", text(info, R.id.pointUserEditTv));
    }

    @Test
    public void j62_requestACaptainChange() {
        workbenchTile(loginToMain(MANAGER), R.id.captainAdjustmentRl);
        CaptainAdjustmentListActivity changes = next(CaptainAdjustmentListActivity.class);
        CaptainAdjustmentApplyFragment applications = page(changes, CaptainAdjustmentApplyFragment.class);
        list(applications, 2);
        click(changes.findViewById(R.id.toolsTv));
        CaptainAdjustmentActivity form = next(CaptainAdjustmentActivity.class);

        click(form.findViewById(R.id.selPointTv));
        // The point picker builds its list in code, so `listIn` searches its view tree instead of
        // looking up an id. There are 6 points.
        ListView points = rows(listIn(picker(form, "SelectItemDialogFragment")), 6);
        tap(points, 0);
        // Choosing the first point fills in its current captain, 李明.
        assertEquals("李明", text(form, R.id.trueUserTv));
        click(form.findViewById(R.id.takeEffectTimeTv));
        press("确定");
        click(form.findViewById(R.id.pointUserEditTv));
        View search = picker(form, "CommonSelectDialogFragment");
        ((EditText) search.findViewById(R.id.searchEt)).setText("杨");
        click(search.findViewById(R.id.searchIv));
        tap(rows((ListView) search.findViewById(R.id.lv), 1), 0);
        assertEquals("杨帆", text(form, R.id.pointUserEditTv));
        click(form.findViewById(R.id.toolsTv));
        press("确定");
        waitToast("提交申请成功！");

        // The form's result reloads the application list, which grows from 2 rows to 3 with the
        // new request (星河湾小区, the first point in the picker) on top. The tab label count follows.
        shadowOf(changes).receiveResult(new Intent(changes, CaptainAdjustmentActivity.class), shadowOf(form).getResultCode(), null);
        assertEquals("星河湾小区", row(list(applications, 3), 0).split("\\|")[0]);
        assertEquals("调整申请：3条", text(changes, R.id.rb1));
    }

    @Test
    public void aDecisionNeedsAReasonAndIsTakenOnce() {
        LeaveInfoActivity leave = openLeave(MANAGER);
        ListView lv = list(page(leave, CaptainLeaveFragment.class), 2);
        // The request is taken from the adapter before the decision, so it still describes the
        // state before the approval.
        LeaveInfo stale = (LeaveInfo) lv.getAdapter().getItem(1);
        tap(lv, 1);
        MemberLeaveInfoActivity info = next(MemberLeaveInfoActivity.class);
        click(info.findViewById(R.id.okTv));
        press("确定");
        waitToast("提交成功！");

        // the same request from a screen opened before the decision
        MemberLeaveInfoActivity again = open(MemberLeaveInfoActivity.class, new Intent().putExtra("LeaveInfo", stale));
        click(again.findViewById(R.id.okTv));
        press("确定");
        waitToast("该请假申请已处理，请勿重复提交");
        // The second approval is refused by the server, and the screen stays open instead of
        // finishing.
        assertFalse(again.isFinishing());
    }

    @Test
    public void aCaptainSeesOnlyTheCaptainsTabOfItsOwnPoint() {
        LeaveInfoActivity leave = openLeave(CAPTAIN);
        CaptainLeaveFragment captains = page(leave, CaptainLeaveFragment.class);
        // The header is read only after the content is shown, so "0" is the loaded count and not
        // an initial text.
        waitFor("loaded", () -> captains.getView().findViewById(R.id.contentLayout).isShown());
        assertEquals("当前有 0 名队长请假待审批", ((TextView) captains.getView().findViewById(R.id.topTitleTv)).getText().toString());
        // For a captain the tab bar is hidden, and only the captain page is attached.
        assertFalse(leave.findViewById(R.id.rgFl).isShown());
        assertEquals(1, leave.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void aCaptainChangeIsCheckedAndOneIsOpenPerPoint() {
        loginToMain(MANAGER);
        // The form is opened directly, with an empty intent, so it is submitted first with no
        // point chosen.
        CaptainAdjustmentActivity form = open(CaptainAdjustmentActivity.class, new Intent());
        click(form.findViewById(R.id.toolsTv));
        press("确定");
        assertEquals("请选择驻点！", lastToast());

        click(form.findViewById(R.id.selPointTv));
        // Row 1 of the 6 points is picked, which is the point named in the comment below.
        tap(rows(listIn(picker(form, "SelectItemDialogFragment")), 6), 1);
        click(form.findViewById(R.id.takeEffectTimeTv));
        press("确定");
        click(form.findViewById(R.id.pointUserEditTv));
        View search = picker(form, "CommonSelectDialogFragment");
        ((EditText) search.findViewById(R.id.searchEt)).setText("王");
        click(search.findViewById(R.id.searchIv));
        // A search for "王" finds nobody and shows a toast. The same dialog is then searched again
        // with "林".
        waitToast("没有搜索到结果！");
        ((EditText) search.findViewById(R.id.searchEt)).setText("林");
        click(search.findViewById(R.id.searchIv));
        tap(rows((ListView) search.findViewById(R.id.lv), 1), 0);

        // 东方广场 already has an application waiting
        click(form.findViewById(R.id.toolsTv));
        press("确定");
        waitToast("该驻点已有待审批的队长变动申请");
        // The server refuses the request, and the form stays open.
        assertFalse(form.isFinishing());
    }
}
