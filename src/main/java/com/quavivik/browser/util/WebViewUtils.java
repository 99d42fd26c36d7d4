/*
 * Static helpers that load pages into a platform WebView with app request headers and a tagged
 * user agent, and that tear a WebView down. Both loadUrlWithHeaders overloads build the same
 * header map. It holds the account token, the configured user agent, the user domain, a trace
 * number and, when one exists, the last path recorded by X5WebViewUtils as Referer. Each overload
 * then updates the view's user agent before calling loadUrl. releaseWebView detaches and destroys
 * the view and then calls releaseAllWebViewCallback, which clears a static field by reflection.
 * resolveWebViewPlayVideoBug invokes a named public no-argument method on the view by reflection.
 */
package com.quavivik.browser.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.browser.base.BaseHJWebBrowserSDK;
import com.quavivik.common.util.DeviceUtils;

import app.base.AppConfig;
import app.device.DeviceInfoCollector;
import app.util.Logger2;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class WebViewUtils {

    /** 在loadUrl之前设置此属性，将存于http请求Header中 */
    public static final String X_USER_DOMAIN = "X-USER-DOMAIN";
    public static final String ACCESS_TOKEN = "access_token";
    /** 在loadUrl之前设置此属性，将存于http请求Header中 */
    public static final String HJ_USER_AGENT = "HJUserAgent";

    /** 在loadUrl之前设置此属性，将存于http请求Header中 */
    public static final String HJ_CUSTOM_REFERER = "Referer";


    /**
     * Builds the suffix "/HJApp 1.0/<package>/<versionName>.<versionCode>" and appends it to the
     * view's current user agent only when the agent does not already contain it, so repeated calls
     * never stack the suffix; for example, package a.b, version 2.1 and code 30 give "/HJApp
     * 1.0/a.b/2.1.30". When the view or its settings is null, the configured app user agent is
     * returned instead. Context must be non-null whenever the view is usable.
     */
    public static String getUA(Context context, WebView webView) {
        if (webView != null && webView.getSettings() != null) {
            String ua = webView.getSettings().getUserAgentString();
            StringBuffer stringBuffer = new StringBuffer("/HJApp 1.0/");
            stringBuffer.append(context.getPackageName());
            stringBuffer.append("/");
            stringBuffer.append(DeviceUtils.getVersionName(context));
            stringBuffer.append(".");
            stringBuffer.append(DeviceUtils.getVersionCode(context));
            // A null user agent from the settings is returned unchanged as null.
            if (ua != null && !ua.contains(stringBuffer.toString())) {
                String userAgent = ua + stringBuffer.toString();
                return userAgent;
            }
            return ua;
        }
        return AppConfig.getInstance().getUserAgent();
    }

    /**
     * 加载H5页面时，同时设置headers，将UserToken 、userAgent写入header中
     *
     * @param context
     * @param webView
     * @param url
     */
    public static void loadUrlWithHeaders(Context context, WebView webView, String url) {
        // Returns silently on a null context or view; any exception from building headers or
        // loading is printed and swallowed, so callers get no error signal.
        if (context == null || webView == null) {
            return;
        }
        try {
            Map<String, String> headers = new HashMap<String, String>();
            // Header values come straight from singletons, and a null value is stored as is in the
            // HashMap.
            headers.put(ACCESS_TOKEN, AccountIntruder.getInstance().getUserToken());
            headers.put(HJ_USER_AGENT, AppConfig.getInstance().getUserAgent());
            headers.put(X_USER_DOMAIN, BaseHJWebBrowserSDK.getxUserDomain());
            headers.put("TracetNo", DeviceInfoCollector.getTraceNo(context));


            // Referer is added only when the most recent recorded path is non-empty; getLastPath
            // is read again for each use, so every read reflects the history at that moment.
            if (!TextUtils.isEmpty(X5WebViewUtils.getLastPath())) {
                headers.put(HJ_CUSTOM_REFERER, X5WebViewUtils.getLastPath());
                Logger2.infoTagged("hj_custom_referer",X5WebViewUtils.getLastPath());
            }

            if (webView != null && webView.getSettings() != null) {
                // Done before loadUrl so that the load runs with the suffixed agent.
                webView.getSettings().setUserAgentString(getUA(context,webView));
            }

            // A null or empty url reloads the view's current URL with the new headers.
            webView.loadUrl(TextUtils.isEmpty(url) ? webView.getUrl() : url, headers);
            if (webView != null && webView.getSettings() != null) {
                Logger2.infoWithCaller("new_userAgent: " + webView.getSettings().getUserAgentString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加载H5页面时，同时设置headers，将UserToken 、userAgent写入header中
     *
     * @param context
     * @param webView
     * @param url
     */
    public static void loadUrlWithHeaders(Context context, WebView webView, String url, OnLoadUrlListener listener) {
        // Builds the same headers as the three-argument overload, but it appends its own shorter
        // user agent suffix and notifies the listener just before loading.
        if (context == null || webView == null) {
            return;
        }
        try {

            Map<String, String> headers = new HashMap<String, String>();
            headers.put(ACCESS_TOKEN, AccountIntruder.getInstance().getUserToken());
            headers.put(HJ_USER_AGENT, AppConfig.getInstance().getUserAgent());
            headers.put(X_USER_DOMAIN, BaseHJWebBrowserSDK.getxUserDomain());
            headers.put("TracetNo", DeviceInfoCollector.getTraceNo(context));


            if (!TextUtils.isEmpty(X5WebViewUtils.getLastPath())) {
                headers.put(HJ_CUSTOM_REFERER, X5WebViewUtils.getLastPath());
                Logger2.infoTagged("hj_custom_referer", X5WebViewUtils.getLastPath());
            }

            if (webView != null && webView.getSettings() != null) {
                String userAgent = webView.getSettings().getUserAgentString();
                Logger2.infoWithCaller("old_userAgent: " + userAgent);
                StringBuffer stringBuffer = new StringBuffer("/HJApp 1.0/");
                stringBuffer.append(context.getPackageName());
                // The suffix here is only "/HJApp 1.0/<package>", with no version; because the
                // check looks for that prefix alone, an agent already extended by getUA is left
                // unchanged.
                if (userAgent != null && !userAgent.contains(stringBuffer.toString())) {
                    userAgent = userAgent + stringBuffer.toString();
                    webView.getSettings().setUserAgentString(userAgent);
                }
            }
            // onLoadUrlStart runs synchronously on the calling thread right before loadUrl; an
            // exception from it lands in the catch below, and the page is then not loaded.
            if (listener != null) {
                listener.onLoadUrlStart();
            }
            webView.loadUrl(TextUtils.isEmpty(url) ? webView.getUrl() : url, headers);
            if (webView != null && webView.getSettings() != null) {
                Logger2.infoWithCaller("new_userAgent: " + webView.getSettings().getUserAgentString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Callback that the listener overload of loadUrlWithHeaders fires immediately before it issues
     * the load.
     */
    public static interface OnLoadUrlListener {
        public void onLoadUrlStart();
    }


    /**
     * Clears the static config callback held by the platform browser frame; failures are ignored.
     */
    public static void releaseAllWebViewCallback() {
        // Below API 16 the field is reached through the types of WebView's mWebViewCore and
        // mBrowserFrame fields; from 16 on, the class is looked up by name. Missing classes or
        // fields and access failures are ignored, so the call has no effect where these internals
        // do not exist.
        if (Build.VERSION.SDK_INT < 16) {// API level 16 || 4.1
            try {
                Field sConfigCallback = WebView.class.getDeclaredField("mWebViewCore").getType()
                        .getDeclaredField("mBrowserFrame").getType().getDeclaredField("sConfigCallback");
                sConfigCallback.setAccessible(true);
                // Setting a static field with a null target clears it for the whole class, not for
                // one instance.
                sConfigCallback.set(null, null);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            }
        } else {
            try {
                Field sConfigCallback = Class.forName("android.webkit.BrowserFrame").getDeclaredField(
                        "sConfigCallback");
                if (sConfigCallback != null) {
                    sConfigCallback.setAccessible(true);
                    sConfigCallback.set(null, null);
                }
            } catch (NoSuchFieldException e) {
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
            }
        }
    }


    /**
     * Webview调用destroy之前必须手动把自己从容器中remove出来
     *
     * @param mWebView
     */
    public static void releaseWebView(WebView mWebView) {
        if (mWebView != null) {
            // Removal from the parent happens before destroy; child views are cleared only when
            // the view had a parent.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
                mWebView.removeAllViews();
            }
            mWebView.destroy();
        }
        // Runs even when mWebView is null, so every call clears the static callback.
        releaseAllWebViewCallback();
    }

    public static void resolveWebViewPlayVideoBug(WebView view, String methodName) {
        if (view != null) {
            try {

                Class<?> clazz = view.getClass();

                // getMethod finds only public methods, inherited ones included, and this call asks
                // for a version with no parameters; lookup and invocation failures are printed and
                // otherwise ignored.
                Method method = clazz.getMethod(methodName);
                method.invoke(view);

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

        }
    }
}
