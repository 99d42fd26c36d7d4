/*
 * A HEAD request; params go into the query, and the answer carries headers only.
 */
package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

public class HeadRequest extends RestVolleyRequest<HeadRequest> {

    public HeadRequest(Context context) {
        super(context, Request.Method.HEAD);
    }
}
