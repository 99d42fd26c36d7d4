/*
 * Resolves the watermark image URL for a lesson, returning the value cached in preferences under a
 * per-lesson key when present, otherwise fetching it with a GET request and caching the result.
 * Results reach the caller only through WatermarkCallback: on a cache hit onSuccess runs before
 * loadWatermark returns, while network results arrive later from the request's callback.
 */
package app.evaluation;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.restvolley.webapi.request.GetRequest;

import app.base.AppConfig;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WatermarkLoader {
    public interface WatermarkCallback {
        void onSuccess(String imageUrl);

        void onError(int errorCode, String errorStr);
    }

    /**
     * Every error path passes through here, so with a null callback failures are dropped.
     */
    public static void invokeError(WatermarkCallback callback, int code, String reason) {
        if (callback != null) {
            callback.onError(code, reason);
        }
    }

    public static void notifyError(WatermarkCallback callback, int code, String reason) {
        invokeError(callback, code, reason);
    }

    public static void loadWatermark(Context context, final String lessonId, final WatermarkCallback callback) {
        // The key depends only on lessonId; a null lessonId gives a key ending in "null".
        String imageKey = "com.quavivik.ocs.copyright.watermark_" + lessonId;
        String imageUrl = PrefUtils.getString(imageKey, null);

        // A stored empty string counts as a miss and triggers a new request.
        if (!TextUtils.isEmpty(imageUrl)) {
            if (callback != null) {
                callback.onSuccess(imageUrl);
            }
        } else {
            GetRequest getRequest = new GetRequest(context);
            // The lesson id is appended to the base path chosen for the current environment.
            getRequest.url(getBaseUrl() + lessonId)
                    .setRetryPolicy(new DefaultRetryPolicy()).setShouldCache(true)
                    .setContentType("application/json")
                    .setCharset("UTF-8");

            getRequest.execute(new RestVolleyCallback<String>() {

                @Override
                public void onSuccess(int httpStatusCode, String rsp, Map<String, String> headers, boolean fromCache,
                                      long cacheTimeInMillis, String eTag) {
                    try {
                        JSONObject jsonObject = new JSONObject(rsp);

                        // The expected body is an object whose "data" array holds "imageUrl" in
                        // its first element; any further elements are ignored.
                        if (jsonObject.has("data")) {
                            JSONArray dataArray = jsonObject.getJSONArray("data");

                            if (dataArray != null && dataArray.length() > 0) {
                                JSONObject object = dataArray.getJSONObject(0);

                                // A missing "imageUrl" key throws JSONException and ends in the
                                // -99 path, as does a body that is not a JSON object.
                                String impageUrl = object.getString("imageUrl");

                                // The URL is stored only when a callback exists, so a call without
                                // a callback neither caches nor reports.
                                if (callback != null) {
                                    PrefUtils.putString(imageKey, impageUrl);
                                    callback.onSuccess(impageUrl);
                                }
                            } else {
                                // The three negative codes are produced here: -97 for an empty
                                // array, -98 for a missing "data" key and -99 for any parse
                                // exception.
                                notifyError(callback, -97, "image null");
                            }
                        } else {
                            notifyError(callback, -98, "data error");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        notifyError(callback, -99, "parse error");
                    }
                }

                @Override
                public void onFail(int errorCode, String msg, Map<String, String> headers, boolean fromCache,
                                   long cacheTimeInMillis, String eTag) {
                    // The transport's error code is passed on unchanged and the eTag is appended
                    // to the message text.
                    notifyError(callback, errorCode, msg + eTag);
                }

            });
        }
    }

    public static String getBaseUrl() {
        String host = "";

        // Any environment other than alpha, release and beta falls back to the release host.
        if (AppConfig.getInstance().getEnvironment() == HJEnvironment.ENV_ALPHA) {
            host = "http://api-qa.example/v1/api/coursewares/images/lessonId/";
        } else if (AppConfig.getInstance().getEnvironment() == HJEnvironment.ENV_RELEASE) {
            host = "http://api.example/v1/api/coursewares/images/lessonId/";
        } else if (AppConfig.getInstance().getEnvironment() == HJEnvironment.ENV_BETA) {
            host = "http://api-beta.example/v1/api/coursewares/images/lessonId/";
        } else {
            host = "http://api.example/v1/api/coursewares/images/lessonId/";
        }

        return host;
    }
}
