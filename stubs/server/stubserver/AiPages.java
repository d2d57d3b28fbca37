/*
 * Part of the server stand-in (see StubServer.java): a plain stand-in of the app's backend,
 * written for this project.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToDoubleFunction;

import static stubserver.Store.dbl;
import static stubserver.Store.lng;
import static stubserver.Store.str;

/**
 * Pages of the AI tab (元知) behind its dashboard (AI_PointInfo stays in StartPages): members by
 * post status (MemberPointListActivity), contract totals by branch and by month
 * (AiTotalAmountBoss/ManagerActivity), contracts ending within three months
 * (ExpirePointListActivity) and the branch ranking with its detail pages (CompanyRankingActivity,
 * CompanyRankingInfoActivity, CompanyRankingListActivity, CompanyBasicInfoActivity,
 * PointScheduleRankingActivity, PointWorkTimeActivity, PointCheckInfoActivity).
 *
 * Data: company_rankings.json (overall monthly ranking, stored), ai_point_stats.json (per point and
 * month: ScheduleRate 排班均衡率, Contract/OperateWorkTime 工时, CheckAbnormal 异常考勤次数,
 * PersonnelFilesRate / LaborContractRate 档案完成率), ai_point_costs.json (per point MonthlyCost,
 * for the gross margin). The branch sub-rankings are computed from the point stats of the month;
 * a rank's status is last month's rank minus this month's (positive = up).
 */
public final class AiPages {

    private AiPages() {
    }

    public static void register(Map<String, Page> pages) {
        pages.put("Work_PointVisitList_UserCount", AiPages::membersByStatus);
        pages.put("AI_PointInfo_Contract_CompanyList", AiPages::contractByCompany);
        pages.put("AI_PointInfo_Contract_MonthList", AiPages::contractByMonth);
        pages.put("AI_PointInfo_Expire", AiPages::expiringPoints);
        pages.put("AI_PointInfo_CompanyRankingList", AiPages::rankingList);
        pages.put("AI_PointInfo_CompanyHistoryRanking", AiPages::rankingHistory);
        pages.put("AI_PointInfo_CompanyInfo", detail(AiPages::companyInfo));
        pages.put("AI_PointInfo_CompanyInfo_BasicInfo", detail(AiPages::basicInfo));
        pages.put("AI_PointInfo_CompanyInfo_Schedule", detail(AiPages::schedule));
        pages.put("AI_PointInfo_CompanyInfo_PointWorkTime", detail(AiPages::workTime));
        pages.put("AI_PointInfo_CompanyInfo_Check", detail(AiPages::check));
    }

    static final String NO_RANKING_RIGHT = "您没有查看二级分公司排名的权限";
    static final String NO_COMPANY_RIGHT = "您没有查看该分公司的权限";
    static final String NO_MONTH_DATA = "该月暂无数据";

    // ================================================================== staff (J66)

    /** type: PostStatus 1 上岗 / 2 调动 / 3 请假 / 4 可调; members (not captains) of the role's points, by point. */
    static Object membersByStatus(Req r) {
        if (!r.hasCode("mg-3-1")) return Reply.fail("您没有查看队员统计的权限");
        String type = r.p("type", "1");
        JsonArray out = new JsonArray();
        for (JsonObject p : Store.visiblePoints(r)) {
            JsonArray users = new JsonArray();
            for (JsonObject s : Store.rows("staff")) {
                if (str(s, "PointNO").equals(str(p, "PointNO")) && !"1".equals(str(s, "IsCaptain"))
                        && type.equals(str(s, "PostStatus", "1"))) {
                    users.add(Store.pick(s, "UserNO", "TrueName"));
                }
            }
            if (users.size() == 0) continue;
            JsonObject vp = new JsonObject();
            vp.addProperty("PointName", str(p, "PointName"));
            vp.add("UserInfos", users);
            out.add(vp);
        }
        return out;
    }

    // ================================================================== contract totals (J67)

    private static long[] month(Req r) {
        ZonedDateTime now = Store.date(Store.now());
        int y = r.i("year", now.getYear()), m = r.i("month", now.getMonthValue());
        ZonedDateTime start = ZonedDateTime.of(y, Math.max(1, Math.min(12, m)), 1, 0, 0, 0, 0, Store.ZONE);
        return new long[]{start.toEpochSecond(), start.plusMonths(1).toEpochSecond() - 1};
    }

    private static double cost(List<JsonObject> pts, long from, long to) {
        double sum = 0;
        for (JsonObject p : pts) {
            if (lng(p, "ContractStartTime", 0) <= to && lng(p, "ContractEndTime", Long.MAX_VALUE) >= from) {
                JsonObject c = Store.find("ai_point_costs", "PointNO", str(p, "PointNO"));
                sum += c == null ? 0 : dbl(c, "MonthlyCost", 0);
            }
        }
        return sum;
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    /** Gross margin in percent (one decimal) of the points' contracts in the month; 0 without any. */
    private static double profitRate(List<JsonObject> pts, long from, long to) {
        double amount = StartPages.contractTotal(pts, from, to);
        return amount <= 0 ? 0 : round1((amount - cost(pts, from, to)) / amount * 100);
    }

    /** Amount and ProfitRate (numbers) of the points' contracts in the period, into o. */
    private static void amountAndRate(JsonObject o, List<JsonObject> pts, long from, long to) {
        o.addProperty("Amount", StartPages.contractTotal(pts, from, to));
        o.addProperty("ProfitRate", profitRate(pts, from, to));
    }

    /** The page's head: Amount ("360000.00") and ProfitRate ("15.5") of the month sent. */
    private static JsonObject totals(List<JsonObject> pts, long[] m) {
        JsonObject d = new JsonObject();
        d.addProperty("Amount", Store.money(StartPages.contractTotal(pts, m[0], m[1])));
        d.addProperty("ProfitRate", String.valueOf(profitRate(pts, m[0], m[1])));
        return d;
    }

    /** The month's totals of each branch (areas.json) over the role's points. Needs mg-3-2. */
    static Object contractByCompany(Req r) {
        if (!r.hasCode("mg-3-2")) return Reply.fail("您没有查看各分公司合同总额的权限");
        long[] m = month(r);
        List<JsonObject> pts = Store.visiblePoints(r);
        JsonArray companies = new JsonArray();
        for (JsonObject a : Store.rows("areas")) {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject p : pts) if (str(a, "CompanyNO").equals(str(p, "AreaCompanyNO"))) mine.add(p);
            if (mine.isEmpty()) continue;
            JsonObject c = Store.pick(a, "CompanyNO", "CompanyName");
            amountAndRate(c, mine, m[0], m[1]);
            companies.add(c);
        }
        JsonObject d = totals(pts, m);
        d.add("CompanyInfos", companies);
        return d;
    }

    /**
     * The twelve months of the year of one company: a branch (areas.json) or the whole company
     * (company.json), over the role's points; Amount / ProfitRate of the month sent on top.
     */
    static Object contractByMonth(Req r) {
        if (!r.hasCode("mg-3-2") && !r.hasCode("mg-3-3")) return Reply.fail("您没有查看合同总额的权限");
        String no = r.p("company_no", "");
        boolean whole = no.equals(str(Store.object("company"), "CompanyNO"));
        if (!whole && Store.find("areas", "CompanyNO", no) == null) return Reply.fail("该公司不存在");
        List<JsonObject> pts = new ArrayList<>();
        for (JsonObject p : Store.visiblePoints(r)) if (whole || no.equals(str(p, "AreaCompanyNO"))) pts.add(p);
        if (pts.isEmpty()) return Reply.fail(NO_COMPANY_RIGHT);
        long[] m = month(r);
        ZonedDateTime jan = Store.date(m[0]).withMonth(1);
        JsonArray months = new JsonArray();
        for (int i = 0; i < 12; i++) {
            long from = jan.plusMonths(i).toEpochSecond(), to = jan.plusMonths(i + 1).toEpochSecond() - 1;
            JsonObject o = new JsonObject();
            o.addProperty("Month", i + 1);
            amountAndRate(o, pts, from, to);
            months.add(o);
        }
        JsonObject d = totals(pts, m);
        d.add("MonthInfos", months);
        return d;
    }

    // ================================================================== expiring points (J68)

    /** The role's points whose contract ends within three months from today, soonest first. */
    static Object expiringPoints(Req r) {
        if (!r.hasCode("mg-3-6")) return Reply.fail("您没有查看驻点到期提醒的权限");
        long now = Store.now(), limit = Store.date(now).plusMonths(3).toEpochSecond();
        List<JsonObject> due = new ArrayList<>();
        for (JsonObject p : Store.visiblePoints(r)) {
            long e = lng(p, "ContractEndTime", Long.MAX_VALUE);
            if (e >= now && e <= limit) due.add(p);
        }
        due.sort(Comparator.comparingLong(p -> lng(p, "ContractEndTime", 0)));
        JsonArray out = new JsonArray();
        for (JsonObject p : due) {
            JsonObject o = Store.pick(p, "PointName", "ContractEndTime");
            o.addProperty("ContractRemainingTime", (lng(p, "ContractEndTime", 0) - now + 86399) / 86400);
            out.add(o);
        }
        return out;
    }

    // ================================================================== ranking (J69)

    private static boolean samePeriod(JsonObject row, long monthStart) {
        ZonedDateTime a = Store.date(lng(row, "Period", 0)), b = Store.date(monthStart);
        return a.getYear() == b.getYear() && a.getMonthValue() == b.getMonthValue();
    }

    private static long previous(long monthStart) {
        return Store.date(monthStart).minusMonths(1).toEpochSecond();
    }

    private static String refusal(Req r) {
        return r.hasCode("mg-3-4") || r.hasCode("mg-3-5") ? null : NO_RANKING_RIGHT;
    }

    /** The whole board (mg-3-4) sees every branch; the branch card (mg-3-5) only the user's own. */
    private static boolean canSee(Req r, String companyNO) {
        if (r.hasCode("mg-3-4")) return true;
        JsonObject mine = StartPages.myArea(r);
        return mine != null && str(mine, "CompanyNO").equals(companyNO);
    }

    private static JsonObject stored(String companyNO, long monthStart) {
        for (JsonObject k : Store.rows("company_rankings")) {
            if (companyNO.equals(str(k, "CompanyNO")) && samePeriod(k, monthStart)) return k;
        }
        return null;
    }

    /** year, month: the month's board, best first; IsVeiw 1 where the user may open the branch. */
    static Object rankingList(Req r) {
        String no = refusal(r);
        if (no != null) return Reply.fail(no);
        long m = month(r)[0];
        List<JsonObject> rows = Store.where("company_rankings", k -> samePeriod(k, m));
        // unranked branches (TotalRanking 0) last
        rows.sort(Comparator.comparingLong(k -> lng(k, "TotalRanking", 0) <= 0 ? Long.MAX_VALUE : lng(k, "TotalRanking", 0)));
        JsonArray out = new JsonArray();
        for (JsonObject k : rows) {
            JsonObject o = Store.pick(k, "TotalRanking", "Ranking", "CompanyNO", "CompanyName", "ManagerName");
            o.addProperty("IsVeiw", lng(k, "IsVeiw", 0) == 1 && canSee(r, str(k, "CompanyNO")) ? 1 : 0);
            out.add(o);
        }
        return out;
    }

    /** company_no: its rank of every month it was ranked in, newest first, with the number of ranked branches. */
    static Object rankingHistory(Req r) {
        String no = refusal(r);
        if (no != null) return Reply.fail(no);
        String company = r.p("company_no", "");
        if (!canSee(r, company)) return Reply.fail(NO_COMPANY_RIGHT);
        List<JsonObject> rows = Store.where("company_rankings",
                k -> company.equals(str(k, "CompanyNO")) && lng(k, "TotalRanking", 0) > 0);
        rows.sort(Comparator.comparingLong((JsonObject k) -> lng(k, "Period", 0)).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject k : rows) {
            long period = lng(k, "Period", 0);
            JsonObject o = new JsonObject();
            o.addProperty("Month", Store.date(period).getMonthValue());
            o.addProperty("Ranking", lng(k, "TotalRanking", 0));
            o.addProperty("ManagerName", str(k, "ManagerName"));
            o.addProperty("Count", Store.where("company_rankings",
                    x -> lng(x, "Period", 0) == period && lng(x, "TotalRanking", 0) > 0).size());
            out.add(o);
        }
        return out;
    }

    /** The branch's points (areas.json CompanyNO = points' AreaCompanyNO). */
    private static List<JsonObject> pointsOf(String companyNO) {
        return Store.where("points", p -> companyNO.equals(str(p, "AreaCompanyNO")));
    }

    /** ai_point_stats rows of the branch's points in the month, in point order. */
    private static List<JsonObject> stats(String companyNO, long monthStart) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : pointsOf(companyNO)) {
            for (JsonObject s : Store.rows("ai_point_stats")) {
                if (str(s, "PointNO").equals(str(p, "PointNO")) && samePeriod(s, monthStart)) out.add(s);
            }
        }
        return out;
    }

    private static double avg(List<JsonObject> rows, ToDoubleFunction<JsonObject> f) {
        double sum = 0;
        for (JsonObject o : rows) sum += f.applyAsDouble(o);
        return rows.isEmpty() ? 0 : round1(sum / rows.size());
    }

    private static double basicScore(List<JsonObject> s) {
        return avg(s, o -> (dbl(o, "PersonnelFilesRate", 0) + dbl(o, "LaborContractRate", 0)) / 2);
    }

    private static double scheduleScore(List<JsonObject> s) {
        return avg(s, o -> dbl(o, "ScheduleRate", 0));
    }

    private static double checkRate(List<JsonObject> s) {
        int clean = 0;
        for (JsonObject o : s) if (lng(o, "CheckAbnormal", 0) == 0) clean++;
        return s.isEmpty() ? 0 : round1(clean * 100.0 / s.size());
    }

    /** 1-based rank of the branch among the branches with stats in the month (higher score first); 0 = none. */
    private static int rank(String companyNO, long monthStart, ToDoubleFunction<List<JsonObject>> score) {
        List<JsonObject> mine = stats(companyNO, monthStart);
        if (mine.isEmpty()) return 0;
        double own = score.applyAsDouble(mine);
        int better = 0;
        for (JsonObject a : Store.rows("areas")) {
            List<JsonObject> s = stats(str(a, "CompanyNO"), monthStart);
            if (!s.isEmpty() && score.applyAsDouble(s) > own) better++;
        }
        return better + 1;
    }

    /** Last month's rank minus this month's (positive = moved up); 0 when either is missing. */
    private static int change(String companyNO, long monthStart, ToDoubleFunction<List<JsonObject>> score) {
        int now = rank(companyNO, monthStart, score), before = rank(companyNO, previous(monthStart), score);
        return now == 0 || before == 0 ? 0 : before - now;
    }

    /** key = the branch's rank in the month, key_Status = its change since last month. */
    private static void rankInto(JsonObject d, String key, String companyNO, long monthStart,
                                 ToDoubleFunction<List<JsonObject>> score) {
        d.addProperty(key, rank(companyNO, monthStart, score));
        d.addProperty(key + "_Status", change(companyNO, monthStart, score));
    }

    /** A branch detail page: company_no, the month's start and the branch's point stats of the month. */
    interface Detail {
        Object answer(String companyNO, long monthStart, List<JsonObject> stats);
    }

    /** The checks shared by the branch detail pages (year, month, company_no), then the page. */
    private static Page detail(Detail page) {
        return r -> {
            String no = refusal(r);
            if (no != null) return Reply.fail(no);
            String company = r.p("company_no", "");
            if (Store.find("areas", "CompanyNO", company) == null) return Reply.fail("该分公司不存在");
            if (!canSee(r, company)) return Reply.fail(NO_COMPANY_RIGHT);
            long m = month(r)[0];
            List<JsonObject> s = stats(company, m);
            if (s.isEmpty()) return Reply.fail(NO_MONTH_DATA);
            return page.answer(company, m, s);
        };
    }

    private static String captainName(JsonObject point) {
        String name = Store.trueName(str(point, "CaptainUserNO"));
        return name == null || name.isEmpty() ? "--" : name;
    }

    /** year, month, company_no: the ranking overview of a branch (CompanyRankingInfoActivity). */
    static Object companyInfo(String company, long m, List<JsonObject> s) {
        JsonObject cur = stored(company, m), prev = stored(company, previous(m));
        JsonObject d = new JsonObject();
        d.addProperty("Ranking", cur == null ? 0 : lng(cur, "TotalRanking", 0));
        d.addProperty("Ranking1", prev == null ? 0 : lng(prev, "TotalRanking", 0));
        rankInto(d, "BasicInfoRanking", company, m, AiPages::basicScore);
        d.addProperty("PersonnelFilesRate", avg(s, o -> dbl(o, "PersonnelFilesRate", 0)));
        d.addProperty("LaborContractRate", avg(s, o -> dbl(o, "LaborContractRate", 0)));
        rankInto(d, "PointScheduleRanking", company, m, AiPages::scheduleScore);
        rankInto(d, "PointCheckRanking", company, m, AiPages::checkRate);
        d.addProperty("PointCheckRate", String.valueOf(checkRate(s)));
        return d;
    }

    /** year, month, company_no: 基本情况 (archive completion) of a branch (CompanyBasicInfoActivity). */
    static Object basicInfo(String company, long m, List<JsonObject> s) {
        List<String> nos = new ArrayList<>();
        for (JsonObject p : pointsOf(company)) nos.add(str(p, "PointNO"));
        JsonObject d = new JsonObject();
        rankInto(d, "BasicInfoRanking", company, m, AiPages::basicScore);
        d.addProperty("PointCount", String.valueOf(nos.size()));
        d.addProperty("UserCount", String.valueOf(Store.where("staff", o -> nos.contains(str(o, "PointNO"))).size()));
        d.addProperty("PersonnelFilesRate", String.valueOf(avg(s, o -> dbl(o, "PersonnelFilesRate", 0))));
        d.addProperty("LaborContractRate", String.valueOf(avg(s, o -> dbl(o, "LaborContractRate", 0))));
        return d;
    }

    /** year, month, company_no: 排班均衡率 rank and the branch's points, best first (PointScheduleRankingActivity). */
    static Object schedule(String company, long m, List<JsonObject> s) {
        s.sort(Comparator.comparingDouble((JsonObject o) -> dbl(o, "ScheduleRate", 0)).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject o : s) {
            JsonObject p = Store.find("points", "PointNO", str(o, "PointNO"));
            JsonObject row = new JsonObject();
            row.addProperty("PointName", str(p, "PointName"));
            row.addProperty("UserName", captainName(p));
            list.add(row);
        }
        JsonObject d = new JsonObject();
        rankInto(d, "PointScheduleRanking", company, m, AiPages::scheduleScore);
        d.add("TmpPointList", list);
        return d;
    }

    private static double workRate(JsonObject o) {
        double c = dbl(o, "ContractWorkTime", 0);
        return c <= 0 ? -1 : round1(dbl(o, "OperateWorkTime", 0) / c * 100);
    }

    /**
     * year, month, company_no: 工时消耗转化率 = operated / contracted hours of the branch;
     * TmpPointList = every point in point order, TmpPointList_Highest = the three points with the
     * highest rate, highest first (PointWorkTimeActivity).
     */
    static Object workTime(String company, long m, List<JsonObject> s) {
        double contract = 0, operate = 0;
        for (JsonObject o : s) {
            contract += dbl(o, "ContractWorkTime", 0);
            operate += dbl(o, "OperateWorkTime", 0);
        }
        double rate = contract <= 0 ? -1 : round1(operate / contract * 100);
        JsonArray all = new JsonArray(), highest = new JsonArray();
        List<JsonObject> sorted = new ArrayList<>(s);
        sorted.sort(Comparator.comparingDouble(AiPages::workRate).reversed());
        Map<JsonObject, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject o : s) {
            JsonObject p = Store.find("points", "PointNO", str(o, "PointNO"));
            JsonObject row = new JsonObject();
            row.addProperty("PointName", str(p, "PointName"));
            row.addProperty("ContractWorkTime", dbl(o, "ContractWorkTime", 0));
            row.addProperty("OperateWorkTime", dbl(o, "OperateWorkTime", 0));
            row.addProperty("ScheduleRate", String.valueOf(workRate(o)));
            rows.put(o, row);
            all.add(row);
        }
        for (JsonObject o : sorted.subList(0, Math.min(3, sorted.size()))) highest.add(rows.get(o));
        JsonObject d = new JsonObject();
        d.addProperty("Rate", String.valueOf(rate));
        d.addProperty("ContractWorkTime", String.valueOf(Math.round(contract)));
        d.addProperty("OperateWorkTime", String.valueOf(Math.round(operate)));
        d.add("TmpPointList_Highest", highest);
        d.add("TmpPointList", all);
        return d;
    }

    /** year, month, company_no: 考勤 — points without abnormal attendance, rank, the points fewest abnormal first. */
    static Object check(String company, long m, List<JsonObject> s) {
        int clean = 0;
        for (JsonObject o : s) if (lng(o, "CheckAbnormal", 0) == 0) clean++;
        List<JsonObject> sorted = new ArrayList<>(s);
        sorted.sort(Comparator.comparingLong(o -> lng(o, "CheckAbnormal", 0)));
        JsonArray list = new JsonArray();
        for (JsonObject o : sorted) {
            JsonObject p = Store.find("points", "PointNO", str(o, "PointNO"));
            JsonObject row = new JsonObject();
            row.addProperty("PointName", str(p, "PointName"));
            row.addProperty("CheckAbnormal", String.valueOf(lng(o, "CheckAbnormal", 0)));
            row.addProperty("ScheduleRate", String.valueOf(dbl(o, "ScheduleRate", 0)));
            row.addProperty("UserName", captainName(p));
            list.add(row);
        }
        JsonObject d = new JsonObject();
        d.addProperty("PointCount", String.valueOf(pointsOf(company).size()));
        d.addProperty("PointCheckCount", String.valueOf(clean));
        d.addProperty("PointCheckRate", String.valueOf(checkRate(s)));
        rankInto(d, "PointCheckRanking", company, m, AiPages::checkRate);
        d.add("TmpPointList", list);
        return d;
    }
}
