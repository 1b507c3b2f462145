/*
 * Holds nine String values for an account-binding request (account id, login and OS types, access
 * and refresh tokens, an expiry, an image, a nick and an open id) with plain accessors and a
 * toString. It is not Parcelable and carries no logic beyond storing what setters receive, so any
 * value checks belong to the caller.
 */
package com.telvotor.wm.bean;

public class RequestBindQQMusicBean {
    private String accountId;
    private String loginType;
    private String osType;
    private String tencentAccessToken;
    /**
     * Expiry held as a String; no time unit or parsing is applied here, so the caller must convert
     * it before comparing.
     */
    private String tencentExpire;
    private String tencentImage;
    private String tencentNick;
    private String tencentOpenId;
    private String tencentRefreshToken;

    /**
     * Starts with all nine fields null.
     */
    public RequestBindQQMusicBean() {
    }

    public String getAccountId() {
        return accountId;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getOsType() {
        return osType;
    }

    public String getTencentAccessToken() {
        return tencentAccessToken;
    }

    public String getTencentExpire() {
        return tencentExpire;
    }

    public String getTencentImage() {
        return tencentImage;
    }

    public String getTencentNick() {
        return tencentNick;
    }

    public String getTencentOpenId() {
        return tencentOpenId;
    }

    public String getTencentRefreshToken() {
        return tencentRefreshToken;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setTencentAccessToken(String tencentAccessToken) {
        this.tencentAccessToken = tencentAccessToken;
    }

    public void setTencentExpire(String tencentExpire) {
        this.tencentExpire = tencentExpire;
    }

    public void setTencentImage(String tencentImage) {
        this.tencentImage = tencentImage;
    }

    public void setTencentNick(String tencentNick) {
        this.tencentNick = tencentNick;
    }

    public void setTencentOpenId(String tencentOpenId) {
        this.tencentOpenId = tencentOpenId;
    }

    public void setTencentRefreshToken(String tencentRefreshToken) {
        this.tencentRefreshToken = tencentRefreshToken;
    }

    @Override
    public String toString() {
        // Lists every field quoted, in declaration order; a null value prints inside the quotes,
        // e.g. accountId='null'.
        return "RequestBindQQMusicBean{" +
                "accountId='" + accountId + '\'' +
                ", loginType='" + loginType + '\'' +
                ", osType='" + osType + '\'' +
                ", tencentAccessToken='" + tencentAccessToken + '\'' +
                ", tencentExpire='" + tencentExpire + '\'' +
                ", tencentImage='" + tencentImage + '\'' +
                ", tencentNick='" + tencentNick + '\'' +
                ", tencentOpenId='" + tencentOpenId + '\'' +
                ", tencentRefreshToken='" + tencentRefreshToken + '\'' +
                '}';
    }
}
