/*
 * Callback that receives either a dictionary response body or an error message.
 */
package com.quavivik.supermenu.client;

/**
 * The answer of a dictionary request: the response body, or why it failed.
 */
public interface HttpCallback {

    void onSuccess(String body);

    void onFail(String errorMsg);
}
