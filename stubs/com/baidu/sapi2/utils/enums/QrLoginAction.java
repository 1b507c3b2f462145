/*
 * Stand-in for QrLoginAction of the Baidu account (Passport / SAPI) Android SDK.
 */
package com.baidu.sapi2.utils.enums;

public enum QrLoginAction {
    LOGIN("login");

    private final String name;

    QrLoginAction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
