/*
 * Walks a project manager and a manager through borrowings, their write-offs and loan repayments
 * on the real screens, with the stub server behind AppTestBase supplying the data. Its static
 * helpers, also used by CashierJobsTest, wait for a tab's list to fill, read or tap rows by
 * position, space taps past a click debounce, and fill in a write-off's amount and voucher. Tests
 * check the local validation toasts, which appear at once, and the refusals that arrive later,
 * then reopen a list to see the outcome.
 */
package com.yd.mgstar.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.yd.mgstar.AppTestBase;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.ui.activity.BorrowMoneyInfoActivity;
import com.yd.mgstar.ui.activity.BorrowMoneyListActivity;
import com.yd.mgstar.ui.activity.BorrowWriteOffAddActivity;
import com.yd.mgstar.ui.activity.BorrowWriteOffInfoActivity;
import com.yd.mgstar.ui.activity.FlowApprovalActivity;
import com.yd.mgstar.ui.activity.LoanBorrowAddActivity;
import com.yd.mgstar.ui.activity.LoanBorrowListActivity;
import com.yd.mgstar.ui.activity.MainActivity;
import com.yd.mgstar.ui.view.MyGridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** J50–J52: my borrowings and their write-offs, a write-off's review, the loan total and repayment. */
public class BorrowJobsTest extends AppTestBase {

    /** The list of the tab's fragment, once it holds n rows. */
    static ListView rows(FragmentActivity a, int tab, int n) {
        // Tab n is taken as the fragment at index n in the fragment manager; the fragment, its
        // view and then its rows arrive in that order, and findViewById would fail on a null view,
        // so each is awaited.
        waitFor("fragments", () -> a.getSupportFragmentManager().getFragments().size() > tab
                && a.getSupportFragmentManager().getFragments().get(tab).getView() != null);
        ListView lv = a.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.lv);
        // Waits for an exact count, not a minimum, so a list still holding stale rows does not
        // pass; rows(list, 1, 3) passes only at three rows.
        waitFor(n + " rows in tab " + tab, () -> lv.getCount() == n);
        return lv;
    }

    static String row(ListView lv, int i) {
        // A fresh row view is built from the adapter with no recycled view, so the text can be
        // read even for rows not laid out on screen.
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.contentTv)).getText().toString();
    }

    static void tap(ListView lv, int i) {
        // Passes the position as both index and ID to the list's item-click listener.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
    }

    /** Taps a view bound with xUtils' @Event, which ignores a tap within 300 ms of the previous one. */
    static void press(View v) {
        try {
            // 350 ms stays above the 300 ms window, so two presses in a row both register; each
            // press costs that delay.
            Thread.sleep(350);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it.
            Thread.currentThread().interrupt();
        }
        click(v);
    }

    /** Taps "确定" on the confirm dialog now showing. */
    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The button is found by its 确定 label inside the latest dialog's window.
        click(find(d.getWindow().getDecorView(), "确定"));
    }

    /** Types an amount into the write-off's money dialog. */
    static void typeAmount(BorrowWriteOffAddActivity add, String amount) {
        // The money field is debounced, hence press; the dialog is read as the latest only once
        // this tap has opened it.
        press(add.findViewById(R.id.headerMoneyTv));
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.moneyEt)).setText(amount);
        click(d.findViewById(R.id.okTv));
    }

    /** Picks a voucher from the gallery: the add cell, "相册", and the picture the gallery hands back. */
    static void pickVoucher(BorrowWriteOffAddActivity add) throws Exception {
        MyGridView gv = add.findViewById(R.id.picGv);
        int before = gv.getAdapter().getCount();
        // The last grid cell is the add cell, so clicking position count-1 opens the source
        // chooser, where selPhotoTv picks the gallery.
        gv.performItemClick(null, before - 1, before - 1);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.selPhotoTv));
        // A small file with a .jpg suffix is written to a temporary location to be handed back as
        // the picked picture.
        File f = File.createTempFile("voucher", ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // The intent the activity started for the gallery is answered through Robolectric with
        // RESULT_OK and the file's URI.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(f)));
        // Done once the grid holds one more cell than before.
        waitFor("voucher added", () -> gv.getAdapter().getCount() == before + 1);
    }

    @Test
    public void j50_writeOffABorrowingFromTheBorrowList() throws Exception {
        MainActivity main = loginToMain(PROJECT_MANAGER);
        workbenchTile(main, R.id.lcjfdCl);
        BorrowMoneyListActivity list = next(BorrowMoneyListActivity.class);
        // Tab 0 holds two open borrowings; tab 1 is awaited too before tapping, so both lists have
        // loaded.
        ListView open = rows(list, 0, 2);
        assertTrue(row(open, 0), row(open, 0).contains("1500.0元的个人借支，可冲销"));
        rows(list, 1, 2);
        tap(open, 0);
        BorrowMoneyInfoActivity info = next(BorrowMoneyInfoActivity.class);
        assertEquals("借支金额：¥1500.0", ((TextView) info.findViewById(R.id.amountTv)).getText().toString());
        press(info.findViewById(R.id.commitTv));
        BorrowWriteOffAddActivity add = next(BorrowWriteOffAddActivity.class);
        // Writes off 600 of the 1500 borrowed, with the voucher the form demands before it
        // submits.
        typeAmount(add, "600");
        pickVoucher(add);
        press(add.findViewById(R.id.commitTv));
        confirm();
        waitToast("提交成功！");
        // Success closes the form.
        assertTrue(add.isFinishing());

        // the new write-off waits for approval
        BorrowMoneyListActivity again = open(BorrowMoneyListActivity.class, new Intent());
        // Reopening fetches afresh: tab 1 grows from two to three rows, with the new 600 write-off
        // on top awaiting review.
        ListView pending = rows(again, 1, 3);
        assertTrue(row(pending, 0), row(pending, 0).contains("600.0元的个人借支，待审核"));
    }

    @Test
    public void j51_approveAWriteOffFromTheApprovalInbox() {
        MainActivity main = loginToMain(MANAGER);
        workbenchTile(main, R.id.lcspCl);
        FlowApprovalActivity inbox = next(FlowApprovalActivity.class);
        ListView lv = inbox.findViewById(R.id.lv);
        waitFor("inbox", () -> lv.getCount() > 0);
        int row = 0;
        // Scans from the first row and stops at the first whose type reads 借支冲销.
        while (!"借支冲销".contentEquals(((TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.applyTypeTv)).getText())) {
            row++;
        }
        tap(lv, row);
        BorrowWriteOffInfoActivity info = next(BorrowWriteOffInfoActivity.class);
        waitFor("approval bar", () -> info.findViewById(R.id.approvalLl).isShown());
        assertEquals("金额：¥300.0", ((TextView) info.findViewById(R.id.headerMoneyTv)).getText().toString());
        press(info.findViewById(R.id.approvalOkTv));
        confirm();
        waitToast("提交成功！");

        // the applicant (the project manager) now finds it approved
        ((MyApplication) app()).user.setToken("test-token-pm");
        // The approved write-off lands in tab 2, which then holds three rows.
        rows(open(BorrowMoneyListActivity.class, new Intent()), 2, 3);
    }

    @Test
    public void j51_editAPendingWriteOff() {
        MainActivity main = loginToMain(PROJECT_MANAGER);
        workbenchTile(main, R.id.lcjfdCl);
        BorrowMoneyListActivity list = next(BorrowMoneyListActivity.class);
        // The first row of tab 1 is the pending write-off of 300 against a 1500 borrowing that
        // still shows 1500 remaining.
        tap(rows(list, 1, 2), 0);
        BorrowWriteOffInfoActivity info = next(BorrowWriteOffInfoActivity.class);
        waitFor("write-off shown", () -> info.findViewById(R.id.editLl).isShown());
        assertEquals("借支金额：¥1500.0", ((TextView) info.findViewById(R.id.amountTv)).getText().toString());
        assertEquals("剩余借支金额：¥1500.0", ((TextView) info.findViewById(R.id.amountTv1)).getText().toString());
        // Editing asks for confirmation, then opens the add form prefilled with the current 300.0.
        press(info.findViewById(R.id.editTv));
        confirm();
        BorrowWriteOffAddActivity add = next(BorrowWriteOffAddActivity.class);
        assertEquals("300.0", ((TextView) add.findViewById(R.id.headerMoneyTv)).getText().toString());
        typeAmount(add, "450");
        press(add.findViewById(R.id.commitTv));
        confirm();
        waitToast("提交成功！");

        // Write-off 322 is reopened directly to check the stored amount, which must now read
        // 450.0.
        BorrowWriteOffInfoActivity reread = open(BorrowWriteOffInfoActivity.class,
                new Intent().putExtra("KEY_TYPE_FLAG", 875).putExtra("KEY_ID", "322"));
        waitFor("edited amount", () -> "金额：¥450.0".contentEquals(((TextView) reread.findViewById(R.id.headerMoneyTv)).getText()));
    }

    @Test
    public void j52_repayALoanFromTheLoanTile() {
        MainActivity main = loginToMain(MANAGER);
        workbenchTile(main, R.id.loanBorrowRl);
        // The workbench tile shows the 7000.00 loan total.
        assertTrue(((TextView) main.findViewById(R.id.loanBorrowTv)).getText().toString().contains("7000.00"));
        LoanBorrowListActivity list = next(LoanBorrowListActivity.class);
        ListView lv = list.findViewById(R.id.lv);
        waitFor("3 loans", () -> lv.getCount() == 3);
        // Rows come newest first; the top one is a 2000.00 loan passed by a supervisor.
        assertTrue(row(lv, 0), row(lv, 0).startsWith("主管通过  ¥2000.00元"));
        click(list.findViewById(R.id.toolsTv));
        LoanBorrowAddActivity add = next(LoanBorrowAddActivity.class);
        ((EditText) add.findViewById(R.id.amountEt)).setText("1500");
        ((EditText) add.findViewById(R.id.remarkEt)).setText("工资抵扣");
        press(add.findViewById(R.id.commitTv));
        confirm();
        waitToast("提交成功！");

        // The test triggers the list's refresh directly, after which the count goes from three to
        // four with the repayment on top.
        list.onRefreshDataToUi();
        waitFor("repayment listed", () -> lv.getCount() == 4);
        assertEquals("提前还款  ¥1500.00元，工资抵扣", row(lv, 0));
    }

    @Test
    public void writeOffAndRepaymentBeyondWhatIsOwedAreRefused() throws Exception {
        loginToMain(PROJECT_MANAGER);
        // borrowing 2 (1500) already has 300 pending
        BorrowWriteOffAddActivity add = open(BorrowWriteOffAddActivity.class, new Intent()
                .putExtra("EventsPayID", "2").putExtra("amount", 1500.0).putExtra("amount1", 1500.0));
        // The first commit has no amount; its refusal is read at once with lastToast, so that
        // check runs before any request.
        press(add.findViewById(R.id.commitTv));
        confirm();
        assertEquals("请输入正确的金额！", lastToast());
        // 1300 passes the amount check but, lacking a voucher, is refused next, also at once.
        typeAmount(add, "1300");
        press(add.findViewById(R.id.commitTv));
        confirm();
        assertEquals("请上传凭证！", lastToast());
        pickVoucher(add);
        press(add.findViewById(R.id.commitTv));
        confirm();
        // Only now does a refusal arrive later: 1500 borrowed minus 300 pending leaves 1200, and
        // 1300 exceeds it.
        waitToast("冲销金额不能大于剩余借支金额");
    }

    @Test
    public void repaymentsStayWithinTheLoanTotalWhichNeedsItsRoleCode() {
        loginToMain(MANAGER);
        LoanBorrowAddActivity add = open(LoanBorrowAddActivity.class, new Intent());
        ((EditText) add.findViewById(R.id.amountEt)).setText("7000.01");
        ((EditText) add.findViewById(R.id.remarkEt)).setText("还清");
        press(add.findViewById(R.id.commitTv));
        confirm();
        waitToast("冲销金额不能大于借款总额");

        // the project manager's role lacks mg-2-10
        ((MyApplication) app()).user.setToken("test-token-pm");
        LoanBorrowListActivity list = open(LoanBorrowListActivity.class, new Intent());
        waitToast("您没有查看借款金额的权限");
        // Without the role code the list stays empty after the permission toast.
        assertEquals(0, ((ListView) list.findViewById(R.id.lv)).getCount());
    }
}
