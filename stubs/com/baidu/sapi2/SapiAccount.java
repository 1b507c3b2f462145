/*
 * Stand-in for SapiAccount of the Baidu account (Passport / SAPI) Android SDK: a signed-in Baidu
 * account.
 */
package com.baidu.sapi2;

public class SapiAccount {

    /** The account's session token. */
    public String bduss;
    public String displayname;
}
