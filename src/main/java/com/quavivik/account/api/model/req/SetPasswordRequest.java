/*
 * Request for setting a password on the account behind an access token. The raw password is kept
 * in the object and only passed through AccountHelper.encodePassword when toMapping builds the
 * outgoing map. As a result, the Gson form and the map form carry different password values.
 */
package com.quavivik.account.api.model.req;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import app.account.util.AccountHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SetPasswordRequest implements Serializable
{
    @SerializedName("access_token")
    private final String accessToken;

    @SerializedName("password")
    private final String password;

    private SetPasswordRequest(Builder builder)
    {
        accessToken = builder.accessToken;
        password = builder.password;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public String getPassword()
    {
        return password;
    }

    public Map<String, Object> toMapping()
    {
        Map<String, Object> map = new HashMap<>(2);
        map.put("access_token", getAccessToken());
        // Encoding happens on every call rather than at build time, and getPassword still returns
        // the unencoded value.
        map.put("password", AccountHelper.encodePassword(getPassword()));
        return map;
    }

    @Override
    public String toString()
    {
        // Calls encodePassword again, so the text shows both the stored password and its encoded
        // form.
        return new StringBuffer("SetPasswordRequest{").append("accessToken='").append(accessToken).append('\'')
            .append(", origin-password='").append(password).append('\'').append(", password='")
            .append(AccountHelper.encodePassword(password)).append('\'').append('}').toString();
    }

    public static class Builder
    {
        public String accessToken;
        public String password;

        public Builder(@NonNull String accessToken, @NonNull String password)
        {
            this.accessToken = accessToken;
            this.password = password;
        }

        public SetPasswordRequest build()
        {
            return new SetPasswordRequest(this);
        }
    }
}
