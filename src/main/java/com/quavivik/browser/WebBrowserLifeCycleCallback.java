/*
 * Declares the hooks for a system-WebView page's lifecycle steps, each given the page's context
 * and its HJWebView, so one implementation can serve several pages. The nested
 * SimpleWebBrowserLifeCycleCallback leaves every hook empty.
 */
package com.quavivik.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.browser.view.HJWebView;

/**
 * Lifecycle hooks of a system-WebView page (activity or fragment), handed in through the browser
 * options.
 */
public interface WebBrowserLifeCycleCallback {

    void onWebCreate(Context context, HJWebView webView);

    void onWebResume(Context context, HJWebView webView);

    void onWebPause(Context context, HJWebView webView);

    void onWebStop(Context context, HJWebView webView);

    void onWebDestroy(Context context, HJWebView webView);

    /**
     * Takes the request code, the result code and the result intent of an activity result, so a
     * page can react to screens it started.
     */
    void onWebActivityResult(Context context, HJWebView webView, int requestCode, int resultCode, Intent data);

    /**
     * Gives the bundle being saved, so an implementation can add its own values next to the
     * page's.
     */
    void onSaveInstanceState(Context context, HJWebView webView, Bundle outState);

    /**
     * Does nothing on every hook; callers override the hooks they need.
     */
    class SimpleWebBrowserLifeCycleCallback implements WebBrowserLifeCycleCallback {

        @Override
        public void onWebCreate(Context context, HJWebView webView) {
        }

        @Override
        public void onWebResume(Context context, HJWebView webView) {
        }

        @Override
        public void onWebPause(Context context, HJWebView webView) {
        }

        @Override
        public void onWebStop(Context context, HJWebView webView) {
        }

        @Override
        public void onWebDestroy(Context context, HJWebView webView) {
        }

        @Override
        public void onWebActivityResult(Context context, HJWebView webView, int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void onSaveInstanceState(Context context, HJWebView webView, Bundle outState) {
        }
    }
}
