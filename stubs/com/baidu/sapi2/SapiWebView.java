/*
 * Stand-in for SapiWebView of the Baidu account (Passport / SAPI) Android SDK; the app uses only
 * this option of its login page.
 */
package com.baidu.sapi2;

public class SapiWebView {

    /** Login page option: offer third-party sign-in on the SMS login page. */
    public static final String EXTRA_SMS_LOGIN_SHOW_SOCIAL_LOGIN = "sms_login_show_social_login";
}
