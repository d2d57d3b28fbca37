/*
 * Part of the server stand-in (see StubServer.java): a plain stand-in of the app's backend,
 * written for this project.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.dbl;
import static stubserver.Store.lng;
import static stubserver.Store.str;

/**
 * Pages of the points area (tab 网点): a point's overview and its monitors (attendance, schedule,
 * mobility, supervision), finances (contract amount, profit), archive (basic info, clients,
 * contracts, posts, team, roster, certificates, duty, dormitories), visit logs, and the person
 * search and profile. Every page that names a point_no answers only for the role's points.
 *
 * Tables: points, staff (start), staff_profiles, point_archives, point_contracts, point_posts,
 * point_amount_changes (Type 1 追加 / 2 扣除 / 3 回款), point_schedules, point_attendance
 * (Source 1 排班 / 2 打卡), point_departures, point_inspections (Kind 1 奖励 / 2 惩罚),
 * point_dorms, visits.
 */
public final class PointPages {

    private PointPages() {
    }

    public static void register(Map<String, Page> pages) {
        pages.put("PointItem", PointPages::pointItem);
        pages.put("PointItem_CheckWorkTitel", PointPages::checkWorkTitel);
        pages.put("PointItem_CheckWorkAfter", PointPages::checkWorkAfter);
        pages.put("PointItem_Schedule", PointPages::schedule);
        pages.put("PointItem_FlowTitel", PointPages::flowTitel);
        pages.put("PointItem_FlowAfter", PointPages::flowAfter);
        pages.put("PointItem_ContractAmount", PointPages::contractAmount);
        pages.put("PointItem_ProfitAnalysis", PointPages::profitAnalysis);
        pages.put("PointItem_InspectionTitel", PointPages::inspectionTitel);
        pages.put("PointItem_InspectionAfter", PointPages::inspectionAfter);
        pages.put("PointItem_PointVisitList", PointPages::visitList);
        pages.put("UserList", PointPages::userList);
        pages.put("PointDetailed_UserItem", PointPages::userItem);
        pages.put("PointDetailed", PointPages::pointDetailed);
        pages.put("PointDetailed_ContractInfo", PointPages::contractInfo);
        pages.put("PointDetailed_PostClassList", PointPages::postClass);
        pages.put("PointDetailed_TeamList", PointPages::teamList);
        pages.put("PointDetailed_UserList", PointPages::pointUserList);
        pages.put("PointDetailed_CertificateList", PointPages::certificateList);
        pages.put("PointDetailed_PostInfo", PointPages::postInfo);
        pages.put("PointDetailed_DormList", PointPages::dormList);
    }

    // ================================================================== helpers

    private static final String[] STATUS_TEXT = {"", "在岗", "调动", "请假", "可调"};
    private static final String[] FLOW_BANDS_DAYS = {"30", "90", "180"};

    /** The point named by point_no if the role may see it, else the refusal to send. */
    private static Object point(Req r) {
        String no = r.p("point_no", "").trim();
        if (no.isEmpty()) return Reply.fail("请选择驻点");
        JsonObject p = Store.find("points", "PointNO", no);
        if (p == null) return Reply.fail("该驻点不存在");
        if (!Store.visiblePointNOs(r).contains(no)) return Reply.fail("您无权查看该驻点");
        return p;
    }

    private static List<JsonObject> staffAt(String pointNO) {
        return Store.where("staff", s -> pointNO.equals(str(s, "PointNO")));
    }

    private static JsonObject profile(String userNO) {
        JsonObject o = Store.find("staff_profiles", "UserNO", userNO);
        return o == null ? new JsonObject() : o;
    }

    private static List<JsonObject> posts(String pointNO) {
        return Store.where("point_posts", o -> pointNO.equals(str(o, "PointNO")));
    }

    private static int postCount(JsonObject p) {
        int n = 0;
        for (JsonObject o : posts(str(p, "PointNO"))) n += (int) lng(o, "UserCount", 0);
        return n == 0 ? (int) lng(p, "PostCount", 0) : n;
    }

    /** Staff of other points sent to support this one (staff_profiles SupportPointNO). */
    private static int transferIn(String pointNO) {
        return Store.where("staff_profiles", o -> pointNO.equals(str(o, "SupportPointNO"))).size();
    }

    /** 满编率: people on the point's strength (own + supporting) over its posts, at most 100%. */
    private static String fullRate(JsonObject p) {
        String no = str(p, "PointNO");
        int posts = postCount(p);
        if (posts == 0) return "--";
        int people = staffAt(no).size() + transferIn(no);
        return Math.min(100, Math.round(people * 100f / posts)) + "%";
    }

    private static boolean in(JsonObject o, String key, long from, long to) {
        long t = lng(o, key, Long.MIN_VALUE);
        return t >= from && t <= to;
    }

    private static long dayStart(long unix) {
        return Store.date(unix).truncatedTo(ChronoUnit.DAYS).toEpochSecond();
    }

    private static ZonedDateTime month(int year, int month) {
        return ZonedDateTime.of(year, month, 1, 0, 0, 0, 0, Store.ZONE);
    }

    private static String remaining(long end) {
        long days = (end - Store.now()) / 86400;
        return end < Store.now() ? "已到期" : days + "天";
    }

    private static String ymd(long unix) {
        return Store.date(unix).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
    }

    private static String pct(double part, double whole) {
        return whole <= 0 ? "0" : String.format(java.util.Locale.ROOT, "%.1f", part * 100 / whole);
    }

    // ================================================================== overview (J15)

    /** PointItem.aspx: grade, contract cycle, team size, this month's amount and margin, 30-day anomalies. */
    static Object pointItem(Req r) {
        Object o = point(r);
        if (o instanceof Reply) return o;
        JsonObject p = (JsonObject) o;
        String no = str(p, "PointNO");
        JsonObject d = new JsonObject();
        d.addProperty("Grade", str(p, "Grade", "--"));
        long start = lng(p, "ContractStartTime", 0), end = lng(p, "ContractEndTime", 0);
        d.addProperty("ContractCycle", ymd(start) + "-" + ymd(end));
        d.addProperty("ContractRemainingTime", remaining(end));
        d.addProperty("UserCount", String.valueOf(staffAt(no).size()));
        ZonedDateTime m = Store.date(Store.monthStart(0));
        double[] money = monthMoney(no, m);
        d.addProperty("ContractAmount", Store.money(money[3]));
        double cost = dbl(archive(no), "MonthlyCost", 0);
        d.addProperty("ContractProfit", pct(money[3] - cost, money[3]));
        int[] c = anomalies(no, Store.now() - 30 * 86400L, Store.now() + 86400, "1");
        d.addProperty("LackPostCount", String.valueOf(c[0]));
        d.addProperty("AbsenteeismCount", String.valueOf(c[1]));
        d.addProperty("LateCount", String.valueOf(c[2]));
        d.addProperty("EarlyRetreatCount", String.valueOf(c[3]));
        d.addProperty("DifferentPlacesCount", String.valueOf(c[4]));
        return d;
    }

    // ================================================================== attendance (J16)

    private static final String[] KINDS = {"LackPost", "Absenteeism", "Late", "EarlyRetreat", "DifferentPlaces"};

    /** Anomaly counts (order of KINDS) of a point in [from, to]; source null = both sources. */
    private static int[] anomalies(String pointNO, long from, long to, String source) {
        int[] c = new int[KINDS.length];
        for (JsonObject a : Store.where("point_attendance", x -> pointNO.equals(str(x, "PointNO"))
                && in(x, "Time", from, to) && (source == null || source.equals(str(x, "Source"))))) {
            for (int i = 0; i < KINDS.length; i++) if (KINDS[i].equals(str(a, "Kind"))) c[i]++;
        }
        return c;
    }

    private static void putCounts(JsonObject d, int[] c, String suffix) {
        d.addProperty("LackPostCount" + suffix, c[0]);
        d.addProperty("AbsenteeismCount" + suffix, c[1]);
        d.addProperty("LateCount" + suffix, c[2]);
        d.addProperty("EarlyRetreatCount" + suffix, c[3]);
        d.addProperty("DifferentPlacesCount" + suffix, c[4]);
    }

    /**
     * PointItem_CheckWorkTitel.aspx: the last 30 days; plain keys = by schedule (Source 1), keys
     * ending in 2 = by clock-in (Source 2). ScheduleCount = posts × 30 shifts; ScheduleCount2 =
     * two clock-ins per shift of the people at work.
     */
    static Object checkWorkTitel(Req r) {
        Object o = point(r);
        if (o instanceof Reply) return o;
        JsonObject p = (JsonObject) o;
        String no = str(p, "PointNO");
        long from = Store.now() - 30 * 86400L, to = Store.now() + 86400;
        JsonObject d = new JsonObject();
        int posts = postCount(p);
        d.addProperty("PostCount", posts);
        d.addProperty("ScheduleCount", posts * 30);
        putCounts(d, anomalies(no, from, to, "1"), "");
        int working = Store.where("staff", s -> no.equals(str(s, "PointNO")) && "1".equals(str(s, "PostStatus"))).size();
        d.addProperty("PostCount2", posts);
        d.addProperty("ScheduleCount2", working * 30 * 2);
        putCounts(d, anomalies(no, from, to, "2"), "2");
        return d;
    }

    /** PointItem_CheckWorkAfter.aspx: anomalies of both sources between start_time and end_time. */
    static Object checkWorkAfter(Req r) {
        Object o = point(r);
        if (o instanceof Reply) return o;
        long from = r.l("start_time", -1), to = r.l("end_time", -1);
        if (from < 0 || to < from) return Reply.fail("请选择正确的日期");
        JsonObject d = new JsonObject();
        putCounts(d, anomalies(str((JsonObject) o, "PointNO"), from, to, null), "");
        return d;
    }

    // ================================================================== schedule (J17)

    /** PointItem_Schedule.aspx: year, month → shifts per person (point_schedules) of that month. */
    static Object schedule(Req r) {
        Object o = point(r);
        if (o instanceof Reply) return o;
        JsonObject p = (JsonObject) o;
        int year = r.i("year", -1), mon = r.i("month", -1);
        if (year < 2000 || mon < 1 || mon > 12) return Reply.fail("请选择月份");
        long from = month(year, mon).toEpochSecond(), to = month(year, mon).plusMonths(1).toEpochSecond() - 1;
        String no = str(p, "PointNO");
        List<JsonObject> rows = Store.where("point_schedules", x -> no.equals(str(x, "PointNO")) && in(x, "Month", from, to));
        rows.sort(Comparator.comparingLong((JsonObject x) -> lng(x, "Count", 0)).reversed());
        long total = 0, least = 0, most = 0;
        int under = 0;
        for (JsonObject x : rows) {
            long c = lng(x, "Count", 0);
            total += c;
            least = least == 0 ? c : Math.min(least, c);
            most = Math.max(most, c);
            if (c < 24) under++;
        }
        JsonArray infos = new JsonArray();
        for (JsonObject x : rows) {
            JsonObject i = new JsonObject();
            i.addProperty("TrueName", Store.trueName(str(x, "UserNO")));
            i.addProperty("Count", String.valueOf(lng(x, "Count", 0)));
            i.addProperty("WorkTime_Total", String.valueOf(lng(x, "Hours", 0)));
            i.addProperty("Percentage", pct(lng(x, "Count", 0), total));
            infos.add(i);
        }
        JsonObject d = new JsonObject();
        d.addProperty("ScheduleCount", String.valueOf(total));
        d.addProperty("Percentage", fullRate(p));
        d.addProperty("UserCount_Least", String.valueOf(least));
        d.addProperty("UserCount_Most", String.valueOf(most));
        d.addProperty("UserCount", String.valueOf(under));
        d.add("ScheduleInfos", infos);
        return d;
    }

    // ================================================================== mobility (J18)

    /** Tenure band 1..6 of a departure: <1 month, 1–3, 3–6, 6–12 months, 1–3 years, longer. */
    private static int band(JsonObject dep) {
        long days = (lng(dep, "LeaveTime", 0) - lng(dep, "EntryTime", 0)) / 86400;
        if (days < 30) return 1;
        if (days < 90) return 2;
        if (days < 180) return 3;
        if (days < 365) return 4;
        if (days < 1095) return 5;
        return 6;
    }

    /** Item1..6 _Count/_Percentage of the point's departures (point_departures) in [from, to]. */
    private static JsonObject flowItem(String pointNO, long from, long to) {
        int[] c = new int[7];
        int total = 0;
        for (JsonObject dep : Store.where("point_departures", x -> pointNO.equals(str(x, "PointNO")) && in(x, "LeaveTime", from, to))) {
            c[band(dep)]++;
            total++;
        }
        JsonObject o = new JsonObject();
        for (int i = 1; i <= 6; i++) {
            o.addProperty("Item" + i + "_Count", c[i]);
            o.addProperty("Item" + i + "_Percentage", pct(c[i], total));
        }
        return o;
    }

    /** PointItem_FlowTitel.aspx: departures of the last 30 / 90 / 180 days (ItemInfo1..3). */
    static Object flowTitel(Req r) {
        Object o = point(r);
        if (o instanceof Reply) return o;
        String no = str((JsonObject) o, "PointNO");
        JsonObject d = new JsonObject();
        for (int i = 0; i < FLOW_BANDS_DAYS.length; i++) {
            d.add("ItemInfo" + (i + 1), flowItem(no, Store.now() - Long.parseLong(FLOW_BANDS_DAYS[i]) * 86400, Store.now()));
        }
        return d;
    }

    /** PointItem_FlowAfter.aspx: departures between start_time and end_time. */
    static Object flowAfter(Req r) {
        Object o = point(r);
        if (o instanceof Reply) return o;
        long from = r.l("start_time", -1), to = r.l("end_time", -1);
        if (from < 0 || to < from) return Reply.fail("请选择正确的时间段");
        return flowItem(str((JsonObject) o, "PointNO"), from, to);
    }

    // ================================================================== finances (J20)

    static JsonObject archive(String pointNO) {
        JsonObject a = Store.find("point_archives", "PointNO", pointNO);
        return a == null ? new JsonObject() : a;
    }

    /**
     * Money of a point in the month starting at m: {contract amount due, 追加, 扣除, total
     * (due + 追加 − 扣除), 回款, number of 追加/扣除 changes}.
     */
    private static double[] monthMoney(String pointNO, ZonedDateTime m) {
        long from = m.toEpochSecond(), to = m.plusMonths(1).toEpochSecond() - 1;
        double due = 0, add = 0, ded = 0, got = 0, changes = 0;
        for (JsonObject c : Store.where("point_contracts", x -> pointNO.equals(str(x, "PointNO")))) {
            if (lng(c, "StartTime", 0) <= to && lng(c, "EndTime", Long.MAX_VALUE) >= from) due += dbl(c, "ContractPrice", 0);
        }
        for (JsonObject c : Store.where("point_amount_changes", x -> pointNO.equals(str(x, "PointNO")) && in(x, "Time", from, to))) {
            double a = dbl(c, "Amount", 0);
            switch (str(c, "Type", "")) {
                case "1": add += a; changes++; break;
                case "2": ded += a; changes++; break;
                default: got += a; break;
            }
        }
        return new double[]{due, add, ded, due + add - ded, got, changes};
    }

    /**
     * PointItem_ContractAmount.aspx: year, month → that month's amounts; DailyVariationInfos =
     * months 1..12 of the year; StockCollectionChangesInfos = receivables still open at the end of
     * each month of the year so far (what was due minus what came in, from January).
     */
    static Object contractAmount(Req r) {
        Object o = point(r);
        if (o instanceof Reply) return o;
        String no = str((JsonObject) o, "PointNO");
        int year = r.i("year", -1), mon = r.i("month", -1);
        if (year < 2000 || mon < 1 || mon > 12) return Reply.fail("请选择月份");
        double[] cur = monthMoney(no, month(year, mon));
        JsonObject d = new JsonObject();
        d.addProperty("ChangeCount", String.valueOf((int) cur[5]));
        d.addProperty("TotalAmount", Store.money(cur[3]));
        d.addProperty("Amount", Store.money(cur[0]));
        d.addProperty("Additional_Payment", Store.money(cur[1]));
        d.addProperty("Deductions", Store.money(cur[2]));
        JsonArray months = new JsonArray(), stock = new JsonArray();
        double open = 0;
        long now = Store.now();
        for (int i = 1; i <= 12; i++) {
            ZonedDateTime m = month(year, i);
            double[] x = monthMoney(no, m);
            JsonObject v = new JsonObject();
            v.addProperty("Month", i);
            v.addProperty("Amount", x[0]);
            v.addProperty("Additional_Payment", x[1]);
            v.addProperty("Deductions", x[2]);
            months.add(v);
            if (m.toEpochSecond() <= now) {
                open += x[3] - x[4];
                JsonObject s = new JsonObject();
                s.addProperty("Month", i);
                s.addProperty("AccountsReceivable", Math.max(0, open));
                stock.add(s);
            }
        }
        d.add("DailyVariationInfos", months);
        d.add("StockCollectionChangesInfos", stock);
        return d;
    }

    /**
     * PointItem_ProfitAnalysis.aspx: months in operation, and this year's monthly profit (total
     * amount − the point's MonthlyCost) and margin, with the lowest and highest margin.
     */
    static Object profitAnalysis(Req r) {
        Object o = point(r);
        if (o instanceof Reply) return o;
        JsonObject p = (JsonObject) o;
        String no = str(p, "PointNO");
        double cost = dbl(archive(no), "MonthlyCost", 0);
        ZonedDateTime now = Store.date(Store.monthStart(0));
        long start = lng(p, "ContractStartTime", Store.now());
        JsonArray a = new JsonArray();
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        String minAt = "--", maxAt = "--";
        for (int i = 1; i <= now.getMonthValue(); i++) {
            ZonedDateTime m = month(now.getYear(), i);
            if (m.plusMonths(1).toEpochSecond() <= start) continue;
            double total = monthMoney(no, m)[3];
            double margin = Double.parseDouble(pct(total - cost, total));
            JsonObject v = new JsonObject();
            v.addProperty("Month", i);
            v.addProperty("Profits", total - cost);
            v.addProperty("Profit_Margin", margin);
            a.add(v);
            String at = m.getYear() + "年" + i + "月";
            if (margin < min) {
                min = margin;
                minAt = at;
            }
            if (margin > max) {
                max = margin;
                maxAt = at;
            }
        }
        long months = ChronoUnit.MONTHS.between(Store.date(start), Store.date(Store.now())) + 1;
        JsonObject d = new JsonObject();
        d.addProperty("Month", String.valueOf(Math.max(0, months)));
        d.addProperty("ProfitMarginMix", a.size() == 0 ? "--" : String.valueOf(min));
        d.addProperty("ProfitMarginMixTime", minAt);
        d.addProperty("ProfitMarginMax", a.size() == 0 ? "--" : String.valueOf(max));
        d.addProperty("ProfitMarginMaxTime", maxAt);
        d.add("DailyVariationInfos", a);
        return d;
    }

    // ================================================================== supervision (J19)

    /**
     * PointItem_InspectionTitel.aspx: over the last 12 months, inspections (distinct days),
     * average days between them, rewards, problems, the clause most often broken; MonthInfos =
     * months 1..now of this year.
     */
    static Object inspectionTitel(Req r) {
        Object o = point(r);
        if (o instanceof Reply) return o;
        List<JsonObject> rows = inspections(str((JsonObject) o, "PointNO"));
        List<Long> days = new ArrayList<>();
        int reward = 0, punish = 0;
        Map<String, Integer> clauses = new LinkedHashMap<>();
        for (JsonObject x : rows) {
            long day = dayStart(lng(x, "Time", 0));
            if (!days.contains(day)) days.add(day);
            if ("1".equals(str(x, "Kind"))) reward++;
            else {
                punish++;
                clauses.merge(str(x, "ClauseNO", "--"), 1, Integer::sum);
            }
        }
        String clause = "--";
        int clauseCount = 0;
        for (Map.Entry<String, Integer> e : clauses.entrySet()) {
            if (e.getValue() > clauseCount) {
                clause = e.getKey();
                clauseCount = e.getValue();
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("Count", String.valueOf(days.size()));
        d.addProperty("Days", days.isEmpty() ? "--" : String.valueOf(Math.round(365.0 / days.size())));
        d.addProperty("RewardCount", String.valueOf(reward));
        d.addProperty("PunishCount", String.valueOf(punish));
        d.addProperty("ClauseNO", clause);
        d.addProperty("ClauseNO_Count", String.valueOf(clauseCount));
        JsonArray months = new JsonArray();
        ZonedDateTime now = Store.date(Store.monthStart(0));
        for (int i = 1; i <= now.getMonthValue(); i++) {
            long f = month(now.getYear(), i).toEpochSecond(), t = month(now.getYear(), i).plusMonths(1).toEpochSecond() - 1;
            List<Long> ds = new ArrayList<>();
            int pc = 0;
            for (JsonObject x : rows) {
                if (!in(x, "Time", f, t)) continue;
                if (!ds.contains(dayStart(lng(x, "Time", 0)))) ds.add(dayStart(lng(x, "Time", 0)));
                if ("2".equals(str(x, "Kind"))) pc++;
            }
            JsonObject m = new JsonObject();
            m.addProperty("Month", i);
            m.addProperty("Count", ds.size());
            m.addProperty("PunishCount", pc);
            months.add(m);
        }
        d.add("MonthInfos", months);
        return d;
    }

    /** The point's inspections of the last 12 months. */
    static List<JsonObject> inspections(String pointNO) {
        long from = Store.monthStart(-11);
        return Store.where("point_inspections", x -> pointNO.equals(str(x, "PointNO")) && lng(x, "Time", 0) >= from);
    }

    /** How many of them are rewards (Kind "1"), or with reward false, problems. */
    static int inspectionCount(String pointNO, boolean reward) {
        int n = 0;
        for (JsonObject x : inspections(pointNO)) if ("1".equals(str(x, "Kind")) == reward) n++;
        return n;
    }

    /** PointItem_InspectionAfter.aspx: month (1..12 of this year) → findings grouped by day, then person. */
    static Object inspectionAfter(Req r) {
        Object o = point(r);
        if (o instanceof Reply) return o;
        String no = str((JsonObject) o, "PointNO");
        int mon = r.i("month", -1);
        if (mon < 1 || mon > 12) return Reply.fail("请选择月份");
        ZonedDateTime m = month(Store.date(Store.now()).getYear(), mon);
        long from = m.toEpochSecond(), to = m.plusMonths(1).toEpochSecond() - 1;
        List<JsonObject> rows = Store.where("point_inspections", x -> no.equals(str(x, "PointNO")) && in(x, "Time", from, to));
        rows.sort(Comparator.comparingLong(x -> lng(x, "Time", 0)));
        Map<String, List<JsonObject>> byDay = new LinkedHashMap<>();
        for (JsonObject x : rows) byDay.computeIfAbsent(ymd(lng(x, "Time", 0)), k -> new ArrayList<>()).add(x);
        JsonArray a = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> e : byDay.entrySet()) {
            int reward = 0, punish = 0;
            Map<String, JsonObject> people = new LinkedHashMap<>();
            for (JsonObject x : e.getValue()) {
                boolean good = "1".equals(str(x, "Kind"));
                if (good) reward++;
                else punish++;
                String name = Store.trueName(str(x, "UserNO"));
                JsonObject u = people.computeIfAbsent(str(x, "UserNO"), k -> {
                    JsonObject n = new JsonObject();
                    n.addProperty("TrueName", name);
                    n.addProperty("Post", str(x, "Post", ""));
                    n.add("ItemInfos", new JsonArray());
                    return n;
                });
                JsonObject item = new JsonObject();
                item.addProperty("TrueName", name);
                item.addProperty("Post", good ? "奖励" : "惩罚");
                item.addProperty("Memo", good ? str(x, "Memo", "") : str(x, "ClauseNO", "") + " " + str(x, "Memo", ""));
                u.getAsJsonArray("ItemInfos").add(item);
            }
            JsonArray users = new JsonArray();
            for (JsonObject u : people.values()) {
                u.addProperty("Memo", "共" + u.getAsJsonArray("ItemInfos").size() + "条记录");
                users.add(u);
            }
            JsonObject g = new JsonObject();
            g.addProperty("Date", e.getKey());
            g.addProperty("RewardCount", String.valueOf(reward));
            g.addProperty("PunishCount", String.valueOf(punish));
            g.add("ItemInfos", users);
            a.add(g);
        }
        return a;
    }

    // ================================================================== visit logs (J25)

    /**
     * PointItem_PointVisitList.aspx: point_no, visit_type (10/11/12/20/21), page, limit → the
     * required visiting periods of the point (point_archives VisitMonths[type] months each,
     * newest first, back to the contract start), each with the visits of that type in it.
     */
    static Object visitList(Req r) {
        Object o = point(r);
        if (o instanceof Reply) return o;
        JsonObject p = (JsonObject) o;
        String no = str(p, "PointNO"), type = r.p("visit_type", "").trim();
        JsonObject vm = archive(no).has("VisitMonths") ? archive(no).getAsJsonObject("VisitMonths") : new JsonObject();
        if (!vm.has(type)) return Reply.fail("拜访类型错误");
        int months = Math.max(1, vm.get(type).getAsInt());
        long contractStart = lng(p, "ContractStartTime", Store.monthStart(-12));
        List<JsonObject> periods = new ArrayList<>();
        for (int k = 0; ; k++) {
            long end = Store.monthStart(1 - k * months) - 1, start = Store.monthStart(1 - (k + 1) * months);
            if (end < contractStart) break;
            JsonObject period = new JsonObject();
            period.addProperty("MonthCount", String.valueOf(months));
            period.addProperty("StartTime", start);
            period.addProperty("EndTime", end);
            JsonArray logs = new JsonArray();
            List<JsonObject> vs = Store.where("visits", x -> no.equals(str(x, "PointNO")) && type.equals(str(x, "VisitType"))
                    && in(x, "VisitTime", start, end));
            vs.sort(Comparator.comparingLong((JsonObject x) -> lng(x, "VisitTime", 0)).reversed());
            for (JsonObject v : vs) {
                JsonObject l = new JsonObject();
                l.addProperty("Target", str(v, "Target", ""));
                l.addProperty("Post", str(v, "Post", ""));
                l.addProperty("Content", str(v, "Content", str(v, "Memo", "")));
                l.addProperty("Result", str(v, "Result", ""));
                l.addProperty("AddTime", lng(v, "VisitTime", 0));
                logs.add(l);
            }
            period.add("PointVisitLogInfos", logs);
            periods.add(period);
        }
        JsonArray a = new JsonArray();
        for (JsonObject x : StartPages.page(periods, r.i("page", 1), r.i("limit", 35))) a.add(x);
        return a;
    }

    // ================================================================== people (J14, J22)

    private static boolean canSee(Req r, JsonObject s) {
        String pno = str(s, "PointNO", "");
        if (pno.isEmpty()) return !"point".equals(str(r.role, "Scope", "point")) || str(s, "UserNO").equals(r.userNO());
        return Store.visiblePointNOs(r).contains(pno);
    }

    private static String pointName(String pointNO) {
        JsonObject p = Store.find("points", "PointNO", pointNO);
        return p == null ? "" : str(p, "PointName", "");
    }

    /** UserList.aspx: user_name_like → people of the role's points (PersonInfo). */
    static Object userList(Req r) {
        String like = r.p("user_name_like", "").trim();
        JsonArray a = new JsonArray();
        for (JsonObject s : Store.rows("staff")) {
            if (!canSee(r, s) || !str(s, "TrueName", "").contains(like)) continue;
            JsonObject o = Store.pick(s, "UserNO", "TrueName", "OriginPlace");
            o.addProperty("PointName", pointName(str(s, "PointNO", "")));
            a.add(o);
        }
        return a;
    }

    /** PointDetailed_UserItem.aspx: user_no → the person's profile, certificates and work history. */
    static Object userItem(Req r) {
        JsonObject s = Store.staff(r.p("user_no", "").trim());
        if (s == null) return Reply.fail("该人员不存在");
        if (!canSee(r, s)) return Reply.fail("您无权查看该人员信息");
        JsonObject f = profile(str(s, "UserNO"));
        JsonObject d = Store.pick(f, "Photo", "LaborRelationsName", "Level", "CardID", "BirthDate", "Education",
                "Politics", "HasFace", "Is_Marriage");
        d.addProperty("TrueName", str(s, "TrueName", ""));
        d.addProperty("Tel", str(s, "Tel", ""));
        d.addProperty("EntryTime", lng(s, "EntryTime", 0));
        d.addProperty("Post", str(s, "PostName", ""));
        d.addProperty("PointName", pointName(str(s, "PointNO", "")));
        d.addProperty("OriginPlace", str(s, "OriginPlace", ""));
        d.addProperty("Sex", "女".equals(str(s, "Sex")) ? "2" : "1");
        d.addProperty("Age", String.valueOf(lng(s, "Age", 0)));
        JsonArray certs = new JsonArray();
        if (f.has("Certificates")) for (JsonElement c : f.getAsJsonArray("Certificates")) {
            certs.add(Store.pick(c.getAsJsonObject(), "CertificateName", "Grade", "CertificateNO", "CertificateImg"));
        }
        d.add("UserCertificateInfos", certs);
        d.add("UserExperienceList", f.has("Experiences") ? f.getAsJsonArray("Experiences").deepCopy() : new JsonArray());
        return d;
    }

    private static String province(String place) {
        for (String p : new String[]{"黑龙江", "内蒙古"}) if (place.startsWith(p)) return p;
        return place.length() >= 2 ? place.substring(0, 2) : place;
    }

    private static JsonArray counted(Map<String, Integer> m) {
        JsonArray a = new JsonArray();
        for (Map.Entry<String, Integer> e : m.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("FullName", e.getKey());
            o.addProperty("Count", e.getValue());
            a.add(o);
        }
        return a;
    }

    /** PointDetailed_TeamList.aspx: the point's team: strength, status, age, education, sex, origin. */
    static Object teamList(Req r) {
        Object o = point(r);
        if (o instanceof Reply) return o;
        JsonObject p = (JsonObject) o;
        String no = str(p, "PointNO");
        List<JsonObject> team = staffAt(no);
        int[] status = new int[5], age = new int[5];
        int men = 0, women = 0;
        Map<String, Integer> edu = new LinkedHashMap<>(), origin = new LinkedHashMap<>();
        for (JsonObject s : team) {
            String st = str(s, "PostStatus", "1");
            if (st.matches("[1-4]")) status[Integer.parseInt(st)]++;
            long a = lng(s, "Age", 0);
            age[a < 20 ? 1 : a < 30 ? 2 : a < 40 ? 3 : 4]++;
            if ("女".equals(str(s, "Sex"))) women++;
            else men++;
            edu.merge(str(profile(str(s, "UserNO")), "Education", "其他"), 1, Integer::sum);
            origin.merge(province(str(s, "OriginPlace", "其他")), 1, Integer::sum);
        }
        JsonObject d = new JsonObject();
        d.addProperty("Percentage", fullRate(p));
        d.addProperty("UserCount", String.valueOf(team.size()));
        d.addProperty("TransferInCount", String.valueOf(transferIn(no)));
        d.addProperty("WorkingCount", status[1]);
        d.addProperty("TransferCount", status[2]);
        d.addProperty("LeaveCount", status[3]);
        d.addProperty("RestCount", status[4]);
        for (int i = 1; i <= 4; i++) d.addProperty("AgeCount" + i, age[i]);
        d.add("EducationInfos", counted(edu));
        d.addProperty("ManCount", men);
        d.addProperty("WonmenCount", women);
        d.add("OriginPlaceInfos", counted(origin));
        return d;
    }

    /** PointDetailed_UserList.aspx: the roster (RanksUserInfo): own people, then those supporting it. */
    static Object pointUserList(Req r) {
        Object o = point(r);
        if (o instanceof Reply) return o;
        String no = str((JsonObject) o, "PointNO");
        JsonArray a = new JsonArray();
        for (JsonObject s : staffAt(no)) {
            String st = str(s, "PostStatus", "1");
            JsonObject u = Store.pick(s, "UserNO", "TrueName");
            u.addProperty("PostStatus_Str", st.matches("[1-4]") ? STATUS_TEXT[Integer.parseInt(st)] : "--");
            String support = str(profile(str(s, "UserNO")), "SupportPointNO", "");
            u.addProperty("Memo", "1".equals(str(s, "IsCaptain")) ? "队长"
                    : !support.isEmpty() ? "支援" + pointName(support) : str(s, "PostName", ""));
            a.add(u);
        }
        for (JsonObject f : Store.where("staff_profiles", x -> no.equals(str(x, "SupportPointNO")))) {
            JsonObject s = Store.staff(str(f, "UserNO"));
            if (s == null) continue;
            JsonObject u = Store.pick(s, "UserNO", "TrueName");
            u.addProperty("PostStatus_Str", "支援");
            u.addProperty("Memo", "来自" + pointName(str(s, "PointNO", "")));
            a.add(u);
        }
        return a;
    }

    // ================================================================== archive (J21, J23, J24)

    /** Certificates the point's posts require, by type name (point_posts Certificate × UserCount). */
    private static Map<String, int[]> certificates(String pointNO) {
        Map<String, int[]> m = new LinkedHashMap<>();
        for (JsonObject post : posts(pointNO)) {
            m.computeIfAbsent(str(post, "Certificate", "保安员证"), k -> new int[2])[0] += (int) lng(post, "UserCount", 0);
        }
        for (JsonObject s : staffAt(pointNO)) {
            JsonObject f = profile(str(s, "UserNO"));
            if (!f.has("Certificates")) continue;
            for (JsonElement c : f.getAsJsonArray("Certificates")) {
                String type = str(c.getAsJsonObject(), "CertificateName", "");
                m.computeIfAbsent(type, k -> new int[2])[1]++;
            }
        }
        return m;
    }

    /** PointDetailed.aspx: basic info, clients with contacts, contracts, post configuration. */
    static Object pointDetailed(Req r) {
        Object o = point(r);
        if (o instanceof Reply) return o;
        JsonObject p = (JsonObject) o;
        String no = str(p, "PointNO");
        JsonObject arc = archive(no);
        List<JsonObject> team = staffAt(no);
        int veterans = 0;
        for (JsonObject s : team) if ("1".equals(str(profile(str(s, "UserNO")), "Veteran"))) veterans++;
        int required = 0, met = 0;
        for (int[] c : certificates(no).values()) {
            required += c[0];
            met += Math.min(c[0], c[1]);
        }
        JsonObject d = new JsonObject();
        d.addProperty("Grade", str(p, "Grade", "--"));
        d.addProperty("PointRegionalManagerName", Store.trueName(str(p, "ManagerUserNO", "")));
        d.addProperty("ServiceType", str(arc, "ServiceType", str(p, "PointTypeName", "--")));
        d.addProperty("Percentage", fullRate(p));
        d.addProperty("ExpiredSoldier", team.isEmpty() ? "0" : String.valueOf(Math.round(veterans * 100f / team.size())));
        d.addProperty("TrueUser", Store.trueName(str(p, "CaptainUserNO", "")));
        d.addProperty("Tel", str(p, "Tel", ""));
        d.addProperty("Address", str(p, "Address", ""));
        d.addProperty("UserCount", String.valueOf(team.size()));
        d.addProperty("DormCount", String.valueOf(Store.where("point_dorms", x -> no.equals(str(x, "PointNO"))).size()));
        d.addProperty("CertificateStandard", required == 0 ? "--" : String.valueOf(Math.round(met * 100f / required)));
        d.add("CustomerInfos", arc.has("CustomerInfos") ? arc.getAsJsonArray("CustomerInfos").deepCopy() : new JsonArray());
        JsonArray contracts = new JsonArray();
        for (JsonObject c : Store.where("point_contracts", x -> no.equals(str(x, "PointNO")))) {
            JsonObject x = Store.pick(c, "ContractNO", "ContractName");
            x.addProperty("ContractPrice", Store.money(dbl(c, "ContractPrice", 0)) + "元/月");
            x.addProperty("UserCount", String.valueOf(lng(c, "UserCount", 0)));
            x.addProperty("FileStatus_Str", str(c, "FileStatus", "0"));
            x.addProperty("FileStatus_SoftCopy_Str", str(c, "SoftCopyStatus", "0"));
            contracts.add(x);
        }
        d.add("ContractInfos", contracts);
        JsonArray posts = new JsonArray();
        for (JsonObject post : posts(no)) {
            JsonObject x = Store.pick(post, "PostNO", "WorkTimeSlot", "PostName", "PostClassName", "PostProperty",
                    "PostFeatures", "PostType");
            x.addProperty("UserCount", String.valueOf(lng(post, "UserCount", 0)));
            posts.add(x);
        }
        d.add("PostClassInfos", posts);
        return d;
    }

    /** PointDetailed_ContractInfo.aspx: contract_no → the contract (of one of the role's points). */
    static Object contractInfo(Req r) {
        JsonObject c = Store.find("point_contracts", "ContractNO", r.p("contract_no", "").trim());
        if (c == null) return Reply.fail("该合同不存在");
        if (!Store.visiblePointNOs(r).contains(str(c, "PointNO"))) return Reply.fail("您无权查看该合同");
        double price = dbl(c, "ContractPrice", 0);
        long users = lng(c, "UserCount", 0);
        String cno = str(c, "ContractNO");
        JsonObject d = new JsonObject();
        d.addProperty("StartTime", lng(c, "StartTime", 0));
        d.addProperty("EndTime", lng(c, "EndTime", 0));
        d.addProperty("ContractPrice", Store.money(price) + "元");
        d.addProperty("AvePrice", users == 0 ? "--" : Store.money(price / users) + "元/人/月");
        d.addProperty("UserCount", String.valueOf(users));
        d.addProperty("ContractRemainingTime", remaining(lng(c, "EndTime", 0)));
        d.addProperty("FileStatus_Str", "1".equals(str(c, "FileStatus")) ? "已收" : "未收");
        d.addProperty("FileStatus_SoftCopy_Str", "1".equals(str(c, "SoftCopyStatus")) ? "已上传" : "未上传");
        d.addProperty("EditCount", String.valueOf(Store.where("point_amount_changes", x -> cno.equals(str(x, "ContractNO"))
                && !"3".equals(str(x, "Type"))).size()));
        return d;
    }

    /** PointDetailed_PostClassList.aspx: post_no → the post's configuration. */
    static Object postClass(Req r) {
        JsonObject post = Store.find("point_posts", "PostNO", r.p("post_no", "").trim());
        if (post == null) return Reply.fail("该岗位不存在");
        if (!Store.visiblePointNOs(r).contains(str(post, "PointNO"))) return Reply.fail("您无权查看该岗位");
        JsonObject d = Store.pick(post, "PostName", "PostFeatures", "WorkWeek", "IsHolidayWork", "WorkTime");
        d.addProperty("UserCount", String.valueOf(lng(post, "UserCount", 0)));
        return d;
    }

    /** PointDetailed_CertificateList.aspx: per certificate type, required by the posts and held by the team. */
    static Object certificateList(Req r) {
        Object o = point(r);
        if (o instanceof Reply) return o;
        JsonArray a = new JsonArray();
        for (Map.Entry<String, int[]> e : certificates(str((JsonObject) o, "PointNO")).entrySet()) {
            JsonObject x = new JsonObject();
            x.addProperty("TypeName", e.getKey());
            x.addProperty("PostCertificateCount", e.getValue()[0]);
            x.addProperty("Count", e.getValue()[1]);
            a.add(x);
        }
        JsonObject d = new JsonObject();
        d.add("CertificateTypeInfos", a);
        return d;
    }

    /** PointDetailed_PostInfo.aspx: per post, who is on duty now (staff at work assigned to it). */
    static Object postInfo(Req r) {
        Object o = point(r);
        if (o instanceof Reply) return o;
        String no = str((JsonObject) o, "PointNO");
        JsonArray a = new JsonArray();
        for (JsonObject post : posts(no)) {
            List<String> names = new ArrayList<>();
            for (JsonObject s : staffAt(no)) {
                if ("1".equals(str(s, "PostStatus")) && str(post, "PostNO").equals(str(profile(str(s, "UserNO")), "PostNO"))) {
                    names.add(str(s, "TrueName"));
                }
            }
            JsonObject x = Store.pick(post, "PostName", "PostProperty", "PostType");
            x.addProperty("UserCount", String.valueOf(lng(post, "UserCount", 0)));
            x.addProperty("TrueName", names.isEmpty() ? "空岗" : String.join("、", names));
            a.add(x);
        }
        return a;
    }

    /** PointDetailed_DormList.aspx: the point's dormitories and who lives in each. */
    static Object dormList(Req r) {
        Object o = point(r);
        if (o instanceof Reply) return o;
        String no = str((JsonObject) o, "PointNO");
        JsonArray a = new JsonArray();
        for (JsonObject dorm : Store.where("point_dorms", x -> no.equals(str(x, "PointNO")))) {
            JsonObject x = Store.pick(dorm, "DormID", "DormName", "Address");
            JsonArray users = new JsonArray();
            for (String u : Store.list(dorm, "UserNOs")) {
                JsonObject n = new JsonObject();
                n.addProperty("TrueName", Store.trueName(u));
                users.add(n);
            }
            x.addProperty("UserCount", String.valueOf(users.size()));
            x.add("DormUserInfos", users);
            a.add(x);
        }
        return a;
    }
}
