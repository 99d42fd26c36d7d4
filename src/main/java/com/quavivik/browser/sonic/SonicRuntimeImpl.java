package com.quavivik.browser.sonic;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;

import app.async.WorkerThreadHandler;
import app.util.NetworkUtils;
import app.appcontext.ApplicationHolder;
import com.tencent.sonic.sdk.SonicRuntime;
import com.tencent.sonic.sdk.SonicSessionClient;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

// HJSonic SDK 运行时实现
public class SonicRuntimeImpl extends SonicRuntime {
    /**
     * Set by subclass constructors; getUserAgent returns null until then.
     */
    public String mUserAgent;
    /**
     * Must be assigned before any task is posted, or postTaskToThread throws NullPointerException.
     */
    public WorkerThreadHandler mWorkThreadHandler;

    public SonicRuntimeImpl(Context context) {
        super(context);
    }

    @Override
    public void postTaskToThread(Runnable task, long delayMillis) {
        mWorkThreadHandler.postDelayed(task, delayMillis);
    }

    @Override
    public void notifyError(SonicSessionClient client, String url, int errorCode) {
    }

    /**
     * Returns the cookies stored by the system CookieManager for the url.
     *
     * @param url host url
     * @return the cookie string
     */
    @Override
    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    /**
     * set cookie to local
     *
     * @param url     host url
     * @param cookies format like {@code Set-Cookie: [value];  }
     * @return if set you will return {@code true} else {@code false}
     */
    @Override
    public boolean setCookie(String url, List<String> cookies) {
        // Empty input is reported as false and nothing is written.
        if (TextUtils.isEmpty(url) || null == cookies || cookies.size() <= 0) {
            return false;
        }
        CookieManager instance = CookieManager.getInstance();
        // Each entry is one Set-Cookie value for the same url, applied in list order.
        for (String value : cookies) {
            instance.setCookie(url, value);
        }
        return true;
    }

    /**
     * Prints the log to the console.
     *
     * @param level log's level; ERROR and INFO are printed as such, others as DEBUG.
     * @param info  log's info and it is content to be printed on console
     */
    @Override
    public void log(String tag, int level, String info) {
        // Only ERROR and INFO keep their level; every other level goes to debug.
        switch (level) {
            case Log.ERROR:
                Log.e(tag, info);
                break;
            case Log.INFO:
                Log.i(tag, info);
                break;
            default:
                Log.d(tag, info);
        }
    }

    /**
     * use to show toast dialog
     *
     * @param info the info you want to show
     * @param time toast duration
     */
    @Override
    public void showToast(CharSequence info, int time) {
    }

    /**
     * App needs to check current is network available.
     *
     * @return whether the network is available
     */
    @Override
    public boolean isNetworkValid() {
        // app需要检测当前网络是否可用
        return NetworkUtils.isNetworkAvailable(ApplicationHolder.INSTANCE.getApplication());
    }

    /**
     * @return a fixed account name
     */
    @Override
    public String getCurrentUserAccount() {
        // Fixed value, so every session shares the same account key.
        return "sonic-demo";
    }

    /**
     * If baseUrl is converted from API, SonicSDK may request host instead of baseUrl.
     * For example, the https baseUrl is different from http,
     * you can point out which one is the right one.
     *
     * @param host is use to connect to obtain resources, which parse from API url
     * @return http direct address
     */
    @Override
    public String getHostDirectAddress(String host) {
        // Null means no direct address is offered and the host is used as is.
        return null;
    }

    /**
     * Make Sonic work.
     *
     * @param url the same as baseUrl
     * @return always true, Sonic Mode is open for every url.
     */
    @Override
    public boolean isSonicUrl(String url) {
        // Every url is handled in Sonic mode.
        return true;
    }

    /**
     * Get Temp dir, if you use network, you would download the resource
     * file into this dir.
     *
     * @return Must not return {@code null}
     */
    @Override
    public File getSonicCacheDir() {
        return super.getSonicCacheDir(); // app提供无需修改
    }

    /**
     * if you do not use host and self define webResourceResponse
     * and webResourceRequest, the SonicSDK will try to handle rather
     * than crash early。
     */
    @Override
    public Object createWebResourceResponse(String mimeType, String encoding, InputStream data, Map<String, String> headers) {
        WebResourceResponse webResourceResponse = new WebResourceResponse(mimeType, encoding, data);
        // Response headers can only be set from API 21; earlier versions drop them.
        if (Build.VERSION.SDK_INT >= 21) {
            webResourceResponse.setResponseHeaders(headers);
        }
        return webResourceResponse;
    }

    /**
     * The sonic sdk do not assume any tools user-agent.
     * App set what user-agent u need.
     *
     * @return ua
     */
    @Override
    public String getUserAgent() {
        return mUserAgent;
    }
}
