package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the shop's server, for every host the app names (stubs/hosts maps them to this machine): HTTPS on
 * 127.0.0.1 (or -Dstub.host):443 (keystore from -Dstub.keystore, password changeit) and HTTP on the same address's
 * port 80, one router on the path. Replies {code, msg, data}; business errors are HTTP 200 with code != 0.
 * Also serves placeholder images under /img/ (and uploaded ones under /img/up/) and plain pages under /page/.
 * <p>
 * For tests: {@link #start()} (idempotent), {@link #reset()} (state back to catalog.json), {@link #stop()},
 * {@link #lastCaptcha(String)} and a few hooks for what only the shop's staff would do. Robolectric loads test
 * classes once per sandbox, so each static call goes to the copy of this class held by the JVM's own class
 * loader: there is one server and one state per JVM.
 */
public final class Server {

    /** Entry point of the live copy; called through {@link #call}. */
    public static final Function<Object[], Object> CORE = Server::op;

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService pool;
    private static Shop shop;

    public static void start() {
        call("start");
    }

    public static void stop() {
        call("stop");
    }

    /** Drops all state (users, tokens, carts, orders...) and reloads the catalogue. */
    public static void reset() {
        call("reset");
    }

    /** The last captcha "sent" to this mobile and not used yet, or null. */
    public static String lastCaptcha(String mobile) {
        return (String) call("captcha", mobile);
    }

    /** Logs a known merchant in as user/captcha_login would: {token, uid, status}. */
    public static String[] session(String mobile) {
        return (String[]) call("session", mobile);
    }

    /** The review of a merchant: "1" approved, "-1" rejected, "0" locked, "2" no profile, "3" awaiting review. */
    public static void setUserStatus(String mobile, String status) {
        call("status", mobile, status);
    }

    /** Moves an order on as the supplier does (10 new, 20 stocking, 30 delivering). */
    public static void setOrderState(String expressSn, int state) {
        call("order", expressSn, state);
    }

    /** The store's state: "1" open, "0" closed, "3" resting. */
    public static void setStoreState(String state) {
        call("store", state);
    }

    /** Publishes a new app version, as configure/new_version then serves it. */
    public static void setVersion(int versionCode, String versionName) {
        call("version", versionCode, versionName);
    }

    @SuppressWarnings("unchecked")
    private static Object call(Object... args) {
        Function<Object[], Object> core = CORE;
        try {
            core = (Function<Object[], Object>) Class.forName(Server.class.getName(), true, ClassLoader.getSystemClassLoader())
                    .getField("CORE").get(null);
        } catch (ReflectiveOperationException | LinkageError e) {
            // this copy is the only one
        }
        return core.apply(args);
    }

    private static synchronized Object op(Object[] a) {
        try {
            switch ((String) a[0]) {
                case "start" -> {
                    if (shop == null) shop = load();
                    if (http == null) bindFromDaemon();
                }
                case "stop" -> {
                    if (http != null) http.stop(0);
                    if (https != null) https.stop(0);
                    if (pool != null) pool.shutdownNow();
                    http = null;
                    https = null;
                    pool = null;
                }
                case "reset" -> shop = load();
                case "captcha" -> {
                    return shop.lastCaptcha((String) a[1]);
                }
                case "session" -> {
                    return shop.session((String) a[1]);
                }
                case "status" -> shop.setUserStatus((String) a[1], (String) a[2]);
                case "order" -> shop.setOrderState((String) a[1], (Integer) a[2]);
                case "store" -> shop.store.put("store_state", a[1]);
                case "version" -> {
                    Map<String, Object> v = (Map<String, Object>) shop.cfg.get("version");
                    v.put("version_code", a[1]);
                    v.put("version_name", a[2]);
                }
                default -> throw new IllegalArgumentException(String.valueOf(a[0]));
            }
            return null;
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Shop load() throws IOException {
        return Shop.load("stubs/server/shopserver/catalog.json");
    }

    /** Binds from a daemon thread: the servers' dispatcher threads inherit that, so a JVM that never calls stop() still ends. */
    private static void bindFromDaemon() throws IOException, GeneralSecurityException {
        Exception[] failure = new Exception[1];
        Thread t = new Thread(() -> {
            try {
                bind();
            } catch (IOException | GeneralSecurityException e) {
                failure[0] = e;
            }
        }, "shopserver-start");
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] instanceof IOException e) throw e;
        if (failure[0] instanceof GeneralSecurityException e) throw e;
    }

    private static void bind() throws IOException, GeneralSecurityException {
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "shopserver");
            t.setDaemon(true);
            return t;
        });
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        char[] pass = "changeit".toCharArray();
        try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // Sets up the JDK's TLS tables now: once Robolectric puts Conscrypt first, their first use would fail.
        ssl.createSSLEngine();
        String host = System.getProperty("stub.host", "127.0.0.1");
        https = HttpsServer.create(new InetSocketAddress(host, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http = HttpServer.create(new InetSocketAddress(host, 80), 0);
        for (HttpServer s : new HttpServer[]{https, http}) {
            s.createContext("/", Server::handle);
            s.setExecutor(pool);
            s.start();
        }
        log("listening on " + host + ":443 (https) and :80 (http)");
    }

    static void log(String line) {
        System.out.println("[shopserver] " + line);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", ""), method = ex.getRequestMethod();
            Map<String, String> p = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            if ("POST".equals(method)) form(new String(body, UTF_8), p);
            if (path.startsWith("img/")) {
                byte[] img;
                synchronized (Server.class) {
                    img = path.startsWith("img/up/") ? shop.uploads.get(path.replaceAll(".*/|\\..*", "")) : png(path);
                }
                send(ex, img == null ? 404 : 200, path.startsWith("img/up/") ? "image/jpeg" : "image/png", img == null ? new byte[0] : img);
                return;
            }
            if (path.startsWith("page/")) {
                String t = path.substring(5);
                send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h3>"
                        + t + "</h3></body></html>").getBytes(UTF_8));
                return;
            }
            int status = 200, code;
            String msg = "ok";
            Object data = Map.of();
            synchronized (Server.class) {
                Shop.Route route = shop.routes.get(path);
                if (route == null) {
                    status = code = 404;
                    msg = "no such endpoint";
                } else if (!route.method().equals(method)) {
                    status = code = 405;
                    msg = "use " + route.method();
                } else {
                    try {
                        data = route.fn().apply(new Shop.Req(p));
                        code = 0;
                    } catch (Shop.Fail f) {
                        code = f.code;
                        msg = f.getMessage();
                    }
                }
            }
            log(method + " /" + path + " -> " + code + (code == 0 ? "" : " " + msg));
            send(ex, status, "application/json; charset=utf-8", Shop.toJson(Shop.M("code", code, "msg", msg, "data", data)).getBytes(UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    /** A plain 120x120 PNG in a colour taken from the name, standing in for the shop's pictures. */
    static byte[] png(String name) {
        int rgb = 0x808080 | (name.hashCode() & 0x7f7f7f), size = 120;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + size * 3];
                for (int x = 0; x < size; x++) {
                    row[1 + x * 3] = (byte) (rgb >> 16);
                    row[2 + x * 3] = (byte) (rgb >> 8);
                    row[3 + x * 3] = (byte) rgb;
                }
                for (int y = 0; y < size; y++) z.write(row);
            }
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(UTF_8));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(UTF_8));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
