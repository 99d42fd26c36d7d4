/*
 * Immutable request with one access token, written by Gson as access_token; the Builder takes the
 * token in its constructor and build copies it. It has the same shape as SingleAccessTokenRequest
 * but offers no toMapping or instance shortcut.
 */
package com.quavivik.account.api.model.req;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ThirdPartUserInfoRequest implements Serializable
{
    // / accessToken,用户登录后,系统为其分配的accessToken
    @SerializedName("access_token")
    private final String accessToken;

    private ThirdPartUserInfoRequest(Builder builder)
    {
        accessToken = builder.accessToken;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    @Override
    public String toString()
    {
        return "ThirdPartUserInfoRequest{" + "accessToken='" + accessToken + '\'' + '}';
    }

    public static class Builder
    {
        public String accessToken;

        public Builder(String accessToken)
        {
            this.accessToken = accessToken;
        }

        public ThirdPartUserInfoRequest build()
        {
            return new ThirdPartUserInfoRequest(this);
        }
    }
}
