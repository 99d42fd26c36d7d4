/*
 * Checks the request on the calling thread and then starts an asynchronous RestVolleyDownload. Its
 * listener answers the page through the callback names in the data, and callbackId is not used.
 * Start and progress events are ignored, so the page hears once, on success or on failure.
 */
package app.js.bridge.handler;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.model.FileDownloadData;
import com.quavivik.restvolley.download.RestVolleyDownload;
import com.squareup.okhttp.Headers;

import app.base.AppConfig;
import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;
import app.js.media.AudioStorage;
import app.util.Md5Utils;

import java.io.File;
import java.io.IOException;

/**
 * Downloads the page's URL into the app's cache folder (under "fileName", or the URL's MD5); the
 * file goes to the "success" callback as the localId, a failure to "fail".
 */
public class DownloadFileProcessor implements JsModelHandler {
    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, final JsCallListener callback) {
        final FileDownloadData download = (FileDownloadData) data;
        // A null or empty url fails at once, and no download starts.
        if (TextUtils.isEmpty(download.getUrl())) {
            ResponseBuilder builder = ResponseBuilder.create();
            builder.setStatus(-1);
            builder.setMessage("url cannot be null.");
            JsBridge.callJSMethod(callback, download.getFailCallback(), builder.toJson());
            return;
        }
        // Without a fileName, the name is the 32-character MD5 hex of the URL, so the same URL
        // always maps to the same path.
        String name = TextUtils.isEmpty(download.getFileName()) ? Md5Utils.md5Hex32(download.getUrl()) : download.getFileName();
        File dir = new File(AudioStorage.getCacheDirPath(context) + File.separator + "download");
        File file = new File(dir, name);
        boolean inside;
        try {
            // The canonical file must lie strictly inside dir. A fileName such as "../x" resolves
            // outside and is refused. A name of "." resolves to dir itself, which lacks the
            // trailing separator, so it is refused too.
            inside = file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            // If the canonical paths cannot be resolved, the name is refused.
            inside = false;
        }
        if (!inside) {
            ResponseBuilder builder = ResponseBuilder.create();
            builder.setStatus(-1);
            builder.setMessage("invalid fileName.");
            JsBridge.callJSMethod(callback, download.getFailCallback(), builder.toJson());
            return;
        }
        // Creates the download folder and any subfolder named in fileName; for example, "a/b.mp3"
        // creates a.
        file.getParentFile().mkdirs();

        new RestVolleyDownload(context)
                .setUserAgent(AppConfig.getInstance().getUserAgent())
                .url(download.getUrl())
                .download(file.getPath(), new RestVolleyDownload.OnDownloadListener() {
                    @Override
                    public void onDownloadStart(String url) {
                    }

                    @Override
                    public void onDownloadProgress(String url, long done, long total, File file, int percent, Headers headers) {
                    }

                    @Override
                    public void onDownloadSuccess(String url, File file, int statusCode, Headers headers) {
                        ResponseBuilder builder = ResponseBuilder.create();
                        builder.setStatus(0);
                        builder.setMessage("success");
                        // The localId is the absolute path of the file that the download hands
                        // back.
                        builder.putPayload("localId", file.getAbsolutePath());
                        JsBridge.callJSMethod(callback, download.getSuccessCallback(), builder.toJson());
                    }

                    @Override
                    public void onDownloadFailure(String url, Exception e, int statusCode, Headers headers) {
                        ResponseBuilder builder = ResponseBuilder.create();
                        // A status of 0 is sent as -1, and other codes such as 404 are passed on
                        // as they are.
                        builder.setStatus(statusCode == 0 ? -1 : statusCode);
                        // A null exception gets a fixed message; otherwise the exception's message
                        // is sent, and that can itself be null.
                        builder.setMessage(e == null ? "download fail" : e.getMessage());
                        JsBridge.callJSMethod(callback, download.getFailCallback(), builder.toJson());
                    }
                });
    }
}
