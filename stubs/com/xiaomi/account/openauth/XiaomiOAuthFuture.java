/*
 * Stand-in for XiaomiOAuthFuture of the Xiaomi account OAuth Android SDK: the outcome of an
 * authorisation, got (off the main thread) with getResult().
 */
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;

import java.io.IOException;

public class XiaomiOAuthFuture<V> {

    private final V result;

    XiaomiOAuthFuture(V result) {
        this.result = result;
    }

    /** The result, or OperationCanceledException when the user cancelled. */
    public V getResult() throws OperationCanceledException, IOException, XMAuthericationException {
        if (result == null) {
            throw new OperationCanceledException("authorization cancelled");
        }
        return result;
    }
}
