/*
 * Holds the user's profile as the basic-info answer gives it, without tokens or union id, so it
 * carries no login credentials.
 */
package com.quavivik.account.api.model.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user's profile; the mobile number comes Base64-encoded.
 */
public class GetUserBasicInfoResponseData implements Serializable
{
    /**
     * A long, the same type UserInfo uses for user_id.
     */
    @SerializedName("user_id")
    private long userId;

    @SerializedName("user_name")
    private String username;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("email")
    private String email;

    /**
     * Returned as received, still Base64-encoded; decode it before showing or comparing a number.
     */
    @SerializedName("mobile")
    private String mobile;

    @SerializedName("status")
    private int status;

    /**
     * Named isHujia, and so is its getter; the key is is_hujia, as for the hujia field in
     * UserInfo.
     */
    @SerializedName("is_hujia")
    private boolean isHujia;

    /**
     * Reads as false when the key is absent, since it is a primitive.
     */
    @SerializedName("is_anonymous")
    private boolean isAnonymous;

    @SerializedName("nick_name")
    private String nickName;

    @SerializedName("signature")
    private String signature;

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

    public boolean isHujia()
    {
        return isHujia;
    }

    public boolean isAnonymous()
    {
        return isAnonymous;
    }

    public String getNickName()
    {
        return nickName;
    }

    public String getSignature()
    {
        return signature;
    }

    public String getGroupId()
    {
        return groupId;
    }
}
