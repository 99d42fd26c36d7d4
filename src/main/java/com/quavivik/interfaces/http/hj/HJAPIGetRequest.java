/*
 * A cacheable GET request with a public RequestType field, one of NET_ONLY, CACHE_ONLY or
 * CACHE_AND_NET, which stays null until assigned; the protected constructor passes nulls to
 * CacheableRequest.
 */
package com.quavivik.interfaces.http.hj;

import app.http.model.CacheableRequest;

public class HJAPIGetRequest extends CacheableRequest
{

    public enum RequestType
    {
        NET_ONLY,

        CACHE_ONLY,

        CACHE_AND_NET
    }

    public RequestType requestType;

    public RequestType getRequestType()
    {
        return requestType;
    }

    protected HJAPIGetRequest()
    {
        super(null, null);
    }
}
