/*
 * Runs the manager's event workflows end to end: raising events from the catalogue with their
 * documents and photos, the refusals for budget, missing data and amounts, carrying out assigned
 * event tasks, reimbursing or declining approved events, and launching a budget adjustment.
 * Helpers chain the steps. form opens a catalogue tile's event form, and document fills its first
 * document row. refused and submit tap 提交 and confirm the dialog. newestApplication then opens
 * 我的申请 to check the submitted entry and its detail screen. Steps shared with the process tests,
 * such as catalogue, input, ok, photo, tap, rows and back, come from ProcessJobsTest.
 */
package com.yd.mgstar.process;

import static com.yd.mgstar.process.ProcessJobsTest.back;
import static com.yd.mgstar.process.ProcessJobsTest.catalogue;
import static com.yd.mgstar.process.ProcessJobsTest.dialog;
import static com.yd.mgstar.process.ProcessJobsTest.input;
import static com.yd.mgstar.process.ProcessJobsTest.ok;
import static com.yd.mgstar.process.ProcessJobsTest.photo;
import static com.yd.mgstar.process.ProcessJobsTest.rows;
import static com.yd.mgstar.process.ProcessJobsTest.tap;
import static com.yd.mgstar.process.ProcessJobsTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.yd.mgstar.AppTestBase;
import com.yd.mgstar.R;
import com.yd.mgstar.beans.EventTypeInfo;
import com.yd.mgstar.beans.FlowBillCredentials;
import com.yd.mgstar.ui.activity.AddLitigationObjectActivity;
import com.yd.mgstar.ui.activity.AddPointAmountActivity;
import com.yd.mgstar.ui.activity.ApplyListActivity;
import com.yd.mgstar.ui.activity.BudgetaAjustmentAddActivity;
import com.yd.mgstar.ui.activity.BudgetaAjustmentListActivity;
import com.yd.mgstar.ui.activity.CommonEventAddActivity;
import com.yd.mgstar.ui.activity.CommonEventApplyActivity;
import com.yd.mgstar.ui.activity.CommonEventApplyInfoActivity;
import com.yd.mgstar.ui.activity.CommonEventExpenseInfoActivity;
import com.yd.mgstar.ui.activity.CommonEventPointAddActivity;
import com.yd.mgstar.ui.activity.CommonEventPointExpenseAddActivity;
import com.yd.mgstar.ui.activity.CommonEventPointLitigationAddActivity;
import com.yd.mgstar.ui.activity.CommonEventReimApplyActivity;
import com.yd.mgstar.ui.activity.CommonEventReimInfoActivity;
import com.yd.mgstar.ui.activity.CommonLitigationEventAddActivity;
import com.yd.mgstar.ui.activity.EditLitigationObjectActivity;
import com.yd.mgstar.ui.activity.EventCommonAddActivity;
import com.yd.mgstar.ui.activity.EventTaskInfoActivity;
import com.yd.mgstar.ui.activity.EventTaskListActivity;
import com.yd.mgstar.ui.activity.FlowPathApplyActivity;
import com.yd.mgstar.ui.activity.PicPreviewActivity;
import com.yd.mgstar.ui.activity.ReimbursementListActivity;

import org.junit.Test;

import java.util.ArrayList;

/** J32–J34, J48: events and expenses, event tasks, reimbursing an event, budget adjustments (the manager). */
public class EventJobsTest extends AppTestBase {

    /** The event form of a catalogue tile. */
    static EventCommonAddActivity form(String tile) {
        // catalogue(MANAGER) is the way into the event catalogue. Tapping the named tile there
        // starts the generic event form.
        FlowPathApplyActivity f = catalogue(MANAGER);
        tile(f, tile);
        return next(EventCommonAddActivity.class);
    }

    /** Row i of a list on the form, as the list shows it. */
    static View row(Activity a, int listId, int i) {
        ListView lv = a.findViewById(listId);
        // The row is built anew from the adapter, with no convertView, and is what the callers
        // click and type into.
        return lv.getAdapter().getView(i, null, lv);
    }

    /** Fills the first document of an event form: its seal, its note and a photo. */
    static void document(EventCommonAddActivity add, String seal, boolean withPhoto) throws Exception {
        View doc = row(add, R.id.docLv, 0);
        // The seal is picked by finding the view inside the row that shows its label, such as 公章.
        click(find(doc, seal));
        input(doc.findViewById(R.id.remarkEt), "见附件");
        // Without a photo, the document gets only its seal and note. The lawsuit case fills it
        // this way.
        if (withPhoto) photo(add, doc.findViewById(R.id.picGv));
    }

    /** Taps 提交, confirms, and sees the form refuse with this toast. */
    static void refused(Activity add, String toast) {
        click(add.findViewById(R.id.commitTv));
        // ok() accepts the confirmation dialog that 提交 raises. The toast is only checked after
        // that.
        ok();
        assertEquals(toast, lastToast());
        // A refused form stays open, so the same test can correct it and send it again.
        assertFalse(add.isFinishing());
    }

    static void submit(Activity add) {
        click(add.findViewById(R.id.commitTv));
        ok();
        // The success toast is waited for because the request finishes asynchronously. Only after
        // it is the form expected to be finishing.
        waitToast("提交成功！");
        assertTrue(add.isFinishing());
    }

    /**
     * The first row of "我的申请" (pending), read again from the stand-in; it opens in its detail
     * screen, which loads it.
     */
    static String newestApplication(int pending, Class<? extends Activity> detail) {
        // ApplyListActivity is opened fresh, so its list is loaded again and includes the entry
        // that was just submitted.
        ApplyListActivity mine = open(ApplyListActivity.class, new Intent());
        // rows is given tab 0 and the expected row count, which every caller here passes as 10.
        ListView lv = rows(mine, 0, pending);
        String row = text(lv, 0, R.id.contentTv);
        tap(lv, 0);
        Activity info = next(detail);
        // The detail screen counts as loaded once its contentView is shown.
        waitFor("the application's detail", () -> info.findViewById(R.id.contentView).isShown());
        return row;
    }

    @Test
    public void j32_raiseABudgetedEventWithItsDocument() throws Exception {
        EventCommonAddActivity add = form("办公用品采购");
        assertEquals("事件说明：采购办公用品，每月预算内据实申请", ((TextView) add.findViewById(R.id.eventHintTv)).getText().toString());
        input(add.findViewById(R.id.remarkTv), "采购打印纸");
        input(add.findViewById(R.id.addAmountTv), "800");
        // A description and an amount alone are refused, because the purchase list's photo is
        // still missing.
        refused(add, "请上传采购清单照片！");

        document(add, "公章", true);
        // the photo opens in the preview
        AdapterView<?> pics = row(add, R.id.docLv, 0).findViewById(R.id.picGv);
        // performItemClick with a null view at position 0 opens the first photo in the preview.
        pics.performItemClick(null, 0, 0);
        next(PicPreviewActivity.class);
        submit(add);
        // The newest application's summary names the submitted event type and its pending state.
        assertEquals("提交的  办公用品采购，正在审批中", newestApplication(10, CommonEventApplyInfoActivity.class));
    }

    @Test
    public void j32_anEventOverItsBudgetIsNotSent() {
        EventCommonAddActivity add = form("办公用品采购");
        input(add.findViewById(R.id.remarkTv), "采购电脑");
        input(add.findViewById(R.id.addAmountTv), "30000");
        // 30000 exceeds the budget, and the form refuses it with the budget toast.
        refused(add, "总金额已超出预算金额，无法提交！");
    }

    @Test
    public void j32_claimAPointExpenseWithAnInvoice() throws Exception {
        EventCommonAddActivity add = form("驻点费用报销");
        click(add.findViewById(R.id.moneyTypeTv));
        // Accepting the money type picker as it stands sets the type to 借支.
        ok();
        assertEquals("借支", ((TextView) add.findViewById(R.id.moneyTypeTv)).getText().toString());
        click(add.findViewById(R.id.addPointTv));
        AddPointAmountActivity point = next(AddPointAmountActivity.class);
        click(point.findViewById(R.id.selPointTv));
        // The point picker is a DialogFragment. The wait is for one whose view exists, since it
        // appears asynchronously.
        waitFor("point picker", () -> point.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof DialogFragment && f.getView() != null));
        // listIn digs the ListView out of the dialog's view tree, because it is reached through
        // the fragment and not by an id.
        ListView points = listIn((ViewGroup) point.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get().getView());
        waitFor("points", () -> points.getCount() >= 2);
        // Picks the first point and enters 500. The form later shows this as 星河湾小区：¥500.00 in its
        // point amount list.
        tap(points, 0);
        ((EditText) point.findViewById(R.id.pointAmountEt)).setText("500");
        click(point.findViewById(R.id.commitTv));
        back(add, point);
        assertTrue(find(row(add, R.id.pointAmountLv, 0), "星河湾小区：¥500.00") != null);

        input(add.findViewById(R.id.remarkTv), "星河湾小区灭火器更换");
        photo(add, row(add, R.id.docLv, 0).findViewById(R.id.picGv));
        submit(add);
        assertEquals("提交的  驻点费用报销，正在审批中", newestApplication(10, CommonEventExpenseInfoActivity.class));
    }

    static ListView listIn(ViewGroup g) {
        // Searches depth-first, in child order. The first ListView found at any depth is returned,
        // or null if the tree has none. A nested match is searched a second time so that it can be
        // returned.
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof ListView) return (ListView) v;
            if (v instanceof ViewGroup && listIn((ViewGroup) v) != null) return listIn((ViewGroup) v);
        }
        return null;
    }

    /** Adds one party (a person) on AddLitigationObjectActivity. */
    static void party(EventCommonAddActivity add, int addButton, String name, String number) {
        // Each party is added on its own AddLitigationObjectActivity screen, opened by the
        // plaintiff or the defendant button passed in.
        click(add.findViewById(addButton));
        AddLitigationObjectActivity p = next(AddLitigationObjectActivity.class);
        View r = row(p, R.id.lv, 0);
        click(r.findViewById(R.id.litigationObjTv));
        // ok() accepts the party type picker on the first row as it stands.
        ok();
        input(r.findViewById(R.id.nameTv), name);
        input(r.findViewById(R.id.idcardTv), number);
        click(p.findViewById(R.id.commitTv));
        // The second ok() confirms the save, and back returns to the form with the party listed.
        ok();
        back(add, p);
    }

    @Test
    public void j32_fileALawsuitWithItsParties() throws Exception {
        EventCommonAddActivity add = form("诉讼立案");
        input(add.findViewById(R.id.remarkTv), "追讨物业服务费");
        input(add.findViewById(R.id.addAmountTv), "1200");
        document(add, "公章", false);
        // A document alone isn't enough for a lawsuit: the form asks for the plaintiff first.
        refused(add, "请填写原告信息！");

        party(add, R.id.addPlaintiffTv, "王建国", "320102197901010011");
        party(add, R.id.addDefendantTv, "张某", "320102198502020022");
        ListView parties = add.findViewById(R.id.elLv);
        // The plaintiff and the defendant give two rows, with the defendant in row 1.
        assertEquals(2, parties.getAdapter().getCount());
        // the defendant's row menu: 编辑
        click(row(add, R.id.elLv, 1).findViewById(R.id.editIv));
        // The row's edit icon opens a popup menu, and its 编辑 entry is found in Robolectric's
        // latest popup window.
        click(find(shadowOf(app()).getLatestPopupWindow().getContentView(), "编辑"));
        EditLitigationObjectActivity edit = next(EditLitigationObjectActivity.class);
        input(edit.findViewById(R.id.nameTv), "张某某");
        click(edit.findViewById(R.id.commitTv));
        ok();
        back(add, edit);
        // After returning, the renamed defendant shows in row 1.
        assertTrue(find(row(add, R.id.elLv, 1), "张某某") != null);
        submit(add);
        assertEquals("提交的  诉讼立案，正在审批中", newestApplication(10, CommonEventApplyInfoActivity.class));
    }

    @Test
    public void j32_theOldEventFormsOpenByIntent() {
        loginToMain(MANAGER);
        Class<?>[] forms = {CommonEventAddActivity.class, CommonEventApplyActivity.class, CommonEventPointAddActivity.class,
                CommonEventPointExpenseAddActivity.class, CommonEventPointLitigationAddActivity.class,
                CommonLitigationEventAddActivity.class};
        for (Class<?> c : forms) {
            // Each iteration builds its own EventTypeInfo with an empty credential list.
            EventTypeInfo eti = new EventTypeInfo("", "2", "104", "驻点宿舍维修", "按驻点填写维修金额", "2", "1", 2, 0,
                    new ArrayList<>());
            eti.setFlowBillCredentialsList(new ArrayList<>());
            @SuppressWarnings("unchecked")
            Activity a = open((Class<Activity>) c, new Intent().putExtra("EventTypeInfo", eti));
            // The class name is the assertion message, so a failure names the form that didn't
            // take its title from the extra.
            assertEquals(c.getSimpleName(), "驻点宿舍维修", ((TextView) a.findViewById(R.id.titleTv)).getText().toString());
        }
    }

    @Test
    public void j32_thePointExpenseFormListsEachVoucherOnItsRow() {
        loginToMain(MANAGER);
        EventTypeInfo eti = new EventTypeInfo("", "2", "106", "驻点费用报销", "驻点已发生的费用，按驻点报销", "2", "1", 2, 0,
                new ArrayList<>());
        ArrayList<FlowBillCredentials> vouchers = new ArrayList<>();
        for (String name : new String[]{"发票", "维修验收单"}) {
            FlowBillCredentials voucher = new FlowBillCredentials();
            voucher.setBillCredentialsName(name);
            vouchers.add(voucher);
        }
        eti.setFlowBillCredentialsList(vouchers);
        Activity form = open(CommonEventPointExpenseAddActivity.class, new Intent().putExtra("EventTypeInfo", eti));
        ListView lv = form.findViewById(R.id.lv);
        // rows after the list header: point title, account, voucher title, then one row a voucher
        assertEquals("发票", text(lv, 4, R.id.contentNameTv));
        assertEquals("维修验收单", text(lv, 5, R.id.contentNameTv));
    }

    /** The catalogue's banner opens the two tasks to carry out. */
    static EventTaskListActivity tasks(FlowPathApplyActivity f) {
        click(f.findViewById(R.id.taskInfoLl));
        EventTaskListActivity tasks = next(EventTaskListActivity.class);
        ListView lv = tasks.findViewById(R.id.lv);
        // The banner announces two tasks, and the list is polled until both are there.
        waitFor("tasks", () -> lv.getCount() == 2);
        return tasks;
    }

    @Test
    public void j33_carryOutAnAssignedTask() throws Exception {
        FlowPathApplyActivity f = catalogue(MANAGER);
        EventTaskListActivity tasks = tasks(f);
        ListView lv = tasks.findViewById(R.id.lv);
        assertEquals("科目：行政费用-办公用品采购", text(lv, 0, R.id.eventNameTv));
        tap(lv, 0);
        EventTaskInfoActivity task = next(EventTaskInfoActivity.class);
        click(task.findViewById(R.id.commitTv));
        EventCommonAddActivity add = next(EventCommonAddActivity.class);
        input(add.findViewById(R.id.remarkTv), "会议室投影仪");
        input(add.findViewById(R.id.addAmountTv), "1000");
        document(add, "公章", true);
        // 1000 doesn't equal the task amount, so the form refuses it.
        refused(add, "提交总金额必须等于任务金额！");

        // With this second entry the amounts come to 1500, the same total the cents test submits.
        input(add.findViewById(R.id.addAmountTv), "500");
        submit(add);
        back(task, add);
        // Submitting the task's form also finishes the task detail screen.
        assertTrue(task.isFinishing());
        back(tasks, task);
        // back on the catalogue, a pull to refresh shows one task left
        tasks.finish();
        back(f, tasks);
        f.onRefresh();
        TextView banner = f.findViewById(R.id.taskInfoTv);
        waitFor("one task left", () -> "您有 1 个事件任务\n需要执行".contentEquals(banner.getText()));
    }

    @Test
    public void j33_amountsWithCentsThatAddUpToTheTaskAmountAreSent() throws Exception {
        tap(tasks(catalogue(MANAGER)).findViewById(R.id.lv), 0);
        click(next(EventTaskInfoActivity.class).findViewById(R.id.commitTv));
        EventCommonAddActivity add = next(EventCommonAddActivity.class);
        input(add.findViewById(R.id.remarkTv), "会议室投影仪");
        // 1500.00 in all, though the three added up as doubles give 1500.0000000000002
        for (String amount : new String[]{"700.7", "600.6", "198.7"}) {
            // The submission still succeeds, so the comparison with the task amount isn't upset by
            // that rounding.
            input(add.findViewById(R.id.addAmountTv), amount);
        }
        document(add, "公章", true);
        submit(add);
    }

    /** The reimbursement list from the catalogue's banner, holding its two approved events. */
    static ReimbursementListActivity reimbursements() {
        FlowPathApplyActivity f = catalogue(MANAGER);
        click(f.findViewById(R.id.reimbursementLl));
        ReimbursementListActivity list = next(ReimbursementListActivity.class);
        ListView lv = list.findViewById(R.id.lv);
        // Two approved events are waiting for reimbursement.
        waitFor("approved events", () -> lv.getCount() == 2);
        return list;
    }

    @Test
    public void j34_reimburseWhatIsLeftOfAnApprovedEvent() throws Exception {
        ReimbursementListActivity list = reimbursements();
        ListView lv = list.findViewById(R.id.lv);
        assertEquals("事项：驻点装备采购", text(lv, 1, R.id.eventNameTv));
        // Row 1 is the equipment purchase, with ¥60.00 left to claim.
        assertEquals("剩余申请金额：¥60.00", text(lv, 1, R.id.amountTv1));
        tap(lv, 1);
        CommonEventReimApplyActivity reim = next(CommonEventReimApplyActivity.class);
        click(reim.findViewById(R.id.moneyTypeTv));
        ok();
        input(reim.findViewById(R.id.moneyTv), "80");
        // 80 is more than the ¥60.00 remaining. The toast comes while typing, and the dialog that
        // also appears is closed through its clearTv.
        assertEquals("当前输入金额已超过剩余申请金额！", lastToast());
        click(dialog().findViewById(R.id.clearTv));
        input(reim.findViewById(R.id.moneyTv), "60");
        photo(reim, row(reim, R.id.docLv, 0).findViewById(R.id.picGv));
        submit(reim);

        back(list, reim);
        // The reimbursed event leaves the list, so one event remains: the dormitory repair.
        waitFor("one event left", () -> lv.getCount() == 1);
        assertEquals("事项：驻点宿舍维修", text(lv, 0, R.id.eventNameTv));
        assertEquals("提交的  驻点装备采购，正在审批中", newestApplication(10, CommonEventReimInfoActivity.class));
    }

    @Test
    public void j34_declineToReimburseAnEvent() {
        ReimbursementListActivity list = reimbursements();
        ListView lv = list.findViewById(R.id.lv);
        tap(lv, 0);
        CommonEventReimApplyActivity reim = next(CommonEventReimApplyActivity.class);
        // noReimbursementTv declines the event. After confirming, the success toast and the
        // shorter list show that the decline went through.
        click(reim.findViewById(R.id.noReimbursementTv));
        ok();
        waitToast("提交成功！");
        back(list, reim);
        waitFor("one event left", () -> lv.getCount() == 1);
    }

    @Test
    public void j48_launchABudgetAdjustmentTask() {
        loginToMain(MANAGER);
        BudgetaAjustmentListActivity list = open(BudgetaAjustmentListActivity.class, new Intent());
        // Tab 0 (pending) must hold two rows, and the loop checks tabs 1 to 4 for two rows each.
        ListView pending = rows(list, 0, 2);
        for (int tab = 1; tab < 5; tab++) rows(list, tab, 2);
        click(list.findViewById(R.id.toolsTv));
        BudgetaAjustmentAddActivity add = next(BudgetaAjustmentAddActivity.class);
        TextView budget = add.findViewById(R.id.budgetaTv);
        // The budget text shows two amounts, 200000.00 and 171000.00, on separate lines.
        assertEquals("200000.00元\n171000.00元", budget.getText().toString());
        click(add.findViewById(R.id.dicEventsEt));
        ok();
        click(add.findViewById(R.id.flowEventEt));
        ok();
        click(add.findViewById(R.id.eventUserEt));
        ok();
        // Accepting the default in each of the three pickers leaves 总经理 and a name in the user
        // field.
        assertEquals("总经理 王建国", ((TextView) add.findViewById(R.id.eventUserEt)).getText().toString());
        ((EditText) add.findViewById(R.id.amountEt)).setText("300000");
        ((EditText) add.findViewById(R.id.remarkEt)).setText("年会物料");
        // 300000 is above both budget figures shown, and the form refuses it.
        refused(add, "请输入正确的金额！");

        ((EditText) add.findViewById(R.id.amountEt)).setText("2000");
        submit(add);
        back(list, add);
        // After the submission the pending tab grows from two rows to three.
        waitFor("the new adjustment", () -> pending.getCount() == 3);
        assertEquals(View.VISIBLE, pending.getVisibility());
    }
}
