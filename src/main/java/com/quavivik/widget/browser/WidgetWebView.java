/*
 * Extends HJWebView to load a widget in two steps: it fetches the widget's manifest by key through
 * WidgetApi, then loads the entry page URL named in it. Progress of the manifest request goes to a
 * single WidgetOpenListener. The manifestLoaded flag and the stored entryPage decide whether
 * reload repeats only the page load or the whole manifest fetch.
 */
package com.quavivik.widget.browser;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;
import com.quavivik.widget.response.WidgetManifest;
import com.quavivik.widget.response.WidgetResponse;

import widget.bridge.WidgetApi;

import java.util.Map;

public class WidgetWebView extends HJWebView {
    public WidgetOpenListener openListener;

    public String widgetKey;
    public String entryPage = null;

    public boolean manifestLoaded;

    public WidgetWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Blanks the page and pauses it before destroy; the instance is not usable afterwards.
     */
    public void release() {
        loadBlank();
        onPause();
        removeAllViews();
        destroy();
    }

    public void loadBlank() {
        loadUrl("about:blank");
    }

    public void loadTransparentPage() {
        loadDataWithBaseURL(null, "<!doctype html><html><body style=\"background: transparent; margin: 0; padding: 0;\"></body></html>", "text/html", "UTF-8", null);
    }

    /**
     * Clears the flag and blanks the current page before the request, so the previous widget's
     * page is not shown while the new manifest loads.
     */
    public void loadWidgetInfo(Context context, final String widgetKey) {
        this.widgetKey = widgetKey;
        manifestLoaded = false;
        loadUrl("about:blank");
        WidgetApi.loadEntryPage(context, widgetKey, new RestVolleyCallback<WidgetResponse>() {
            @Override
            public void onSuccess(int errorCode, WidgetResponse content,
                                  Map<String, String> requestHeaders, boolean isInCache, long cacheValidMilliTime, String msg) {
                // A success response without data is sent to onFail, so listeners see it as a
                // failure with the same code and message.
                if (content == null || content.getData() == null) {
                    onFail(errorCode, content, requestHeaders, isInCache, cacheValidMilliTime, msg);
                    return;
                }

                WidgetWebView.this.manifestLoaded = true;
                manifestLoaded = true;
                // The listener runs before the entry page loads, so any placeholder page it loads
                // is replaced by the entry page.
                if (openListener != null) {
                    openListener.onSuccess(content.getData());
                }
                entryPage = content.getData().getEntryPage();
                loadUrl(entryPage);
            }

            @Override
            public void onFail(int errCode, WidgetResponse errResponse,
                               Map<String, String> requestHeaders, boolean isInCache, long cacheValidMilliTime, String errMessage) {
                manifestLoaded = false;
                if (openListener != null) {
                    openListener.onFail(errCode, errResponse, requestHeaders, isInCache, cacheValidMilliTime, errMessage);
                }
            }

            @Override
            public void onStart(RestVolleyRequest request) {
                // Reports the key passed to loadWidgetInfo, which is also the value just stored in
                // the field.
                super.onStart(request);
                if (openListener != null) {
                    openListener.onStart(widgetKey);
                }
            }
        });
    }

    /**
     * With a manifest and an entry page, loads the entry URL again instead of whatever page is
     * current. With a manifest but an empty entry page, it falls back to the normal reload.
     * Without a manifest, it repeats the full fetch using the stored key.
     */
    @Override
    public void reload() {
        if (manifestLoaded) {
            if (TextUtils.isEmpty(entryPage)) {
                super.reload();
            } else {
                loadUrl(entryPage);
            }
        } else {
            loadWidgetInfo(getContext(), widgetKey);
        }
    }

    public void setJSWebSettingsCallback(WidgetJsSettingsCallback jsSettingCallback) {
        super.setJSWebSettingsCallback(jsSettingCallback);
    }

    public void setWidgetOpenListener(WidgetOpenListener listener) {
        openListener = listener;
    }

    public interface WidgetOpenListener {
        void onStart(String widgetKey);
        void onFail(int errCode, WidgetResponse response,
                    Map<String, String> requestHeaders,
                    boolean isInCache,
                    long cacheValidMilliTime,
                    String errMessage);
        void onSuccess(WidgetManifest manifest);
    }

    /**
     * Has no members of its own; it gives callers a widget-specific type to pass to
     * setJSWebSettingsCallback.
     */
    public static abstract class WidgetJsSettingsCallback implements HJWebView.JsSettingsCallback {

    }
}
