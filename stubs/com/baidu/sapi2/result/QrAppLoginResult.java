/*
 * Stand-in for QrAppLoginResult of the Baidu account (Passport / SAPI) Android SDK: the answer to
 * a QR-code login of another device with this phone's account.
 */
package com.baidu.sapi2.result;

public class QrAppLoginResult extends SapiResult {
}
