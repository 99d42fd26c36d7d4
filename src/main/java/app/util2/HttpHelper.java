/*
 * Builds and runs one Volley-based REST request, choosing POST, HEAD or GET from a method string.
 * Applies fixed timeout, retry, cache and charset settings plus the app's user agent, then returns
 * the RestVolleyResponse from syncExecute.
 */
package app.util2;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.quavivik.restvolley.webapi.RestVolleyResponse;
import com.quavivik.restvolley.webapi.request.GetRequest;
import com.quavivik.restvolley.webapi.request.HeadRequest;
import com.quavivik.restvolley.webapi.request.PostRequest;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;

import java.util.Map;

import app.base.AppConfig;

public class HttpHelper {
    public static RestVolleyResponse<String> get(String httpUrl, Map<String, String> params, Map<String, String> headers) {
        return request(httpUrl, params, headers, "get");
    }

    public static RestVolleyResponse<String> head(String httpUrl, Map<String, String> params, Map<String, String> headers) {
        return request(httpUrl, params, headers, "head");
    }

    public static RestVolleyResponse<String> request(String httpUrl, Map<String, String> params, Map<String, String> headers, String method) {
        Context ctx = AppConfig.getInstance().getAppContext();

        RestVolleyRequest request;


        // Method names match case-insensitively; any value other than post or head, including
        // null, falls back to GET.
        if ("post".equalsIgnoreCase(method)) {
            request = new PostRequest(ctx);
        } else if ("head".equalsIgnoreCase(method)) {
            request = new HeadRequest(ctx);
        } else {
            request = new GetRequest(ctx);
        }
        request.setTimeout(30000L);
        // DefaultRetryPolicy here gives a 10000 ms per-attempt timeout with 0 retries, separate
        // from the 30000 ms timeout set just above.
        request.url(httpUrl).setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)).setShouldCache(true).setPriority(Request.Priority.NORMAL).setCharset("UTF-8")
                .addHeaders(headers).setUserAgent(AppConfig.getInstance().getUserAgent());
        // Null params are skipped; each entry is added as its own parameter.
        if (params != null) {
            for (String key : params.keySet()) {
                request.addParams(key, params.get(key));
            }
        }
        return request.syncExecute();
    }
}
