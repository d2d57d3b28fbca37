/*
 * Tests the approval inbox, its history and the decisions on each kind of application. Rows are
 * found by their 事项 and 申请理由 texts through at, and listed, tap and status all build on it. A
 * decision test logs in, opens the inbox and taps a row, then checks the detail screen. It
 * approves through confirm, or refuses through reject, and waits for the success toast. Finally
 * after reopens the inbox from the main screen to show the item gone, and the history to read the
 * item's new status.
 */
package com.yd.mgstar.approval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.yd.mgstar.AppTestBase;
import com.yd.mgstar.R;
import com.yd.mgstar.beans.FlowApprovalInfo;
import com.yd.mgstar.ui.activity.ApplyScreeningConditionsActivity;
import com.yd.mgstar.ui.activity.ChapterApplyCheckingActivity;
import com.yd.mgstar.ui.activity.CityInsideTrafficCheckActivity;
import com.yd.mgstar.ui.activity.EvectionApplyApprovalActivity;
import com.yd.mgstar.ui.activity.EvectionApplyInfoActivity;
import com.yd.mgstar.ui.activity.EvectionReimbursementActivity;
import com.yd.mgstar.ui.activity.EvectionReimbursementApplyActivity;
import com.yd.mgstar.ui.activity.EvectionReimbursementApprovalActivity;
import com.yd.mgstar.ui.activity.EventLogsActivity;
import com.yd.mgstar.ui.activity.FlowApprovalActivity;
import com.yd.mgstar.ui.activity.FlowApprovalHistoryActivity;
import com.yd.mgstar.ui.activity.MainActivity;
import com.yd.mgstar.ui.activity.PersonalLoanApplyCheckingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** J36–J43, J49: the approval inbox, the history, and approving or refusing trips, seals, loans, transport. */
public class ApprovalJobsTest extends AppTestBase {

    /** 智创 → 流程审批, once the inbox shows its rows. */
    static FlowApprovalActivity inbox(MainActivity main) {
        // Opens the 流程审批 tile (lcspCl) on the workbench.
        workbenchTile(main, R.id.lcspCl);
        FlowApprovalActivity inbox = next(FlowApprovalActivity.class);
        ListView lv = inbox.findViewById(R.id.lv);
        // Waits for at least one row, so an empty inbox would never pass here; the captain's empty
        // inbox is therefore opened directly and checked with rows.
        waitFor("inbox rows", () -> lv.getCount() > 0);
        return inbox;
    }

    /** The position of the row of that 事项 and 申请理由, or -1. */
    static int at(AdapterView<?> lv, String event, String memo) {
        // Scans every row in order and returns the first match, so of two identical rows only the
        // first is ever found.
        for (int i = 0; i < lv.getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            // The memo view carries the prefix "申请理由：", so memo "驻点备用金" matches the text
            // "申请理由：驻点备用金".
            if (text(row, R.id.applyEventTv).equals(event) && text(row, R.id.applyMemoTv).equals("申请理由：" + memo)) {
                return i;
            }
        }
        return -1;
    }

    static boolean listed(ListView lv, String event, String memo) {
        return at(lv, event, memo) >= 0;
    }

    /** After a decision: the inbox no longer lists the item; its history, opened from there. */
    static FlowApprovalHistoryActivity after(MainActivity main, String event, String memo) {
        FlowApprovalActivity inbox = inbox(main);
        // The item must have left the inbox before its history is read.
        assertFalse(listed(inbox.findViewById(R.id.lv), event, memo));
        return history(inbox);
    }

    static ListView rows(ListView lv, int n) {
        // Waits for exactly n rows, not at least n, so 0 can be checked too.
        waitFor(n + " rows", () -> lv.getCount() == n);
        return lv;
    }

    /** Taps the row of that 事项 and 申请理由. */
    static void tap(AdapterView<?> lv, String event, String memo) {
        int i = at(lv, event, memo);
        // The message names the row that was searched for, so a failure shows which one is
        // missing.
        assertTrue("row " + event + " " + memo, i >= 0);
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
    }

    static void shown(Activity a) {
        // isShown also needs every ancestor to be visible, so a hidden parent keeps this waiting.
        waitFor("content", () -> a.findViewById(R.id.contentView).isShown());
    }

    /** Taps "确定" on the confirm dialog now showing. */
    static void confirm() {
        // Finds the confirm button by its text "确定" inside the latest dialog's window.
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
    }

    /** The reject dialog: empty is refused, then the reason goes up. */
    static void reject(String reason) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The first tap with an empty reason must be refused with the toast. Only then is the
        // reason typed and the tap repeated.
        click(d.findViewById(R.id.okTv));
        assertEquals("请输入驳回理由！", lastToast());
        ((EditText) d.findViewById(R.id.memoEt)).setText(reason);
        click(d.findViewById(R.id.okTv));
    }

    /** 历史审批 from the inbox, once it shows rows. */
    static FlowApprovalHistoryActivity history(FlowApprovalActivity inbox) {
        click(inbox.findViewById(R.id.toolsTv));
        FlowApprovalHistoryActivity h = next(FlowApprovalHistoryActivity.class);
        ListView lv = h.findViewById(R.id.lv);
        waitFor("history rows", () -> lv.getCount() > 0);
        return h;
    }

    /** The status the history shows for the row of that 事项 and 申请理由 (null when not listed). */
    static String status(FlowApprovalHistoryActivity h, String event, String memo) {
        ListView lv = h.findViewById(R.id.lv);
        int i = at(lv, event, memo);
        // The status is read from a fresh row view, and the method returns null when at finds no
        // row.
        return i < 0 ? null : text(lv.getAdapter().getView(i, null, lv), R.id.applyStatusTv);
    }

    @Test
    public void j36_inboxListsWhatWaitsForMeByKind() {
        FlowApprovalActivity inbox = inbox(loginToMain(MANAGER));
        ListView lv = inbox.findViewById(R.id.lv);
        View seal = lv.getAdapter().getView(at(lv, "用章申请", "驻点服务合同续签盖章"), null, lv);
        assertEquals("文书盖章", text(seal, R.id.applyTypeTv));
        assertEquals("申请人：李明", text(seal, R.id.applyPerTv));
        assertEquals("用章类型：公章、合同章", text(seal, R.id.cachetNameTv));
        tap(lv, "用章申请", "驻点服务合同续签盖章");
        ChapterApplyCheckingActivity detail = next(ChapterApplyCheckingActivity.class);
        shown(detail);
        assertEquals("公章、合同章", text(detail.getWindow().getDecorView(), R.id.chapterInfoTv));
    }

    @Test
    public void j37_historyOfThisMonthByCategory() {
        FlowApprovalHistoryActivity h = history(inbox(loginToMain(MANAGER)));
        assertEquals("审核通过", status(h, "出差申请", "赴杭州参加行业交流会"));
        assertEquals("驳回", status(h, "市内交通", "会议往返打车费"));
        assertEquals("已付款", status(h, "出差报销", "总部培训差旅费"));

        // In the history screen, toolsTv opens the category filter.
        click(h.findViewById(R.id.toolsTv));
        ApplyScreeningConditionsActivity filter = next(ApplyScreeningConditionsActivity.class);
        // The categories load after the filter opens, so the test waits until the 出差申请 entry
        // exists before tapping it.
        waitFor("categories", () -> find(filter.findViewById(R.id.rv), "出差申请") != null);
        click(find(filter.findViewById(R.id.rv), "出差申请"));
        click(filter.findViewById(R.id.commitTv));
        // Hands the filter's result back to the history screen, matched to the intent that started
        // the filter, the way the system would on return.
        shadowOf(h).receiveResult(filter.getIntent(), Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        ListView lv = h.findViewById(R.id.lv);
        // Done once rows are back and the 市内交通 row is gone, which shows the filter took effect.
        waitFor("only trips", () -> lv.getCount() > 0 && status(h, "市内交通", "会议往返打车费") == null);
        tap(lv, "出差申请", "赴杭州参加行业交流会");
        EvectionApplyInfoActivity trip = next(EvectionApplyInfoActivity.class);
        shown(trip);
        // A trip opened from the history shows no edit bar.
        assertFalse(trip.findViewById(R.id.editLl).isShown());
    }

    @Test
    public void j38_approveATripAndTheHistoryShowsIt() {
        MainActivity main = loginToMain(MANAGER);
        FlowApprovalActivity inbox = inbox(main);
        tap(inbox.findViewById(R.id.lv), "出差申请", "赴苏州、无锡对接新项目");
        EvectionApplyApprovalActivity trip = next(EvectionApplyApprovalActivity.class);
        shown(trip);
        // The trip lists two destinations, matching 苏州 and 无锡 in its reason.
        assertEquals(2, ((ListView) trip.findViewById(R.id.destinationLv)).getCount());
        click(trip.findViewById(R.id.okTv));
        confirm();
        waitToast("提交成功！");
        // A successful decision closes the detail screen.
        assertTrue(trip.isFinishing());
        assertEquals("审核通过", status(after(main, "出差申请", "赴苏州、无锡对接新项目"), "出差申请", "赴苏州、无锡对接新项目"));
    }

    @Test
    public void j39_rejectATripClaimAfterViewingTheTrip() {
        MainActivity main = loginToMain(MANAGER);
        tap(inbox(main).findViewById(R.id.lv), "出差报销", "杭州行业交流会差旅费");
        EvectionReimbursementApprovalActivity claim = next(EvectionReimbursementApprovalActivity.class);
        shown(claim);
        // Two cost lines that add up to the subtotal checked on the next line.
        assertEquals(2, ((ListView) claim.findViewById(R.id.costLv)).getCount());
        assertEquals("小计金额：1380.00", text(claim.getWindow().getDecorView(), R.id.countMoneyTv));
        // toolsTv opens the trip behind the claim. The claim's own views stay reachable, so the
        // refusal below is made on the claim.
        click(claim.findViewById(R.id.toolsTv));
        EvectionApplyInfoActivity trip = next(EvectionApplyInfoActivity.class);
        shown(trip);
        assertEquals("出差性质：省外出差", text(trip.getWindow().getDecorView(), R.id.evectionTypeTv));
        click(claim.findViewById(R.id.noTv));
        reject("住宿超标准");
        waitToast("提交成功！");
        assertEquals("驳回", status(after(main, "出差报销", "杭州行业交流会差旅费"), "出差报销", "杭州行业交流会差旅费"));
    }

    @Test
    public void j40_fileAClaimWithAReceiptForAnApprovedTrip() throws Exception {
        loginToMain(PROJECT_MANAGER);
        // The claim list is opened directly with an empty intent.
        EvectionReimbursementActivity list = open(EvectionReimbursementActivity.class, new Intent());
        // Tab 0 holds exactly one row, the approved trip still to be claimed.
        ListView toClaim = rows(list, 0, 1);
        toClaim.performItemClick(toClaim.getAdapter().getView(0, null, toClaim), 0, 0);
        EvectionReimbursementApplyActivity form = next(EvectionReimbursementApplyActivity.class);
        // Tapping the amount field of the 住宿费 row opens a dialog where the amount is typed.
        click(hotel(form).findViewById(R.id.costEt1));
        Dialog money = ShadowDialog.getLatestDialog();
        ((EditText) money.findViewById(R.id.moneyEt)).setText("460");
        click(money.findViewById(R.id.okTv));
        GridView pics = hotel(form).findViewById(R.id.costGv1);
        // Clicks position 0 of the picture grid with no view passed.
        pics.performItemClick(null, 0, 0);
        // selPhotoTv starts a picker activity; its intent is taken back below with
        // getNextStartedActivity.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.selPhotoTv));
        File receipt = File.createTempFile("receipt", ".jpg");
        Files.write(receipt.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        // Answers the picker as the system would, with RESULT_OK and the temp file's URI as data.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(receipt)));
        // The wait ends when the grid's adapter holds two cells.
        waitFor("receipt added", () -> ((GridView) hotel(form).findViewById(R.id.costGv1)).getAdapter().getCount() == 2);
        click(form.findViewById(R.id.commitTv));
        confirm();
        waitToast("提交成功！");

        EvectionReimbursementActivity again = open(EvectionReimbursementActivity.class, new Intent());
        // After the claim is filed, tab 0 has no trip left to claim, and tab 1 holds two rows with
        // the new claim first.
        rows(again, 0, 0);
        ListView pending = rows(again, 1, 2);
        assertEquals("申请了  去宁波市的出差报销，正在审批中",
                text(pending.getAdapter().getView(0, null, pending), R.id.contentTv));
        pending.performItemClick(pending.getAdapter().getView(0, null, pending), 0, 0);
        EvectionReimbursementApprovalActivity mine = next(EvectionReimbursementApprovalActivity.class);
        shown(mine);
        ListView costs = mine.findViewById(R.id.costLv);
        // The saved claim comes back with one cost line that holds one picture.
        assertEquals(1, costs.getCount());
        assertEquals(1, ((GridView) costs.getAdapter().getView(0, null, costs).findViewById(R.id.costGv1)).getCount());
    }

    /** The form's 住宿费 row. */
    static View hotel(EvectionReimbursementApplyActivity form) {
        ListView lv = form.findViewById(R.id.lv);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            // Rows without costTv1 are skipped, so only a row whose costTv1 reads 住宿费 is returned.
            if (row.findViewById(R.id.costTv1) != null && "住宿费".equals(text(row, R.id.costTv1))) {
                return row;
            }
        }
        // Fails the test when no row matches, rather than returning null.
        throw new AssertionError("no 住宿费 row");
    }

    /** The list of the tab's fragment, once it holds n rows. */
    static ListView rows(EvectionReimbursementActivity a, int tab, int n) {
        // The tab index is a position in the fragment manager's list. Tab 1, for example, needs at
        // least two fragments, and the second must already have its view.
        waitFor("tab " + tab, () -> a.getSupportFragmentManager().getFragments().size() > tab
                && a.getSupportFragmentManager().getFragments().get(tab).getView() != null);
        return rows((ListView) a.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.lv), n);
    }

    @Test
    public void j41_j49_approveASealAndReadItsTimeline() {
        MainActivity main = loginToMain(MANAGER);
        tap(inbox(main).findViewById(R.id.lv), "用章申请", "驻点服务合同续签盖章");
        ChapterApplyCheckingActivity seal = next(ChapterApplyCheckingActivity.class);
        shown(seal);
        click(seal.findViewById(R.id.logItemCl));
        EventLogsActivity logs = next(EventLogsActivity.class);
        ListView lv = logs.findViewById(R.id.eventLogsLv);
        // The log is checked without waiting: three entries, with the submission first and "还未批复"
        // last.
        assertEquals(3, lv.getCount());
        assertEquals("提交申请", text(lv.getAdapter().getView(0, null, lv), R.id.titleTv));
        assertEquals("还未批复", text(lv.getAdapter().getView(2, null, lv), R.id.titleTv));
        // The seal's views are still reachable under the log screen, so the approval is made on
        // the seal.
        click(seal.findViewById(R.id.okTv));
        confirm();
        waitToast("提交成功！");
        assertEquals("审核通过", status(after(main, "用章申请", "驻点服务合同续签盖章"), "用章申请", "驻点服务合同续签盖章"));
    }

    @Test
    public void j42_approveAPersonalLoan() {
        MainActivity main = loginToMain(MANAGER);
        tap(inbox(main).findViewById(R.id.lv), "个人借款", "驻点备用金");
        PersonalLoanApplyCheckingActivity loan = next(PersonalLoanApplyCheckingActivity.class);
        shown(loan);
        assertEquals("借款金额：¥5000", text(loan.getWindow().getDecorView(), R.id.loanMoneyTv));
        click(loan.findViewById(R.id.okTv));
        confirm();
        waitToast("提交成功！");
        assertEquals("审核通过", status(after(main, "个人借款", "驻点备用金"), "个人借款", "驻点备用金"));
    }

    @Test
    public void j43_rejectCityTransportWithAReason() {
        MainActivity main = loginToMain(MANAGER);
        tap(inbox(main).findViewById(R.id.lv), "市内交通", "拜访客户打车费");
        CityInsideTrafficCheckActivity ride = next(CityInsideTrafficCheckActivity.class);
        shown(ride);
        assertEquals("市内交通费：126.00元", text(ride.getWindow().getDecorView(), R.id.moneyTv));
        click(ride.findViewById(R.id.noTv));
        reject("缺少打车发票");
        waitToast("提交成功！");
        assertEquals("驳回", status(after(main, "市内交通", "拜访客户打车费"), "市内交通", "拜访客户打车费"));
    }

    @Test
    public void nothingWaitingAndStaleOrMissingItemsAreRefused() {
        loginToMain(CAPTAIN);
        // the captain approves nothing: an empty inbox
        FlowApprovalActivity inbox = open(FlowApprovalActivity.class, new Intent());
        // Opened directly, because inbox() would wait for a row that never comes.
        rows(inbox.findViewById(R.id.lv), 0);

        // an application another auditor already decided
        FlowApprovalInfo done = new FlowApprovalInfo();
        // ID 13 is an application already decided, so the approval is refused and the screen stays
        // open.
        done.setID("13");
        EvectionApplyApprovalActivity trip = open(EvectionApplyApprovalActivity.class,
                new Intent().putExtra("FlowApprovalInfo", done));
        shown(trip);
        click(trip.findViewById(R.id.okTv));
        confirm();
        waitToast("该申请已处理，请勿重复审批");
        assertFalse(trip.isFinishing());

        // one that is gone: the screen stays empty
        PersonalLoanApplyCheckingActivity loan = open(PersonalLoanApplyCheckingActivity.class,
                new Intent().putExtra("ID", "999").putExtra("APPROVAL_FLAG", "APPROVAL_FLAG"));
        waitToast("该申请不存在或已撤回");
        assertFalse(loan.findViewById(R.id.contentView).isShown());
    }

    @Test
    public void theApplicantRevokesAndTheAuditorNoLongerSeesIt() {
        loginToMain(PROJECT_MANAGER);
        CityInsideTrafficCheckActivity mine = open(CityInsideTrafficCheckActivity.class,
                new Intent().putExtra("ID", "16").putExtra("status", "1"));
        waitFor("edit bar", () -> mine.findViewById(R.id.editLl).isShown());
        click(mine.findViewById(R.id.revokeTv));
        confirm();
        waitToast("撤回成功！");
        // Logs in as the manager and checks that the revoked item is no longer listed.
        assertFalse(listed(inbox(loginToMain(MANAGER)).findViewById(R.id.lv), "市内交通", "拜访客户打车费"));
    }
}
