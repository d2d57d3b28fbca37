/*
 * Part of the server stand-in (see StubServer.java): a plain stand-in of the app's backend,
 * written for this project.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Store.str;

/**
 * Approvals (the workbench's 流程审批): the inbox, the history, the detail of every kind of
 * application and the approve / reject / revoke pages.
 *
 * Every application is one row of flow_documents.json, keyed by (Group, ID): 1 trip, 2 trip
 * reimbursement, 3 seal, 4 personal loan, 5 city transport, 29 document stamping of an event,
 * 30 event, 31 expense or event reimbursement, 32 write-off, 33 budget adjustment. A row holds the
 * FlowApprovalInfo keys, ApplyUserNO, "Detail" (what the detail screen shows) and "Logs" (the
 * EventLog timeline: [0] the submission, status "1"; then one entry per auditor, status "0" while
 * pending; "10" a revoke; "5" paid/stamped). The row's Status is the history's code: 1 pending,
 * 2 approved, 3 rejected, 4 paid, 5 stamped, 10 revoked. The current auditor is the UserNO of the
 * first pending log; approving turns it into "3" (legacy groups 1-5) or "2" (event groups),
 * rejecting into "4" / "20" and ends the flow.
 */
public final class ApprovalPages {

    private ApprovalPages() {
    }

    public static final String TABLE = "flow_documents";

    /** EventLog keys, in the app's bean. */
    private static final String[] LOG_KEYS = {"AddTime", "Status", "Memo", "RealName", "RoleName"};
    /** FlowApprovalInfo keys. */
    private static final String[] INFO_KEYS = {"ID", "AddTime", "Type", "Group", "Name", "Status", "IsRead",
            "Amount", "LogAddTime", "EventID", "DocumentID", "CompanyName", "Memo", "CachetName"};
    private static final List<String> EVENT_GROUPS = Arrays.asList("29", "30", "31", "32", "33");

    public static void register(Map<String, Page> pages) {
        pages.put("Work_FlowAuditorList", ApprovalPages::inbox);
        pages.put("Work_FlowAuditorList_HistoryList", ApprovalPages::history);

        pages.put("Work_BusinessApplyInfo", r -> info(r, "1", "BusinessApplyLogList"));
        pages.put("Work_ReimbursementInfo", r -> info(r, "2", "ReimbursemenLogList"));
        pages.put("Work_CachetInfo", r -> info(r, "3", "CachetLogList"));
        pages.put("Work_LoanInfo", r -> info(r, "4", "LoanLogList"));
        pages.put("Work_CityTrafficInfo", r -> info(r, "5", "CityTrafficLogList"));
        pages.put("Work_EventsItemInfo", ApprovalPages::eventInfo);
        pages.put("Work_EventsPayItemInfo", ApprovalPages::payItemInfo);
        pages.put("Work_BudgetaAjustmentInfo", ApprovalPages::budgetInfo);

        pages.put("Work_BusinessApply_AuditorStatus", r -> audit(r, "1"));
        pages.put("Work_Reimbursement_AuditorStatus", r -> audit(r, "2"));
        pages.put("Work_Cachet_AuditorStatus", r -> audit(r, "3"));
        pages.put("Work_Loan_AuditorStatus", r -> audit(r, "4"));
        pages.put("Work_CityTraffic_AuditorStatus", r -> audit(r, "5"));
        pages.put("Work_Events_AuditorStatus", ApprovalPages::eventAudit);
        pages.put("Work_EventDelete", ApprovalPages::revoke);

        pages.put("Work_BusinessApplyDestinationDaysAdd", ApprovalPages::addDays);
        pages.put("Work_ReimbursementBudget", ApprovalPages::budget);
        pages.put("Work_ReimbursementList", ApprovalPages::reimbursementList);
        pages.put("Work_ReimbursementAdd", ApprovalPages::reimbursementAdd);

        StartPages.WORKBENCH_COUNTS.put("FlowAuditorStatus",
                r -> Store.where(TABLE, o -> isMyTurn(o, r.userNO())).isEmpty() ? "1" : "2");
    }

    // ================================================================== shared helpers (other areas may use them)

    /** The application of that kind, or null. */
    public static JsonObject find(String group, String id) {
        for (JsonObject o : Store.rows(TABLE)) {
            if (group.equals(str(o, "Group")) && id != null && id.equals(str(o, "ID"))) return o;
        }
        return null;
    }

    /**
     * Files a new application of the request's user: the row with its submission log and the
     * auditors (a point's people go to their project manager, then the general manager; everyone
     * else to the general manager). detail = what the kind's detail page answers.
     */
    public static JsonObject newDocument(Req r, String group, String type, double amount, String memo, JsonObject detail) {
        JsonObject row = new JsonObject();
        row.addProperty("ID", Store.nextId(TABLE, "ID"));
        row.addProperty("Group", group);
        row.addProperty("Type", type);
        row.addProperty("Name", Store.trueName(r.userNO()));
        row.addProperty("ApplyUserNO", r.userNO());
        row.addProperty("CompanyName", str(r.role, "CompanyName", ""));
        row.addProperty("Amount", amount == Math.rint(amount) ? String.valueOf((long) amount) : Store.money(amount));
        row.addProperty("Memo", memo == null ? "" : memo);
        row.addProperty("CachetName", "");
        row.addProperty("EventID", str(detail, "EventID", "0"));
        row.addProperty("DocumentID", "");
        row.addProperty("FlowEventID", str(detail, "FlowEventID", ""));
        row.addProperty("IsRead", "1");
        row.add("Detail", detail);
        submit(r, row);
        Store.insert(TABLE, row);
        return row;
    }

    /** (Re)starts the approval of a row: a fresh submission log and pending auditors, Status "1". */
    public static void submit(Req r, JsonObject row) {
        long now = Store.now();
        row.addProperty("AddTime", now);
        row.addProperty("LogAddTime", now);
        row.addProperty("Status", "1");
        JsonArray logs = new JsonArray();
        logs.add(log("1", now, r.userNO(), str(r.role, "RoleName", ""), ""));
        for (String auditor : auditorsOf(r.userNO())) {
            JsonObject u = Store.userByNo(auditor);
            List<JsonObject> roles = Store.rolesOf(u);
            logs.add(log("0", 0, auditor, roles.isEmpty() ? "" : str(roles.get(0), "RoleName", ""), ""));
        }
        row.add("Logs", logs);
        syncAuditors(row);
    }

    /** Records a payment ("4") or a stamping ("5") after the approval: a log "5" and the row's Status. */
    public static void markDone(Req r, JsonObject row, String rowStatus, String memo) {
        logs(row).add(log("5", Store.now(), r.userNO(), str(r.role, "RoleName", ""), memo == null ? "" : memo));
        row.addProperty("Status", rowStatus);
        row.addProperty("LogAddTime", Store.now());
        row.addProperty("IsRead", "2");
    }

    /** Records a refused payment after the approval: a log "20" with the reason, the row's Status "3". */
    public static void markRefused(Req r, JsonObject row, String memo) {
        logs(row).add(log("20", Store.now(), r.userNO(), str(r.role, "RoleName", ""), memo == null ? "" : memo));
        row.addProperty("Status", "3");
        row.addProperty("LogAddTime", Store.now());
        row.addProperty("IsRead", "2");
    }

    private static List<String> auditorsOf(String userNO) {
        JsonObject s = Store.staff(userNO);
        List<String> out = new ArrayList<>();
        if (s != null && !str(s, "PointNO", "").isEmpty()) out.add("U1003");
        out.add("U1001");
        if (!"U1001".equals(userNO)) out.remove(userNO);
        return out;
    }

    private static JsonObject log(String status, long time, String userNO, String roleName, String memo) {
        JsonObject l = new JsonObject();
        l.addProperty("Status", status);
        l.addProperty("AddTime", time);
        l.addProperty("RealName", Store.trueName(userNO));
        l.addProperty("RoleName", roleName);
        l.addProperty("Memo", memo);
        l.addProperty("UserNO", userNO);
        return l;
    }

    private static JsonArray logs(JsonObject row) {
        JsonElement e = row.get("Logs");
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            row.add("Logs", e);
        }
        return e.getAsJsonArray();
    }

    /** The first pending log (the current auditor's), or null. */
    private static JsonObject pendingLog(JsonObject row) {
        for (JsonElement e : logs(row)) {
            if ("0".equals(str(e.getAsJsonObject(), "Status"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean isMyTurn(JsonObject row, String userNO) {
        JsonObject p = pendingLog(row);
        return "1".equals(str(row, "Status")) && p != null && userNO != null && userNO.equals(str(p, "UserNO"));
    }

    private static void syncAuditors(JsonObject row) {
        JsonArray a = new JsonArray();
        JsonObject p = pendingLog(row);
        if (p != null && "1".equals(str(row, "Status"))) a.add(str(p, "UserNO"));
        row.add("AuditorUserNOs", a);
    }

    /** When the user last acted on the row as an auditor (0 = never). */
    private static long myActionTime(JsonObject row, String userNO) {
        long t = 0;
        JsonArray logs = logs(row);
        for (int i = 1; i < logs.size(); i++) {
            JsonObject l = logs.get(i).getAsJsonObject();
            String st = str(l, "Status");
            if (!"0".equals(st) && !"1".equals(st) && !"10".equals(st) && userNO.equals(str(l, "UserNO"))) {
                t = Math.max(t, Store.lng(l, "AddTime", 0));
            }
        }
        return t;
    }

    private static JsonArray cleanLogs(List<JsonObject> logs) {
        JsonArray a = new JsonArray();
        for (JsonObject l : logs) a.add(Store.pick(l, LOG_KEYS));
        return a;
    }

    private static List<JsonObject> logList(JsonObject row) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : logs(row)) out.add(e.getAsJsonObject());
        return out;
    }

    /** The row as the lists show it (FlowApprovalInfo). */
    private static JsonObject listRow(JsonObject row, long logAddTime) {
        JsonObject o = Store.pick(row, INFO_KEYS);
        o.addProperty("LogAddTime", logAddTime);
        return o;
    }

    /** A copy of the row's Detail without JSON nulls (the app reads absent lists as "none"). */
    private static JsonObject detail(JsonObject row) {
        JsonElement d = row.get("Detail");
        JsonObject out = new JsonObject();
        if (d != null && d.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : d.getAsJsonObject().entrySet()) {
                if (!e.getValue().isJsonNull()) out.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        out.addProperty("ID", str(row, "ID"));
        return out;
    }

    /** The applicant opening the application has seen its latest change (the 流程申请 red dot clears). */
    private static JsonObject seen(Req r, JsonObject row) {
        if (r.userNO().equals(str(row, "ApplyUserNO"))) row.addProperty("IsRead", "1");
        return row;
    }

    private static boolean editable(Req r, JsonObject row) {
        String st = str(row, "Status");
        return r.userNO().equals(str(row, "ApplyUserNO")) && ("1".equals(st) || "3".equals(st));
    }

    // ================================================================== lists

    /** 我的审批: the applications waiting for this user, newest first. */
    static Object inbox(Req r) {
        List<JsonObject> mine = Store.where(TABLE, o -> isMyTurn(o, r.userNO()));
        mine.sort(Comparator.comparingLong((JsonObject o) -> Store.lng(o, "AddTime", 0)).reversed());
        JsonArray a = new JsonArray();
        for (JsonObject o : mine) a.add(listRow(o, Store.lng(o, "LogAddTime", 0)));
        return a;
    }

    /**
     * 历史审批: what this user approved or rejected between start_time and end_time, filtered by
     * group ("|1|3|", the fixed kinds) and group_event ("|101|", the events' FlowEventID);
     * both "|0|" = everything.
     */
    static Object history(Req r) {
        long from = r.l("start_time", 0);
        long to = r.l("end_time", Long.MAX_VALUE);
        Set<String> groups = bars(r.p("group", ""));
        Set<String> events = bars(r.p("group_event", ""));
        boolean all = groups.equals(Set.of("0")) && events.equals(Set.of("0"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : Store.rows(TABLE)) {
            long t = myActionTime(o, r.userNO());
            if (t == 0 || t < from || t > to) continue;
            String g = str(o, "Group");
            boolean match = all || (EVENT_GROUPS.contains(g) && !"32".equals(g) && !"33".equals(g)
                    ? events.contains(str(o, "FlowEventID", "")) : groups.contains(g));
            if (match) out.add(listRow(o, t));
        }
        out.sort(Comparator.comparingLong((JsonObject o) -> Store.lng(o, "LogAddTime", 0)).reversed());
        JsonArray a = new JsonArray();
        out.forEach(a::add);
        return a;
    }

    private static Set<String> bars(String s) {
        Set<String> out = new HashSet<>();
        for (String p : s.split("\\|")) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }

    // ================================================================== details

    /** The fixed kinds (1-5): Detail + ID + the timeline under the screen's key. */
    static Object info(Req r, String group, String logKey) {
        JsonObject row = find(group, r.p("id"));
        if (row == null) return Reply.fail("该申请不存在或已撤回");
        JsonObject d = detail(seen(r, row));
        d.addProperty("Status", str(row, "Status"));
        d.addProperty("AddTime", Store.lng(row, "AddTime", 0));
        d.add(logKey, cleanLogs(logList(row)));
        return d;
    }

    /**
     * An event (30) or the stamping of one of its documents (29): events_id, group ("0" = either,
     * 30 first) and document_id (picks the 29 row of that document). The timeline is split into
     * EventsLogList1 (submission, revoke), EventsLogList2 (the approvals) and DocumentLogList
     * (the document's approvals, 29 only).
     */
    static Object eventInfo(Req r) {
        String id = r.p("events_id");
        String group = r.p("group", "0");
        String docId = r.p("document_id", "");
        JsonObject row = null;
        if (!docId.isEmpty()) {
            for (JsonObject o : Store.where(TABLE, o -> "29".equals(str(o, "Group")) && docId.equals(str(o, "DocumentID")))) {
                if (id == null || id.equals(str(o, "ID"))) row = o;
            }
        }
        if (row == null && ("29".equals(group) || "30".equals(group))) row = find(group, id);
        if (row == null) row = find("30", id);
        if (row == null) row = find("29", id);
        if (row == null) return Reply.fail("该事项不存在或已撤回");
        JsonObject d = detail(seen(r, row));
        JsonElement pre = d.remove("PreLogs");
        String docName = str(d, "DocumentName", "");
        d.remove("DocumentName");
        List<JsonObject> apply = new ArrayList<>();
        List<JsonObject> steps = new ArrayList<>();
        for (JsonObject l : logList(row)) {
            String st = str(l, "Status");
            ("1".equals(st) || "10".equals(st) ? apply : steps).add(l);
        }
        d.add("EventsLogList1", cleanLogs(apply));
        JsonArray docLogs = new JsonArray();
        if ("29".equals(str(row, "Group"))) {
            List<JsonObject> preLogs = new ArrayList<>();
            if (pre != null && pre.isJsonArray()) for (JsonElement e : pre.getAsJsonArray()) preLogs.add(e.getAsJsonObject());
            d.add("EventsLogList2", cleanLogs(preLogs));
            JsonObject dl = new JsonObject();
            dl.addProperty("DocumentName", docName);
            dl.add("EventsLogList", cleanLogs(steps));
            docLogs.add(dl);
        } else {
            d.add("EventsLogList2", cleanLogs(steps));
        }
        d.add("DocumentLogList", docLogs);
        d.addProperty("IsEdit", editable(r, row) ? "1" : "0");
        d.addProperty("Status", str(row, "Status"));
        return d;
    }

    /** An expense (EventID "0") or an event reimbursement (31), by events_id. */
    static Object payItemInfo(Req r) {
        JsonObject row = find("31", r.p("events_id"));
        if (row == null) return Reply.fail("该单据不存在或已撤回");
        JsonObject d = detail(seen(r, row));
        d.add("EventsLogList", cleanLogs(logList(row)));
        d.addProperty("IsEdit", editable(r, row) ? "1" : "0");
        d.addProperty("Status", str(row, "Status"));
        return d;
    }

    /** A budget adjustment (33): Status in the budget's codes (1 审核中, 2 执行中, 20 驳回, 10 撤回). */
    static Object budgetInfo(Req r) {
        JsonObject row = find("33", r.p("id"));
        if (row == null) return Reply.fail("该预算调整不存在或已撤回");
        JsonObject d = detail(seen(r, row));
        String st = str(row, "Status");
        d.addProperty("Status", "3".equals(st) ? "20" : st);
        d.add("EventsLogList", cleanLogs(logList(row)));
        if (!d.has("EventsLogList1")) d.add("EventsLogList1", new JsonArray());
        return d;
    }

    // ================================================================== decisions

    /** The fixed kinds: id, status 3 (approve) or 4 (reject, memo). */
    static Object audit(Req r, String group) {
        return decide(r, find(group, r.p("id")), r.p("status", ""), "3", "4", r.p("memo"));
    }

    /**
     * Events, expenses, reimbursements, write-offs and budget adjustments: id, type (the group),
     * document_id (29), status 2 / 20, memo; tel + code when the item asks for an SMS check
     * (SmsValidation "1"): the code sent to the user's own phone (VerificationCodeSend).
     */
    static Object eventAudit(Req r) {
        String group = r.p("type", "");
        JsonObject row = null;
        String docId = r.p("document_id", "");
        if ("29".equals(group) && !docId.isEmpty()) {
            for (JsonObject o : Store.where(TABLE, o -> "29".equals(str(o, "Group")) && docId.equals(str(o, "DocumentID")))) row = o;
        }
        if (row == null) row = find(group, r.p("id"));
        if (row == null) return Reply.fail("该申请不存在或已撤回");
        if ("1".equals(str(row.getAsJsonObject("Detail"), "SmsValidation"))) {
            String tel = r.p("tel", "");
            if (!tel.equals(str(r.user, "Account"))) return Reply.fail("请先获取本人手机的短信验证码");
            String err = Store.checkSmsCode(tel, r.p("code"));
            if (err != null) return Reply.fail(err);
            Store.smsVerified(tel, true);
        }
        return decide(r, row, r.p("status", ""), "2", "20", r.p("memo"));
    }

    private static Object decide(Req r, JsonObject row, String status, String ok, String no, String memo) {
        if (row == null) return Reply.fail("该申请不存在或已撤回");
        if (!status.equals(ok) && !status.equals(no)) return Reply.fail("审批状态错误");
        JsonObject step = pendingLog(row);
        if (!"1".equals(str(row, "Status")) || step == null) return Reply.fail("该申请已处理，请勿重复审批");
        if (!r.userNO().equals(str(step, "UserNO"))) return Reply.fail("您不是该申请的当前审批人");
        if (status.equals(no) && (memo == null || memo.trim().isEmpty())) return Reply.fail("请输入驳回理由");
        long now = Store.now();
        step.addProperty("Status", status);
        step.addProperty("AddTime", now);
        step.addProperty("RoleName", str(r.role, "RoleName", str(step, "RoleName", "")));
        step.addProperty("Memo", status.equals(no) ? memo.trim() : "");
        if (status.equals(no)) {
            dropPending(row);
            row.addProperty("Status", "3");
        } else if (pendingLog(row) == null) {
            row.addProperty("Status", "2");
            MoneyPages.enqueue(row);
        }
        row.addProperty("LogAddTime", now);
        row.addProperty("IsRead", "2");
        syncAuditors(row);
        return Reply.ok("审批成功", "");
    }

    private static void dropPending(JsonObject row) {
        JsonArray logs = logs(row);
        for (int i = logs.size() - 1; i >= 0; i--) {
            if ("0".equals(str(logs.get(i).getAsJsonObject(), "Status"))) logs.remove(i);
        }
    }

    /** 撤回: type (the group; 7 = budget adjustment) + id; only the applicant, only while pending. */
    static Object revoke(Req r) {
        String type = r.p("type", "");
        JsonObject row = find("7".equals(type) ? "33" : type, r.p("id"));
        if (row == null) return Reply.fail("该申请不存在或已撤回");
        if (!r.userNO().equals(str(row, "ApplyUserNO"))) return Reply.fail("只能撤回本人的申请");
        if ("10".equals(str(row, "Status"))) return Reply.fail("该申请已撤回");
        if (!"1".equals(str(row, "Status"))) return Reply.fail("该申请已审批完成，无法撤回");
        dropPending(row);
        logs(row).add(log("10", Store.now(), r.userNO(), str(r.role, "RoleName", ""), ""));
        row.addProperty("Status", "10");
        row.addProperty("LogAddTime", Store.now());
        syncAuditors(row);
        return Reply.ok("撤回成功", "");
    }

    /** Extends one destination of a trip: business_apply_destination_id, days, memo. */
    static Object addDays(Req r) {
        String destId = r.p("business_apply_destination_id");
        int days = r.i("days", 0);
        if (days <= 0) return Reply.fail("请输入正确的延期天数");
        for (JsonObject row : Store.where(TABLE, o -> "1".equals(str(o, "Group")))) {
            for (JsonElement e : row.getAsJsonObject("Detail").getAsJsonArray("BusinessApplyDestinationList")) {
                JsonObject d = e.getAsJsonObject();
                if (destId != null && destId.equals(str(d, "ID"))) {
                    d.addProperty("Days", String.valueOf(Store.lng(d, "Days", 0) + days));
                    d.addProperty("Memo", str(d, "Memo", "") + "（延期" + days + "天：" + r.p("memo", "") + "）");
                    return Reply.ok("提交成功", "");
                }
            }
        }
        return Reply.fail("该目的地不存在");
    }

    // ================================================================== trip reimbursements

    /** Monthly budgets of a person (budget.json's MonthlyAmount): trip reimbursements (2) and city transport (5). */
    private static double monthlyBudget(String group) {
        return Store.dbl(Store.object("budget").getAsJsonObject("MonthlyAmount"), group, 0);
    }

    /** What is left of this month's budget after the person's live applications of that kind. */
    private static double budgetLeft(String userNO, String group, String exceptId) {
        long from = Store.monthStart(0);
        double used = 0;
        for (JsonObject o : Store.where(TABLE, o -> group.equals(str(o, "Group")) && userNO.equals(str(o, "ApplyUserNO")))) {
            String st = str(o, "Status");
            if ("3".equals(st) || "10".equals(st) || Store.lng(o, "AddTime", 0) < from) continue;
            if (str(o, "ID").equals(exceptId)) continue;
            used += Store.dbl(o, "Amount", 0);
        }
        return Math.max(0, monthlyBudget(group) - used);
    }

    /**
     * group 2 / 5: {Amount (the month's budget), Amount1 (left), Memo}; no group (the older trip
     * list): the number left of the trip budget.
     */
    static Object budget(Req r) {
        String group = r.p("group");
        if (group == null) return budgetLeft(r.userNO(), "2", "");
        double left = budgetLeft(r.userNO(), group, "");
        JsonObject o = new JsonObject();
        o.addProperty("Amount", monthlyBudget(group));
        o.addProperty("Amount1", left);
        o.addProperty("Memo", "本月" + ("5".equals(group) ? "市内交通" : "出差报销") + "预算" + Store.money(monthlyBudget(group))
                + "元，剩余" + Store.money(left) + "元");
        return o;
    }

    /**
     * The user's trips and trip reimbursements (older list): status 0 = approved trips still to be
     * reimbursed (ID = the trip), 1 pending / 3 approved / 4 rejected reimbursements; page, limit.
     */
    static Object reimbursementList(Req r) {
        String status = r.p("status", "0");
        String me = r.userNO();
        List<JsonObject> rows = new ArrayList<>();
        if ("0".equals(status)) {
            for (JsonObject trip : Store.where(TABLE, o -> "1".equals(str(o, "Group")) && me.equals(str(o, "ApplyUserNO"))
                    && "2".equals(str(o, "Status")))) {
                if ("1".equals(str(trip.getAsJsonObject("Detail"), "NoReimbursement"))) continue;
                boolean claimed = !Store.where(TABLE, o -> "2".equals(str(o, "Group")) && !"10".equals(str(o, "Status"))
                        && str(trip, "ID").equals(str(o.getAsJsonObject("Detail"), "BusinessApplyID"))).isEmpty();
                if (!claimed) rows.add(tripItem(trip, str(trip, "ID"), "ReimbursementDestinationList",
                        trip.getAsJsonObject("Detail").get("BusinessApplyDestinationList")));
            }
        } else {
            Set<String> want = "1".equals(status) ? Set.of("1") : "3".equals(status) ? Set.of("2", "4") : Set.of("3");
            for (JsonObject o : Store.where(TABLE, o -> "2".equals(str(o, "Group")) && me.equals(str(o, "ApplyUserNO"))
                    && want.contains(str(o, "Status")))) {
                rows.add(tripItem(o, str(o, "ID"), "ReimbursementDestinationList",
                        o.getAsJsonObject("Detail").get("ReimbursementDestinationList")));
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject o) -> Store.lng(o, "AddTime", 0)).reversed());
        JsonArray a = new JsonArray();
        for (JsonObject o : StartPages.page(rows, r.i("page", 1), r.i("limit", 50))) a.add(o);
        return a;
    }

    private static JsonObject tripItem(JsonObject row, String id, String destKey, JsonElement dests) {
        JsonObject o = new JsonObject();
        JsonObject d = row.getAsJsonObject("Detail");
        o.addProperty("ID", id);
        o.addProperty("IsRead", str(row, "IsRead", "1"));
        o.addProperty("Type", str(d, "Type", "1"));
        o.addProperty("StartTime", Store.lng(d, "StartTime", 0));
        o.addProperty("AddTime", Store.lng(row, "AddTime", 0));
        o.add(destKey, dests == null ? new JsonArray() : dests.deepCopy());
        return o;
    }

    /**
     * Files or edits a trip reimbursement: data {ID ("0" new), BusinessApplyID, Type, Payee,
     * PayeeAccount, IsReimbursement ("2" = the trip needs none), StartTime,
     * ReimbursementDestinationList [{Province, City, Days}], ReimbursementCostList [{Type, Amount,
     * Memo, DeletePicList [{Name}]}]} + the cost photos as parts named "<Type>_<n>.jpg".
     */
    static Object reimbursementAdd(Req r) {
        JsonElement e = r.json("data");
        if (e == null || !e.isJsonObject()) return Reply.fail("提交的数据有误");
        JsonObject data = e.getAsJsonObject();
        JsonObject trip = find("1", str(data, "BusinessApplyID"));
        if (trip == null || !r.userNO().equals(str(trip, "ApplyUserNO")) || !"2".equals(str(trip, "Status"))) {
            return Reply.fail("该出差申请不存在或未通过审批");
        }
        String id = str(data, "ID", "0");
        JsonObject old = "0".equals(id) ? null : find("2", id);
        if (!"0".equals(id) && (old == null || !editable(r, old))) return Reply.fail("该报销单已审批，无法修改");
        if ("2".equals(str(data, "IsReimbursement"))) {
            trip.getAsJsonObject("Detail").addProperty("NoReimbursement", "1");
            return Reply.ok("提交成功", "");
        }
        JsonArray dests = new JsonArray();
        int n = 0;
        for (JsonElement x : data.getAsJsonArray("ReimbursementDestinationList")) {
            JsonObject s = x.getAsJsonObject();
            JsonObject d = new JsonObject();
            d.addProperty("ID", String.valueOf(++n));
            d.addProperty("Province", str(s, "Province"));
            d.addProperty("ProvinceName", regionName(str(s, "Province")));
            d.addProperty("City", str(s, "City"));
            d.addProperty("CityName", regionName(str(s, "City")));
            d.addProperty("Days", str(s, "Days", "1"));
            d.addProperty("Memo", "");
            dests.add(d);
        }
        if (dests.size() == 0) return Reply.fail("请选择目的地");
        JsonArray costs = new JsonArray();
        double total = 0;
        String key = "0".equals(id) ? "new" + System.nanoTime() : id;
        for (JsonElement x : data.getAsJsonArray("ReimbursementCostList")) {
            JsonObject s = x.getAsJsonObject();
            String type = str(s, "Type");
            double amount = Store.dbl(s, "Amount", 0);
            JsonArray pics = new JsonArray();
            Set<String> deleted = new HashSet<>();
            if (s.has("DeletePicList")) for (JsonElement p : s.getAsJsonArray("DeletePicList")) deleted.add(str(p.getAsJsonObject(), "Name"));
            if (old != null) {
                for (JsonElement c : old.getAsJsonObject("Detail").getAsJsonArray("ReimbursementCostList")) {
                    if (!type.equals(str(c.getAsJsonObject(), "Type"))) continue;
                    for (JsonElement p : c.getAsJsonObject().getAsJsonArray("PicList")) {
                        if (!deleted.contains(str(p.getAsJsonObject(), "Name"))) pics.add(p.deepCopy());
                    }
                }
            }
            for (Req.Upload u : r.uploads()) {
                if (u.fileName != null && u.fileName.startsWith(type + "_")) pics.add(publish("reim_" + key + "_" + u.fileName, u.path));
            }
            if (amount <= 0 && pics.size() == 0) continue;
            JsonObject c = new JsonObject();
            c.addProperty("Type", type);
            c.addProperty("Amount", amount);
            c.addProperty("Memo", str(s, "Memo", ""));
            c.add("PicList", pics);
            costs.add(c);
            total += amount;
        }
        if (total <= 0) return Reply.fail("请填写报销金额");
        String tripType = str(data, "Type", str(trip.getAsJsonObject("Detail"), "Type"));
        if ("1".equals(tripType) && total > budgetLeft(r.userNO(), "2", id)) return Reply.fail("报销金额已超出预算！");
        JsonObject detail = new JsonObject();
        detail.addProperty("BusinessApplyID", str(trip, "ID"));
        detail.addProperty("Type", tripType);
        detail.addProperty("Payee", str(data, "Payee", Store.trueName(r.userNO())));
        detail.addProperty("PayeeAccount", str(data, "PayeeAccount", ""));
        detail.addProperty("StartTime", Store.lng(data, "StartTime", 0));
        detail.add("ReimbursementDestinationList", dests);
        detail.add("ReimbursementCostList", costs);
        detail.addProperty("IsReimbursement", "1");
        String memo = str(trip, "Memo", "") + "差旅费";
        if (old == null) {
            newDocument(r, "2", "出差报销", total, memo, detail);
        } else {
            old.add("Detail", detail);
            old.addProperty("Amount", Store.money(total));
            submit(r, old);
        }
        return Reply.ok("提交成功", "");
    }

    private static JsonObject publish(String name, Path file) {
        Store.publishFile(name, file);
        JsonObject p = new JsonObject();
        p.addProperty("Name", "https://host.example/Upload/" + name);
        return p;
    }

    private static String regionName(String id) {
        JsonObject reg = Store.find("regions", "RegionID", id);
        return reg == null ? "" : str(reg, "RegionName", "");
    }
}
