/*
 * Request for closing an account, carrying the access token and an agreement version string, sent
 * as access_token and agreement_version. newInstance wraps the Builder for the common case. The
 * Builder sets the version default, which a caller may overwrite through its public field before
 * build.
 */
package com.quavivik.account.api.model.req;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserDeactivateRequest implements Serializable
{

    @SerializedName("access_token")
    private final String accessToken;

    @SerializedName("agreement_version")
    private final String agreementVersion;

    private UserDeactivateRequest(Builder builder)
    {
        accessToken = builder.accessToken;
        agreementVersion = builder.agreementVersion;
    }

    public static UserDeactivateRequest newInstance(String accessToken)
    {
        return new Builder(accessToken).build();
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public String getAgreementVersion()
    {
        return agreementVersion;
    }

    @Override
    public String toString()
    {
        return "UserDeactivateRequest{" + "accessToken='" + accessToken + '\'' + ", agreementVersion='" + agreementVersion + '\'' + '}';
    }

    public static class Builder
    {
        public String accessToken;
        public String agreementVersion;

        public Builder(@NonNull String accessToken)
        {
            // There is no constructor parameter for the version, so every instance gets "0.1"
            // unless the public field is reassigned before build.
            agreementVersion = "0.1";
            this.accessToken = accessToken;
        }

        public UserDeactivateRequest build()
        {
            return new UserDeactivateRequest(this);
        }
    }
}
