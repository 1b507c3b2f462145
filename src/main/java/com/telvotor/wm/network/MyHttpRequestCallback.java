/*
 * Abstract callback with generic varargs hooks for a request's success and failure.
 */
package com.telvotor.wm.network;

public abstract class MyHttpRequestCallback {
    /**
     * 请求成功
     */
    public abstract  <T> void onReqSuccess(T...args);
    /**
     * 请求失败
     */
    public abstract <T> void onReqFailed(T...args);
}
