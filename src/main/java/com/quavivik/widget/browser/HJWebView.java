/*
 * Provides a WebView subclass that configures its settings and user agent when built and routes
 * the platform's page and JavaScript events to two optional listeners. Nearly every chrome and
 * client event is forwarded to the JsSettingsCallback, and for boolean hooks its answer replaces
 * the default handling. Page start, finish and error also go to a WebViewCallback, except for
 * about:blank. The shared hasReceivedError flag is cleared when a page starts or reload is called,
 * set on error, and read on finish so that a failed load does not also report success. Both
 * listeners are public fields that may be null, so every forward is guarded.
 */
package com.quavivik.widget.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.Logger2;
import webview.callback.WebViewCallback;

/**
 * Listeners can be attached after construction, because the installed clients read the listener
 * fields at each event instead of capturing them.
 */
public class HJWebView extends WebView {
    // When set, the history is cleared on the next history update
    public boolean clearHistoryPending;
    /**
     * Set by onReceivedError and cleared by onPageStarted and reload; it stops the status
     * listener's onPageFinished for a load that failed.
     */
    public boolean hasReceivedError = false;
    /**
     * Receives the chrome and client events; when it is null, each event falls back to the
     * superclass behaviour and pending history clearing does not run.
     */
    public JsSettingsCallback webViewCallback;
    /**
     * Gets only page start, finish and error, and never for about:blank, so a blank page does not
     * look like widget content.
     */
    public WebViewCallback widgetStatusListener;

    /**
     * Each override forwards to webViewCallback when it is present. Boolean hooks return the
     * callback's answer directly, so the default dialog or handling runs only when no callback is
     * set.
     */
    public class WidgetChromeClient extends WebChromeClient {

        @Override // android.webkit.WebChromeClient
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            if (HJWebView.this.webViewCallback != null) {
                HJWebView.this.webViewCallback.onProgressChanged(webView, newProgress);
            }
        }

        @Override // android.webkit.WebChromeClient
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            if (HJWebView.this.webViewCallback != null) {
                HJWebView.this.webViewCallback.onReceivedTitle(webView, title);
            }
        }

        @Override // android.webkit.WebChromeClient
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
            if (HJWebView.this.webViewCallback != null) {
                return HJWebView.this.webViewCallback.openFileChooser(webView, valueCallback, fileChooserParams);
            }
            return super.onShowFileChooser(webView, valueCallback, fileChooserParams);
        }

        @Override // android.webkit.WebChromeClient
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
            super.onShowCustomView(view, customViewCallback);
            if (HJWebView.this.webViewCallback != null) {
                HJWebView.this.webViewCallback.onShowCustomView(view, customViewCallback);
            }
        }

        @Override // android.webkit.WebChromeClient
        public void onHideCustomView() {
            super.onHideCustomView();
            if (HJWebView.this.webViewCallback != null) {
                HJWebView.this.webViewCallback.onHideCustomView();
            }
        }

        @Override // android.webkit.WebChromeClient
        public boolean onJsTimeout() {
            if (HJWebView.this.webViewCallback != null) {
                return HJWebView.this.webViewCallback.onJsTimeout();
            }
            return super.onJsTimeout();
        }

        @Override // android.webkit.WebChromeClient
        public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
            if (HJWebView.this.webViewCallback != null) {
                return HJWebView.this.webViewCallback.onJsAlert(webView, url, message, jsResult);
            }
            return super.onJsAlert(webView, url, message, jsResult);
        }

        @Override // android.webkit.WebChromeClient
        public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult jsResult) {
            if (HJWebView.this.webViewCallback != null) {
                return HJWebView.this.webViewCallback.onJsBeforeUnload(webView, url, message, jsResult);
            }
            return super.onJsBeforeUnload(webView, url, message, jsResult);
        }

        @Override // android.webkit.WebChromeClient
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (HJWebView.this.webViewCallback != null) {
                return HJWebView.this.webViewCallback.onConsoleMessage(consoleMessage);
            }
            return super.onConsoleMessage(consoleMessage);
        }

        @Override // android.webkit.WebChromeClient
        public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
            if (HJWebView.this.webViewCallback != null) {
                return HJWebView.this.webViewCallback.onJsConfirm(webView, url, message, jsResult);
            }
            return super.onJsConfirm(webView, url, message, jsResult);
        }

        @Override // android.webkit.WebChromeClient
        public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
            if (HJWebView.this.webViewCallback != null) {
                return HJWebView.this.webViewCallback.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
            }
            return super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
        }
    }

    /**
     * Mirrors the chrome and client hooks this view forwards, so one implementation sees both. The
     * two shouldInterceptRequest overloads match WebViewClient's request-object form and its
     * URL-string form.
     */
    public interface JsSettingsCallback {
        boolean onConsoleMessage(ConsoleMessage consoleMessage);

        void onHideCustomView();

        boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult);

        boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult jsResult);

        boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult);

        boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult);

        boolean onJsTimeout();

        void onPageFinished(WebView webView, String url);

        void onPageStarted(WebView webView, String url, Bitmap bitmap);

        void onProgressChanged(WebView webView, int newProgress);

        void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);

        void onReceivedTitle(WebView webView, String title);

        void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback);

        void onUpdateVisitedHistory(WebView webView, String url, boolean isReload);

        boolean openFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams);

        WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest);

        WebResourceResponse shouldInterceptRequest(WebView webView, String url);

        boolean shouldOverrideUrlLoading(WebView webView, String url);
    }

    /**
     * Order matters for the error flag: onPageStarted and onReceivedError write it before any
     * listener runs, and onPageFinished reads it after the JsSettingsCallback has been told.
     */
    public class WidgetWebViewClient extends WebViewClient {
        public WidgetWebViewClient() {
        }

        @Override // android.webkit.WebViewClient
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // The flag is set first, so an onPageFinished that follows this error in the same load
            // skips the status listener.
            HJWebView.this.hasReceivedError = true;
            if (HJWebView.this.webViewCallback != null) {
                HJWebView.this.webViewCallback.onReceivedError(webView, errorCode, description, failingUrl);
            }
            if (HJWebView.this.widgetStatusListener != null && !"about:blank".equals(failingUrl)) {
                HJWebView.this.widgetStatusListener.onReceivedError(webView, errorCode, description, failingUrl);
            }
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }

        @Override // android.webkit.WebViewClient
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            if (HJWebView.this.webViewCallback != null) {
                HJWebView.this.webViewCallback.onPageFinished(webView, url);
            }
            // Example: start clears the flag, an error sets it, and finish then reports only to
            // webViewCallback. A clean load reaches both listeners.
            if (!HJWebView.this.hasReceivedError && HJWebView.this.widgetStatusListener != null && !"about:blank".equals(url)) {
                HJWebView.this.widgetStatusListener.onPageFinished(webView, url);
            }
        }

        @Override // android.webkit.WebViewClient
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            // Cleared at the start of each load so that an earlier failure does not suppress this
            // page's finish report.
            HJWebView.this.hasReceivedError = false;
            if (HJWebView.this.webViewCallback != null) {
                HJWebView.this.webViewCallback.onPageStarted(webView, url, bitmap);
            }
            if (HJWebView.this.widgetStatusListener != null && !"about:blank".equals(url)) {
                HJWebView.this.widgetStatusListener.onPageStarted(webView, url, bitmap);
            }
            super.onPageStarted(webView, url, bitmap);
        }

        @Override // android.webkit.WebViewClient
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Every certificate error cancels the request, so such pages do not load, and no
            // listener is called from this path.
            sslErrorHandler.cancel();
        }

        @Override // android.webkit.WebViewClient
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (HJWebView.this.webViewCallback != null) {
                return HJWebView.this.webViewCallback.shouldOverrideUrlLoading(webView, url);
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override // android.webkit.WebViewClient
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            if (HJWebView.this.webViewCallback != null) {
                return HJWebView.this.webViewCallback.shouldInterceptRequest(webView, webResourceRequest);
            }
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }

        @Override // android.webkit.WebViewClient
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            WebResourceResponse shouldInterceptRequest;
            // Example: if the callback returns null, the super result is used; if it returns a
            // response, that response is served; with no callback, super is used.
            return (HJWebView.this.webViewCallback == null || (shouldInterceptRequest = HJWebView.this.webViewCallback.shouldInterceptRequest(webView, url)) == null) ? super.shouldInterceptRequest(webView, url) : shouldInterceptRequest;
        }

        @Override // android.webkit.WebViewClient
        public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
            // The superclass runs first; then any pending clear happens before the callback is
            // told about the new URL.
            super.doUpdateVisitedHistory(webView, url, isReload);
            if (HJWebView.this.webViewCallback != null) {
                // The pending clear is used up only while webViewCallback is set; with no callback
                // the flag stays true until a later update that has one.
                if (HJWebView.this.clearHistoryPending) {
                    HJWebView.this.clearHistoryPending = false;
                    HJWebView.this.clearHistory();
                }
                HJWebView.this.webViewCallback.onUpdateVisitedHistory(webView, url, isReload);
            }
        }
    }

    /**
     * Only the XML-inflation constructor exists, and it runs initWebView at once, so settings and
     * clients are in place before any load.
     */
    public HJWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initWebView(context);
    }

    public void setJSWebSettingsCallback(JsSettingsCallback jsSettingsCallback) {
        this.webViewCallback = jsSettingsCallback;
    }

    public void setWidgetStatusListener(WebViewCallback widgetStatusListener) {
        this.widgetStatusListener = widgetStatusListener;
    }

    /**
     * Applies the settings, the user agent suffix and both clients. Calling it again installs
     * fresh client instances but keeps the listener fields.
     */
    @SuppressLint({"SetJavaScriptEnabled"})
    public void initWebView(Context context) {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowContentAccess(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAppCacheEnabled(true);
        // -1 is WebSettings.LOAD_DEFAULT, which uses the cache as the HTTP headers allow.
        getSettings().setCacheMode(-1);
        getSettings().setAppCachePath("/data/data/" + context.getPackageName() + "/cache");
        // 10485760 bytes is 10 × 1024 × 1024, a 10 MiB cap on the application cache.
        getSettings().setAppCacheMaxSize(10485760);
        // getDir with mode 0, which is private, creates the app_databases directory if it does not
        // exist.
        getSettings().setDatabasePath(context.getDir("databases", 0).getPath());
        getSettings().setBuiltInZoomControls(false);
        getSettings().setDatabaseEnabled(true);
        getSettings().setPluginState(WebSettings.PluginState.ON);
        getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Runs after the settings above because it reads the current user agent string from
        // getSettings and extends it.
        setUserAgent(this);
        if (Build.VERSION.SDK_INT >= 21) {
            getSettings().setAllowContentAccess(true);
            getSettings().setAllowUniversalAccessFromFileURLs(false);
            getSettings().setAllowFileAccessFromFileURLs(false);
            // Accepting third-party cookies is set per WebView from API 21, hence the version
            // check.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, so HTTPS pages may load HTTP
            // subresources.
            getSettings().setMixedContentMode(0);
        }
        // Installed last; these inner clients read this view's fields at each event.
        setWebViewClient(new WidgetWebViewClient());
        setWebChromeClient(new WidgetChromeClient());
    }

    @Override // android.webkit.WebView
    public void reload() {
        super.reload();
        // Cleared after super.reload() queues the load; onPageStarted clears it again when the
        // reload begins.
        this.hasReceivedError = false;
    }

    /**
     * Appends the suffix only once, because the contains check stops a second call on the same
     * view from doubling it. Any exception is caught and printed, and the user agent is left as it
     * was.
     */
    public static void setUserAgent(WebView webView) {
        try {
            if (webView != null && webView.getContext() != null && webView.getSettings() != null) {
                String userAgentString = webView.getSettings().getUserAgentString();
                Logger2.infoWithCaller("old_userAgent: " + userAgentString);
                Context context = webView.getContext();
                PackageInfo packageInfo = null;
                try {
                    packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Example: package com.example.app with versionName 2.3 and versionCode 15 gives
                // the suffix /HJApp 1.0/Widget/Android/com.example.app/2.3.15.
                String uaSuffix = "/HJApp 1.0/Widget/Android/" + packageInfo.packageName + "/" + packageInfo.versionName + "." + packageInfo.versionCode;
                // A null current agent is left untouched; otherwise the suffix is appended right
                // after the existing string, with no separator but its own leading slash.
                if (!(userAgentString == null || userAgentString.contains(uaSuffix))) {
                    String newUserAgent = userAgentString + uaSuffix;
                    Logger2.infoWithCaller("old_userAgent: " + newUserAgent);
                    webView.getSettings().setUserAgentString(newUserAgent);
                }
                if (webView.getSettings() != null) {
                    Logger2.infoWithCaller("new_userAgent: " + webView.getSettings().getUserAgentString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
