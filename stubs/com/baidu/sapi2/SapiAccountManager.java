/*
 * Stand-in for SapiAccountManager of the Baidu account (Passport / SAPI) Android SDK, written from
 * the app's calls: it holds the signed-in account (the session), which only a login through
 * PassportSDK sets.
 */
package com.baidu.sapi2;

public class SapiAccountManager {

    private static final SapiAccountManager INSTANCE = new SapiAccountManager();

    private final SapiAccountService accountService = new SapiAccountService(this);
    SapiAccount session;

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public void init(SapiConfiguration configuration) {
    }

    public boolean isLogin() {
        return session != null;
    }

    /** The signed-in account, or null. */
    public SapiAccount getSession() {
        return session;
    }

    public void logout() {
        session = null;
    }

    public SapiAccountService getAccountService() {
        return accountService;
    }
}
