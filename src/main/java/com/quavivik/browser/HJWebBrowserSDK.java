/*
 * Holds one lazily created instance and the default options that start() falls back on. The
 * default options are built in a field initializer from the back handler declared above them and
 * from the share callbacks and action bar options of BaseHJWebBrowserSDK, which are already set
 * because the base constructor runs first. init() may replace those defaults and starts the engine
 * when sonic is enabled. It then reloads the action bar options from whichever options are in use,
 * so getActionBarOptions() reflects them.
 */
package com.quavivik.browser;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;

import com.quavivik.browser.base.BaseHJWebBrowserSDK;

import java.util.Locale;

/**
 * Process-wide entry point of the system-WebView browser, the twin of X5HJWebBrowserSDK: holds
 * the default options that start() uses when the caller passes none.
 */
public class HJWebBrowserSDK extends BaseHJWebBrowserSDK {

    /**
     * Volatile so the double-checked lock in getInstance() never hands out a partly built
     * instance.
     */
    private static volatile HJWebBrowserSDK sInstance;

    /**
     * Default back handler returns false, meaning it never consumes the back press.
     */
    private BackPressedCallback mBackPressedCallback = new BackPressedCallback() {
        @Override
        public boolean onBackPressed(WebView view, Context context) {
            return false;
        }
    };

    private WebViewCallback mWebViewCallback = null;

    /**
     * Must stay below mBackPressedCallback, because field initializers run in order and placed
     * above it the builder would get null. Replacing the handler later through
     * setBackPressedCallback does not change these already built defaults.
     */
    private WebBrowserOptions mWebBrowserOptions = new WebBrowserOptions.WebBrowserOptionsBuilder().setBackPressedCallback(mBackPressedCallback).setWebBrowserTitle("").setIsPassBack(false).setIsShareDefaultMenu(true).setIsShowActionBar(true).setIsShowLoadingProgressBar(true).setActionBarOptions(mActionBarOptions).setStatusBarColor(Color.WHITE).setShareCallback(mShareCallback).setResponseShareCallback(mResponseShareCallback).setMiniProgramShareCallback(mMiniProgramShareCallback).build();

    public static HJWebBrowserSDK getInstance() {
        if (sInstance == null) {
            synchronized (HJWebBrowserSDK.class) {
                if (sInstance == null) {
                    sInstance = new HJWebBrowserSDK();
                }
            }
        }
        return sInstance;
    }

    /**
     * A null argument keeps the defaults; the action bar options are then read from the options in
     * use.
     */
    public void init(Context context, WebBrowserOptions webOptions) {
        if (webOptions != null) {
            mWebBrowserOptions = webOptions;
        }
        // Engine creation comes before the action bar options are read, and runs again on every
        // init call while sonic is enabled.
        if (getIsEnableSonic()) {
            createEngine(context);
        }
        mActionBarOptions = mWebBrowserOptions.getActionBarOptions();
        configXUserDomain();
    }

    public ActionBarOptions getActionBarOptions() {
        return mActionBarOptions;
    }

    public BackPressedCallback getBackPressedCallback() {
        return mBackPressedCallback;
    }

    public void setBackPressedCallback(BackPressedCallback backPressedCallback) {
        mBackPressedCallback = backPressedCallback;
    }

    public ShareCallback getShareCallback() {
        return mShareCallback;
    }

    public ResponseShareCallback getResponseShareCallback() {
        return mResponseShareCallback;
    }

    public Locale getLocale() {
        return mLocale;
    }

    public WebBrowserOptions getWebBrowserOptions() {
        return mWebBrowserOptions;
    }

    public WebViewCallback getWebViewCallback() {
        return mWebViewCallback;
    }

    public void setWebViewCallback(WebViewCallback webViewCallback) {
        mWebViewCallback = webViewCallback;
    }

    /**
     * Uses a fresh WebBrowserJSEvent for each page.
     */
    public void start(Context context, String url, WebBrowserOptions options) {
        start(context, url, new WebBrowserJSEvent(), options);
    }

    /**
     * Opens the page in JSWebViewActivity; null options open it with the SDK's defaults.
     */
    public <T extends WebBrowserJSEvent> void start(Context context, String url, T jsEvent, WebBrowserOptions options) {
        // Passed options replace the defaults as a whole; no single field falls back on the
        // defaults.
        JSWebViewActivity.start(context, url, jsEvent, options == null ? mWebBrowserOptions : options);
    }

    public interface BackPressedCallback {
        boolean onBackPressed(WebView view, Context context);
    }

    public interface WebViewCallback {
        boolean shouldOverrideUrlLoading(WebView view, String url);
    }
}
