package com.quavivik.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.browser.view.X5HJWebView;

/**
 * Lifecycle hooks of an X5 web page (activity or fragment), handed in through the browser options.
 */
public interface X5WebBrowserLifeCycleCallback {

    void onWebCreate(Context context, X5HJWebView webView);

    void onWebResume(Context context, X5HJWebView webView);

    void onWebPause(Context context, X5HJWebView webView);

    void onWebStop(Context context, X5HJWebView webView);

    void onWebDestroy(Context context, X5HJWebView webView);

    void onWebActivityResult(Context context, X5HJWebView webView, int requestCode, int resultCode, Intent data);

    void onSaveInstanceState(Context context, X5HJWebView webView, Bundle outState);
}
