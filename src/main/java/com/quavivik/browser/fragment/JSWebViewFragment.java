/*
 * Deprecated fragment that shows a WebView with a JS bridge, built on HJWebViewFragment.
 * newInstanse stores the options and the bridge in WebBrowserInstanceManager under a key made from
 * the current time in milliseconds, then passes that key and the URL in the argument bundle.
 * onViewCreated installs a touch listener that passes each event to the WebView's listener list
 * and then lets an optional WebViewOnOnTouchListener decide whether to consume it. onDestroy
 * empties that list. refreshWebView reloads mUrl with headers.
 */
package com.quavivik.browser.fragment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.WebBrowserInstanceManager;
import com.quavivik.browser.WebBrowserOptions;
import com.quavivik.browser.util.WebViewUtils;
import com.quavivik.browser.view.HJWebViewFragment;

import app.bridge.JsBridge;
import app.util.Logger2;

/**
 * 带js交互的最基本的WebViewFragment, 封装了带Js通信的WebView加载
 */

@Deprecated
public class JSWebViewFragment extends HJWebViewFragment {

    /**
     * Static, so it holds the bridge from the most recent newInstanse call for all instances; each
     * fragment's own bridge lives in the instance manager under its time key.
     */
    public static JsBridge mJsEvent;
    private WebViewOnOnTouchListener mWebViewOnOnTouchListener;

    /**
     * Clears the layout's error flag as each load starts, so an earlier failure does not carry
     * into the new page.
     */
    private WebViewUtils.OnLoadUrlListener mOnLoadUrlListener = new WebViewUtils.OnLoadUrlListener() {
        @Override
        public void onLoadUrlStart() {
            getWebViewLayout().setIsWebViewError(false);
        }
    };

    /**
     * Requires getWebViewLayout() to be non-null, unlike getWebView. With no WebView yet, no touch
     * listener is installed.
     */
    private void initWebView() {
        if (getWebViewLayout().getWebView() == null) {
            return;
        }
        getWebViewLayout().getWebView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The size is read once and every registered listener is called with its result
                // ignored. Only mWebViewOnOnTouchListener's return value decides whether the event
                // is consumed. With none set it returns false, so the WebView still handles the
                // touch itself.
                long count = getWebViewLayout().getWebView().getWebViewOnTouchListenerList().size();
                Logger2.debugWithCaller("devlog --> onTouch");
                Logger2.infoWithCaller("KKKkk-touch"+event.getX()+event.getY());
                for (int i = 0; i < count; i++) {
                    getWebViewLayout().getWebView().getWebViewOnTouchListenerList().get(i).onTouch(v, event);
                }
                if (mWebViewOnOnTouchListener != null) {
                    return mWebViewOnOnTouchListener.onTouch(v, event);
                } else {
                    return false;

                }
            }
        });
    }

    public static <T extends JsBridge> JSWebViewFragment newInstanse(String url, T jsEvent) {
        return newInstanse(url, jsEvent, null);
    }

    /**
     * A null options falls back to the SDK-wide options from HJWebBrowserSDK. The same decimal
     * time string keys both the options and the bridge in the manager and goes into the arguments.
     */
    public static <T extends JsBridge> JSWebViewFragment newInstanse(String url, T jsEvent, WebBrowserOptions options) {
        if (options == null) {
            options = HJWebBrowserSDK.getInstance().getWebBrowserOptions();
        }
        String currentTime = String.valueOf(System.currentTimeMillis());

        mJsEvent = jsEvent;
        WebBrowserInstanceManager.getInstance().putWebBrowserOption(currentTime, options);
        WebBrowserInstanceManager.getInstance().putJSEvent(currentTime, jsEvent);
        JSWebViewFragment fragment = new JSWebViewFragment();
        Bundle args = new Bundle();
        args.putString("web_view_url", url);
        args.putString("web_view_js_event_key_of_time", currentTime);
        fragment.setArguments(args);
        return fragment;
    }

    public WebView getWebView() {
        if (getWebViewLayout() == null) {
            return null;
        }
        return getWebViewLayout().getWebView();
    }

    /**
     * Does nothing before the layout exists; otherwise it calls the layout's back with a null
     * argument.
     */
    public void onBackPressed() {
        if (getWebViewLayout() == null) {
            return;
        }
        getWebViewLayout().back(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy() and only while the layout and WebView still exist, so
        // listeners added elsewhere are not called after destruction.
        if (getWebViewLayout() != null && getWebViewLayout().getWebView() != null) {
            getWebViewLayout().getWebView().clearWebViewOnTouchListenerList();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWebView();
    }

    /**
     * Skipped when there is no WebView or the fragment has no activity; mUrl comes from the base
     * fragment.
     */
    public void refreshWebView() {
        if (getWebViewLayout().getWebView() != null && getActivity() != null) {
            WebViewUtils.loadUrlWithHeaders(getActivity(), getWebViewLayout().getWebView(), mUrl, mOnLoadUrlListener);
        }
    }

    public void setWebViewOnOnTouchListener(WebViewOnOnTouchListener webViewOnOnTouchListener) {
        mWebViewOnOnTouchListener = webViewOnOnTouchListener;
    }

    public interface WebViewOnOnTouchListener {
        // 返回值表示是否拦截本次touch
        boolean onTouch(View v, MotionEvent event);
    }
}
