/*
 * Declares the hooks for an X5 page's lifecycle steps, each given the page's context and its
 * X5HJWebView, so one implementation can serve several pages. The nested
 * SimpleWebBrowserLifeCycleCallback leaves every hook empty.
 */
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

    /**
     * Takes the request code, the result code and the result intent of an activity result, so a
     * page can react to screens it started.
     */
    void onWebActivityResult(Context context, X5HJWebView webView, int requestCode, int resultCode, Intent data);

    /**
     * Gives the bundle being saved, so an implementation can add its own values next to the
     * page's.
     */
    void onSaveInstanceState(Context context, X5HJWebView webView, Bundle outState);

    /**
     * Does nothing on every hook; callers override the hooks they need.
     */
    class SimpleWebBrowserLifeCycleCallback implements X5WebBrowserLifeCycleCallback {

        @Override
        public void onWebCreate(Context context, X5HJWebView webView) {
        }

        @Override
        public void onWebResume(Context context, X5HJWebView webView) {
        }

        @Override
        public void onWebPause(Context context, X5HJWebView webView) {
        }

        @Override
        public void onWebStop(Context context, X5HJWebView webView) {
        }

        @Override
        public void onWebDestroy(Context context, X5HJWebView webView) {
        }

        @Override
        public void onWebActivityResult(Context context, X5HJWebView webView, int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void onSaveInstanceState(Context context, X5HJWebView webView, Bundle outState) {
        }
    }
}
