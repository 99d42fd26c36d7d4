/*
 * Runs one resumable HTTP download into a local file and reports its lifecycle to a Listener. The
 * constructor checks its arguments, configures the downloader with proxy, timeouts, User-Agent and
 * a Range header that starts at the byte count already stored, and start() then issues the request
 * with responseCallback. That callback streams the body into the file while it updates the shared
 * byte counters, and it polls the cancelled flag that cancel() sets from another thread. Start,
 * error, info and finish events are posted to the main thread through one static Handler, while
 * progress is delivered on the thread running the callback.
 */
package app.download.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.base.AppConfig;
import app.download.DownloadConfig;
import app.util.FileUtils2;

import com.quavivik.download.Journal;
import com.quavivik.restvolley.RestVolley;
import com.quavivik.restvolley.download.RestVolleyDownload;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class DownloadTask {
    /**
     * Shared by all tasks; posting to it runs listener events on the Android main thread,
     * whichever thread delivers the HTTP response.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public long taskId;
    public String url;
    public RestVolleyDownload downloader;
    public String storePath;
    public Listener listener;
    /**
     * Starts as the bytes already on disk and sets the Range offset; the read loop then advances
     * it as bytes are written, and a non-206 response resets it to 0.
     */
    public long downloadedBytes;
    /**
     * Volatile because cancel() writes it from the caller's thread while the read loop polls it on
     * the callback thread.
     */
    public volatile boolean cancelled = false;
    public long totalBytes, progressBytes;
    /**
     * Time in milliseconds of the last onProgress call, used to limit progress events to one per
     * 100 ms.
     */
    public long lastProgressTime = 0;

    /**
     * 下载回调
     */
    public Callback responseCallback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            // No HTTP status exists here, so the code is -1; type 2 marks network-level failures,
            // type 3 marks failures while reading or writing the body.
            notifyError(taskId, -1, 2, e != null ? e.toString() : "network error");
        }

        @Override
        public void onResponse(Response response) {
            if (response != null) {
                // Any status of 300 or above, redirects included, counts as failure; this path
                // returns without calling notifyFinish, and the body is closed so the connection
                // is released.
                if (response.code() >= HttpURLConnection.HTTP_MULT_CHOICE) {
                    // handle the error
                    notifyError(taskId, response.code(), 2, "network error");
                    if (response.body() != null) {
                        try {
                            response.body().close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }

                InputStream is = null;
                FileOutputStream fos = null;
                // A response other than 206 carries the whole resource, so it starts again at byte 0.
                final boolean partial = response.code() == HttpURLConnection.HTTP_PARTIAL;
                if (!partial) {
                    downloadedBytes = 0;
                }
                // Running count for this response, starting at the resume offset; it is the value
                // onFinish reports, even after a failure.
                long downloaded = downloadedBytes;
                try {
                    is = response.body().byteStream();
                    // contentLength covers only the bytes still to come, so adding the resume
                    // offset gives the full size: 4000 bytes on disk plus a 6000-byte 206 body
                    // gives 10000. An unknown length of -1 with offset 0 gives -1, which the next
                    // line turns into 0.
                    long total = downloadedBytes + response.body().contentLength();
                    total = Math.max(0, total);
                    notifyDownloadInfo(taskId, downloaded, total);

                    File file = new File(storePath);
                    // Recreates the file if it was removed after the constructor created it.
                    if (!file.exists()) {
                        FileUtils2.createFile(file.getAbsolutePath());
                    }

                    // Append mode follows the downloader flag, which the constructor sets to true
                    // so resumed bytes land after the existing file content; a full body overwrites.
                    fos = new FileOutputStream(file, downloader.isAppend() && partial);

                    if (is != null) {
                        byte[] buff = new byte[10240];
                        // The loop ends at end of stream, on cancellation or on thread
                        // interruption; in every case the bytes already written stay in the file
                        // and notifyFinish still runs.
                        while (!Thread.currentThread().isInterrupted()) {
                            if (cancelled) {
                                downloader.cancel();
                                break;
                            }

                            int npread = is.read(buff);
                            if (npread == -1) {
                                break;
                            } else {
                                downloaded += npread;
                                fos.write(buff, 0, npread);
                                // When the total is unknown (0), totalBytes follows downloaded, so
                                // listeners see progress equal to total.
                                totalBytes = total > 0 ? total : downloaded;
                                progressBytes = downloaded;
                                downloadedBytes = downloaded;

                                // Progress is called synchronously on this thread rather than
                                // posted, so listener code runs off the main thread here.
                                if (System.currentTimeMillis() - lastProgressTime >= 100) {
                                    notifyProgress(taskId, downloaded, totalBytes);
                                    lastProgressTime = System.currentTimeMillis();
                                }
                            }
                        }
                        fos.flush();
                    }
                } catch (Exception e) {
                    // Reported as type 3 with the HTTP status of the response; the finally block
                    // still reports finish, so a failed transfer yields both onError and onFinish.
                    notifyError(taskId, response.code(), 3, e.getMessage());
                    e.printStackTrace();
                } finally {
                    try {
                        if (response.body() != null) {
                            response.body().close();
                        }

                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Runs after success, cancellation and exceptions alike; a listener can tell
                    // them apart only by an earlier onError or by comparing downloaded with total.
                    notifyFinish(taskId, downloaded, totalBytes);
                }
            }
        }
    };


    /**
     * 以默认UA请求下载,断点续传支持
     *
     * @param taskId     id
     * @param url        url
     * @param storePath  存储路径
     * @param downloaded 已下载字节数
     * @param listener   下载回调监听器
     */
    public DownloadTask(Context context, long taskId, String url, String storePath, long downloaded, Listener listener) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url is null");
        }

        if (TextUtils.isEmpty(storePath)) {
            throw new IllegalArgumentException("storePath is null");
        }

        // A negative offset is clamped to 0, so the request then asks for the whole resource from
        // byte 0.
        if (downloaded < 0) {
            downloaded = 0;
        }

        this.downloadedBytes = downloaded;
        this.taskId = taskId;
        this.url = url;
        this.storePath = storePath;
        this.listener = listener;

        FileUtils2.createFile(storePath);

        this.downloader = new RestVolleyDownload(RestVolley.newRequestEngine(context, "DownloadTask"));
        // The proxy is applied only when the host is non-empty and the port is positive.
        if (!TextUtils.isEmpty(DownloadConfig.getProxyHost()) && DownloadConfig.getProxyPort() > 0) {
            downloader.setProxy(DownloadConfig.getProxyHost(), DownloadConfig.getProxyPort());
        }
        downloader.setReadTimeout(DownloadConfig.getReadTimeout());
        downloader.setConnectTimeout(DownloadConfig.getConnectTimeout());
        // The write timeout reuses the read timeout setting.
        downloader.setWriteTimeout(DownloadConfig.getReadTimeout());

        String userAgent = DownloadConfig.getUserAgent();
        // Falls back to the app-wide User-Agent only when DownloadConfig gives none and the app
        // context has been set.
        if (TextUtils.isEmpty(userAgent) && AppConfig.getInstance().getAppContext() != null) {
            userAgent = AppConfig.getInstance().getUserAgent();
        }

        if (!TextUtils.isEmpty(userAgent)) {
            downloader.addHeader("User-Agent", userAgent);
        }

        // "bytes=N-" requests everything from offset N, for example "bytes=4000-" after 4000
        // stored bytes; the append flag set here opens the file in append mode only if the
        // response is a 206.
        downloader.url(url).tag(this.taskId).setIsAppend(true).addHeader("Range", "bytes=" + downloaded + "-");
    }

    public void cancel() {
        // Only sets the flag; the transfer stops at the next loop pass, so a read that is already
        // blocked completes first.
        this.cancelled = true;
    }

    /**
     * 执行下载任务
     */
    public void start() {
        // onStart is posted before the request is issued, so it reaches the listener ahead of any
        // response event.
        notifyStart(taskId);
        downloader.download(storePath, responseCallback);
    }

    public long getTaskId() {
        return this.taskId;
    }

    public final void notifyStart(final long taskId) {
        if (this.listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(taskId);
                }
            });
        }
    }

    public final void notifyError(final long taskId, final int errorCode, final int errorType, final String errorMsg) {
        if (this.listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(taskId, errorCode, errorType, errorMsg);
                }
            });
        }

        // The report is made even without a listener, on the calling thread, with the same code,
        // type and message the listener receives.
        Journal.report(errorCode, errorType, this.url, errorMsg);
    }

    public final void notifyFinish(final long taskId, final long downloaded, final long total) {
        if (this.listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(taskId, downloaded, total);
                }
            });
        }
    }

    /**
     * Unlike the other notify methods, this calls the listener directly on the current thread
     * instead of posting to the main Handler.
     */
    public final void notifyProgress(long taskId, long downloaded, long total) {
        if (listener != null) {
            listener.onProgress(taskId, downloaded, total);
        }
    }

    public final void notifyDownloadInfo(final long taskId, final long downloaded, final long total) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadInfo(taskId, downloaded, total);
                }
            });
        }
    }

    /**
     * 回调监听器
     */
    public interface Listener {
        /**
         * 返回start事件及对应的当前taskid
         *
         * @param taskId taskid
         */
        void onStart(long taskId);

        /**
         * 返回Error事件及对应的当前taskid
         *
         * @param taskId    taskid
         * @param errorCode errorcode
         * @param errorMsg  errormsg
         */
        void onError(long taskId, int errorCode, int type, String errorMsg);

        /**
         * 返回Finish事件及对应的当前taskid
         *
         * @param taskId     taskid
         * @param downloaded 已下载字节数
         * @param total      总字节数
         */
        void onFinish(long taskId, long downloaded, long total);

        /**
         * 返回Progress事件及对应的当前taskid
         *
         * @param taskId
         * @param downloaded
         * @param total
         */
        void onProgress(long taskId, long downloaded, long total);

        /**
         * 从服务器返回Info事件及对应的当前taskid
         *
         * @param taskId     taskid
         * @param downloaded 已下载
         * @param total      总字节数
         */
        void onDownloadInfo(long taskId, long downloaded, long total);
    }
}
