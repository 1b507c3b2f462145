/*
 * Stand-in for SapiCallback of the Baidu account (Passport / SAPI) Android SDK: onStart, then
 * onSuccess or onFailure, then onFinish.
 */
package com.baidu.sapi2.callback;

public interface SapiCallback<R> {

    void onStart();

    void onSuccess(R result);

    void onFailure(R result);

    void onFinish();
}
