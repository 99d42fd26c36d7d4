/*
 * Mutable holder of request settings that build() turns into the RestVolleyRequest subclass
 * matching method. Callers set the public fields directly or through the chained setters;
 * HttpExecutor then reads params, headers and the method name for logging and calls build().
 * Defaults are GET, normal priority, a timeout of 10000, no caching, a default retry policy, UTF-8
 * and multipart form content. The user agent is read from AppConfig when the builder is created.
 */
package ocs.parser.http;

import android.content.Context;
import android.text.TextUtils;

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
import com.quavivik.restvolley.webapi.request.RestVolleyRequestWithBody;
import com.quavivik.restvolley.webapi.request.TraceRequest;

import app.base.AppConfig;

import java.util.Map;

import org.apache.http.HttpEntity;

public class RequestBuilder {
    public String url;
    /**
     * 请求参数表
     */
    public Map<String, Object> params;
    /**
     * 请求Header表
     */
    public Map<String, String> headers;
    public long timeout = 10000;
    public long connectTimeout;
    public int method = Request.Method.GET;
    public Request.Priority priority = Request.Priority.NORMAL;
    /**
     * Evaluated once when the builder is constructed, so a later change to AppConfig's user agent
     * does not reach an existing builder.
     */
    public String userAgent = AppConfig.getInstance().getUserAgent();
    public boolean shouldCache = false;
    public RetryPolicy retryPolicy = new DefaultRetryPolicy();
    /**
     * Applied only when method maps to a request type that extends RestVolleyRequestWithBody; for
     * other types build() ignores it, and the same holds for bodyBytes.
     */
    public org.apache.http.HttpEntity body;
    public byte[] bodyBytes;
    public String charset = "UTF-8";
    public String contentType = "multipart/form-data"; // 默认是表单上传

    public RequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public RequestBuilder setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }


    public Map<String, Object> getParams() {
        return params;
    }

    public RequestBuilder setBody2(HttpEntity body) {
        this.body = body;
        return this;
    }

    public RequestBuilder setMethod(int method) {
        this.method = method;
        return this;
    }

    public RequestBuilder() {

    }

    /**
     * Maps method to the name used in log lines; any value not matched falls through to "GET", the
     * same fallback build() uses for its request type.
     */
    public String getMethodName() {
        if (Request.Method.POST == method) {
            return "POST";
        }
        if (Request.Method.HEAD == method) {
            return "HEAD";
        }
        if (Request.Method.PUT == method) {
            return "PUT";
        }
        if (Request.Method.DELETE == method) {
            return "DELETE";
        }
        if (Request.Method.OPTIONS == method) {
            return "OPTIONS";
        }
        if (Request.Method.TRACE == method) {
            return "TRACE";
        }
        if (Request.Method.PATCH == method) {
            return "PATCH";
        }
        return "GET";
    }

    public RestVolleyRequest build() {
        // TextUtils.isEmpty covers both null and "", so a blank URL fails here with
        // NullPointerException before any request object is made.
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("url can not be null");
        }
        RestVolleyRequest request;
        // Every request is built with the application context from AppConfig, not a caller's
        // context.
        Context context = AppConfig.getInstance().getAppContext();
        if (Request.Method.POST == method) {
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
        } else {
            request = new GetRequest(context);
        }
        // Every builder setting is copied onto the request; headers are passed even when the map
        // is null.
        request.url(url)
                .setRetryPolicy(retryPolicy)
                .setShouldCache(shouldCache)
                .setTimeout(timeout)
                .setPriority(priority)
                .setCharset(charset)
                .setContentType(contentType)
                .setConnectTimeout(connectTimeout)
                .addHeaders(headers)
                .setUserAgent(userAgent);
        // Params are added one key at a time in the map's iteration order; a null map adds none.
        if (params != null) {
            for (String key : params.keySet()) {
                request.addParams(key, params.get(key));
            }
        }
        if (request instanceof RestVolleyRequestWithBody) {
            if (body != null) {
                ((RestVolleyRequestWithBody) request).setBody(body);
            }
            // When both body and bodyBytes are set, setBody is called twice, with the byte array
            // last.
            if (bodyBytes != null) {
                ((RestVolleyRequestWithBody) request).setBody(bodyBytes);
            }
        }
        return request;
    }

}
