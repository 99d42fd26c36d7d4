/*
 * Launches the JavaScript-enabled web page in one of two ways: through HJWebViewActivity with full
 * options, or through the older overload that takes flags and a listener. The older path stores
 * the JS event and the SDK's current action bar options in WebBrowserInstanceManager under one
 * key. It then sends that key, the URL and the flags as intent extras for the activity to read
 * back.
 */
package com.quavivik.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quavivik.browser.view.HJWebViewActivity;

import app.bridge.JsBridge;

/**
 * The system-WebView page with the action bar and a JavaScript interface, the twin of
 * X5JSWebViewActivity.
 */
public class JSWebViewActivity extends HJWebViewActivity {

    /**
     * Intent extra keys read by the activity.
     */
    public static final String JS_WEB_VIEW_URL = "web_view_url";
    public static final String JS_WEB_VIEW_IS_SHOW_ACTIONBAR = "web_view_is_show_actionbar";
    public static final String JS_WEB_VIEW_JS_EVENT_KEY_OF_TIME = "web_view_js_event_key_of_time";
    public static final String JS_WEB_VIEW_IS_SUPPORT_SHARE = "web_view_is_support_share";
    public static final String JS_WEB_VIEW_IS_PASS_BACK = "web_view_is_pass_back";

    public static <T extends JsBridge> void start(Context context, String url, T jsEvent, WebBrowserOptions options) {
        HJWebViewActivity.start(context, url, jsEvent, options);
    }

    /**
     * The listener is kept in the static sJSWebViewActivityListener, so each launch replaces the
     * one before. The launch time is the key of its JS event and action bar options.
     */
    public static <T extends JsBridge> void start(Context context, String url, T jsEvent, boolean isShowActionBar, boolean isPassBack, boolean isSupportShare, JSWebViewActivityListener listener) {
        sJSWebViewActivityListener = listener;
        // Both entries are stored before the intent is sent, so they exist by the time the
        // activity reads the key.
        String key = String.valueOf(System.currentTimeMillis());
        WebBrowserInstanceManager.getInstance().putJSEvent(key, jsEvent);
        // The action bar options come from the HJWebBrowserSDK singleton as its last init left
        // them, not from this call.
        WebBrowserInstanceManager.getInstance().putActionBarOption(key, HJWebBrowserSDK.getInstance().getActionBarOptions());

        Intent intent = new Intent(context, JSWebViewActivity.class);
        // Starting an activity from a context that is not an Activity, such as the application,
        // requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(JS_WEB_VIEW_URL, url);
        intent.putExtra(JS_WEB_VIEW_IS_SHOW_ACTIONBAR, isShowActionBar);
        intent.putExtra(JS_WEB_VIEW_IS_PASS_BACK, isPassBack);
        intent.putExtra(JS_WEB_VIEW_IS_SUPPORT_SHARE, isSupportShare);
        intent.putExtra(JS_WEB_VIEW_JS_EVENT_KEY_OF_TIME, key);
        context.startActivity(intent);
    }
}
