/*
 * Stand-in for the white-box provisioning server (https://wb.example/indiv/v1/indivservice) and its
 * abnormal-data upload (https://wb.example/tdcServer/v1/ANDROID/upload), plus the server-side crypto
 * that checks what the white box (stubs/native/safa/safa.c) makes. One key set serves every device:
 * the hex values of "wb" in seed.json (oakey_id1_aes, oakey_id1_hmac, ble_id1_aes; "check" holds
 * optional checkData references), read from the file named by -Dstandin.seed.
 */
package standin.wb;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class WbServer {

    /** A request whose time is further than this from ours is answered with code 110610. */
    private static final long MAX_CLOCK_SKEW = 5 * 60 * 1000L;

    /** The bodies the upload path received, oldest first. */
    public static final List<String> abnUploads = new CopyOnWriteArrayList<>();

    /**
     * Answers a POST to this host: the response body, or null for a path it does not serve.
     * Provisioning reads form field sData, {"ver":1,"pubKey":Base64 X.509 EC key,"time":ms}, and answers
     * {"code":"0","sData":...} (the key set, sealed as nProvisionResponse in safa.c reads it).
     */
    public static String handle(String path, Map<String, String> form, Map<String, String> headers, byte[] body) throws Exception {
        if ("/tdcServer/v1/ANDROID/upload".equals(path)) {
            abnUploads.add(new String(body, StandardCharsets.UTF_8));
            return "{\"code\":\"0\"}";
        }
        if (!"/indiv/v1/indivservice".equals(path)) {
            return null;
        }
        JSONObject req = JSON.parseObject(form.get("sData"));
        if (Math.abs(System.currentTimeMillis() - req.getLongValue("time")) > MAX_CLOCK_SKEW) {
            return "{\"code\":\"110610\",\"message\":\"device time is wrong\"}";
        }
        PublicKey devKey = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(req.getString("pubKey"))));
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC");
        kpg.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair ours = kpg.generateKeyPair();
        KeyAgreement ka = KeyAgreement.getInstance("ECDH");
        ka.init(ours.getPrivate());
        ka.doPhase(devKey, true);
        byte[] k = MessageDigest.getInstance("SHA-256").digest(ka.generateSecret());

        StringBuilder lines = new StringBuilder();
        JSONObject wb = seed();
        for (String id : new String[]{"oakey_id1_aes", "oakey_id1_hmac", "ble_id1_aes"}) {
            lines.append("k.").append(id).append('=').append(wb.getString(id)).append('\n');
        }
        JSONObject check = wb.getJSONObject("check");
        if (check != null) {
            for (String type : check.keySet()) {
                lines.append("d.").append(type).append('=').append(check.getString(type)).append('\n');
            }
        }
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] ct = aes(Cipher.ENCRYPT_MODE, Arrays.copyOf(k, 16), iv, lines.toString().getBytes(StandardCharsets.UTF_8));
        byte[] pub = ours.getPublic().getEncoded();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(pub.length >> 8);
        out.write(pub.length);
        out.write(pub);
        out.write(iv);
        out.write(ct);
        out.write(hmac(Arrays.copyOfRange(k, 16, 32), iv, ct));
        return "{\"code\":\"0\",\"sData\":\"" + Base64.getEncoder().encodeToString(out.toByteArray()) + "\"}";
    }

    /** The request signature of sign type 0: lower-case hex of HMAC-SHA256(oakey_id1_hmac, preSign). */
    public static String oaDigestHex(byte[] preSign) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : hmac(key("oakey_id1_hmac"), preSign)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** AES-128-CBC/PKCS#7 decryption with a provisioned key (oakey_id1_aes, ble_id1_aes); a null iv is 16 zero bytes. */
    public static byte[] decryptA0(String keyId, byte[] iv, byte[] data) throws Exception {
        return aes(Cipher.DECRYPT_MODE, key(keyId), iv, data);
    }

    /** The encryption that decryptA0 reverses. */
    public static byte[] encryptA0(String keyId, byte[] iv, byte[] data) throws Exception {
        return aes(Cipher.ENCRYPT_MODE, key(keyId), iv, data);
    }

    /** What generateChallengeCode answers: the first 8 bytes of HMAC-SHA256(secret, random || extra || data || flags). */
    public static byte[] challengeCode(byte[] secret, byte[] random, byte[] extra, byte[] data, int flags) throws Exception {
        return Arrays.copyOf(hmac(secret, random, extra == null ? new byte[0] : extra, data == null ? new byte[0] : data, new byte[]{(byte) flags}), 8);
    }

    private static JSONObject seed() throws Exception {
        String file = System.getProperty("standin.seed", "stubs/standin/server/seed.json");
        return JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getJSONObject("wb");
    }

    private static byte[] key(String keyId) throws Exception {
        String hex = seed().getString(keyId);
        byte[] key = new byte[hex.length() / 2];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return key;
    }

    private static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv == null ? new byte[16] : iv));
        return c.doFinal(data);
    }

    private static byte[] hmac(byte[] key, byte[]... parts) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        for (byte[] p : parts) {
            mac.update(p);
        }
        return mac.doFinal();
    }
}
