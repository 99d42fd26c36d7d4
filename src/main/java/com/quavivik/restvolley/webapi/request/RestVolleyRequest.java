/*
 * Collects everything one HTTP call needs through chained setters, which return the subclass type
 * by way of self(). At send time it turns all of this into a private Volley request, VolleyCall.
 * execute queues that call on the default engine; when Volley delivers the answer, it parses the
 * text body into the wanted class and decides between success and failure. syncExecute hands the
 * same call straight to the engine's network and returns the raw text. Subclasses supply the body
 * through body and bodyContentType. VolleyCall reads url, params, retry policy, cache flag and tag
 * when it is built, but reads headers, body, priority and timeouts later, while the call is being
 * sent.
 */
package com.quavivik.restvolley.webapi.request;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.quavivik.restvolley.RestVolley;
import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.restvolley.webapi.RestVolleyModel;
import com.quavivik.restvolley.webapi.RestVolleyResponse;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

import app.util.JsonUtils;

/**
 * One HTTP request of the "webapi" engine, built fluently (url, headers, params, timeouts) and
 * sent either on the Volley queue ({@link #execute}, callbacks on the main thread) or on the
 * calling thread ({@link #syncExecute}). Params of a request without a body go to the query.
 */
public abstract class RestVolleyRequest<T extends RestVolleyRequest<T>> {

    protected final Context context;
    /**
     * Every request made through this class uses the default engine, so all of them share one
     * queue, one client and one cookie store.
     */
    protected final RestVolley.RequestEngine engine;
    private final int method;
    private String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, Object> urlParams = new LinkedHashMap<>();
    private Object tag;
    /**
     * A new DefaultRetryPolicy for each request; its timeout is what OkHttpStack falls back to
     * when no timeout of the request's own is set.
     */
    private RetryPolicy retryPolicy = new DefaultRetryPolicy();
    private boolean shouldCache;
    private Request.Priority priority = Request.Priority.NORMAL;
    /**
     * All four timeouts start at 0, which means unset; VolleyCall's timeout methods decide the
     * fallbacks.
     */
    private long timeout;
    private long connectTimeout;
    private int readTimeout;
    private int writeTimeout;
    /**
     * The fallback charset for decoding an answer whose Content-Type names none.
     */
    protected String charset = "UTF-8";
    protected String contentType;

    protected RestVolleyRequest(Context context, int method) {
        this.context = context;
        this.method = method;
        this.engine = RestVolley.newRequestEngine(context, RestVolley.DEFAULT_ENGINE);
    }

    @SuppressWarnings("unchecked")
    protected final T self() {
        return (T) this;
    }

    public T url(String url) {
        this.url = url;
        return self();
    }

    public T url(String baseUrl, String path) {
        if (TextUtils.isEmpty(path)) {
            return url(baseUrl);
        }
        if (baseUrl.endsWith("/") && path.startsWith("/")) {
            return url(baseUrl + path.substring(1));
        }
        if (!baseUrl.endsWith("/") && !path.startsWith("/")) {
            return url(baseUrl + "/" + path);
        }
        return url(baseUrl + path);
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the live map, not a copy, so changes made through it change the request.
     */
    public Map<String, Object> getUrlParams() {
        return urlParams;
    }

    /**
     * Insertion order is kept. A repeated key keeps its first position but takes the new value,
     * and a null value is later sent as an empty parameter.
     */
    public T addParams(String key, Object value) {
        urlParams.put(key, value);
        return self();
    }

    public T addHeader(String key, String value) {
        // A null key or value is dropped without notice; a repeated key replaces the old value.
        if (key != null && value != null) {
            headers.put(key, value);
        }
        return self();
    }

    public T addHeaders(Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                addHeader(e.getKey(), e.getValue());
            }
        }
        return self();
    }

    public T setUserAgent(String userAgent) {
        return addHeader("User-Agent", userAgent);
    }

    public T setTag(Object tag) {
        this.tag = tag;
        return self();
    }

    public T setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return self();
    }

    public T setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
        return self();
    }

    public T setPriority(Request.Priority priority) {
        this.priority = priority;
        return self();
    }

    public T setCharset(String charset) {
        this.charset = charset;
        return self();
    }

    public T setContentType(String contentType) {
        this.contentType = contentType;
        return self();
    }

    /** Timeout of each of connect, read and write, unless set one by one. */
    public T setTimeout(long timeoutMs) {
        this.timeout = timeoutMs;
        return self();
    }

    public T setConnectTimeout(long timeoutMs) {
        this.connectTimeout = timeoutMs;
        return self();
    }

    public T setConnectTimeout(int timeoutMs) {
        return setConnectTimeout((long) timeoutMs);
    }

    public T setReadTimeout(int timeoutMs) {
        this.readTimeout = timeoutMs;
        return self();
    }

    public T setWriteTimeout(int timeoutMs) {
        this.writeTimeout = timeoutMs;
        return self();
    }

    /** The body of this request, or null for none. */
    protected byte[] body() {
        // Subclasses that send a body override this. The base sends none, and OkHttpStack then
        // gives POST, PUT and PATCH an empty body.
        return null;
    }

    /**
     * Null makes VolleyCall fall back to Volley's default content type.
     */
    protected String bodyContentType() {
        return null;
    }

    /** The URL with the query params appended. */
    protected String fullUrl() {
        if (urlParams.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, Object> e : urlParams.entrySet()) {
            // A null value is sent as an empty value, for example "k=".
            builder.appendQueryParameter(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
        }
        return builder.build().toString();
    }

    public void execute(RestVolleyCallback<String> callback) {
        execute(String.class, callback);
    }

    /**
     * Sends the request on the engine's queue. The body is read as {@code clazz} (as is for
     * String, else as JSON); a 2xx answer whose body does not parse, or whose model code is not
     * its success code, is a failure.
     */
    public <M> void execute(final Class<M> clazz, final RestVolleyCallback<M> callback) {
        // VolleyCall fixes the full URL, retry policy, cache flag and tag in its constructor, so
        // setting any of them after execute does not change this send.
        VolleyCall call = new VolleyCall(new Listener() {
            @Override
            public void onResponse(NetworkResponse response, String body) {
                // Volley's default delivery calls this on the main thread, so parsing runs there
                // as well.
                M data = parse(body, clazz);
                if (callback == null) {
                    return;
                }
                // Success test: either a parsed value, or a body that is null or empty. Example:
                // clazz Foo with body "" gives null data and onSuccess, while a body "oops" that
                // JsonUtils returns as null gives onFail with "unparsable response".
                boolean ok = data != null || body == null || body.isEmpty();
                // A model overrides the test, so a 200 answer whose code differs from successCode
                // still goes to onFail, carrying the model's message.
                if (data instanceof RestVolleyModel) {
                    RestVolleyModel model = (RestVolleyModel) data;
                    ok = model.getCode() == model.successCode();
                }
                if (ok) {
                    callback.onSuccess(response.statusCode, data, response.headers, response.notModified,
                            response.networkTimeMs, null);
                } else {
                    // Here data is either null or a model, since any other parsed value passed the
                    // test, so the cast cannot fail.
                    callback.onFail(response.statusCode, data, response.headers, response.notModified,
                            response.networkTimeMs, data == null ? "unparsable response" : ((RestVolleyModel) data).getMessage());
                }
                callback.onFinished(RestVolleyRequest.this);
            }

            @Override
            public void onError(VolleyError error) {
                if (callback == null) {
                    return;
                }
                NetworkResponse response = error.networkResponse;
                // -1 when no answer came, such as after a timeout or with no connection; otherwise
                // the real status, such as 404.
                int status = response != null ? response.statusCode : -1;
                String message = message(error);
                // An error body is parsed just like a success body, so a server's error payload
                // can still reach onFail as a model.
                M data = response != null ? parse(decode(response), clazz) : null;
                // Even without a parsable body, a caller asking for a model still gets an object,
                // built through its no-argument constructor with code and message filled in. For
                // example, an empty 500 answer gives code 500 and "HTTP 500". If construction
                // fails, data stays null.
                if (data == null && RestVolleyModel.class.isAssignableFrom(clazz)) {
                    try {
                        data = clazz.newInstance();
                        ((RestVolleyModel) data).setCode(status);
                        ((RestVolleyModel) data).setMessage(message);
                    } catch (Exception e) {
                        data = null;
                    }
                }
                callback.onFail(status, data, response != null ? response.headers : null,
                        response != null && response.notModified, error.getNetworkTimeMs(), message);
                callback.onFinished(RestVolleyRequest.this);
            }
        });
        // Runs on the thread that calls execute, before the call is queued, so it always comes
        // before the other callbacks.
        if (callback != null) {
            callback.onStart(this);
        }
        // The queue reads getPriority to place the call, then runs it on a network thread through
        // OkHttpStack.
        engine.requestQueue.add(call);
    }

    /**
     * Sends the request on the calling thread (not the main thread). Returns the answer, whatever
     * its status, or null when no answer came.
     */
    public RestVolleyResponse<String> syncExecute() {
        // No listener, so nothing is delivered; this path hands no answer to parseNetworkResponse.
        VolleyCall call = new VolleyCall(null);
        try {
            // Blocks while applying the retry policy, and throws for a non-2xx answer as well as
            // for no answer at all.
            NetworkResponse response = engine.network.performRequest(call);
            return new RestVolleyResponse<>(response.statusCode, decode(response), response.headers,
                    response.notModified, response.networkTimeMs, null);
        } catch (VolleyError error) {
            NetworkResponse response = error.networkResponse;
            // No answer at all, for example after a timeout, so there is nothing to return.
            if (response == null) {
                return null;
            }
            return new RestVolleyResponse<>(response.statusCode, decode(response), response.headers,
                    response.notModified, response.networkTimeMs, message(error));
        }
    }

    @SuppressWarnings("unchecked")
    private static <M> M parse(String body, Class<M> clazz) {
        // Callers asking for String get the body as it is, and a null body stays null for every
        // class.
        if (body == null || clazz == String.class) {
            return (M) body;
        }
        return JsonUtils.fromJson(body, clazz);
    }

    private String decode(NetworkResponse response) {
        if (response.data == null) {
            return null;
        }
        try {
            // parseCharset takes the charset from Content-Type, so "text/plain;
            // charset=ISO-8859-1" gives ISO-8859-1; when none is named it uses this.charset.
            return new String(response.data, HttpHeaderParser.parseCharset(response.headers, charset));
        } catch (UnsupportedEncodingException e) {
            // For an unknown charset name, the platform default is used instead of failing.
            return new String(response.data);
        }
    }

    private static String message(VolleyError error) {
        if (error.networkResponse != null) {
            // An answer came, so the message is its status, such as "HTTP 503".
            return "HTTP " + error.networkResponse.statusCode;
        }
        // Otherwise the message is the cause's class and message: an UnknownHostException with
        // message "h" gives "UnknownHostException: h", and a cause without a message gives just
        // the class name.
        Throwable cause = error.getCause() != null ? error.getCause() : error;
        return cause.getClass().getSimpleName() + (cause.getMessage() != null ? ": " + cause.getMessage() : "");
    }

    private interface Listener {
        void onResponse(NetworkResponse response, String body);

        void onError(VolleyError error);
    }

    /** The Volley request this request is sent as. */
    private final class VolleyCall extends Request<String> implements RestVolley.Timeouts {
        private final Listener listener;
        /**
         * Saved in parseNetworkResponse because Volley passes only the parsed body to
         * deliverResponse; the main-thread delivery then reads it from here.
         */
        private NetworkResponse networkResponse;

        VolleyCall(Listener listener) {
            // Volley's error listener is null, because errors arrive through the deliverError
            // override instead.
            super(method, fullUrl(), null);
            this.listener = listener;
            setRetryPolicy(retryPolicy);
            setShouldCache(shouldCache);
            setTag(tag);
        }

        @Override
        public Map<String, String> getHeaders() {
            // Hands over the request's own headers map, so the stack sees every header added up to
            // the moment it builds the call.
            return headers;
        }

        @Override
        public byte[] getBody() {
            return body();
        }

        @Override
        public String getBodyContentType() {
            String type = bodyContentType();
            return type != null ? type : super.getBodyContentType();
        }

        @Override
        public Priority getPriority() {
            return priority;
        }

        @Override
        public long connectTimeout() {
            // Example: setTimeout(5000) alone gives 5000 here and for read. With nothing set this
            // returns 0, and OkHttpStack then uses the retry policy's timeout.
            return connectTimeout > 0 ? connectTimeout : timeout;
        }

        @Override
        public long readTimeout() {
            return readTimeout > 0 ? readTimeout : timeout;
        }

        @Override
        public long writeTimeout() {
            // Write falls back to the read timeout, not straight to timeout: a read of 8000 with
            // write unset gives 8000.
            return writeTimeout > 0 ? writeTimeout : readTimeout();
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            networkResponse = response;
            // Runs on the network thread. Every answer Volley passes here is decoded to text, and
            // the cache entry comes from the answer's headers.
            return Response.success(decode(response), HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String body) {
            if (listener != null) {
                listener.onResponse(networkResponse, body);
            }
        }

        @Override
        public void deliverError(VolleyError error) {
            if (listener != null) {
                listener.onError(error);
            }
        }
    }
}
