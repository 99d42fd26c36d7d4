/*
 * Sonic session client that routes Sonic's load requests to a bound HJWebView. Each load that
 * proceeds goes through WebViewUtils.loadUrlWithHeaders, either at once when account login is
 * skipped or after HJAccountHelper.syncAccount finishes. bindWebView must run before any load, and
 * destroy releases the view.
 */
package com.quavivik.browser.sonic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.quavivik.browser.manager.BaseHJAccountHelper;
import com.quavivik.browser.manager.HJAccountHelper;
import com.quavivik.browser.util.WebViewUtils;
import com.quavivik.browser.view.HJWebView;

import com.tencent.sonic.sdk.SonicSessionClient;

import java.util.HashMap;

public class SonicSessionClientImpl extends SonicSessionClient {
    private HJWebView mWebView; // HJWebView
    /**
     * Unboxed in the load methods, so bindWebView must set it to non-null before loading, or they
     * throw NullPointerException.
     */
    private Boolean mIsSkipAccountLogin;
    private Context mContext;
    private String mLocalUrlPrefix = "http://local.example/";

    public void bindWebView(Context context, Boolean isSkipAccountLogin, HJWebView webView) {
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

    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void loadUrl(String url, Bundle extraData) {
        if (TextUtils.isEmpty(url)) { // 参数错误
            return;
        }
        if (mIsSkipAccountLogin) {
            WebViewUtils.loadUrlWithHeaders(mContext, mWebView, url);
        } else if (null != mWebView && !url.contains(mLocalUrlPrefix)) { // 如果需要帐号同步
            syncAccountInfo(mContext, url);
        }
    }

    @Override
    public void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // The data argument is not rendered; historyUrl is loaded as a normal URL instead.
        if (TextUtils.isEmpty(historyUrl)) { // 参数错误
            return;
        }
        if (mIsSkipAccountLogin) {
            WebViewUtils.loadUrlWithHeaders(mContext, mWebView, historyUrl);
        } else if (null != mWebView && !historyUrl.contains(mLocalUrlPrefix)) { // 如果需要帐号同步
            syncAccountInfo(mContext, historyUrl);
        }
    }

    @Override
    public void loadDataWithBaseUrlAndHeader(String baseUrl, String data, String mimeType, String encoding, String historyUrl, HashMap<String, String> headers) {
        // The headers argument is not passed on.
        loadDataWithBaseUrl(baseUrl, data, mimeType, encoding, historyUrl);
    }

    private void syncAccountInfo(final Context context, final String url) {
        if (null == mWebView) {
            return;
        }
        HJAccountHelper.syncAccount(context, new BaseHJAccountHelper.SimpleCallback() {
            @Override
            public void finish() {
                // mWebView is read when finish runs, so a destroy() before the sync completes
                // passes null here.
                WebViewUtils.loadUrlWithHeaders(context, mWebView, url);
            }
        });
    }
}
