/*
 * Stand-in for UserInfo of the QQ Connect (Tencent open) Android SDK, written from the app's calls:
 * asks for the signed-in user's profile. With no valid session it answers an error; otherwise the
 * profile a test set with Tencent.setResults, or an error when none was set. The answer comes on
 * the main thread.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final JSONObject profile = token.isSessionValid() ? Tencent.getUserInfoResponse() : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (profile == null) {
                    listener.onError(new UiError(-1, "not signed in", null));
                } else {
                    listener.onComplete(profile);
                }
            }
        });
    }
}
