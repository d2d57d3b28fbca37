/*
 * Drives the process catalogue and the application forms reached from it under Robolectric, then
 * checks the submitted applications in their list and detail screens. Most tests start from
 * catalogue, which logs in, taps the workbench tile and waits for the catalogue's groups to load.
 * tile then scrolls to a named entry and clicks its nearest clickable ancestor. The dialog steps
 * in dialog, ok and input read ShadowDialog's latest showing dialog, so each must run after the
 * tap that opens that dialog. A child screen's result reaches its parent only through back or
 * receiveResult.
 */
package com.yd.mgstar.process;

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
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.yd.mgstar.AppTestBase;
import com.yd.mgstar.R;
import com.yd.mgstar.ui.activity.ApplyListActivity;
import com.yd.mgstar.ui.activity.ChapterApplyActivity;
import com.yd.mgstar.ui.activity.ChapterApplyAddActivity;
import com.yd.mgstar.ui.activity.ChapterApplyCheckingActivity;
import com.yd.mgstar.ui.activity.CityInsideTrafficActivity;
import com.yd.mgstar.ui.activity.EvectionApplyActivity;
import com.yd.mgstar.ui.activity.EvectionApplyAddActivity;
import com.yd.mgstar.ui.activity.EvectionApplyInfoActivity;
import com.yd.mgstar.ui.activity.EvectionDestinationAddActivity;
import com.yd.mgstar.ui.activity.FlowPathApplyActivity;
import com.yd.mgstar.ui.activity.FlowProgressActivity;
import com.yd.mgstar.ui.activity.MainActivity;
import com.yd.mgstar.ui.activity.PersonalLoanApplyActivity;
import com.yd.mgstar.ui.activity.PersonalLoanApplyAddActivity;
import com.yd.mgstar.ui.activity.PersonalLoanApplyCheckingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** J27–J31, J35: launching processes and my applications (the manager, 13800000001). */
public class ProcessJobsTest extends AppTestBase {

    /** The catalogue (T3 流程申请) once its groups have loaded. */
    static FlowPathApplyActivity catalogue(String account) {
        MainActivity main = loginToMain(account);
        workbenchTile(main, R.id.lcsqIv);
        FlowPathApplyActivity f = next(FlowPathApplyActivity.class);
        RecyclerView rv = f.findViewById(R.id.rv);
        // The wait ends only when more than eight entries exist and the 出差申请 entry can be found,
        // so callers can look up tiles as soon as this returns.
        waitFor("catalogue", () -> rv.getAdapter().getItemCount() > 8 && find(rv, "出差申请") != null);
        return f;
    }

    /** The catalogue entry showing this text, scrolled into view (null when there is none). */
    static View shown(FlowPathApplyActivity f, String text) {
        RecyclerView rv = f.findViewById(R.id.rv);
        // Steps four positions at a time, so each entry must come into the bound window within
        // four positions of some scroll target. With 20 items it scrolls to 0, 4, 8, 12 and 16.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i += 4) {
            rv.scrollToPosition(i);
            // Measuring and laying out the recycler at its current size makes it bind the children
            // around the new position before find searches them.
            rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
            rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
            View v = find(rv, text);
            if (v != null) return v;
        }
        // Returns null instead of failing, so a test can assert that a tile is absent.
        return null;
    }

    /** Taps the catalogue tile showing this name. */
    static void tile(FlowPathApplyActivity f, String name) {
        View v = shown(f, name);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        click(v);
    }

    /** The list of a pager tab's fragment once it holds n rows. */
    static ListView rows(FragmentActivity a, int tab, int n) {
        // The tab index is an index into the support fragment manager's fragment list. The wait
        // needs both enough fragments and a created view, because a fragment can be listed before
        // its view exists.
        waitFor("fragments", () -> a.getSupportFragmentManager().getFragments().size() > tab
                && a.getSupportFragmentManager().getFragments().get(tab).getView() != null);
        ListView lv = a.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.lv);
        // Waits for the exact count, so a list that holds more than n rows never satisfies the
        // wait.
        waitFor(n + " rows in tab " + tab, () -> lv.getCount() == n);
        return lv;
    }

    /** A view's text once the screen has loaded it. */
    static String loaded(Activity a, int id) {
        TextView tv = a.findViewById(id);
        // Empty text is taken to mean the data has not arrived yet. The first non-empty text is
        // returned whole, so callers compare the full formatted label.
        waitFor("text of the loaded screen", () -> tv.getText().length() > 0);
        return tv.getText().toString();
    }

    /**
     * Inflates a fresh row for position i and passes i as both position and id. It then idles the
     * main looper so that the click's effects, such as starting the next screen, run before the
     * caller goes on.
     */
    static void tap(AdapterView<?> lv, int i) {
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static Dialog dialog() {
        // The newest dialog must also be showing, so a dialog dismissed by an earlier step does
        // not count. When dialogs are stacked, only the newest one is seen.
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Taps "确定" on the dialog now showing (confirmations, pickers at their first entry or today). */
    static void ok() {
        // Finds the button by its text 确定 anywhere in the decor view of the newest showing dialog.
        click(find(dialog().getWindow().getDecorView(), "确定"));
    }

    /** Types into the input dialog that the view opens and confirms it. */
    static void input(View opener, String value) {
        // The opener's click must create a dialog that holds a moneyEt field and an okTv button,
        // whatever the entered value stands for.
        click(opener);
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.moneyEt)).setText(value);
        click(d.findViewById(R.id.okTv));
    }

    /** Hands a child screen's result back to the screen that started it. */
    static void back(Activity parent, Activity child) {
        // Passes the child's starting intent, its result code and its result data to the parent,
        // as if the child had finished. The child must set its result before this call.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Adds a photo from the gallery through the grid's add cell: "相册" and the picture it hands back. */
    static void photo(Activity a, AdapterView<?> grid) throws Exception {
        // The add cell is taken to be the grid's last item. With only the add cell present, before
        // is 1, position 0 is clicked and the wait expects a count of 2.
        int before = grid.getAdapter().getCount();
        grid.performItemClick(null, before - 1, before - 1);
        click(dialog().findViewById(R.id.selPhotoTv));
        // A temporary .jpg file is written and closed before its file URI is returned as the
        // picked picture.
        File f = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // The next activity the screen started is used as the request, and RESULT_OK with the file
        // URI as data answers it.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        waitFor("photo added", () -> grid.getAdapter().getCount() == before + 1);
    }

    @Test
    public void j27_catalogueShowsGroupsBannersAndTheDot() {
        // Each shown call scans again from position zero, so the order of the checked names does
        // not matter.
        FlowPathApplyActivity f = catalogue(MANAGER);
        for (String s : new String[]{"个人", "出差申请", "个人借款", "市内交通", "行政费用", "办公用品采购", "驻点费用",
                "驻点宿舍维修", "法务事务", "诉讼立案"}) {
            assertTrue(s, shown(f, s) != null);
        }
        assertEquals("您有 2 个申请\n可以走费用流程", ((TextView) f.findViewById(R.id.reimbursementTv)).getText().toString());
        assertEquals("您有 2 个事件任务\n需要执行", ((TextView) f.findViewById(R.id.taskInfoTv)).getText().toString());
        assertEquals(View.VISIBLE, f.findViewById(R.id.hintRedPointIv).getVisibility());
    }

    @Test
    public void j27_theCaptainHasNoLoanTileNoTasksAndNoDot() {
        // For this account shown scans every position without a match and returns null. The task
        // row is GONE instead of showing a zero count.
        FlowPathApplyActivity f = catalogue(CAPTAIN);
        assertTrue(shown(f, "个人借款") == null);
        assertEquals("您有 1 个申请\n可以走费用流程", ((TextView) f.findViewById(R.id.reimbursementTv)).getText().toString());
        assertEquals(View.GONE, f.findViewById(R.id.taskInfoLl).getVisibility());
        assertEquals(View.GONE, f.findViewById(R.id.hintRedPointIv).getVisibility());
    }

    /** The trip form with a departure date picked (today). */
    static EvectionApplyAddActivity tripForm() {
        // The departure date picker has to be confirmed with ok before the form is returned. Per
        // ok's doc it then holds today's date.
        FlowPathApplyActivity f = catalogue(MANAGER);
        tile(f, "出差申请");
        EvectionApplyAddActivity add = next(EvectionApplyAddActivity.class);
        click(add.findViewById(R.id.departureTimeTv));
        ok();
        return add;
    }

    /** Adds a destination: the province and city picked in SelCityDialog, days and a note. */
    static void destination(EvectionApplyAddActivity add, int province, String city, String days) {
        // Each call opens a new destination screen and ends by delivering its result to the trip
        // form, so repeated calls add destinations to the same form.
        click(add.findViewById(R.id.addDestinationTv));
        EvectionDestinationAddActivity d = next(EvectionDestinationAddActivity.class);
        click(d.findViewById(R.id.destinationTv));
        Dialog sel = dialog();
        ListView provinces = sel.findViewById(R.id.provinceLv);
        // The province list must hold exactly two entries, so only 0 and 1 are valid province
        // arguments.
        waitFor("provinces", () -> provinces.getCount() == 2);
        tap(provinces, province);
        ListView cities = sel.findViewById(R.id.cityLv);
        waitFor("cities", () -> cities.getCount() >= 2 && find(cities, city) != null);
        // Every row whose view contains the city text is tapped, not only the first one. Rows are
        // rebuilt from the adapter for each check.
        for (int i = 0; i < cities.getCount(); i++) {
            if (find(cities.getAdapter().getView(i, null, cities), city) != null) tap(cities, i);
        }
        click(sel.findViewById(R.id.okTv));
        ((EditText) d.findViewById(R.id.daysEt)).setText(days);
        ((EditText) d.findViewById(R.id.remarkEt)).setText("拜访甲方");
        // On the destination screen, toolsTv is the button tapped to save. It must run before
        // back, so the result is set when it is handed over.
        click(d.findViewById(R.id.toolsTv));
        back(add, d);
    }

    @Test
    public void j28_applyForATripOutsideTheProvince() {
        EvectionApplyAddActivity add = tripForm();
        destination(add, 1, "杭州市", "3");
        // With one destination of three days, the form shows 3 as the expected stay.
        assertEquals("预计停留时间：3天", ((TextView) add.findViewById(R.id.residenceTimeTv)).getText().toString());
        click(add.findViewById(R.id.commitTv));
        ok();
        // The commit confirmation leads to a second dialog that names the trip type. Each poll
        // reads the newest dialog again, so the match succeeds only once that dialog has replaced
        // the first one.
        waitFor("type confirmation", () -> find(dialog().getWindow().getDecorView(),
                "请确认本次出差是否为 省外出差\n如果有误请修改目的地或切换身份") != null);
        ok();
        waitToast("提交成功！");
        assertTrue(add.isFinishing());

        EvectionApplyActivity trips = open(EvectionApplyActivity.class, new Intent());
        // The pending tab of the trip list holds three rows after this submission, and the new
        // application is first.
        ListView pending = rows(trips, 0, 3);
        assertEquals("申请了  出差申请，正在审批中", text(pending, 0, R.id.contentTv));
        tap(pending, 0);
        EvectionApplyInfoActivity info = next(EvectionApplyInfoActivity.class);
        assertEquals("出差性质：省外出差", loaded(info, R.id.evectionTypeTv));
    }

    @Test
    public void j28_aTripInsideAndOutsideTheProvinceIsRefused() {
        EvectionApplyAddActivity add = tripForm();
        // Combining province 0 and province 1 in one trip leads to the refusal dialog, and after
        // it is dismissed the form stays open.
        destination(add, 0, "苏州市", "2");
        destination(add, 1, "宁波市", "1");
        click(add.findViewById(R.id.commitTv));
        ok();
        waitFor("refusal", () -> find(dialog().getWindow().getDecorView(),
                "本次出差中同时存在\n省内出差和省外出差\n一次出差只能有一种出差类型 请修改目的地") != null);
        ok();
        assertFalse(add.isFinishing());
    }

    @Test
    public void j29_applyToUseASealWithAPhoto() throws Exception {
        FlowPathApplyActivity f = catalogue(MANAGER);
        tile(f, "用章申请");
        ChapterApplyAddActivity add = next(ChapterApplyAddActivity.class);
        // Submitting before any seal is chosen checks the validation toast first.
        click(add.findViewById(R.id.commitTv));
        ok();
        assertEquals("请选择用章！", lastToast());

        click(add.findViewById(R.id.chapterInfoTv));
        Dialog cts = dialog();
        // Checking boxes 1 and 3 gives the two seal names joined by 、 in that order.
        click(cts.findViewById(R.id.cbLl1));
        click(cts.findViewById(R.id.cbLl3));
        click(cts.findViewById(R.id.okTv));
        assertEquals("公章、合同章", ((TextView) add.findViewById(R.id.chapterInfoTv)).getText().toString());
        click(add.findViewById(R.id.outTv));
        ok();
        // Confirming the business type with the first picker entry fills in the hint text that is
        // checked next.
        click(add.findViewById(R.id.businessTv));
        ok();
        assertEquals("请将文书原材料文件发送至张三邮箱zhangsan@mail.example",
                ((TextView) add.findViewById(R.id.businessHintTv)).getText().toString());
        input(add.findViewById(R.id.remarkTv), "物业合同盖章");
        photo(add, add.findViewById(R.id.picGv));
        click(add.findViewById(R.id.commitTv));
        ok();
        waitToast("提交成功！");

        ChapterApplyActivity seals = open(ChapterApplyActivity.class, new Intent());
        ListView pending = rows(seals, 0, 3);
        // The pending row names the seals in the same joined form as the form field.
        assertEquals("申请了  使用公章、合同章，正在审批中", text(pending, 0, R.id.contentTv));
        tap(pending, 0);
        ChapterApplyCheckingActivity info = next(ChapterApplyCheckingActivity.class);
        assertEquals("物业合同盖章", loaded(info, R.id.remarkTv));
        // the photo reached the stand-in and comes back as a picture of the application
        assertEquals(1, ((AdapterView<?>) info.findViewById(R.id.picGv)).getAdapter().getCount());
    }

    @Test
    public void j30_applyForAPersonalLoan() {
        FlowPathApplyActivity f = catalogue(MANAGER);
        tile(f, "个人借款");
        PersonalLoanApplyAddActivity add = next(PersonalLoanApplyAddActivity.class);
        click(add.findViewById(R.id.hopeTimeTv));
        ok();
        click(add.findViewById(R.id.returnTimeTv));
        ok();
        ((EditText) add.findViewById(R.id.loanMoneyEt)).setText("3000");
        ((EditText) add.findViewById(R.id.loanInterestEt)).setText("5");
        // 3000 with 5 in the interest field gives 3150.00, so the interest is added as a
        // percentage of the amount: 3000 × 5 / 100 = 150.
        assertEquals("应还金额：¥3150.00", ((TextView) add.findViewById(R.id.totalAmountTv)).getText().toString());
        input(add.findViewById(R.id.remarkTv), "房屋维修");
        click(add.findViewById(R.id.commitTv));
        ok();
        waitToast("提交成功！");

        PersonalLoanApplyActivity loans = open(PersonalLoanApplyActivity.class, new Intent());
        ListView pending = rows(loans, 0, 3);
        // The list row shows the amount without decimals, unlike the form's total.
        assertEquals("申请了  个人借款¥3000，正在审批中", text(pending, 0, R.id.contentTv));
    }

    @Test
    public void j30_aLoanWithoutAPayeeAccountIsRefused() {
        FlowPathApplyActivity f = catalogue(MANAGER);
        tile(f, "个人借款");
        PersonalLoanApplyAddActivity add = next(PersonalLoanApplyAddActivity.class);
        click(add.findViewById(R.id.hopeTimeTv));
        ok();
        click(add.findViewById(R.id.returnTimeTv));
        ok();
        ((EditText) add.findViewById(R.id.loanMoneyEt)).setText("1000");
        ((EditText) add.findViewById(R.id.bankNumberEt)).setText("");
        input(add.findViewById(R.id.remarkTv), "急用");
        click(add.findViewById(R.id.commitTv));
        ok();
        waitToast("请填写收款人和收款账号");
        assertFalse(add.isFinishing());
    }

    @Test
    public void j31_claimCityTransportWithinTheBudget() throws Exception {
        FlowPathApplyActivity f = catalogue(MANAGER);
        tile(f, "市内交通");
        CityInsideTrafficActivity add = next(CityInsideTrafficActivity.class);
        String budget = ((TextView) add.findViewById(R.id.budgetTv)).getText().toString();
        assertTrue(budget, budget.startsWith("预算金额：¥"));
        // An amount far above the budget shows the hint and disables commit. Entering 45
        // afterwards enables it again, so the check runs again on each entry.
        input(add.findViewById(R.id.moneyTv), "99999");
        assertEquals(View.VISIBLE, add.findViewById(R.id.budgetHintTv).getVisibility());
        assertFalse(add.findViewById(R.id.commitTv).isEnabled());

        input(add.findViewById(R.id.moneyTv), "45");
        assertTrue(add.findViewById(R.id.commitTv).isEnabled());
        ((EditText) add.findViewById(R.id.remarkEt)).setText("拜访甲方打车");
        photo(add, add.findViewById(R.id.picGv));
        click(add.findViewById(R.id.commitTv));
        ok();
        waitToast("提交成功！");

        ApplyListActivity mine = open(ApplyListActivity.class, new Intent());
        // My applications shows ten pending rows after this claim, with the claim first. Its row
        // reads 提交的, while the trip list's rows read 申请了.
        assertEquals("提交的  市内交通，正在审批中", text(rows(mine, 0, 10), 0, R.id.contentTv));
    }

    @Test
    public void j35_myApplicationsInThreeTabsAndRevokeATrip() {
        FlowPathApplyActivity f = catalogue(MANAGER);
        click(f.findViewById(R.id.toolsTv));
        ApplyListActivity list = next(ApplyListActivity.class);
        // For this account the three tabs hold 9, 9 and 8 rows. All three are awaited so that
        // every fragment has loaded before rows are tapped.
        ListView pending = rows(list, 0, 9);
        rows(list, 1, 9);
        rows(list, 2, 8);
        assertEquals("提交的  出差申请，正在审批中", text(pending, 0, R.id.contentTv));

        tap(pending, 0);
        EvectionApplyInfoActivity info = next(EvectionApplyInfoActivity.class);
        // The edit and revoke bar is only shown after the detail has loaded, so the test waits for
        // it before tapping revoke.
        waitFor("owner's bar", () -> info.findViewById(R.id.editLl).isShown());
        click(info.findViewById(R.id.revokeTv));
        ok();
        waitToast("撤回成功！");
        // Handing the revoked detail's result to the list must make its pending tab reload from 9
        // rows to 8.
        back(list, info);
        rows(list, 0, 8);
    }

    @Test
    public void j35_editAPendingLoanFromMyApplications() {
        FlowPathApplyActivity f = catalogue(MANAGER);
        click(f.findViewById(R.id.toolsTv));
        ApplyListActivity list = next(ApplyListActivity.class);
        ListView pending = rows(list, 0, 9);
        // loan stays -1 when no pending row mentions 个人借款. When several rows match, the last one
        // wins.
        int loan = -1;
        for (int i = 0; i < pending.getCount(); i++) {
            if (text(pending, i, R.id.contentTv).contains("个人借款")) loan = i;
        }
        tap(pending, loan);
        PersonalLoanApplyCheckingActivity info = next(PersonalLoanApplyCheckingActivity.class);
        waitFor("owner's bar", () -> info.findViewById(R.id.editLl).isShown());
        click(info.findViewById(R.id.editTv));
        ok();
        PersonalLoanApplyAddActivity edit = next(PersonalLoanApplyAddActivity.class);
        EditText money = edit.findViewById(R.id.loanMoneyEt);
        waitFor("loan loaded", () -> money.getText().length() > 0);
        // The stored amount is shown as 2000.0, the string form of a double, while the edit types
        // 2500 without decimals.
        assertEquals("2000.0", money.getText().toString());
        money.setText("2500");
        click(edit.findViewById(R.id.commitTv));
        ok();
        waitToast("提交成功！");

        PersonalLoanApplyActivity loans = open(PersonalLoanApplyActivity.class, new Intent());
        // After the edit the loan list's pending tab holds two rows, and the edited loan comes
        // first with its new amount.
        ListView rows = rows(loans, 0, 2);
        assertEquals("申请了  个人借款¥2500，正在审批中", text(rows, 0, R.id.contentTv));
    }

    @Test
    public void j35_theOldProgressListNamesTripsSealsAndLoans() {
        loginToMain(MANAGER);
        FlowProgressActivity progress = open(FlowProgressActivity.class, new Intent());
        ListView lv = progress.findViewById(R.id.lv);
        // The old progress list must show exactly 18 rows. Their texts are joined so that a
        // failing assertion prints all of them.
        waitFor("progress rows", () -> lv.getCount() == 18);
        String all = "";
        for (int i = 0; i < lv.getCount(); i++) all += text(lv, i, R.id.contentTv) + "\n";
        assertTrue(all, all.contains("申请了  去杭州市的出差，"));
        assertTrue(all, all.contains("申请了  使用法人章，已盖章"));
        assertTrue(all, all.contains("申请了  个人借款¥1500，已付款"));
        // Only the first row starting with the 杭州市 trip text is tapped. The loop breaks right
        // after the tap, so no other row is clicked.
        for (int i = 0; i < lv.getCount(); i++) {
            if (text(lv, i, R.id.contentTv).startsWith("申请了  去杭州市的出差，")) {
                tap(lv, i);
                break;
            }
        }
        EvectionApplyInfoActivity info = next(EvectionApplyInfoActivity.class);
        assertEquals("出差性质：省外出差", loaded(info, R.id.evectionTypeTv));
    }
}
