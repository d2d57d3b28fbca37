/*
 * Part of the server stand-in (see StubServer.java): a plain stand-in of the app's backend,
 * written for this project.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static stubserver.Store.lng;
import static stubserver.Store.str;

/**
 * Pages of the staff area: personnel transfers (AreaManagerMainActivity and its fragments,
 * data/transfers.json), customer visits (CustomerVisitActivity, VisitRecordInfoActivity,
 * CheckVisitRecordActivity, AddVisitRecordActivity, SelPointActivity, data/visits.json), leave
 * approval, return from leave and history (LeaveInfoActivity and its fragments, LeaveRecordActivity,
 * LeaveRecordInfoActivity, data/leaves.json) and captain changes (CaptainAdjustment*,
 * data/captain_adjustments.json). Every list covers the role's points only (Store.visiblePoints).
 *
 * transfers.json holds two kinds of rows: transfers (MobilizationLogID; State UnAllocated,
 * Allocated or Stopped; Items = the points people come from) and early recalls (AdvanceBackID;
 * State Back = waiting for the manager, BackAgreed, BackRefused).
 * leaves.json Status: 1 pending, 2 approved, 3 rejected, 9 returned (销假), 10 expired;
 * LeavePost "1" captain, "2" member. captain_adjustments.json Status: 1 applying, 2 in force (notice).
 */
public final class StaffPages {

    private StaffPages() {
    }

    public static void register(Map<String, Page> pages) {
        // transfers
        pages.put("PointPersonMobilizationList", StaffPages::transferBoard);
        pages.put("PointPersonMobilizationList_HistoryList", StaffPages::transferHistory);
        pages.put("PointAdjustment_PointList", StaffPages::adjustmentPoints);
        pages.put("PointPersonMobilizationList_PointInplaceCountList", StaffPages::availableCounts);
        pages.put("PointPersonMobilizationAdd", StaffPages::transferAdd);
        pages.put("PointPersonMobilizationItem", StaffPages::transferItem);
        pages.put("PointPersonMobilizationDelete", StaffPages::transferStop);
        pages.put("PointPersonAdvanceBackItem", StaffPages::recallItem);
        pages.put("PointPersonAdvanceBackItem_EditStatus", StaffPages::recallStatus);
        // visits
        pages.put("Work_PointVisitList_ItemList", StaffPages::visitGrade);
        pages.put("Work_PointVisitInfo", StaffPages::visitInfo);
        pages.put("Work_PointVisitAdd", StaffPages::visitAdd);
        pages.put("Work_PointList", StaffPages::pointSearch);
        // leave
        pages.put("LeaveAuditor_LeaveList1", StaffPages::leaveList);
        pages.put("LeaveAuditor_AuditorStatus", StaffPages::leaveAudit);
        pages.put("LeaveAuditor_LeaveHistoryList", StaffPages::leaveHistory);
        pages.put("LeaveAuditor_LeaveItem", StaffPages::leaveItem);
        // captain changes
        pages.put("PointAdjustment_ApplyList", StaffPages::adjustmentList);
        pages.put("PointAdjustment_ApplyInfo", StaffPages::adjustmentInfo);
        pages.put("PointAdjustment_PointUserList", StaffPages::adjustmentUsers);
        pages.put("PointAdjustment_ApplyEdit", StaffPages::adjustmentEdit);
    }

    // ================================================================== helpers

    private static boolean mine(Req r, JsonObject row) {
        return Store.visiblePointNOs(r).contains(str(row, "PointNO"));
    }

    /** [start, end) of the month year/month (China time); this month when absent. */
    private static long[] month(Req r) {
        ZonedDateTime now = Store.date(Store.now());
        ZonedDateTime m = ZonedDateTime.of(r.i("year", now.getYear()), Math.max(1, Math.min(12, r.i("month",
                now.getMonthValue()))), 1, 0, 0, 0, 0, Store.ZONE);
        return new long[]{m.toEpochSecond(), m.plusMonths(1).toEpochSecond()};
    }

    private static boolean like(JsonObject row, String key, String text) {
        return text == null || text.trim().isEmpty() || str(row, key, "").contains(text.trim());
    }

    private static JsonObject captainOf(JsonObject point) {
        return point == null ? null : Store.staff(str(point, "CaptainUserNO"));
    }

    // ================================================================== transfers

    private static final String[] TRANSFER_KEYS = {"AdvanceBackID", "MobilizationLogID", "PointName", "PointType", "type",
            "UserCount", "StartTime", "EndTime", "Time", "TrueName", "InplaceCount"};

    private static JsonArray transfers(Req r, List<String> states, long[] month, String pointLike) {
        JsonArray a = new JsonArray();
        for (JsonObject o : Store.where("transfers", x -> states.contains(str(x, "State")) && mine(r, x)
                && like(x, "PointName", pointLike)
                && (month == null || (lng(x, "Time", 0) >= month[0] && lng(x, "Time", 0) < month[1])))) {
            a.add(Store.pick(o, TRANSFER_KEYS));
        }
        return a;
    }

    /** PointPersonMobilizationList.aspx: the board (recalls to confirm, transfers to allocate, running ones). */
    static Object transferBoard(Req r) {
        JsonObject d = new JsonObject();
        JsonArray back = new JsonArray();
        for (JsonElement e : transfers(r, Arrays.asList("Back"), null, null)) {
            back.add(Store.pick(e.getAsJsonObject(), "AdvanceBackID", "PointName", "PointType", "TrueName", "Time"));
        }
        d.add("BackList", back);
        d.add("UnAllocatedList", transfers(r, Arrays.asList("UnAllocated"), null, null));
        d.add("AllocatedList", transfers(r, Arrays.asList("Allocated"), null, null));
        return d;
    }

    /**
     * PointPersonMobilizationList_HistoryList.aspx: of the month (Time) and point name: allocated or
     * stopped transfers, and recalls waiting, agreed and refused.
     */
    static Object transferHistory(Req r) {
        long[] m = month(r);
        String like = r.p("point_name_like");
        JsonObject d = new JsonObject();
        d.add("AllocatedList", transfers(r, Arrays.asList("Allocated", "Stopped"), m, like));
        d.add("BackList", transfers(r, Arrays.asList("Back"), m, like));
        d.add("BackList2", transfers(r, Arrays.asList("BackAgreed"), m, like));
        d.add("BackList3", transfers(r, Arrays.asList("BackRefused"), m, like));
        return d;
    }

    /**
     * PointAdjustment_PointList.aspx (transfer and captain-change point pickers): the role's points
     * by point_name_like, with their captain; IsCrossRegion "1" when the point lies outside the
     * user's area.
     */
    static Object adjustmentPoints(Req r) {
        JsonObject area = StartPages.myArea(r);
        String myArea = area == null ? "" : str(area, "CompanyNO");
        JsonArray a = new JsonArray();
        for (JsonObject p : Store.visiblePoints(r)) {
            if (!like(p, "PointName", r.p("point_name_like"))) continue;
            JsonObject c = captainOf(p);
            JsonObject o = Store.pick(p, "PointNO", "PointName", "PointType");
            o.addProperty("PointUser", str(p, "CaptainUserNO", ""));
            o.addProperty("TrueUser", c == null ? "" : str(c, "TrueName", ""));
            o.addProperty("Tel", c == null ? "" : str(c, "Tel", ""));
            o.addProperty("RewardCount", String.valueOf(PointPages.inspectionCount(str(p, "PointNO"), true)));
            o.addProperty("PunishCount", String.valueOf(PointPages.inspectionCount(str(p, "PointNO"), false)));
            o.addProperty("IsCrossRegion", myArea.equals(str(p, "AreaCompanyNO")) ? "0" : "1");
            a.add(o);
        }
        return a;
    }

    /** Members of a point who may be sent elsewhere (on post or free, not captains). */
    private static int available(String pointNO) {
        return Store.where("staff", s -> pointNO.equals(str(s, "PointNO")) && "0".equals(str(s, "IsCaptain"))
                && ("1".equals(str(s, "PostStatus")) || "4".equals(str(s, "PostStatus")))).size();
    }

    /** PointPersonMobilizationList_PointInplaceCountList.aspx: the other points of the role with people to spare. */
    static Object availableCounts(Req r) {
        String target = r.p("point_no", "");
        JsonArray a = new JsonArray();
        for (JsonObject p : Store.visiblePoints(r)) {
            String no = str(p, "PointNO");
            int n = available(no);
            if (no.equals(target) || n == 0) continue;
            JsonObject o = Store.pick(p, "PointNO", "PointName");
            o.addProperty("UserCount", n);
            o.addProperty("InplaceCount", 0);
            a.add(o);
        }
        return a;
    }

    /** PointPersonMobilizationAdd.aspx: data = LaunchPerTransfer; a new transfer waiting to be allocated. */
    static Object transferAdd(Req r) {
        JsonElement e = r.json("data");
        if (e == null || !e.isJsonObject()) return Reply.fail("参数错误：data");
        JsonObject d = e.getAsJsonObject();
        JsonObject p = Store.find("points", "PointNO", str(d, "PointNO"));
        if (p == null) return Reply.fail("请选择驻点");
        if (!mine(r, p)) return Reply.fail("您无权操作该驻点");
        long need = lng(d, "UserCount", 0), start = lng(d, "StartTime", 0), end = lng(d, "EndTime", 0);
        if (need <= 0) return Reply.fail("请输入正确的需求人员数量");
        if (start <= 0) return Reply.fail("请选择调动开始时间");
        boolean temporary = "2".equals(str(d, "IsPermanent"));
        if (temporary && end < start) return Reply.fail("调动结束时间不能小于调动开始时间");
        long local = "1".equals(str(d, "IsCrossRegion")) ? lng(d, "CrossRegionUserCount", 0) : need;
        JsonArray items = new JsonArray();
        long sum = 0;
        JsonElement infos = d.get("PointPersonMobilizationLogItemInfos");
        if (infos != null && infos.isJsonArray()) {
            for (JsonElement ie : infos.getAsJsonArray()) {
                JsonObject i = ie.getAsJsonObject();
                long n = lng(i, "DeployCount", 0);
                if (n <= 0) continue;
                if (n > available(str(i, "PointNO", ""))) return Reply.fail(str(i, "PointName", "") + "可调人数不足");
                JsonObject item = new JsonObject();
                item.addProperty("MobilizationLogItemID", String.valueOf(nextItemId() + items.size()));
                item.addProperty("PointNO", str(i, "PointNO"));
                item.addProperty("PointName", str(i, "PointName"));
                item.addProperty("DeployCount", String.valueOf(n));
                item.addProperty("InplaceCount", "0");
                item.add("UserNOs", new JsonArray());
                items.add(item);
                sum += n;
            }
        }
        if (sum != local) return Reply.fail("调配人数与需求人数不符，人数需求为" + local + "名");
        JsonObject row = new JsonObject();
        row.addProperty("MobilizationLogID", nextTransferId());
        row.addProperty("AdvanceBackID", "");
        row.addProperty("State", "UnAllocated");
        row.addProperty("PointNO", str(p, "PointNO"));
        row.addProperty("PointName", str(p, "PointName"));
        row.addProperty("PointType", str(p, "PointType"));
        row.addProperty("type", str(d, "Type", "1"));
        row.addProperty("UserCount", String.valueOf(need));
        row.addProperty("InplaceCount", 0);
        row.addProperty("StartTime", start);
        row.addProperty("EndTime", temporary ? end : 0);
        row.addProperty("Time", Store.now());
        row.addProperty("TrueName", Store.trueName(r.userNO()));
        row.addProperty("AddUserNO", r.userNO());
        row.addProperty("IsPermanent", temporary ? "2" : "1");
        row.addProperty("Memo", str(d, "Memo", ""));
        row.add("Items", items);
        Store.insert("transfers", row);
        return Reply.ok("提交成功", "");
    }

    private static String nextTransferId() {
        return Store.nextId("transfers", "MobilizationLogID");
    }

    /** One more than the largest MobilizationLogItemID of every transfer's Items. */
    private static long nextItemId() {
        long max = 0;
        for (JsonObject t : Store.rows("transfers")) {
            JsonElement items = t.get("Items");
            if (items == null || !items.isJsonArray()) continue;
            for (JsonElement i : items.getAsJsonArray()) max = Math.max(max, lng(i.getAsJsonObject(), "MobilizationLogItemID", 0));
        }
        return max + 1;
    }

    private static JsonObject transferRow(Req r, String key, String id) {
        JsonObject row = Store.find("transfers", key, id);
        return row != null && (id == null || !id.isEmpty()) && mine(r, row) ? row : null;
    }

    /** PointPersonMobilizationItem.aspx: one transfer (PointPerTransferManage) with its source points and people in place. */
    static Object transferItem(Req r) {
        JsonObject t = transferRow(r, "MobilizationLogID", r.p("mobilization_log_id"));
        if (t == null) return Reply.fail("该调动不存在");
        JsonObject p = Store.find("points", "PointNO", str(t, "PointNO"));
        JsonObject area = p == null ? null : Store.find("areas", "CompanyNO", str(p, "AreaCompanyNO"));
        JsonObject c = captainOf(p);
        JsonObject d = new JsonObject();
        d.addProperty("MRName", area == null ? "" : str(area, "CompanyName"));
        d.addProperty("PointName", str(t, "PointName"));
        d.addProperty("PointType", str(t, "PointType"));
        d.addProperty("AddTrueName", str(t, "TrueName"));
        d.addProperty("TrueName", c == null ? "" : str(c, "TrueName"));
        d.addProperty("Tel", c == null ? "" : str(c, "Tel"));
        d.addProperty("Type", str(t, "type"));
        d.addProperty("UserCount", str(t, "UserCount"));
        d.addProperty("StartTime", lng(t, "StartTime", 0));
        d.addProperty("EndTime", lng(t, "EndTime", 0));
        JsonArray items = new JsonArray();
        JsonElement ie = t.get("Items");
        if (ie != null && ie.isJsonArray()) {
            for (JsonElement x : ie.getAsJsonArray()) {
                JsonObject i = x.getAsJsonObject();
                JsonObject o = Store.pick(i, "MobilizationLogItemID", "PointName", "DeployCount", "InplaceCount");
                JsonArray people = new JsonArray();
                for (String no : Store.list(i, "UserNOs")) {
                    JsonObject person = new JsonObject();
                    person.addProperty("TrueName", Store.trueName(no));
                    people.add(person);
                }
                o.add("PointPersonMobilizationLogUserInfos", people);
                items.add(o);
            }
        }
        d.add("PointPersonMobilizationLogItemInfos", items);
        return d;
    }

    /** PointPersonMobilizationDelete.aspx (停止调动): only a transfer not yet allocated. */
    static Object transferStop(Req r) {
        JsonObject t = transferRow(r, "MobilizationLogID", r.p("mobilization_log_id"));
        if (t == null) return Reply.fail("该调动不存在");
        if (!"UnAllocated".equals(str(t, "State"))) return Reply.fail("该调动已在执行中，不能停止");
        t.addProperty("State", "Stopped");
        return Reply.ok("停止调动成功", "");
    }

    /** PointPersonAdvanceBackItem.aspx: one early recall. */
    static Object recallItem(Req r) {
        JsonObject b = transferRow(r, "AdvanceBackID", r.p("advance_back_id"));
        if (b == null) return Reply.fail("该调回申请不存在");
        JsonObject d = Store.pick(b, "PointName", "TrueName", "PointName_Old", "Time", "Memo");
        d.addProperty("TrueName_Back", Store.trueName(str(b, "BackUserNO")));
        return d;
    }

    /** PointPersonAdvanceBackItem_EditStatus.aspx: status 2 agree, 3 refuse; only while waiting. */
    static Object recallStatus(Req r) {
        JsonObject b = transferRow(r, "AdvanceBackID", r.p("advance_back_id"));
        if (b == null) return Reply.fail("该调回申请不存在");
        String status = r.p("status", "");
        if (!status.matches("[23]")) return Reply.fail("参数错误：status");
        if (!"Back".equals(str(b, "State"))) return Reply.fail("该调回申请已处理");
        b.addProperty("State", "2".equals(status) ? "BackAgreed" : "BackRefused");
        b.addProperty("AuditorUserNO", r.userNO());
        b.addProperty("AuditTime", Store.now());
        if ("2".equals(status)) {
            JsonObject s = Store.staff(str(b, "BackUserNO"));
            if (s != null) s.addProperty("PostStatus", "1");
        }
        return Reply.ok("提交成功", "");
    }

    // ================================================================== visits

    /** The latest visit of a point this month, or null. */
    private static JsonObject visitThisMonth(String pointNO) {
        long start = Store.monthStart(0), end = Store.monthStart(1);
        JsonObject last = null;
        for (JsonObject v : Store.rows("visits")) {
            long t = lng(v, "VisitTime", 0);
            if (pointNO.equals(str(v, "PointNO")) && t >= start && t < end
                    && (last == null || t >= lng(last, "VisitTime", 0))) last = v;
        }
        return last;
    }

    /**
     * Work_PointVisitList_ItemList.aspx: the role's points of a grade this month, not yet visited
     * (PointInfos_Un) and visited (PointInfos, LogID = the latest visit); MonthCount from
     * point_archives' VisitMonths.
     */
    static Object visitGrade(Req r) {
        String grade = r.p("point_grade", "");
        JsonArray un = new JsonArray(), done = new JsonArray();
        int count = 0, months = 0;
        for (JsonObject p : Store.visiblePoints(r)) {
            if (!grade.equals(str(p, "Grade"))) continue;
            count++;
            // the strictest visiting period of the grade's points for the visits added here (type 11)
            JsonObject vm = PointPages.archive(str(p, "PointNO")).getAsJsonObject("VisitMonths");
            int m = vm != null && vm.has("11") ? vm.get("11").getAsInt() : 0;
            if (m > 0 && (months == 0 || m < months)) months = m;
            JsonObject o = Store.pick(p, "PointNO", "PointName", "Address");
            JsonObject v = visitThisMonth(str(p, "PointNO"));
            o.addProperty("LogID", v == null ? "" : str(v, "ID"));
            o.addProperty("AddTime", v == null ? 0 : lng(v, "VisitTime", 0));
            (v == null ? un : done).add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("PointGrade", grade.isEmpty() ? "--" : grade);
        d.addProperty("PointCount", String.valueOf(count));
        d.addProperty("MonthCount", months == 0 ? "--" : String.valueOf(months));
        d.addProperty("StartTime", Store.monthStart(0));
        d.addProperty("EndTime", Store.monthStart(1) - 1);
        d.add("PointInfos_Un", un);
        d.add("PointInfos", done);
        return d;
    }

    /** Work_PointVisitInfo.aspx: one visit record (point_no + log_id). */
    static Object visitInfo(Req r) {
        JsonObject v = Store.find("visits", "ID", r.p("log_id"));
        if (v == null || !str(v, "PointNO", "").equals(r.p("point_no", "")) || !mine(r, v)) {
            return Reply.fail("该拜访记录不存在");
        }
        JsonObject d = Store.pick(v, "Target", "Post", "Content", "Result");
        d.addProperty("AddTime", lng(v, "VisitTime", 0));
        return d;
    }

    /** Work_PointVisitAdd.aspx: a visit of one of the role's points, now. */
    static Object visitAdd(Req r) {
        JsonObject p = Store.find("points", "PointNO", r.p("point_no"));
        if (p == null) return Reply.fail("请选择驻点");
        if (!mine(r, p)) return Reply.fail("您无权操作该驻点");
        String[][] fields = {{"target", "请输入拜访对象"}, {"post", "请输入对方职务"}, {"content", "请输入拜访内容"},
                {"result", "请输入拜访结果"}};
        for (String[] f : fields) if (!r.has(f[0])) return Reply.fail(f[1]);
        JsonObject v = new JsonObject();
        v.addProperty("ID", Store.nextId("visits", "ID"));
        v.addProperty("PointNO", str(p, "PointNO"));
        v.addProperty("UserNO", r.userNO());
        v.addProperty("VisitTime", Store.now());
        v.addProperty("VisitType", "11");
        v.addProperty("Memo", r.p("content"));
        v.addProperty("Target", r.p("target"));
        v.addProperty("Post", r.p("post"));
        v.addProperty("Content", r.p("content"));
        v.addProperty("Result", r.p("result"));
        Store.insert("visits", v);
        return Reply.ok("添加成功", "");
    }

    /** Work_PointList.aspx (SelPointActivity, AddPointAmountActivity): the role's points by point_name_like. */
    static Object pointSearch(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject p : Store.visiblePoints(r)) {
            if (like(p, "PointName", r.p("point_name_like"))) a.add(Store.pick(p, "PointNO", "PointName"));
        }
        return a;
    }

    // ================================================================== leave

    private static final String[] LEAVE_KEYS = {"ID", "TrueName", "Days", "StartTime", "EndTime", "BackTime", "LeaveType",
            "Memo", "ActualDays", "LeavePost", "Status"};

    /** LeaveInfo bean; TotalDays = the person's approved or taken leave days of the last 3 months. */
    private static JsonObject leaveBean(JsonObject l) {
        JsonObject o = Store.pick(l, LEAVE_KEYS);
        String who = str(l, "UserNO", "");
        long since = Store.date(Store.now()).minusMonths(3).toEpochSecond();
        long total = 0;
        for (JsonObject x : Store.where("leaves", x -> who.equals(str(x, "UserNO"))
                && ("2".equals(str(x, "Status")) || "9".equals(str(x, "Status")) || x == l)
                && lng(x, "StartTime", 0) >= since)) {
            total += lng(x, "Days", 0);
        }
        o.addProperty("TotalDays", String.valueOf(total));
        return o;
    }

    /** LeaveAuditor_LeaveList1.aspx: type 1 captains' and 2 members' pending requests, 3 captains on leave. */
    static Object leaveList(Req r) {
        String type = r.p("type", "1");
        String status = "3".equals(type) ? "2" : "1";
        String post = "2".equals(type) ? "2" : "1";
        JsonArray a = new JsonArray();
        for (JsonObject l : Store.where("leaves", x -> status.equals(str(x, "Status")) && post.equals(str(x, "LeavePost"))
                && mine(r, x))) {
            a.add(leaveBean(l));
        }
        return a;
    }

    /**
     * LeaveAuditor_AuditorStatus.aspx: id + status 2 approve / 3 reject (auditor_memo required) of a
     * pending request, or 9 = back from leave (销假) of an approved one.
     */
    static Object leaveAudit(Req r) {
        JsonObject l = Store.find("leaves", "ID", r.p("id"));
        if (l == null) return Reply.fail("该请假申请不存在");
        if (!mine(r, l)) return Reply.fail("您无权审批该请假申请");
        String status = r.p("status", "");
        String memo = r.p("auditor_memo", "").trim();
        JsonObject person = Store.staff(str(l, "UserNO"));
        if ("2".equals(status) || "3".equals(status)) {
            if (!"1".equals(str(l, "Status"))) return Reply.fail("该请假申请已处理，请勿重复提交");
            if ("3".equals(status) && memo.isEmpty()) return Reply.fail("请填写驳回理由");
            l.addProperty("Status", status);
            l.addProperty("AuditorUserNO", r.userNO());
            l.addProperty("AuditorRoleName", str(r.role, "RoleName", ""));
            l.addProperty("AuditTime", Store.now());
            l.addProperty("AuditorMemo", memo);
            if ("2".equals(status) && person != null && lng(l, "StartTime", 0) <= Store.now()) {
                person.addProperty("PostStatus", "3");
            }
            return Reply.ok("审批成功", "");
        }
        if ("9".equals(status)) {
            if (!"2".equals(str(l, "Status"))) return Reply.fail("该请假不在休假中，无法销假");
            long now = Store.now();
            l.addProperty("Status", "9");
            l.addProperty("BackTime", now);
            l.addProperty("BackUserNO", r.userNO());
            l.addProperty("BackRoleName", str(r.role, "RoleName", ""));
            l.addProperty("ActualDays", String.valueOf(Math.max(1, (now - lng(l, "StartTime", now) + 86399) / 86400)));
            if (person != null) person.addProperty("PostStatus", "1");
            return Reply.ok("销假成功", "");
        }
        return Reply.fail("参数错误：status");
    }

    /**
     * LeaveAuditor_LeaveHistoryList.aspx: type 1 = requests whose leave overlaps the month, of the
     * statuses in status_list ("|1|2|"; empty = all); type 2 = returns from leave (销假) in the
     * month. true_name_like filters by name; page/limit page the rows.
     */
    static Object leaveHistory(Req r) {
        long[] m = month(r);
        boolean off = "2".equals(r.p("type", "1"));
        List<String> statuses = new ArrayList<>();
        for (String s : r.p("status_list", "").split("\\|")) if (!s.trim().isEmpty()) statuses.add(s.trim());
        List<JsonObject> rows = Store.where("leaves", l -> {
            if (!mine(r, l) || !like(l, "TrueName", r.p("true_name_like"))) return false;
            if (off) {
                long back = lng(l, "BackTime", 0);
                return "9".equals(str(l, "Status")) && back >= m[0] && back < m[1];
            }
            return (statuses.isEmpty() || statuses.contains(str(l, "Status")))
                    && lng(l, "StartTime", 0) < m[1] && lng(l, "EndTime", 0) >= m[0];
        });
        JsonArray a = new JsonArray();
        for (JsonObject l : StartPages.page(rows, r.i("page", 1), r.i("limit", 1000))) a.add(leaveBean(l));
        return a;
    }

    private static JsonObject leaveLog(String status, long time, String memo, String realName, String roleName) {
        JsonObject o = new JsonObject();
        o.addProperty("AddTime", time);
        o.addProperty("Status", status);
        o.addProperty("Memo", memo);
        o.addProperty("RealName", realName);
        o.addProperty("RoleName", roleName);
        return o;
    }

    private static String roleNameOf(JsonObject l, String roleKey, String userKey) {
        String n = str(l, roleKey);
        if (n != null && !n.isEmpty()) return n;
        JsonObject s = Store.staff(str(l, userKey));
        return s == null ? "审批人" : str(s, "PostName", "审批人");
    }

    /** LeaveAuditor_LeaveItem.aspx: the request's timeline (LeaveLogList) built from its row. */
    static Object leaveItem(Req r) {
        JsonObject l = Store.find("leaves", "ID", r.p("id"));
        if (l == null || !mine(r, l)) return Reply.fail("该请假申请不存在");
        String status = str(l, "Status", "1");
        JsonArray logs = new JsonArray();
        logs.add(leaveLog("0", lng(l, "AddTime", 0), str(l, "Memo", ""), str(l, "TrueName", ""), ""));
        String auditor = Store.trueName(str(l, "AuditorUserNO"));
        String auditorRole = roleNameOf(l, "AuditorRoleName", "AuditorUserNO");
        long audit = lng(l, "AuditTime", 0);
        switch (status) {
            case "1":
                logs.add(leaveLog("1", 0, "", "", "项目经理"));
                break;
            case "2":
                logs.add(leaveLog("2", audit, "", auditor, auditorRole));
                logs.add(leaveLog("-9", 0, "", "", "待销假"));
                break;
            case "3":
                logs.add(leaveLog("3", audit, str(l, "AuditorMemo", ""), auditor, auditorRole));
                break;
            case "9":
                logs.add(leaveLog("2", audit, "", auditor, auditorRole));
                logs.add(leaveLog("9", lng(l, "BackTime", 0), "", Store.trueName(str(l, "BackUserNO")),
                        roleNameOf(l, "BackRoleName", "BackUserNO")));
                break;
            default:
                logs.add(leaveLog(status, lng(l, "EndTime", 0), "超时未审批，系统自动关闭", "", ""));
                break;
        }
        JsonObject d = leaveBean(l);
        d.add("LeaveLogList", logs);
        return d;
    }

    // ================================================================== captain changes

    /** PointAdjustment_ApplyList.aspx: status 1 = applications, 2 = changes in force (notices), newest first. */
    static Object adjustmentList(Req r) {
        String status = r.p("status", "1");
        List<JsonObject> rows = Store.where("captain_adjustments", x -> status.equals(str(x, "Status")) && mine(r, x));
        rows.sort((a, b) -> Long.compare(lng(b, "AddTime", 0), lng(a, "AddTime", 0)));
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(Store.pick(o, "ApplyLogID", "PointName", "AddTime", "TakeEffectTime"));
        return a;
    }

    /** PointAdjustment_ApplyInfo.aspx: one application with the old and the new captain. */
    static Object adjustmentInfo(Req r) {
        JsonObject o = Store.find("captain_adjustments", "ApplyLogID", r.p("apply_log_id"));
        if (o == null || !mine(r, o)) return Reply.fail("该申请不存在");
        JsonObject old = Store.staff(str(o, "OldCaptainUserNO"));
        JsonObject d = Store.pick(o, "ApplyLogID", "PointName", "TakeEffectTime");
        d.addProperty("TrueUser", old == null ? "" : str(old, "TrueName"));
        d.addProperty("Tel", old == null ? "" : str(old, "Tel"));
        d.addProperty("TrueUserEdit", Store.trueName(str(o, "NewCaptainUserNO")));
        return d;
    }

    /** PointAdjustment_PointUserList.aspx: team members (not captains) whose name contains true_name_like. */
    static Object adjustmentUsers(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject s : Store.where("staff", x -> "队员".equals(str(x, "PostName")) && "0".equals(str(x, "IsCaptain"))
                && like(x, "TrueName", r.p("true_name_like")))) {
            a.add(Store.pick(s, "TrueName", "UserNO"));
        }
        return a;
    }

    /** PointAdjustment_ApplyEdit.aspx: data = the application (ApplyLogID 0 = new); one open application per point. */
    static Object adjustmentEdit(Req r) {
        JsonElement e = r.json("data");
        if (e == null || !e.isJsonObject()) return Reply.fail("参数错误：data");
        JsonObject d = e.getAsJsonObject();
        JsonObject p = Store.find("points", "PointNO", str(d, "PointNO"));
        if (p == null) return Reply.fail("请选择驻点");
        if (!mine(r, p)) return Reply.fail("您无权操作该驻点");
        long when = lng(d, "TakeEffectTime", 0);
        if (when <= 0) return Reply.fail("请选择生效时间");
        String newCaptain = str(d, "PointUserEdit", "");
        if (Store.staff(newCaptain) == null) return Reply.fail("请选择调整队长");
        if (newCaptain.equals(str(p, "CaptainUserNO"))) return Reply.fail("新队长不能与原队长相同");
        if (!Store.where("captain_adjustments", x -> str(p, "PointNO").equals(str(x, "PointNO"))
                && "1".equals(str(x, "Status"))).isEmpty()) {
            return Reply.fail("该驻点已有待审批的队长变动申请");
        }
        JsonObject row = new JsonObject();
        row.addProperty("ApplyLogID", Store.nextId("captain_adjustments", "ApplyLogID"));
        row.addProperty("PointNO", str(p, "PointNO"));
        row.addProperty("PointName", str(p, "PointName"));
        row.addProperty("Status", "1");
        row.addProperty("Content", str(d, "Content", "3"));
        row.addProperty("ApplyUserNO", r.userNO());
        row.addProperty("OldCaptainUserNO", str(p, "CaptainUserNO"));
        row.addProperty("NewCaptainUserNO", newCaptain);
        row.addProperty("AddTime", Store.now());
        row.addProperty("TakeEffectTime", when);
        row.addProperty("Memo", "");
        Store.insert("captain_adjustments", row);
        return Reply.ok("提交成功", "");
    }
}
