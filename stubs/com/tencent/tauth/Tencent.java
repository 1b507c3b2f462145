/*
 * Stand-in for Tencent of the QQ Connect (Tencent open) Android SDK, written from the app's calls.
 * There is no QQ app or login page here: login() answers "cancelled" unless a test has set the
 * login response (setResults), which then goes to onComplete as the SDK's JSON (access_token,
 * expires_in, openid ...). The answer comes on the main thread.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {

    private static JSONObject loginResponse;
    private static JSONObject userInfoResponse;

    private final QQToken token = new QQToken();

    /** For tests only: what the next login answers, and the profile the user info request gets. */
    public static void setResults(JSONObject login, JSONObject userInfo) {
        loginResponse = login;
        userInfoResponse = userInfo;
    }

    /** The profile set by setResults (the stand-in's own accessor, for UserInfo). */
    public static JSONObject getUserInfoResponse() {
        return userInfoResponse;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject response = loginResponse;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response == null) {
                    listener.onCancel();
                } else {
                    listener.onComplete(response);
                }
            }
        });
        return 0;
    }

    /** The login answers in login() itself, so no activity result is left to handle. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void logout(Context context) {
        token.clear();
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        token.setAccessToken(accessToken, expiresInSeconds);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }
}
