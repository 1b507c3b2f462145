/*
 * Wraps another RequestBody and passes its length and type through unchanged. While writing, it
 * routes the bytes through CountingSink, which sends message 4098 with the running total and the
 * total length after each chunk. An IOException still fails the call. Any other exception is
 * turned into message 4104 instead of being thrown.
 */
package com.othershe.dutil.upload;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {
    private RequestBody requestBody;
    private Handler handler;

    private CountingSink countingSink;

    public ProgressRequestBody(RequestBody requestBody, Handler handler) {
        this.requestBody = requestBody;
        this.handler = handler;
    }

    @Override
    public long contentLength() throws IOException {
        // This value is read again as arg2 on every progress message. It is -1 when the wrapped
        // body's length is unknown.
        return requestBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        try {
            // A fresh CountingSink is made per writeTo, so a repeated write counts again from
            // zero.
            countingSink = new CountingSink(sink);
            BufferedSink bufferedSink = Okio.buffer(countingSink);

            requestBody.writeTo(bufferedSink);

            // The flush pushes the buffered tail through CountingSink, so the last chunk is also
            // counted and reported.
            bufferedSink.flush();
        } catch (Exception e) {
            if (e instanceof IOException) {
                // The call fails with it and its onFailure reports it once.
                throw (IOException) e;
            }
            // Exceptions other than IOException stop here: they are reported as 4104 with their
            // text, and writeTo returns normally.
            Message message = Message.obtain();
            message.what = 4104;
            message.obj = e.toString();
            handler.sendMessage(message);
        }
    }

    protected class CountingSink extends ForwardingSink {
        private long currentLength = 0;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);

            // The count grows only after the delegate write returns, so a failed write adds
            // nothing.
            currentLength += byteCount;
            Message message = Message.obtain();
            message.what = 4098;
            // Both values are cast to int. For example, 1500 of 3000 bytes gives arg1 1500 and
            // arg2 3000. Totals above Integer.MAX_VALUE wrap.
            message.arg1 = (int) currentLength;
            message.arg2 = (int) contentLength();
            handler.sendMessage(message);
        }
    }
}
