/*
 * Holds the logged-in user's account data as Gson reads it from the account API and writes it back
 * to preferences, using the server's snake_case keys. It is Serializable, and so is the nested
 * Profile, so the whole object can also be put into a Bundle or an Intent.
 */
package com.quavivik.account.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The logged-in user as the account API answers it and as it is kept in preferences (Gson).
 * NULL stands for "nobody logged in".
 */
public class UserInfo implements Serializable
{
    /**
     * One shared instance with every field at its default: userId 0, empty tokens, other strings
     * null and flags false. Its setters can still change it, and any change is then seen by every
     * holder of NULL.
     */
    public static final UserInfo NULL = new UserInfo();

    // The account id; 0 when nobody is logged in.
    @SerializedName("user_id")
    private long userId;

    @SerializedName("user_name")
    private String userName;

    // Empty, not null, when nobody is logged in: the browser's account handler returns them as
    // non-null tokens.
    @SerializedName("access_token")
    private String accessToken = "";

    /**
     * A key missing from the JSON keeps this empty default, because Gson builds the object through
     * the no-argument constructor.
     */
    @SerializedName("refresh_token")
    private String refreshToken = "";

    // Seconds the access token stays valid.
    @SerializedName("expire_in")
    private long expireIn;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("email")
    private String email;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("nick_name")
    private String nickName;

    @SerializedName("signature")
    private String signature;

    @SerializedName("status")
    private int status;

    @SerializedName("is_hujia")
    private boolean hujia;

    // A guest (anonymous, trial) account.
    @SerializedName("is_anonymous")
    private boolean guest;

    @SerializedName("group_id")
    private String groupId;

    /**
     * Spelled uionId here and in its accessors, but read from and written to union_id.
     */
    @SerializedName("union_id")
    private String uionId;

    /**
     * Null until the JSON carries a profile object or setProfile is called.
     */
    @SerializedName("profile")
    private Profile profile;

    public long getUserId()
    {
        return userId;
    }

    public void setUserId(long userId)
    {
        this.userId = userId;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public void setAccessToken(String accessToken)
    {
        this.accessToken = accessToken;
    }

    public String getRefreshToken()
    {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken)
    {
        this.refreshToken = refreshToken;
    }

    public long getExpireIn()
    {
        return expireIn;
    }

    public void setExpireIn(long expireIn)
    {
        this.expireIn = expireIn;
    }

    public String getAvatar()
    {
        return avatar;
    }

    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public String getMobile()
    {
        return mobile;
    }

    public void setMobile(String mobile)
    {
        this.mobile = mobile;
    }

    public String getNickName()
    {
        return nickName;
    }

    public void setNickName(String nickName)
    {
        this.nickName = nickName;
    }

    public String getSignature()
    {
        return signature;
    }

    public void setSignature(String signature)
    {
        this.signature = signature;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public boolean isHujia()
    {
        return hujia;
    }

    public void setHujia(boolean hujia)
    {
        this.hujia = hujia;
    }

    public boolean isGuest()
    {
        return guest;
    }

    public void setGuest(boolean guest)
    {
        this.guest = guest;
    }

    public String getGroupId()
    {
        return groupId;
    }

    public void setGroupId(String groupId)
    {
        this.groupId = groupId;
    }

    public String getUionId()
    {
        return uionId;
    }

    public void setUionId(String uionId)
    {
        this.uionId = uionId;
    }

    public Profile getProfile()
    {
        return profile;
    }

    public void setProfile(Profile profile)
    {
        this.profile = profile;
    }

    /**
     * Shows only the id, the two names and the guest flag, so tokens, email and mobile never
     * appear. For NULL it prints userId=0, userName='null', nickName='null', guest=false.
     */
    @Override
    public String toString()
    {
        return "UserInfo{userId=" + userId + ", userName='" + userName + "', nickName='" + nickName + "', guest=" + guest + "}";
    }

    /**
     * The organisation the user belongs to.
     */
    public static class Profile implements Serializable
    {
        /**
         * Profile has no setter, so orgCode is filled only when the object is deserialized.
         */
        @SerializedName("org_code")
        private String orgCode;

        public String getOrgCode()
        {
            return orgCode;
        }
    }
}
