/*
 * Immutable request holding one cookie value, which Gson sends as club_auth_cookie; the Builder
 * takes the value in its constructor and build copies it into the final field.
 */
package com.quavivik.account.api.model.req;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccessTokenConvertRequest implements Serializable
{
    @SerializedName("club_auth_cookie")
    private final String clubAuthCookie;

    private AccessTokenConvertRequest(Builder builder)
    {
        clubAuthCookie = builder.clubAuthCookie;
    }

    public String getClubAuthCookie()
    {
        return clubAuthCookie;
    }

    @Override
    public String toString()
    {
        return "AccessTokenConvertRequest{" + "clubAuthCookie='" + clubAuthCookie + '\'' + '}';
    }

    public static class Builder
    {
        public String clubAuthCookie;

        /**
         * Besides this constructor, the value can only be changed by writing the public field
         * before build; null passes through unchecked.
         */
        public Builder(String authCookie)
        {
            clubAuthCookie = authCookie;
        }

        public AccessTokenConvertRequest build()
        {
            return new AccessTokenConvertRequest(this);
        }
    }
}
