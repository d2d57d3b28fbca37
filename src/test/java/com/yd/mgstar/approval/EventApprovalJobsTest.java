/*
 * Drives the manager's approval of events, stamped documents, expenses, event claims and budget
 * adjustments through the real activities under Robolectric, with login and the stub server
 * supplied by AppTestBase and the row and dialog helpers shared with ApprovalJobsTest. Each test
 * opens an item from the inbox, acts on its bottom bar, waits for the success toast, then reads
 * the item's status back from the history screen that after() returns. Steps keep the order a user
 * takes: a dialog is only fetched as the latest one after the tap that opens it, and next() is
 * called right after the tap that starts its screen.
 */
package com.yd.mgstar.approval;

import static com.yd.mgstar.approval.ApprovalJobsTest.confirm;
import static com.yd.mgstar.approval.ApprovalJobsTest.after;
import static com.yd.mgstar.approval.ApprovalJobsTest.history;
import static com.yd.mgstar.approval.ApprovalJobsTest.inbox;
import static com.yd.mgstar.approval.ApprovalJobsTest.listed;
import static com.yd.mgstar.approval.ApprovalJobsTest.reject;
import static com.yd.mgstar.approval.ApprovalJobsTest.shown;
import static com.yd.mgstar.approval.ApprovalJobsTest.status;
import static com.yd.mgstar.approval.ApprovalJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.yd.mgstar.AppTestBase;
import com.yd.mgstar.R;
import com.yd.mgstar.beans.CashierPaymentInfo;
import com.yd.mgstar.ui.activity.BudgetaAjustmentInfoActivity;
import com.yd.mgstar.ui.activity.CashierPaymentActivity;
import com.yd.mgstar.ui.activity.CommonEventApplyInfoActivity;
import com.yd.mgstar.ui.activity.CommonEventExpenseInfoActivity;
import com.yd.mgstar.ui.activity.CommonEventReimInfoActivity;
import com.yd.mgstar.ui.activity.FlowApprovalHistoryActivity;
import com.yd.mgstar.ui.activity.MainActivity;
import com.yd.mgstar.ui.dialog.SmsValidationDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** J44–J47: approving events, document stamping, expenses, event reimbursements and budget adjustments. */
public class EventApprovalJobsTest extends AppTestBase {

    @Test
    public void j44_approveAnEventWithTheSmsCodeSentToMe() {
        MainActivity main = loginToMain(MANAGER);
        tap(inbox(main).findViewById(R.id.lv), "驻点装备采购", "星河湾小区驻点更换对讲机12台");
        CommonEventApplyInfoActivity event = next(CommonEventApplyInfoActivity.class);
        shown(event);
        assertEquals("星河湾小区驻点更换对讲机12台", text(event.getWindow().getDecorView(), R.id.remarkTv));
        click(event.findViewById(R.id.approvalOkTv));
        confirm();
        // The approve confirmation leads on to an SMS dialog, and it is read as the latest dialog
        // only after confirm(), which the instanceof check relies on.
        Dialog sms = ShadowDialog.getLatestDialog();
        assertTrue(sms instanceof SmsValidationDialog);
        EditText code = sms.findViewById(R.id.inputSmsEt);
        // A code typed before any was requested must be refused with the get-the-code-first toast,
        // whatever its digits.
        code.setText("0000");
        click(sms.findViewById(R.id.okTv));
        waitToast("请先获取验证码");
        click(sms.findViewById(R.id.getSmsTv));
        // Store keeps the last code it sent per user, so polling until it is non-null ensures the
        // reads below see the code this tap requested.
        waitFor("code sent", () -> Store.lastSmsCode(MANAGER) != null);
        // Picks a code that cannot match: if the sent code is 0000 the test types 1111, otherwise
        // 0000, so the wrong-code toast is certain.
        code.setText(Store.lastSmsCode(MANAGER).equals("0000") ? "1111" : "0000");
        click(sms.findViewById(R.id.okTv));
        waitToast("验证码错误");
        // Only the code Store actually sent is accepted; the same EditText is reused because the
        // dialog stays up across both refusals.
        code.setText(Store.lastSmsCode(MANAGER));
        click(sms.findViewById(R.id.okTv));
        waitToast("提交成功！");
        // The same type and remark pair now reads as approved in the history screen.
        assertEquals("审核通过", status(after(main, "驻点装备采购", "星河湾小区驻点更换对讲机12台"), "驻点装备采购", "星河湾小区驻点更换对讲机12台"));
    }

    @Test
    public void j44_approveADocumentForStampingThenViewIt() {
        MainActivity main = loginToMain(MANAGER);
        tap(inbox(main).findViewById(R.id.lv), "合同签订", "东方广场驻点服务合同盖章");
        CommonEventApplyInfoActivity doc = next(CommonEventApplyInfoActivity.class);
        shown(doc);
        click(doc.findViewById(R.id.approvalOkTv));
        confirm();
        waitToast("提交成功！");
        FlowApprovalHistoryActivity h = after(main, "合同签订", "东方广场驻点服务合同盖章");
        assertEquals("审核通过", status(h, "合同签订", "东方广场驻点服务合同盖章"));
        tap(h.findViewById(R.id.lv), "合同签订", "东方广场驻点服务合同盖章");
        CommonEventApplyInfoActivity view = next(CommonEventApplyInfoActivity.class);
        shown(view);
        // Once approved, the view opened from history hides the bottom action bar, and the
        // manager's own log list holds exactly the one approval just made.
        assertFalse(view.findViewById(R.id.bottomFl).isShown());
        assertEquals(1, ((ListView) view.findViewById(R.id.approvalLogMyLv)).getCount());
    }

    @Test
    public void j45_rejectAnExpense() {
        MainActivity main = loginToMain(MANAGER);
        tap(inbox(main).findViewById(R.id.lv), "办公用品采购", "东城分公司办公室打印机更换");
        CommonEventExpenseInfoActivity expense = next(CommonEventExpenseInfoActivity.class);
        shown(expense);
        assertEquals("付款", text(expense.getWindow().getDecorView(), R.id.moneyTypeTv));
        click(expense.findViewById(R.id.approvalNoTv));
        reject("超出本月预算");
        waitToast("提交成功！");
        assertEquals("驳回", status(after(main, "办公用品采购", "东城分公司办公室打印机更换"), "办公用品采购", "东城分公司办公室打印机更换"));
    }

    @Test
    public void j46_approveAnEventClaimAfterViewingTheEventThenTheCashierPaysIt() {
        MainActivity main = loginToMain(MANAGER);
        tap(inbox(main).findViewById(R.id.lv), "驻点装备采购", "雨衣及手电报销");
        CommonEventReimInfoActivity claim = next(CommonEventReimInfoActivity.class);
        shown(claim);
        assertEquals("申请金额：¥2000.00", text(claim.getWindow().getDecorView(), R.id.amountTv));
        // toolsTv on the claim opens the event it claims against, whose remark is checked before
        // approving.
        click(claim.findViewById(R.id.toolsTv));
        CommonEventApplyInfoActivity event = next(CommonEventApplyInfoActivity.class);
        shown(event);
        assertEquals("东方广场驻点雨季装备", text(event.getWindow().getDecorView(), R.id.remarkTv));
        // The button is pressed on the claim activity object, not on the event screen opened over
        // it, so the approval goes to the claim.
        click(claim.findViewById(R.id.approvalOkTv));
        confirm();
        waitToast("提交成功！");
        assertEquals("审核通过", status(after(main, "驻点装备采购", "雨衣及手电报销"), "驻点装备采购", "雨衣及手电报销"));

        // The same manager then acts as cashier, where the claim just approved waits in the to-pay
        // tab.
        workbenchTile(main, R.id.cashierRl);
        CashierPaymentActivity cashier = next(CashierPaymentActivity.class);
        // The list can only be looked up once the fragment manager holds a fragment whose view has
        // been created.
        waitFor("to pay", () -> cashier.getSupportFragmentManager().getFragments().size() > 0
                && cashier.getSupportFragmentManager().getFragments().get(0).getView() != null);
        ListView toPay = cashier.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.lv);
        // the claim approved just now (24) waits beside the four that waited before
        waitFor("5 rows", () -> toPay.getCount() == 5);
        // Every row is scanned without breaking out, and only the row whose CashierPaymentInfo ID
        // is 24 is clicked.
        for (int i = 0; i < toPay.getCount(); i++) {
            if ("24".equals(((CashierPaymentInfo) toPay.getAdapter().getItem(i)).getID())) {
                toPay.performItemClick(toPay.getAdapter().getView(i, null, toPay), i, i);
            }
        }
        CommonEventReimInfoActivity payment = next(CommonEventReimInfoActivity.class);
        waitFor("pay bar", () -> payment.findViewById(R.id.paymentLl).isShown());
        click(payment.findViewById(R.id.paymentTv));
        confirm();
        waitToast("提交成功！");
        // After paying, the history reached from the inbox moves on from approved to paid.
        assertEquals("已付款", status(history(inbox(main)), "驻点装备采购", "雨衣及手电报销"));
    }

    @Test
    public void j47_approveABudgetAdjustmentAndOpenTheOrdersOfAnother() {
        MainActivity main = loginToMain(MANAGER);
        tap(inbox(main).findViewById(R.id.lv), "预算调整", "下半年办公用品预算追加");
        BudgetaAjustmentInfoActivity budget = next(BudgetaAjustmentInfoActivity.class);
        shown(budget);
        assertEquals("一级科目：行政费用", text(budget.getWindow().getDecorView(), R.id.dicEventsTv));
        click(budget.findViewById(R.id.approvalOkTv));
        confirm();
        waitToast("提交成功！");
        FlowApprovalHistoryActivity h = after(main, "预算调整", "下半年办公用品预算追加");
        assertEquals("审核通过", status(h, "预算调整", "下半年办公用品预算追加"));
        // A different budget adjustment is opened from the same history list; it has two orders
        // attached, and tapping the first opens that order as an event.
        tap(h.findViewById(R.id.lv), "预算调整", "驻点装备更新预算");
        BudgetaAjustmentInfoActivity executing = next(BudgetaAjustmentInfoActivity.class);
        shown(executing);
        ListView orders = executing.findViewById(R.id.logLv);
        assertEquals(2, orders.getCount());
        orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, 0);
        shown(next(CommonEventApplyInfoActivity.class));
    }

    @Test
    public void anEventCanBeEditedOrRevokedOnlyWhilePending() {
        loginToMain(PROJECT_MANAGER);
        // Both events are opened directly with the same flag and group extras, differing only by
        // ID: 25 is finished and 21 is still pending.
        CommonEventApplyInfoActivity done = open(CommonEventApplyInfoActivity.class, new Intent()
                .putExtra("KEY_TYPE_FLAG", 875).putExtra("KEY_EVENT_ID", "25").putExtra("KEY_GROUP", "30"));
        shown(done);
        // A finished event shows no bottom bar at all.
        assertFalse(done.findViewById(R.id.bottomFl).isShown());

        CommonEventApplyInfoActivity mine = open(CommonEventApplyInfoActivity.class, new Intent()
                .putExtra("KEY_TYPE_FLAG", 875).putExtra("KEY_EVENT_ID", "21").putExtra("KEY_GROUP", "30"));
        // The edit bar with its revoke button appears only for the pending event, and only after
        // loading, hence the wait.
        waitFor("edit bar", () -> mine.findViewById(R.id.editLl).isShown());
        click(mine.findViewById(R.id.revokeTv));
        confirm();
        waitToast("撤回成功！");
        // Logging in as the manager afterwards shows the revoked event gone from that inbox.
        assertFalse(listed(inbox(loginToMain(MANAGER)).findViewById(R.id.lv), "驻点装备采购", "星河湾小区驻点更换对讲机12台"));
    }
}
