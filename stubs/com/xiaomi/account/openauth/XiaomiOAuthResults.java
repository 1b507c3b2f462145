/*
 * Stand-in for XiaomiOAuthResults of the Xiaomi account OAuth Android SDK: the authorisation code
 * got from the user's consent.
 */
package com.xiaomi.account.openauth;

public class XiaomiOAuthResults {

    private final String code;

    public XiaomiOAuthResults(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "XiaomiOAuthResults{code=" + code + "}";
    }
}
