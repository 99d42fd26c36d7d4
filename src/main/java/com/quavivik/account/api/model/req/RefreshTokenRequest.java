/*
 * Request carrying the refresh token from an earlier response, made through the Builder or the
 * instance shortcut. Gson writes the field as refresh_token, while toMapping builds a one-entry
 * map for callers that send parameters directly.
 */
package com.quavivik.account.api.model.req;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RefreshTokenRequest implements Serializable
{
    // 用户上次请求时获得的refresh_token
    @SerializedName("refresh_token")
    private final String refreshToken;

    private RefreshTokenRequest(Builder builder)
    {
        refreshToken = builder.refreshToken;
    }

    public static RefreshTokenRequest instance(String token)
    {
        return new Builder(token).build();
    }

    public String getRefreshToken()
    {
        return refreshToken;
    }

    /**
     * 获得添加了必需参数的数据集合
     *
     * @return 添加了必需参数的数据集合
     */
    public Map<String, Object> toMapping()
    {
        Map<String, Object> map = new HashMap<>(2);
        // The map key here is refreshToken in camel case, which differs from the refresh_token
        // name Gson uses, so the two paths send different key names.
        map.put("refreshToken", getRefreshToken());
        return map;
    }

    @Override
    public String toString()
    {
        return "RefreshTokenRequest{" + "refresh_token='" + refreshToken + '\'' + '}';
    }

    public static class Builder
    {
        public String refreshToken;

        public Builder(String refreshToken)
        {
            this.refreshToken = refreshToken;
        }

        public RefreshTokenRequest build()
        {
            return new RefreshTokenRequest(this);
        }
    }
}
