/*
 * Keeps process-wide registries of WebView objects: a general key-to-WebView map, a map for
 * WebViews hosted in fragments, a key-to-lifecycle-callback map, and an unkeyed set of live
 * WebViews. Put methods ignore null keys or values and never replace an existing entry, so the
 * first registration under a key stays until it is removed. Each getter recreates its collection
 * when the field is null, so callers always get a non-null collection.
 */
package com.quavivik.browser;

import android.webkit.WebView;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 管理WebView实例及生命周期回调
 */
public class WebBrowserInstanceManager extends BaseWebBrowserInstanceManager {

    private HashMap<String, WebView> mWebViewHashMap;            // 按key保存的WebView

    private HashSet<WebView> mWebViewHashSet;                    // 当前存在的WebView

    private HashMap<String, WebView> mFragmentWebViewMap;        // 按key保存的fragment中的WebView

    private HashMap<String, WebBrowserLifeCycleCallback> mLifeCycleCallback; // 按key保存的生命周期回调

    /**
     * Created eagerly at class load; getInstance returns this object, though the public
     * constructor can still make separate, unshared instances.
     */
    private static WebBrowserInstanceManager instance = new WebBrowserInstanceManager();

    public WebBrowserInstanceManager() {
        mWebViewHashMap = new HashMap<>();
        mWebViewHashSet = new HashSet<>();
        mFragmentWebViewMap = new HashMap<>();
        mLifeCycleCallback = new HashMap<>();
    }

    public static WebBrowserInstanceManager getInstance() {
        return instance;
    }

    private HashMap<String, WebView> getFragmentWebViewHashMap() {
        if (mFragmentWebViewMap == null) {
            mFragmentWebViewMap = new HashMap<>();
        }
        return mFragmentWebViewMap;
    }

    private HashMap<String, WebBrowserLifeCycleCallback> getLifeCycleCallbackHashMap() {
        if (mLifeCycleCallback == null) {
            mLifeCycleCallback = new HashMap<>();
        }
        return mLifeCycleCallback;
    }

    private HashMap<String, WebView> getWebViewHashMap() {
        if (mWebViewHashMap == null) {
            mWebViewHashMap = new HashMap<>();
        }
        return mWebViewHashMap;
    }

    /**
     * Backed by a HashSet, so adding the same WebView twice stores it once; null is ignored.
     */
    public void addWebViewToSet(WebView webView) {
        if (webView != null) {
            getWebViewHashSet().add(webView);
        }
    }

    public void clearWebViewSet() {
        getWebViewHashSet().clear();
    }

    public WebView getFragmentWebView(String key) {
        return getFragmentWebViewHashMap().get(key);
    }

    public WebBrowserLifeCycleCallback getLifeCycleCallback(String key) {
        return getLifeCycleCallbackHashMap().get(key);
    }

    public WebView getWebView(String key) {
        return getWebViewHashMap().get(key);
    }

    /**
     * Returns the live set rather than a copy, so changes made by a caller alter the registry
     * itself.
     */
    public HashSet<WebView> getWebViewHashSet() {
        if (mWebViewHashSet == null) {
            mWebViewHashSet = new HashSet<>();
        }
        return mWebViewHashSet;
    }

    /**
     * Put-if-absent: a second view under an existing key is dropped, so callers must remove the
     * old one first to replace it.
     */
    public void putFragmentWebView(String key, WebView view) {
        if (key != null && view != null) {
            if (!getFragmentWebViewHashMap().containsKey(key)) {
                getFragmentWebViewHashMap().put(key, view);
            }
        }
    }

    public void putLifeCycleCallback(String key, WebBrowserLifeCycleCallback callback) {
        if (key != null && callback != null) {
            if (!getLifeCycleCallbackHashMap().containsKey(key)) {
                getLifeCycleCallbackHashMap().put(key, callback);
            }
        }
    }

    /**
     * Example: putWebView("a", v1) then putWebView("a", v2) leaves v1 stored; getWebView("a")
     * returns v2 only after removeWebView("a") and a new put.
     */
    public void putWebView(String key, WebView view) {
        if (key != null && view != null) {
            if (!getWebViewHashMap().containsKey(key)) {
                getWebViewHashMap().put(key, view);
            }
        }
    }

    /**
     * Because puts reject null values, the null check only skips absent keys, so this behaves like
     * a plain remove.
     */
    public void removeFragmentWebView(String key) {
        if (getFragmentWebViewHashMap().get(key) != null) {
            getFragmentWebViewHashMap().remove(key);
        }
    }

    public void removeLifeCycleCallback(String key) {
        if (getLifeCycleCallbackHashMap().get(key) != null) {
            getLifeCycleCallbackHashMap().remove(key);
        }
    }

    public void removeWebView(String key) {
        if (getWebViewHashMap().get(key) != null) {
            getWebViewHashMap().remove(key);
        }
    }

    /**
     * Only affects the unkeyed set; the same WebView stays in any key map until it is removed
     * there.
     */
    public void removeWebViewFromSet(WebView webView) {
        if (webView != null) {
            getWebViewHashSet().remove(webView);
        }
    }
}
