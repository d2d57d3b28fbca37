/*
 * StubServer: a plain stand-in of the app's backend, written for this project.
 *
 * The app's real backend (ASP.NET pages such as /API_Star/Login.aspx on several hosts) can't be
 * had, so this small program answers the pages the app's code calls, in the shapes its callers
 * parse, computed from the request and from plain JSON data files (stubs/server/data/*.json) kept
 * in memory for the run. It uses only the JDK's com.sun.net.httpserver.HttpsServer and Gson.
 * It is not the real service and holds no business logic beyond what the app's screens need.
 *
 * Start: StubServer.start() (tests; idempotent) or main() (blocks). Settings (System properties):
 *   stub.keystore           JKS with one key entry, cert for every host of DESIGN.md §3
 *                           (default target/stub-server.jks)
 *   stub.keystore.password  its password (default changeit)
 *   stub.data               data folder (default stubs/server/data)
 *   stub.port               port (default 443)
 *   stub.bind               address to listen on (default 127.0.0.1; the hosts file maps the app's hosts there)
 * Pages live in per-area classes (StartPages, SquarePages, ...), each with a static
 * register(Map) that registerAll calls.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    /** System property set once this JVM has started the server. */
    public static final String STARTED_FLAG = "stub.server.started";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final Map<String, Page> PAGES = new LinkedHashMap<>();
    private static HttpsServer server;
    private static ExecutorService executor;

    private StubServer() {
    }

    /** Every area's pages. Add one line per area class. */
    private static void registerAll(Map<String, Page> pages) {
        StartPages.register(pages);
        StaffPages.register(pages);
        AiPages.register(pages);
        SquarePages.register(pages);
        MoneyPages.register(pages);
        ApprovalPages.register(pages);
        PointPages.register(pages);
        ProcessPages.register(pages);
    }

    /**
     * Starts the server unless this JVM already did (System property stub.server.started) or
     * something already accepts connections on the port. Returns at once; the server runs on
     * daemon threads.
     */
    public static synchronized void start() {
        if ("true".equals(System.getProperty(STARTED_FLAG))) return;
        int port = port();
        if (portBusy(port)) {
            System.out.println("[stub-server] port " + port + " already accepts connections; not starting another");
            return;
        }
        try {
            Store.load(Paths.get(System.getProperty("stub.data", "stubs/server/data")));
            buildPages();
            server = HttpsServer.create(new InetSocketAddress(bindAddress(), port), 50);
            server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            server.createContext("/", StubServer::handle);
            executor = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(executor);
            startAsDaemon(server);
            System.setProperty(STARTED_FLAG, "true");
            System.out.println("[stub-server] serving " + PAGES.size() + " pages on port " + port
                    + " with data from " + Store.dataDir().toAbsolutePath());
        } catch (Exception e) {
            throw new IllegalStateException("stub server could not start: " + e.getMessage(), e);
        }
    }

    /**
     * The JDK's dispatcher thread inherits the daemon flag of the thread that starts the server;
     * starting it from a daemon thread lets a test JVM end without calling stop().
     */
    private static void startAsDaemon(HttpsServer s) throws InterruptedException {
        RuntimeException[] failure = new RuntimeException[1];
        Thread t = new Thread(() -> {
            try {
                s.start();
            } catch (RuntimeException e) {
                failure[0] = e;
            }
        }, "stub-server-start");
        t.setDaemon(true);
        t.start();
        t.join();
        if (failure[0] != null) throw failure[0];
    }

    /** Stops the server started by this JVM (if any). */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        System.clearProperty(STARTED_FLAG);
    }

    /** Reloads the data files, dropping every change made during the run (and all issued tokens). */
    public static void reload() throws IOException {
        Store.load(Paths.get(System.getProperty("stub.data", "stubs/server/data")));
    }

    public static void main(String[] args) throws InterruptedException {
        boolean already = "true".equals(System.getProperty(STARTED_FLAG)) || portBusy(port());
        start();
        if (already || server == null) return;
        Object forever = new Object();
        synchronized (forever) {
            while (true) forever.wait();
        }
    }

    /** The loopback address the hosts file maps the app's hosts to (stub.bind, default 127.0.0.1). */
    private static String bindAddress() {
        return System.getProperty("stub.bind", "127.0.0.1");
    }

    private static int port() {
        return Integer.parseInt(System.getProperty("stub.port", "443"));
    }

    private static boolean portBusy(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(bindAddress(), port), 300);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void buildPages() {
        Map<String, Page> raw = new LinkedHashMap<>();
        registerAll(raw);
        PAGES.clear();
        for (Map.Entry<String, Page> e : raw.entrySet()) PAGES.put(Req.pageName(e.getKey()), e.getValue());
    }

    private static SSLContext sslContext() throws Exception {
        Path ks = Paths.get(System.getProperty("stub.keystore", "target/stub-server.jks"));
        char[] pw = System.getProperty("stub.keystore.password", "changeit").toCharArray();
        if (!Files.isRegularFile(ks)) {
            throw new IOException("key store not found: " + ks.toAbsolutePath()
                    + " (set -Dstub.keystore=...; the build makes it with keytool)");
        }
        KeyStore store = KeyStore.getInstance("JKS");
        try (InputStream in = Files.newInputStream(ks)) {
            store.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ------------------------------------------------------------------ dispatch

    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Reply reply;
        String page = Req.pageName(ex.getRequestURI().getPath() == null ? "/" : ex.getRequestURI().getPath());
        try {
            if (serveFile(ex)) return;
            synchronized (Store.LOCK) {
                Req r = Req.parse(ex);
                Page p = PAGES.get(r.page);
                if (p == null) {
                    status = 404;
                    reply = Reply.fail("页面不存在：" + r.path);
                    System.err.println("[stub-server] no page for " + r.method + " " + r.host + r.path + " " + r.params());
                } else if (!(p instanceof Page.OpenPage) && r.user == null) {
                    reply = Reply.loginInvalid();
                } else {
                    Object out = p.handle(r);
                    reply = out instanceof Reply ? (Reply) out : Reply.ok(out);
                }
            }
        } catch (Exception e) {
            status = 500;
            reply = Reply.fail("服务器内部错误");
            System.err.println("[stub-server] page " + page + " failed:");
            e.printStackTrace();
        }
        byte[] body = toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
        if (Boolean.getBoolean("stub.log")) {
            System.out.println("[stub-server] " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath().toLowerCase(Locale.ROOT)
                    + " -> " + status + " " + reply.success);
        }
    }

    /**
     * Files (pictures the data names, e.g. https://host.example/Upload/notice_1.png): a path whose
     * last segment is not an .aspx page is served from {@link Store#file(String)}: a file a page
     * published, else data/files/&lt;name&gt;. Returns false when the path is a page.
     */
    private static boolean serveFile(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath() == null ? "/" : ex.getRequestURI().getPath();
        String last = path.substring(path.lastIndexOf('/') + 1);
        int dot = last.lastIndexOf('.');
        if (dot < 0 || last.toLowerCase(Locale.ROOT).endsWith(".aspx")) return false;
        Path f;
        synchronized (Store.LOCK) {
            f = Store.file(last);
        }
        byte[] body = f == null ? null : Files.readAllBytes(f);
        if (body == null) {
            body = "Not Found".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(404, body.length);
        } else {
            String type = Files.probeContentType(f);
            ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            ex.sendResponseHeaders(200, body.length);
        }
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
        return true;
    }

    /** The envelope as JSON text; data "" when null. */
    public static String toJson(Reply reply) {
        JsonObject o = new JsonObject();
        o.addProperty("success", reply.success);
        o.addProperty("msg", reply.msg == null ? "" : reply.msg);
        o.add("data", reply.data == null ? new com.google.gson.JsonPrimitive("") : GSON.toJsonTree(reply.data));
        return GSON.toJson(o);
    }
}
