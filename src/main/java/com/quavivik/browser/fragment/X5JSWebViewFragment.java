/*
 * Deprecated fragment that shows an X5HJWebView with a JS bridge, built on X5HJWebViewFragment.
 * newInstanse stores the options and the bridge in X5WebBrowserInstanceManager under a millisecond
 * key from nextKeyTime, which never repeats within the process. It then passes that key and the
 * URL in the argument bundle. onViewCreated installs a touch listener that passes each event to
 * the WebView's listener list and then lets an optional WebViewOnOnTouchListener decide whether to
 * consume it. onDestroy empties that list, and refreshWebView reloads mUrl with headers.
 */
package com.quavivik.browser.fragment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.quavivik.browser.X5HJWebBrowserSDK;
import com.quavivik.browser.X5WebBrowserInstanceManager;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.browser.util.X5WebViewUtils;
import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.browser.view.X5HJWebViewFragment;

import app.bridge.JsBridge;

/**
 * 带js交互的最基本的X5WebViewFragment, 封装了带Js通信的WebView加载
 */

@Deprecated
public class X5JSWebViewFragment extends X5HJWebViewFragment {

    /**
     * Static, so it holds the bridge from the most recent newInstanse call for all instances; each
     * fragment's own bridge is in the manager under its key.
     */
    public static JsBridge mJsEvent;
    /**
     * Last key given out by nextKeyTime. It starts at 0 and is read and written only inside that
     * synchronized method.
     */
    private static long sLastKeyTime;
    private WebViewOnOnTouchListener mWebViewOnOnTouchListener;

    /**
     * Returns a strictly increasing value: the current time, or one more than the last key when
     * the clock has not moved past it. For example, three calls at time 1000 return 1000, 1001 and
     * 1002. The class lock stops two callers from reading the same sLastKeyTime.
     */
    private static synchronized long nextKeyTime() {
        long time = System.currentTimeMillis();
        if (time <= sLastKeyTime) {
            time = sLastKeyTime + 1;
        }
        sLastKeyTime = time;
        return time;
    }

    /**
     * Clears the layout's error flag as each load starts, so an earlier failure does not carry
     * into the new page.
     */
    private X5WebViewUtils.OnLoadUrlListener mOnLoadUrlListener = new X5WebViewUtils.OnLoadUrlListener() {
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

    public static <T extends JsBridge> X5JSWebViewFragment newInstanse(String url, T jsEvent) {
        return newInstanse(url, jsEvent, null);
    }

    /**
     * The current time in milliseconds keys the options and bridge in the X5 instance manager;
     * calls within the same millisecond get the next unused millisecond value as their key.
     */
    public static <T extends JsBridge> X5JSWebViewFragment newInstanse(String url, T jsEvent, X5WebBrowserOptions options) {
        if (options == null) {
            // A null options falls back to the SDK-wide options from X5HJWebBrowserSDK.
            options = X5HJWebBrowserSDK.getInstance().getWebBrowserOptions();
        }
        // The key is kept as a decimal string, and the same string goes into the manager and the
        // arguments, so both sides match.
        String currentTime = String.valueOf(nextKeyTime());

        mJsEvent = jsEvent;
        X5WebBrowserInstanceManager.getInstance().putWebBrowserOption(currentTime, options);
        X5WebBrowserInstanceManager.getInstance().putJSEvent(currentTime, jsEvent);
        X5JSWebViewFragment fragment = new X5JSWebViewFragment();
        Bundle args = new Bundle();
        args.putString("web_view_url", url);
        args.putString("web_view_js_event_key_of_time", currentTime);
        fragment.setArguments(args);
        return fragment;
    }

    public X5HJWebView getWebView() {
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

    public void refreshWebView() {
        // Skipped when there is no WebView or the fragment has no activity; mUrl comes from the
        // base fragment.
        if (getWebViewLayout().getWebView() != null && getActivity() != null) {
            X5WebViewUtils.loadUrlWithHeaders(getActivity(), getWebViewLayout().getWebView(), mUrl, mOnLoadUrlListener);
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
