/*
 * Sends request bodies to the servers over HTTP or HTTPS through HttpURLConnection. getConnect
 * accepts only the type name "httpclient" and returns a new Connect. connServer builds the URL
 * from a ConnectParam, posts its body as UTF-8 XML with any extra headers, and returns the whole
 * response body when the status is 200.
 */
package cn.com.talvevo.pnxclient.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Connections to the certificate and gateway servers.
 */
public class ConnectFactory {

    /** "httpclient" is the only kind: an HTTP(S) POST of the request body. */
    public static Connect getConnect(String type) {
        // Any other type, null included, is rejected at once with an unchecked exception; null is
        // never returned.
        if (!"httpclient".equals(type)) {
            throw new IllegalArgumentException("unknown connect type " + type);
        }
        return new Connect();
    }

    public static class Connect {

        public byte[] connServer(ConnectParam param) throws IOException {
            // The default read timeout is 30 seconds. The connect timeout is fixed at 15 seconds
            // inside the two-argument form.
            return connServer(param, 30000);
        }

        /** Posts the body and returns the response body; an HTTP error status is an IOException. */
        public byte[] connServer(ConnectParam param, int readTimeout) throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(param.getUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(readTimeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // This is set before the caller's headers, so a Content-Type entry in headerParams
            // replaces this default.
            conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            if (param.getHeaderParams() != null) {
                for (Map.Entry<String, String> h : param.getHeaderParams().entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            try {
                OutputStream out = conn.getOutputStream();
                try {
                    // A null body still opens the output stream and sends zero bytes, so the
                    // request stays a POST with an empty body.
                    out.write(param.getBodyParams() == null ? new byte[0] : param.getBodyParams().getBytes("UTF-8"));
                } finally {
                    out.close();
                }
                int code = conn.getResponseCode();
                // Only 200 counts as success. Any other status, including other 2xx codes such as
                // 204, becomes an IOException that names the status and the URL.
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code + " from " + param.getUrl());
                }
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                try {
                    while ((n = in.read(buf)) != -1) {
                        bos.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
                return bos.toByteArray();
            } catch (IOException e) {
                conn.disconnect();
                throw e;
            }
        }
    }
}
