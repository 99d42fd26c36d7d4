/*
 * A success and a failure method for a config check; each gets the status code, the parsed data
 * and the response headers.
 */
package com.quavivik.doraemon;

import java.io.Serializable;
import java.util.Map;

/**
 * Receives the "data" of a config check, as the requested class (or its JSON text for String).
 */
public interface LoadConfigCallback<D extends Serializable> {

    void onSuccess(int statusCode, D data, Map<String, String> headers);

    void onFail(int statusCode, D data, Map<String, String> headers);
}
