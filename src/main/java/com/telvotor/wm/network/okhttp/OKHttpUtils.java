package com.telvotor.wm.network.okhttp;

import com.telvotor.wm.application.BaseApplication;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Socket factory and trust manager for OkHttp calls that trust only the certificates in
 * R.raw.wm_icenter, built by HTTPSUtils.
 */
public class OKHttpUtils {

    private OKHttpUtils() {
    }

    /**
     * Null when the certificate cannot be loaded.
     */
    public static SSLSocketFactory createSSLSocketFactory() {
        OkHttpClient client = new HTTPSUtils(BaseApplication.getContext()).getInstance();
        return client == null ? null : client.sslSocketFactory();
    }

    /**
     * The trust manager that goes with createSSLSocketFactory(); null when the certificate cannot
     * be loaded.
     */
    public static X509TrustManager createTrustManager() {
        return new HTTPSUtils(BaseApplication.getContext()).getTrustManager();
    }
}
