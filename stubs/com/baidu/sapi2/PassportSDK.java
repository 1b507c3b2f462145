/*
 * Stand-in for PassportSDK of the Baidu account (Passport / SAPI) Android SDK, written from the
 * app's calls. There is no Baidu login page here: startLogin answers "cancelled" unless a test has
 * set the account that signs in (setLoginResult); then that account becomes the session and the
 * listener hears of the success. The answer comes on the main thread.
 */
package com.baidu.sapi2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.sapi2.dto.WebLoginDTO;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;

public class PassportSDK {

    static final int CANCELLED = -2;

    private static final PassportSDK INSTANCE = new PassportSDK();

    private static SapiAccount loginAccount;
    static String accessToken;

    public static PassportSDK getInstance() {
        return INSTANCE;
    }

    /** For tests only: the account the next logins sign in, and the OAuth token it gets. */
    public static void setLoginResult(SapiAccount account, String token) {
        loginAccount = account;
        accessToken = token;
    }

    public void startLogin(Activity activity, final WebAuthListener listener, WebLoginDTO dto) {
        final SapiAccount account = loginAccount;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WebAuthResult result = new WebAuthResult();
                if (account == null) {
                    result.setResultCode(CANCELLED);
                    result.setResultMsg("用户取消登录");
                    listener.onFailure(result);
                    return;
                }
                listener.beforeSuccess(account);
                SapiAccountManager.getInstance().session = account;
                listener.onSuccess(result);
            }
        });
    }
}
