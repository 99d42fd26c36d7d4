/*
 * Wraps the cookie-exchange answer, whose data object is read as a full UserInfo.
 */
package com.quavivik.account.api.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.BaseAccountModel;

/**
 * Answer of the club-auth cookie exchange: the user that the cookie belongs to, with its tokens.
 */
public class UserInfoResult extends BaseAccountModel
{
    /**
     * Null when the answer carries no data object.
     */
    @SerializedName("data")
    private UserInfo userInfo;

    public UserInfo getUserInfo()
    {
        return userInfo;
    }

    /**
     * The account API answers 0 for success.
     */
    public boolean isSuccessCode(int code)
    {
        return code == 0;
    }
}
