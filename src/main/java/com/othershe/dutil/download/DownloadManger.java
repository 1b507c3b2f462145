/*
 * Fetches one URL with a probe request, then either streams that response into the temp file or,
 * when the server answers with a byte range, splits the size into childTaskCount ranges that run
 * as separate pool tasks, each writing at its own offset. start resets the per-run state and
 * submits the coordinating download; cancel and destroy only set flags that the copy loops check
 * between reads, and destroy also stops post from reaching the main thread. The parts share
 * currentSize, error and the flags, and the coordinating task waits on a latch before it renames
 * the temp file or reports cancel or error.
 */
package com.othershe.dutil.download;

import android.os.Handler;
import android.os.Looper;

import com.othershe.dutil.callback.DownloadCallback;
import com.othershe.dutil.net.OkHttpManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Response;

/**
 * Downloads one URL into path/name. When the server sends ranges, childTaskCount parts are fetched
 * at once. The data goes to name + ".tmp", which becomes the file when complete. Callbacks run on
 * the main thread.
 */
public class DownloadManger {

    private final String url;
    private final String path;
    private final String name;
    private final int childTaskCount;
    /**
     * Every callback goes through this main-looper handler via post.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Bytes written so far, summed over all parts, so progress counts the whole file.
     */
    private final AtomicLong currentSize = new AtomicLong();
    private ThreadPoolExecutor executor;
    private DownloadCallback callback;
    /**
     * Volatile because these flags are set on the caller's thread or by a failing part and read in
     * the copy loops on other pool threads.
     */
    private volatile boolean cancelled;
    private volatile boolean destroyed;
    private volatile String error;
    private long totalSize;
    /**
     * Last whole percent posted; onProgress fires only when the percent changes.
     */
    private int lastProgress;

    public DownloadManger(String url, String path, String name, int childTaskCount) {
        this.url = url;
        this.path = path;
        this.name = name;
        // Values below 1 fall back to a single part.
        this.childTaskCount = Math.max(1, childTaskCount);
    }

    /** The thread pool the download and its parts run on. */
    public void setTaskPoolSize(int corePoolSize, int maxPoolSize) {
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public void start(DownloadCallback callback) {
        this.callback = callback;
        cancelled = false;
        error = null;
        currentSize.set(0);
        lastProgress = 0;
        if (executor == null) {
            // Default pool has one thread for the coordinating download plus one per part.
            setTaskPoolSize(childTaskCount + 1, childTaskCount + 1);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
    }

    /** Stops the download of url, removes the partial file and reports onCancel. */
    public void cancel(String url) {
        if (this.url.equals(url)) {
            cancelled = true;
        }
    }

    /** Stops the download of url without further callbacks and releases the threads. */
    public void destroy(String url) {
        if (this.url.equals(url)) {
            destroyed = true;
            cancelled = true;
            if (executor != null) {
                executor.shutdown();
            }
        }
    }

    private void download() {
        final File tmp = new File(path, name + ".tmp");
        try {
            // With several parts the probe asks for bytes 0-0, so a server with range support
            // answers 206 and states the full size; with one part no Range header is sent.
            Response first = OkHttpManager.getInstance().download(url, 0, childTaskCount > 1 ? 0 : -1);
            if (!first.isSuccessful()) {
                first.close();
                throw new IOException("HTTP " + first.code());
            }
            String range = first.header("Content-Range");
            // A 200 answer, or a 206 without Content-Range, means the whole body is in this
            // response and is copied as one part.
            boolean parts = first.code() == 206 && range != null;
            // The total follows the last slash, e.g. "bytes 0-0/10240" gives 10240; without ranges
            // contentLength may be -1, and then progress stays 0.
            totalSize = parts ? Long.parseLong(range.substring(range.lastIndexOf('/') + 1)) : first.body().contentLength();
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onStart(0, totalSize, 0);
                }
            });
            if (!parts) {
                copy(first, tmp, 0);
            } else {
                first.close();
                // Ceiling division: 10 bytes in 3 parts gives partSize 4 and ranges 0-3, 4-7 and
                // 8-9.
                long partSize = (totalSize + childTaskCount - 1) / childTaskCount;
                final CountDownLatch latch = new CountDownLatch(childTaskCount);
                for (int i = 0; i < childTaskCount; i++) {
                    final long start = i * partSize;
                    // end is inclusive, as the Range header needs, and the last part is clipped to
                    // totalSize - 1.
                    final long end = Math.min(totalSize, start + partSize) - 1;
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // When totalSize is smaller than the part count, trailing ranges
                                // are empty, e.g. 1 byte in 3 parts leaves parts 1 and 2 with
                                // start > end.
                                if (start <= end) {
                                    copy(OkHttpManager.getInstance().download(url, start, end), tmp, start);
                                }
                            } catch (Exception e) {
                                // Setting error makes every other part's copy loop stop at its
                                // next read.
                                error = e.toString();
                            } finally {
                                // Counted down in finally so the await below returns even when a
                                // part fails or is skipped.
                                latch.countDown();
                            }
                        }
                    });
                }
                Runnable queued;
                // Runs part tasks still waiting in the queue on this thread, so a pool with fewer
                // free threads than parts cannot leave this task blocked on the latch.
                while ((queued = executor.getQueue().poll()) != null) {
                    queued.run();
                }
                latch.await();
            }
        } catch (Exception e) {
            error = e.toString();
        }
        final File file = new File(path, name);
        // The temp file becomes the final file only when nothing cancelled or failed; otherwise,
        // or when the rename fails, the partial data is deleted.
        if (cancelled || error != null || !tmp.renameTo(file)) {
            tmp.delete();
            post(new Runnable() {
                @Override
                public void run() {
                    if (cancelled) {
                        callback.onCancel();
                    } else {
                        callback.onError(error != null ? error : "can not save " + file);
                    }
                }
            });
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFinish(file);
            }
        });
    }

    /** Writes the response body into the file from offset on. */
    private void copy(Response response, File file, long offset) throws IOException {
        // try-with-resources closes both the response and the file even when a check or write
        // throws.
        try (Response r = response; RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            if (!r.isSuccessful()) {
                throw new IOException("HTTP " + r.code());
            }
            // Each part has its own RandomAccessFile on the shared temp file and writes only
            // inside its range.
            out.seek(offset);
            InputStream in = r.body().byteStream();
            byte[] buffer = new byte[8192];
            int read;
            while (!cancelled && error == null && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                final long current = currentSize.addAndGet(read);
                // Percent of the whole file: 5120 of 10240 bytes gives 50; an unknown size keeps
                // it at 0.
                final int progress = totalSize > 0 ? (int) (current * 100 / totalSize) : 0;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(current, totalSize, progress);
                        }
                    });
                }
            }
        }
    }

    /**
     * After destroy no runnable is posted, so no callback runs.
     */
    private void post(Runnable r) {
        if (!destroyed) {
            handler.post(r);
        }
    }
}
