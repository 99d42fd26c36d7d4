/*
 * Holds what is needed to set one cookie: its name and value, every domain to set it on, and its
 * expiry.
 */
package com.quavivik.account.api.model.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A club-auth cookie: its name, value, the domains it is set on and when it expires (s).
 */
public class AccessTokenTransferResponseData implements Serializable
{
    /**
     * The cookie's name; intous_value holds the value paired with it.
     */
    @SerializedName("intous_name")
    private String intousName;

    @SerializedName("intous_value")
    private String intousValue;

    /**
     * Null when the key is absent from the answer.
     */
    @SerializedName("cookie_domains")
    private List<String> cookieDomains;

    @SerializedName("expire_at")
    private long expireAt;

    public String getIntousName()
    {
        return intousName;
    }

    public String getIntousValue()
    {
        return intousValue;
    }

    public List<String> getCookieDomains()
    {
        return cookieDomains;
    }

    public long getExpireAt()
    {
        return expireAt;
    }
}
