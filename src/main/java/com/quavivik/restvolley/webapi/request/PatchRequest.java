/*
 * A PATCH request that always passes true as the body flag to RestVolleyRequestWithBody.
 */
package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

public class PatchRequest extends RestVolleyRequestWithBody<PatchRequest> {

    public PatchRequest(Context context) {
        super(context, Request.Method.PATCH, true);
    }
}
