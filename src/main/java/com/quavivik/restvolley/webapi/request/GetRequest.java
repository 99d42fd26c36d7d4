/*
 * A GET request; its params go into the query through RestVolleyRequest.fullUrl.
 */
package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

public class GetRequest extends RestVolleyRequest<GetRequest> {

    public GetRequest(Context context) {
        super(context, Request.Method.GET);
    }
}
