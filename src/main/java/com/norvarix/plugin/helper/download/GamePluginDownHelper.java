/*
 * Downloads a URL with OkHttp, either into a file with pause checks and progress, or fully into
 * memory as UTF-8 text for a callback. Each method starts its work through
 * CachedThreadPool.executeCached and treats an empty URL as an immediate failure. It then derives
 * a client from the shared one and enqueues the request asynchronously. Every outcome is reported
 * through the listener or callback, from OkHttp's callback thread once the request is enqueued.
 * Non-successful responses, read errors and exceptions are all routed to the same failure method.
 */
package com.norvarix.plugin.helper.download;

import com.norvarix.plugin.helper.CachedThreadPool;
import com.norvarix.plugin.core.network.base.OnJsonDownListener;
import com.norvarix.plugin.core.network.base.ProgressListener;
import app.network.base.ProgressResponseBody;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GamePluginDownHelper {
    private static final String TAG = "a";

    /**
     * Clients made with newBuilder share this client's connection pool and dispatcher, so a
     * per-call client is cheap.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static OkHttpClient getClient() {
        return client;
    }

    public static void downloadFile(final String url, final File file, final ProgressListener listener) {
        // Off the main thread executeCached runs this inline, but enqueue is asynchronous, so the
        // caller is not held for the download either way.
        CachedThreadPool.getIns().executeCached(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(url)) {
                    listener.onFail();
                    return;
                }
                Request request = new Request.Builder()
                        .addHeader("content-type", "UTF-8")
                        .url(url).build();

                // Wraps each response body in a ProgressResponseBody given the listener, so the
                // copy loop below reads through that wrapper.
                OkHttpClient mClient = getClient().newBuilder().addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response response = chain.proceed(chain.request());
                        return response.newBuilder()
                                .body(new ProgressResponseBody(response.body(), listener))
                                .build();
                    }
                }).build();

                mClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A null or non-2xx response is closed and reported like a network
                        // failure, with null call and exception.
                        if (response == null || !response.isSuccessful()) {
                            if (response != null) response.close();
                            onFailure(null, null);
                            return;
                        }
                        FileOutputStream fos = null;
                        try {
                            InputStream is = response.body().byteStream();
                            fos = new FileOutputStream(file);
                            byte[] buffer = new byte[8192];
                            long size = 0;
                            int read;
                            // isPause is checked after every read, so a pause stops the copy
                            // within one 8192-byte buffer.
                            while (-1 != (read = is.read(buffer)) && !listener.isPause()) {
                                fos.write(buffer, 0, read);
                                size += read;
                            }
                            // A paused download reports onFail and returns before the flush; the
                            // partly written file stays on disk, and the finally block still
                            // closes both the stream and the response.
                            if (listener.isPause()) {
                                listener.onFail();
                                return;
                            }
                            fos.flush();
                            fos.close();
                            is.close();
                            // The final call passes the byte count as both done and total with the
                            // finish flag set; three full reads give 24576 and 24576.
                            listener.onProgress(size, size, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception from opening, writing or reading the file ends in the
                            // same onFail.
                            onFailure(null, null);
                        } finally {
                            // The response is closed on every path past the success check; closing
                            // fos a second time does nothing.
                            response.close();
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    public static void downloadJson(final String url, final OnJsonDownListener callback) {
        CachedThreadPool.getIns().executeCached(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(url)) {
                    callback.onDownFail();
                    return;
                }
                Request request = new Request.Builder()
                        .addHeader("content-type", "UTF-8")
                        .url(url).build();
                // No interceptor here, so the body is read without progress reporting.
                OkHttpClient mClient = getClient().newBuilder().build();
                mClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        callback.onDownFail();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response == null || !response.isSuccessful()) {
                            if (response != null) response.close();
                            onFailure(null, null);
                            return;
                        }
                        // The whole body is buffered in memory, 2048 bytes per read, before it is
                        // decoded.
                        InputStream is = response.body().byteStream();
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] buffer = new byte[2048];
                        int mole = -1;
                        try {
                            while (-1 != (mole = is.read(buffer))) {
                                bos.write(buffer, 0, mole);

                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A read error closes the response and reports failure with the real
                            // call and exception.
                            response.close();
                            onFailure(call, e);
                            return;
                        }
                        bos.flush();
                        byte[] bytes = bos.toByteArray();
                        bos.close();
                        is.close();
                        try {
                            // An exception from the decode or from onDownSuccess itself is turned
                            // into onDownFail.
                            String str = new String(bytes, 0, bytes.length, Charset.forName("UTF-8"));
                            callback.onDownSuccess(str);
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFailure(null, null);
                        }
                    }
                });
            }
        });

    }
}
