/*
 * A plain holder filled by syncExecute. Every field is public and set once in the constructor;
 * message is null for a 2xx answer and "HTTP " followed by the status otherwise.
 */
package com.quavivik.restvolley.webapi;

import java.util.Map;

/**
 * What a synchronous request got back: the HTTP status, headers and body of an answer the
 * server gave (2xx or not). A request that got no answer at all returns no response.
 */
public class RestVolleyResponse<T> {
    /**
     * Always a real HTTP status, since a request that got no answer returns null instead of a
     * response.
     */
    public int statusCode;
    public T data;
    public Map<String, String> headers;
    public boolean notModified;
    public long networkTimeMs;
    public String message;

    public RestVolleyResponse(int statusCode, T data, Map<String, String> headers, boolean notModified,
                              long networkTimeMs, String message) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.notModified = notModified;
        this.networkTimeMs = networkTimeMs;
        this.message = message;
    }
}
