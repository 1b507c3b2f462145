/*
 * Runs WMCertManager end to end against AppCa, which an in-process HttpServer on a free local port
 * serves. The Box class plays the white box: it keeps bytes by key and approves only the root
 * certificate whose SHA-256 matches the bundled ROOTCA.cer asset. The one test walks a single user
 * and device through states in order: no certificate, a refused auth code, issuance, P7 signing
 * and key decryption, a wrong PIN, then revocation and reissue. Each step depends on the state the
 * previous one left in the box and in WMCertManager.
 */
package cn.com.talvevo.wmsupport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import cn.com.talvevo.android.ida.util.pki.cipher.lib.JExtCardLib;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

import com.alibaba.fastjson.JSONObject;
import com.renritix.securitycenterspi.IWMSPIService;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.ca.AppCa;

/**
 * The certificate, signature and communication-key jobs of WMCertManager (as PKIHelper runs them)
 * against the stand-in CA, served over HTTP in-process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WMCertManagerTest {

    /** The white box as MySAFASPIService gives it: a store and the root certificate's hash check. */
    static class Box implements IWMSPIService {
        /**
         * A plain map: storePut ignores its mode, so every entry is kept the same way.
         */
        final Map<String, byte[]> store = new HashMap<String, byte[]>();
        byte[] rootHash;

        public byte[] getSK(Object context, byte[] param) {
            return null;
        }

        public String getOADigest(String filePath, byte[] secretKey) {
            return null;
        }

        public Hashtable<String, String> getDeviceInfo() {
            return new Hashtable<String, String>();
        }

        public boolean checkData(Object context, byte[] staticData) {
            // Passes only for the context cert1 together with bytes equal to rootHash.
            return "cert1".equals(context) && Arrays.equals(rootHash, staticData);
        }

        public Hashtable<String, String> parseData(String[] keys, String staticData) {
            return null;
        }

        public String storePut(String key, byte[] buf, int mode) {
            store.put(key, buf);
            return key;
        }

        public byte[] storeGet(String key) {
            return store.get(key);
        }
    }

    /**
     * Reads the stream to its end in 4 KB chunks; the stream is not closed here.
     */
    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /**
     * The arguments are not read: the serial comes from the first certificate in pnxclient's list,
     * which the test expects to hold one.
     */
    private static String serial(String userId, String deviceId) {
        return new X509Cert(WMCertManager.pnxclient.createCertSupport().getCertList().get(0).getBase64Cert().getBytes())
                .getStringSerialNumber();
    }

    @Test
    public void certificateSignatureAndKey() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when CERT_SERVICE is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            try {
                byte[] body = AppCa.handle(ex.getRequestMethod(), ex.getRequestURI().getPath(), null,
                        read(ex.getRequestBody()));
                // A null body from AppCa becomes 404 with no body (length -1); any exception
                // becomes 500.
                ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    OutputStream out = ex.getResponseBody();
                    out.write(body);
                    out.close();
                }
            } catch (Exception e) {
                ex.sendResponseHeaders(500, -1);
            }
            ex.close();
        });
        server.start();
        final Map<String, JSONObject> codes = new HashMap<String, JSONObject>();
        // AppCa looks codes up through codes::remove, so each auth code is used up by its first
        // lookup.
        AppCa.authCodes = codes::remove;
        try {
            Context context = RuntimeEnvironment.getApplication();
            Box box = new Box();
            // checkData compares against this digest, so the root certificate must match the
            // bundled asset byte for byte.
            box.rootHash = MessageDigest.getInstance("SHA-256").digest(read(context.getAssets().open("ROOTCA.cer")));
            // What SAFAHelper stores after provisioning: the new card module's PIN.
            box.storePut("certPinStr", JExtCardLib.FACTORY_PIN.getBytes(), 0);
            Map<String, String> cfg = new HashMap<String, String>();
            cfg.put(WMCertManager.CERT_SERVICE, "http://127.0.0.1:" + server.getAddress().getPort());
            cfg.put(WMCertManager.CERT_INDATE, "30");
            // Both initialization calls run in this order and must succeed before any certificate
            // call.
            assertTrue(WMCertManager.initInstance(context, box));
            assertTrue(WMCertManager.doInitalizeEx(cfg, box, context));

            // No certificate yet: "9", then an auth code the CA does not know is refused.
            assertEquals("9", WMCertManager.getCertExpStatusById("u1", "d1"));
            try {
                // nocode was never put into codes, so the lookup finds nothing and the request
                // must fail with E0004.
                WMCertManager.reqCert("u1", "d1", 2048, "nocode");
                fail();
            } catch (WMException e) {
                assertEquals("E0004", e.getErrorCode());
            }

            // Issued, verified up to ROOTCA, the card PIN changed and kept in the box.
            codes.put("c1", JSONObject.parseObject("{\"aopId\":\"u1\",\"deviceId\":\"d1\"}"));
            assertTrue(WMCertManager.reqCert("u1", "d1", 2048, "c1"));
            assertEquals("1", WMCertManager.getCertExpStatusById("u1", "d1"));
            // After issuance the PIN entry is read back and must no longer be the factory PIN
            // stored before.
            String pin = new String(box.storeGet("certPinStr"));
            assertNotEquals(JExtCardLib.FACTORY_PIN, pin);

            // The MP-key request: detached P7 signature, checked by the CA; the key comes back
            // encrypted to the certificate and the card decrypts it.
            String plain = "u1_d1_1700000000000";
            // The signature is Base64-encoded into the text form that encryptToSigner takes.
            String p7 = new String(Base64.encode(WMCertManager.signP7("u1", "d1", plain.getBytes(), "SHA256", true)));
            byte[] hexKey = "00112233445566778899aabbccddeeff".getBytes();
            String enc = AppCa.encryptToSigner(plain, p7, hexKey);
            // Changing the signed text by one character makes the check fail, giving null.
            assertNull(AppCa.encryptToSigner(plain + "x", p7, hexKey));
            // The key comes back Base64; decoded and decrypted with the card's private key, it
            // must equal the 32 hex characters sent.
            assertArrayEquals(hexKey, WMCertManager.decryptWithPrivKey("u1", "d1", Base64.decode(enc.getBytes())));

            // The card's PIN check stays: with another PIN neither signing nor decrypting works.
            box.storePut("certPinStr", "wrong".getBytes(), 0);
            try {
                WMCertManager.signP7("u1", "d1", plain.getBytes(), "SHA256", true);
                fail();
            } catch (WMException e) {
                // E0010 is the code expected when the stored PIN does not open the card.
                assertEquals("E0010", e.getErrorCode());
            }
            // The issued PIN is put back, so the steps below run with the working PIN.
            box.storePut("certPinStr", pin.getBytes(), 0);

            // A revoked certificate is replaced by a new one; its signatures no longer count.
            String old = serial("u1", "d1");
            // old is read before revocation; after it, the earlier signature p7 must be refused.
            AppCa.revoke(old);
            assertNull(AppCa.encryptToSigner(plain, p7, hexKey));
            codes.put("c2", JSONObject.parseObject("{\"aopId\":\"u1\",\"deviceId\":\"d1\"}"));
            assertTrue(WMCertManager.reqCert("u1", "d1", 2048, "c2"));
            // Reissue replaces rather than adds: the list still holds one certificate, its serial
            // differs and its status is 1.
            assertEquals(1, WMCertManager.pnxclient.createCertSupport().getCertList().size());
            assertNotEquals(old, serial("u1", "d1"));
            assertEquals("1", WMCertManager.getCertExpStatusById("u1", "d1"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
