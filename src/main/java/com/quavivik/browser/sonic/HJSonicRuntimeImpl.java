/*
 * Sonic runtime for the system WebView. It sets the inherited user agent from WebViewUtils.getUA
 * and creates the WorkerThreadHandler that postTaskToThread posts tasks to.
 */
package com.quavivik.browser.sonic;

import android.content.Context;
import android.webkit.WebView;

import com.quavivik.browser.util.WebViewUtils;

import app.async.WorkerThreadHandler;

public class HJSonicRuntimeImpl extends SonicRuntimeImpl {

    public HJSonicRuntimeImpl(Context context, WebView webView) {
        super(context);
        mUserAgent = WebViewUtils.getUA(context, webView);
        mWorkThreadHandler = new WorkerThreadHandler();
    }

}
