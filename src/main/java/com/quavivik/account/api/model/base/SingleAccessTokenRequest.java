/*
 * Carries just the access token a signed-in user holds, for calls that need nothing else.
 * Instances come from the Builder or the instance shortcut and cannot change afterwards. Gson
 * writes the token under access_token, and toMapping gives the same key for form-style sending.
 */
package com.quavivik.account.api.model.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SingleAccessTokenRequest implements Serializable
{
    // 必须属性
    // / accessToken,用户登录后,系统为其分配的accessToken
    @SerializedName("access_token")
    private final String accessToken;

    private SingleAccessTokenRequest(Builder builder)
    {
        accessToken = builder.accessToken;
    }

    /**
     * Shortcut for new Builder(token).build(); the token is stored as given, with no check for
     * null or empty.
     */
    public static SingleAccessTokenRequest instance(String token)
    {
        return new Builder(token).build();
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    /**
     * 获得添加了必需参数的数据集合
     *
     * @return 添加了必需参数的数据集合
     */
    public Map<String, Object> toMapping()
    {
        Map<String, Object> map = new HashMap<>(2);
        // The key matches the SerializedName on accessToken, so the map and JSON forms agree; a
        // null token is still put.
        map.put("access_token", getAccessToken());
        return map;
    }

    @Override
    public String toString()
    {
        return "SingleAccessTokenRequest{" + "accessToken='" + accessToken + '\'' + '}';
    }

    public static class Builder
    {
        public String accessToken;

        public Builder(String accessToken)
        {
            this.accessToken = accessToken;
        }

        public SingleAccessTokenRequest build()
        {
            return new SingleAccessTokenRequest(this);
        }
    }
}
