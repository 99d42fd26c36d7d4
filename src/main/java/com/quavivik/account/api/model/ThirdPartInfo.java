/*
 * Translates between SocialPlatform values and the lowercase names the login page uses, and reads
 * each platform's app id from manifest meta-data. getValue reverses getPlatformName by scanning
 * every platform, so a name added to getPlatformName is found by getValue with no further change.
 */
package com.quavivik.account.api.model;

import android.content.Context;

import com.quavivik.social.sdk.SocialPlatform;

import app.util.PackageUtils;

/**
 * Maps between the platform names that the login page uses (qq, wechat, weibo, huawei, onekey)
 * and the platform values, and gives the app id registered for each platform (manifest
 * meta-data).
 */
public class ThirdPartInfo
{
    public static String getPlatformName(int platformValue)
    {
        switch (SocialPlatform.valueOf(platformValue))
        {
            case PLATFORM_QQ:
                return "qq";
            case PLATFORM_WEIXIN:
                return "wechat";
            case PLATFORM_SINA:
                return "weibo";
            case PLATFORM_HUAWEI:
                return "huawei";
            case PLATFORM_ONEKEY:
                return "onekey";
            // PLATFORM_NULL and every platform not listed above get an empty name.
            default:
                return "";
        }
    }

    /**
     * An unknown name gives the value of PLATFORM_NULL.
     */
    public static int getValue(String platformName)
    {
        for (SocialPlatform platform : SocialPlatform.values())
        {
            // Returns the first platform whose name matches exactly, and case matters: "wechat"
            // gives the value of PLATFORM_WEIXIN, while "WeChat" matches nothing.
            if (platform != SocialPlatform.PLATFORM_NULL && getPlatformName(platform.getValue()).equals(platformName))
            {
                return platform.getValue();
            }
        }
        return SocialPlatform.PLATFORM_NULL.getValue();
    }

    public static String getAppID(Context context, int platformValue)
    {
        switch (SocialPlatform.valueOf(platformValue))
        {
            case PLATFORM_QQ:
                return PackageUtils.getMetaData(context, "QQ_APP_ID");
            case PLATFORM_WEIXIN:
                return PackageUtils.getMetaData(context, "WX_APP_ID");
            case PLATFORM_SINA:
                return PackageUtils.getMetaData(context, "WEIBO_APP_KEY");
            // Huawei, onekey and every other platform have no app id here and get an empty string.
            default:
                return "";
        }
    }
}
