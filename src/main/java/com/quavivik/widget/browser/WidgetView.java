/*
 * Hosts a web-based widget in a RelativeLayout that layers a WidgetWebView, a minimize button, a
 * loading overlay and a refresh overlay, all inflated from one layout. Callers install listeners
 * through setWidgetOpenListener and setWidgetStatusListener, then call loadWidget. The wrapped
 * listeners switch the overlays as the manifest request and then the page load start, succeed or
 * fail, and forward each event to the caller's callback. The loaded manifest is kept in a field,
 * and its container styles decide whether the minimize button is shown and whether the page is
 * transparent. Most visibility changes and window-listener calls are posted to the UI thread of
 * the hosting Activity.
 */
package com.quavivik.widget.browser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;

import com.quavivik.widget.R;
import com.quavivik.widget.bi.BIParameter;
import com.quavivik.widget.response.WidgetManifest;
import com.quavivik.widget.response.WidgetResponse;

import app.util.Logger2;
import widget.bridge.ManifestUtils;
import widget.bridge.WidgetJsBridge;
import widget.bi.WidgetBiLogger;
import webview.callback.WebViewCallback;

import java.util.Map;

/**
 * Most methods cast the context to Activity, so the view must be built with an Activity context or
 * those calls throw ClassCastException.
 */
public class WidgetView extends RelativeLayout implements View.OnClickListener {
    /**
     * Stored by loadWidget and copied into BI parameters that are set afterwards; it stays null
     * until loadWidget runs.
     */
    public String widgetKey;
    public BIParameter biParameter;

    /**
     * Set by the manifest success callback and reset to null when a new load starts;
     * hasMinimizeButton reads it.
     */
    public WidgetManifest manifest;
    /**
     * Optional; every notification checks it for null, so it may be left unset.
     */
    public WidgetWindowListener windowListener;

    /**
     * Set to null by destroy; some methods check for that, but loadWidget, addJsInterface and the
     * listener setters call it directly, so they belong before destroy.
     */
    public WidgetWebView webView;
    public ImageView minWidgetImageView;
    public RelativeLayout loadingWidgetView;
    public RelativeLayout refreshWidgetView;

    /**
     * Builds the child views at once, so every view field is non-null right after construction.
     */
    public WidgetView(Context context) {
        super(context);
        initViews(context);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.minWidgetImageView) {
            onMinimizeClick();
        }
    }

    /**
     * The listener call and hiding the button are posted to the UI thread, while the style check
     * below runs at once on the calling thread. When the manifest has no MINIMIZE_BUTTON style,
     * minimizing also hides the whole widget.
     */
    public void onMinimizeClick() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (windowListener != null) {
                    windowListener.onMinimize();
                }
                setMinWidgetVisible(false);
            }
        });

        if (!hasMinimizeButton()) {
            hideWidget();
        }
    }

    /**
     * Logs with the current BI parameters, which are still null if setBIParameter was never called
     * with a value.
     */
    public void trackEvent(String type) {
        WidgetBiLogger.logEvent(type, biParameter);
    }

    /**
     * Inflates with a null parent, so the XML root's layout params are not applied. The fields are
     * looked up on the inflated root, which is then added as the only child.
     */
    public final void initViews(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.widget_view, null, false);

        webView = rootView.findViewById(R.id.widgetWebView);
        minWidgetImageView = rootView.findViewById(R.id.minWidgetImageView);

        refreshWidgetView = rootView.findViewById(R.id.refreshWidgetView);
        loadingWidgetView = rootView.findViewById(R.id.loadingWidgetView);

        // The button and both overlays start hidden; the load callbacks and the manifest styles
        // are what show them later.
        minWidgetImageView.setVisibility(GONE);
        minWidgetImageView.setOnClickListener(this);

        loadingWidgetView.setVisibility(GONE);

        refreshWidgetView.setVisibility(GONE);
        // These listeners only log, but because the overlays have click listeners they consume
        // taps, so touches on them do not reach the web view beneath.
        refreshWidgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.debugTagged("Widget_Log", "拦截点击Refresh事件");
            }
        });

        loadingWidgetView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.debugTagged("Widget_Log", "拦截点击Loading事件");
            }
        });

        addView(rootView);
    }

    /**
     * Reads the current manifest, so the answer changes when onStart clears it and when onSuccess
     * sets it.
     */
    public final boolean hasMinimizeButton() {
        return ManifestUtils.containsContainerStyle(manifest, "MINIMIZE_BUTTON");
    }

    /**
     * Called after both manifest success and failure. It notifies onReady and shows the minimize
     * button only if the manifest asks for it, then makes the whole widget visible.
     */
    public void onManifestLoaded() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (windowListener != null) {
                    windowListener.onReady();
                }
                setMinWidgetVisible(hasMinimizeButton());
            }
        });
        showWidget();
    }

    /**
     * Builds a javascript: URL with the method name in quotes and the params inserted as a raw
     * JavaScript expression. For example, method close with empty params gives
     * javascript:HJApp.invokeFromNative("close",{}). Null or empty params become {} so the call
     * stays valid, and params must otherwise already be a JavaScript literal such as JSON.
     */
    public void invokeJsFromNative(final String methodName, final String params) {
        final String p = TextUtils.isEmpty(params) ? "{}" : params;

        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // destroy may have set webView to null before this runnable runs.
                if (webView != null) {
                    webView.loadUrl(String.format("javascript:HJApp.invokeFromNative(\"%s\",%s)", methodName, p));
                }
            }
        });
    }

    public void notifyWindowEvent(final String event) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (windowListener != null) {
                    windowListener.onEvent(event);
                }
            }
        });
    }

    /**
     * Stores the key before the request starts so that later setBIParameter calls can stamp it;
     * WidgetWebView performs the request and the callbacks.
     */
    public void loadWidget(Context context, String widgetKey) {
        this.widgetKey = widgetKey;

        webView.loadWidgetInfo(context, widgetKey);
    }

    public void notifyWidgetRefresh() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (windowListener != null) {
                    windowListener.onRefresh();
                }
            }
        });
    }

    public void addJsInterface(WidgetJsBridge jsBridge, String bridgeName) {
        webView.addJavascriptInterface(jsBridge, bridgeName);
    }

    public void setJSWebSettingsCallback(WidgetWebView.WidgetJsSettingsCallback jsSettingCallback) {
        webView.setJSWebSettingsCallback(jsSettingCallback);
    }

    /**
     * Detaches the web view from its parent before releasing it, then drops the reference so the
     * guarded calls elsewhere do nothing. The destroy event is logged even when the view was
     * already destroyed.
     */
    public void destroy() {
        if (webView != null) {
            ViewParent parent = webView.getParent();

            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.release();
            webView = null;
        }

        trackEvent("widget_app_destroy");
    }

    /**
     * Hides this whole container, including the overlays and button, not just the web view.
     */
    public void hideWidget() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WidgetView.this.setVisibility(GONE);

                if (windowListener != null) {
                    windowListener.onHide();
                }
            }
        });
    }

    public void hideMinWidget() {
        setMinWidgetVisible(false);
    }

    /**
     * Replaces any earlier custom view; the container's own visibility is still driven by the load
     * callbacks.
     */
    public void setLoadingView(View loadingView) {
        loadingWidgetView.removeAllViews();
        loadingWidgetView.addView(loadingView);
    }

    public void setRefreshView(View refreshView) {
        refreshWidgetView.removeAllViews();
        refreshWidgetView.addView(refreshView);
    }

    public BIParameter getBIParameter() {
        return biParameter;
    }

    /**
     * A null argument is ignored and the previous parameters are kept. The widget key is written
     * into the object only if loadWidget has already run.
     */
    public void setBIParameter(BIParameter parameter) {
        if (parameter == null) {
            return;
        }
        if (!TextUtils.isEmpty(widgetKey)) {
            parameter.setWidgetKey(widgetKey);
        }
        this.biParameter = parameter;
    }

    public void setMinWidgetDrawableId(@DrawableRes int resId) {
        minWidgetImageView.setImageResource(resId);
    }

    /**
     * Wraps the caller's callback so the overlays follow page loading: start shows loading, finish
     * shows the web view, and error hides it and shows refresh. The caller's callback runs before
     * the overlay change on start but after it on finish and on error.
     */
    public void setWidgetStatusListener(final WebViewCallback webViewCallback) {
        webView.setWidgetStatusListener(new WebViewCallback() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger2.debugTagged("Widget_Log", "OnWidgetStatusListener.onLoadStarted: url = " + url);

                if (webViewCallback != null) {
                    webViewCallback.onPageStarted(view, url, favicon);
                }
                loadingWidgetView.setVisibility(VISIBLE);
                refreshWidgetView.setVisibility(GONE);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger2.debugTagged("Widget_Log", "OnWidgetStatusListener.onLoadSuccess: url = " + url);

                if (webView != null) {
                    webView.setVisibility(VISIBLE);
                }
                loadingWidgetView.setVisibility(GONE);
                refreshWidgetView.setVisibility(GONE);

                if (webViewCallback != null) {
                    webViewCallback.onPageFinished(view, url);
                }

                // Success and failure both log under widget_app_open; the error path adds errCode
                // and errMsg.
                trackEvent("widget_app_open");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger2.debugTagged("Widget_Log", "OnWidgetStatusListener.onLoadFailed: failingUrl = " + failingUrl);

                if (webView != null) {
                    webView.setVisibility(GONE);
                }

                loadingWidgetView.setVisibility(GONE);
                refreshWidgetView.setVisibility(VISIBLE);

                if (webViewCallback != null) {
                    webViewCallback.onReceivedError(view, errorCode, description, failingUrl);
                }

                String[] keys = new String[] { "errCode", "errMsg" };
                String[] values = new String[] { String.valueOf(errorCode), description };

                WidgetBiLogger.logEventWithParams("widget_app_open", keys, values, biParameter);
            }
        });
    }

    /**
     * Logs at once but applies the visibility on the UI thread, using the value captured in a
     * final local.
     */
    public final void setMinWidgetVisible(boolean visible) {
        Logger2.debugTagged("Widget_Log", (visible ? "显示" : "隐藏") + "最小化按钮");

        final int visibility = visible ? VISIBLE : GONE;

        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                minWidgetImageView.setVisibility(visibility);
            }
        });
    }

    public void showWidget() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WidgetView.this.setVisibility(VISIBLE);

                if (windowListener != null) {
                    windowListener.onShow();
                }
            }
        });
    }

    public void setWidgetWindowListener(WidgetWindowListener listener) {
        windowListener = listener;
    }

    /**
     * Wraps the caller's open listener to track the manifest request; set it before loadWidget,
     * because WidgetWebView reports to whichever listener it holds when the request runs.
     */
    public void setWidgetOpenListener(final WidgetWebView.WidgetOpenListener openListener) {
        webView.setWidgetOpenListener(new WidgetWebView.WidgetOpenListener() {
            @Override
            public void onStart(String widgetKey) {
                // With the manifest cleared, hasMinimizeButton sees no styles until the new
                // manifest arrives.
                manifest = null;

                if (openListener != null) {
                    openListener.onStart(widgetKey);
                }

                loadingWidgetView.setVisibility(VISIBLE);

                if (webView != null) {
                    webView.setVisibility(GONE);
                }
            }

            @Override
            public void onFail(int errCode, WidgetResponse errResponse,
                                Map<String, String> requestHeaders, boolean isInCache, long cacheValidMilliTime, String errMessage) {
                if (webView != null) {
                    webView.setVisibility(GONE);
                }

                loadingWidgetView.setVisibility(GONE);
                refreshWidgetView.setVisibility(VISIBLE);

                // Even on failure the widget is readied and shown. The later call then forces the
                // minimize button visible whatever the styles say, because both visibility changes
                // run in order on the UI thread and the true value wins.
                onManifestLoaded();
                setMinWidgetVisible(true);

                if (openListener != null) {
                    openListener.onFail(errCode, errResponse, requestHeaders, isInCache, cacheValidMilliTime, errMessage);
                }

                String[] keys = new String[] { "errCode", "errMsg" };
                String[] values = new String[] { String.valueOf(errCode), errMessage };

                WidgetBiLogger.logEventWithParams("widget_sdk_get_appinfo", keys, values, biParameter);
            }

            @Override
            public void onSuccess(WidgetManifest manifest) {
                WidgetView.this.manifest = manifest;

                // The TRANSPARENT style gives a transparent background and an empty transparent
                // page; otherwise a blank page is loaded. WidgetWebView calls this before loading
                // the entry page, so the entry page replaces this placeholder.
                if (ManifestUtils.containsContainerStyle(manifest, "TRANSPARENT")) {
                    // set webview to be transparent

                    if (webView != null) {
                        webView.setBackgroundColor(Color.TRANSPARENT);
                        webView.loadTransparentPage();
                    }
                } else {
                    if (webView != null) {
                        webView.setBackgroundColor(255);
                        webView.loadBlank();
                    }
                }

                if (webView != null) {
                    webView.setVisibility(VISIBLE);
                }

                refreshWidgetView.setVisibility(GONE);

                onManifestLoaded();

                if (openListener != null) {
                    openListener.onSuccess(manifest);
                }

                trackEvent("widget_sdk_get_appinfo");
            }
        });
    }

    /**
     * Every method here is called from inside a runOnUiThread runnable in this class.
     */
    public interface WidgetWindowListener {
        void onShow();
        void onHide();
        void onReady();
        void onMinimize();
        void onRefresh();
        void onEvent(String event);
    }
}
