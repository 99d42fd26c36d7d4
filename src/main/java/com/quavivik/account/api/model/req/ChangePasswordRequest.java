/*
 * Immutable request holding the token plus the old and new password, sent by Gson as access_token,
 * old_password and new_password. The Builder constructor takes all three and build copies them
 * into final fields. Unlike SetPasswordRequest, no encoding step is applied here, so the passwords
 * are held exactly as given.
 */
package com.quavivik.account.api.model.req;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChangePasswordRequest implements Serializable
{
    @SerializedName("access_token")
    private final String accessToken;

    @SerializedName("old_password")
    private final String oldPassword;

    @SerializedName("new_password")
    private final String newPassword;

    private ChangePasswordRequest(Builder builder)
    {
        accessToken = builder.accessToken;
        oldPassword = builder.oldPassword;
        newPassword = builder.newPassword;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public String getNewPassword()
    {
        return newPassword;
    }

    public String getOldPassword()
    {
        return oldPassword;
    }

    @Override
    public String toString()
    {
        // Chains appends on a StringBuffer to produce the same brace-and-quote layout the other
        // requests build with string concatenation.
        return new StringBuffer("ChangePasswordRequest{").append("accessToken='").append(accessToken).append('\'')
            .append(", oldPassword='").append(oldPassword).append('\'').append(", newPassword='").append(newPassword).append('\'')
            .append('}').toString();
    }

    public static class Builder
    {
        public String accessToken;
        public String oldPassword;
        public String newPassword;

        /**
         * NonNull is an Android annotation read by tooling; nothing here checks at run time, so
         * null can still reach the fields.
         */
        public Builder(@NonNull String accessToken, @NonNull String oldPassword, @NonNull String newPassword)
        {
            this.accessToken = accessToken;
            this.oldPassword = oldPassword;
            this.newPassword = newPassword;
        }

        public ChangePasswordRequest build()
        {
            return new ChangePasswordRequest(this);
        }
    }
}
