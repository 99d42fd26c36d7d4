/*
 * Builds a new options object for the other web core by reading each shared field from the source
 * and passing it to the matching setter of the other builder. The two methods mirror each other. A
 * field added to one must be added to the other, or it will not survive a round trip. Any field
 * left out takes the target builder's default in the result.
 */
package com.quavivik.browser.util;

import com.quavivik.browser.WebBrowserOptions;
import com.quavivik.browser.X5WebBrowserOptions;

/**
 * Converts browser options between the X5 and the system core. The same fields are carried over
 * as X5HJWebBrowserSDK.start copies; the core-specific callbacks are not.
 */
public class WebOptionsUtil {

    /**
     * The source must not be null, since its getters are called directly. Some pairings differ in
     * name: isShowShareMenu feeds setIsShareDefaultMenu, isSetStatusBarDarkMode feeds
     * setStatusBarDarkMode, and isIsSetNavigationBarDarkMode feeds setNavigationBarDarkMode.
     */
    public static WebBrowserOptions x5ToSystemOptions(X5WebBrowserOptions o) {
        // The loading and load-fail texts, colors, sizes and images are all copied, so a converted
        // page shows the same loading and error screens.
        return new WebBrowserOptions.WebBrowserOptionsBuilder().setWebBrowserTitle(o.getWebBrowserTitle())
                .setIsPassBack(o.isPassBack())
                .setIsShareDefaultMenu(o.isShowShareMenu())
                .setIsShowActionBar(o.isShowActionBar())
                .setActionBarOptions(o.getActionBarOptions())
                .setIsShowLoadingProgressBar(o.isShowLoadingProgressBar())
                .setActionBarIconOptions(o.getActionBarIconOptions())
                .setStatusBarColor(o.getStatusBarColor())
                .setStatusBarDarkMode(o.isSetStatusBarDarkMode())
                .setNavigationBarColor(o.getNavigationBarColor())
                .setNavigationBarDarkMode(o.isIsSetNavigationBarDarkMode())
                .setIsSkipAccountLogin(o.isSkipAccountLogin())
                .setSource(o.getSource())
                .setLoadFailRetryButtonTextColor(o.getLoadFailRetryButtonTextColor())
                .setLoadFailRetryButtonText(o.getLoadFailRetryButtonText())
                .setLoadingText(o.getLoadingText())
                .setLoadFailRetryButtonImageResourceID(o.getLoadFailRetryButtonImageResourceID())
                .setLoadFailImageResourceID(o.getLoadFailImageResourceID())
                .setLoadFailText(o.getLoadFailText())
                .setLoadingImageResourceID(o.getLoadingImageResourceID())
                .setLoadingTextColor(o.getLoadingTextColor())
                .setLoadingTextSize(o.getLoadingTextSize())
                .setLoadFailTextColor(o.getLoadFailTextColor())
                .setLoadFailTextSize(o.getLoadFailTextSize())
                .setLoadFailRetryButtonTextSize(o.getLoadFailRetryButtonTextSize())
                .setTag(o.getTag())
                .setSupportLongPress(o.isSupportLongPress())
                .setIsShowLoadingPage(o.isShowLoadingPage())
                .setIsEnableWebViewDebugable(o.isEnableWebViewDebugable())
                .setImmersionMode(o.isImmersionMode())
                .setIsSupportOffline(o.isSupportOffline())
                .build();
    }

    /**
     * Reverse of x5ToSystemOptions with the same field list; the source must not be null here
     * either.
     */
    public static X5WebBrowserOptions systemToX5Options(WebBrowserOptions o) {
        // Example: system options with a back press callback and the title "Help" yield X5 options
        // titled "Help" whose back handling is the X5 builder's default.
        return new X5WebBrowserOptions.X5WebBrowserOptionsBuilder().setWebBrowserTitle(o.getWebBrowserTitle())
                .setIsPassBack(o.isPassBack())
                .setIsShareDefaultMenu(o.isShowShareMenu())
                .setIsShowActionBar(o.isShowActionBar())
                .setActionBarOptions(o.getActionBarOptions())
                .setIsShowLoadingProgressBar(o.isShowLoadingProgressBar())
                .setActionBarIconOptions(o.getActionBarIconOptions())
                .setStatusBarColor(o.getStatusBarColor())
                .setStatusBarDarkMode(o.isSetStatusBarDarkMode())
                .setNavigationBarColor(o.getNavigationBarColor())
                .setNavigationBarDarkMode(o.isIsSetNavigationBarDarkMode())
                .setIsSkipAccountLogin(o.isSkipAccountLogin())
                .setSource(o.getSource())
                .setLoadFailRetryButtonTextColor(o.getLoadFailRetryButtonTextColor())
                .setLoadFailRetryButtonText(o.getLoadFailRetryButtonText())
                .setLoadingText(o.getLoadingText())
                .setLoadFailRetryButtonImageResourceID(o.getLoadFailRetryButtonImageResourceID())
                .setLoadFailImageResourceID(o.getLoadFailImageResourceID())
                .setLoadFailText(o.getLoadFailText())
                .setLoadingImageResourceID(o.getLoadingImageResourceID())
                .setLoadingTextColor(o.getLoadingTextColor())
                .setLoadingTextSize(o.getLoadingTextSize())
                .setLoadFailTextColor(o.getLoadFailTextColor())
                .setLoadFailTextSize(o.getLoadFailTextSize())
                .setLoadFailRetryButtonTextSize(o.getLoadFailRetryButtonTextSize())
                .setTag(o.getTag())
                .setSupportLongPress(o.isSupportLongPress())
                .setIsShowLoadingPage(o.isShowLoadingPage())
                .setIsEnableWebViewDebugable(o.isEnableWebViewDebugable())
                .setImmersionMode(o.isImmersionMode())
                .setIsSupportOffline(o.isSupportOffline())
                .build();
    }
}
