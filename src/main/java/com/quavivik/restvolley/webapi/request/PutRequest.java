/*
 * A PUT request that always passes true as the body flag to RestVolleyRequestWithBody.
 */
package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

public class PutRequest extends RestVolleyRequestWithBody<PutRequest> {

    public PutRequest(Context context) {
        super(context, Request.Method.PUT, true);
    }
}
