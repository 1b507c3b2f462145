package com.telvotor.wm.activities.meactivity;

import android.app.Application;
import android.content.Intent;

import com.telvotor.wm.R;
import com.telvotor.wm.utils.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.telvotor.wm.activities.CarJobs.text;
import static com.telvotor.wm.activities.meactivity.MeJobs.account;
import static com.telvotor.wm.activities.meactivity.MeJobs.click;
import static com.telvotor.wm.activities.meactivity.MeJobs.next;
import static com.telvotor.wm.activities.meactivity.MeJobs.open;
import static com.telvotor.wm.activities.meactivity.MeJobs.signIn;
import static com.telvotor.wm.activities.meactivity.MeJobs.toast;
import static com.telvotor.wm.activities.meactivity.MeJobs.until;
import static com.telvotor.wm.activities.meactivity.MeJobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Changing the login phone number against the stand-in backend: the new number is checked for
 * form and for being free, confirmed with the SMS code sent to it, and the account moves to it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumberJobTest {

    @Test
    public void numberMovesToAFreeNumberWithItsSmsCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(app);
        AccountAndSafety safety = open(AccountAndSafety.class, new Intent(app, AccountAndSafety.class));
        // The signed-in account starts on 13012341234.
        assertEquals("13012341234", text(safety, R.id.tv_mobile));
        click(safety, R.id.rl_phoneReset);
        BindPhoneNumber entry = next(safety, BindPhoneNumber.class);
        click(entry, R.id.bt_next);
        ResetPhoneNumber reset = next(entry, ResetPhoneNumber.class);

        type(reset, R.id.et_phoneNumber, "1370000");
        // Seven digits is too short, so the form toast appears and no next screen starts.
        assertEquals("手机号格式不正确", toast(() -> click(reset, R.id.bt_next)));
        type(reset, R.id.et_phoneNumber, "13012345678");
        assertEquals("该手机号已注册", toast(() -> click(reset, R.id.bt_next)));
        type(reset, R.id.et_phoneNumber, "13700000000");
        click(reset, R.id.bt_next);
        // The free number's check is answered asynchronously, so this waits for the code screen to
        // start.
        until(() -> MeJobs.startedNext(reset) != null);
        ResetPhoneNumberNext code = next(reset, ResetPhoneNumberNext.class);
        assertEquals("13700000000", text(code, R.id.et_phone));

        type(code, R.id.et_vcode, "654321");
        // A 6-digit code enables submit; the wrong code is refused only after it is sent.
        assertTrue(code.findViewById(R.id.bt_submit).isEnabled());
        assertEquals("验证码不正确，请确认", toast(() -> click(code, R.id.bt_submit)));
        type(code, R.id.et_vcode, "123456");
        click(code, R.id.bt_submit);
        until(() -> MeJobs.startedNext(code) != null);
        next(code, BindPhoneNumberSuccessfull.class);
        assertEquals("13700000000", UserInfo.getLoginInfo().getString("mobile"));
        // The account under the new number keeps the same accountId, and the old number no longer
        // finds any account.
        assertEquals("10001", account(app, "13700000000").getString("accountId"));
        assertNull(account(app, "13012341234"));
    }
}
