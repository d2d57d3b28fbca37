/*
 * Part of the server stand-in (see StubServer.java): a plain stand-in of the app's backend,
 * written for this project.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in's data: every data/*.json file, loaded into memory at start and changed in memory
 * for the run (the files are never written). A file "points.json" is the table "points".
 * Also holds the sessions (tokens), the SMS codes, and small helpers for the pages.
 *
 * Times in the files are Unix seconds; a string "@now", "@today" or "@month", optionally followed
 * by offsets such as "-3d", "+2M", "-1y", "+8h", "-30m" (y years, M months, d days, h hours,
 * m minutes), is turned into Unix seconds at load, so the world stays current whenever it runs
 * ("@today" = today 00:00, "@month" = the 1st of this month 00:00, China time).
 */
public final class Store {

    /** Held by the dispatcher while a page runs: pages never run concurrently. */
    public static final Object LOCK = new Object();

    /** The app runs on China time (MyApplication.setDefTimeZoneAndLocale). */
    public static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

    private static final Map<String, JsonElement> tables = new TreeMap<>();
    private static final Map<String, Session> sessions = new HashMap<>();
    private static final Map<String, Sms> smsCodes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static Path dataDir;

    private Store() {
    }

    /** A token and what it stands for. roleID null = no role chosen yet (the user's first role applies). */
    public static final class Session {
        public final String token;
        public final String userNO;
        public final String roleID;

        Session(String token, String userNO, String roleID) {
            this.token = token;
            this.userNO = userNO;
            this.roleID = roleID;
        }
    }

    private static final class Sms {
        String code;
        long sentAt;
        boolean verified;
        long verifiedAt;
    }

    // ================================================================== loading

    /** (Re)loads every *.json of the folder; drops sessions and SMS codes, then adds tokens.json. */
    public static void load(Path dir) throws IOException {
        synchronized (LOCK) {
            dataDir = dir;
            tables.clear();
            sessions.clear();
            smsCodes.clear();
            published.clear();
            if (!Files.isDirectory(dir)) {
                throw new IOException("stub server data folder not found: " + dir.toAbsolutePath());
            }
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.json")) {
                for (Path p : ds) {
                    String name = p.getFileName().toString();
                    name = name.substring(0, name.length() - 5);
                    try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
                        tables.put(name, resolveTimes(JsonParser.parseReader(r)));
                    } catch (RuntimeException e) {
                        throw new IOException("bad JSON in " + p + ": " + e.getMessage(), e);
                    }
                }
            }
            for (JsonObject t : rows("tokens")) {
                String tok = str(t, "Token");
                if (tok != null) sessions.put(tok, new Session(tok, str(t, "UserNO"), str(t, "RoleID")));
            }
        }
    }

    public static Path dataDir() {
        return dataDir;
    }

    private static final Pattern REL = Pattern.compile("@(now|today|month)((?:[+-]\\d+[yMdhm])*)");
    private static final Pattern OFF = Pattern.compile("([+-]\\d+)([yMdhm])");

    private static JsonElement resolveTimes(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> en : o.entrySet()) en.setValue(resolveTimes(en.getValue()));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveTimes(a.get(i)));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Long t = relTime(e.getAsString());
            if (t != null) return new JsonPrimitive(t);
        }
        return e;
    }

    /** Unix seconds for "@now-3d" and the like; null when the text is not such a time. */
    public static Long relTime(String s) {
        Matcher m = REL.matcher(s.trim());
        if (!m.matches()) return null;
        ZonedDateTime t = ZonedDateTime.now(ZONE);
        if (m.group(1).equals("today")) t = t.truncatedTo(ChronoUnit.DAYS);
        if (m.group(1).equals("month")) t = t.truncatedTo(ChronoUnit.DAYS).withDayOfMonth(1);
        Matcher o = OFF.matcher(m.group(2));
        while (o.find()) {
            long n = Long.parseLong(o.group(1));
            switch (o.group(2)) {
                case "y": t = t.plusYears(n); break;
                case "M": t = t.plusMonths(n); break;
                case "d": t = t.plusDays(n); break;
                case "h": t = t.plusHours(n); break;
                default: t = t.plusMinutes(n); break;
            }
        }
        return t.toEpochSecond();
    }

    // ================================================================== tables

    /** Rows of an array table (the live list: changes stay for the run). Empty if the file is absent. */
    public static List<JsonObject> rows(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array(table)) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    /** The live JsonArray of a table, created empty when the file is absent. */
    public static JsonArray array(String table) {
        JsonElement e = tables.get(table);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            if (e == null) tables.put(table, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    /** An object table (a file holding one JSON object), created empty when absent. */
    public static JsonObject object(String table) {
        JsonElement e = tables.get(table);
        if (e == null || !e.isJsonObject()) {
            JsonObject o = new JsonObject();
            if (e == null) tables.put(table, o);
            return o;
        }
        return e.getAsJsonObject();
    }

    /** Rows matching a test. */
    public static List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows(table)) if (test.test(o)) out.add(o);
        return out;
    }

    /** First row whose key equals value (compared as text), or null. */
    public static JsonObject find(String table, String key, String value) {
        if (value == null) return null;
        for (JsonObject o : rows(table)) if (value.equals(str(o, key))) return o;
        return null;
    }

    /** Adds a row to a table. */
    public static JsonObject insert(String table, JsonObject row) {
        array(table).add(row);
        return row;
    }

    /** Removes the rows whose key equals value; returns how many. */
    public static int delete(String table, String key, String value) {
        JsonArray a = array(table);
        int n = 0;
        for (int i = a.size() - 1; i >= 0; i--) {
            JsonElement e = a.get(i);
            if (e.isJsonObject() && value != null && value.equals(str(e.getAsJsonObject(), key))) {
                a.remove(i);
                n++;
            }
        }
        return n;
    }

    /** One more than the largest numeric value of key in the table (as text), "1" for an empty table. */
    public static String nextId(String table, String key) {
        long max = 0;
        for (JsonObject o : rows(table)) {
            try {
                max = Math.max(max, Long.parseLong(str(o, key)));
            } catch (RuntimeException ignored) {
                // non-numeric id
            }
        }
        return String.valueOf(max + 1);
    }

    // ================================================================== values

    /** Value as text ("" for JSON null, null when absent; arrays/objects as JSON). */
    public static String str(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        if (e == null) return null;
        if (e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static String str(JsonObject o, String key, String def) {
        String s = str(o, key);
        return s == null ? def : s;
    }

    public static long lng(JsonObject o, String key, long def) {
        try {
            return (long) Double.parseDouble(str(o, key));
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static double dbl(JsonObject o, String key, double def) {
        try {
            return Double.parseDouble(str(o, key));
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** Text values of an array member ([] when absent). */
    public static List<String> list(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        return out;
    }

    /** A copy holding only the listed keys that the row has: the bean's fields, no internal columns. */
    public static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) {
            JsonElement e = o.get(k);
            if (e != null) out.add(k, e.deepCopy());
        }
        return out;
    }

    /** Two decimals, no grouping: 1234.5 gives "1234.50". */
    public static String money(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f", v);
    }

    /** Now, Unix seconds. */
    public static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    /** Unix seconds of the 1st of the month, monthOffset months from this one, 00:00 China time. */
    public static long monthStart(int monthOffset) {
        return ZonedDateTime.now(ZONE).truncatedTo(ChronoUnit.DAYS).withDayOfMonth(1)
                .plusMonths(monthOffset).toEpochSecond();
    }

    /** China-time date of Unix seconds. */
    public static ZonedDateTime date(long unixSeconds) {
        return ZonedDateTime.ofInstant(java.time.Instant.ofEpochSecond(unixSeconds), ZONE);
    }

    // ================================================================== files

    private static final Map<String, Path> published = new HashMap<>();

    /** Makes a file (e.g. an upload, see Req.Upload.path) downloadable as https://<any host>/.../name. */
    public static void publishFile(String name, Path file) {
        published.put(name, file);
    }

    /** A file to serve by its name: one published by a page, else data/files/name; null when none. */
    public static Path file(String name) {
        Path p = published.get(name);
        if (p != null && Files.isRegularFile(p)) return p;
        if (dataDir == null || name.contains("..")) return null;
        p = dataDir.resolve("files").resolve(name);
        return Files.isRegularFile(p) ? p : null;
    }

    // ================================================================== reads (per-user read marks)

    /** Whether the row's "ReadUserNOs" list holds the user. */
    public static boolean isRead(JsonObject row, String userNO) {
        return userNO != null && list(row, "ReadUserNOs").contains(userNO);
    }

    /** Adds the user to the row's "ReadUserNOs" list. */
    public static void markRead(JsonObject row, String userNO) {
        if (userNO == null || isRead(row, userNO)) return;
        JsonElement e = row.get("ReadUserNOs");
        JsonArray a = e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        a.add(userNO);
        row.add("ReadUserNOs", a);
    }

    /** The app's IsRead code: 1 = read, 2 = unread. */
    public static int readCode(JsonObject row, String userNO) {
        return isRead(row, userNO) ? 1 : 2;
    }

    // ================================================================== users, roles, staff

    public static JsonObject userByNo(String userNO) {
        return find("users", "UserNO", userNO);
    }

    /** A login account by its Account (the phone number) or its UserNO. */
    public static JsonObject userByAccount(String account) {
        if (account == null) return null;
        String a = account.trim();
        JsonObject u = find("users", "Account", a);
        if (u == null) u = find("users", "Tel", a);
        if (u == null) u = find("users", "UserNO", a);
        return u;
    }

    /** The user's roles in the order of its RoleIDs. */
    public static List<JsonObject> rolesOf(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : list(user, "RoleIDs")) {
            JsonObject r = find("roles", "RoleID", id);
            if (r != null) out.add(r);
        }
        return out;
    }

    /** The role with that id if the user holds it, else the user's first role (null if none). */
    public static JsonObject roleOf(JsonObject user, String roleID) {
        List<JsonObject> rs = rolesOf(user);
        for (JsonObject r : rs) if (roleID != null && roleID.equals(str(r, "RoleID"))) return r;
        return rs.isEmpty() ? null : rs.get(0);
    }

    public static boolean roleHasCode(JsonObject role, String code) {
        return role != null && list(role, "ModuleCodes").contains(code);
    }

    /** Name of a module code from modules.json (the code itself when unknown). */
    public static String moduleName(String code) {
        JsonObject m = find("modules", "Code", code);
        return m == null ? code : str(m, "Name", code);
    }

    /** A person (staff.json) by UserNO, or null. */
    public static JsonObject staff(String userNO) {
        return find("staff", "UserNO", userNO);
    }

    /** TrueName of a person: staff.json, else the FullName of users.json, else "". */
    public static String trueName(String userNO) {
        JsonObject s = staff(userNO);
        if (s != null) return str(s, "TrueName", "");
        JsonObject u = userByNo(userNO);
        return u == null ? "" : str(u, "FullName", "");
    }

    // ================================================================== scope

    /**
     * The points (points.json rows) the role in force may see. Role "Scope":
     * "company" = every point; "area" = points of the areas (areas.json) the user manages and
     * points the user manages; "manager" = points whose ManagerUserNO is the user;
     * "point" = points whose CaptainUserNO is the user, or where the user works (staff PointNO).
     */
    public static List<JsonObject> visiblePoints(Req r) {
        return visiblePoints(r.user, r.role);
    }

    public static List<JsonObject> visiblePoints(JsonObject user, JsonObject role) {
        if (user == null) return new ArrayList<>();
        String me = str(user, "UserNO");
        String scope = str(role, "Scope", "point");
        List<String> myAreas = new ArrayList<>();
        for (JsonObject a : rows("areas")) if (me.equals(str(a, "ManagerUserNO"))) myAreas.add(str(a, "CompanyNO"));
        JsonObject meStaff = staff(me);
        String myPoint = meStaff == null ? null : str(meStaff, "PointNO");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : rows("points")) {
            boolean ok;
            switch (scope) {
                case "company":
                    ok = true;
                    break;
                case "area":
                    ok = myAreas.contains(str(p, "AreaCompanyNO")) || me.equals(str(p, "ManagerUserNO"));
                    break;
                case "manager":
                    ok = me.equals(str(p, "ManagerUserNO"));
                    break;
                default:
                    ok = me.equals(str(p, "CaptainUserNO")) || (myPoint != null && myPoint.equals(str(p, "PointNO")));
                    break;
            }
            if (ok) out.add(p);
        }
        return out;
    }

    /** PointNOs of {@link #visiblePoints(Req)}. */
    public static List<String> visiblePointNOs(Req r) {
        List<String> out = new ArrayList<>();
        for (JsonObject p : visiblePoints(r)) out.add(str(p, "PointNO"));
        return out;
    }

    // ================================================================== sessions

    public static Session session(String token) {
        if (token == null || token.trim().isEmpty()) return null;
        Session s = sessions.get(token.trim());
        if (s == null || userByNo(s.userNO) == null) return null;
        return s;
    }

    /** A new token for the user (roleID null: no role chosen yet). */
    public static String issueToken(String userNO, String roleID) {
        byte[] b = new byte[12];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder("tk");
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        String tok = sb.toString();
        sessions.put(tok, new Session(tok, userNO, roleID));
        return tok;
    }

    // ================================================================== SMS codes

    /** Makes, stores and prints a 4-digit code for the phone number; returns it. */
    public static String sendSmsCode(String tel) {
        Sms s = new Sms();
        s.code = String.format("%04d", random.nextInt(10000));
        s.sentAt = now();
        smsCodes.put(tel, s);
        System.out.println("[stub-server] SMS code for " + tel + ": " + s.code);
        return s.code;
    }

    /** The last code sent to the number (for tests), or null. */
    public static String lastSmsCode(String tel) {
        synchronized (LOCK) {
            Sms s = smsCodes.get(tel);
            return s == null ? null : s.code;
        }
    }

    /** Codes are good for 10 minutes. */
    public static final long SMS_VALID_SECONDS = 600;

    /**
     * Checks a code: null when right (the number then counts as verified for 10 minutes),
     * else the Chinese reason.
     */
    public static String checkSmsCode(String tel, String code) {
        Sms s = tel == null ? null : smsCodes.get(tel);
        if (s == null) return "请先获取验证码";
        if (now() - s.sentAt > SMS_VALID_SECONDS) return "验证码已过期，请重新获取";
        if (code == null || !s.code.equals(code.trim())) return "验证码错误";
        s.verified = true;
        s.verifiedAt = now();
        return null;
    }

    /** Whether the number passed a code check in the last 10 minutes; consume = forget it then. */
    public static boolean smsVerified(String tel, boolean consume) {
        Sms s = tel == null ? null : smsCodes.get(tel);
        boolean ok = s != null && s.verified && now() - s.verifiedAt <= SMS_VALID_SECONDS;
        if (ok && consume) smsCodes.remove(tel);
        return ok;
    }
}
