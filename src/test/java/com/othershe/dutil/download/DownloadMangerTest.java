/*
 * Runs DownloadManger against a local HTTP server that serves one 100000-byte file at /42.zip. The
 * server answers a Range request with the asked slice and 206, and any other path with 404. The
 * helper builds a manager that downloads into the temporary folder, and its callback records the
 * outcome in the shared fields. It then polls while running the main looper, because the callbacks
 * are delivered there. The test asks for an absent file and expects an error and an empty folder.
 */
package com.othershe.dutil.download;

import android.os.Looper;

import com.othershe.dutil.DUtil;
import com.othershe.dutil.callback.DownloadCallback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The car-picture download (CarChartHelper): ranged parts over HTTP into one file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadMangerTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private HttpServer server;
    /**
     * Filled in setUp with (byte)(i * 31), a pattern that depends on position, so a part written
     * at the wrong offset would not match.
     */
    private final byte[] zip = new byte[100000];
    private String base;
    /**
     * Written from the callback and read by the polling loop; it stays null until the download
     * ends with finish, cancel or error.
     */
    private String result;
    private File finished;

    @Before
    public void setUp() throws IOException {
        for (int i = 0; i < zip.length; i++) {
            zip[i] = (byte) (i * 31);
        }
        // Port 0 lets the system pick a free port; base is built from the port actually bound,
        // after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String range = ex.getRequestHeaders().getFirst("Range");
                if (!ex.getRequestURI().getPath().equals("/42.zip")) {
                    // A length of -1 sends the 404 with no body.
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                byte[] body = zip;
                if (range != null) {
                    // substring(6) drops the "bytes=" prefix. So "bytes=0-499" gives start 0 and
                    // end 499, and the inclusive end needs end + 1 in copyOfRange, which gives 500
                    // bytes.
                    String[] se = range.substring(6).split("-");
                    int start = Integer.parseInt(se[0]), end = Integer.parseInt(se[1]);
                    body = Arrays.copyOfRange(zip, start, end + 1);
                    ex.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + zip.length);
                }
                ex.sendResponseHeaders(range != null ? 206 : 200, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void download(String url, int parts) throws InterruptedException {
        DownloadManger m = DUtil.init(RuntimeEnvironment.getApplication()).url(url).path(dir.getRoot().getPath())
                .name("42.zip").childTaskCount(parts).build();
        m.start(new DownloadCallback() {
            public void onStart(long currentSize, long totalSize, float progress) { }
            public void onProgress(long currentSize, long totalSize, float progress) { }
            public void onPause() { }
            public void onCancel() { result = "cancel"; }
            public void onFinish(File file) { result = "finish"; finished = file; }
            public void onWait() { }
            public void onError(String error) { result = "error"; }
        });
        // Waits at most 500 rounds of 10 ms, about 5 seconds. Idling the main looper each round
        // runs the callbacks posted to it, and those set result.
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aMissingFileReportsErrorAndLeavesNothing() throws Exception {
        download(base + "/43.zip", 1);
        assertEquals("error", result);
        // The failed download must leave no file, partial or temporary, in the folder.
        assertEquals(0, dir.getRoot().list().length);
    }
}
