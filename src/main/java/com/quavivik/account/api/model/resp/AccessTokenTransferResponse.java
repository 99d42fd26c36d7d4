/*
 * Wraps the token-to-cookie answer around the cookie it carries.
 */
package com.quavivik.account.api.model.resp;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.BaseAccountModel;

/**
 * Answer of /api/accessTokenToClubAuth: the club-auth cookie for an access token.
 */
public class AccessTokenTransferResponse extends BaseAccountModel
{
    /**
     * Null when the answer has no data object.
     */
    @SerializedName("data")
    private AccessTokenTransferResponseData data;

    public AccessTokenTransferResponseData getData()
    {
        return data;
    }
}
