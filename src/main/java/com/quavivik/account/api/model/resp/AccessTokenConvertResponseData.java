/*
 * Holds the id and access token of the converted account.
 */
package com.quavivik.account.api.model.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The account of a club-auth cookie.
 */
public class AccessTokenConvertResponseData implements Serializable
{
    /**
     * Read as a String here, while UserInfo keeps user_id as a long.
     */
    @SerializedName("user_id")
    private String userId;

    @SerializedName("access_token")
    private String accessToken;

    public String getUserId()
    {
        return userId;
    }

    public String getAccessToken()
    {
        return accessToken;
    }
}
