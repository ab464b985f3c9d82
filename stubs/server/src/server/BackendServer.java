package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Replacement of the app's backend server, which cannot be had here. It answers every endpoint
 * of shared/ENDPOINTS.md (see {@link Api}) on an in-memory state seeded from
 * stubs/server/seed.json ({@link Store}).
 *
 * It listens on 127.0.0.1:80 and, for the app's https URLs, on 127.0.0.1:443. The app's URLs
 * stay as written: the JVM property jdk.net.hosts.file=stubs/hosts maps the app's hosts to
 * 127.0.0.1. The https key is the keystore named by server.keystore, or else by
 * javax.net.ssl.trustStore (password server.keystore.password, javax.net.ssl.trustStorePassword,
 * or changeit); the build makes it with keytool.
 *
 * Start: {@link #start()} (once per JVM, also from another class loader such as a Robolectric
 * sandbox), {@link #reset()} reloads the seed, {@link #main} starts and blocks.
 */
public class BackendServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Object LOCK = new Object();
    static Store db;

    private static final String NAME = "server:type=BackendServer";

    /** Starts the server once per JVM. The running server is registered as a JMX bean. */
    public static synchronized void start() {
        try {
            MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
            ObjectName name = new ObjectName(NAME);
            if (mbs.isRegistered(name)) {
                return;
            }
            load();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", BackendServer::serve);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
            String ks = System.getProperty("server.keystore", System.getProperty("javax.net.ssl.trustStore"));
            if (ks != null && new File(ks).isFile()) {
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext(ks)));
                https.createContext("/", BackendServer::serve);
                https.setExecutor(Executors.newCachedThreadPool());
                https.start();
            } else {
                System.err.println("BackendServer: no keystore (" + ks + "), https is not served");
            }
            Runnable reload = BackendServer::load;
            mbs.registerMBean(new StandardMBean(reload, Runnable.class), name);
        } catch (Exception e) {
            throw new IllegalStateException("BackendServer could not start", e);
        }
    }

    /**
     * Reloads the seed into the running server (or into this class when none runs) and ends any
     * failure that a test asked for: while the system property server.fail is set, each request
     * whose path holds its value answers 500, as a network or server failure. It also forgets the
     * requests that carried a token or password over plain http (system property server.cleartext).
     */
    public static void reset() {
        System.clearProperty("server.fail");
        System.clearProperty("server.cleartext");
        try {
            MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
            ObjectName name = new ObjectName(NAME);
            if (mbs.isRegistered(name)) {
                mbs.invoke(name, "run", new Object[0], new String[0]);
            } else {
                load();
            }
        } catch (Exception e) {
            throw new IllegalStateException("BackendServer could not reset", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("BackendServer listening on 127.0.0.1:80 and :443");
        Thread.currentThread().join();
    }

    static void load() {
        Store s = Store.load();
        synchronized (LOCK) {
            db = s;
        }
    }

    private static SSLContext sslContext(String path) throws Exception {
        char[] pass = System.getProperty("server.keystore.password",
                System.getProperty("javax.net.ssl.trustStorePassword", "changeit")).toCharArray();
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** One request: its path, its query and form (or multipart) parameters, and its multipart parts' bytes. */
    static class Req {
        String method, path, host;
        byte[] body;
        Map<String, String> params = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();

        Req(HttpExchange ex, byte[] body) {
            this.method = ex.getRequestMethod();
            this.path = ex.getRequestURI().getPath();
            this.body = body;
            String h = ex.getRequestHeaders().getFirst("Host");
            this.host = h == null || h.isEmpty() ? "api.server.example" : h.replaceFirst(":(80|443)$", "");
            parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            } else if (type != null && type.startsWith("multipart/")) {
                multipart(type);
            }
        }

        /** The first non-empty value of a parameter, "" when absent. */
        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        boolean has(String key) {
            return params.containsKey(key);
        }

        private void put(String key, String value) {
            String old = params.get(key);
            if (old == null || old.isEmpty()) {
                params.put(key, value);
            }
        }

        private void parse(String raw) {
            if (raw == null) {
                return;
            }
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                if (!k.isEmpty()) {
                    put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }

        private void multipart(String type) {
            int b = type.indexOf("boundary=");
            if (b < 0) {
                return;
            }
            String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF after the boundary
                int next = indexOf(body, delim, start);
                if (next < 0) {
                    break;
                }
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd > 0 && headEnd < next) {
                    String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                    int end = next - 2; // CRLF before the next boundary
                    byte[] content = new byte[Math.max(0, end - headEnd - 4)];
                    System.arraycopy(body, headEnd + 4, content, 0, content.length);
                    String name = attr(head, "name");
                    if (name != null) {
                        files.put(name, content);
                        if (attr(head, "filename") == null) {
                            put(name, new String(content, StandardCharsets.UTF_8));
                        }
                    }
                }
                pos = next;
            }
        }

        private static String attr(String head, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern
                    .compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }
    }

    /** Whether a request carries a session token or a password, as a parameter or as a path's last part. */
    private static boolean carriesSecret(Req req) {
        for (String key : new String[]{"token", "password", "pwd", "oldpassword", "newpassword"}) {
            if (!req.get(key).isEmpty()) {
                return true;
            }
        }
        return req.path.matches(".*/t\\d+\\.form");
    }

    /** An answer: status, content type and bytes. */
    static class Out {
        int code;
        String type;
        byte[] bytes;

        Out(int code, String type, byte[] bytes) {
            this.code = code;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            Out out;
            try {
                Req req = new Req(ex, body);
                if (!(ex instanceof HttpsExchange) && carriesSecret(req)) {
                    // Kept for the tests, which check that the app sends no token or password in the clear.
                    System.setProperty("server.cleartext", System.getProperty("server.cleartext", "")
                            + req.method + " " + ex.getRequestURI() + "\n");
                }
                String fail = System.getProperty("server.fail");
                if (fail != null && req.path.contains(fail)) {
                    throw new IllegalStateException("failing " + req.path + " as the test asks (server.fail)");
                }
                Object o;
                synchronized (LOCK) {
                    o = Api.route(db, req);
                }
                out = o instanceof Out ? (Out) o
                        : new Out(200, "application/json; charset=UTF-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                e.printStackTrace();
                Map<String, Object> err = new LinkedHashMap<>();
                err.put("stats", 0);
                err.put("message", String.valueOf(e));
                out = new Out(500, "application/json; charset=UTF-8", GSON.toJson(err).getBytes(StandardCharsets.UTF_8));
            }
            ex.getResponseHeaders().set("Content-Type", out.type);
            ex.sendResponseHeaders(out.code, out.bytes.length == 0 ? -1 : out.bytes.length);
            if (out.bytes.length > 0) {
                ex.getResponseBody().write(out.bytes);
            }
        } finally {
            ex.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** URL-decodes as UTF-8 with '+' as a space; a '%' not followed by two hex digits stays. */
    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                out.write(' ');
            } else if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
