/*
 * Static helpers build one PostRequest per call against BASE_URL and hand the response, parsed as
 * clazz, to the callback. getAppKey and getTracker only look up the app key and the shared
 * DeviceTracker for a key.
 */
package app.journal;

import android.content.Context;

import com.quavivik.restvolley.webapi.request.PostRequest;

import app.journal.internal.DeviceTracker;
import app.util.PackageUtils;

import java.util.Map;

/**
 * Entry of the journal (BI) server: each API key, such as "bi-upload-log", is a path under its
 * base URL. The app is known to it by the manifest meta-data ANS_APPKEY.
 */
public class JournalFacade {

    public static final String BASE_URL = "https://bi.journal.example";

    public static String getAppKey(Context context) {
        return PackageUtils.getMetaData(context, "ANS_APPKEY");
    }

    /**
     * Repeated calls with the same key return the same tracker.
     */
    public static DeviceTracker getTracker(String key) {
        return DeviceTracker.forKey(key);
    }

    /**
     * Posts the JSON text as the body.
     */
    public static <T> void send(Context context, String apiKey, String json, Class<T> clazz,
                                ResponseCallback<T> callback) {
        // The path is "/" followed by the key, so "bi-upload-log" becomes "/bi-upload-log" under
        // BASE_URL.
        new PostRequest(context)
                .url(BASE_URL, "/" + apiKey)
                .setBody(json)
                .execute(clazz, callback);
    }

    /**
     * Posts the params as a multipart body, files as file parts.
     */
    public static <T> void sendWithParams(Context context, String apiKey, Map<String, Object> params, Class<T> clazz,
                                          ResponseCallback<T> callback) {
        PostRequest request = new PostRequest(context).url(BASE_URL, "/" + apiKey);
        // All params are added before paramsToMultipartEntity builds the body from them. A null
        // params map throws at entrySet.
        for (Map.Entry<String, Object> param : params.entrySet()) {
            request.addParams(param.getKey(), param.getValue());
        }
        request.paramsToMultipartEntity().execute(clazz, callback);
    }
}
