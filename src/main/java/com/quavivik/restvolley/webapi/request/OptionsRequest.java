/*
 * An OPTIONS request; it sends no body, so its params go into the query.
 */
package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

public class OptionsRequest extends RestVolleyRequest<OptionsRequest> {

    public OptionsRequest(Context context) {
        super(context, Request.Method.OPTIONS);
    }
}
