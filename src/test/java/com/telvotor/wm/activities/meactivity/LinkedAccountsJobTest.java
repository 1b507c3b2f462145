/*
 * Each test signs in, opens MainActivity on its Me tab through meTab, and reaches the profile with
 * profile(). The test sets the answer a sign-in SDK class will give, clicks login, then checks the
 * screen the flow ends on, the flag kept in SharedPreferencesUtil and the backend state. In
 * failure cases the answer is left unset, null or partial, and the test checks that the screen
 * stays open and usable. The @After clears all three SDK answers so none carries into the next
 * test.
 */
package com.telvotor.wm.activities.meactivity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccount;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BindBaiduAccountActivity;
import com.telvotor.wm.activities.MainActivity;
import com.telvotor.wm.activities.QQMusicBindActivity;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.tencent.tauth.Tencent;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;

import static com.telvotor.wm.activities.CarJobs.text;
import static com.telvotor.wm.activities.StandinSession.call;
import static com.telvotor.wm.activities.meactivity.MeJobs.choose;
import static com.telvotor.wm.activities.meactivity.MeJobs.click;
import static com.telvotor.wm.activities.meactivity.MeJobs.leave;
import static com.telvotor.wm.activities.meactivity.MeJobs.meTab;
import static com.telvotor.wm.activities.meactivity.MeJobs.next;
import static com.telvotor.wm.activities.meactivity.MeJobs.open;
import static com.telvotor.wm.activities.meactivity.MeJobs.signIn;
import static com.telvotor.wm.activities.meactivity.MeJobs.toast;
import static com.telvotor.wm.activities.meactivity.MeJobs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Linking third-party accounts against the stand-in backend, with the sign-in SDKs' stand-ins
 * answering as the user would: bind, the state the profile shows, change and unbind.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkedAccountsJobTest {

    private Application app;
    /**
     * Replaced in greeShowsBoundAndUnbinds after the old one is left, so close always leaves the
     * current controller.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void ownerSignedIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted before any screen is created, so no flow stops at a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn(app);
        main = meTab();
    }

    @After
    public void close() {
        leave(main);
        // The SDK answers are static, so they are reset here, or a result set in one test would
        // answer the next test's login.
        PassportSDK.setLoginResult(null, null);
        XiaomiOAuthorize.setResult(null);
        Tencent.setResults(null, null);
    }

    private InformationActivity profile() throws Exception {
        // The re_tab row on the Me tab opens InformationActivity, whose labels show each account's
        // bound state.
        click(main.get(), R.id.re_tab);
        return next(main.get(), InformationActivity.class);
    }

    @Test
    public void baiduBindsOnceSignedInAndChanges() throws Exception {
        InformationActivity info = profile();
        assertEquals("未绑定", text(info, R.id.baidu));
        click(info, R.id.ll_baiDu);
        BindBaiduAccountActivity bind = next(info, BindBaiduAccountActivity.class);
        click(bind, R.id.bt_loginBaiduMap);
        // With no login result set, the click leaves the button enabled and the screen open, ready
        // to retry.
        assertTrue(bind.findViewById(R.id.bt_loginBaiduMap).isEnabled());
        assertFalse(bind.isFinishing());

        SapiAccount account = new SapiAccount();
        account.bduss = "bduss-1";
        PassportSDK.setLoginResult(account, "baidu-token");
        click(bind, R.id.bt_loginBaiduMap);
        until(bind::isFinishing);
        BindingBaiduSuccessActivity done = next(bind, BindingBaiduSuccessActivity.class);
        assertEquals("绑定成功", text(done, R.id.tv_bindStateTitle));
        // The bound flag is written after the success screen appears, so it is awaited; 1 means
        // bound.
        until(() -> SharedPreferencesUtil.instance().getBaidu() == 1);
        assertEquals("Baidu user", call(h -> HttpApis.getBaiduAccountInfo(app, h)).getJSONObject("data").getString("baiduDisplayname"));

        info = profile();
        assertEquals("已绑定", text(info, R.id.baidu));
        click(info, R.id.ll_baiDu);
        ChangeBaiduAccountActivity change = next(info, ChangeBaiduAccountActivity.class);
        assertEquals("Baidu user", text(change, R.id.tv_nickName));
        // Clearing the answer makes the change attempt fail after confirming. The button is
        // re-enabled and the screen stays, which the next assertions check.
        PassportSDK.setLoginResult(null, null);
        click(change, R.id.bt_iKonow);
        choose("确定");
        until(() -> change.findViewById(R.id.bt_iKonow).isEnabled());
        assertFalse(change.isFinishing());

        // The same account object is reused with a new bduss and token, so the second change
        // succeeds and shows 更换账号成功.
        account.bduss = "bduss-2";
        PassportSDK.setLoginResult(account, "baidu-token-2");
        click(change, R.id.bt_iKonow);
        choose("确定");
        until(change::isFinishing);
        assertEquals("更换账号成功", text(next(change, BindingBaiduSuccessActivity.class), R.id.tv_bindStateTitle));
    }

    @Test
    public void baiduBindCanBeRetriedWhenTheAuthorisationFails() throws Exception {
        InformationActivity info = profile();
        click(info, R.id.ll_baiDu);
        BindBaiduAccountActivity bind = next(info, BindBaiduAccountActivity.class);
        SapiAccount account = new SapiAccount();
        account.bduss = "bduss-1";
        // An account with a null token stands for a failed authorisation: the button is re-enabled
        // for a retry and the screen does not finish.
        PassportSDK.setLoginResult(account, null);
        click(bind, R.id.bt_loginBaiduMap);
        until(() -> bind.findViewById(R.id.bt_loginBaiduMap).isEnabled());
        assertFalse(bind.isFinishing());
    }

    @Test
    public void xiaomiBindsAfterTheDeviceListAndUnbinds() throws Exception {
        InformationActivity info = profile();
        click(info, R.id.lin_mi);
        MiFamliyActivity mi = next(info, MiFamliyActivity.class);
        // Confirming before opening the supported-device list is refused with a toast; lookTv
        // opens that list.
        assertEquals("请确认已查看可支持设备列表", toast(() -> click(mi, R.id.bt_iKonow)));
        click(mi, R.id.lookTv);
        next(mi, IotDeviceSupportActivity.class);
        ((CheckBox) mi.findViewById(R.id.checkbox)).setChecked(true);
        XiaomiOAuthorize.setResult(new XiaomiOAuthResults("mi-code"));
        click(mi, R.id.bt_iKonow);
        until(mi::isFinishing);
        // The screen started after binding carries EnterType "MiJia", which the success screen
        // reads.
        Intent done = shadowOf(mi).getNextStartedActivity();
        assertEquals("MiJia", done.getStringExtra("EnterType"));
        assertEquals("true", call(h -> HttpApis.miState(app, null, null, "VIN12345678901234", h)).getJSONObject("data").getString("binding"));

        UntieMiActivity untie = open(UntieMiActivity.class, new Intent(app, UntieMiActivity.class));
        until(() -> "Mi user".equals(text(untie, R.id.nice_name)));
        click(untie, R.id.bt_loginOut);
        choose("确定");
        until(untie::isFinishing);
        // Unbinding sets the local Mi flag back to 0 and the backend binding to "false".
        assertEquals(0, SharedPreferencesUtil.instance().getMiJiaContent());
        assertEquals("false", call(h -> HttpApis.miState(app, null, null, "VIN12345678901234", h)).getJSONObject("data").getString("binding"));
    }

    @Test
    public void greeShowsBoundAndUnbinds() throws Exception {
        // Bound earlier through the Gree page (BindGeliWebActivityTest), then the Me tab refreshed.
        new URL(call(h -> HttpApis.getGreeAuthorize(app, h)).getString("data")).openStream().close();
        // MainActivity is rebuilt after the authorisation URL is opened, so the Me tab reloads the
        // bound state; the old controller is left first.
        leave(main);
        main = meTab();
        until(() -> SharedPreferencesUtil.instance().getGeli() == 1);
        InformationActivity info = profile();
        assertEquals("已绑定", text(info, R.id.geli));
        click(info, R.id.lin_geli);
        ChangeGeliAccountActivity change = next(info, ChangeGeliAccountActivity.class);
        until(() -> "Gree user".equals(text(change, R.id.tv_nickName)));
        click(change, R.id.bt_iKonow);
        choose("确定");
        until(change::isFinishing);
        // After unbinding, the local flag returns to 0 and the backend reports binding false.
        assertEquals(0, SharedPreferencesUtil.instance().getGeli());
        assertFalse(call(h -> HttpApis.getGreeState(app, h)).getJSONObject("data").getBooleanValue("binding"));
    }

    @Test
    public void ximalayaBindsFromTheAuthorisationRedirect() throws Exception {
        InformationActivity info = profile();
        assertEquals("未绑定", text(info, R.id.ximalaya));
        click(info, R.id.lin_ximalaya);
        BindXimalayaAccountActivity account = next(info, BindXimalayaAccountActivity.class);
        click(account, R.id.bt_loginXimalaya);
        BindXimalayaWebActivity web = next(account, BindXimalayaWebActivity.class);
        WebView page = web.findViewById(R.id.webView);
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "喜马拉雅账号授权");
        // The redirect is handed to the WebViewClient directly, as the page would load it. The
        // "code" parameter in the URL is what completes the bind.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://open.carapp.example/api?code=xm-code&state=ee");
        until(web::isFinishing);
        assertEquals("ximalaya", shadowOf(web).getNextStartedActivity().getStringExtra("EnterType"));
        // The flag is already 1 when the web screen finishes, so no wait is needed here.
        assertEquals(1, SharedPreferencesUtil.instance().getXimalaya());

        ChangeXimalayaAccountActivity change = open(ChangeXimalayaAccountActivity.class, new Intent(app, ChangeXimalayaAccountActivity.class));
        assertEquals("Ximalaya user", text(change, R.id.tv_nickName));
    }

    @Test
    public void qqMusicBindsFromTheProfileWithTheQqLogin() throws Exception {
        InformationActivity info = profile();
        assertEquals("未绑定", text(info, R.id.qq_music));
        click(info, R.id.lin_qqMusic);
        BindingBaiduAccountStateActivity state = next(info, BindingBaiduAccountStateActivity.class);
        // While QQ music is unbound, the state screen finishes by itself and starts
        // QQMusicBindActivity.
        until(state::isFinishing);
        QQMusicBindActivity qq = next(state, QQMusicBindActivity.class);
        click(qq, R.id.qq_login);
        // With no Tencent results set, the login click leaves the bind screen open.
        assertFalse(qq.isFinishing());

        // The first object is the login answer (token, expiry, open id); the second is the
        // profile, with a nickname and a figureurl_2 picture.
        Tencent.setResults(new JSONObject().put("access_token", "qq-token").put("expires_in", "7776000").put("openid", "qq-open-id"),
                new JSONObject().put("nickname", "QQ Music user").put("figureurl_2", "https://oss.example/avatar/qq.png"));
        click(qq, R.id.qq_login);
        until(qq::isFinishing);
        next(qq, BindingSuccessActivity.class);

        info = profile();
        assertEquals("已绑定", text(info, R.id.qq_music));
        click(info, R.id.lin_qqMusic);
        // Once bound, the same row opens the state screen showing the profile nickname instead of
        // the login screen.
        assertEquals("QQ Music user", text(next(info, BindingBaiduAccountStateActivity.class), R.id.nice_name));
    }

    @Test
    public void aQqProfileWithoutItsPictureEndsTheWaitWithAMessage() throws Exception {
        QQMusicBindActivity qq = open(QQMusicBindActivity.class, new Intent(app, QQMusicBindActivity.class));
        Tencent.setResults(new JSONObject().put("access_token", "qq-token").put("expires_in", "7776000").put("openid", "qq-open-id"),
                new JSONObject().put("nickname", "QQ Music user"));
        assertEquals("获取绑定信息失败！", toast(() -> click(qq, R.id.qq_login)));
        // A profile without figureurl_2 produces the failure toast and hides text_bg rather than
        // leaving it shown.
        assertFalse(qq.findViewById(R.id.text_bg).isShown());
    }
}
