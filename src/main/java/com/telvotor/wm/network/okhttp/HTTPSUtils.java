/*
 * Builds an OkHttpClient whose TLS connections are verified against the X.509 certificates bundled
 * as a raw resource. The constructor streams that resource into trustManagerForCertificates, which
 * loads every certificate into a fresh in-memory key store and derives one X509TrustManager from
 * it. That manager initialises a TLS SSLContext, and the resulting socket factory and the manager
 * together configure the client. Any failure on this path is printed rather than thrown, and
 * client stays null.
 */
package com.telvotor.wm.network.okhttp;

import android.content.Context;

import com.telvotor.wm.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Collection;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public final class HTTPSUtils {
    private OkHttpClient client;
    private X509TrustManager trustManager;
    public Context mContext;
    public HTTPSUtils(Context context){
        this.mContext = context;
        try {

            // The finally block below closes this stream once the certificates are read, whether
            // or not trust setup succeeds.
            InputStream inputStream = context.getResources().openRawResource(R.raw.wm_icenter);
            SSLSocketFactory sslSocketFactory;
            try {
                trustManager = trustManagerForCertificates(inputStream);
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // With null key managers no client certificate is offered, and a null SecureRandom
                // selects the default randomness source.
                sslContext.init(null, new TrustManager[]{trustManager}, null);
                sslSocketFactory = sslContext.getSocketFactory();
            } catch (GeneralSecurityException e) {
                // Wrapped as unchecked and caught by the outer handler, so the failure is only
                // printed and the client is never built.
                throw new RuntimeException(e);
            } finally {
                inputStream.close();
            }

            // Only reached when trust setup succeeded; this builder overload takes the trust
            // manager alongside the socket factory.
            client = new OkHttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory,trustManager)
                    .build();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Creates an empty key store of the platform default type under the given password. Loading
     * from no stream cannot really raise an IOException, so one is rethrown as an AssertionError.
     */
    private KeyStore newEmptyKeyStore(char[] password) throws KeyStoreException, NoSuchAlgorithmException, CertificateException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            InputStream in = null; // By convention, 'null' creates an empty key store.
            keyStore.load(in, password);
            return keyStore;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Parses every certificate in the stream and stores each under its index as alias ("0", "1",
     * and so on). It returns the single X509 trust manager that the default TrustManagerFactory
     * builds from that store. An empty stream throws IllegalArgumentException. If the factory
     * yields anything other than exactly one X509 manager, IllegalStateException is thrown.
     */
    private X509TrustManager trustManagerForCertificates(InputStream in) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        Collection<? extends Certificate> certificates = certificateFactory.generateCertificates(in);
        if (certificates.isEmpty()) {
            throw new IllegalArgumentException("expected non-empty set of trusted certificates");
        }
        char[] password="password".toCharArray();
        KeyStore keyStore = newEmptyKeyStore(password);
        int index = 0;
        for (Certificate certificate : certificates) {
            String certificateAlias = Integer.toString(index++);
            keyStore.setCertificateEntry(certificateAlias, certificate);
        }
        KeyManagerFactory keyFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyFactory.init(keyStore, password);
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
        }
        return (X509TrustManager)trustManagers[0];
    }

    /**
     * Returns the client built in the constructor, or null when construction failed before the
     * build step.
     */
    public OkHttpClient getInstance(){
      return client;
    }

    /**
     * The trust manager of the client, null if construction failed.
     */
    public X509TrustManager getTrustManager() {
        return trustManager;
    }
}
