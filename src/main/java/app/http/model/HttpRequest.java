/*
 * Carries one outgoing request's data. The constructor joins a base URL and an optional path into
 * url; callers then fill the header and parameter maps and the tag, and a result can be attached
 * later through setResult. The getters return the live maps held in the fields, so changes made
 * through them change the request.
 */
package app.http.model;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

/**
 * Holds the URL, headers, params and tag of one request. addHeader, addParam and setTag return
 * this for chaining.
 */
public class HttpRequest {
    /**
     * Null until setResult is called, which is why getResult is marked nullable.
     */
    public HttpResult<String> result;
    public String userAgent;
    public HashMap<String, Object> params = new HashMap<>();
    public HashMap<String, String> headers = new HashMap<>();
    public String tag = "";
    public String url;

    /**
     * Throws IllegalArgumentException for a null base URL; a null or empty path leaves url equal
     * to the base URL.
     */
    public HttpRequest(@NonNull String baseUrl, @NonNull String urlPath) {
        super();
        if (baseUrl == null) {
            throw new IllegalArgumentException("url should not be null");
        }
        this.url = baseUrl;
        if (!TextUtils.isEmpty(urlPath)) {
            this.url = joinPath("/", this.url, urlPath);
        }
    }

    /**
     * HashMap.put replaces an earlier value, so adding the same header or parameter key twice
     * keeps only the last value.
     */
    public HttpRequest addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public HttpRequest addParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /**
     * Removes at most one separator from each side before joining, so "api/" and "/users" give
     * "api/users", but "api//" and "users" give "api//users".
     */
    public final String joinPath(String sep, String path1, String path2) {
        if (path1.endsWith(sep)) {
            path1 = path1.substring(0, path1.length() - sep.length());
        }
        if (path2.startsWith(sep)) {
            path2 = path2.substring(sep.length());
        }
        return path1 + sep + path2;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    /**
     * Logs the whole map under the tag APIRequest on every call, including calls made through
     * getRequestParams.
     */
    public HashMap<String, Object> getParams() {
        Log.d("APIRequest", "mRequestParams = " + params);
        return params;
    }

    @Deprecated
    public HashMap<String, Object> getRequestParams() {
        return getParams();
    }

    @Nullable
    public HttpResult<String> getResult() {
        return result;
    }

    public String getUrl() {
        return url;
    }

    public String getTag() {
        return tag;
    }

    public void setResult(HttpResult<String> result) {
        this.result = result;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public HttpRequest setTag(String tag) {
        this.tag = tag;
        return this;
    }
}
