/*
 * Wraps the token-conversion answer around its data object.
 */
package com.quavivik.account.api.model.resp;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.BaseAccountModel;

/**
 * Answer of /api/clubAuthToAccessToken: the user id and access token of a club-auth cookie.
 */
public class AccessTokenConvertResponse extends BaseAccountModel
{
    /**
     * Null when the answer carries no data, so check it before reading the token.
     */
    @SerializedName("data")
    private AccessTokenConvertResponseData data;

    public AccessTokenConvertResponseData getData()
    {
        return data;
    }
}
