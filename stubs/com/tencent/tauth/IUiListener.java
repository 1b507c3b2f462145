/*
 * Stand-in for IUiListener of the QQ Connect (Tencent open) Android SDK.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
