/*
 * Builds one GET for a URL and streams its body into a file. Each instance clones the engine's
 * client, so its proxy and timeouts stay local while the engine's cookie handler still applies.
 * download with a listener runs through OkHttp's async call and posts every listener event except
 * onDownloadStart to the main thread. syncDownload does the same write on the calling thread and
 * reports through a DownloadResponse. Both keep the last Call so cancel can stop it, and the URL,
 * headers and append flag must be set before a download starts.
 */
package com.quavivik.restvolley.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quavivik.restvolley.RestVolley;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

/**
 * Downloads one URL to a file with the engine's OkHttp 2 client: asynchronously with a listener
 * (called on the main thread) or an OkHttp callback, or on the calling thread.
 */
public class RestVolleyDownload {

    /**
     * A handler on the main looper; every listener event after onDownloadStart is posted through
     * it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final OkHttpClient client;
    /**
     * One builder serves the whole instance: url, tag and headers pile up on it, and each download
     * builds from its state at that moment.
     */
    private final Request.Builder builder = new Request.Builder();
    private String url;
    private boolean append;
    /**
     * The last call started. cancel acts on it, and a new download replaces it.
     */
    private Call call;

    public RestVolleyDownload(Context context) {
        this(RestVolley.newRequestEngine(context, RestVolley.DEFAULT_ENGINE));
    }

    public RestVolleyDownload(RestVolley.RequestEngine engine) {
        // A clone, so setProxy and the timeout setters change only this instance.
        this.client = engine.okHttpClient.clone();
    }

    public static void download(Context context, String url, String filePath, OnDownloadListener listener) {
        new RestVolleyDownload(context).url(url).download(filePath, listener);
    }

    public static DownloadResponse syncDownload(Context context, String url, String filePath) {
        return new RestVolleyDownload(context).url(url).syncDownload(filePath);
    }

    public RestVolleyDownload url(String url) {
        this.url = url;
        builder.url(url);
        return this;
    }

    public RestVolleyDownload tag(Object tag) {
        builder.tag(tag);
        return this;
    }

    public RestVolleyDownload addHeader(String key, String value) {
        // A null key or value is skipped; a repeated key replaces the earlier value.
        if (key != null && value != null) {
            builder.header(key, value);
        }
        return this;
    }

    public RestVolleyDownload setUserAgent(String userAgent) {
        return addHeader("User-Agent", userAgent);
    }

    /** Whether the body is appended to the file (resuming) instead of replacing it. */
    public RestVolleyDownload setIsAppend(boolean append) {
        this.append = append;
        return this;
    }

    public boolean isAppend() {
        return append;
    }

    public RestVolleyDownload setProxy(String host, int port) {
        client.setProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port)));
        return this;
    }

    /**
     * Gives the same value to connect, read and write.
     */
    public RestVolleyDownload setTimeout(int timeoutMs) {
        setConnectTimeout(timeoutMs);
        setReadTimeout(timeoutMs);
        return setWriteTimeout(timeoutMs);
    }

    public RestVolleyDownload setConnectTimeout(int timeoutMs) {
        client.setConnectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        return this;
    }

    public RestVolleyDownload setReadTimeout(int timeoutMs) {
        client.setReadTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        return this;
    }

    public RestVolleyDownload setWriteTimeout(int timeoutMs) {
        client.setWriteTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        return this;
    }

    public void cancel() {
        // Before any download has started there is nothing to cancel, so this does nothing.
        if (call != null) {
            call.cancel();
        }
    }

    /** Sends the request; the callback reads the body itself. */
    public void download(String filePath, Callback callback) {
        call = client.newCall(builder.build());
        call.enqueue(callback);
    }

    /** Sends the request and writes a 2xx body to filePath; the listener hears each step. */
    public void download(String filePath, final OnDownloadListener listener) {
        final File file = new File(filePath);
        // Runs on the calling thread before the request is queued, unlike the later events, which
        // arrive on the main thread.
        listener.onDownloadStart(url);
        download(filePath, new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                // No answer came, so the listener gets status -1 and no headers.
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadFailure(url, e, -1, null);
                    }
                });
            }

            @Override
            public void onResponse(final Response response) {
                final int code = response.code();
                final Headers headers = response.headers();
                try {
                    // A non-2xx answer is never written. Its body is closed, and the IOException
                    // thrown here lands in the catch below, which reports the real status and
                    // headers.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("HTTP " + code);
                    }
                    // -1 when the server gives no length, and that -1 then reaches every progress
                    // event as totalBytes.
                    final long total = response.body().contentLength();
                    // Progress is posted once per chunk read, so the main thread gets one runnable
                    // for each read of up to 8192 bytes.
                    write(response, file, new Progress() {
                        @Override
                        public void onProgress(final long downloaded) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onDownloadProgress(url, total, downloaded, file, code, headers);
                                }
                            });
                        }
                    });
                    // Posted after all progress runnables on the same handler, so on the main
                    // thread success always comes after the last progress event.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadSuccess(url, file, code, headers);
                        }
                    });
                } catch (final IOException e) {
                    // A write failure after a 2xx answer is reported with that answer's status,
                    // for example code 200 together with the file's IOException.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadFailure(url, e, code, headers);
                        }
                    });
                }
            }
        });
    }

    /**
     * Downloads on the calling thread. The response always comes back: httpCode -1 when no answer
     * came; a body is written only for a 2xx answer.
     */
    public DownloadResponse syncDownload(String filePath) {
        // Set before anything can fail, so the caller always gets the path back, even when nothing
        // was written.
        DownloadResponse result = new DownloadResponse();
        result.downloadFile = new File(filePath);
        try {
            call = client.newCall(builder.build());
            Response response = call.execute();
            result.httpCode = response.code();
            result.headers = response.headers();
            // A non-2xx answer keeps its status and headers; exception stays null and the file is
            // not touched.
            if (response.isSuccessful()) {
                write(response, result.downloadFile, null);
            } else {
                response.body().close();
            }
        } catch (IOException e) {
            // Also reached when writing fails after an answer has come, and in that case the real
            // status is replaced by -1.
            result.httpCode = -1;
            result.exception = e;
        }
        return result;
    }

    /**
     * Missing parent folders are created first. mkdirs' result is not checked, so a failure shows
     * up as the FileOutputStream exception.
     */
    private void write(Response response, File file, Progress progress) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        InputStream in = response.body().byteStream();
        // With append true the bytes go after the file's current end; otherwise the file is
        // truncated first.
        OutputStream out = new FileOutputStream(file, append);
        try {
            byte[] buffer = new byte[8192];
            // Counts only this answer's bytes, not what an appended file already held.
            long downloaded = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                downloaded += n;
                if (progress != null) {
                    progress.onProgress(downloaded);
                }
            }
        } finally {
            // Both streams are closed even when a read or write throws; closing the body stream
            // also ends the answer.
            out.close();
            in.close();
        }
    }

    private static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    private interface Progress {
        void onProgress(long downloaded);
    }

    /**
     * A plain result holder. Fields stay null or 0 wherever the path taken did not set them.
     */
    public static class DownloadResponse {
        public int httpCode;
        public Headers headers;
        public File downloadFile;
        public IOException exception;
    }

    public interface OnDownloadListener {
        void onDownloadStart(String url);

        void onDownloadProgress(String url, long totalBytes, long downloadedBytes, File file, int statusCode, Headers headers);

        void onDownloadSuccess(String url, File file, int statusCode, Headers headers);

        void onDownloadFailure(String url, Exception e, int statusCode, Headers headers);
    }
}
