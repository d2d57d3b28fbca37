/*
 * Part of the server stand-in (see StubServer.java): a plain stand-in of the app's backend,
 * written for this project.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One request as the pages see it: the page name, the parameters of the query string and of the
 * body merged (application/x-www-form-urlencoded, multipart/form-data or a JSON object), the
 * uploaded files, and the user and role resolved from the "token" parameter.
 */
public final class Req {

    /** A file part of a multipart body, saved under a temp folder. */
    public static final class Upload {
        public final String field;
        public final String fileName;
        public final String contentType;
        public final Path path;
        public final long size;

        Upload(String field, String fileName, String contentType, Path path, long size) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.path = path;
            this.size = size;
        }
    }

    private static Path uploadDir;

    public final String method;
    public final String host;
    /** Full request path, e.g. "/API_Star/Login.aspx". */
    public final String path;
    /** Last path segment without extension, lower case, e.g. "login". */
    public final String page;
    /** Raw body text ("" for multipart bodies and empty bodies). */
    public final String body;

    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final List<Upload> uploads = new ArrayList<>();

    /** The "token" parameter as sent (may be null). */
    public final String token;
    /** The session of the token, or null when the token is unknown or absent. */
    public final Store.Session session;
    /** The row of users.json for the token, or null. */
    public final JsonObject user;
    /** The row of roles.json in force for the token (the chosen role, else the user's first), or null. */
    public final JsonObject role;

    private Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String h = ex.getRequestHeaders().getFirst("Host");
        host = h == null ? "" : h;
        path = ex.getRequestURI().getPath() == null ? "/" : ex.getRequestURI().getPath();
        page = pageName(path);

        parseUrlEncoded(ex.getRequestURI().getRawQuery());

        byte[] raw = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        String ctl = ct == null ? "" : ct.toLowerCase(Locale.ROOT);
        if (raw.length > 0 && ctl.startsWith("multipart/")) {
            parseMultipart(raw, boundaryOf(ct));
            body = "";
        } else {
            body = new String(raw, charsetOf(ct));
            String t = body.trim();
            if (ctl.contains("json") || (t.startsWith("{") && t.endsWith("}"))) {
                parseJsonBody(t);
            } else if (!t.isEmpty()) {
                parseUrlEncoded(t);
            }
        }

        addLocalFiles();

        token = p("token");
        session = Store.session(token);
        user = session == null ? null : Store.userByNo(session.userNO);
        role = user == null ? null : Store.roleOf(user, session.roleID);
    }

    static Req parse(HttpExchange ex) throws IOException {
        return new Req(ex);
    }

    /** "/API_Star/Login.aspx" gives "login". */
    public static String pageName(String path) {
        String s = path;
        int slash = s.lastIndexOf('/');
        if (slash >= 0) s = s.substring(slash + 1);
        int dot = s.lastIndexOf('.');
        if (dot > 0) s = s.substring(0, dot);
        return s.toLowerCase(Locale.ROOT);
    }

    // ------------------------------------------------------------------ parameters

    /** First value of a parameter, or null when absent. */
    public String p(String name) {
        List<String> v = params.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /** First value of a parameter, or def when absent or blank. */
    public String p(String name, String def) {
        String v = p(name);
        return v == null || v.trim().isEmpty() ? def : v;
    }

    public boolean has(String name) {
        String v = p(name);
        return v != null && !v.trim().isEmpty();
    }

    public int i(String name, int def) {
        try {
            return Integer.parseInt(p(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public long l(String name, long def) {
        try {
            return Long.parseLong(p(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public double d(String name, double def) {
        try {
            return Double.parseDouble(p(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** All values of a repeated parameter (empty list when absent). */
    public List<String> all(String name) {
        List<String> v = params.get(name);
        return v == null ? Collections.emptyList() : Collections.unmodifiableList(v);
    }

    /** Every parameter, first values only, in arrival order. */
    public Map<String, String> params() {
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            m.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
        }
        return m;
    }

    /** A parameter holding JSON text (xUtils callers often send data={...}); null if absent or bad. */
    public JsonElement json(String name) {
        String v = p(name);
        if (v == null || v.trim().isEmpty()) return null;
        try {
            return JsonParser.parseString(v);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ uploads

    /**
     * xUtils 3.8.5 sends a File parameter of a request that is not set to multipart (the app never
     * sets it) as the file's path; the stand-in runs beside the app, so such a parameter naming a
     * readable local file counts as an upload of that file.
     */
    private void addLocalFiles() throws IOException {
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            for (String v : e.getValue()) {
                if (!"token".equals(e.getKey()) && v != null && v.startsWith("/") && Files.isRegularFile(Paths.get(v))) {
                    Path f = Paths.get(v);
                    uploads.add(new Upload(e.getKey(), f.getFileName().toString(), "image/jpeg", f, Files.size(f)));
                }
            }
        }
    }

    public List<Upload> uploads() {
        return Collections.unmodifiableList(uploads);
    }

    /** File names of the uploaded parts, as sent. */
    public List<String> uploadNames() {
        List<String> n = new ArrayList<>();
        for (Upload u : uploads) n.add(u.fileName);
        return n;
    }

    // ------------------------------------------------------------------ user shortcuts

    /** UserNO of the token's user, or null. */
    public String userNO() {
        return user == null ? null : Store.str(user, "UserNO");
    }

    /** RoleID in force, or null. */
    public String roleID() {
        return role == null ? null : Store.str(role, "RoleID");
    }

    /** Whether the role in force holds a module code such as "mg-1-1". */
    public boolean hasCode(String code) {
        return Store.roleHasCode(role, code);
    }

    // ------------------------------------------------------------------ parsing

    private void add(String k, String v) {
        params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
    }

    private void parseUrlEncoded(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                add(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                add(k, v);
            }
        }
    }

    private void parseJsonBody(String t) {
        try {
            JsonElement e = JsonParser.parseString(t);
            if (!e.isJsonObject()) return;
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                add(en.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } catch (RuntimeException ignored) {
            // not JSON after all
        }
    }

    private static String boundaryOf(String ct) {
        for (String part : ct.split(";")) {
            String p = part.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = p.substring(9).trim();
                if (b.startsWith("\"") && b.endsWith("\"") && b.length() >= 2) b = b.substring(1, b.length() - 1);
                return b;
            }
        }
        return null;
    }

    private static java.nio.charset.Charset charsetOf(String ct) {
        if (ct != null) {
            for (String part : ct.split(";")) {
                String p = part.trim();
                if (p.toLowerCase(Locale.ROOT).startsWith("charset=")) {
                    try {
                        return java.nio.charset.Charset.forName(p.substring(8).trim().replace("\"", ""));
                    } catch (RuntimeException ignored) {
                        break;
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    private void parseMultipart(byte[] raw, String boundary) throws IOException {
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            // "--" after the delimiter closes the body
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
            // skip the CRLF after the delimiter
            if (start + 1 < raw.length && raw[start] == '\r' && raw[start + 1] == '\n') start += 2;
            int next = indexOf(raw, delim, start);
            if (next < 0) break;
            int end = next;
            // the CRLF before the next delimiter belongs to the framing
            if (end - 2 >= start && raw[end - 2] == '\r' && raw[end - 1] == '\n') end -= 2;
            readPart(raw, start, end);
            pos = next;
        }
    }

    private void readPart(byte[] raw, int start, int end) throws IOException {
        int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        if (headEnd < 0 || headEnd > end) return;
        String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
        int dataStart = headEnd + 4;
        String name = null, fileName = null, ctype = null;
        for (String line : head.split("\r\n")) {
            String l = line.toLowerCase(Locale.ROOT);
            if (l.startsWith("content-disposition:")) {
                name = attr(line, "name");
                fileName = attr(line, "filename");
            } else if (l.startsWith("content-type:")) {
                ctype = line.substring(13).trim();
            }
        }
        if (name == null) return;
        if (fileName == null) {
            add(name, new String(raw, dataStart, end - dataStart, charsetOf(ctype)));
        } else {
            Path dir = uploadDir();
            String safe = fileName.replaceAll("[\\\\/:*?\"<>|]", "_");
            if (safe.isEmpty()) safe = "upload.bin";
            Path dest = dir.resolve(System.nanoTime() + "_" + safe);
            byte[] content = new byte[end - dataStart];
            System.arraycopy(raw, dataStart, content, 0, content.length);
            Files.write(dest, content);
            uploads.add(new Upload(name, fileName, ctype, dest, content.length));
        }
    }

    private static synchronized Path uploadDir() throws IOException {
        if (uploadDir == null) uploadDir = Files.createTempDirectory("stub-server-uploads");
        return uploadDir;
    }

    /** Value of name="..." in a Content-Disposition line; null when absent. */
    private static String attr(String line, String key) {
        String l = line;
        int i = 0;
        while (true) {
            int k = l.indexOf(key + "=", i);
            if (k < 0) return null;
            char before = k == 0 ? ';' : l.charAt(k - 1);
            if (before == ';' || before == ' ' || before == '\t') {
                int v = k + key.length() + 1;
                if (v < l.length() && l.charAt(v) == '"') {
                    int close = l.indexOf('"', v + 1);
                    return close < 0 ? l.substring(v + 1) : l.substring(v + 1, close);
                }
                int semi = l.indexOf(';', v);
                return (semi < 0 ? l.substring(v) : l.substring(v, semi)).trim();
            }
            i = k + 1;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
