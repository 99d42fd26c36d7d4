/*
 * Sends a request with Volley's TRACE method, adding nothing else to RestVolleyRequest.
 */
package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

public class TraceRequest extends RestVolleyRequest<TraceRequest> {

    public TraceRequest(Context context) {
        super(context, Request.Method.TRACE);
    }
}
