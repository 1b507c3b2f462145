/*
 * Drives the security-code screens end to end against the backend the app calls in tests. Each
 * test signs the owner in first. Afterwards it deletes the code on the server and clears the
 * locally stored fingerprint data, so a code set in one test does not carry into the next. The
 * safetyPwd helper sets a code through the API and walks from the account screen to the code menu,
 * where the change, delete, reset and fingerprint tests start. Fingerprint tests build on
 * fingerprintOpened, use protectedAction to trigger a check and use scan to press the simulated
 * finger once the dialog listens. Results are confirmed with verifyPinCode on the server, not only
 * by toasts.
 */
package com.telvotor.wm.activities.meactivity;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.ChangeSaftyNumberActivity;
import com.telvotor.wm.activities.ChangeSaftyNumberNextActivity;
import com.telvotor.wm.activities.SetSaftyNumberActivity;
import com.telvotor.wm.activities.SetSaftyNumberNextActivity;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.PinUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.HashMap;

import static com.telvotor.wm.activities.CarJobs.text;
import static com.telvotor.wm.activities.meactivity.MeJobs.choose;
import static com.telvotor.wm.activities.meactivity.MeJobs.click;
import static com.telvotor.wm.activities.meactivity.MeJobs.next;
import static com.telvotor.wm.activities.meactivity.MeJobs.open;
import static com.telvotor.wm.activities.meactivity.MeJobs.signIn;
import static com.telvotor.wm.activities.meactivity.MeJobs.pad;
import static com.telvotor.wm.activities.meactivity.MeJobs.padInDialog;
import static com.telvotor.wm.activities.meactivity.MeJobs.pinCall;
import static com.telvotor.wm.activities.meactivity.MeJobs.started;
import static com.telvotor.wm.activities.meactivity.MeJobs.startedNext;
import static com.telvotor.wm.activities.meactivity.MeJobs.toast;
import static com.telvotor.wm.activities.meactivity.MeJobs.until;
import static com.telvotor.wm.activities.meactivity.MeJobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The security code (PIN) against the stand-in backend, typed on the app's own pad: set, change,
 * delete, reset after proving the owner's identity, and fingerprint opened and closed with it.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityCodeJobTest {

    /**
     * The application from Robolectric's runtime, taken afresh before each test and used for every
     * API call and screen intent.
     */
    private Application app;

    @Before
    public void ownerSignedIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // All API calls in these tests run after this sign-in, including the cleanup after each
        // test.
        signIn(app);
    }

    @After
    public void noPin() throws Exception {
        // Removes whatever code the test left on the server; its result is not checked, so the
        // cleanup also passes when no code was set.
        pinCall(h -> HttpApis.deletePinCode(app, h));
        // Clears the fingerprint data the fingerprint tests store locally, so an opened
        // fingerprint does not reach the next test.
        SharedPreferencesUtil.instance().clearFPInfo(app);
    }

    private SafetyPwd safetyPwd() throws Exception {
        // Sets the code straight through the API with the last argument false, so only the part
        // under test goes through the screens; the account row must then read 已设置 (set).
        assertTrue(pinCall(h -> HttpApis.setPinCode(app, "135790", false, h)));
        AccountAndSafety safety = open(AccountAndSafety.class, new Intent(app, AccountAndSafety.class));
        assertEquals("已设置", text(safety, R.id.setPinHint));
        click(safety, R.id.rl_safetyPwd);
        // Returns the code menu opened by tapping the code row; the change, delete, reset and
        // fingerprint flows all start there.
        return next(safety, SafetyPwd.class);
    }

    @Test
    public void setRefusesSimpleAndMismatchedCodes() throws Exception {
        AccountAndSafety safety = open(AccountAndSafety.class, new Intent(app, AccountAndSafety.class));
        // With no code on the server, the account row reads 未设置 (not set) and tapping it leads to
        // the set flow.
        assertEquals("未设置", text(safety, R.id.setPinHint));
        click(safety, R.id.rl_safetyPwd);
        SetSaftyNumberActivity first = next(safety, SetSaftyNumberActivity.class);
        // A code of one repeated digit is refused with the pin_is_simple toast, and the next entry
        // is still typed on the same first screen.
        assertEquals(app.getString(R.string.pin_is_simple), toast(() -> pad(first, "111111")));
        pad(first, "135790");
        SetSaftyNumberNextActivity confirm = next(first, SetSaftyNumberNextActivity.class);
        // The confirm screen checks the second entry against the first: 135791 differs in its last
        // digit and is refused with the mismatch toast, after which the matching entry succeeds.
        assertEquals("两次安全码输入不一致，请重新输入", toast(() -> pad(confirm, "135791")));
        assertEquals("设置成功", toast(() -> pad(confirm, "135790")));
        // The server, not only the toast, must accept the new code.
        assertTrue(pinCall(h -> HttpApis.verifyPinCode(app, "135790", "005", h)));
    }

    @Test
    public void changeNeedsTheCurrentCode() throws Exception {
        SafetyPwd pwd = safetyPwd();
        click(pwd, R.id.rl_phoneReset);
        ChangeSaftyNumberActivity change = next(pwd, ChangeSaftyNumberActivity.class);
        // A wrong current code is refused with a toast saying 5 tries remain, and the screen stays
        // ready for another entry.
        assertEquals("安全码不正确，你还可以输入5次", toast(() -> pad(change, "246802")));
        pad(change, "135790");
        // The same change screen asks first for the current code and then, once that is accepted,
        // for the new one; waiting for the tip text to switch keeps the new code from being typed
        // as a second current-code attempt.
        until(() -> "请输入新的安全码".equals(text(change, R.id.tv_tips)));
        pad(change, "246802");
        ChangeSaftyNumberNextActivity confirm = next(change, ChangeSaftyNumberNextActivity.class);
        // Confirming on the next screen saves the new code, and the server then accepts 246802 in
        // place of the old one.
        assertEquals("修改成功", toast(() -> pad(confirm, "246802")));
        assertTrue(pinCall(h -> HttpApis.verifyPinCode(app, "246802", "005", h)));
    }

    @Test
    public void deleteNeedsTheCode() throws Exception {
        SafetyPwd pwd = safetyPwd();
        click(pwd, R.id.tv_deletPwd);
        // Deleting first asks for confirmation in a dialog, and only after that does the menu
        // start the delete screen for a result.
        choose("确认");
        Intent asked = started(pwd, DeleteSaftyNumber.class);
        DeleteSaftyNumber delete = open(DeleteSaftyNumber.class, asked);
        pad(delete, "135790");
        until(delete::isFinishing);
        // Robolectric does not pass a finished screen's result back by itself, so the delete
        // screen's result code is handed to the menu, which must then finish.
        shadowOf(pwd).receiveResult(asked, shadowOf(delete).getResultCode(), null);
        assertTrue(pwd.isFinishing());
        // After the deletion the server no longer accepts the old code.
        assertFalse(pinCall(h -> HttpApis.verifyPinCode(app, "135790", "005", h)));
    }

    @Test
    public void forgottenCodeIsResetByTheOwnerOnly() throws Exception {
        SafetyPwd pwd = safetyPwd();
        // On the code menu this row id leads to the forgotten-code path; the start comes later,
        // hence the wait.
        click(pwd, R.id.rl_safetyPwd);
        until(() -> startedNext(pwd) != null);
        ForgotSafetyPwdNext forgot = next(pwd, ForgotSafetyPwdNext.class);
        type(forgot, R.id.et_name, "Zhang San");
        type(forgot, R.id.et_idCard, "110101199001011234");
        // The first name and ID pair is refused on the spot with the id_formate_error toast.
        assertEquals(app.getString(R.string.id_formate_error), toast(() -> click(forgot, R.id.bt_next)));
        type(forgot, R.id.et_name, "Li Si");
        type(forgot, R.id.et_idCard, "110101199001011237");
        click(forgot, R.id.bt_next);
        until(() -> startedNext(forgot) != null);
        ForgotSafetyPwdComplet failed = next(forgot, ForgotSafetyPwdComplet.class);
        // The second pair passes the format check but is not accepted as the owner's, so the
        // result screen opens with result failed.
        assertEquals("failed", failed.getIntent().getStringExtra("result"));
        // The failure screen offers the service number; with the call permission granted, tapping
        // it starts a dial intent to that number.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        click(failed, R.id.tv_phone);
        Intent dial = shadowOf(failed).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());

        // Only the name is retyped and the ID field keeps the second number; this pair is
        // accepted, so the identity screen finishes and the set flow starts from it.
        type(forgot, R.id.et_name, "Zhang San");
        click(forgot, R.id.bt_next);
        until(forgot::isFinishing);
        SetSaftyNumberActivity first = next(forgot, SetSaftyNumberActivity.class);
        pad(first, "246802");
        SetSaftyNumberNextActivity confirm = next(first, SetSaftyNumberNextActivity.class);
        assertEquals("设置成功", toast(() -> pad(confirm, "246802")));
        assertTrue(pinCall(h -> HttpApis.verifyPinCode(app, "246802", "005", h)));
    }

    /** The owner opens fingerprint on its screen: a scan, then the code. */
    private ShadowFingerprintManager fingerprintOpened() throws Exception {
        // Stores the phone number that keys the locally kept fingerprint entries; the later tests
        // overwrite entries under this same number.
        UserInfo.saveHistoryPhoneNum(app, "13012341234");
        FingerprintManager fingerprints = app.getSystemService(FingerprintManager.class);
        ShadowFingerprintManager finger = Shadow.extract(fingerprints);
        // Makes the device look fingerprint-capable: a sensor present, one enrolled fingerprint
        // and a secure lock screen.
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        // Opening fingerprint needs a code on the server; the returned menu is not used.
        safetyPwd();
        FingerprintManageActivity manage = open(FingerprintManageActivity.class, new Intent(app, FingerprintManageActivity.class));
        click(manage, R.id.bt_iKonow);
        // The shadow refuses a scan until the dialog tagged fingerprint is listening, so the scan
        // waits for that dialog.
        until(() -> manage.getSupportFragmentManager().findFragmentByTag("fingerprint") != null);
        finger.authenticationSucceeds();
        // After the scan the code is entered on the dialog's pad, and the manage screen finishes
        // once opening succeeds.
        padInDialog("135790");
        until(manage::isFinishing);
        return finger;
    }

    /** A protected action after the code's 30 minutes: the fingerprint dialog comes first. */
    private Integer[] protectedAction() throws Exception {
        // Clears the time of the last code entry so checkPin asks again; the wait below shows this
        // by the fingerprint dialog appearing.
        PinUtil.resetPinNativeTime();
        AccountAndSafety screen = open(AccountAndSafety.class, new Intent(app, AccountAndSafety.class));
        // A one-element array lets the callback write the status from inside the lambda; it stays
        // null until checkPin reports.
        Integer[] status = new Integer[1];
        PinUtil.checkPin(screen, "001", s -> status[0] = s);
        until(() -> screen.getSupportFragmentManager().findFragmentByTag("fingerprint") != null);
        return status;
    }

    /** The finger on the sensor, as soon as the dialog listens for it (the shadow refuses it before). */
    private static void scan(ShadowFingerprintManager finger) throws Exception {
        // The flag sits in an array for the same reason: the polled lambda must remember across
        // calls that the finger was already pressed, so each scan call presses it exactly once.
        boolean[] scanned = new boolean[1];
        until(() -> {
            try {
                if (!scanned[0]) {
                    // Throws IllegalStateException while nothing is listening; the catch leaves
                    // the flag false and until polls again.
                    finger.authenticationSucceeds();
                    scanned[0] = true;
                }
            } catch (IllegalStateException notListening) {
                // not listening yet
            }
            return scanned[0];
        });
    }

    @Test
    public void fingerprintIsOpenedAndClosedWithTheCode() throws Exception {
        fingerprintOpened();
        // Once opened, the account screen shows 已开通 (opened).
        assertEquals("已开通", text(open(AccountAndSafety.class, new Intent(app, AccountAndSafety.class)), R.id.setfingerprint));

        FingerprintManageActivity close = open(FingerprintManageActivity.class, new Intent(app, FingerprintManageActivity.class));
        assertEquals("指纹已开通", text(close, R.id.fp_tv));
        click(close, R.id.bt_iKonow);
        // Closing asks for confirmation and then the code; after that the account screen offers
        // 去开通 (go open) again.
        choose("确定");
        padInDialog("135790");
        until(close::isFinishing);
        assertEquals("去开通", text(open(AccountAndSafety.class, new Intent(app, AccountAndSafety.class)), R.id.setfingerprint));
    }

    @Test
    public void scanWhoseStoredEntryDoesNotDecryptAsksForTheCode() throws Exception {
        ShadowFingerprintManager finger = fingerprintOpened();
        // Puts an entry that does not decrypt under the owner's number and writes the map back.
        HashMap<String, String> entries = SharedPreferencesUtil.instance().getFingerKey();
        entries.put("13012341234", "AAAA");
        SharedPreferencesUtil.instance().setFingerKey(entries);
        Integer[] status = protectedAction();
        // The sensor accepts the scan, but the failed decryption ends it with the fall-back toast,
        // and checkPin has not reported yet.
        assertEquals("指纹验证失败，请使用安全码验证", toast(finger::authenticationSucceeds));
        assertNull(status[0]);
        padInDialog("135790");
        until(() -> status[0] != null);
        // Entering the code in the same dialog completes the check with status 0.
        assertEquals(0, (int) status[0]);
    }

    @Test
    public void fingerprintTheServerRejectsIsScannedAgainThenTheCodeIsAsked() throws Exception {
        ShadowFingerprintManager finger = fingerprintOpened();
        HashMap<String, String> uuids = SharedPreferencesUtil.instance().getFingerprint();
        // Replaces the owner's fingerprint id with one the server does not accept.
        uuids.put("13012341234", "stale");
        SharedPreferencesUtil.instance().setFingerprint(uuids);
        Integer[] status = protectedAction();
        scan(finger);
        scan(finger);
        // The first two rejected scans leave the dialog listening again, and the third brings the
        // fall-back toast, so three scans are allowed before the code is asked for.
        assertEquals("指纹验证失败，请使用安全码验证", toast(() -> scan(finger)));
        assertNull(status[0]);
        padInDialog("135790");
        until(() -> status[0] != null);
        assertEquals(0, (int) status[0]);
    }
}
