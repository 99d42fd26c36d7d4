/*
 * Request for checking a user name, optionally tied to an access token. The Builder takes the name
 * in its constructor, while the token has no setter and is set through the public field. toMapping
 * always includes the name and adds the token only when it is non-empty.
 */
package com.quavivik.account.api.model.req;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ValidUserNameRequest implements Serializable
{
    @SerializedName("user_name")
    private final String username;

    @SerializedName("access_token")
    private final String accessToken;

    private ValidUserNameRequest(Builder builder)
    {
        username = builder.username;
        accessToken = builder.accessToken;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public String getUsername()
    {
        return username;
    }

    /**
     * 获得添加了必需参数的数据集合
     *
     * @return 添加了必需参数的数据集合
     */
    public Map<String, Object> toMapping()
    {
        Map<String, Object> map = new HashMap<>(2);
        // The name goes in even when null, so user_name is always present.
        map.put("user_name", getUsername());
        // Null and "" are both skipped; for example, a builder given only a name yields
        // {user_name=name}.
        if (!TextUtils.isEmpty(getAccessToken()))
        {
            map.put("access_token", getAccessToken());
        }
        return map;
    }

    @Override
    public String toString()
    {
        return "ValidUserNameRequest{" + "username='" + username + '\'' + ", accessToken='" + accessToken + '\'' + '}';
    }

    public static class Builder
    {
        public String username;
        public String accessToken;

        public Builder(String username)
        {
            this.username = username;
        }

        public ValidUserNameRequest build()
        {
            return new ValidUserNameRequest(this);
        }
    }
}
