/*
 * Stand-in for the app's backend, the car cloud at https://api.gateway.example/api (it commands
 * cars, so it is a plain stand-in). It answers every path HttpApis calls in the shape the app
 * parses, computed from its own state (seeded from seed.json) and the request; it checks the
 * wm-token and the sign header the way HttpApiHelper makes them, and answers errors with the
 * codes the app handles.
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import standin.wb.WbServer;

public class Backend {

    static final String HOST = "api.gateway.example";
    static final String OSS = "https://oss.example/";
    private static final int PUBLIC = 1;
    private static final long DAY = 24 * 3600 * 1000L;
    private static final String[] VIEW = {"vin", "activeStatus", "nickName", "seriesName", "packageName", "modelName",
            "licenseNo", "imgId", "imgUrl", "motorSerialNo", "colorName"};

    /** A request answered with a code other than 0. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One call: the request, the caller's session and account, and extra response headers. */
    static final class C {
        final Http.Req r;
        JSONObject session, acc;
        final List<String[]> headers = new ArrayList<>();

        C(Http.Req r) {
            this.r = r;
        }

        String p(String name) {
            return r.param(name);
        }

        JSONObject json() {
            return r.json();
        }
    }

    interface Api {
        Object call(C c) throws Exception;
    }

    /** The state, a copy of seed.json; a test may change it (a newer app version, say). */
    public final JSONObject seed;
    private final JSONArray accounts, cars, piles, auths = new JSONArray();
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private final Map<String, String> kicked = new HashMap<>();
    private final Map<String, String[]> sms = new HashMap<>();
    private final Map<String, JSONObject> mpKeys = new HashMap<>();
    private final Map<String, JSONObject> authCodes = new HashMap<>();
    private final Map<String, JSONObject> commands = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 100;

    Backend(JSONObject seed) {
        this.seed = seed;
        accounts = seed.getJSONArray("accounts");
        cars = seed.getJSONArray("cars");
        piles = seed.getJSONArray("piles");
        for (Object o : seed.getJSONArray("authorizations")) {
            auths.add(o);
        }
    }

    // ------------------------------------------------------------ the routing table

    void routes(Http http) {
        // account
        api(http, "POST", "/account/v2/sendMobileVcode", PUBLIC, this::sendCode);
        api(http, "GET", "/account/mobileVcodeLogin", PUBLIC, this::login);
        api(http, "POST", "/account/refreshToken", PUBLIC, this::refresh);
        api(http, "GET", "/account/logout", 0, c -> put(sessions, c.r.header("wm-token"), null));
        api(http, "POST", "/account/v2/findAccountByMobile", 0, c -> profile(byMobile(mobileOf(c.json().getString("mobile")))));
        api(http, "GET", "/account/updateAccountInfo", 0, this::updateAccountInfo);
        api(http, "GET", "/account/getAccountSet", 0, c -> c.acc.getJSONObject("settings"));
        api(http, "GET", "/account/updateAccountSet", 0, c -> put(c.acc.getJSONObject("settings"), c.p("setKey"), c.p("status")));
        api(http, "GET", "/account/updateMobile", 0, this::updateMobile);
        api(http, "GET", "/account/settings/lowVoltageBatteryCharging", 0, c -> obj("enable", car(c).getBooleanValue("lowVoltageCharging")));
        api(http, "POST", "/account/settings/lowVoltageBatteryCharging", 0, c -> put(car(c), "lowVoltageCharging", c.json().getBooleanValue("enable")));
        api(http, "GET", "/account/settings/message/lowBatteryRemind", 0, this::lowBatteryRemind);
        api(http, "PUT", "/account/settings/message/lowBatteryRemind", 0, c -> {
            c.acc.getJSONObject("settings").putAll(c.json());
            return null;
        });
        api(http, "GET", "/account/genAuthCode", 0, c -> issue(authCodes, obj("accountId", c.acc.getString("accountId"), "vin", c.r.header("vin"), "type", c.p("type"))));
        api(http, "GET", "/account/scanAuthQrCode", 0, this::qrCode);
        api(http, "GET", "/account/scanQrCode", 0, this::qrCode);
        api(http, "GET", "/account/confirmAuthQrCode", 0, this::qrCode);
        api(http, "GET", "/commuteRemind/get", 0, c -> c.acc.getJSONObject("commuteRemind"));
        api(http, "POST", "/commuteRemind/save", 0, c -> put(c.acc, "commuteRemind", c.json()));
        api(http, "GET", "/openinfo/getOpenAccountId", 0, c -> sha("open" + c.r.header("appkey") + c.acc.getString("aopId")).substring(0, 32));
        // security: PIN, fingerprint, certificate auth code, MP key
        api(http, "GET", "/security/getPinCodeByAccountId", 0, c -> obj("pinCodeHash", pin(c)));
        api(http, "POST", "/security/setPinCode", 0, this::setPin);
        api(http, "POST", "/security/verifyPinCode", 0, this::verifyPin);
        api(http, "POST", "/security/updatePinCode", 0, c -> {
            pin(c);
            c.acc.put("pin", pinRecord(c));
            return obj("pinCodeHash", c.acc.getString("pin"));
        });
        api(http, "POST", "/security/delPinCode", 0, c -> put(c.acc, "pin", null));
        api(http, "GET", "/security/applyPinFinger", 0, c -> put(c.acc, "finger", token()) ? c.acc.getString("finger") : null);
        api(http, "POST", "/security/verifyPinFinger", 0, this::verifyFinger);
        api(http, "POST", "/security/identityAuthenByMobile", 0, this::identity);
        api(http, "GET", "/security/getIdTypeByOwnerId", 0, c -> c.acc.getIntValue("idType"));
        api(http, "GET", "/security/getAuthCode", 0, c -> obj("authCode", issue(authCodes, obj("accountId", c.acc.getString("accountId"),
                "aopId", c.acc.getString("aopId"), "deviceId", c.session.getString("deviceId")))));
        api(http, "POST", "/security/getMpSecretKey", 0, this::mpSecretKey);
        // vehicles and sharing
        api(http, "GET", "/vehicles", 0, this::vehicles);
        api(http, "GET", "/vehicles/vehicle/funcs", 0, this::funcs);
        api(http, "GET", "/vehicles/vehicle", 0, c -> view(car(c), c.acc));
        api(http, "POST", "/vehicles/vehicle", 0, c -> {
            JSONObject car = ownCar(c);
            JSONObject b = c.json();
            for (String k : new String[]{"licenseNo", "nickName"}) {
                if (b.containsKey(k)) {
                    car.put(k, b.getString(k));
                }
            }
            return true;
        });
        api(http, "GET", "/vehicles/vehicle/authorizes", 0, c -> filter(auths, "vin", car(c).getString("vin"), "deleted", null));
        api(http, "POST", "/vehicles/vehicle/authorizes/authorize", 0, this::authorize);
        api(http, "DELETE", "/vehicles/vehicle/authorizes/*", 0, this::cancelAuthorize);
        api(http, "GET", "/vehicles/vehicle/authorizes/his", 0, c -> filter(auths, "vin", ownCar(c).getString("vin"), "deleted", null));
        api(http, "POST", "/vehicles/vehicle/authorizes/delAuthHis", 0, this::deleteAuthHistory);
        api(http, "GET", "/vehicles/vehicle/btk", 0, this::btk);
        api(http, "GET", "/vehicles/vehicle/btk/sync", 0, c -> car(c) != null);
        api(http, "GET", "/vehicles/vehicle/btk/secret/*/antiScanning", 0, c -> car(c) != null);
        api(http, "POST", "/vehicles/vehicle/bind/apply", 0, this::applyBind);
        api(http, "POST", "/vehicles/vehicle/bind", 0, this::bind);
        api(http, "POST", "/vehicles/vehicle/bind/realNameCert", 0, c -> rebind(c, 1));
        api(http, "POST", "/vehicles/vehicle/bind/replace", 0, c -> rebind(c, 2));
        api(http, "GET", "/rebind/getRebindVin", 0, c -> c.acc.getJSONArray("rebind"));
        // status and remote control
        api(http, "GET", "/", 0, c -> status(car(c)));
        api(http, "POST", "/vehicle/status/", 0, c -> {
            fresh(car(c));
            return null;
        });
        api(http, "GET", "/vehicle/control/statuses", 0, c -> car(c).getJSONObject("status"));
        api(http, "GET", "/vehicle/control/statuses/charging", 0, c -> car(c).getJSONObject("status"));
        api(http, "GET", "/vehicle/status/online", 0, c -> obj("statusValue", 1, "statusTimestamp", fresh(car(c)).getLongValue("updateTime")));
        api(http, "GET", "/vehicle/position/", 0, c -> position(car(c)));
        api(http, "POST", "/vehicle/control/*/*", 0, this::control);
        api(http, "GET", "/vehicle/control/results/*", 0, this::result);
        api(http, "GET", "/vehicle/timers/acWithSyncFlag", 0, c -> obj("list", car(c).getJSONArray("acTimers"), "sync", true));
        api(http, "GET", "/vehicle/timers/ac", 0, c -> car(c).getJSONArray("acTimers"));
        api(http, "PUT", "/vehicle/timers/ac", 0, c -> put(car(c), "acTimers", JSON.parseArray(c.r.text())));
        api(http, "GET", "/vehicle/timers/charger", 0, c -> car(c).getJSONObject("chargeTimer"));
        api(http, "POST", "/vehicle/timers/charger/on", 0, c -> put(car(c), "chargeTimer", c.json()));
        api(http, "POST", "/vehicle/timers/charger/off", 0, c -> put(car(c).getJSONObject("chargeTimer"), "enable", false));
        api(http, "POST", "/vehicle/thermalRunaway/userConfirm", 0, c -> null);
        api(http, "GET", "/rvm/realtime/tirePressure", 0, c -> car(c).getJSONObject("tirePressure"));
        api(http, "GET", "/maintain/history", 0, c -> car(c).getJSONObject("maintain").getJSONArray("history"));
        api(http, "GET", "/maintain/remind", 0, this::maintainRemind);
        api(http, "GET", "/maintain/diagnostic/report", 0, c -> car(c).getJSONObject("maintain").getJSONObject("report"));
        api(http, "GET", "/onDemand/fileDownloadUrl", 0, c -> obj("fileUrl", OSS + "alert/" + c.p("fileId") + ".mp4?expires=" + (System.currentTimeMillis() + DAY), "address", car(c).getJSONObject("position").getString("address"),
                "vin", car(c).getString("vin"), "validityPeriod", "7天", "eventTime", System.currentTimeMillis() - 3600 * 1000L));
        api(http, "GET", "/virtualExperience/vehicleModels", 0, c -> seed.getJSONObject("virtual").getJSONArray("models"));
        api(http, "GET", "/virtualExperience/*/vehicleBodyImgs", 0, c -> seed.getJSONObject("virtual").getJSONObject("imgs").getJSONArray(c.r.args[0]));
        // charging piles, records and prices
        api(http, "GET", "/chargers", 0, c -> encData(JSON.toJSONString(filter(piles, "ownerId", c.acc.getString("accountId")))));
        api(http, "GET", "/chargers/charger", 0, this::pile);
        api(http, "POST", "/chargers/charger", 0, c -> put(pile(c), "name", c.p("name")));
        api(http, "POST", "/charger/bind", 0, this::bindPile);
        api(http, "POST", "/charger/unbind", 0, c -> piles.remove(pile(c)));
        api(http, "GET", "/charger/status", 0, c -> pick(pile(c), "status", "meterNum", "totalMeterNum", "chargingTime"));
        api(http, "POST", "/charger/control/*", 0, this::pileControl);
        api(http, "GET", "/charger/command/*/result", 0, c -> pick(command(c.r.args[0]), "code", "message"));
        api(http, "GET", "/chargers/charger/reservation", 0, c -> encData(JSON.toJSONString(pile(c).getJSONObject("reservation"))));
        api(http, "POST", "/chargers/charger/reservation", 0, c -> put(pile(c), "reservation", JSON.parseObject(decData(c.json().getString("data")))));
        api(http, "GET", "/chargingHistory/list", 0, this::chargeRecords);
        api(http, "GET", "/chargingHistory/statistics", 0, this::chargeStatistics);
        api(http, "GET", "/electricityPrice/get", 0, this::electricityPrice);
        api(http, "POST", "/electricityPrice/save", 0, this::savePrice);
        api(http, "POST", "/fee/electricity/save", 0, this::saveFee);
        // messages, feedback, uploads, content
        api(http, "POST", "/pushMgmt/pushRegister", 0, c -> put(c.acc, "push", c.json()));
        api(http, "POST", "/pushMgmt/receive", 0, c -> null);
        api(http, "POST", "/pushMgmt/queryPushCount", 0, c -> filter(c.acc.getJSONArray("messages"), "readStatus", 0).size());
        api(http, "POST", "/pushMgmt/queryPushHistory", 0, this::messages);
        api(http, "POST", "/pushMgmt/queryLast", 0, c -> last(c.acc.getJSONArray("messages")));
        api(http, "POST", "/pushMgmt/msgRead", 0, c -> messages(c, false));
        api(http, "POST", "/pushMgmt/msgDelete", 0, c -> messages(c, true));
        api(http, "GET", "/fdbk/mp/event/getNotRead", 0, c -> obj("count", filter(c.acc.getJSONArray("feedback"), "isRead", 0).size()));
        api(http, "GET", "/fdbk/mp/event/get", 0, c -> page(c.acc.getJSONArray("feedback"), c.p("pageNo"), "10"));
        api(http, "GET", "/fdbk/mp/reply/get", 0, this::replies);
        api(http, "POST", "/fdbk/mp/event/create", 0, this::createFeedback);
        api(http, "POST", "/fdbk/mp/question/add", 0, this::addQuestion);
        api(http, "GET", "/file/generatePresignedUploadUrl", 0, this::presign);
        api(http, "POST", "/cms/queryPageActivityV2", 0, c -> obj("activityTaskList", page(seed.getJSONArray("cms"), c.json().getString("pageIndex"), c.json().getString("pageSize")).get("rows")));
        api(http, "POST", "/cms/queryAllActivityV2", 0, c -> obj("activityTaskList", seed.getJSONArray("cms")));
        api(http, "POST", "/cms/checkActivityV2", 0, c -> pick(find(seed.getJSONArray("cms"), "id", c.json().get("activityId"), "活动已结束"), "path", "visitType", "contentId"));
        api(http, "POST", "/dataCollect/create", 0, c -> null);
        api(http, "POST", "/submit/create", 0, c -> null);
        api(http, "POST", "/yearData/getData", 0, c -> seed.getJSONObject("yearData"));
        api(http, "GET", "/version/isNeedUpdate", PUBLIC, this::needUpdate);
        api(http, "GET", "/version/intro", PUBLIC, c -> pick(seed.getJSONObject("version"), "versionCode", "comment"));
        // smart home and third-party accounts
        api(http, "GET", "/iot/scenes/", 0, c -> c.acc.getJSONArray("scenes"));
        api(http, "POST", "/iot/scenes/", 0, this::saveScene);
        api(http, "GET", "/iot/scenes/logs/", 0, c -> page(c.acc.getJSONArray("sceneLogs"), c.p("pageNum"), c.p("pageSize")));
        api(http, "GET", "/iot/devices/", 0, c -> devices(c, c.p("platform")));
        api(http, "GET", "/iot/devices/command/*", 0, c -> obj("commandDeviceResults", filter(devices(c, "mi"), "queryCommandId", c.r.args[0])));
        api(http, "GET", "/iot/goods/categories", 0, c -> seed.getJSONObject("goods").getJSONArray("categories"));
        api(http, "GET", "/iot/goods/list", 0, this::goods);
        api(http, "GET", "/mi/", 0, c -> devices(c, "mi"));
        api(http, "GET", "/mi/account/state", 0, c -> third(c, "mi"));
        api(http, "POST", "/mi/account/bind", 0, c -> bindThird(c, "mi", c.p("code")));
        api(http, "POST", "/mi/account/untie", 0, c -> put(c.acc.getJSONObject("thirdParty"), "mi", null));
        api(http, "GET", "/gree/account/state", 0, c -> third(c, "gree"));
        api(http, "GET", "/gree/authorize", 0, c -> "https://h5.vendor.example/gree/authorize?state=" + issue(authCodes, obj("accountId", c.acc.getString("accountId"), "type", "gree")));
        api(http, "POST", "/gree/account/untie", 0, c -> put(c.acc.getJSONObject("thirdParty"), "gree", null));
        api(http, "GET", "/baidu/getBaiduAccountInfo", 0, c -> c.acc.getJSONObject("thirdParty").getJSONObject("baidu"));
        api(http, "GET", "/baidu/syncBaiduAccountInfo", 0, c -> bindThird(c, "baidu", c.p("baiduAccessToken")) == null ? 0 : filter(cars, "ownerId", c.acc.getString("accountId")).size());
        api(http, "GET", "/qqmusic/getQQMusicAccountInfo", 0, c -> bound(c, "qqmusic", -1, "未绑定QQ音乐账号"));
        api(http, "POST", "/qqmusic/requestBindQQMusic", 0, c -> bindThird(c, "qqmusic", c.r.text()));
        api(http, "GET", "/xmly/getXimalayaAccountInfo", 0, c -> bound(c, "xmly", 100204, "未绑定喜马拉雅账号"));
        api(http, "GET", "/xmly/requestXimalayaBind", 0, c -> bindThird(c, "xmly", c.p("authCode")));
        api(http, "GET", "/xmly/refreshXimalayaAuth", 0, c -> c.acc.getJSONObject("thirdParty").getJSONObject("xmly"));
    }

    private void api(Http http, String method, String path, int flags, Api api) {
        http.route(HOST, method, "/api" + path, r -> serve(r, flags, api));
    }

    private synchronized Http.Res serve(Http.Req r, int flags, Api api) {
        C c = new C(r);
        JSONObject out = new JSONObject(true);
        try {
            String token = r.header("wm-token");
            c.session = sessions.get(token);
            if (c.session != null && c.session.getLongValue("expire") < System.currentTimeMillis()) {
                c.session = null;
            }
            if ((flags & PUBLIC) == 0 && c.session == null) {
                throw kicked.containsKey(token) ? new Fail(100102, "您的账号已在其他设备登录，请重新登录")
                        : new Fail(100101, "登录已失效，请重新登录");
            }
            c.acc = c.session == null ? null : account(c.session.getString("accountId"));
            checkSign(c);
            Object data = api.call(c);
            out.put("code", 0);
            out.put("message", "success");
            out.put("data", data);
        } catch (Fail f) {
            out.put("code", f.code);
            out.put("message", f.getMessage());
        } catch (Exception e) {
            Standins.log("backend " + r.path + ": " + e);
            out.put("code", 500);
            out.put("message", "服务器异常");
        }
        Http.Res res = Http.Res.json(out);
        res.headers.addAll(c.headers);
        return res;
    }

    // ------------------------------------------------------------ the sign header

    /**
     * The string HttpApiHelper signs: the path under /api, then for GET and DELETE the query
     * parameters sorted by key (English collation), each key and value trimmed and lower-cased;
     * then the headers device-id, timestamp, vin and wm-token as name+value, trimmed and
     * lower-cased; then for a form POST the fields sorted by name, each value URL-encoded; for
     * other bodies the whole body lower-cased.
     */
    static String preSign(Http.Req r) {
        String rel = r.path.substring("/api".length());
        StringBuilder heads = new StringBuilder();
        for (String h : new String[]{"device-id", "timestamp", "vin", "wm-token"}) {
            if (r.header(h) != null) {
                heads.append(h).append(r.header(h).trim().toLowerCase());
            }
        }
        if ("GET".equals(r.method) || "DELETE".equals(r.method)) {
            Map<String, String> q = fields(r.query, false);
            List<String> keys = new ArrayList<>(q.keySet());
            keys.sort(Collator.getInstance(Locale.ENGLISH));
            StringBuilder sb = new StringBuilder(rel);
            for (String k : keys) {
                sb.append(k.trim().toLowerCase()).append(q.get(k).trim().toLowerCase());
            }
            return sb.toString().toLowerCase().trim() + heads;
        }
        String pre = rel.toLowerCase().trim() + heads;
        if (!r.isForm()) {
            return pre + r.text().toLowerCase();
        }
        Map<String, String> form = fields(r.text(), true);
        List<String> names = new ArrayList<>(form.keySet());
        names.sort(String::compareTo);
        StringBuilder sb = new StringBuilder(pre);
        for (String n : names) {
            try {
                sb.append(n.trim().toLowerCase()).append(URLEncoder.encode(form.get(n), "UTF-8").trim().toLowerCase());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    private static Map<String, String> fields(String s, boolean form) {
        Map<String, String> m = new HashMap<>();
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (!kv.isEmpty()) {
                m.put(Http.decode(e < 0 ? kv : kv.substring(0, e), form), e < 0 ? "" : Http.decode(kv.substring(e + 1), form));
            }
        }
        return m;
    }

    /** Sign type 0 is hex of the white-box digest; type 1 is Base64 HMAC-SHA256 under the MP key this backend issued. */
    private void checkSign(C c) throws Exception {
        String sign = c.r.header("sign");
        if (sign == null) {
            return;
        }
        String pre = preSign(c.r);
        boolean ok;
        if (sign.matches("[0-9a-fA-F]+")) {
            ok = sign.equalsIgnoreCase(WbServer.oaDigestHex(pre.getBytes(StandardCharsets.UTF_8)));
        } else {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(mpKey(c), "HmacSHA256"));
            ok = sign.equals(Base64.getEncoder().encodeToString(mac.doFinal(pre.getBytes(StandardCharsets.UTF_8))));
        }
        if (!ok) {
            Standins.log("sign mismatch for " + c.r.path + ", signed: " + pre);
            throw new Fail(300183, "客户端签名与服务端不一致");
        }
    }

    // ------------------------------------------------------------ login and account

    private Object sendCode(C c) throws Exception {
        JSONObject b = c.json();
        String mobile = mobileOf(b.getString("mobile"));
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new Fail(101201, "请输入正确的手机号");
        }
        String[] last = sms.get(mobile);
        // One code a minute on each channel: the app offers the voice call right after repeated SMS requests.
        if (last != null && last[2].equals("" + b.getString("isAudio")) && System.currentTimeMillis() - Long.parseLong(last[1]) < 60 * 1000L) {
            throw new Fail(304, "验证码发送过于频繁，请稍后再试");
        }
        String code = seed.getString("smsCode") != null ? seed.getString("smsCode") : String.format("%06d", random.nextInt(1000000));
        sms.put(mobile, new String[]{code, "" + System.currentTimeMillis(), "" + b.getString("isAudio")});
        Standins.log(("true".equals(b.getString("isAudio")) ? "voice code to " : "SMS code to ") + mobile + ": " + code);
        return null;
    }

    private void checkCode(String mobile, String vcode) {
        String[] s = sms.get(mobile);
        if (s == null || System.currentTimeMillis() - Long.parseLong(s[1]) > seed.getLongValue("smsCodeSeconds") * 1000L) {
            throw new Fail(101305, "验证码已失效，请重新获取");
        }
        if (!s[0].equals(vcode)) {
            throw new Fail(101302, "验证码错误");
        }
        sms.remove(mobile);
    }

    private Object login(C c) {
        String mobile = c.p("mobile");
        checkCode(mobile, c.p("vcode"));
        JSONObject acc = byMobile(mobile);
        if (acc == null) {
            acc = JSON.parseObject(seed.getJSONObject("newAccount").toJSONString());
            acc.put("accountId", "" + (20000 + ++nextId));
            acc.put("aopId", "A" + (20000 + nextId));
            acc.put("mobile", mobile);
            acc.put("nick", "用户" + mobile.substring(7));
            accounts.add(acc);
        }
        return session(acc, c.r.header("device-id"));
    }

    /** A new login; one device per account, so a login elsewhere ends the other device's session. */
    private JSONObject session(JSONObject acc, String deviceId) {
        long now = System.currentTimeMillis();
        sessions.values().removeIf(s -> {
            boolean other = s.getString("accountId").equals(acc.getString("accountId"));
            if (other && !String.valueOf(deviceId).equals(s.getString("deviceId"))) {
                kicked.put(s.getString("token"), s.getString("accountId"));
            }
            return other;
        });
        JSONObject s = profile(acc);
        s.put("token", token());
        s.put("refreshToken", token());
        s.put("expire", now + seed.getLongValue("tokenSeconds") * 1000L);
        s.put("refreshExpire", now + seed.getLongValue("refreshDays") * DAY);
        s.put("deviceId", deviceId);
        sessions.put(s.getString("token"), s);
        return s;
    }

    private Object refresh(C c) {
        String rt = c.json().getString("refreshToken");
        for (JSONObject s : sessions.values()) {
            if (s.getString("refreshToken").equals(rt)) {
                if (s.getLongValue("refreshExpire") < System.currentTimeMillis()) {
                    throw new Fail(100105, "登录已过期，请重新登录");
                }
                return session(account(s.getString("accountId")), s.getString("deviceId"));
            }
        }
        throw new Fail(100106, "登录信息已失效，请重新登录");
    }

    private JSONObject profile(JSONObject acc) {
        if (acc == null) {
            return null;
        }
        JSONObject p = pick(acc, "accountId", "aopId", "mobile", "nick", "photoId", "emergContactName", "emergContactMobile");
        p.put("avatarUrl", blank(acc.getString("photoId")) ? "" : OSS + acc.getString("photoId"));
        return p;
    }

    private Object updateAccountInfo(C c) {
        for (String[] k : new String[][]{{"nickName", "nick"}, {"photoId", "photoId"}, {"emergContactName", "emergContactName"},
                {"emergContactMobile", "emergContactMobile"}}) {
            if (!blank(c.p(k[0]))) {
                c.acc.put(k[1], c.p(k[0]));
            }
        }
        return profile(c.acc);
    }

    private Object updateMobile(C c) {
        String mobile = c.p("mobile");
        checkCode(mobile, c.p("vcode"));
        if (byMobile(mobile) != null) {
            throw new Fail(101609, "该手机号已注册");
        }
        c.acc.put("mobile", mobile);
        return true;
    }

    private Object lowBatteryRemind(C c) {
        JSONObject s = c.acc.getJSONObject("settings");
        return obj("lowBatteryRemindEnable", s.getIntValue("lowBatteryRemindEnable"), "lowBatteryRemindPowerStrategy",
                s.getIntValue("lowBatteryRemindPowerStrategy"), "lowBatteryRemindRemindStrategy", s.getIntValue("lowBatteryRemindRemindStrategy"));
    }

    private Object qrCode(C c) {
        if (c.p("qrcode") == null || c.p("qrcode").isEmpty()) {
            throw new Fail(500, "二维码无效");
        }
        c.acc.getJSONArray("qrLogins").add(c.p("qrcode"));
        return null;
    }

    /** The phone number the app sends AES-encrypted with the white-box key oakey_id1_aes. */
    private String mobileOf(String cipher) throws Exception {
        return cipher == null ? null : decData(cipher);
    }

    // ------------------------------------------------------------ PIN, fingerprint, MP key

    private String pin(C c) {
        if (c.acc.getIntValue("pinFails") >= 6) {
            throw new Fail(300160, "PIN码已锁定");
        }
        if (c.acc.getString("pin") == null) {
            throw new Fail(300170, "未设置PIN码");
        }
        return c.acc.getString("pin");
    }

    /**
     * The PIN record from the form field cipherText, the white box's encoded input (a hash of the
     * PIN) under oakey_id1_aes; the app keeps the same record for its offline check.
     */
    private String pinRecord(C c) throws Exception {
        byte[] cipher = Base64.getDecoder().decode(c.p("cipherText"));
        return Base64.getEncoder().encodeToString(WbServer.decryptA0("oakey_id1_aes", "0123456789abcdef".getBytes(StandardCharsets.US_ASCII), cipher));
    }

    private Object setPin(C c) throws Exception {
        boolean reset = "1".equals(c.p("setType")) && c.acc.remove("pinReset") != null;
        if (c.acc.getString("pin") != null && !reset) {
            throw new Fail(113202, "PIN码已存在");
        }
        c.acc.put("pin", pinRecord(c));
        c.acc.put("pinFails", 0);
        return obj("pinCodeHash", c.acc.getString("pin"));
    }

    private Object verifyPin(C c) throws Exception {
        boolean ok = pin(c).equals(pinRecord(c));
        int fails = ok ? 0 : c.acc.getIntValue("pinFails") + 1;
        c.acc.put("pinFails", fails);
        if (fails >= 6) {
            throw new Fail(300160, "PIN码已锁定");
        }
        return obj("verifyResult", ok, "failCount", fails);
    }

    private Object verifyFinger(C c) {
        String f = c.acc.getString("finger");
        if (f == null || !f.equals(c.json().getString("pinFingerHash"))) {
            throw new Fail(300161, "指纹验证失败");
        }
        return null;
    }

    private Object identity(C c) {
        JSONObject b = c.json();
        boolean ok = c.acc.getString("idCard") != null && c.acc.getString("idCard").equalsIgnoreCase(b.getString("idCard"))
                && c.acc.getString("name").equals(b.getString("name"));
        if (ok) {
            c.acc.put("pinReset", true);
        }
        return ok;
    }

    private Object mpSecretKey(C c) throws Exception {
        String plain = c.p("plain");
        if (plain == null || !plain.startsWith(c.acc.getString("aopId") + "_" + c.session.getString("deviceId") + "_")) {
            throw new Fail(300182, "签名数据与账号不符");
        }
        Hooks.Pki pki = Hooks.pki();
        if (pki == null) {
            throw new Fail(500, "证书服务不可用");
        }
        byte[] key = new byte[16];
        random.nextBytes(key);
        String enc = pki.encryptToSigner(plain, c.p("signData"), hex(key).getBytes(StandardCharsets.US_ASCII));
        if (enc == null) {
            throw new Fail(300182, "P7签名验证失败");
        }
        long seconds = seed.getLongValue("mpKeyDays") * 24 * 3600;
        mpKeys.put(c.acc.getString("aopId") + "_" + c.session.getString("deviceId"),
                obj("key", hex(key), "expire", System.currentTimeMillis() + seconds * 1000));
        return obj("asymmSecretKey", enc, "remainingTime", seconds);
    }

    private byte[] mpKey(C c) {
        JSONObject k = c.session == null ? null : mpKeys.get(c.acc.getString("aopId") + "_" + c.session.getString("deviceId"));
        if (k == null || k.getLongValue("expire") < System.currentTimeMillis()) {
            throw new Fail(300243, "通信秘钥为空");
        }
        return unhex(k.getString("key"));
    }

    /** Seconds left on the caller's MP key (0 without one): the key-ttl header of /vehicles. */
    private long keyTtl(C c) {
        JSONObject k = mpKeys.get(c.acc.getString("aopId") + "_" + c.session.getString("deviceId"));
        return k == null ? 0 : Math.max(0, (k.getLongValue("expire") - System.currentTimeMillis()) / 1000);
    }

    // ------------------------------------------------------------ vehicles and sharing

    /** The caller's car named by the vin header: one it owns or is validly authorized for. */
    private JSONObject car(C c) {
        String vin = c.r.header("vin");
        JSONObject car = find(cars, "vin", vin, "车辆不存在");
        if (!car.getString("ownerId").equals(c.acc.getString("accountId")) && activeAuth(vin, c.acc) == null) {
            throw new Fail(500, "您没有该车辆的使用权限");
        }
        return car;
    }

    private JSONObject ownCar(C c) {
        JSONObject car = car(c);
        if (!car.getString("ownerId").equals(c.acc.getString("accountId"))) {
            throw new Fail(500, "仅车主可以操作");
        }
        return car;
    }

    private JSONObject activeAuth(String vin, JSONObject acc) {
        long now = System.currentTimeMillis();
        for (Object o : auths) {
            JSONObject a = (JSONObject) o;
            if (a.getString("vin").equals(vin) && a.getString("accountId").equals(acc.getString("accountId")) && "1".equals(a.getString("isValid"))
                    && (a.getString("validEndTimeStr") == null || date(a.getString("validEndTimeStr")) > now)) {
                return a;
            }
        }
        return null;
    }

    private JSONObject view(JSONObject car, JSONObject acc) {
        JSONObject v = pick(car, VIEW);
        boolean own = car.getString("ownerId").equals(acc.getString("accountId"));
        JSONArray shared = filter(auths, "vin", car.getString("vin"), "isValid", "1");
        JSONObject auth = own ? null : activeAuth(car.getString("vin"), acc);
        v.put("relation", own ? 1 : 2);
        v.put("ifAuthValid", own || auth != null ? 1 : 0);
        v.put("userId", car.getString("ownerId"));
        v.put("ownerMobile", account(car.getString("ownerId")).getString("mobile"));
        v.put("authedCount", shared.size());
        v.put("ifAuthed", shared.isEmpty() ? 0 : 1);
        v.put("odometer", "" + car.getJSONObject("status").getIntValue("odometer"));
        if (auth != null) {
            v.put("validStartTime", auth.getString("validStartTimeStr"));
            v.put("validEndTime", auth.getString("validEndTimeStr"));
        }
        return v;
    }

    private Object vehicles(C c) {
        c.headers.add(new String[]{"key-ttl", "" + keyTtl(c)});
        JSONArray out = new JSONArray();
        for (Object o : cars) {
            JSONObject car = (JSONObject) o;
            if (car.getString("ownerId").equals(c.acc.getString("accountId")) || activeAuth(car.getString("vin"), c.acc) != null) {
                out.add(view(car, c.acc));
            }
        }
        return out;
    }

    private Object funcs(C c) {
        JSONObject car = car(c);
        JSONArray out = new JSONArray();
        boolean own = car.getString("ownerId").equals(c.acc.getString("accountId"));
        for (Object code : seed.getJSONObject("funcs").getJSONArray(own ? "owner" : "authorized")) {
            out.add(obj("funcCode", code, "permisson", 1));
        }
        return out;
    }

    private Object authorize(C c) {
        JSONObject car = ownCar(c);
        JSONObject b = c.json();
        JSONObject to = byMobile(b.getString("mobile"));
        if (to == null) {
            throw new Fail(100007, "该手机号尚未注册");
        }
        if (to == c.acc) {
            throw new Fail(101609, "不能授权给自己");
        }
        JSONObject a = activeAuth(car.getString("vin"), to);
        if (a == null) {
            a = obj("id", "" + ++nextId, "vin", car.getString("vin"), "accountId", to.getString("accountId"), "accountOpenId", to.getString("aopId"),
                    "mobile", to.getString("mobile"), "nickName", to.getString("nick"), "againIssued", 0);
            auths.add(a);
        }
        a.putAll(pick(b, "type", "scope", "validStartTimeStr", "validEndTimeStr"));
        a.put("isValid", "1");
        a.put("status", "1");
        a.put("lastUpdateDateStr", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
        return a.getString("id");
    }

    /** The path names the authorized account (its open id, as the app sends it) on the car in the vin header, or the authorization's id. */
    private Object cancelAuthorize(C c) {
        JSONArray named = filter(auths, "vin", c.r.header("vin"), "accountOpenId", c.r.args[0], "isValid", "1");
        JSONObject a = named.isEmpty() ? find(auths, "id", c.r.args[0], "授权不存在") : named.getJSONObject(0);
        JSONObject car = find(cars, "vin", a.getString("vin"), "车辆不存在");
        if (!car.getString("ownerId").equals(c.acc.getString("accountId")) && !a.getString("accountId").equals(c.acc.getString("accountId"))) {
            throw new Fail(500, "仅车主可以操作");
        }
        a.put("isValid", "0");
        a.put("status", "0");
        a.put("lastUpdateDateStr", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
        return true;
    }

    /** Deletes the ended authorizations named (or all); the answer counts the named ones kept because they are still in force. */
    private Object deleteAuthHistory(C c) {
        String vin = ownCar(c).getString("vin");
        JSONObject b = c.json();
        int kept = 0;
        for (Object o : filter(auths, "vin", vin, "deleted", null)) {
            JSONObject a = (JSONObject) o;
            if (b.getBooleanValue("deleteAll") || b.getJSONArray("ids").contains(a.get("id"))) {
                if ("1".equals(a.getString("isValid"))) {
                    kept++;
                } else {
                    a.put("deleted", true);
                }
            }
        }
        return kept;
    }

    /** The car's Bluetooth key, AES-128-CBC (IV "0123456789abcdef" as BleHelper decrypts it, PKCS#5) under the caller's MP key, Base64. */
    private Object btk(C c) throws Exception {
        JSONObject car = car(c);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(mpKey(c), "AES"), new IvParameterSpec("0123456789abcdef".getBytes(StandardCharsets.US_ASCII)));
        return Base64.getEncoder().encodeToString(aes.doFinal(car.getJSONObject("btk").toJSONString().getBytes(StandardCharsets.UTF_8)));
    }

    private Object applyBind(C c) {
        JSONObject b = c.json();
        JSONObject car = find(seed.getJSONArray("bindable"), "vin", b.getString("vin"), "车辆信息不存在");
        if (!car.getString("activeCode").equals(b.getString("activeCode"))) {
            throw new Fail(500, "激活码无效");
        }
        return pick(car, "vin", "colorName", "idNo", "idType", "imgUrl", "modelName", "name", "rebindStatus", "seriesName", "simStatus", "vehicleStatus");
    }

    private Object bind(C c) {
        JSONObject car = find(seed.getJSONArray("bindable"), "vin", c.r.header("vin"), "车辆信息不存在");
        JSONObject b = c.json();
        if (b.getString("idNo") != null && !car.getString("ownerIdCard").endsWith(b.getString("idNo"))) {
            throw new Fail(300126, "证件信息不匹配");
        }
        seed.getJSONArray("bindable").remove(car);
        JSONObject own = JSON.parseObject(JSON.toJSONString(cars.getJSONObject(0)));
        own.putAll(pick(car, "vin", "colorName", "imgUrl", "modelName", "seriesName"));
        own.put("ownerId", c.acc.getString("accountId"));
        own.put("nickName", car.getString("seriesName"));
        own.put("licenseNo", "");
        cars.add(own);
        return null;
    }

    private Object rebind(C c, int type) {
        c.acc.getJSONArray("rebind").add(obj("vin", c.r.header("vin"), "type", type));
        return null;
    }

    // ------------------------------------------------------------ status and remote control

    private JSONObject status(JSONObject car) {
        return obj("position", car.getJSONObject("position"), "status", car.getJSONObject("status"));
    }

    /** The car (always online here) reports its state now: the status and position carry the current time. */
    private static JSONObject fresh(JSONObject car) {
        car.getJSONObject("position").put("updateTime", System.currentTimeMillis());
        car.getJSONObject("status").put("updateTime", System.currentTimeMillis());
        return car.getJSONObject("status");
    }

    private Object position(JSONObject car) {
        JSONObject p = (JSONObject) car.getJSONObject("position").clone();
        p.put("gcjLatitude", p.get("latitude"));
        p.put("gcjLongitude", p.get("longitude"));
        return p;
    }

    /** Carries out a remote command on the car's state at once; the result then reads done (cmdState 2). */
    private Object control(C c) {
        JSONObject car = car(c);
        String device = c.r.args[0], command = c.r.args[1];
        JSONObject s = car.getJSONObject("status");
        int on = "on".equals(command) || "open".equals(command) ? 1 : "off".equals(command) || "close".equals(command) ? 0 : -1;
        switch (device) {
            case "doorLock":
            case "trunkLock":
            case "ac":
            case "uvLight":
            case "fragrance":
            case "anion":
            case "charger":
            case "driverSeatHeating":
            case "passengerSeatHeating":
                if (on < 0) {
                    throw new Fail(500, "不支持的指令");
                }
                // The car reports a charger switched on from the app as slow charging (2); 1 is fast charging.
                s.put(device, "charger".equals(device) && on == 1 ? 2 : on);
                break;
            case "window":
                for (String w : new String[]{"driverWindow", "passengerWindow", "leftRearWindow", "rightRearWindow"}) {
                    s.put(w, "ventilate".equals(command) ? 50 : on * 100);
                }
                break;
            case "sunroof":
                s.put("sunroof", "ventilate".equals(command) ? 5 : on * 100);
                break;
            case "find":
                break;
            default:
                throw new Fail(500, "不支持的指令");
        }
        fresh(car);
        JSONObject cmd = obj("reqId", token().substring(0, 16), "device", device, "command", command, "cmdState", 2, "code", 0, "message", "执行成功");
        commands.put(cmd.getString("reqId"), cmd);
        return pick(cmd, "reqId", "device", "command");
    }

    private Object result(C c) {
        JSONObject cmd = commands.get(c.r.args[0]);
        if (cmd == null) {
            return obj("cmdState", 3, "failureMsg", "指令不存在");
        }
        return pick(cmd, "cmdState", "device", "command", "failureReason", "failureMsg");
    }

    private JSONObject command(String id) {
        JSONObject cmd = commands.get(id);
        if (cmd == null) {
            throw new Fail(500, "指令不存在");
        }
        return cmd;
    }

    private Object maintainRemind(C c) {
        JSONObject r = (JSONObject) car(c).getJSONObject("maintain").getJSONObject("remind").clone();
        r.put("nextDate", System.currentTimeMillis() + r.getLongValue("nextDays") * DAY);
        return r;
    }

    // ------------------------------------------------------------ charging

    private JSONObject pile(C c) {
        JSONObject p = find(piles, "sn", c.r.header("sn"), "充电桩不存在");
        if (!p.getString("ownerId").equals(c.acc.getString("accountId"))) {
            throw new Fail(500, "充电桩不存在");
        }
        return p;
    }

    private Object bindPile(C c) throws Exception {
        JSONObject b = JSON.parseObject(decData(c.json().getString("data")));
        for (Object o : piles) {
            if (((JSONObject) o).getString("sn").equals(b.getString("sn"))) {
                throw new Fail(300198, "该充电桩已被绑定");
            }
        }
        JSONObject p = obj("sn", b.getString("sn"), "mac", b.getString("mac"), "name", b.getString("name"), "ownerId", c.acc.getString("accountId"),
                "initState", 0, "status", 0, "meterNum", 0, "totalMeterNum", 0, "chargingTime", "0", "reservation", obj("status", 0, "frequency", "F", "startTime", 0));
        piles.add(p);
        return null;
    }

    private Object pileControl(C c) {
        JSONObject p = pile(c);
        boolean on = "on".equals(c.r.args[0]);
        p.put("status", on ? 2 : 0);
        p.put("meterNum", 0);
        p.put("chargingTime", "0");
        JSONObject cmd = obj("serialNo", token().substring(0, 16), "code", 0, "message", on ? "开始供电" : "停止供电");
        commands.put(cmd.getString("serialNo"), cmd);
        return obj("code", "0", "message", cmd.getString("message"), "serialNo", cmd.getString("serialNo"));
    }

    /** Charge records of the car from the seed, days before today, as the app lists them. */
    private JSONArray records(JSONObject car) {
        JSONArray out = new JSONArray();
        Calendar cal = Calendar.getInstance();
        for (Object o : car.getJSONArray("chargeRecords")) {
            JSONObject r = (JSONObject) o;
            cal.setTimeInMillis(System.currentTimeMillis() - r.getIntValue("daysAgo") * DAY);
            cal.set(Calendar.HOUR_OF_DAY, r.getIntValue("hour"));
            cal.set(Calendar.MINUTE, 0);
            long start = cal.getTimeInMillis(), end = start + r.getIntValue("minutes") * 60000L;
            out.add(obj("id", r.get("id"), "startDate", start, "endDate", end, "createDate", end, "totalElectricity", r.get("degree"),
                    "startAddress", r.get("address"), "chargingType", r.get("type"), "electricityFee", r.get("fee")));
        }
        return out;
    }

    private Object chargeRecords(C c) {
        JSONArray rows = records(car(c));
        if (c.p("date") != null) {
            String month = c.p("date");
            rows.removeIf(o -> !new SimpleDateFormat("yyyy-MM").format(((JSONObject) o).getLongValue("startDate")).equals(month));
        }
        return page(rows, c.p("pageNum"), c.p("pageSize"));
    }

    private Object chargeStatistics(C c) {
        long from = date(c.p("startDate")), to = date(c.p("endDate")) + DAY;
        JSONArray all = records(car(c));
        Map<Long, Double> days = new java.util.TreeMap<>();
        double degree = 0, cost = 0;
        long millis = 0;
        int fast = 0, slow = 0;
        long earliest = 0;
        for (Object o : all) {
            JSONObject r = (JSONObject) o;
            long start = r.getLongValue("startDate");
            earliest = earliest == 0 ? start : Math.min(earliest, start);
            if (start >= from && start < to) {
                millis += r.getLongValue("endDate") - start;
                degree += r.getDoubleValue("totalElectricity");
                cost += r.getDoubleValue("electricityFee");
                // chargingType 1 is a quick charge, as the app reads it.
                if (r.getIntValue("chargingType") == 1) {
                    fast++;
                } else {
                    slow++;
                }
                long day = date(new SimpleDateFormat("yyyy-MM-dd").format(start));
                days.merge(day, r.getDoubleValue("totalElectricity"), Double::sum);
            }
        }
        // Every day of the range, 0 where nothing was charged (the weekly chart puts entry i on day i);
        // none when nothing was charged at all.
        JSONArray list = new JSONArray();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (long d = from + DAY / 2; !days.isEmpty() && day.format(d).compareTo(c.p("endDate")) <= 0; d += DAY) {
            long key = date(day.format(d));
            list.add(obj("date", key, "degree", days.getOrDefault(key, 0.0)));
        }
        return obj("earliestTime", earliest, "totalLength", millis / 3600000.0, "totalDegree", degree, "totalCost", Math.round(cost * 100) / 100.0,
                "fastChargeTimes", fast, "slowChargeTimes", slow, "list", list);
    }

    private Object electricityPrice(C c) {
        JSONObject p = car(c).getJSONObject("electricityPrice");
        // The app first asks with an empty city, for the saved one.
        if (c.p("city") != null && !c.p("city").isEmpty() && !c.p("city").equals(p.getString("city"))) {
            p = (JSONObject) seed.getJSONObject("defaultPrice").clone();
            p.put("city", c.p("city"));
        }
        return p;
    }

    /** The slow-charge periods and the other-period price (type 2), all of one city, as the app sends them. */
    private Object savePrice(C c) {
        JSONArray list = JSON.parseArray(c.r.text());
        String city = list.isEmpty() ? null : list.getJSONObject(0).getString("city");
        return put(car(c), "electricityPrice", obj("city", city, "defaultPrice", false, "list", list));
    }

    private Object saveFee(C c) {
        JSONObject b = c.json();
        for (Object o : car(c).getJSONArray("chargeRecords")) {
            if (((JSONObject) o).get("id").toString().equals(String.valueOf(b.get("linkId")))) {
                ((JSONObject) o).put("fee", b.get("fee"));
            }
        }
        return null;
    }

    // ------------------------------------------------------------ messages, feedback, uploads

    private Object messages(C c) {
        JSONObject b = c.json();
        JSONArray rows = new JSONArray();
        for (Object o : c.acc.getJSONArray("messages")) {
            JSONObject m = (JSONObject) o;
            JSONObject extras = obj("subtype", m.get("subtype"), "vtype", m.get("vtype"), "datas", obj("fileId", m.get("fileId")));
            JSONObject content = obj("title", m.get("title"), "content", m.get("content"), "icon", m.get("icon"), "extras", extras.toJSONString());
            rows.add(obj("pushMsgId", m.get("pushMsgId"), "vin", m.get("vin"), "readStatus", m.get("readStatus"),
                    "createDate", System.currentTimeMillis() - m.getIntValue("hoursAgo") * 3600000L, "pushContent", content.toJSONString()));
        }
        return page(rows, b.getString("pageIndex"), b.getString("pageSize"));
    }

    /**
     * msgRead and msgDelete: callBackId holds one push message id or several, comma-separated, or
     * "0" for every message of the account.
     */
    private Object messages(C c, boolean delete) {
        List<String> ids = java.util.Arrays.asList(String.valueOf(c.json().get("callBackId")).split(","));
        java.util.function.Predicate<Object> named = o -> ids.contains("0") || ids.contains(((JSONObject) o).getString("pushMsgId"));
        JSONArray all = c.acc.getJSONArray("messages");
        all.removeIf(o -> delete && named.test(o));
        for (Object o : all) {
            if (named.test(o)) {
                ((JSONObject) o).put("readStatus", 1);
            }
        }
        return true;
    }

    private Object replies(C c) {
        JSONObject ev = find(c.acc.getJSONArray("feedback"), "eventId", c.p("eventId"), "反馈不存在");
        ev.put("isRead", 1);
        JSONObject event = (JSONObject) ev.clone();
        event.remove("replys");
        return obj("event", event, "replys", page(ev.getJSONArray("replys"), c.p("pageNo"), "10"));
    }

    private Object createFeedback(C c) {
        JSONObject b = c.json();
        JSONArray rescs = new JSONArray();
        for (Object k : b.getJSONArray("rescUrls") == null ? new JSONArray() : b.getJSONArray("rescUrls")) {
            rescs.add(OSS + k);
        }
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
        JSONObject ev = obj("eventId", "" + ++nextId, "content", b.getString("content"), "rescs", rescs, "sta", "0", "staDesc", "待回复",
                "updateDate", date, "isRead", 1, "replys", new JSONArray());
        c.acc.getJSONArray("feedback").add(0, ev);
        return obj("eventId", ev.getString("eventId"), "rescs", rescs);
    }

    private Object addQuestion(C c) {
        JSONObject b = c.json();
        JSONObject ev = find(c.acc.getJSONArray("feedback"), "eventId", b.getString("eventId"), "反馈不存在");
        JSONArray rescs = new JSONArray();
        for (Object k : b.getJSONArray("rescUrls") == null ? new JSONArray() : b.getJSONArray("rescUrls")) {
            rescs.add(OSS + k);
        }
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
        ev.getJSONArray("replys").add(obj("id", "" + ++nextId, "eventId", ev.getString("eventId"), "content", b.getString("content"),
                "contentType", b.getString("contentType"), "rescs", rescs, "updateDate", date, "photoId", c.acc.getString("photoId")));
        ev.put("updateDate", date);
        return null;
    }

    /** An upload URL at oss.example, signed so that only this backend's URLs are accepted there. */
    private Object presign(C c) throws Exception {
        String key = "upload/" + token().substring(0, 12) + "/" + c.p("fileName");
        long expires = System.currentTimeMillis() + 3600 * 1000L;
        return obj("uploadUrl", OSS + key + "?expires=" + expires + "&signature=" + ossSignature(key, expires), "fileKey", key);
    }

    static String ossSignature(String key, long expires) {
        return sha("oss" + Standins.SECRET + key + expires).substring(0, 32);
    }

    private Object needUpdate(C c) {
        JSONObject v = seed.getJSONObject("version");
        boolean older = compareVersions(String.valueOf(c.p("appVersion")), v.getString("versionCode")) < 0;
        return obj("isNeedUpdate", older ? v.getIntValue("updateType") : 0, "latestVersion", pick(v, "versionCode", "comment", "fileUrl"));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? parse(x[i]) : 0) - (i < y.length ? parse(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    // ------------------------------------------------------------ smart home, third parties

    private Object saveScene(C c) {
        JSONObject b = c.json();
        JSONArray scenes = c.acc.getJSONArray("scenes");
        // A scene keeps its place: the app shows the first as "回家" and the second as "离家".
        int at = -1;
        for (int i = 0; i < scenes.size(); i++) {
            if (b.get("id") != null && b.get("id").equals(scenes.getJSONObject(i).get("id"))) {
                at = i;
            }
        }
        if (b.get("id") == null) {
            b.put("id", ++nextId);
        }
        if (at >= 0) {
            scenes.set(at, b);
        } else {
            scenes.add(b);
        }
        return b.get("id");
    }

    /** The devices of a platform (no platform: of every bound one); 401 while the account has bound none of them. */
    private JSONArray devices(C c, String platform) {
        if (platform == null || platform.isEmpty()) {
            JSONArray all = new JSONArray();
            for (String p : seed.getJSONObject("devices").keySet()) {
                if (c.acc.getJSONObject("thirdParty").containsKey(p)) {
                    all.addAll(seed.getJSONObject("devices").getJSONArray(p));
                }
            }
            if (!all.isEmpty()) {
                return all;
            }
        }
        if (!c.acc.getJSONObject("thirdParty").containsKey(platform)) {
            throw new Fail(401, "请先绑定账号");
        }
        return seed.getJSONObject("devices").getJSONArray(platform);
    }

    private Object goods(C c) {
        JSONArray list = seed.getJSONObject("goods").getJSONArray("list");
        JSONArray rows = c.p("category") == null ? filter(list) : filter(list, "deviceType", c.p("category"));
        if (c.p("name") != null) {
            rows.removeIf(o -> !((JSONObject) o).getString("name").contains(c.p("name")));
        }
        return page(rows, c.p("pageNum"), c.p("pageSize"));
    }

    private Object third(C c, String platform) {
        JSONObject t = c.acc.getJSONObject("thirdParty").getJSONObject(platform);
        return t == null ? obj("binding", "false") : t;
    }

    /** The caller's account on that party; an unbound one fails with the code and message a server gives. */
    private JSONObject bound(C c, String platform, int code, String message) {
        JSONObject t = c.acc.getJSONObject("thirdParty").getJSONObject(platform);
        if (t == null) {
            throw new Fail(code, message);
        }
        return t;
    }

    /** Binds a third-party account to the caller (the code or token the app got from that party). */
    private JSONObject bindThird(C c, String platform, String code) {
        if (code == null || code.isEmpty()) {
            throw new Fail(100203, "授权失败");
        }
        JSONObject t = (JSONObject) seed.getJSONObject("thirdParty").getJSONObject(platform).clone();
        c.acc.getJSONObject("thirdParty").put(platform, t);
        return t;
    }

    // ------------------------------------------------------------ what the other stand-ins ask
    /** The Gree H5 authorization page: loading it with the state /gree/authorize issued binds the account. */
    synchronized Http.Res greeAuthorize(Http.Req r) {
        JSONObject a = authCodes.remove(String.valueOf(r.param("state")));
        boolean ok = a != null && "gree".equals(a.getString("type"));
        if (ok) {
            account(a.getString("accountId")).getJSONObject("thirdParty").put("gree", seed.getJSONObject("thirdParty").getJSONObject("gree").clone());
        }
        return Http.Res.of(ok ? 200 : 403, "text/html;charset=UTF-8",
                ("<html><body>" + (ok ? "授权成功" : "授权已失效") + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }


    /** The account and device an auth code from /security/getAuthCode was issued to; one use. */
    public synchronized JSONObject takeAuthCode(String code) {
        return authCodes.remove(code);
    }

    /** What /account/genAuthCode issued under this code (the valet-parking cloud's check). */
    synchronized JSONObject authCode(String code) {
        return code == null ? null : authCodes.get(code);
    }

    synchronized JSONObject carByVin(String vin) {
        for (Object o : cars) {
            if (((JSONObject) o).getString("vin").equals(vin)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    // ------------------------------------------------------------ small helpers

    private JSONObject account(String id) {
        return find(accounts, "accountId", id, "账号不存在");
    }

    private JSONObject byMobile(String mobile) {
        for (Object o : accounts) {
            if (((JSONObject) o).getString("mobile").equals(mobile)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private String issue(Map<String, JSONObject> map, JSONObject value) {
        String code = token().substring(0, 20);
        map.put(code, value);
        return code;
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return hex(b);
    }

    /** Data the app reads through HttpApis.decData (and sends through encData): Base64 of AES under oakey_id1_aes. */
    private static String encData(String plain) throws Exception {
        return Base64.getEncoder().encodeToString(WbServer.encryptA0("oakey_id1_aes", null, plain.getBytes(StandardCharsets.UTF_8)));
    }

    private static String decData(String data) throws Exception {
        return new String(WbServer.decryptA0("oakey_id1_aes", null, Base64.getMimeDecoder().decode(data)), StandardCharsets.UTF_8);
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static JSONObject pick(JSONObject from, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) {
            if (from.containsKey(k)) {
                o.put(k, from.get(k));
            }
        }
        return o;
    }

    /** The entries whose fields equal the given values (a null value: the field is absent). */
    static JSONArray filter(JSONArray list, Object... kv) {
        JSONArray out = new JSONArray();
        for (Object o : list == null ? new JSONArray() : list) {
            boolean all = true;
            for (int i = 0; i < kv.length; i += 2) {
                Object v = ((JSONObject) o).get(kv[i]);
                all &= kv[i + 1] == null ? v == null : v != null && v.toString().equals(kv[i + 1].toString());
            }
            if (all) {
                out.add(o);
            }
        }
        return out;
    }

    static JSONObject find(JSONArray list, String key, Object value, String missing) {
        JSONArray f = filter(list, key, String.valueOf(value));
        if (value == null || f.isEmpty()) {
            throw new Fail(500, missing);
        }
        return f.getJSONObject(0);
    }

    private static Object last(JSONArray list) {
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** A page of rows (pages count from 1) with total and totalPages, as the list screens read it. */
    static JSONObject page(JSONArray rows, String pageNum, String pageSize) {
        int n = Math.max(1, parse(pageNum)), size = Math.max(1, pageSize == null ? 10 : parse(pageSize));
        JSONArray out = new JSONArray();
        for (int i = (n - 1) * size; i < Math.min(rows.size(), n * size); i++) {
            out.add(rows.get(i));
        }
        return obj("rows", out, "total", rows.size(), "totalPages", (rows.size() + size - 1) / size, "pageNum", n);
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** A date as the app sends it: ms, "yyyy-MM-dd" or "yyyy-MM-dd HH:mm[:ss]". */
    static long date(String s) {
        if (s == null) {
            return 0;
        }
        if (s.matches("\\d{9,}")) {
            return Long.parseLong(s);
        }
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy-MM"}) {
            try {
                return new SimpleDateFormat(f).parse(s).getTime();
            } catch (Exception e) {
                // next format
            }
        }
        return 0;
    }

    private static boolean blank(String s) {
        return s == null || s.isEmpty();
    }

    /** Sets (or with a null value removes) one entry; the answer of the write paths is true. */
    @SuppressWarnings("unchecked")
    private static boolean put(Map<String, ?> map, String key, Object value) {
        if (value == null) {
            map.remove(key);
        } else {
            ((Map<String, Object>) map).put(key, value);
        }
        return true;
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static byte[] unhex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    static String sha(String s) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
