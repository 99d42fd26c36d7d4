/*
 * Holds a context and, for each URL, returns a new PostRequest on the default engine for the
 * caller to fill and send.
 */
package com.quavivik.restvolley.upload;

import android.content.Context;

import com.quavivik.restvolley.webapi.request.PostRequest;

/**
 * Starts an upload: a POST to the URL whose params become a multipart body.
 */
public class RestVolleyUpload {

    private final Context context;

    public RestVolleyUpload(Context context) {
        this.context = context;
    }

    public PostRequest url(String url) {
        return new PostRequest(context).url(url);
    }
}
