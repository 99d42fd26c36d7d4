/*
 * Collects the settings for one HTTP request and turns them into a RestVolleyRequest of the
 * matching verb. Callers set url, headers, params and method through chained setters or the public
 * fields, then call build, which copies everything onto the request; getMethodName gives the
 * verb's text for logging.
 */
package app.barrage.http;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.quavivik.restvolley.webapi.request.DeleteRequest;
import com.quavivik.restvolley.webapi.request.GetRequest;
import com.quavivik.restvolley.webapi.request.HeadRequest;
import com.quavivik.restvolley.webapi.request.OptionsRequest;
import com.quavivik.restvolley.webapi.request.PatchRequest;
import com.quavivik.restvolley.webapi.request.PostRequest;
import com.quavivik.restvolley.webapi.request.PutRequest;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;
import com.quavivik.restvolley.webapi.request.TraceRequest;

import app.base.AppConfig;

import java.util.Map;
import java.util.Set;

public class RequestBuilder {

    public String url;

    public Map<String, String> headers;

    public Map<String, Object> params;

    /**
     * Defaults for any request that doesn't override them: 10000 passed to setTimeout, GET, normal
     * priority, no Volley response caching, DefaultRetryPolicy and UTF-8; the user agent is read
     * from AppConfig when the builder is created.
     */
    public long timeout = 10000L;

    public int method = Request.Method.GET;

    public Request.Priority priority = Request.Priority.NORMAL;

    public String userAgent = AppConfig.getInstance().getUserAgent();

    public boolean shouldCache = false;

    public RetryPolicy retryPolicy = new DefaultRetryPolicy();

    public String charset = "UTF-8";


    /**
     * The method must be one of the eight Volley constants handled below, since only they give
     * request a value.
     */
    public RestVolleyRequest build() {
        Context context = AppConfig.getInstance().getAppContext();
        RestVolleyRequest request = null;

        if (Request.Method.GET == method) {
            request = new GetRequest(context);
        } else if (Request.Method.POST == method) {
            request = new PostRequest(context);
        } else if (Request.Method.HEAD == method) {
            request = new HeadRequest(context);
        } else if (Request.Method.PUT == method) {
            request = new PutRequest(context);
        } else if (Request.Method.DELETE == method) {
            request = new DeleteRequest(context);
        } else if (Request.Method.OPTIONS == method) {
            request = new OptionsRequest(context);
        } else if (Request.Method.TRACE == method) {
            request = new TraceRequest(context);
        } else if (Request.Method.PATCH == method) {
            request = new PatchRequest(context);
        }

        request.url(url)
                .setRetryPolicy(retryPolicy)
                .setShouldCache(shouldCache)
                .setTimeout(timeout)
                .setPriority(priority)
                .setCharset(charset)
                .addHeaders(headers)
                .setUserAgent(userAgent);
        // Params are optional; each entry is passed to addParams on its own with its Object value.
        if (null != params) {
            Set<String> keySets = params.keySet();
            for (String key : keySets) {
                request.addParams(key, params.get(key));
            }
        }
        return request;
    }

    /**
     * Maps the method constant back to its verb for the executors' debug log; GET and any unlisted
     * value both read as "GET".
     */
    public String getMethodName() {
        if (Request.Method.POST == method) {
            return "POST";
        } else if (Request.Method.HEAD == method) {
            return "HEAD";
        } else if (Request.Method.PUT == method) {
            return "PUT";
        } else if (Request.Method.DELETE == method) {
            return "DELETE";
        } else if (Request.Method.OPTIONS == method) {
            return "OPTIONS";
        } else if (Request.Method.TRACE == method) {
            return "TRACE";
        } else if (Request.Method.PATCH == method) {
            return "PATCH";
        } else {
            return "GET";
        }
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Setters store the caller's map itself, not a copy, so edits to it before build still reach
     * the request.
     */
    public RequestBuilder setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public RequestBuilder setMethod(int method) {
        this.method = method;
        return this;
    }

    public RequestBuilder setParams(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    public RequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

}
