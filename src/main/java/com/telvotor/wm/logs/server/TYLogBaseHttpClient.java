/*
 * Holds one shared AsyncHttpClient for posting to the log server, whose base URL comes from a
 * system property with a built-in default. init must run before post, because post uses CLIENT
 * directly. post joins the relative path onto API_URL and hands the call to the async client. The
 * client subclass builds every request as CheckNetAsyncHttpRequest, which passes its arguments
 * straight to the library request.
 */
package com.telvotor.wm.logs.server;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.AbstractHttpClient;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.HttpContext;

public class TYLogBaseHttpClient {
    private static AsyncHttpClient CLIENT;
    // The system property wm.tylog.url points the log server elsewhere (the stand-ins use it).
    public static String API_URL = System.getProperty("wm.tylog.url", "http://203.0.113.1:3003/");

    /**
     * Plain concatenation: API_URL already ends in "/", so relativeUrl should not start with one.
     */
    public static String getAbsoluteApiUrl(String relativeUrl) {
        return API_URL + relativeUrl;
    }

    public static void init() {
        CLIENT = new ApiAsyncHttpClient();
        // Timeouts are in milliseconds: 5 seconds to connect and 7 seconds to wait for the
        // response.
        CLIENT.setConnectTimeout(5000);
        CLIENT.setResponseTimeout(7000);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        url = getAbsoluteApiUrl(url);
        try {
            CLIENT.post(url, params, responseHandler);
        } catch (Exception e) {
            // Only exceptions thrown while starting the request reach this catch; they are
            // reported as status 999 with null headers and body.
            responseHandler.onFailure(999, null, null, e);
        }
    }

    static class ApiAsyncHttpClient extends AsyncHttpClient {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType,
                                     ResponseHandlerInterface responseHandler, Context context) {
            // The contentType and context arguments are not passed on to the request.
            return new TYLogBaseHttpClient.CheckNetAsyncHttpRequest(client, httpContext, uriRequest, responseHandler);
        }
    }

    static class CheckNetAsyncHttpRequest extends com.loopj.android.http.AsyncHttpRequest {
        public CheckNetAsyncHttpRequest(AbstractHttpClient client, HttpContext context, HttpUriRequest request, ResponseHandlerInterface responseHandler) {
            super(client, context, request, responseHandler);
        }
    }
}
