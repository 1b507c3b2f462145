/*
 * Stand-ins for every server the app reaches, all on this machine: the backend (Backend), the
 * white-box provisioning server (standin.wb.WbServer), the CA (through Hooks), the analytics, log and threat upload
 * hosts, the upload storage, the valet-parking cloud and its websocket, the old log server, and
 * the dash-cam head unit (standin.hu.HeadUnit); start() also puts in the phone's key store
 * (standin.phone.PhoneKeyStore). The host names resolve here through
 * -Djdk.net.hosts.file=stubs/standin/hosts; start() is the call for tests and the start, main()
 * the command.
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.hu.HeadUnit;
import standin.phone.PhoneKeyStore;
import standin.wb.WbServer;

public final class Standins {

    /** Per-run secret for the upload URLs the backend signs. */
    static final String SECRET = UUID.randomUUID().toString();
    /** A plain blue 480x240 PNG (one-colour palette, 109 bytes): the picture every stand-in image answers with. */
    public static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAeAAAADwAQMAAADiuyX5AAAAA1BMVEU/f797NFRTAAAAJUlEQVR42u3BAQ0AAADCoPdPbQ43oAAAAAAAAAAAAAAAAAAAvg05MAAB30EJiAAAAABJRU5ErkJggg==");

    private static Backend backend;
    private static final Map<String, byte[]> stored = Collections.synchronizedMap(new HashMap<>());
    private static final List<JSONObject> received = Collections.synchronizedList(new ArrayList<>());

    /** Starts every stand-in once; later calls return at once. */
    public static synchronized void start() {
        if (backend != null) {
            return;
        }
        try {
            PhoneKeyStore.install();
            backend = new Backend(seed());
            String address = System.getProperty("standin.address", "127.0.0.1");
            Http https = new Http();
            backend.routes(https);
            https.route("h5.vendor.example", "GET", "/gree/authorize", backend::greeAuthorize);
            uploads(https);
            valet(https, address);
            https.route("wb.example", "POST", "/**", r -> {
                String answer = WbServer.handle(r.path, r.params, r.headers, r.body);
                return answer == null ? Http.Res.of(404, "text/plain", new byte[0])
                        : Http.Res.of(200, "application/json;charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
            });
            Hooks.Pki pki = Hooks.pki();
            if (pki != null) {
                https.route("pki.vehicle-service.example", "*", "/**", pki.ca());
            }
            listen(https, address, 443, true);
            Http http = new Http();
            http.route("*", "POST", "/actions/device/register", r -> Http.Res.json(JSON.parse("{\"result\":\"success\",\"data\":{\"monitor\":false,\"opreations\":{}}}")));
            http.route("*", "POST", "/actions/device/log/upload", r -> store(r, "{\"result\":\"success\"}"));
            listen(http, address, 3003, false);
            HeadUnit.start(address, backend.seed.getJSONObject("hu"));
            log("stand-ins running on " + address);
        } catch (Exception e) {
            throw new IllegalStateException("stand-ins did not start", e);
        }
    }

    /** Runs the stand-ins until the process is stopped. */
    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    public static Backend backend() {
        return backend;
    }

    /** A fresh copy of seed.json: the account, its cars (with their Bluetooth keys), the pile, the head unit. */
    public static JSONObject seed() throws Exception {
        return JSON.parseObject(new String(Files.readAllBytes(file("standin.seed", "stubs/standin/server/seed.json").toPath()),
                StandardCharsets.UTF_8), Feature.OrderedField);
    }

    /** What the upload hosts received: host, path, content type, size and the file the body went to. */
    public static List<JSONObject> received() {
        return received;
    }

    static File file(String property, String path) {
        return new File(System.getProperty(property, path));
    }

    public static void log(String s) {
        System.out.println("[standin] " + s);
    }

    private static void listen(Http http, String address, int port, boolean tls) throws Exception {
        try {
            http.listen(address, port, tls);
        } catch (BindException e) {
            // Below 1024 only root may listen; "Address already in use" is another stand-in already serving the port.
            log("cannot listen on port " + port + ": " + e.getMessage());
        }
    }

    /** The analytics, BLE-log, threat and white-box report uploads, and the upload storage. */
    private static void uploads(Http https) {
        String ok = "{\"code\":0,\"message\":\"success\"}";
        https.route("dc.example", "POST", "/file/upload/mobile/buriedpoint", r -> store(r, ok));
        https.route("mp.example", "POST", "/api/rmtLog/uploadLog", r -> store(r, ok));
        for (String host : new String[]{"tp.example", "telemetry.example"}) {
            https.route(host, "POST", "/tentacle/upload", r -> store(r, ok));
            https.route(host, "POST", "/tentacle/report", r -> store(r, ok));
        }
        https.route("oss.example", "PUT", "/**", r -> {
            String key = r.args[0];
            long expires = Backend.date(r.param("expires"));
            if (expires < System.currentTimeMillis() || !Backend.ossSignature(key, expires).equals(r.param("signature"))) {
                return Http.Res.of(403, "text/plain", "signature does not match".getBytes(StandardCharsets.UTF_8));
            }
            stored.put(key, r.body);
            return Http.Res.of(200, "text/plain", new byte[0]);
        });
        https.route("oss.example", "GET", "/**", r -> {
            byte[] b = stored.get(r.args[0]);
            if (b != null) {
                return Http.Res.of(200, "application/octet-stream", b);
            }
            return r.args[0].endsWith(".zip") ? Http.Res.of(200, "application/zip", carChart(backend.seed.getJSONArray("carChart")))
                    : Http.Res.of(200, "image/png", PNG);
        });
        for (String host : new String[]{"h5.vendor.example", "h5.vendor-portal.example", "h5.vehicle-service.example", "survey-test.example"}) {
            https.route(host, "GET", "/**", r -> Http.Res.of(200, "text/html;charset=UTF-8", "<html><body>stand-in page</body></html>".getBytes(StandardCharsets.UTF_8)));
        }
    }

    private static Http.Res store(Http.Req r, String answer) throws Exception {
        File dir = new File("target/standin/received/" + r.host);
        dir.mkdirs();
        File f = new File(dir, received.size() + "-" + r.path.substring(r.path.lastIndexOf('/') + 1));
        Files.write(f.toPath(), r.body);
        received.add(Backend.obj("host", r.host, "path", r.path, "type", r.header("content-type"), "size", r.body.length, "file", f.getPath()));
        return Http.Res.of(200, "application/json;charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The valet-parking cloud BaiduHMI calls: the parameters come as a query, a form or a JSON body;
     * token or authkey must be an auth code the backend issued (/account/genAuthCode). Answers are
     * {"errno":0,"errmsg":"success","result":{...}}. Its websocket (port 18188, /car?carId=VIN)
     * pushes the car's position once a second.
     */
    private static void valet(Http https, String address) {
        JSONObject v = backend.seed.getJSONObject("valet");
        Map<String, Http.Handler> routes = new HashMap<>();
        routes.put("/api/user/auth", r -> valetAnswer(pick(v, "carFactor", "carModel")));
        routes.put("/api/havpath/list", r -> valetAnswer(Backend.obj("list", v.getJSONArray("paths"))));
        routes.put("/api/havpath/save", r -> {
            v.getJSONArray("paths").add(Backend.obj("vin", r.param("carVinCode"), "pathID", v.getJSONArray("paths").size() + 2,
                    "state", Integer.parseInt(String.valueOf(r.param("status"))), "pathName", r.param("name"), "pathType", 1, "learnRate", 0, "pathDistance", 0));
            return valetAnswer(new JSONObject());
        });
        routes.put("/api/park/list", r -> valetAnswer(Backend.obj("parking", v.getJSONArray("parking"))));
        routes.put("/api/park/getmapimg", r -> Http.Res.of(200, "image/png", PNG));
        routes.put("/api/order/list", r -> valetAnswer(Backend.obj("list", new JSONArray())));
        for (String p : new String[]{"/api/order/parking", "/api/order/summon", "/api/order/info"}) {
            routes.put(p, r -> valetAnswer(new JSONObject()));
        }
        routes.forEach((path, h) -> https.route("vpcloud.example", "*", path, r -> {
            r.json().forEach((k, val) -> r.params.put(k, String.valueOf(val)));
            boolean known = backend.authCode(r.param("token")) != null || backend.authCode(r.param("authkey")) != null;
            if (!known || r.param("carVinCode") != null && backend.carByVin(r.param("carVinCode")) == null) {
                return Http.Res.json(Backend.obj("errno", 401, "errmsg", "auth failed"));
            }
            return h.handle(r);
        }));
        ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "standin-valet");
            t.setDaemon(true);
            return t;
        });
        WebSocketServer ws = new WebSocketServer(new InetSocketAddress(address, 18188)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                String vin = handshake.getResourceDescriptor().replaceAll(".*carId=", "");
                timer.scheduleAtFixedRate(() -> {
                    JSONObject car = backend.carByVin(vin);
                    if (conn.isOpen() && car != null) {
                        JSONObject p = car.getJSONObject("position");
                        conn.send(Backend.obj("topic", "cu.sys.car_info.record", "speed", car.getJSONObject("status").getIntValue("speed"), "angle", 0,
                                "pos", new JSONArray(Arrays.asList(p.get("latitude"), p.get("longitude")))).toJSONString());
                    }
                }, 0, 1, TimeUnit.SECONDS);
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
            }

            @Override
            public void onError(WebSocket conn, Exception e) {
                log("valet websocket: " + e);
            }

            @Override
            public void onStart() {
            }
        };
        ws.setReuseAddr(true);
        ws.setConnectionLostTimeout(0);
        Thread t = new Thread(ws, "standin-valet-ws");
        t.setDaemon(true);
        t.start();
    }

    /** The car picture archive (imgUrl): every file the screens read from it, as a stand-in picture or animation. */
    private static byte[] carChart(JSONArray names) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Object n : names) {
                // The app appends "wm" to each entry name when it unpacks the archive (CarChartHelper.upzipH5File).
                zip.putNextEntry(new ZipEntry(n.toString().replaceAll("wm$", "")));
                zip.write(n.toString().endsWith(".jsonwm")
                        ? "{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":10,\"h\":10,\"layers\":[]}".getBytes(StandardCharsets.UTF_8) : PNG);
            }
        }
        return out.toByteArray();
    }

    private static JSONObject pick(JSONObject o, String... keys) {
        return Backend.pick(o, keys);
    }

    private static Http.Res valetAnswer(JSONObject result) {
        return Http.Res.json(Backend.obj("errno", 0, "errmsg", "success", "result", result));
    }

    private Standins() {
    }
}
