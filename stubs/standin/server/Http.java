/*
 * Stand-in for the app's servers: a small HTTP/1.1 server, plain or TLS, with one routing table
 * per host name. Response headers go out in the order and case they are given, because the app
 * reads them by position (the Date header second) and by exact name (key-ttl).
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Each accepted connection is handled once on a pooled daemon thread: serve parses one request,
 * dispatch takes the host's routes (or those under "*") and calls the first route whose pattern
 * and method match, and write sends one response before the socket closes.
 */
public class Http {

    /** One request; header names are lower-cased, params hold the query and a url-encoded form. */
    public static class Req {
        public String method, host, path, query = "";
        public final Map<String, String> headers = new HashMap<>();
        public final Map<String, String> params = new LinkedHashMap<>();
        public byte[] body = new byte[0];
        public String[] args = new String[0];

        public String header(String name) {
            return headers.get(name);
        }

        public String param(String name) {
            String v = params.get(name);
            return v == null || "null".equals(v) ? null : v;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JSONObject json() {
            Object o = body.length == 0 ? null : JSON.parse(text());
            return o instanceof JSONObject ? (JSONObject) o : new JSONObject();
        }

        public boolean isForm() {
            String t = headers.get("content-type");
            return t != null && t.startsWith("application/x-www-form-urlencoded");
        }
    }

    /** One response; headers after Content-Type and Date keep their order. */
    public static class Res {
        int status = 200;
        String type = "application/json;charset=UTF-8";
        byte[] body = new byte[0];
        final List<String[]> headers = new ArrayList<>();

        public static Res of(int status, String type, byte[] body) {
            Res r = new Res();
            r.status = status;
            r.type = type;
            r.body = body;
            return r;
        }

        public static Res json(Object o) {
            return of(200, "application/json;charset=UTF-8", JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8));
        }

        public Res header(String name, String value) {
            headers.add(new String[]{name, value});
            return this;
        }
    }

    public interface Handler {
        Res handle(Req req) throws Exception;
    }

    private static class Route {
        String method;
        String[] parts;
        Handler handler;
    }

    private final Map<String, List<Route>> hosts = new HashMap<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-http");
        t.setDaemon(true);
        return t;
    });

    /**
     * Adds a route. In the pattern a "*" stands for one path segment, handed to the handler in
     * Req.args; a trailing "**" takes the rest of the path. Method "*" matches any method, and
     * host "*" any host that has no routes of its own.
     */
    public Http route(String host, String method, String pattern, Handler handler) {
        Route r = new Route();
        r.method = method;
        r.parts = pattern.split("/", -1);
        r.handler = handler;
        hosts.computeIfAbsent(host, k -> new ArrayList<>()).add(r);
        return this;
    }

    /** Listens on address:port, with TLS when tls is true; returns at once. */
    public void listen(String address, int port, boolean tls) throws Exception {
        ServerSocket ss = tls ? tlsContext().getServerSocketFactory().createServerSocket(port, 50, InetAddress.getByName(address))
                : new ServerSocket(port, 50, InetAddress.getByName(address));
        Thread t = new Thread(() -> {
            while (!ss.isClosed()) {
                try {
                    Socket s = ss.accept();
                    pool.execute(() -> serve(s));
                } catch (IOException e) {
                    Standins.log("accept: " + e);
                }
            }
        }, "standin-accept-" + port);
        t.setDaemon(true);
        t.start();
    }

    /** The stand-ins' key and certificate (the certificate is also res/raw/wm_icenter). */
    static SSLContext tlsContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(Standins.file("standin.keystore", "stubs/standin/standin.p12"))) {
            ks.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "standin".toCharArray());
        SSLContext sc = SSLContext.getInstance("TLS");
        sc.init(kmf.getKeyManagers(), null, null);
        return sc;
    }

    private void serve(Socket s) {
        try (Socket sock = s) {
            sock.setSoTimeout(30000);
            InputStream in = sock.getInputStream();
            String line = readLine(in);
            if (line == null || line.isEmpty()) {
                return;
            }
            Req req = new Req();
            String[] rl = line.split(" ");
            req.method = rl[0];
            String target = rl.length > 1 ? rl[1] : "/";
            int q = target.indexOf('?');
            req.path = q < 0 ? target : target.substring(0, q);
            req.query = q < 0 ? "" : target.substring(q + 1);
            for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                int c = h.indexOf(':');
                if (c > 0) {
                    req.headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
                }
            }
            String host = req.header("host");
            req.host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
            if ("100-continue".equalsIgnoreCase(req.header("expect"))) {
                sock.getOutputStream().write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            }
            req.body = readBody(in, req);
            for (String kv : req.query.split("&")) {
                addParam(req, kv, false);
            }
            if (req.isForm()) {
                for (String kv : req.text().split("&")) {
                    addParam(req, kv, true);
                }
            }
            Res res = dispatch(req);
            if (Boolean.getBoolean("standin.verbose")) {
                Standins.log(req.method + " " + req.host + req.path + " -> " + res.status);
            }
            write(sock.getOutputStream(), res);
        } catch (Exception e) {
            Standins.log("connection: " + e);
        }
    }

    private Res dispatch(Req req) {
        List<Route> routes = hosts.containsKey(req.host) ? hosts.get(req.host) : hosts.get("*");
        if (routes != null) {
            String[] parts = req.path.split("/", -1);
            for (Route r : routes) {
                String[] args = match(r.parts, parts);
                if (args != null && ("*".equals(r.method) || r.method.equals(req.method))) {
                    req.args = args;
                    try {
                        return r.handler.handle(req);
                    } catch (Exception e) {
                        Standins.log("handler " + req.path + ": " + e);
                        e.printStackTrace();
                        return Res.of(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
        }
        return Res.of(404, "text/plain", ("no stand-in for " + req.host + req.path).getBytes(StandardCharsets.UTF_8));
    }

    private static String[] match(String[] pattern, String[] path) {
        List<String> args = new ArrayList<>();
        for (int i = 0; i < pattern.length; i++) {
            if ("**".equals(pattern[i])) {
                StringBuilder rest = new StringBuilder();
                for (int j = i; j < path.length; j++) {
                    rest.append(j > i ? "/" : "").append(path[j]);
                }
                args.add(rest.toString());
                return args.toArray(new String[0]);
            }
            if (i >= path.length || !("*".equals(pattern[i]) ? !path[i].isEmpty() : pattern[i].equals(path[i]))) {
                return null;
            }
            if ("*".equals(pattern[i])) {
                args.add(decode(path[i], false));
            }
        }
        return pattern.length == path.length ? args.toArray(new String[0]) : null;
    }

    /** Percent-decodes; a "+" is a space only in form bodies, as the app sends query values raw. */
    static String decode(String s, boolean form) {
        try {
            return URLDecoder.decode(form ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void addParam(Req req, String kv, boolean form) {
        if (kv.isEmpty()) {
            return;
        }
        int e = kv.indexOf('=');
        req.params.put(decode(e < 0 ? kv : kv.substring(0, e), form), e < 0 ? "" : decode(kv.substring(e + 1), form));
    }

    private static byte[] readBody(InputStream in, Req req) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(req.header("transfer-encoding"))) {
            for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                copy(in, out, n);
            }
            while (!readLine(in).isEmpty()) {
                // trailers
            }
        } else if (req.header("content-length") != null) {
            copy(in, out, Integer.parseInt(req.header("content-length")));
        }
        return out.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, int n) throws IOException {
        byte[] buf = new byte[8192];
        for (int r; n > 0 && (r = in.read(buf, 0, Math.min(n, buf.length))) > 0; n -= r) {
            out.write(buf, 0, r);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c; (c = in.read()) != -1; ) {
            if (c == '\n') {
                return sb.toString().replaceAll("\r$", "");
            }
            sb.append((char) c);
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    private static void write(OutputStream out, Res res) throws IOException {
        SimpleDateFormat fmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The reason phrase is "OK" for any status below 300 and "Error" for the rest, so a 404
        // goes out as "404 Error". Connection: close is always sent, so unlike a full HTTP/1.1
        // server each connection carries exactly one request and response.
        StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(res.status).append(res.status < 300 ? " OK" : " Error").append("\r\n");
        sb.append("Content-Type: ").append(res.type).append("\r\n");
        sb.append("Date: ").append(fmt.format(new Date())).append("\r\n");
        for (String[] h : res.headers) {
            sb.append(h[0]).append(": ").append(h[1]).append("\r\n");
        }
        sb.append("Content-Length: ").append(res.body.length).append("\r\nConnection: close\r\n\r\n");
        out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        out.write(res.body);
        out.flush();
    }
}
