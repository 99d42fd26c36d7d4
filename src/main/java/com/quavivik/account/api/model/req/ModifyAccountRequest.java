/*
 * Request for changing a user's name or email, keyed by the access token. The Builder takes the
 * token up front and chains setEmail and setUsername, each returning the builder; build copies all
 * three values. toMapping turns the result into a map that always has the token but leaves out any
 * field that is null or empty, so only what the caller set is sent.
 */
package com.quavivik.account.api.model.req;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ModifyAccountRequest implements Serializable
{
    // 可选属性
    // / username,用户名
    @SerializedName("user_name")
    private final String username;

    // / email,邮箱地址
    @SerializedName("email")
    private final String email;

    @SerializedName("access_token")
    private final String accessToken;

    private ModifyAccountRequest(Builder builder)
    {
        username = builder.username;
        email = builder.email;
        accessToken = builder.accessToken;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public String getEmail()
    {
        return email;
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
        // Added even when the token is null, so this key is always present.
        map.put("access_token", getAccessToken());
        // TextUtils.isEmpty is true for both null and "", so setEmail("") gives the same map as
        // never calling setEmail.
        if (!TextUtils.isEmpty(getEmail()))
        {
            map.put("email", getEmail());
        }
        if (!TextUtils.isEmpty(getUsername()))
        {
            map.put("user_name", getUsername());
        }
        return map;
    }

    @Override
    public String toString()
    {
        return "ModifyAccountRequest{" + "username='" + username + '\'' + ", email='" + email + '\'' + ", accessToken='" + accessToken
            + '\'' + '}';
    }

    public static class Builder
    {
        public String username;
        public String email;
        public String accessToken;

        public Builder(String accessToken)
        {
            this.accessToken = accessToken;
        }

        public ModifyAccountRequest build()
        {
            return new ModifyAccountRequest(this);
        }

        /**
         * Returns the same builder so calls chain, e.g. new Builder(t).setEmail(e).build().
         */
        public Builder setEmail(String email)
        {
            this.email = email;
            return this;
        }

        public Builder setUsername(String username)
        {
            this.username = username;
            return this;
        }
    }
}
