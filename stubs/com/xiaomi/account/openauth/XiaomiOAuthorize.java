/*
 * Stand-in for XiaomiOAuthorize of the Xiaomi account OAuth Android SDK, written from the app's
 * calls. There is no Xiaomi consent page here: the authorisation is cancelled unless a test has
 * set the code the user grants (setResult).
 */
package com.xiaomi.account.openauth;

import android.app.Activity;
import android.content.Context;

public class XiaomiOAuthorize {

    private static XiaomiOAuthResults grantedResult;

    /** For tests only: the result of the next authorisations (null cancels them). */
    public static void setResult(XiaomiOAuthResults result) {
        grantedResult = result;
    }

    public XiaomiOAuthorize setAppId(long appId) {
        return this;
    }

    public XiaomiOAuthorize setScope(int[] scope) {
        return this;
    }

    public XiaomiOAuthorize setRedirectUrl(String redirectUrl) {
        return this;
    }

    public XiaomiOAuthorize setPhoneNumAutoFill(Context context, boolean autoFill) {
        return this;
    }

    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetOAuthCode(Activity activity) {
        return new XiaomiOAuthFuture<>(grantedResult);
    }
}
