/*
 * Stand-in for WebAuthResult of the Baidu account (Passport / SAPI) Android SDK: the outcome of the
 * login page.
 */
package com.baidu.sapi2.shell.result;

import com.baidu.sapi2.result.SapiResult;

public class WebAuthResult extends SapiResult {

    public String accountType;
}
