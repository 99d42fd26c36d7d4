/*
 * Static helpers for X5HJWebView: loading pages with app headers and a tagged user agent,
 * capturing a full-page bitmap, releasing views, and keeping a TagHistory of visited paths.
 * storePath, removePath and removePathByContainer add and remove entries in the TagHistory
 * singleton. The last entry becomes the Referer header on the next load, and getLastPath exposes
 * it to WebViewUtils. The load overloads funnel into two bodies that build the same base headers,
 * merge caller extras over them, update the user agent through getUA and then load. releaseWebView
 * detaches and destroys the view, but it does not call releaseAllWebViewCallback.
 */
package com.quavivik.browser.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.browser.base.BaseHJWebBrowserSDK;
import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.common.util.DeviceUtils;

import app.base.AppConfig;
import app.device.DeviceInfoCollector;
import app.util.Logger2;
import app.util.TagHistory;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class X5WebViewUtils {

    /** 在loadUrl之前设置此属性，将存于http请求Header中 */
    public static final String X_USER_DOMAIN = "X-USER-DOMAIN";
    public static final String ACCESS_TOKEN = "access_token";
    /** 在loadUrl之前设置此属性，将存于http请求Header中 */
    public static final String HJ_USER_AGENT = "HJUserAgent";

    /**
     * Allocates a bitmap sized to the content the view reports and draws the whole page into it
     * through the view extension. RGB_565 uses 2 bytes per pixel, so a 1080 by 5000 content area
     * needs about 10.8 MB. A null context is replaced by the view's context but is not otherwise
     * used. A zero content width or height makes createBitmap throw IllegalArgumentException,
     * which is not caught here.
     */
    public static Bitmap captureX5WebViewSnap(Context context, X5HJWebView x5HJWebView) {

        if (x5HJWebView == null) {
            return null;
        }
        if (context == null) {
            context = x5HJWebView.getContext();
        }
        Bitmap bitmap = Bitmap.createBitmap(x5HJWebView.getContentWidth(), x5HJWebView.getContentHeight(),
                Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitmap);
        x5HJWebView.getX5WebViewExtension().snapshotWholePage(c, false, false);
        return bitmap;
    }

    /** 在loadUrl之前设置此属性，将存于http请求Header中 */
    public static final String HJ_CUSTOM_REFERER = "Referer";

    /**
     * Returns TagHistory's peekLast, the same value that loadUrlWithHeaders sends as Referer.
     */
    public static String getLastPath() {
        return TagHistory.getInstance().peekLast();
    }

    /**
     * Same suffix rule as WebViewUtils.getUA, applied to the X5HJWebView settings: "/HJApp
     * 1.0/<package>/<versionName>.<versionCode>" is appended once and skipped when already
     * present. A null view or settings yields the configured app user agent.
     */
    public static String getUA(Context context, X5HJWebView webView) {
        if (webView != null && webView.getSettings() != null) {
            String ua = webView.getSettings().getUserAgentString();
            StringBuffer stringBuffer = new StringBuffer("/HJApp 1.0/");
            stringBuffer.append(context.getPackageName());
            stringBuffer.append("/");
            stringBuffer.append(DeviceUtils.getVersionName(context));
            stringBuffer.append(".");
            stringBuffer.append(DeviceUtils.getVersionCode(context));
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
    public static void loadUrlWithHeaders(Context context, X5HJWebView webView, String url) {
        // Casting null to Map selects the extraHeaders overload; without the cast the call would
        // be ambiguous between the listener and map overloads.
        loadUrlWithHeaders(context, webView, url, (Map<String, String>) null);
    }


    /**
     * 加载H5页面时，同时设置headers，将UserToken 、userAgent写入header中
     *
     * @param context
     * @param webView
     * @param url
     */
    public static void loadUrlWithHeaders(Context context, X5HJWebView webView, String url, OnLoadUrlListener listener) {
        // Delegates with no extra headers, so only the base headers are sent.
        loadUrlWithHeaders(context, webView, url, listener, null);
    }

    /**
     * 加载H5页面时，同时设置headers，将UserToken 、userAgent写入header中
     *
     * @param context
     * @param webView
     * @param url
     */
    public static void loadUrlWithHeaders(Context context, X5HJWebView webView, String url
            , OnLoadUrlListener listener, Map<String, String> extraHeaders) {
        // Returns on a null context or view; exceptions from building headers, from the listener
        // or from loading are printed and swallowed.
        if (context == null || webView == null) {
            return;
        }
        try {

            Map<String, String> headers = new HashMap<String, String>();
            headers.put(ACCESS_TOKEN, AccountIntruder.getInstance().getUserToken());
            headers.put(HJ_USER_AGENT, AppConfig.getInstance().getUserAgent());
            headers.put(X_USER_DOMAIN, BaseHJWebBrowserSDK.getxUserDomain());
            headers.put("TracetNo", DeviceInfoCollector.getTraceNo(context));


            // Referer comes from the newest TagHistory entry and is added only when that entry is
            // non-empty.
            if (!TextUtils.isEmpty(TagHistory.getInstance().peekLast())) {
                headers.put(HJ_CUSTOM_REFERER, TagHistory.getInstance().peekLast());
                Logger2.infoTagged("hj_custom_referer_X5", TagHistory.getInstance().peekLast());
            }

            // Caller extras are merged last, so they override built-in headers with the same key;
            // for example, an extra access_token replaces the account token.
            if (extraHeaders != null) {
                for (Map.Entry<String, String> entry : extraHeaders.entrySet()) {
                    headers.put(entry.getKey(), entry.getValue());
                }
            }

            if (webView != null && webView.getSettings() != null) {
                // Set before loadUrl; getUA appends its suffix only once, so repeated loads keep
                // the agent stable.
                webView.getSettings().setUserAgentString(getUA(context, webView));
            }
            // Notified synchronously just before loadUrl, once headers and user agent are ready.
            if (listener != null) {
                listener.onLoadUrlStart();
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
    public static void loadUrlWithHeaders(Context context, X5HJWebView webView, String url, Map<String, String> extraHeaders) {
        // Same steps as the listener overload, except that no listener is notified.
        if (context == null || webView == null) {
            return;
        }
        try {

            Map<String, String> headers = new HashMap<String, String>();
            headers.put(ACCESS_TOKEN, AccountIntruder.getInstance().getUserToken());
            headers.put(HJ_USER_AGENT, AppConfig.getInstance().getUserAgent());
            headers.put(X_USER_DOMAIN, BaseHJWebBrowserSDK.getxUserDomain());
            headers.put("TracetNo", DeviceInfoCollector.getTraceNo(context));


            if (!TextUtils.isEmpty(TagHistory.getInstance().peekLast())) {
                headers.put(HJ_CUSTOM_REFERER, TagHistory.getInstance().peekLast());
                Logger2.infoTagged("hj_custom_referer_X5", TagHistory.getInstance().peekLast());
            }

            if (extraHeaders != null) {
                for (Map.Entry<String, String> entry : extraHeaders.entrySet()) {
                    headers.put(entry.getKey(), entry.getValue());
                }
            }

            if (webView != null && webView.getSettings() != null) {
                webView.getSettings().setUserAgentString(getUA(context, webView));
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
     * Separate type from WebViewUtils.OnLoadUrlListener; only the X5HJWebView load overloads here
     * accept it.
     */
    public static interface OnLoadUrlListener {
        public void onLoadUrlStart();
    }


    /**
     * Clears the static config callback held by the platform browser frame; failures are ignored.
     */
    public static void releaseAllWebViewCallback() {
        // Below API 16 the reflection starts from X5HJWebView's own declared fields, and from 16
        // on it uses android.webkit.BrowserFrame; missing members and access failures are ignored,
        // so the call then has no effect.
        if (Build.VERSION.SDK_INT < 16) {// API level 16 || 4.1
            try {
                Field sConfigCallback = X5HJWebView.class.getDeclaredField("mWebViewCore").getType()
                        .getDeclaredField("mBrowserFrame").getType().getDeclaredField("sConfigCallback");
                sConfigCallback.setAccessible(true);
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
    public static void releaseWebView(X5HJWebView mWebView) {
        if (mWebView != null) {
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                // Removes the view returned by getView from the parent, not the X5HJWebView object
                // itself; child views are cleared only when there is a parent.
                parent.removeView(mWebView.getView());
                mWebView.removeAllViews();
            }
            // Unlike WebViewUtils.releaseWebView, this method does not clear the static callback.
            mWebView.destroy();
        }
    }

    /**
     * Adds an entry that pairs the container tag with the url, and that newest entry then supplies
     * the Referer for later loads; the full history is logged at warn level before and after the
     * change.
     */
    public static void storePath(String viewTag, String url) {
        Logger2.warnTagged("xxxx", "storePath : " + viewTag + "/" + url);
        TagHistory.getInstance().add(TagHistory.newEntry(viewTag, url));
        Logger2.warnTagged("xxxx", "after storePath all path is : " + TagHistory.getInstance().getHistory());
    }

    public static void removePath(String viewTag, String url) {
        Logger2.warnTagged("xxxx", "removePath : " + viewTag + "/" + url);
        // Removes by passing a fresh entry built from the same tag and url, so matching depends on
        // how TagHistory compares entries.
        TagHistory.getInstance().remove(TagHistory.newEntry(viewTag, url));
        Logger2.warnTagged("xxxx", "after removePath all path is : " + TagHistory.getInstance().getHistory());
    }

    public static void removePathByContainer(String viewTag) {
        Logger2.warnTagged("xxxx", "removePathByContainer : " + viewTag);
        // Removes entries by container tag alone, whatever their urls.
        TagHistory.getInstance().removeTag(viewTag);
        Logger2.warnTagged("xxxx", "after removePathByContainer all path is : " + TagHistory.getInstance().getHistory());
    }

    public static void resolveWebViewPlayVideoBug(X5HJWebView webView, String method) {
        if (webView != null) {
            try {
                Class<?> clazz = webView.getClass();
                // getMethod finds only public methods, inherited ones included, and this call asks
                // for a version with no parameters; lookup and invocation failures are printed and
                // otherwise ignored.
                Method method1 = clazz.getMethod(method);
                method1.invoke(webView);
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
