/*
 * Drives SecureSDKManager in the same process against WbServer. Each test gets a new manager from
 * setUp whose SPI service returns an empty device-info table. provision() posts the manager's
 * provision request to WbServer's individualization path and feeds the sData of the reply back.
 * errorOf runs a call that must throw SAFAException and returns its error code, and fails the test
 * if nothing is thrown. The tests cover the error before provisioning, AES decryption of
 * server-encrypted data, keys that storeGet cannot read, refusal of a response to an older
 * request, PIN verification, confirming ABN uploads and BLE challenge codes.
 */
package com.telvotor.wm.whitebox;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.obteria.safa.android.ISAFASPIService;
import com.obteria.safa.android.SAFAABNData;
import com.obteria.safa.android.SAFAErrorType;
import com.obteria.safa.android.SAFAException;
import com.obteria.safa.android.SAFAOption;
import com.obteria.safa.android.SecureSDKManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Hashtable;

import standin.wb.WbServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The white box (libsafa stand-in) against the provisioning stand-in, called in-process: the rules
 * the app's own paths don't reach (SAFAHelperTest and the job tests cover provisioning, storage
 * across starts, the request signatures and the phone-number encryption).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WhiteBoxTest {

    /**
     * Replaced in setUp before every test.
     */
    private SecureSDKManager sdk;

    @Before
    public void setUp() throws Exception {
        sdk = newManager();
    }

    private static SecureSDKManager newManager() {
        SecureSDKManager m = new SecureSDKManager(RuntimeEnvironment.getApplication());
        SAFAOption option = new SAFAOption();
        option.setSPIService(new ISAFASPIService() {
            @Override
            public Hashtable<String, String> getDeviceInfo() {
                return new Hashtable<>();
            }
        });
        m.initialize(option);
        return m;
    }

    private void provision() throws Exception {
        // Calls the server handler directly, with the request as sData, no headers and a null last
        // argument.
        String rsp = WbServer.handle("/indiv/v1/indivservice",
                Collections.singletonMap("sData", sdk.getProvisionRequest()), Collections.<String, String>emptyMap(), null);
        sdk.provisionResponse(JSON.parseObject(rsp).getString("sData"));
    }

    private static int errorOf(Runnable r) {
        try {
            r.run();
        } catch (SAFAException e) {
            return e.getErrorCode();
        }
        fail("no SAFAException");
        // Never reached, since fail throws; it is there only so the method compiles.
        return 0;
    }

    @Test
    public void provisionedKeysDecryptAsTheServerEncryptsAndStayInside() throws Exception {
        // Bytes to sign; they serve only to show the digest call failing before provisioning.
        final byte[] preSign = "/api/security/getpincodebyaccountid1700000000000".getBytes("utf-8");
        assertFalse(sdk.isProvisioned());
        assertEquals(SAFAErrorType.SAFA_GE_NOT_PROVISIONED.getValue(), errorOf(new Runnable() {
            public void run() { sdk.getOADigest("oakey_id1_hmac", preSign); }
        }));

        provision();
        assertTrue(sdk.isProvisioned());
        // AES-128-CBC needs a 16-byte IV; the same 16 characters are passed to cryptoOperateA0 as
        // a string.
        byte[] iv = "7619581479432510".getBytes();
        byte[] qr = WbServer.encryptA0("ble_id1_aes", iv, "share".getBytes());
        // The server encrypted with the same key id, so decryption inside the box gives back the
        // plaintext.
        assertEquals("share", new String(sdk.cryptoOperateA0("AES_128_CBC_DEC", "ble_id1_aes", "7619581479432510", qr)));
        // the keys stay inside: storeGet does not see them
        assertEquals(SAFAErrorType.SAFA_GE_ITEM_NOT_FOUND.getValue(), errorOf(new Runnable() {
            public void run() { sdk.storeGet("oakey_id1_aes"); }
        }));
    }

    @Test
    public void aResponseForAnotherRequestIsRefused() throws Exception {
        // This reply answers the first provision request.
        String other = JSON.parseObject(WbServer.handle("/indiv/v1/indivservice",
                Collections.singletonMap("sData", sdk.getProvisionRequest()), Collections.<String, String>emptyMap(), null)).getString("sData");
        // A second request replaces the pending one, so the earlier reply no longer matches.
        sdk.getProvisionRequest();
        final String stale = other;
        assertEquals(SAFAErrorType.SAFA_GE_PROVISION_DATA_INVALID.getValue(), errorOf(new Runnable() {
            public void run() { sdk.provisionResponse(stale); }
        }));
        // A refused response leaves the box unprovisioned.
        assertFalse(sdk.isProvisioned());
    }

    @Test
    public void pinSetOnTheServerVerifiesLocally() throws Exception {
        provision();
        // as HttpApis.setPinCode: secure sequence, encoded input, AES to the server, pinCodeHash back
        byte[] cipher = sdk.cryptoOperateA0("AES_128_CBC_ENC", "oakey_id1_aes", "0123456789abcdef",
                sdk.getEncodedInput(1, secure("123456"), null));
        // The server side decrypts what the box encrypted; the result is stored as the PIN hash.
        byte[] pinCodeHash = WbServer.decryptA0("oakey_id1_aes", "0123456789abcdef".getBytes(), cipher);
        sdk.storePut("pin_code_safa_id_1", pinCodeHash, 0);
        assertTrue(sdk.localInputVerify("pin_code_safa_id_1", secure("123456")));
        // A PIN that differs only in its last digit must fail.
        assertFalse(sdk.localInputVerify("pin_code_safa_id_1", secure("123457")));
    }

    @Test
    public void abnEventsStayUntilTheirUploadIsConfirmed() {
        sdk.storePut("pin_code_safa_id_1", new byte[32], 0);
        // The stored hash does not match this PIN, so verification fails and records the
        // PIN_VERIFY_FAIL event checked below.
        sdk.localInputVerify("pin_code_safa_id_1", secure("000000"));
        // This first fetch is never confirmed; the second fetch supersedes it, so confirming it is
        // refused with INVALID_PARAM.
        final SAFAABNData stale = sdk.getABNData(10);
        SAFAABNData sent = sdk.getABNData(10);
        assertTrue(new String(sent.ABNData).contains("PIN_VERIFY_FAIL"));
        assertEquals(SAFAErrorType.SAFA_GE_INVALID_PARAM.getValue(), errorOf(new Runnable() {
            public void run() { sdk.notifyABNDataPostStatus(stale); }
        }));
        sdk.notifyABNDataPostStatus(sent);
        // Once the upload is confirmed, the event is gone and the next fetch is empty.
        assertEquals(0, sdk.getABNData(10).ABNData.length);
    }

    /**
     * Maps each PIN digit to the byte at that index of the secure sequence for "0123456789", so
     * "123456" takes entries 1 to 6; every call asks for a new sequence.
     */
    private byte[] secure(String pin) {
        byte[] sequence = sdk.getSecureInputSequence("0123456789".getBytes());
        byte[] data = new byte[pin.length()];
        for (int i = 0; i < data.length; i++) {
            data[i] = sequence[pin.charAt(i) - '0'];
        }
        return data;
    }

    @Test
    public void storedKeysServeTheBleChallenge() throws Exception {
        sdk.storePut("main_ble_id", "secret".getBytes(), 2);
        byte[] rand = {1, 2, 3, 4}, book = {0, 0, 0, 9};
        // The server side computes the code from the raw secret and the box from the stored item;
        // the two must match byte for byte.
        assertArrayEquals(WbServer.challengeCode("secret".getBytes(), rand, null, book, 1),
                sdk.generateChallengeCode("main_ble_id", rand, null, book, 1));
        assertEquals(SAFAErrorType.SAFA_GE_KEY_NOT_FOUND.getValue(), errorOf(new Runnable() {
            // No item was ever stored under this id, so the box reports KEY_NOT_FOUND.
            public void run() { sdk.cryptoOperate("HMAC_SHA256", "asymmSecretKey3other", null, new byte[1]); }
        }));
    }
}
