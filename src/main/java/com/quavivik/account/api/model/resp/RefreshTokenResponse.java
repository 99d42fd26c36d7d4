/*
 * Wraps the token-refresh answer around the new token pair.
 */
package com.quavivik.account.api.model.resp;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.BaseAccountModel;

/**
 * Answer of /token/refreshToken: the new token pair.
 */
public class RefreshTokenResponse extends BaseAccountModel
{
    /**
     * Null when the answer has no data.
     */
    @SerializedName("data")
    private RefreshTokenResponseData data;

    public RefreshTokenResponseData getData()
    {
        return data;
    }
}
