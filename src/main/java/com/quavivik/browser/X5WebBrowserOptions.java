/*
 * Holds the settings for opening a web browser screen and converts them into the narrower
 * X5WebOptions that the web view layer consumes. Options are built through the nested builder,
 * whose private fields are read directly by the private constructor, while the base class and base
 * builder handle the shared settings. Four callback references and an offline flag are added on
 * top of those shared settings. The builder's copy constructor turns an existing options object
 * back into a builder, so a caller can rebuild a changed copy. Each getWebOptions call builds a
 * new X5WebOptions from the current state.
 */
package com.quavivik.browser;

import com.quavivik.browser.base.BaseHJWebBrowserSDK;
import com.quavivik.browser.option.BaseWebBrowserOptions;
import com.quavivik.browser.option.X5WebOptions;

import java.util.Map;

/**
 * Instances come only from X5WebBrowserOptionsBuilder.build, because the constructor is private.
 * All fields except the offline flag are fixed once built; setIsSupportOffline can still change
 * that flag afterwards.
 */
public class X5WebBrowserOptions extends BaseWebBrowserOptions {
    /**
     * Forwarded into X5WebOptions by getWebOptions and copied back by the builder's copy
     * constructor; it may be null when the builder never set it.
     */
    private X5HJWebBrowserSDK.BackPressedCallback mBackPressedCallback;
    private X5HJWebBrowserSDK.PageLoadCallBack mPageLoadCallBack;
    /**
     * getWebOptions does not forward this callback, so only getWebBrowserLifeCycleCallback exposes
     * it.
     */
    private X5WebBrowserLifeCycleCallback mWebBrowserLifeCycleCallback;
    private X5HJWebBrowserSDK.WebViewCallback mWebViewCallback;


    /**
     * Defaults to false, but the constructor always replaces it with the builder's value, which
     * also starts as false.
     */
    private boolean mIsSupportOffline = false;

    /**
     * super(builder) runs first so the base class takes its shared fields from the same builder;
     * the lines after it then read the builder's private nested fields, which the outer class may
     * access.
     */
    private X5WebBrowserOptions(X5WebBrowserOptionsBuilder builder) {
        super(builder);
        mWebBrowserLifeCycleCallback = builder.mNestedWebBrowserLifeCycleCallback;
        mWebViewCallback = builder.mNestedWebViewCallback;
        mBackPressedCallback = builder.mNestedBackPressedCallback;
        mIsSupportOffline = builder.mNestedIsSupportOffline;
        // The page-load callback is stored here but is not passed on by getWebOptions; callers
        // reach it through getmPageLoadCallBack.
        mPageLoadCallBack = builder.mPageLoadCallBack;
    }

    public boolean isSupportOffline() {
        return mIsSupportOffline;
    }

    /**
     * This is the only field that can change after build, and getWebOptions reads it on every
     * call. If it is toggled after a web options object was made, that object keeps the value it
     * saw, and only later calls to getWebOptions see the new one.
     */
    public void setIsSupportOffline(boolean aIsSupportOffline) {
        mIsSupportOffline = aIsSupportOffline;
    }

    public X5HJWebBrowserSDK.BackPressedCallback getBackPressedCallback() {
        return mBackPressedCallback;
    }

    public X5WebBrowserLifeCycleCallback getWebBrowserLifeCycleCallback() {
        return mWebBrowserLifeCycleCallback;
    }

    /**
     * Each call creates a fresh X5WebOptions from a subset of these options: the offline flag, the
     * back-pressed and web-view callbacks, tag, source, debug panel, pass-back, progress bar,
     * skip-login, JS event, transparency and headers. The loading close button is the inverse of
     * the action bar flag. For example, isShowActionBar() true gives
     * setIsShowLoadingCloseButton(false), and false gives true, so the close button is offered
     * when there is no action bar to close from. The cast assumes X5Builder.build returns an
     * X5WebOptions.
     */
    public X5WebOptions getWebOptions() {
        return (X5WebOptions) new X5WebOptions.X5Builder()
                .setIsSupportOffline(isSupportOffline())
                .setBackPressedCallback(getBackPressedCallback())
                .setWebViewCallback(getWebViewCallback())
                .setTag(getTag())
                .setSource(getSource())
                .setDebugPanelVisible(isDebugPanelVisible())
                .setIsPassBack(isPassBack())
                .setIsShowLoadingProgressBar(isShowLoadingProgressBar())
                .setIsSkipAccountLogin(isSkipAccountLogin())
                .setJSEvent(getJSEvent())
                .setIsShowLoadingCloseButton(!isShowActionBar())
                .setIsTransparentBackground(isTransparentBackground())
                .setHeaders(getHeaders())
                .build();
    }

    public X5HJWebBrowserSDK.WebViewCallback getWebViewCallback() {
        return mWebViewCallback;
    }


    /**
     * Returns the value set by setPageLoadCallBack, or by the copy constructor, and may be null;
     * the builder's copy constructor calls this getter.
     */
    public X5HJWebBrowserSDK.PageLoadCallBack getmPageLoadCallBack() {
        return mPageLoadCallBack;
    }


    /**
     * Every setter stores one value and returns the same builder so calls can be chained, and
     * build can be called more than once. Several setters write fields whose names differ from the
     * setter: setIsShareDefaultMenu sets the share-menu flag, and setIsTransparent sets the
     * transparent-background flag.
     */
    public static class X5WebBrowserOptionsBuilder extends BaseWebBrowserOptionsBuilder {


        private X5HJWebBrowserSDK.BackPressedCallback mNestedBackPressedCallback;
        private X5WebBrowserLifeCycleCallback mNestedWebBrowserLifeCycleCallback;
        private X5HJWebBrowserSDK.WebViewCallback mNestedWebViewCallback;
        private boolean mNestedIsSupportOffline = false;
        private X5HJWebBrowserSDK.PageLoadCallBack mPageLoadCallBack;

        /**
         * A new X5WebBrowserJSEvent is installed as the default JS event, so options built without
         * setJSEvent still carry a non-null JS event of the X5 type.
         */
        public X5WebBrowserOptionsBuilder() {
            super();
            this.mNestedJSEvent = new X5WebBrowserJSEvent();
        }

        /**
         * Seeds the builder from an existing options object, one line per field taken from
         * aOptions' getters. Only the fields assigned below are carried over. Unlike the no-arg
         * constructor, it does not create a new X5WebBrowserJSEvent; it takes whatever
         * aOptions.getJSEvent() returns. The implicit super() call runs the base builder's no-arg
         * constructor before these assignments.
         */
        public X5WebBrowserOptionsBuilder(X5WebBrowserOptions aOptions) {
            this.mNestedWebBrowserLifeCycleCallback = aOptions.getWebBrowserLifeCycleCallback();
            this.mNestedWebViewCallback = aOptions.getWebViewCallback();
            this.mNestedBackPressedCallback = aOptions.getBackPressedCallback();
            this.mNestedIsShowShareMenu = aOptions.isShowShareMenu();
            this.mNestedIsShowActionBar = aOptions.isShowActionBar();
            this.mNestedIsPassBack = aOptions.isPassBack();
            this.mNestedWebBrowserTitle = aOptions.getWebBrowserTitle();
            this.mNestedIsShowLoadingProgressBar = aOptions.isShowLoadingProgressBar();
            this.mNestedIsSupportFullScreen = aOptions.isSupportFullScreen();
            this.mNestedIsSkipAccountLogin = aOptions.isSkipAccountLogin();
            this.mNestedTag = aOptions.getTag();
            this.mNestedSource = aOptions.getSource();
            this.mNestedActionBarOptions = aOptions.getActionBarOptions();
            this.mNestedActionBarIconOptions = aOptions.getActionBarIconOptions();
            this.mNestedStatusBarColor = aOptions.getStatusBarColor();
            this.mNestedIsDebugPanelVisible = aOptions.isDebugPanelVisible();
            this.mNestedShareCallback = aOptions.getShareCallback();
            this.mNestedResponseShareCallback = aOptions.getResponseShareCallback();
            this.mNestedMiniProgramShareCallback = aOptions.getMiniProgramShareCallback();
            // The JS event here replaces the default the no-arg constructor would install, because
            // this constructor does not chain to it.
            this.mNestedJSEvent = aOptions.getJSEvent();
            this.mNestedIsTransparentBackground = aOptions.isTransparentBackground();
            this.mRequestedOrientation = aOptions.getRequestedOrientation();
            this.mLoadingImageResourceID = aOptions.getLoadingImageResourceID();
            this.mLoadFailImageResourceID = aOptions.getLoadFailImageResourceID();
            this.mLoadingText = aOptions.getLoadingText();
            this.mLoadFailText = aOptions.getLoadFailText();
            this.mLoadFailRetryButtonImageResourceID = aOptions.getLoadFailRetryButtonImageResourceID();
            this.mLoadFailRetryButtonText = aOptions.getLoadFailRetryButtonText();
            this.mLoadFailRetryButtonTextColor = aOptions.getLoadFailRetryButtonTextColor();
            this.mLoadingTextSize = aOptions.getLoadingTextSize();
            this.mLoadingTextColor = aOptions.getLoadingTextColor();
            this.mLoadFailTextSize = aOptions.getLoadFailTextSize();
            this.mLoadFailTextColor = aOptions.getLoadFailTextColor();
            this.mLoadFailRetryButtonTextSize = aOptions.getLoadFailRetryButtonTextSize();
            this.mIsSupportLongPress = aOptions.isSupportLongPress();
            this.mIsShowLoadingPage = aOptions.isShowLoadingPage();
            this.mIsSetStatusBarDarkMode = aOptions.isSetStatusBarDarkMode();
            this.mNavigationBarColor = aOptions.getNavigationBarColor();
            this.mIsSetNavigationBarDarkMode = aOptions.isIsSetNavigationBarDarkMode();
            this.mIsEnableWebViewDebugable = aOptions.isEnableWebViewDebugable();
            this.mForbidReloadAfterSyncSameAccount = aOptions.isForbidReloadAfterSyncSameAccount();
            this.mHeaders = aOptions.getHeaders();
            // The offline flag is read through the getter, so a value changed with
            // setIsSupportOffline after the original build is the one copied.
            this.mNestedIsSupportOffline = aOptions.isSupportOffline();
            this.mPageLoadCallBack = aOptions.getmPageLoadCallBack();
        }

        /**
         * Each call creates a separate options object from the builder's current fields, so later
         * setter calls affect only options built afterwards.
         */
        public X5WebBrowserOptions build() {
            return new X5WebBrowserOptions(this);
        }

        public X5WebBrowserOptionsBuilder setActionBarIconOptions(ActionBarIconOptions aValue) {
            mNestedActionBarIconOptions = aValue;
            return this;
        }

        public X5WebBrowserOptionsBuilder setActionBarOptions(ActionBarOptions aValue) {
            mNestedActionBarOptions = aValue;
            return this;
        }

        public X5WebBrowserOptionsBuilder setAutoPlayMedia(boolean mIsAutoPlayMedia) {
            this.mIsAutoPlayMedia = mIsAutoPlayMedia;
            return this;
        }

        public X5WebBrowserOptionsBuilder setBackInWebResourceID(int aValue) {
            mBackInWebResourceID = aValue;
            return this;
        }

        public X5WebBrowserOptionsBuilder setBackPressedCallback(X5HJWebBrowserSDK.BackPressedCallback aValue) {
            mNestedBackPressedCallback = aValue;
            return this;
        }

        public X5WebBrowserOptionsBuilder setCloseActivityAnimType(int aValue) {
            mCloseActivityAnimType = aValue;
            return this;
        }

        public X5WebBrowserOptionsBuilder setDebugPanelVisible(boolean aValue) {
            mNestedIsDebugPanelVisible = aValue;
            return this;
        }

        public X5WebBrowserOptionsBuilder setForbidReloadAfterSyncSameAccount(boolean mForbidReloadAfterSyncSameAccount) {
            this.mForbidReloadAfterSyncSameAccount = mForbidReloadAfterSyncSameAccount;
            return this;
        }

        /**
         * Stores the given map reference in the builder. getWebOptions later passes the built
         * options' getHeaders() result into the web options.
         */
        public X5WebBrowserOptionsBuilder setHeaders(Map<String, String> mHeaders) {
            this.mHeaders = mHeaders;
            return this;
        }

        public X5WebBrowserOptionsBuilder setImmersionMode(boolean aValue) {
            this.mImmersionMode = aValue;
            return this;
        }

        /**
         * Only the flag is stored here; nothing in this class reads it, so its effect depends on
         * the base options.
         */
        public X5WebBrowserOptionsBuilder setInWebKeepHeaders(boolean aValue) {
            this.mIsInWebKeepHeaders = aValue;
            return this;
        }

        public X5WebBrowserOptionsBuilder setIsBackButtonBeCloseStatus(boolean aValue) {
            mIsBackButtonBeCloseStatus = aValue;
            return this;
        }

        /**
         * Copied back by the builder's copy constructor through isEnableWebViewDebugable.
         */
        public X5WebBrowserOptionsBuilder setIsEnableWebViewDebugable(boolean mIsEnableWebViewDebugable) {
            this.mIsEnableWebViewDebugable = mIsEnableWebViewDebugable;
            return this;
        }

        public X5WebBrowserOptionsBuilder setIsPassBack(boolean aValue) {
            mNestedIsPassBack = aValue;
            return this;
        }

        public X5WebBrowserOptionsBuilder setIsShareDefaultMenu(boolean aValue) {
            mNestedIsShowShareMenu = aValue;
            return this;
        }

        /**
         * Besides the action bar itself, this flag decides the loading close button in
         * getWebOptions: true hides it and false shows it.
         */
        public X5WebBrowserOptionsBuilder setIsShowActionBar(boolean aValue) {
            mNestedIsShowActionBar = aValue;
            return this;
        }

        public X5WebBrowserOptionsBuilder setIsShowBackShareInWeb(boolean aValue) {
            mIsShowBackShareInWeb = aValue;
            return this;
        }

        public X5WebBrowserOptionsBuilder setIsShowLoadingPage(boolean aValue) {
            mIsShowLoadingPage = aValue;
            return this;
        }

        public X5WebBrowserOptionsBuilder setIsShowLoadingProgressBar(boolean aValue) {
            mNestedIsShowLoadingProgressBar = aValue;
            return this;
        }

        public X5WebBrowserOptionsBuilder setIsSkipAccountLogin(boolean aValue) {
            mNestedIsSkipAccountLogin = aValue;
            return this;
        }

        public X5WebBrowserOptionsBuilder setIsSupportFullScreen(boolean aValue) {
            mNestedIsSupportFullScreen = aValue;
            return this;
        }

        /**
         * Writes the builder's own offline field, which the private constructor copies; after
         * build, it can still be changed on the options with setIsSupportOffline.
         */
        public X5WebBrowserOptionsBuilder setIsSupportOffline(boolean aValue) {
            mNestedIsSupportOffline = aValue;
            return this;
        }

        public X5WebBrowserOptionsBuilder setIsTransparent(boolean aValue) {
            mNestedIsTransparentBackground = aValue;
            return this;
        }

        /**
         * Accepts any BaseWebBrowserJSEvent, so it can replace the default X5WebBrowserJSEvent
         * with another subtype or with null. getWebOptions forwards whatever is stored here.
         */
        public X5WebBrowserOptionsBuilder setJSEvent(BaseWebBrowserJSEvent aValue) {
            mNestedJSEvent = aValue;
            return this;
        }

        public X5WebBrowserOptionsBuilder setLoadFailImageResourceID(int aValue) {
            mLoadFailImageResourceID = aValue;
            return this;
        }

        public X5WebBrowserOptionsBuilder setLoadFailRetryButtonImageResourceID(int aValue) {
            mLoadFailRetryButtonImageResourceID = aValue;
            return this;
        }

        public X5WebBrowserOptionsBuilder setLoadFailRetryButtonText(String aValue) {
            mLoadFailRetryButtonText = aValue;
            return this;
        }

        public X5WebBrowserOptionsBuilder setLoadFailRetryButtonTextColor(int aValue) {
            mLoadFailRetryButtonTextColor = aValue;
            return this;
        }

        public X5WebBrowserOptionsBuilder setLoadFailRetryButtonTextSize(int aValue) {
            mLoadFailRetryButtonTextSize = aValue;
            return this;
        }

        public X5WebBrowserOptionsBuilder setLoadFailText(String aValue) {
            mLoadFailText = aValue;
            return this;
        }

        public X5WebBrowserOptionsBuilder setLoadFailTextColor(int aValue) {
            mLoadFailTextColor = aValue;
            return this;
        }

        public X5WebBrowserOptionsBuilder setLoadFailTextSize(int aValue) {
            mLoadFailTextSize = aValue;
            return this;
        }

        public X5WebBrowserOptionsBuilder setLoadingImageResourceID(int aValue) {
            mLoadingImageResourceID = aValue;
            return this;
        }

        public X5WebBrowserOptionsBuilder setLoadingText(String aValue) {
            mLoadingText = aValue;
            return this;
        }

        public X5WebBrowserOptionsBuilder setLoadingTextColor(int aValue) {
            mLoadingTextColor = aValue;
            return this;
        }

        public X5WebBrowserOptionsBuilder setLoadingTextSize(int aValue) {
            mLoadingTextSize = aValue;
            return this;
        }

        /**
         * Copied back by the builder's copy constructor, but not forwarded by getWebOptions.
         */
        public X5WebBrowserOptionsBuilder setMiniProgramShareCallback(BaseHJWebBrowserSDK.MiniProgramShareCallback aValue) {
            mNestedMiniProgramShareCallback = aValue;
            return this;
        }

        /**
         * The navigation bar colour and dark-mode flag are copied back by the copy constructor,
         * though neither reaches X5WebOptions through getWebOptions.
         */
        public X5WebBrowserOptionsBuilder setNavigationBarColor(int mNavigationBarColor) {
            this.mNavigationBarColor = mNavigationBarColor;
            return this;
        }

        public X5WebBrowserOptionsBuilder setNavigationBarDarkMode(boolean mIsSetNavigationBarDarkMode) {
            this.mIsSetNavigationBarDarkMode = mIsSetNavigationBarDarkMode;
            return this;
        }

        public X5WebBrowserOptionsBuilder setOpenActivityAnimType(int aValue) {
            mOpenActivityAnimType = aValue;
            return this;
        }

        /**
         * Stored in the builder's only callback field that has no "Nested" prefix; the private
         * constructor copies it into mPageLoadCallBack.
         */
        public X5WebBrowserOptionsBuilder setPageLoadCallBack(X5HJWebBrowserSDK.PageLoadCallBack aValue) {
            this.mPageLoadCallBack = aValue;
            return this;
        }

        public X5WebBrowserOptionsBuilder setRequestedOrientation(int aValue) {
            mRequestedOrientation = aValue;
            return this;
        }

        public X5WebBrowserOptionsBuilder setResponseShareCallback(BaseHJWebBrowserSDK.ResponseShareCallback aValue) {
            mNestedResponseShareCallback = aValue;
            return this;
        }

        /**
         * Only the value is stored here; this class does not read it back, so any effect comes
         * through the base options.
         */
        public X5WebBrowserOptionsBuilder setSchemeClassName(String mSchemeClassName) {
            this.mSchemeClassName = mSchemeClassName;
            return this;
        }

        public X5WebBrowserOptionsBuilder setShareCallback(BaseHJWebBrowserSDK.ShareCallback aValue) {
            mNestedShareCallback = aValue;
            return this;
        }

        public X5WebBrowserOptionsBuilder setShareInWebResourceID(int aValue) {
            mShareInWebResourceID = aValue;
            return this;
        }

        /**
         * Only the flag is stored here; this class does not read it back, so any effect comes
         * through the base options.
         */
        public X5WebBrowserOptionsBuilder setSkipSslError(boolean mIsSkipSslError) {
            this.mIsSkipSslError = mIsSkipSslError;
            return this;
        }

        /**
         * The tag and source are both forwarded by getWebOptions and copied back by the copy
         * constructor.
         */
        public X5WebBrowserOptionsBuilder setSource(String aValue) {
            mNestedSource = aValue;
            return this;
        }

        public X5WebBrowserOptionsBuilder setStatusBarColor(int aValue) {
            mNestedStatusBarColor = aValue;
            return this;
        }

        public X5WebBrowserOptionsBuilder setStatusBarDarkMode(boolean mIsSetStatusBarDarkMode) {
            this.mIsSetStatusBarDarkMode = mIsSetStatusBarDarkMode;
            return this;
        }

        public X5WebBrowserOptionsBuilder setSupportLongPress(boolean mIsSupportLongPress) {
            this.mIsSupportLongPress = mIsSupportLongPress;
            return this;
        }

        public X5WebBrowserOptionsBuilder setTag(String aValue) {
            mNestedTag = aValue;
            return this;
        }

        /**
         * This callback reaches the built options but is left out of getWebOptions, so code that
         * needs lifecycle events must read it from the options directly.
         */
        public X5WebBrowserOptionsBuilder setWebBrowserLifeCycleCallback(X5WebBrowserLifeCycleCallback aValue) {
            mNestedWebBrowserLifeCycleCallback = aValue;
            return this;
        }

        public X5WebBrowserOptionsBuilder setWebBrowserTitle(String aValue) {
            mNestedWebBrowserTitle = aValue;
            return this;
        }

        /**
         * Forwarded into X5WebOptions by getWebOptions along with the back-pressed callback.
         */
        public X5WebBrowserOptionsBuilder setWebViewCallback(X5HJWebBrowserSDK.WebViewCallback aValue) {
            mNestedWebViewCallback = aValue;
            return this;
        }
    }
}
