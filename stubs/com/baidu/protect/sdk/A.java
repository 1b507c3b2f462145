/*
 * Stand-in for com.baidu.protect.sdk.A, the hardening runtime that the valet-parking SDK's
 * (com.baidu.hmisdk) hidden method bodies call into: V(id, self, args...) runs hidden body id,
 * L(id, self, args...) runs it and returns its value. The hidden bodies are not in the tree and
 * are not rewritten here, so V does nothing and L returns null.
 */
package com.baidu.protect.sdk;

public final class A {

    private A() {
    }

    public static void V(int id, Object self, Object... args) {
    }

    public static Object L(int id, Object self, Object... args) {
        return null;
    }
}
