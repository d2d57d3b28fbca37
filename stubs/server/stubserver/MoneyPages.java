/*
 * Part of the server stand-in (see StubServer.java): a plain stand-in of the app's backend,
 * written for this project.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Store.dbl;
import static stubserver.Store.lng;
import static stubserver.Store.str;

/**
 * Money pages: personal borrowings and their write-offs (BorrowMoneyListFragment,
 * BorrowWriteOffAddActivity, BorrowWriteOffInfoActivity), loans and loan repayments
 * (LoanBorrowListActivity, LoanBorrowAddActivity), the cashier's payments (CashierPaymentListFragment
 * and its detail screens) and seal use (ChapterUseListFragment, ChapterUseInfoActivity,
 * CommonEventApplyInfoActivity in stamping mode).
 *
 * Tables: borrowings (个人借支 that can be written off: ID, UserNO, Amount, AddTime, ReadUserNOs),
 * flow_documents rows of Group "32" (write-offs, filed and approved through ApprovalPages: Status "1"
 * pending / "2" approved / "3" rejected / "10" revoked, Amount, Logs, Detail {EventsPayID, PicList}), loans (LoanBorrow keys + UserNO), payments and
 * cachet_uses (CashierPaymentInfo keys + PayTime/UseTime; they point at flow_documents by Group, ID, and
 * an application joins them when ApprovalPages approves it for good: see enqueue).
 */
public final class MoneyPages {

    private MoneyPages() {
    }

    /** flow_documents group of a borrowing write-off (the app's type "32"). */
    static final String WRITE_OFF = "32";
    static final String[] BORROW_KEYS = {"ID", "IsRead", "AddTime", "Amount"};
    static final String[] LOAN_KEYS = {"ID", "Amount", "Status", "Memo", "AddTime"};
    static final String[] LOG_KEYS = {"AddTime", "Status", "Memo", "RealName", "RoleName"};
    static final String[] PAYMENT_KEYS = {"ID", "Group", "Type", "TypeName", "Name", "Status", "DocumentID", "AddTime"};

    public static void register(Map<String, Page> pages) {
        pages.put("Work_EventsWriteOffList", MoneyPages::writeOffList);
        pages.put("Work_EventsWriteOffAdd", MoneyPages::writeOffAdd);
        pages.put("Work_EventsWriteOffInfo", MoneyPages::writeOffInfo);
        pages.put("Work_LoanOffList", MoneyPages::loanOffList);
        pages.put("Work_LoanOffAdd", MoneyPages::loanOffAdd);
        pages.put("Work_PaymentList", MoneyPages::paymentList);
        pages.put("Work_Payment_AuditorStatus", MoneyPages::paymentStatus);
        pages.put("Work_CachetUseList", MoneyPages::cachetUseList);
        pages.put("Work_CachetUse_AuditorStatus", MoneyPages::cachetUseStatus);
        // repayments (Status 13) lower the total the workbench tile shows
        StartPages.WORKBENCH_COUNTS.put("LoanOffAmount", r -> Store.money(loanBalance(r.userNO())));
    }

    // ================================================================== borrowings and write-offs

    /** Write-off rows (flow_documents, Group 32) of a borrowing. */
    static List<JsonObject> writeOffsOf(String eventsPayID) {
        return Store.where(ApprovalPages.TABLE, o -> WRITE_OFF.equals(str(o, "Group"))
                && eventsPayID.equals(str(detail(o), "EventsPayID")));
    }

    static JsonObject detail(JsonObject doc) {
        JsonElement e = doc.get("Detail");
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** What is left of a borrowing after its pending and approved write-offs, leaving one out. */
    static double surplus(JsonObject borrowing, String exceptWriteOffID) {
        double left = dbl(borrowing, "Amount", 0);
        for (JsonObject w : writeOffsOf(str(borrowing, "ID"))) {
            String st = str(w, "Status");
            if (("1".equals(st) || "2".equals(st)) && !str(w, "ID").equals(exceptWriteOffID)) left -= dbl(w, "Amount", 0);
        }
        return Math.round(left * 100) / 100.0;
    }

    /**
     * Work_EventsWriteOffList.aspx: status 0 = my borrowings that still have something to write
     * off; 1 / 2 / 20 = my write-offs pending / approved / rejected (document Status 1 / 2 / 3).
     * page, limit; newest first.
     */
    static Object writeOffList(Req r) {
        String status = r.p("status", "0");
        String me = r.userNO();
        List<JsonObject> found;
        if ("0".equals(status)) {
            found = Store.where("borrowings", o -> me.equals(str(o, "UserNO")) && surplus(o, null) > 0);
        } else {
            String docStatus = "1".equals(status) ? "1" : "2".equals(status) ? "2" : "20".equals(status) ? "3" : null;
            if (docStatus == null) return Reply.fail("状态参数错误");
            found = Store.where(ApprovalPages.TABLE, o -> WRITE_OFF.equals(str(o, "Group"))
                    && me.equals(str(o, "ApplyUserNO")) && docStatus.equals(str(o, "Status")));
        }
        found.sort(Comparator.comparingLong((JsonObject o) -> lng(o, "AddTime", 0)).reversed());
        JsonArray a = new JsonArray();
        for (JsonObject o : StartPages.page(found, r.i("page", 1), r.i("limit", 50))) {
            JsonObject row = Store.pick(o, BORROW_KEYS);
            row.addProperty("Amount", dbl(o, "Amount", 0));
            row.addProperty("IsRead", "0".equals(status) ? String.valueOf(Store.readCode(o, me)) : str(o, "IsRead", "1"));
            a.add(row);
        }
        return a;
    }

    /**
     * Work_EventsWriteOffAdd.aspx: data = {ID ("0" new), EventsPayID, Amount, OldPic "a.jpg|b.jpg|"}
     * + voucher files. A new write-off goes to approval (ApprovalPages); an edit resubmits it.
     */
    static Object writeOffAdd(Req r) {
        JsonElement data = r.json("data");
        if (data == null || !data.isJsonObject()) return Reply.fail("提交的数据有误");
        JsonObject d = data.getAsJsonObject();
        String id = str(d, "ID", "0");
        JsonObject borrowing = Store.find("borrowings", "ID", str(d, "EventsPayID"));
        if (borrowing == null || !r.userNO().equals(str(borrowing, "UserNO"))) return Reply.fail("该借支不存在");
        JsonObject doc = null;
        if (!"0".equals(id)) {
            doc = ApprovalPages.find(WRITE_OFF, id);
            if (doc == null || !r.userNO().equals(str(doc, "ApplyUserNO"))) return Reply.fail("该冲销申请不存在");
            if (!"1".equals(str(doc, "Status"))) return Reply.fail("该冲销申请已审批，不能修改");
        }
        double amount = dbl(d, "Amount", 0);
        if (amount <= 0) return Reply.fail("请输入正确的冲销金额");
        if (amount > surplus(borrowing, doc == null ? null : id)) return Reply.fail("冲销金额不能大于剩余借支金额");

        JsonArray pics = new JsonArray();
        for (String old : str(d, "OldPic", "").split("\\|")) {
            if (!old.isEmpty()) pics.add(pic(old));
        }
        for (Req.Upload u : r.uploads()) {
            String name = "writeoff_" + System.nanoTime() + "_" + u.path.getFileName();
            Store.publishFile(name, u.path);
            pics.add(pic(name));
        }
        if (pics.size() == 0) return Reply.fail("请上传凭证");

        JsonObject detail = new JsonObject();
        detail.addProperty("EventsPayID", str(borrowing, "ID"));
        detail.add("PicList", pics);
        String memo = "借支冲销 ¥" + Store.money(amount);
        if (doc == null) {
            ApprovalPages.newDocument(r, WRITE_OFF, "借支冲销", amount, memo, detail);
        } else {
            doc.add("Detail", detail);
            doc.addProperty("Amount", Store.money(amount));
            doc.addProperty("Memo", memo);
            ApprovalPages.submit(r, doc);
        }
        return Reply.ok("提交成功", "");
    }

    static JsonObject pic(String name) {
        JsonObject p = new JsonObject();
        p.addProperty("Name", name.startsWith("http") ? name : "https://star.example/Upload/" + name);
        return p;
    }

    /**
     * Work_EventsWriteOffInfo.aspx (id): the write-off with its borrowing's amount and what is left
     * of it, the vouchers, IsEdit ("1" for the applicant while pending) and the approval log.
     */
    static Object writeOffInfo(Req r) {
        JsonObject doc = ApprovalPages.find(WRITE_OFF, r.p("id"));
        if (doc == null || "10".equals(str(doc, "Status"))) return Reply.fail("该冲销申请不存在或已撤回");
        String me = r.userNO();
        boolean mine = me.equals(str(doc, "ApplyUserNO"));
        if (!mine && !Store.list(doc, "AuditorUserNOs").contains(me) && !r.hasCode("mg-2-7")) {
            return Reply.fail("您无权查看该冲销申请");
        }
        JsonObject borrowing = Store.find("borrowings", "ID", str(detail(doc), "EventsPayID"));
        JsonObject out = new JsonObject();
        out.addProperty("ID", str(doc, "ID"));
        out.addProperty("EventsPayID", str(detail(doc), "EventsPayID"));
        out.addProperty("EventsPayAmount", borrowing == null ? 0 : dbl(borrowing, "Amount", 0));
        out.addProperty("SurplusAmount", borrowing == null ? 0 : surplus(borrowing, str(doc, "ID")));
        out.addProperty("Amount", dbl(doc, "Amount", 0));
        JsonElement pics = detail(doc).get("PicList");
        out.add("PicList", pics == null ? new JsonArray() : pics.deepCopy());
        out.addProperty("IsEdit", mine && "1".equals(str(doc, "Status")) ? "1" : "0");
        JsonArray logs = new JsonArray();
        JsonElement e = doc.get("Logs");
        if (e != null && e.isJsonArray()) {
            for (JsonElement l : e.getAsJsonArray()) logs.add(Store.pick(l.getAsJsonObject(), LOG_KEYS));
        }
        out.add("EventsLogList", logs);
        if (mine) doc.addProperty("IsRead", "1");
        return out;
    }

    // ================================================================== loans

    /** Money the user owes: approved (10) and paid-out (12) loans less repayments (13). */
    static double loanBalance(String userNO) {
        double sum = 0;
        for (JsonObject o : Store.where("loans", x -> userNO != null && userNO.equals(str(x, "UserNO")))) {
            String s = str(o, "Status");
            if ("10".equals(s) || "12".equals(s)) sum += dbl(o, "Amount", 0);
            if ("13".equals(s)) sum -= dbl(o, "Amount", 0);
        }
        return Math.round(sum * 100) / 100.0;
    }

    /** Work_LoanOffList.aspx: my loans and repayments, newest first (LoanBorrow). */
    static Object loanOffList(Req r) {
        if (!r.hasCode("mg-2-10")) return Reply.fail("您没有查看借款金额的权限");
        List<JsonObject> found = Store.where("loans", o -> r.userNO().equals(str(o, "UserNO")));
        found.sort(Comparator.comparingLong((JsonObject o) -> lng(o, "AddTime", 0)).reversed());
        JsonArray a = new JsonArray();
        for (JsonObject o : found) a.add(Store.pick(o, LOAN_KEYS));
        return a;
    }

    /** Work_LoanOffAdd.aspx (amount, memo): a repayment (Status 13) of at most what is owed. */
    static Object loanOffAdd(Req r) {
        if (!r.hasCode("mg-2-10")) return Reply.fail("您没有借款冲销的权限");
        double amount = r.d("amount", 0);
        if (amount <= 0) return Reply.fail("请输入正确的冲销金额");
        if (r.p("memo", "").trim().isEmpty()) return Reply.fail("请输入备注");
        if (amount > loanBalance(r.userNO())) return Reply.fail("冲销金额不能大于借款总额");
        JsonObject row = new JsonObject();
        row.addProperty("ID", Store.nextId("loans", "ID"));
        row.addProperty("UserNO", r.userNO());
        row.addProperty("Amount", Store.money(amount));
        row.addProperty("Status", "13");
        row.addProperty("Memo", r.p("memo"));
        row.addProperty("AddTime", Store.now());
        Store.insert("loans", row);
        return Reply.ok("提交成功", "");
    }

    // ================================================================== cashier and seals

    /** Groups the cashier pays once they are approved, and those the seal desk stamps. */
    static final List<String> TO_PAY = Arrays.asList("2", "4", "5", "31"), TO_STAMP = Arrays.asList("3", "29");

    /**
     * An application approved for good joins the cashier's queue (payments) or the seal desk's
     * (cachet_uses, Type "1" a seal application, "2" an event's document), Status "3".
     */
    static void enqueue(JsonObject doc) {
        String group = str(doc, "Group");
        boolean pay = TO_PAY.contains(group);
        if (!pay && !TO_STAMP.contains(group)) return;
        JsonObject row = Store.pick(doc, "ID", "Group", "Type", "Name", "ApplyUserNO", "DocumentID", "AddTime");
        row.addProperty("Status", "3");
        if (pay) {
            row.addProperty("Amount", dbl(doc, "Amount", 0));
            Store.insert("payments", row);
        } else {
            row.addProperty("Type", "3".equals(group) ? "1" : "2");
            row.addProperty("TypeName", str(doc, "CachetName", ""));
            Store.insert("cachet_uses", row);
        }
    }

    /**
     * The rows of payments / cachet_uses with this status; for the done tabs (5 paid or stamped,
     * 20 rejected) the time is when that happened and must fall in start_time..end_time.
     */
    static Object queue(Req r, String table, String doneTime) {
        String status = r.p("status", "3");
        boolean done = !"3".equals(status);
        long from = r.l("start_time", Long.MIN_VALUE), to = r.l("end_time", Long.MAX_VALUE);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : Store.where(table, x -> status.equals(str(x, "Status")))) {
            JsonObject row = Store.pick(o, PAYMENT_KEYS);
            if (done) {
                long t = lng(o, doneTime, lng(o, "AddTime", 0));
                if (t < from || t > to) continue;
                row.addProperty("AddTime", t);
            }
            found.add(row);
        }
        found.sort(Comparator.comparingLong((JsonObject o) -> lng(o, "AddTime", 0)).reversed());
        JsonArray a = new JsonArray();
        for (JsonObject o : found) a.add(o);
        return a;
    }

    /** Work_PaymentList.aspx (status 3 to pay / 5 paid / 20 rejected; start_time, end_time). */
    static Object paymentList(Req r) {
        if (!r.hasCode("mg-2-7")) return Reply.fail("您没有出纳付款的权限");
        return queue(r, "payments", "PayTime");
    }

    /** Work_CachetUseList.aspx (status 3 to stamp / 5 stamped; start_time, end_time). */
    static Object cachetUseList(Req r) {
        if (!r.hasCode("mg-2-8")) return Reply.fail("您没有印章使用的权限");
        return queue(r, "cachet_uses", "UseTime");
    }

    /**
     * Work_Payment_AuditorStatus.aspx (group, id, status 2 pay / 20 reject, memo): marks the
     * payment paid (5) or rejected (20) and sets the document's PayStatus.
     */
    static Object paymentStatus(Req r) {
        if (!r.hasCode("mg-2-7")) return Reply.fail("您没有出纳付款的权限");
        String group = r.p("group", ""), id = r.p("id", "");
        JsonObject pay = null;
        for (JsonObject o : Store.where("payments", x -> group.equals(str(x, "Group")))) {
            if (id.equals(str(o, "ID"))) pay = o;
        }
        if (pay == null) return Reply.fail("该付款单不存在");
        if (!"3".equals(str(pay, "Status"))) return Reply.fail("该付款单已处理");
        String status = r.p("status", "");
        String newStatus;
        if ("2".equals(status)) {
            newStatus = "5";
        } else if ("20".equals(status)) {
            if (r.p("memo", "").trim().isEmpty()) return Reply.fail("请输入驳回理由");
            newStatus = "20";
        } else {
            return Reply.fail("状态参数错误");
        }
        pay.addProperty("Status", newStatus);
        pay.addProperty("PayTime", Store.now());
        pay.addProperty("PayMemo", r.p("memo", ""));
        pay.addProperty("PayUserNO", r.userNO());
        JsonObject doc = ApprovalPages.find(group, id);
        if (doc != null) {
            doc.addProperty("PayStatus", newStatus);
            if ("5".equals(newStatus)) ApprovalPages.markDone(r, doc, "4", "");
            else ApprovalPages.markRefused(r, doc, r.p("memo", "").trim());
        }
        return Reply.ok("提交成功", "");
    }

    /**
     * Work_CachetUse_AuditorStatus.aspx (type, id): type "1" = seal application, id = its ID; type
     * "2" = event seal use, id = its DocumentID. Marks it stamped (5).
     */
    static Object cachetUseStatus(Req r) {
        if (!r.hasCode("mg-2-8")) return Reply.fail("您没有印章使用的权限");
        String type = r.p("type", ""), id = r.p("id", "");
        String key = "2".equals(type) ? "DocumentID" : "ID";
        JsonObject use = null;
        for (JsonObject o : Store.where("cachet_uses", x -> type.equals(str(x, "Type")))) {
            if (id.equals(str(o, key))) use = o;
        }
        if (use == null) return Reply.fail("该用章申请不存在");
        if (!"3".equals(str(use, "Status"))) return Reply.fail("该申请已盖章");
        use.addProperty("Status", "5");
        use.addProperty("UseTime", Store.now());
        use.addProperty("UseUserNO", r.userNO());
        JsonObject doc = ApprovalPages.find(str(use, "Group"), str(use, "ID"));
        if (doc != null) {
            doc.addProperty("CachetUseStatus", "5");
            ApprovalPages.markDone(r, doc, "5", "");
        }
        return Reply.ok("盖章成功", "");
    }
}
