/*
 * Stand-in for XMAuthericationException of the Xiaomi account OAuth Android SDK: the
 * authorisation failed.
 */
package com.xiaomi.account.openauth;

public class XMAuthericationException extends Exception {

    public XMAuthericationException(String message) {
        super(message);
    }
}
