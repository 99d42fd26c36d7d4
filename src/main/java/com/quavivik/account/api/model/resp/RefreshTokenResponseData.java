/*
 * Holds the refreshed tokens that replace the stored pair.
 */
package com.quavivik.account.api.model.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A new token pair; expire_in is given as a string of seconds.
 */
public class RefreshTokenResponseData implements Serializable
{
    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("refresh_token")
    private String refreshToken;

    /**
     * Kept as text, unlike the long in UserInfo, so it must be parsed: Long.parseLong("7200")
     * gives 7200, while a null or non-numeric value throws.
     */
    @SerializedName("expire_in")
    private String expireIn;

    public String getAccessToken()
    {
        return accessToken;
    }

    public String getRefreshToken()
    {
        return refreshToken;
    }

    public String getExpireIn()
    {
        return expireIn;
    }
}
