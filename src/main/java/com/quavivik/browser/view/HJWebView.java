/*
 * Installs its own WebViewClient and WebChromeClient in every constructor, so every page event
 * passes through one JSWebSettingsCallback set by the host; with no callback set, each hook falls
 * back to the platform default. Bridge scripts reach the page through onCallJS, and loading-page
 * visibility changes go through LoadingVisibleCallback. Both are moved onto the main thread by one
 * shared Handler. Flags set per view by the host decide long-press behavior, remote debugging and
 * what happens on a certificate error.
 */
package com.quavivik.browser.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import android.net.http.SslError;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import app.bridge.JsCallListener;

/**
 * The system web view of the browser pages, the twin of X5HJWebView. Its own clients forward
 * every page event to one JSWebSettingsCallback (the hosting activity, fragment or page);
 * scripts from the JS bridge are run on the main thread.
 */
public class HJWebView extends WebView implements JsCallListener {

    /**
     * Read on every page event. It may be set or replaced at any time, and while it is null the
     * clients use the platform defaults.
     */
    private JSWebSettingsCallback mJSWebSettingsCallback;
    private LoadingVisibleCallback mLoadingVisibleCallback;
    /**
     * Kept for the host to fill; getWebViewOnTouchListenerList hands out this same list, not a
     * copy.
     */
    private final List<View.OnTouchListener> mWebViewOnTouchListenerList = new ArrayList<>();
    /**
     * Bound to the main looper, so work posted from the bridge's threads runs on the UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * False until setIsSkipSslError is called, so by default a certificate error cancels the load.
     */
    private boolean mIsSkipSslError;

    public HJWebView(Context context) {
        super(context);
        init();
    }

    public HJWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HJWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Calls the super setters so that this class's clients are installed. A later setWebViewClient
     * or setWebChromeClient from outside would replace them and stop the forwarding to the
     * callback.
     */
    private void init() {
        super.setWebViewClient(new HJWebViewClient());
        super.setWebChromeClient(new HJWebChromeClient());
    }

    /**
     * Page events that the hosting screen handles. Returning true from a JS dialog hook means the
     * host answers the JsResult itself; returning null from shouldInterceptRequest lets the web
     * view load the resource.
     */
    public interface JSWebSettingsCallback {
        boolean onConsoleMessage(ConsoleMessage consoleMessage);

        void onHideCustomView();

        boolean onJsAlert(WebView view, String url, String message, JsResult result);

        boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result);

        boolean onJsConfirm(WebView view, String url, String message, JsResult result);

        boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);

        boolean onJsTimeout();

        void onPageFinished(WebView view, String url);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onProgressChanged(WebView view, int newProgress);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

        void onReceivedTitle(WebView view, String title);

        void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

        void openFileChooser(ValueCallback callback);

        void openFileChooser(ValueCallback callback, String acceptType);

        void openFileChooser(ValueCallback callback, String acceptType, String capture);

        boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

        WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);

        WebResourceResponse shouldInterceptRequest(WebView view, String url);

        boolean shouldOverrideUrlLoading(WebView view, String url);
    }

    /**
     * The page's show/hide loading calls reach the layout that owns the loading page through this.
     */
    public interface LoadingVisibleCallback {
        void setLoadingVisible(boolean isVisible);
    }

    public void setJSWebSettingsCallback(JSWebSettingsCallback callback) {
        mJSWebSettingsCallback = callback;
    }

    public void setLoadingVisibleCallback(LoadingVisibleCallback callback) {
        mLoadingVisibleCallback = callback;
    }

    /**
     * Always posts, even on the main thread, so the change runs after the current UI work. The
     * callback is read when the post runs: one set in the meantime is used, and a null one skips
     * the call.
     */
    public void setLoadingVisible(final boolean isVisible) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoadingVisibleCallback != null) {
                    mLoadingVisibleCallback.setLoadingVisible(isVisible);
                }
            }
        });
    }

    /**
     * Returns the live list; adding or removing through it changes this view's list.
     */
    public List<View.OnTouchListener> getWebViewOnTouchListenerList() {
        return mWebViewOnTouchListenerList;
    }

    public void clearWebViewOnTouchListenerList() {
        mWebViewOnTouchListenerList.clear();
    }

    /**
     * With long press off, a long press is consumed so the page shows no selection or context menu.
     */
    public void setSupportLongPress(boolean isSupportLongPress) {
        // With support on, the listener is cleared and long clicks reach the web view's own
        // handling. With it off, the listener returns true and so marks each long press as
        // handled.
        setOnLongClickListener(isSupportLongPress ? null : new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        setLongClickable(isSupportLongPress);
    }

    public void setIsEnableWebViewDebugable(boolean isEnable) {
        // The setting is static in WebView, so it applies to every web view in the process, not
        // only this one.
        WebView.setWebContentsDebuggingEnabled(isEnable);
    }

    public void setIsSkipSslError(boolean isSkipSslError) {
        mIsSkipSslError = isSkipSslError;
    }

    /**
     * Runs a "javascript:" script from the JS bridge; bridge answers may come from any thread.
     */
    @Override
    public void onCallJS(final String jsScript) {
        // On the main thread the script runs at once, which keeps calls in order. From any other
        // thread it is posted, since a WebView may only be used from the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadUrl(jsScript);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(jsScript);
                }
            });
        }
    }

    private class HJWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.onReceivedError(view, request, error);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // proceed loads the page despite the certificate error; cancel stops that load.
            if (mIsSkipSslError) {
                handler.proceed();
            } else {
                handler.cancel();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (mJSWebSettingsCallback != null) {
                return mJSWebSettingsCallback.shouldOverrideUrlLoading(view, url);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (mJSWebSettingsCallback != null) {
                return mJSWebSettingsCallback.shouldInterceptRequest(view, request);
            }
            return super.shouldInterceptRequest(view, request);
        }

        /**
         * Same rule as above for the URL-only form.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (mJSWebSettingsCallback != null) {
                return mJSWebSettingsCallback.shouldInterceptRequest(view, url);
            }
            return super.shouldInterceptRequest(view, url);
        }
    }

    private class HJWebChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Returning true tells the web view the host handled the message. The base default is
            // false, which leaves logging to the platform.
            if (mJSWebSettingsCallback != null) {
                return mJSWebSettingsCallback.onConsoleMessage(consoleMessage);
            }
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onHideCustomView() {
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.onHideCustomView();
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Until the host answers, the page's script waits on the dialog. Without a host the
            // base default returns false, and the web view shows its own dialog.
            if (mJSWebSettingsCallback != null) {
                return mJSWebSettingsCallback.onJsAlert(view, url, message, result);
            }
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            if (mJSWebSettingsCallback != null) {
                return mJSWebSettingsCallback.onJsBeforeUnload(view, url, message, result);
            }
            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            if (mJSWebSettingsCallback != null) {
                return mJSWebSettingsCallback.onJsConfirm(view, url, message, result);
            }
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            if (mJSWebSettingsCallback != null) {
                return mJSWebSettingsCallback.onJsPrompt(view, url, message, defaultValue, result);
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsTimeout() {
            if (mJSWebSettingsCallback != null) {
                return mJSWebSettingsCallback.onJsTimeout();
            }
            return super.onJsTimeout();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress runs from 0 to 100 and is not passed on to the base client.
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.onReceivedTitle(view, title);
            }
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.onShowCustomView(view, callback);
            }
        }

        public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.openFileChooser(callback, acceptType, capture);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (mJSWebSettingsCallback != null) {
                return mJSWebSettingsCallback.openFileChooser(webView, filePathCallback, fileChooserParams);
            }
            return false;
        }
    }
}
