/*
 * Gson target for the login page's open-OAuth message.
 */
package com.quavivik.account.hjauth;

import com.google.gson.annotations.SerializedName;

/**
 * What the login page sends to account_openHJOAuth: the OAuth platform and the page to open.
 */
public class HJOAuthOpenInfo
{
    /**
     * Only getters exist, so both fields are filled by Gson alone.
     */
    @SerializedName("platform")
    private String platform;

    @SerializedName("url")
    private String url;

    public String getPlatform()
    {
        return platform;
    }

    public String getUrl()
    {
        return url;
    }
}
