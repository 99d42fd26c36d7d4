/*
 * Request pairing an access token with a validity span in hours, which Gson writes as access_token
 * and validHour. The Builder starts the span at DEFAULT_VALID_HOUR, and a caller may overwrite the
 * public validHour field before build freezes both values.
 */
package com.quavivik.account.api.model.req;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccessTokenTransferRequest implements Serializable
{
    /**
     * 120 * 2 = 240 hours, used whenever the builder's validHour is left alone.
     */
    public static final int DEFAULT_VALID_HOUR = 120 * 2;

    // 必须属性
    // / accessToken,用户登录后,系统为其分配的accessToken
    @SerializedName("access_token")
    private final String accessToken;

    // 可选属性
    @SerializedName("validHour")
    private final int validHour;

    private AccessTokenTransferRequest(Builder builder)
    {
        accessToken = builder.accessToken;
        validHour = builder.validHour;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public int getValidHour()
    {
        return validHour;
    }

    @Override
    public String toString()
    {
        return "AccessTokenTransferRequest{" + "accessToken='" + accessToken + '\'' + ", validHour=" + validHour + '}';
    }

    public static class Builder
    {
        public String accessToken;
        /**
         * There is no range check, so zero or a negative value reaches the request unchanged.
         */
        public int validHour = DEFAULT_VALID_HOUR;

        public Builder(String accessToken)
        {
            this.accessToken = accessToken;
        }

        public AccessTokenTransferRequest build()
        {
            return new AccessTokenTransferRequest(this);
        }
    }
}
