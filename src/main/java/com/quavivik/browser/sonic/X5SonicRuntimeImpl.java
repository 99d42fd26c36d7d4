/*
 * Sonic runtime for the X5 web view. It fills the inherited user agent from X5WebViewUtils.getUA
 * and creates the WorkerThreadHandler used by postTaskToThread.
 */
package com.quavivik.browser.sonic;

import android.content.Context;

import com.quavivik.browser.util.X5WebViewUtils;
import com.quavivik.browser.view.X5HJWebView;

import app.async.WorkerThreadHandler;

public class X5SonicRuntimeImpl extends SonicRuntimeImpl {

    public X5SonicRuntimeImpl(Context context, X5HJWebView webView) {
        super(context);
        mUserAgent = X5WebViewUtils.getUA(context, webView);
        mWorkThreadHandler = new WorkerThreadHandler();
    }
}
