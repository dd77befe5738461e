// Stand-in for the SDK's HTTPS API server, written for local runs and tests (JDK only, no dependencies).
// Usage: bash stubs/server/start.sh [--port N] [--app-key K] [--keystore P] [--update] [--maintain] [--any-flag]
// Any other "--name" argument becomes a flag that handlers can test with ApiServer.flag("name");
// GET /stub/flags?name=1 (or =0) sets (or clears) one while the server runs.
// To add a path: write a class of its own with a static install() that calls ApiServer.register(path, handler)
// (see CheckUpdate, PingbackOpen) and add its install() call to main below.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    /** Gets the decoded request params, returns the reply. */
    public interface Handler { Reply handle(Map<String, String> params) throws Exception; }
    public record Reply(int ret, Object data) {}

    public static final int RET_NO_PARAM = -5, RET_BAD_SIGN = -8, RET_NO_HANDLER = -17, RET_ERROR = -1;
    static final String SECRET = "YOUR_SECRET_KEY", IV = "your_iv_16_bytes";

    private static final Map<String, Handler> HANDLERS = new ConcurrentHashMap<>();
    /** Files served as-is on GET, keyed by path. */
    public static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    public static final Set<String> FLAGS = ConcurrentHashMap.newKeySet();
    public static volatile int port = 8443;
    public static volatile String appKey = "garnetix-test-key";

    public static void register(String path, Handler h) { HANDLERS.put(path, h); }
    public static boolean flag(String name) { return FLAGS.contains(name); }

    public static void main(String[] args) throws Exception {
        String keystore = "stubs/server/keystore.p12";
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--port" -> port = Integer.parseInt(args[++i]);
                case "--app-key" -> appKey = args[++i];
                case "--keystore" -> keystore = args[++i];
                default -> {
                    if (!args[i].startsWith("--")) throw new IllegalArgumentException("unknown argument: " + args[i]);
                    FLAGS.add(args[i].substring(2));
                }
            }
        }
        CheckUpdate.install();
        PingbackOpen.install();
        UserCenter.install();
        Pay.install();
        Tracking.install();

        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) { ks.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ApiServer::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        log("listening on https://127.0.0.1:" + port + " flags=" + FLAGS + " paths=" + HANDLERS.keySet());
    }

    static synchronized void log(String line) { System.out.println(line); System.out.flush(); }

    private static void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/api/")) {
                Reply r = api(ex, method, path);
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("ret", r.ret());
                body.put("data", r.data());
                send(ex, 200, "application/json; charset=utf-8", Json.write(body).getBytes(UTF_8));
                log(method + " " + path + " ret=" + r.ret());
            } else if (path.equals("/stub/flags")) {
                // The stand-in's own switch for a run: ?update=1&maintain=0 sets and clears flags.
                form(ex.getRequestURI().getRawQuery()).forEach((k, v) -> {
                    if (v.equals("1")) FLAGS.add(k); else FLAGS.remove(k);
                });
                send(ex, 200, "text/plain", (FLAGS + "\n").getBytes(UTF_8));
                log(method + " " + path + " " + FLAGS);
            } else if (FILES.containsKey(path) && method.equals("GET")) {
                send(ex, 200, "application/octet-stream", FILES.get(path));
                log(method + " " + path + " 200");
            } else {
                send(ex, 404, "text/plain", "not found\n".getBytes(UTF_8));
                log(method + " " + path + " 404");
            }
        } catch (Exception e) {
            log(method + " " + path + " failed: " + e);
        } finally {
            ex.close();
        }
    }

    private static Reply api(HttpExchange ex, String method, String path) throws IOException {
        Handler h = HANDLERS.get(path);
        if (h == null) return new Reply(RET_NO_HANDLER, null);
        String raw = method.equals("POST") ? new String(ex.getRequestBody().readAllBytes(), UTF_8)
                                           : ex.getRequestURI().getRawQuery();
        Map<String, String> params;
        try {
            params = decode(form(raw).get("a"));
        } catch (BadSign e) {
            return new Reply(RET_BAD_SIGN, null);
        } catch (Exception e) {
            return new Reply(RET_NO_PARAM, null);
        }
        try {
            return h.handle(params);
        } catch (Exception e) {
            log(method + " " + path + " handler failed: " + e);
            return new Reply(RET_ERROR, null);
        }
    }

    private static final class BadSign extends Exception {}

    /** "a" -> Base64 -> AES/CBC -> {"sign": S, "data": D}; checks S == md5(D + appKey); D -> URL-decode -> JSON params. */
    static Map<String, String> decode(String a) throws Exception {
        if (a == null) throw new IllegalArgumentException("no a");
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5(SECRET).substring(0, 16).getBytes(UTF_8), "AES"),
               new IvParameterSpec(IV.getBytes(UTF_8)));
        // a form-decoded '+' that arrived unescaped turns into ' '; Base64 has no spaces, so put it back
        byte[] plain = c.doFinal(Base64.getMimeDecoder().decode(a.replace(' ', '+')));
        Map<?, ?> outer = (Map<?, ?>) Json.parse(new String(plain, UTF_8));
        String sign = (String) outer.get("sign"), data = (String) outer.get("data");
        if (sign == null || data == null) throw new IllegalArgumentException("no sign or data");
        if (!md5(data + appKey).equalsIgnoreCase(sign)) throw new BadSign();
        Map<String, String> params = new LinkedHashMap<>();
        ((Map<?, ?>) Json.parse(URLDecoder.decode(data, UTF_8)))
            .forEach((k, v) -> params.put(String.valueOf(k), v == null ? null : String.valueOf(v)));
        return params;
    }

    static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                  eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return m;
    }

    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }
}
