/*
 * A POST request that always passes true as the body flag to RestVolleyRequestWithBody.
 */
package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

public class PostRequest extends RestVolleyRequestWithBody<PostRequest> {

    public PostRequest(Context context) {
        super(context, Request.Method.POST, true);
    }
}
