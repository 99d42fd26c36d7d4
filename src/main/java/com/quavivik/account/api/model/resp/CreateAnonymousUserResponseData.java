/*
 * Holds a newly created guest account: its id and name, its token pair, and the same profile keys
 * that UserInfo reads, except nick name, signature, is_hujia and profile. Its fields are
 * read-only, so building a UserInfo from it means copying each getter into the matching setter.
 */
package com.quavivik.account.api.model.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A new guest user with its tokens.
 */
public class CreateAnonymousUserResponseData implements Serializable
{
    @SerializedName("user_id")
    private long userId;

    @SerializedName("user_name")
    private String username;

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("refresh_token")
    private String refreshToken;

    /**
     * A long here, while RefreshTokenResponseData reads expire_in as a string.
     */
    @SerializedName("expire_in")
    private long expireIn;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("email")
    private String email;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("status")
    private int status;

    /**
     * Spelled unionId here but uionId in UserInfo; both read union_id.
     */
    @SerializedName("union_id")
    private String unionId;

    /**
     * A primitive, so it reads as false when the key is absent.
     */
    @SerializedName("is_anonymous")
    private boolean isAnonymous;

    @SerializedName("group_id")
    private String groupId;

    public long getUserId()
    {
        return userId;
    }

    public String getUsername()
    {
        return username;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public String getRefreshToken()
    {
        return refreshToken;
    }

    public long getExpireIn()
    {
        return expireIn;
    }

    public String getAvatar()
    {
        return avatar;
    }

    public String getEmail()
    {
        return email;
    }

    public String getMobile()
    {
        return mobile;
    }

    public int getStatus()
    {
        return status;
    }

    public String getUnionId()
    {
        return unionId;
    }

    public boolean isAnonymous()
    {
        return isAnonymous;
    }

    public String getGroupId()
    {
        return groupId;
    }
}
