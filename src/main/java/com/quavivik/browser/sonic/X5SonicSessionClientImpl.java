/*
 * Sonic session client for an X5HJWebView, mirroring the system-WebView client with the X5
 * helpers. Loads that proceed go to X5WebViewUtils.loadUrlWithHeaders, directly when account login
 * is skipped or after X5HJAccountHelper.syncAccount calls back. bindWebView must come first, and
 * destroy destroys the view and clears the reference.
 */
package com.quavivik.browser.sonic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavivik.browser.manager.BaseHJAccountHelper;
import com.quavivik.browser.manager.X5HJAccountHelper;
import com.quavivik.browser.util.X5WebViewUtils;
import com.quavivik.browser.view.X5HJWebView;
import com.tencent.smtt.sdk.WebView;

import com.tencent.sonic.sdk.SonicSessionClient;

import java.util.HashMap;

public class X5SonicSessionClientImpl extends SonicSessionClient {

    private X5HJWebView mWebView; // HJWebView
    /**
     * bindWebView must set this to non-null, because the load methods unbox it and would throw
     * NullPointerException.
     */
    private Boolean mIsSkipAccountLogin;
    private Context mContext;
    private String mLocalUrlPrefix = "http://local.example/";

    public void bindWebView(Context context, Boolean isSkipAccountLogin, X5HJWebView webView) {
        mWebView = webView;
        mIsSkipAccountLogin = isSkipAccountLogin;
        mContext = context;
    }

    public void destroy() {
        if (null != mWebView) {
            mWebView.destroy();
            mWebView = null;
        }

    }

    /**
     * The return type is the X5 SDK WebView, not android.webkit.WebView, and the result is null
     * after destroy().
     */
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void loadUrl(String url, Bundle extraData) {
        if (TextUtils.isEmpty(url)) { // 参数错误
            return;
        }
        if (mIsSkipAccountLogin) {
            X5WebViewUtils.loadUrlWithHeaders(mContext, mWebView, url);
        } else if (null != mWebView && !url.contains(mLocalUrlPrefix)) { // 如果需要帐号同步
            syncAccountInfo(mContext, url);
        }
    }

    @Override
    public void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // Only historyUrl is used: it is loaded as a URL, and data, mimeType and encoding are
        // ignored.
        if (TextUtils.isEmpty(historyUrl)) { // 参数错误
            return;
        }
        if (mIsSkipAccountLogin) {
            X5WebViewUtils.loadUrlWithHeaders(mContext, mWebView, historyUrl);
        } else if (null != mWebView && !historyUrl.contains(mLocalUrlPrefix)) { // 如果需要帐号同步
            syncAccountInfo(mContext, historyUrl);
        }
    }

    @Override
    public void loadDataWithBaseUrlAndHeader(String baseUrl, String data, String mimeType, String encoding, String historyUrl, HashMap<String, String> headers) {
        loadDataWithBaseUrl(baseUrl, data, mimeType, encoding, historyUrl);
    }
    private void syncAccountInfo(final Context context, final String url) {
        if (null == mWebView) {
            return;
        }
        X5HJAccountHelper.syncAccount(context, new BaseHJAccountHelper.SimpleCallback() {
            @Override
            public void finish() {
                // Reads mWebView at callback time, so destroying the client before the sync
                // finishes passes null.
                X5WebViewUtils.loadUrlWithHeaders(context, mWebView, url);
            }
        });
    }
}
