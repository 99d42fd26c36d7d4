/*
 * Base for request results. onStart and onFinished are empty hooks to override, while onSuccess
 * and onFail must be written.
 */
package com.quavivik.restvolley.webapi;

import com.quavivik.restvolley.webapi.request.RestVolleyRequest;

import java.util.Map;

/**
 * Result of an asynchronous request, on the main thread: onStart when it is sent, then onSuccess
 * or onFail (status, parsed body, response headers, not-modified flag, network time in ms,
 * error message), then onFinished. A request that got no answer fails with status -1.
 */
public abstract class RestVolleyCallback<T> {

    public void onStart(RestVolleyRequest request) {
    }

    /**
     * RestVolleyRequest.execute calls this after onSuccess or onFail on every path, unless the
     * callback is null.
     */
    public void onFinished(RestVolleyRequest request) {
    }

    public abstract void onSuccess(int statusCode, T data, Map<String, String> headers, boolean notModified,
                                   long networkTimeMs, String message);

    public abstract void onFail(int statusCode, T data, Map<String, String> headers, boolean notModified,
                                long networkTimeMs, String message);
}
