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
import java.util.function.Function;

import static stubserver.Store.dbl;
import static stubserver.Store.lng;
import static stubserver.Store.str;

/**
 * Pages of the start: login, identity (role) list and switch, password change and SMS reset,
 * update check, the main screen's newest-notice check, and the first data of each main tab
 * (point list, square, workbench, AI). Callers: LoginActivity, SysRoleInfoActivity,
 * ChangePasswordActivity, RetrievePwdValiActivity, RetrieveChangerPwdActivity,
 * SmsValidationDialog, AppUpdateUtil, MainActivity, PointListFragment, SquareFragment,
 * AssociationNoticeFragment (and the other Square_Main lists), WorkbenchFragment, AiFragment.
 */
public final class StartPages {

    private StartPages() {
    }

    /**
     * The counts of the workbench page (Work_PointVisitList), by JSON key. Another area may replace
     * one from its own register(), e.g. WORKBENCH_COUNTS.put("LeaveCount", r -> ...), when it
     * reshapes the table the default counts from.
     */
    public static final Map<String, Function<Req, Object>> WORKBENCH_COUNTS = new LinkedHashMap<>();

    static {
        WORKBENCH_COUNTS.put("UnAllocatedCount", r -> countIn(r, "transfers", "State", "UnAllocated"));
        WORKBENCH_COUNTS.put("BackCount", r -> countIn(r, "transfers", "State", "Back"));
        WORKBENCH_COUNTS.put("AllocatedCount", r -> countIn(r, "transfers", "State", "Allocated"));
        WORKBENCH_COUNTS.put("LeaveCount", r -> countIn(r, "leaves", "Status", "1"));
        WORKBENCH_COUNTS.put("ChangeCount", r -> countIn(r, "captain_adjustments", "Status", "2"));
        WORKBENCH_COUNTS.put("PaymentCount", r -> String.valueOf(Store.where("payments", o -> "3".equals(str(o, "Status"))).size()));
        WORKBENCH_COUNTS.put("CachetUseCount", r -> String.valueOf(Store.where("cachet_uses", o -> "3".equals(str(o, "Status"))).size()));
        WORKBENCH_COUNTS.put("FlowApplyStatus", r -> flag(!Store.where("flow_documents",
                o -> r.userNO().equals(str(o, "ApplyUserNO")) && "2".equals(str(o, "IsRead"))).isEmpty()));
        WORKBENCH_COUNTS.put("FlowAuditorStatus", r -> flag(!Store.where("flow_documents",
                o -> "1".equals(str(o, "Status")) && Store.list(o, "AuditorUserNOs").contains(r.userNO())).isEmpty()));
        WORKBENCH_COUNTS.put("FlowProgressStatus", r -> flag(!Store.where("flow_documents",
                o -> r.userNO().equals(str(o, "ApplyUserNO")) && "1".equals(str(o, "Status"))).isEmpty()));
        WORKBENCH_COUNTS.put("LeaveExamine", r -> "0".equals(countIn(r, "leaves", "Status", "1")) ? "0" : "1");
    }

    public static void register(Map<String, Page> pages) {
        pages.put("Login", Page.open(StartPages::login));
        pages.put("SysRoleList", StartPages::sysRoleList);
        pages.put("SysRoleEdit", StartPages::sysRoleEdit);
        // open: with a token it is the logged-in change, with tel (after an SMS check) the reset
        pages.put("EditPassword", Page.open(StartPages::editPassword));
        pages.put("VerificationCodeSend", Page.open(StartPages::smsSend));
        pages.put("VerificationCodeCheck", Page.open(StartPages::smsCheck));
        pages.put("appedition_view", Page.open(StartPages::updateCheck));
        pages.put("Square_NewestNoticeList", StartPages::newestNotices);
        pages.put("Square_NoticeNews_IsRead", StartPages::noticeNewsIsRead);
        pages.put("Square_Main", StartPages::squareMain);
        pages.put("Square_NewsClassificationList", StartPages::newsClassifications);
        pages.put("PointList", StartPages::pointList);
        pages.put("Work_PointVisitList", StartPages::workbench);
        pages.put("AI_PointInfo", StartPages::aiPointInfo);
    }

    // ================================================================== account

    /** The app's User bean (beans/User). */
    public static JsonObject userBean(JsonObject u, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("Token", token);
        o.addProperty("FullName", str(u, "FullName", ""));
        o.addProperty("BankNumber", str(u, "BankNumber", ""));
        o.addProperty("FirstLogin", str(u, "FirstLogin", "0"));
        o.addProperty("UserNO", str(u, "UserNO", ""));
        o.addProperty("Account", str(u, "Account", ""));
        return o;
    }

    /** The app's SysRoleInfo bean, with SysModuleInfos [{Code, Name}]. */
    public static JsonObject roleBean(JsonObject role) {
        JsonObject o = Store.pick(role, "CompanyNO", "CompanyName", "OrganizeName", "OrganizeProvince",
                "OrganizeCity", "RoleID", "RoleName");
        JsonArray mods = new JsonArray();
        for (String code : Store.list(role, "ModuleCodes")) {
            JsonObject m = new JsonObject();
            m.addProperty("Code", code);
            m.addProperty("Name", Store.moduleName(code));
            mods.add(m);
        }
        o.add("SysModuleInfos", mods);
        return o;
    }

    /** Login.aspx: account (phone) + password; answers the User with a new token. */
    static Object login(Req r) {
        String acc = r.has("account") ? r.p("account") : null;
        String pwd = r.has("password") ? r.p("password") : null;
        if (acc == null) return Reply.fail("请输入账号");
        if (pwd == null) return Reply.fail("请输入密码");
        JsonObject u = Store.userByAccount(acc);
        if (u == null || !pwd.equals(str(u, "Password"))) return Reply.fail("账号或密码错误");
        if ("0".equals(str(u, "Enabled"))) return Reply.fail("该账号已停用，请联系管理员");
        String token = Store.issueToken(str(u, "UserNO"), null);
        return Reply.ok("登录成功", userBean(u, token));
    }

    /** SysRoleList.aspx: the user's roles (SysRoleInfo[]). */
    static Object sysRoleList(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject role : Store.rolesOf(r.user)) a.add(roleBean(role));
        return a;
    }

    /** SysRoleEdit.aspx: role_id; answers a new token scoped to that role (data = the token). */
    static Object sysRoleEdit(Req r) {
        String id = r.p("role_id");
        if (id == null || id.trim().isEmpty()) return Reply.fail("请选择身份");
        for (JsonObject role : Store.rolesOf(r.user)) {
            if (id.trim().equals(str(role, "RoleID"))) {
                return Reply.ok("身份切换成功", Store.issueToken(r.userNO(), id.trim()));
            }
        }
        return Reply.fail("您没有该身份，请重新选择");
    }

    /**
     * EditPassword.aspx, two callers: ChangePasswordActivity (token, old_password, new_password)
     * and RetrieveChangerPwdActivity (tel, new_password; the number must have passed
     * VerificationCodeCheck within 10 minutes).
     */
    static Object editPassword(Req r) {
        String nw = r.p("new_password");
        if (r.has("token")) {
            if (r.user == null) return Reply.loginInvalid();
            String old = r.p("old_password");
            if (old == null || !old.equals(str(r.user, "Password"))) return Reply.fail("原密码错误");
            if (nw == null || nw.length() < 6) return Reply.fail("新密码不能小于6位");
            if (nw.equals(old)) return Reply.fail("新密码不能与原密码相同");
            r.user.addProperty("Password", nw);
            r.user.addProperty("FirstLogin", "0");
            return Reply.ok("密码修改成功", "");
        }
        String tel = r.p("tel");
        if (tel == null || tel.trim().isEmpty()) return Reply.loginInvalid();
        tel = tel.trim();
        JsonObject u = Store.userByAccount(tel);
        if (u == null) return Reply.fail("该手机号未注册");
        if (!Store.smsVerified(tel, false)) return Reply.fail("请先完成短信验证");
        if (nw == null || nw.length() < 6) return Reply.fail("新密码不能小于6位");
        u.addProperty("Password", nw);
        Store.smsVerified(tel, true);
        return Reply.ok("密码重置成功", "");
    }

    /** VerificationCodeSend.aspx: tel of a registered account; the code is printed to stdout. */
    static Object smsSend(Req r) {
        String tel = r.p("tel", "").trim();
        if (tel.isEmpty()) return Reply.fail("请输入手机号码");
        if (!tel.matches("1\\d{10}")) return Reply.fail("手机号码格式不正确");
        if (Store.userByAccount(tel) == null) return Reply.fail("该手机号未注册");
        Store.sendSmsCode(tel);
        return Reply.ok("验证码已发送", "");
    }

    /** VerificationCodeCheck.aspx: tel + code. */
    static Object smsCheck(Req r) {
        String tel = r.p("tel", "").trim();
        if (tel.isEmpty()) return Reply.fail("请输入手机号码");
        String why = Store.checkSmsCode(tel, r.p("code"));
        return why == null ? Reply.ok("验证成功", "") : Reply.fail(why);
    }

    /**
     * pages/appedition_view.aspx: the newest version of an app type ("type", UrlPath.APP_TYPE)
     * against the installed "version_code". IsUpdate "1" only when the stored VersionCode is
     * higher; with no version sent, "0".
     */
    static Object updateCheck(Req r) {
        String type = r.p("type");
        JsonObject newest = null;
        for (JsonObject v : Store.rows("app_versions")) {
            if (type != null && type.trim().equals(str(v, "AppType"))
                    && (newest == null || lng(v, "VersionCode", 0) > lng(newest, "VersionCode", 0))) {
                newest = v;
            }
        }
        if (newest == null) return Reply.fail("未找到该应用的版本信息");
        String sent = r.p("version_code");
        boolean newer = sent != null && sent.trim().matches("\\d+")
                && lng(newest, "VersionCode", 0) > Long.parseLong(sent.trim());
        JsonObject o = Store.pick(newest, "AppType", "VersionCode", "VersionName", "DownloadUrl", "Memo", "ForceUpdate", "AddTime");
        o.addProperty("IsUpdate", newer ? "1" : "0");
        return Reply.ok(newer ? "发现新版本" : "当前已是最新版本", o);
    }


    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.replaceAll("\\D", ""));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ================================================================== square

    /** NoticeListBean fields. */
    public static final String[] NOTICE_KEYS = {"ID", "CompanyNOs", "PlatformTypes", "Status", "Titel", "NoticeImg",
            "StartTime", "EndTime", "Type", "Content", "ContentImg", "HasMemo", "ForceMemo", "AddTime", "AddUserNO"};
    /** NewsListAssociationBean fields (CompanyNewsItem's are a subset). */
    public static final String[] NEWS_KEYS = {"ID", "Group", "CompanyNOs", "PlatformTypes", "Status", "Titel", "NoticeImg",
            "StartTime", "OnlyManager", "Type", "ClassificationID", "Content", "ContentImg", "HasMemo", "ForceMemo",
            "AddTime", "AddUserNO", "NewsClassificationName"};

    /** Published notices (Status "1", StartTime reached), newest first. */
    public static List<JsonObject> publishedNotices() {
        long now = Store.now();
        List<JsonObject> l = Store.where("notices", o -> "1".equals(str(o, "Status", "1")) && lng(o, "StartTime", 0) <= now);
        l.sort(Comparator.comparingLong((JsonObject o) -> lng(o, "StartTime", 0)).reversed());
        return l;
    }

    /** Published news of a type (OnlyManager "1" rows only for roles holding mg-1-1), newest first. */
    public static List<JsonObject> publishedNews(Req r, String type) {
        long now = Store.now();
        List<JsonObject> l = Store.where("news", o -> "1".equals(str(o, "Status", "1")) && lng(o, "StartTime", 0) <= now
                && (type == null || type.equals(str(o, "Type")))
                && (!"1".equals(str(o, "OnlyManager")) || r.hasCode("mg-1-1")));
        l.sort(Comparator.comparingLong((JsonObject o) -> lng(o, "StartTime", 0)).reversed());
        return l;
    }

    /** Square_NewestNoticeList.aspx: IsRead ("2" = something unread) and the notices to pop up once. */
    static Object newestNotices(Req r) {
        String me = r.userNO();
        long now = Store.now();
        JsonArray pop = new JsonArray();
        for (JsonObject n : publishedNotices()) {
            if ("1".equals(str(n, "Popup")) && lng(n, "EndTime", Long.MAX_VALUE) >= now
                    && !Store.isRead(n, me) && !Store.list(n, "ShownUserNOs").contains(me)) {
                pop.add(Store.pick(n, NOTICE_KEYS));
                JsonArray shown = n.has("ShownUserNOs") && n.get("ShownUserNOs").isJsonArray()
                        ? n.getAsJsonArray("ShownUserNOs") : new JsonArray();
                shown.add(me);
                n.add("ShownUserNOs", shown);
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("IsRead", anyUnread(r) ? "2" : "1");
        d.add("NoticeList", pop);
        return d;
    }

    private static boolean anyUnread(Req r) {
        for (JsonObject n : publishedNotices()) if (!Store.isRead(n, r.userNO())) return true;
        for (JsonObject n : publishedNews(r, null)) if (!Store.isRead(n, r.userNO())) return true;
        return false;
    }

    private static int readCodeOf(List<JsonObject> rows, String me) {
        for (JsonObject o : rows) if (!Store.isRead(o, me)) return 2;
        return 1;
    }

    /** Square_NoticeNews_IsRead.aspx: 1 = all read, 2 = something unread, per square tab. */
    static Object noticeNewsIsRead(Req r) {
        String me = r.userNO();
        JsonObject d = new JsonObject();
        d.addProperty("NoticeAssociation_IsRead", readCodeOf(publishedNotices(), me));
        d.addProperty("NewAssociation2_IsRead", readCodeOf(publishedNews(r, "2"), me));
        d.addProperty("NewAssociation3_IsRead", readCodeOf(publishedNews(r, "3"), me));
        d.addProperty("NewAssociation4_IsRead", readCodeOf(publishedNews(r, "4"), me));
        d.addProperty("PersonnelFilesRate", (int) lng(r.user, "PersonnelFilesRate", 100));
        d.addProperty("LaborContractRate", (int) lng(r.user, "LaborContractRate", 100));
        return d;
    }

    /** Rows of one page (page is 1-based). */
    public static <T> List<T> page(List<T> rows, int page, int limit) {
        if (page < 1) page = 1;
        if (limit < 1) limit = 10;
        int from = (page - 1) * limit;
        if (from >= rows.size()) return new ArrayList<>();
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + limit)));
    }

    /**
     * Square_Main.aspx: type 1 = notices (NoticeList_Association: all; NoticeList_Company: Group "2"),
     * type 2/3/4 = news of that type (NewsList_Association: all; NewsList_Company: Group "2"),
     * filtered by news_classification_id (absent or "0" = every class), paged by page/limit.
     */
    static Object squareMain(Req r) {
        String type = r.p("type", "1").trim();
        int page = r.i("page", 1), limit = r.i("limit", 10);
        String me = r.userNO();
        JsonObject d = new JsonObject();
        if ("1".equals(type)) {
            List<JsonObject> all = publishedNotices();
            List<JsonObject> company = new ArrayList<>();
            for (JsonObject n : all) if ("2".equals(str(n, "Group"))) company.add(n);
            d.add("NoticeList_Association", withRead(page(all, page, limit), NOTICE_KEYS, me));
            d.add("NoticeList_Company", withRead(page(company, page, limit), NOTICE_KEYS, me));
            d.addProperty("Count", all.size());
            return d;
        }
        if (!type.matches("[234]")) return Reply.fail("参数错误：type");
        String cid = r.p("news_classification_id", "0").trim();
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject n : publishedNews(r, type)) {
            if (cid.isEmpty() || "0".equals(cid) || cid.equals(str(n, "ClassificationID"))) all.add(n);
        }
        List<JsonObject> company = new ArrayList<>();
        for (JsonObject n : all) if ("2".equals(str(n, "Group"))) company.add(n);
        d.add("NewsList_Association", withRead(page(all, page, limit), NEWS_KEYS, me));
        d.add("NewsList_Company", withRead(page(company, page, limit), NEWS_KEYS, me));
        d.addProperty("Count", all.size());
        return d;
    }

    private static JsonArray withRead(List<JsonObject> rows, String[] keys, String me) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) {
            JsonObject x = Store.pick(o, keys);
            x.addProperty("IsRead", Store.readCode(o, me));
            a.add(x);
        }
        return a;
    }

    /** Square_NewsClassificationList.aspx: the classes of a news type, IsRead 2 when one of its news is unread. */
    static Object newsClassifications(Req r) {
        String type = r.p("type", "").trim();
        List<JsonObject> news = publishedNews(r, type.isEmpty() ? null : type);
        JsonArray a = new JsonArray();
        for (JsonObject c : Store.rows("news_classifications")) {
            if (!type.isEmpty() && !type.equals(str(c, "Type"))) continue;
            JsonObject x = Store.pick(c, "ID", "Name", "Icon");
            int read = 1;
            for (JsonObject n : news) {
                if (str(c, "ID").equals(str(n, "ClassificationID")) && !Store.isRead(n, r.userNO())) read = 2;
            }
            x.addProperty("IsRead", read);
            a.add(x);
        }
        return a;
    }

    // ================================================================== points

    /**
     * PointList.aspx: the role's points grouped area (CompanyName) > manager (TrueName) > points
     * (PointNO, PointName, PointTypeName); point_name_like filters by name. Count = points returned.
     */
    static Object pointList(Req r) {
        String like = r.p("point_name_like", "").trim();
        List<JsonObject> pts = new ArrayList<>();
        for (JsonObject p : Store.visiblePoints(r)) if (like.isEmpty() || str(p, "PointName", "").contains(like)) pts.add(p);
        JsonArray areas = new JsonArray();
        List<String> areaNOs = new ArrayList<>();
        for (JsonObject a : Store.rows("areas")) areaNOs.add(str(a, "CompanyNO"));
        for (JsonObject p : pts) if (!areaNOs.contains(str(p, "AreaCompanyNO"))) areaNOs.add(str(p, "AreaCompanyNO"));
        for (String areaNO : areaNOs) {
            Map<String, JsonArray> byManager = new LinkedHashMap<>();
            for (JsonObject p : pts) {
                if (!areaNO.equals(str(p, "AreaCompanyNO"))) continue;
                byManager.computeIfAbsent(Store.trueName(str(p, "ManagerUserNO")), k -> new JsonArray())
                        .add(Store.pick(p, "PointNO", "PointName", "PointTypeName"));
            }
            if (byManager.isEmpty()) continue;
            JsonObject area = Store.find("areas", "CompanyNO", areaNO);
            JsonObject g = new JsonObject();
            g.addProperty("CompanyName", area == null ? areaNO : str(area, "CompanyName"));
            JsonArray users = new JsonArray();
            for (Map.Entry<String, JsonArray> e : byManager.entrySet()) {
                JsonObject u = new JsonObject();
                u.addProperty("TrueName", e.getKey());
                u.add("PointInfos", e.getValue());
                users.add(u);
            }
            g.add("UserInfos", users);
            areas.add(g);
        }
        JsonObject d = new JsonObject();
        d.addProperty("Count", String.valueOf(pts.size()));
        d.add("CompanyInfos", areas);
        return d;
    }

    // ================================================================== workbench

    /** Rows of a table whose key equals value and whose PointNO is one of the role's points, as a count text. */
    public static String countIn(Req r, String table, String key, String value) {
        List<String> mine = Store.visiblePointNOs(r);
        return String.valueOf(Store.where(table, o -> value.equals(str(o, key)) && mine.contains(str(o, "PointNO"))).size());
    }

    private static String flag(boolean on) {
        return on ? "2" : "1";
    }

    /**
     * Work_PointVisitList.aspx (workbench, customer visit screens): PointVisitRelationList = per
     * grade A/B/C of the role's points, this month's share visited (visits.json), plus the
     * workbench counts and red-dot flags of {@link #WORKBENCH_COUNTS}.
     */
    static Object workbench(Req r) {
        long start = Store.monthStart(0), end = Store.monthStart(1) - 1;
        List<JsonObject> pts = Store.visiblePoints(r);
        JsonArray grades = new JsonArray();
        for (String grade : new String[]{"A", "B", "C"}) {
            int total = 0, visited = 0;
            for (JsonObject p : pts) {
                if (!grade.equals(str(p, "Grade"))) continue;
                total++;
                String no = str(p, "PointNO");
                boolean v = !Store.where("visits", o -> no.equals(str(o, "PointNO"))
                        && lng(o, "VisitTime", 0) >= start && lng(o, "VisitTime", 0) <= end).isEmpty();
                if (v) visited++;
            }
            JsonObject g = new JsonObject();
            g.addProperty("PointGrade", grade);
            g.addProperty("StartTime", start);
            g.addProperty("EndTime", end);
            g.addProperty("PointCount", String.valueOf(visited));
            g.addProperty("Percentage", String.valueOf(total == 0 ? 0 : Math.round(visited * 100.0 / total)));
            g.addProperty("TotalCount", String.valueOf(total));
            grades.add(g);
        }
        JsonObject d = new JsonObject();
        d.add("PointVisitRelationList", grades);
        for (Map.Entry<String, Function<Req, Object>> e : WORKBENCH_COUNTS.entrySet()) {
            Object v = e.getValue().apply(r);
            d.addProperty(e.getKey(), v == null ? "" : String.valueOf(v));
        }
        return d;
    }

    // ================================================================== AI

    /** Monthly contract total of points whose contract runs in the month starting at monthStart. */
    public static double contractTotal(List<JsonObject> pts, long monthStart, long monthEnd) {
        double sum = 0;
        for (JsonObject p : pts) {
            if (lng(p, "ContractStartTime", 0) <= monthEnd && lng(p, "ContractEndTime", Long.MAX_VALUE) >= monthStart) {
                sum += dbl(p, "ContractAmount", 0);
            }
        }
        return sum;
    }

    /** The area (areas.json row) the user stands for: the one they manage, else the role's, else their points'. */
    public static JsonObject myArea(Req r) {
        JsonObject a = Store.find("areas", "ManagerUserNO", r.userNO());
        if (a == null) a = Store.find("areas", "CompanyNO", str(r.role, "CompanyNO"));
        if (a == null) {
            for (JsonObject p : Store.visiblePoints(r)) {
                a = Store.find("areas", "CompanyNO", str(p, "AreaCompanyNO"));
                if (a != null) break;
            }
        }
        if (a == null && !Store.rows("areas").isEmpty()) a = Store.rows("areas").get(0);
        return a;
    }

    private static JsonObject captainInfo(JsonObject s) {
        JsonObject o = new JsonObject();
        o.addProperty("PointUser", str(s, "UserNO"));
        o.addProperty("TrueUser", str(s, "TrueName"));
        JsonObject p = Store.find("points", "PointNO", str(s, "PointNO"));
        o.addProperty("PointName", p == null ? "" : str(p, "PointName"));
        return o;
    }

    /** AI_PointInfo.aspx: the AI tab's cards, over the role's points. */
    static Object aiPointInfo(Req r) {
        List<JsonObject> pts = Store.visiblePoints(r);
        List<String> nos = new ArrayList<>();
        for (JsonObject p : pts) nos.add(str(p, "PointNO"));
        JsonObject d = new JsonObject();

        // captains and members (staff.json: IsCaptain, PostStatus 1 上岗 2 调动 3 请假 4 可调)
        JsonArray working = new JsonArray(), vacation = new JsonArray();
        List<String> captained = new ArrayList<>();
        int[] members = new int[5];
        for (JsonObject s : Store.rows("staff")) {
            if (!nos.contains(str(s, "PointNO"))) continue;
            String st = str(s, "PostStatus", "1");
            if ("1".equals(str(s, "IsCaptain"))) {
                if ("1".equals(st)) {
                    working.add(captainInfo(s));
                    captained.add(str(s, "PointNO"));
                } else if ("3".equals(st)) {
                    vacation.add(captainInfo(s));
                }
            } else if (st.matches("[1-4]")) {
                members[Integer.parseInt(st)]++;
            }
        }
        int unCaptain = 0;
        for (String no : nos) if (!captained.contains(no)) unCaptain++;
        d.add("CaptainWorkingList", working);
        d.add("CaptainVacationList", vacation);
        d.addProperty("CaptainWorkingCount", working.size());
        d.addProperty("CaptainVacationCount", String.valueOf(vacation.size()));
        d.addProperty("UnCaptainCount", unCaptain);
        d.addProperty("MemberWorkingCount", members[1]);
        d.addProperty("MemberTransferCount", members[2]);
        d.addProperty("MemberVacationCount", members[3]);
        d.addProperty("MemberAllocatedCount", members[4]);
        d.addProperty("PointCount", String.valueOf(pts.size()));

        // contract totals: this month and the one before
        long m0 = Store.monthStart(0), m1 = Store.monthStart(1) - 1, p0 = Store.monthStart(-1), p1 = m0 - 1;
        ZonedDateTime cur = Store.date(m0), prev = Store.date(p0);
        String amount1 = Store.money(contractTotal(pts, m0, m1)), amount2 = Store.money(contractTotal(pts, p0, p1));
        for (String who : new String[]{"Boss", "Manager"}) {
            d.addProperty("Year1_" + who, cur.getYear());
            d.addProperty("Month1_" + who, cur.getMonthValue());
            d.addProperty("Amount1_" + who, amount1);
            d.addProperty("Year2_" + who, prev.getYear());
            d.addProperty("Month2_" + who, prev.getMonthValue());
            d.addProperty("Amount2_" + who, amount2);
        }

        // contracts ending within 3 months
        long now = Store.now(), limit = Store.date(now).plusMonths(3).toEpochSecond();
        int overdue = 0;
        for (JsonObject p : pts) {
            long e = lng(p, "ContractEndTime", Long.MAX_VALUE);
            if (e >= now && e <= limit) overdue++;
        }
        d.addProperty("PointOverdueCount", overdue);

        // rankings of the latest period
        long latest = Long.MIN_VALUE;
        for (JsonObject k : Store.rows("company_rankings")) latest = Math.max(latest, lng(k, "Period", 0));
        List<JsonObject> ranks = new ArrayList<>();
        for (JsonObject k : Store.rows("company_rankings")) if (lng(k, "Period", 0) == latest) ranks.add(k);
        ranks.sort(Comparator.comparingLong(k -> lng(k, "TotalRanking", 0)));
        ZonedDateTime period = Store.date(ranks.isEmpty() ? Store.monthStart(-1) : latest);
        JsonObject area = myArea(r);
        JsonObject mine = null;
        for (JsonObject k : ranks) if (area != null && str(area, "CompanyNO").equals(str(k, "CompanyNO"))) mine = k;
        d.addProperty("Year_Manager", period.getYear());
        d.addProperty("Month_Manager", period.getMonthValue());
        d.addProperty("CompanyName_Manager", area == null ? "--" : str(area, "CompanyName"));
        d.addProperty("Ranking", mine == null ? 0 : lng(mine, "TotalRanking", 0));
        d.addProperty("Ranking_Manager", mine == null ? 0 : lng(mine, "RankingChange", 0));
        d.addProperty("Year_Boss", period.getYear());
        d.addProperty("Month_Boss", period.getMonthValue());
        JsonObject first = ranks.isEmpty() ? null : ranks.get(0), last = ranks.isEmpty() ? null : ranks.get(ranks.size() - 1);
        d.addProperty("CompanyName_First_Boss", first == null ? "--" : str(first, "CompanyName"));
        d.addProperty("Ranking_First_Boss", first == null ? 0 : lng(first, "RankingChange", 0));
        d.addProperty("CompanyName_Last_Boss", last == null ? "--" : str(last, "CompanyName"));
        d.addProperty("Ranking_Last_Boss", last == null ? 0 : lng(last, "RankingChange", 0));
        return d;
    }
}
