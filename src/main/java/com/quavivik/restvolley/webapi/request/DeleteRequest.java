/*
 * A DELETE request. The one-argument constructor passes false as the body flag to
 * RestVolleyRequestWithBody.
 */
package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

/**
 * DELETE; its params go to the query unless it is made with a body.
 */
public class DeleteRequest extends RestVolleyRequestWithBody<DeleteRequest> {

    public DeleteRequest(Context context) {
        this(context, false);
    }

    public DeleteRequest(Context context, boolean withBody) {
        super(context, Request.Method.DELETE, withBody);
    }
}
