/*
 * One row of the bound-accounts list.
 */
package com.quavivik.account.api.model.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One third-party account bound to the user: its platform value and nick name.
 */
public class ThirdPartUserInfoResponseData implements Serializable
{
    /**
     * A SocialPlatform value; ThirdPartInfo.getPlatformName turns it into the login page's name,
     * or into an empty string if that platform has no name.
     */
    @SerializedName("third_party")
    private int thirdParty;

    @SerializedName("nick_name")
    private String nickName;

    public int getThirdParty()
    {
        return thirdParty;
    }

    public String getNickName()
    {
        return nickName;
    }
}
