/*
 * Posts a NetMessage's content as a UTF-8 JSON body through one shared OkHttp client and reports
 * back through a SendRequestListener. The body goes out in segments of at most 8192 bytes, and
 * each segment is followed by an onSending report. The enqueued call then ends in onSuccess,
 * onFail with the HTTP code, or onFail with -1. Every callback is handed to a main-looper Handler,
 * so listeners run on the main thread whatever thread OkHttp used.
 */
package com.belvelio.library.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okio.BufferedSink;

/**
 * Posts NetMessages with OkHttp, asynchronously; the listener hears of the progress and the result
 * on the main thread.
 */
public class NetClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final int SEGMENT_SIZE = 8192;
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built client
     * to other threads.
     */
    private static volatile NetClient mNetClient;

    private final OkHttpClient mOkHttpClient = new OkHttpClient();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private NetClient() {
    }

    public static NetClient getInstance(Context context) {
        if (mNetClient == null) {
            synchronized (NetClient.class) {
                if (mNetClient == null) {
                    mNetClient = new NetClient();
                }
            }
        }
        return mNetClient;
    }

    /**
     * onSending as the body goes out, then onSuccess with the reply body on a 2xx reply, onFail with
     * the HTTP code otherwise, or onFail with -1 when the call fails. listener may be null.
     */
    public <T extends NetMessage> void sendNetMessage(final T msg, final SendRequestListener<T> listener) {
        final byte[] bytes = msg.getContent().getBytes(StandardCharsets.UTF_8);
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return JSON;
            }

            @Override
            public long contentLength() {
                return bytes.length;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // The do-while runs at least once, so an empty body still reports onSending with 0
                // of 0; a 20000-byte body reports 8192, 16384 and then 20000.
                int written = 0;
                do {
                    int count = Math.min(SEGMENT_SIZE, bytes.length - written);
                    sink.write(bytes, written, count);
                    written += count;
                    final long current = written;
                    post(listener, () -> listener.onSending(msg, bytes.length, current));
                } while (written < bytes.length);
            }
        };
        Request request = new Request.Builder().url(msg.getUrl()).post(body).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                post(listener, () -> listener.onFail(msg, -1, e.getMessage()));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final int code = response.code();
                // The reply body is read as text on OkHttp's thread before the status is checked,
                // so it is consumed whichever branch follows.
                final String result = response.body().string();
                if (response.isSuccessful()) {
                    post(listener, () -> listener.onSuccess(msg, result));
                } else {
                    post(listener, () -> listener.onFail(msg, code, response.message()));
                }
            }
        });
    }

    /**
     * With a null listener nothing is posted, so the lambdas, which call the listener, never run.
     */
    private void post(SendRequestListener<?> listener, Runnable callback) {
        if (listener != null) {
            mMainHandler.post(callback);
        }
    }
}
