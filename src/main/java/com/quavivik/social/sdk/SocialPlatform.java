/*
 * Maps each sign-in platform to a fixed int and back; valueOf(int) scans all values and falls back
 * to PLATFORM_NULL, so it never returns null.
 */
package com.quavivik.social.sdk;

/**
 * The sign-in platforms, each with the value that the account API and the login page use for it.
 */
public enum SocialPlatform
{
    /**
     * Also the result for any value not listed.
     */
    PLATFORM_NULL(0),
    PLATFORM_WEIXIN(1001),
    PLATFORM_QQ(1002),
    PLATFORM_SINA(1003),
    PLATFORM_HUAWEI(1005),
    PLATFORM_ONEKEY(1006);

    private final int value;

    SocialPlatform(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    /**
     * An unknown value gives PLATFORM_NULL.
     */
    public static SocialPlatform valueOf(int value)
    {
        for (SocialPlatform platform : values())
        {
            if (platform.value == value)
            {
                return platform;
            }
        }
        return PLATFORM_NULL;
    }
}
