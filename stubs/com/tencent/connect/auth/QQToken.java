/*
 * Stand-in for QQToken of the QQ Connect (Tencent open) Android SDK: the session's access token,
 * its expiry and the user's openid.
 */
package com.tencent.connect.auth;

public class QQToken {

    private String accessToken;
    private long expireTimeMillis;
    private String openId;

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        this.accessToken = accessToken;
        this.expireTimeMillis = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expireTimeMillis;
    }

    public void clear() {
        accessToken = null;
        openId = null;
        expireTimeMillis = 0;
    }
}
