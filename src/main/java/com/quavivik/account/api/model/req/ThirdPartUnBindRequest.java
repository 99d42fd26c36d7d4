/*
 * Immutable request holding an access token and an int that selects a third party, sent by Gson as
 * access_token and third_party. Both values come in through the Builder constructor.
 */
package com.quavivik.account.api.model.req;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ThirdPartUnBindRequest implements Serializable
{
    @SerializedName("access_token")
    private final String accessToken;

    /**
     * The Java field is thirdPart, but the JSON key is third_party because of the SerializedName.
     */
    @SerializedName("third_party")
    private final int thirdPart;

    private ThirdPartUnBindRequest(Builder builder)
    {
        accessToken = builder.accessToken;
        thirdPart = builder.thirdPart;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public int getThirdPart()
    {
        return thirdPart;
    }

    @Override
    public String toString()
    {
        return "ThirdPartUnBindRequest{" + "accessToken='" + accessToken + '\'' + ", thirdPart=" + thirdPart + '}';
    }

    public static class Builder
    {
        public String accessToken;
        public int thirdPart;

        /**
         * The int is stored as given, with no range check.
         */
        public Builder(String accessToken, int thirdPart)
        {
            this.accessToken = accessToken;
            this.thirdPart = thirdPart;
        }

        public ThirdPartUnBindRequest build()
        {
            return new ThirdPartUnBindRequest(this);
        }
    }
}
