/*
 * Stand-in for OAuthResult of the Baidu account (Passport / SAPI) Android SDK.
 */
package com.baidu.sapi2.result;

public class OAuthResult extends SapiResult {

    public String accessToken;
}
