package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Scanner;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import standin.wb.WbServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The backend stand-in's rules the car jobs rest on, over HTTPS as the app reaches it (the surefire
 * settings resolve api.gateway.example here and trust the stand-ins' certificate). Requests are
 * signed the way HttpApiHelper signs them.
 */
public class BackendTest {

    private static final String VIN = "VIN12345678901234";
    private static String token, mpKey, keyTtl;

    @BeforeClass
    public static void logInAndGetMpKey() throws Exception {
        Standins.start();
        // The PKI stand-in's part, without a client certificate: a P7 "verifies" when it names the plain text.
        Hooks.pki = new Hooks.Pki() {
            public String encryptToSigner(String plain, String p7, byte[] data) {
                return p7.equals("p7:" + plain) ? Base64.getEncoder().encodeToString(data) : null;
            }

            public Http.Handler ca() {
                return null;
            }
        };
        String mobile = Base64.getEncoder().encodeToString(WbServer.encryptA0("oakey_id1_aes", null, "13012341234".getBytes()));
        call("POST", "/account/v2/sendMobileVcode", "{\"mobile\":\"" + mobile + "\",\"busiType\":\"LOGIN\"}", null, DIGEST);
        token = call("GET", "/account/mobileVcodeLogin?busiType=login&mobile=13012341234&vcode=123456", null, null, DIGEST)
                .getJSONObject("data").getString("token");
        String plain = "A10001_device-1_" + System.currentTimeMillis();
        JSONObject key = call("POST", "/security/getMpSecretKey", "plain=" + plain + "&signData=p7:" + plain, null, NONE).getJSONObject("data");
        mpKey = new String(Base64.getDecoder().decode(key.getString("asymmSecretKey")), StandardCharsets.US_ASCII);
        call("GET", "/vehicles", null, null, NONE);
        keyTtl = lastKeyTtl;
    }

    @Test
    public void remoteLockChangesTheLockStateTheNextStatusReports() throws Exception {
        for (String command : new String[]{"off", "on"}) {
            JSONObject sent = call("POST", "/vehicle/control/doorLock/" + command, null, VIN, MP);
            assertEquals(0, sent.getIntValue("code"));
            assertEquals(2, call("GET", "/vehicle/control/results/" + sent.getJSONObject("data").getString("reqId"), null, VIN, MP)
                    .getJSONObject("data").getIntValue("cmdState"));
            JSONObject status = call("GET", "/", null, VIN, MP).getJSONObject("data").getJSONObject("status");
            assertEquals("on".equals(command) ? 1 : 0, status.getIntValue("doorLock"));
        }
    }

    @Test
    public void requestsWithAWrongSignatureAreRefused() throws Exception {
        assertEquals(300183, call("GET", "/", null, VIN, WRONG_MP).getIntValue("code"));
        assertEquals(300183, call("GET", "/vehicles", null, null, WRONG_DIGEST).getIntValue("code"));
    }

    @Test
    public void theCarListCarriesTheMpKeysLifetimeAsKeyTtl() {
        assertTrue(Long.parseLong(keyTtl) > 15 * 24 * 3600L);
    }

    private static final int NONE = 0, DIGEST = 1, MP = 2, WRONG_DIGEST = 3, WRONG_MP = 4;
    private static String lastKeyTtl;

    /** One request as HttpApiHelper makes it: device-id, timestamp, wm-token and vin headers and the sign header. */
    private static JSONObject call(String method, String pathAndQuery, String body, String vin, int sign) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.gateway.example/api" + pathAndQuery).openConnection();
        c.setRequestMethod(method);
        String timestamp = "" + System.currentTimeMillis();
        String heads = "device-iddevice-1" + "timestamp" + timestamp + (vin == null ? "" : "vin" + vin.toLowerCase())
                + (token == null ? "" : "wm-token" + token);
        String path = pathAndQuery.split("\\?")[0];
        String pre;
        if ("GET".equals(method)) {
            StringBuilder sorted = new StringBuilder(path);
            if (pathAndQuery.contains("?")) {
                for (String kv : pathAndQuery.split("\\?")[1].split("&")) {
                    sorted.append(kv.replace("=", ""));
                }
            }
            pre = sorted.toString().toLowerCase() + heads;
        } else if (body != null && body.startsWith("{")) {
            pre = path.toLowerCase() + heads + body.toLowerCase();
        } else {
            pre = path.toLowerCase() + heads;
        }
        if (sign == DIGEST || sign == WRONG_DIGEST) {
            c.setRequestProperty("sign", WbServer.oaDigestHex((sign == DIGEST ? pre : pre + "x").getBytes(StandardCharsets.UTF_8)));
        } else if (sign != NONE) {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(unhex(sign == MP ? mpKey : (mpKey.charAt(0) == '0' ? "1" : "0") + mpKey.substring(1)), "HmacSHA256"));
            c.setRequestProperty("sign", Base64.getEncoder().encodeToString(mac.doFinal(pre.getBytes(StandardCharsets.UTF_8))));
        }
        c.setRequestProperty("device-id", "device-1");
        c.setRequestProperty("timestamp", timestamp);
        if (token != null) {
            c.setRequestProperty("wm-token", token);
        }
        if (vin != null) {
            c.setRequestProperty("vin", vin);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            lastKeyTtl = c.getHeaderField("key-ttl");
            return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    private static byte[] unhex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
