/*
 * Stand-in for SapiAccountService of the Baidu account (Passport / SAPI) Android SDK, written from
 * the app's calls. OAuth answers with the access token that came with the login (see
 * PassportSDK.setLoginResult) for the session's bduss, and a QR-code login succeeds while an
 * account is signed in; otherwise both fail as "not signed in". Callbacks come on the main thread.
 */
package com.baidu.sapi2;

import android.os.Handler;
import android.os.Looper;

import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.OAuthResult;
import com.baidu.sapi2.result.QrAppLoginResult;
import com.baidu.sapi2.result.SapiResult;

public class SapiAccountService {

    static final int NOT_LOGGED_IN = -1;

    private final SapiAccountManager manager;

    SapiAccountService(SapiAccountManager manager) {
        this.manager = manager;
    }

    public void oauth(SapiCallback<OAuthResult> callback, String bduss, String clientId) {
        OAuthResult result = new OAuthResult();
        SapiAccount session = manager.session;
        if (session != null && session.bduss != null && session.bduss.equals(bduss) && PassportSDK.accessToken != null) {
            result.accessToken = PassportSDK.accessToken;
        } else {
            notLoggedIn(result);
        }
        answer(callback, result);
    }

    public void qrAppLogin(SapiCallback<QrAppLoginResult> callback, String qrUrl, String action) {
        QrAppLoginResult result = new QrAppLoginResult();
        if (manager.session == null) {
            notLoggedIn(result);
        }
        answer(callback, result);
    }

    private static void notLoggedIn(SapiResult result) {
        result.setResultCode(NOT_LOGGED_IN);
        result.setResultMsg("百度账号未登录");
    }

    private static <R extends SapiResult> void answer(final SapiCallback<R> callback, final R result) {
        callback.onStart();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result.getResultCode() == 0) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(result);
                }
                callback.onFinish();
            }
        });
    }
}
