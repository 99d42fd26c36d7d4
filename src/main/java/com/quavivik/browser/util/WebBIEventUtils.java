/*
 * Builds and sends the web page monitor analytics event. It adds locale, webview version, platform
 * and package name to a BI map held by the BaseWebBrowserInstanceManager singleton, tracks that
 * map, logs it, then clears it for the next page. isTimeOut picks a load-time threshold from the
 * current network type.
 */
package com.quavivik.browser.util;

import android.content.Context;

import com.quavivik.browser.BaseWebBrowserInstanceManager;

import app.analytics.Analytics;
import app.util.Logger2;
import app.util.NetworkUtils;

import java.util.Locale;

public class WebBIEventUtils {

    /** 3G -> ms */
    public static long TIME_OUT_UNDER_3G = 3500L;
    /** 4G -> ms */
    public static long TIME_OUT_UNDER_4G = 2500L;
    /** Wi-Fi -> ms */
    public static long TIME_OUT_UNDER_WIFI = 2200L;

    public static String WEB_PAGAGE_MONITOR = "web_page_monitor";//白屏事件名称

    public static final String WHITE_SCREEN_TIME = "white_screen_time";//页面加载的时长
    public static final String IS_TIME_OUT = "is_time_out";
    public static final String ERROR_CODE = "error_code";
    public static final String PLATFORM = "platform";
    public static final String URL = "url";
    public static final String WEBVIEW_VERSION = "webview_version";
    public static final String WEBVIEW_CORE = "webview_core";
    public static final String LOCALE = "locale";
    public static final String PACKAGE_NAME = "package_name";
    public static final String LOAD_TIME = "load_time";

    /**
     * This fixed value is what gets reported under webview_version, whatever WebView is actually
     * installed.
     */
    private static String mWebViewVersion = "2.2.5";

    /**
     * 针对 UserExperience 的 BIData 数据上报
     */
    public static void BIEventForWebPage(Context context) {

        Locale locale = Locale.getDefault();
        // Locale.toString gives forms such as "zh_CN".
        String webpageLocale = locale.toString();
        BaseWebBrowserInstanceManager.getInstance().putWebPageBIData(LOCALE, webpageLocale);
        BaseWebBrowserInstanceManager.getInstance().putWebPageBIData(WEBVIEW_VERSION, mWebViewVersion);
        BaseWebBrowserInstanceManager.getInstance().putWebPageBIData(PLATFORM, "Android");
        BaseWebBrowserInstanceManager.getInstance().putWebPageBIData(PACKAGE_NAME, context.getPackageName());

        // The tracked map also carries any other entries put into it before this call.
        Analytics.getInstance().trackEventInContext(context, WEB_PAGAGE_MONITOR,
                BaseWebBrowserInstanceManager.getInstance().getWebPageBIDataHashMap());
        Logger2.debugWithCaller("KKK Web BIData: ---> " + BaseWebBrowserInstanceManager.getInstance().getWebPageBIDataHashMap());

        // Clearing must come after tracking and logging; done earlier, the event would be sent
        // empty.
        BaseWebBrowserInstanceManager.getInstance().clearWebPageBIDataHashMap();
    }

    /**
     * 针对 UserExperience 的 BIData 数据上报
     *
     * @param loadTime 页面加载时长
     */

    public static void BIEventForWebPage(Context context, long loadTime) {
        BIEventForWebPage(context);
    }

    /**
     * 当加载时间达到一定值的时候认为超时
     *
     * @param executedTime 页面加载执行时间
     * @return 加载是否超时
     */
    public static boolean isTimeOut(Context context, long executedTime) {
        int type = NetworkUtils.getNetworkType(context);
        long timeOut = TIME_OUT_UNDER_3G;
        // Type 3 uses the 4G threshold and type 10 uses the Wi-Fi one; any other type keeps the 3G
        // value of 3500 ms.
        switch (type) {
            case 3:
                timeOut = TIME_OUT_UNDER_4G;
                break;
            case 10:
                timeOut = TIME_OUT_UNDER_WIFI;
                break;
        }
        // The boundary is inclusive. For example, on Wi-Fi a load of 2200 ms against the 2200 ms
        // threshold counts as a timeout.
        return executedTime >= timeOut;
    }
}
