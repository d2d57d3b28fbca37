/*
 * Exercises the cashier's payment tabs and the seal keeper's stamping tabs as the manager, plus
 * the permission refusals for a captain, reusing BorrowJobsTest's row, tap, press and confirm
 * helpers. Rows are found by their applied-event text rather than by position, and each action is
 * followed by reopening the screen to check how many rows each tab holds afterwards.
 */
package com.yd.mgstar.money;

import static com.yd.mgstar.money.BorrowJobsTest.confirm;
import static com.yd.mgstar.money.BorrowJobsTest.press;
import static com.yd.mgstar.money.BorrowJobsTest.tap;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.yd.mgstar.AppTestBase;
import com.yd.mgstar.R;
import com.yd.mgstar.beans.CashierPaymentInfo;
import com.yd.mgstar.ui.activity.CashierPaymentActivity;
import com.yd.mgstar.ui.activity.CashierPaymentInfoActivity;
import com.yd.mgstar.ui.activity.CashierPaymentLoanActivity;
import com.yd.mgstar.ui.activity.ChapterUseActivity;
import com.yd.mgstar.ui.activity.ChapterUseInfoActivity;
import com.yd.mgstar.ui.activity.CommonEventApplyInfoActivity;
import com.yd.mgstar.ui.activity.MainActivity;
import com.yd.mgstar.util.AppUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J63–J64: the cashier pays or rejects approved claims; the seal keeper stamps approved seal uses. */
public class CashierJobsTest extends AppTestBase {

    /** The list of the tab's fragment, once it holds n rows. */
    static ListView rows(FragmentActivity a, int tab, int n) {
        return BorrowJobsTest.rows(a, tab, n);
    }

    /**
     * Reads the applied-event label of row i from a freshly built row view.
     */
    static String event(ListView lv, int i) {
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.applyEventTv)).getText().toString();
    }

    /** The row of the tab whose 申请事件 reads text. */
    static int rowOf(ListView lv, String text) {
        // Returns the first row whose label equals the 申请事件： prefix plus text, and fails the test
        // with an AssertionError when none does.
        for (int i = 0; i < lv.getCount(); i++) {
            if (event(lv, i).equals("申请事件：" + text)) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void j63_payATravelClaim() {
        MainActivity main = loginToMain(MANAGER);
        workbenchTile(main, R.id.cashierRl);
        CashierPaymentActivity cashier = next(CashierPaymentActivity.class);
        // Before paying, tabs 0, 1 and 2 hold 4, 2 and 2 rows.
        rows(cashier, 1, 2);
        rows(cashier, 2, 2);
        ListView toPay = rows(cashier, 0, 4);
        tap(toPay, rowOf(toPay, "出差报销"));
        CashierPaymentInfoActivity info = next(CashierPaymentInfoActivity.class);
        waitFor("pay bar", () -> info.findViewById(R.id.bottomLl).isShown());
        press(info.findViewById(R.id.okTv));
        confirm();
        waitToast("提交成功！");

        CashierPaymentActivity again = open(CashierPaymentActivity.class, new Intent());
        // After paying, to-pay drops from 4 to 3 and paid grows from 2 to 3, the new payment
        // first, dated today in yyyy/MM/dd as AppUtil formats the current time.
        rows(again, 0, 3);
        ListView paid = rows(again, 1, 3);
        assertEquals("付款时间：" + AppUtil.getNowTimeToString("yyyy/MM/dd"),
                ((TextView) paid.getAdapter().getView(0, null, paid).findViewById(R.id.applyDateTv)).getText().toString());
    }

    @Test
    public void paidTabShowsTheChosenMonth() {
        loginToMain(MANAGER);
        CashierPaymentActivity cashier = open(CashierPaymentActivity.class, new Intent());
        ListView paid = rows(cashier, 1, 2);
        View tab = cashier.getSupportFragmentManager().getFragments().get(1).getView();
        press(tab.findViewById(R.id.upMonthIv));
        // the month arrows are locked while the list loads
        waitFor("last month's payments", () -> tab.findViewById(R.id.upMonthIv).isEnabled());
        // The previous month has no payments; moving forward again brings back the current month's
        // two.
        assertEquals(0, paid.getCount());
        press(tab.findViewById(R.id.nextMonthIv));
        rows(cashier, 1, 2);
    }

    @Test
    public void rejectingAPaymentNeedsAReasonAndAHandledOneIsRefused() {
        MainActivity main = loginToMain(MANAGER);
        workbenchTile(main, R.id.cashierRl);
        CashierPaymentActivity cashier = next(CashierPaymentActivity.class);
        ListView toPay = rows(cashier, 0, 4);
        // The item is kept before the tap so it can be reopened later on a screen that still
        // offers to pay it.
        CashierPaymentInfo item = (CashierPaymentInfo) toPay.getAdapter().getItem(rowOf(toPay, "个人借款"));
        tap(toPay, rowOf(toPay, "个人借款"));
        CashierPaymentLoanActivity loan = next(CashierPaymentLoanActivity.class);
        waitFor("pay bar", () -> loan.findViewById(R.id.bottomLl).isShown());
        press(loan.findViewById(R.id.noTv));
        Dialog reason = ShadowDialog.getLatestDialog();
        // Confirming with an empty reason is refused at once, read with lastToast.
        press(reason.findViewById(R.id.okTv));
        assertEquals("请输入驳回理由！", lastToast());
        ((EditText) reason.findViewById(R.id.memoEt)).setText("借款已另行处理");
        press(reason.findViewById(R.id.okTv));
        waitToast("提交成功！");
        // The rejected loan joins the third tab, which goes from 2 to 3 rows.
        rows(open(CashierPaymentActivity.class, new Intent()), 2, 3);

        // paying it again, as a stale screen would, is refused
        CashierPaymentLoanActivity again = open(CashierPaymentLoanActivity.class,
                new Intent().putExtra("CashierPaymentInfo", item).putExtra("status", "3"));
        waitFor("pay bar", () -> again.findViewById(R.id.bottomLl).isShown());
        press(again.findViewById(R.id.okTv));
        confirm();
        waitToast("该付款单已处理");
    }

    @Test
    public void j64_stampASealApplicationAndAnEventSealUse() {
        MainActivity main = loginToMain(MANAGER);
        workbenchTile(main, R.id.chapterUseRl);
        ChapterUseActivity seals = next(ChapterUseActivity.class);
        rows(seals, 1, 2);
        ListView toStamp = rows(seals, 0, 2);
        // Each row is looked up again by its text rather than reused by index.
        tap(toStamp, rowOf(toStamp, "公章"));
        ChapterUseInfoActivity info = next(ChapterUseInfoActivity.class);
        waitFor("stamp bar", () -> info.findViewById(R.id.okTv).isShown());
        press(info.findViewById(R.id.okTv));
        confirm();
        waitToast("提交成功！");

        // The same list then opens the contract-seal row, which leads to an event screen whose
        // chapterTv stamps it.
        tap(toStamp, rowOf(toStamp, "合同章"));
        CommonEventApplyInfoActivity event = next(CommonEventApplyInfoActivity.class);
        waitFor("stamp bar", () -> event.findViewById(R.id.chapterTv).isShown());
        press(event.findViewById(R.id.chapterTv));
        confirm();
        waitToast("提交成功！");

        ChapterUseActivity again = open(ChapterUseActivity.class, new Intent());
        // After both stamps tab 0 is empty and tab 1 has grown from 2 to 4.
        rows(again, 0, 0);
        rows(again, 1, 4);
    }

    @Test
    public void cashierAndSealListsNeedTheirRoleCodes() {
        // A captain lacks both role codes, so each screen shows its own permission toast.
        loginToMain(CAPTAIN);
        open(CashierPaymentActivity.class, new Intent());
        waitToast("您没有出纳付款的权限");
        open(ChapterUseActivity.class, new Intent());
        waitToast("您没有印章使用的权限");
    }
}
