/*
 * Holds the settings for opening a web browser page, built through the nested builder and read
 * back through getters. Callers fill a WebBrowserOptionsBuilder with chained setters and call
 * build(); the private constructor lets the base class take the shared settings, then copies this
 * class's callbacks and offline flag. A builder can also be seeded from an existing instance to
 * derive a changed copy. getWebOptions() repacks a subset of the values into a fresh WebOptions,
 * forwarding only the non-X5 web view and back-pressed callbacks. Apart from the offline flag,
 * which has a setter, this class's own fields are fixed once build() returns.
 */
package com.quavivik.browser;

import com.quavivik.browser.base.BaseHJWebBrowserSDK;
import com.quavivik.browser.option.BaseWebBrowserOptions;
import com.quavivik.browser.option.WebOptions;

/**
 * Adds two parallel callback sets to the base options, one typed on HJWebBrowserSDK and one on
 * X5HJWebBrowserSDK, plus an offline flag. Every other getter used here, such as getTag() or
 * isShowActionBar(), is inherited from the base class.
 */
public class WebBrowserOptions extends BaseWebBrowserOptions {
    /**
     * Returned only by its getter; getWebOptions() does not pass it on.
     */
    private WebBrowserLifeCycleCallback mWebBrowserLifeCycleCallback;
    /**
     * Forwarded to WebOptions by getWebOptions(), as is mBackPressedCallback below.
     */
    private HJWebBrowserSDK.WebViewCallback mWebViewCallback;
    private HJWebBrowserSDK.BackPressedCallback mBackPressedCallback;
    /**
     * The three X5 callbacks are only stored and returned by their getters; getWebOptions() does
     * not forward any of them.
     */
    private X5WebBrowserLifeCycleCallback mX5WebBrowserLifeCycleCallback;
    private X5HJWebBrowserSDK.WebViewCallback mX5WebViewCallback;
    private X5HJWebBrowserSDK.BackPressedCallback mX5BackPressedCallback;
    /**
     * The constructor overwrites this initializer with the builder's value, so the effective
     * default is the builder's own false. After build() it can still change through
     * setIsSupportOffline().
     */
    private boolean mIsSupportOffline = false; // 现阶段默认是false;

    /**
     * Private, so instances come only from WebBrowserOptionsBuilder.build(). Java requires
     * super(builder) to run first, so the base class reads the shared settings before the fields
     * below are copied. Each field takes the builder's reference at this moment, so setters called
     * on the builder afterwards do not reach this instance.
     */
    private WebBrowserOptions(WebBrowserOptionsBuilder builder) {
        super(builder);
        this.mWebBrowserLifeCycleCallback = builder.mNestedWebBrowserLifeCycleCallback;
        this.mWebViewCallback = builder.mNestedWebViewCallback;
        this.mBackPressedCallback = builder.mNestedBackPressedCallback;
        this.mX5WebBrowserLifeCycleCallback = builder.mX5NestedWebBrowserLifeCycleCallback;
        this.mX5WebViewCallback = builder.mX5NestedWebViewCallback;
        this.mX5BackPressedCallback = builder.mX5NestedBackPressedCallback;
        this.mIsSupportOffline = builder.mNestedIsSupportOffline;
    }

    /**
     * Returns the non-X5 back-pressed handler, or null when the builder never set one.
     */
    public HJWebBrowserSDK.BackPressedCallback getBackPressedCallback() {
        return mBackPressedCallback;
    }

    public WebBrowserLifeCycleCallback getWebBrowserLifeCycleCallback() {
        return mWebBrowserLifeCycleCallback;
    }

    /**
     * Creates a new WebOptions on every call from the current values, so a change made through
     * setIsSupportOffline() shows up in the next call. The lifecycle callbacks, the X5 callbacks
     * and display settings such as the title and colors are left out.
     */
    public WebOptions getWebOptions() {
        // The loading close button is the inverse of the action bar: with isShowActionBar() true
        // the close-button flag is false, and with the action bar hidden the loading screen gets a
        // close button. The cast assumes the chained build() yields a WebOptions; any other type
        // would throw ClassCastException.
        WebOptions webOptions = (WebOptions) new WebOptions.Builder()
                .setIsSupportOffline(this.isSupportOffline())
                .setBackPressedCallback(this.getBackPressedCallback())
                .setWebViewCallback(this.getWebViewCallback())
                .setTag(this.getTag())
                .setSource(this.getSource())
                .setDebugPanelVisible(this.isDebugPanelVisible())
                .setIsPassBack(this.isPassBack())
                .setIsShowLoadingProgressBar(this.isShowLoadingProgressBar())
                .setIsSkipAccountLogin(this.isSkipAccountLogin())
                .setJSEvent(this.getJSEvent())
                .setIsShowLoadingCloseButton(!this.isShowActionBar())
                .setIsTransparentBackground(this.isTransparentBackground())
                .build();
        return webOptions;
    }

    public HJWebBrowserSDK.WebViewCallback getWebViewCallback() {
        return mWebViewCallback;
    }

    /**
     * Like the other X5 getters, returns whatever the builder held when build() ran, null if it
     * was never set.
     */
    public X5HJWebBrowserSDK.BackPressedCallback getX5BackPressedCallback() {
        return mX5BackPressedCallback;
    }

    public X5WebBrowserLifeCycleCallback getX5WebBrowserLifeCycleCallback() {
        return mX5WebBrowserLifeCycleCallback;
    }

    public X5HJWebBrowserSDK.WebViewCallback getX5WebViewCallback() {
        return mX5WebViewCallback;
    }

    /**
     * Read by getWebOptions() at call time rather than captured at build time.
     */
    public boolean isSupportOffline() {
        return mIsSupportOffline;
    }

    /**
     * The only mutator on a built instance. Changing the flag affects later getWebOptions()
     * results but not WebOptions objects already created.
     */
    public void setIsSupportOffline(boolean isSupportOffline) {
        this.mIsSupportOffline = isSupportOffline;
    }

    /**
     * Collects settings through chained setters, each storing one value and returning this;
     * calling a setter twice keeps the last value. Fields assigned here but not declared here are
     * inherited from the base builder.
     */
    public static class WebBrowserOptionsBuilder extends BaseWebBrowserOptionsBuilder {

        /**
         * The nested callback fields start null and the offline flag starts false; the private
         * constructor hands them to the options as they stand.
         */
        private WebBrowserLifeCycleCallback mNestedWebBrowserLifeCycleCallback;
        private HJWebBrowserSDK.WebViewCallback mNestedWebViewCallback;
        private HJWebBrowserSDK.BackPressedCallback mNestedBackPressedCallback;
        private boolean mNestedIsSupportOffline = false;
        private X5WebBrowserLifeCycleCallback mX5NestedWebBrowserLifeCycleCallback;
        private X5HJWebBrowserSDK.WebViewCallback mX5NestedWebViewCallback;
        private X5HJWebBrowserSDK.BackPressedCallback mX5NestedBackPressedCallback;

        /**
         * Gives every fresh builder a WebBrowserJSEvent, so built options carry a JS event object
         * unless setJSEvent() replaces it.
         */
        public WebBrowserOptionsBuilder() {
            super();
            mNestedJSEvent = new WebBrowserJSEvent();
        }

        /**
         * Seeds a builder from existing options so a caller can change a few settings and build a
         * new instance, leaving the source untouched. It calls super() rather than this(), so the
         * default WebBrowserJSEvent is not created and the JS event comes from the source instead.
         * Builder fields not assigned below keep the values the base builder constructor gives
         * them.
         */
        public WebBrowserOptionsBuilder(WebBrowserOptions options) {
            super();
            this.mNestedWebBrowserLifeCycleCallback = options.getWebBrowserLifeCycleCallback();
            this.mNestedWebViewCallback = options.getWebViewCallback();
            this.mNestedBackPressedCallback = options.getBackPressedCallback();

            // Base-class display and behaviour settings, each read back through the source's
            // public getters.
            this.mNestedIsShowShareMenu = options.isShowShareMenu();
            this.mNestedIsShowActionBar = options.isShowActionBar();
            this.mNestedIsPassBack = options.isPassBack();
            this.mNestedWebBrowserTitle = options.getWebBrowserTitle();
            this.mNestedIsShowLoadingProgressBar = options.isShowLoadingProgressBar();
            this.mNestedIsSupportFullScreen = options.isSupportFullScreen();
            this.mNestedIsSkipAccountLogin = options.isSkipAccountLogin();
            this.mNestedTag = options.getTag();
            this.mNestedSource = options.getSource();
            this.mNestedActionBarOptions = options.getActionBarOptions();
            this.mNestedActionBarIconOptions = options.getActionBarIconOptions();
            this.mNestedStatusBarColor = options.getStatusBarColor();
            this.mNestedIsDebugPanelVisible = options.isDebugPanelVisible();
            this.mNestedShareCallback = options.getShareCallback();
            this.mNestedResponseShareCallback = options.getResponseShareCallback();
            this.mNestedMiniProgramShareCallback = options.getMiniProgramShareCallback();
            this.mNestedJSEvent = options.getJSEvent();
            this.mNestedIsTransparentBackground = options.isTransparentBackground();
            this.mRequestedOrientation = options.getRequestedOrientation();

            // Appearance of the loading page and the load-failure page with its retry button.
            this.mLoadingImageResourceID = options.getLoadingImageResourceID();
            this.mLoadFailImageResourceID = options.getLoadFailImageResourceID();
            this.mLoadingText = options.getLoadingText();
            this.mLoadFailText = options.getLoadFailText();
            this.mLoadFailRetryButtonImageResourceID = options.getLoadFailRetryButtonImageResourceID();
            this.mLoadFailRetryButtonText = options.getLoadFailRetryButtonText();
            this.mLoadFailRetryButtonTextColor = options.getLoadFailRetryButtonTextColor();
            this.mLoadingTextSize = options.getLoadingTextSize();
            this.mLoadingTextColor = options.getLoadingTextColor();
            this.mLoadFailTextSize = options.getLoadFailTextSize();
            this.mLoadFailTextColor = options.getLoadFailTextColor();
            this.mLoadFailRetryButtonTextSize = options.getLoadFailRetryButtonTextSize();
            this.mIsSupportLongPress = options.isSupportLongPress();
            this.mIsShowLoadingPage = options.isShowLoadingPage();
            this.mIsSetStatusBarDarkMode = options.isSetStatusBarDarkMode();

            // Navigation bar color and dark-mode flag; the getter name
            // isIsSetNavigationBarDarkMode is used as the base class declares it.
            this.mNavigationBarColor = options.getNavigationBarColor();
            this.mIsSetNavigationBarDarkMode = options.isIsSetNavigationBarDarkMode();

            this.mIsEnableWebViewDebugable = options.isEnableWebViewDebugable();
            // Takes the source's current offline flag, including any change made through
            // setIsSupportOffline() after the source was built.
            this.mNestedIsSupportOffline = options.isSupportOffline();

            this.mForbidReloadAfterSyncSameAccount = options.isForbidReloadAfterSyncSameAccount();
        }

        /**
         * Can be called more than once; each call creates a separate WebBrowserOptions from the
         * builder's state at that moment.
         */
        public WebBrowserOptions build() {
            return new WebBrowserOptions(this);
        }

        public WebBrowserOptionsBuilder setActionBarIconOptions(ActionBarIconOptions actionBarIconOptions) {
            this.mNestedActionBarIconOptions = actionBarIconOptions;
            return this;
        }

        public WebBrowserOptionsBuilder setActionBarOptions(ActionBarOptions actionBarOptions) {
            this.mNestedActionBarOptions = actionBarOptions;
            return this;
        }

        /**
         * Stored in the base builder; nothing in this class reads it back or copies it.
         */
        public WebBrowserOptionsBuilder setAutoPlayMedia(boolean autoPlayMedia) {
            this.mIsAutoPlayMedia = autoPlayMedia;
            return this;
        }

        public WebBrowserOptionsBuilder setBackButtonImageResourceID(int imageResourceID) {
            this.mBackButtonImageResourceID = imageResourceID;
            return this;
        }

        public WebBrowserOptionsBuilder setBackInWebResourceID(int imageResourceID) {
            this.mBackInWebResourceID = imageResourceID;
            return this;
        }

        /**
         * Non-X5 handler; this is the one getWebOptions() forwards to WebOptions.
         */
        public WebBrowserOptionsBuilder setBackPressedCallback(HJWebBrowserSDK.BackPressedCallback nestedBackPressedCallback) {
            this.mNestedBackPressedCallback = nestedBackPressedCallback;
            return this;
        }

        public WebBrowserOptionsBuilder setCloseActivityAnimType(int closeActivityAnimType) {
            this.mCloseActivityAnimType = closeActivityAnimType;
            return this;
        }

        /**
         * Forwarded by getWebOptions() as the debug panel flag.
         */
        public WebBrowserOptionsBuilder setDebugPanelVisible(boolean nestedIsDebugPanelVisible) {
            this.mNestedIsDebugPanelVisible = nestedIsDebugPanelVisible;
            return this;
        }

        /**
         * Read back by the copy constructor through isForbidReloadAfterSyncSameAccount().
         */
        public WebBrowserOptionsBuilder setForbidReloadAfterSyncSameAccount(boolean forbidReloadAfterSyncSameAccount) {
            mForbidReloadAfterSyncSameAccount = forbidReloadAfterSyncSameAccount;
            return this;
        }

        public WebBrowserOptionsBuilder setImmersionMode(boolean immersionMode) {
            this.mImmersionMode = immersionMode;
            return this;
        }

        public WebBrowserOptionsBuilder setInWebKeepHeaders(boolean keepHeaders) {
            this.mIsInWebKeepHeaders = keepHeaders;
            return this;
        }

        public WebBrowserOptionsBuilder setIsBackButtonBeCloseStatus(boolean isBackButtonBeCloseStatus) {
            this.mIsBackButtonBeCloseStatus = isBackButtonBeCloseStatus;
            return this;
        }

        public WebBrowserOptionsBuilder setIsEnableWebViewDebugable(boolean isEnableWebViewDebugable) {
            this.mIsEnableWebViewDebugable = isEnableWebViewDebugable;
            return this;
        }

        /**
         * Forwarded by getWebOptions() through setIsPassBack().
         */
        public WebBrowserOptionsBuilder setIsPassBack(boolean isPassBack) {
            this.mNestedIsPassBack = isPassBack;
            return this;
        }

        /**
         * Stores into mNestedIsShowShareMenu, the field the copy constructor fills from
         * isShowShareMenu().
         */
        public WebBrowserOptionsBuilder setIsShareDefaultMenu(boolean isShareDefaultMenu) {
            this.mNestedIsShowShareMenu = isShareDefaultMenu;
            return this;
        }

        /**
         * Also drives the loading close button: getWebOptions() passes the negation of this flag,
         * so false here means the loading screen gets a close button.
         */
        public WebBrowserOptionsBuilder setIsShowActionBar(boolean isShowActionBar) {
            this.mNestedIsShowActionBar = isShowActionBar;
            return this;
        }

        public WebBrowserOptionsBuilder setIsShowBackShareInWeb(boolean isShowBackShareInWeb) {
            this.mIsShowBackShareInWeb = isShowBackShareInWeb;
            return this;
        }

        public WebBrowserOptionsBuilder setIsShowLoadingPage(boolean isShowLoadingPage) {
            this.mIsShowLoadingPage = isShowLoadingPage;
            return this;
        }

        /**
         * Forwarded by getWebOptions() and restored by the copy constructor.
         */
        public WebBrowserOptionsBuilder setIsShowLoadingProgressBar(boolean isShowLoadingProgressBar) {
            this.mNestedIsShowLoadingProgressBar = isShowLoadingProgressBar;
            return this;
        }

        /**
         * Forwarded by getWebOptions() as the skip-account-login flag.
         */
        public WebBrowserOptionsBuilder setIsSkipAccountLogin(boolean isSkipAccountLogin) {
            this.mNestedIsSkipAccountLogin = isSkipAccountLogin;
            return this;
        }

        public WebBrowserOptionsBuilder setIsSupportFullScreen(boolean isSupportFullScreen) {
            this.mNestedIsSupportFullScreen = isSupportFullScreen;
            return this;
        }

        /**
         * Overrides the false default; the value ends up both in isSupportOffline() and in each
         * WebOptions from getWebOptions().
         */
        public WebBrowserOptionsBuilder setIsSupportOffline(boolean isSupportOffline) {
            this.mNestedIsSupportOffline = isSupportOffline;
            return this;
        }

        /**
         * Sets the transparent-background flag that getWebOptions() forwards to WebOptions.
         */
        public WebBrowserOptionsBuilder setIsTransparent(boolean nestedIsTransparentBackground) {
            this.mNestedIsTransparentBackground = nestedIsTransparentBackground;
            return this;
        }

        /**
         * Replaces the WebBrowserJSEvent the no-arg constructor created; any BaseWebBrowserJSEvent
         * subtype is accepted and forwarded as is by getWebOptions().
         */
        public WebBrowserOptionsBuilder setJSEvent(BaseWebBrowserJSEvent jsEvent) {
            this.mNestedJSEvent = jsEvent;
            return this;
        }

        /**
         * The load-fail setters below store raw ints and strings with no range or null checks.
         */
        public WebBrowserOptionsBuilder setLoadFailImageResourceID(int loadFailImageResourceID) {
            this.mLoadFailImageResourceID = loadFailImageResourceID;
            return this;
        }

        public WebBrowserOptionsBuilder setLoadFailRetryButtonImageResourceID(int loadFailRetryButtonImageResourceID) {
            this.mLoadFailRetryButtonImageResourceID = loadFailRetryButtonImageResourceID;
            return this;
        }

        public WebBrowserOptionsBuilder setLoadFailRetryButtonText(String loadFailRetryButtonText) {
            this.mLoadFailRetryButtonText = loadFailRetryButtonText;
            return this;
        }

        public WebBrowserOptionsBuilder setLoadFailRetryButtonTextColor(int textColor) {
            this.mLoadFailRetryButtonTextColor = textColor;
            return this;
        }

        public WebBrowserOptionsBuilder setLoadFailRetryButtonTextSize(int textSize) {
            this.mLoadFailRetryButtonTextSize = textSize;
            return this;
        }

        public WebBrowserOptionsBuilder setLoadFailText(String loadFailText) {
            this.mLoadFailText = loadFailText;
            return this;
        }

        public WebBrowserOptionsBuilder setLoadFailTextColor(int textColor) {
            this.mLoadFailTextColor = textColor;
            return this;
        }

        public WebBrowserOptionsBuilder setLoadFailTextSize(int textSize) {
            this.mLoadFailTextSize = textSize;
            return this;
        }

        public WebBrowserOptionsBuilder setLoadingImageResourceID(int loadingImageResourceID) {
            this.mLoadingImageResourceID = loadingImageResourceID;
            return this;
        }

        public WebBrowserOptionsBuilder setLoadingText(String loadingText) {
            this.mLoadingText = loadingText;
            return this;
        }

        public WebBrowserOptionsBuilder setLoadingTextColor(int textColor) {
            this.mLoadingTextColor = textColor;
            return this;
        }

        public WebBrowserOptionsBuilder setLoadingTextSize(int textSize) {
            this.mLoadingTextSize = textSize;
            return this;
        }

        /**
         * The three share callbacks are stored in the base builder and restored by the copy
         * constructor; getWebOptions() does not forward them.
         */
        public WebBrowserOptionsBuilder setMiniProgramShareCallback(BaseHJWebBrowserSDK.MiniProgramShareCallback miniProgramShareCallback) {
            this.mNestedMiniProgramShareCallback = miniProgramShareCallback;
            return this;
        }

        public WebBrowserOptionsBuilder setNavigationBarColor(int color) {
            this.mNavigationBarColor = color;
            return this;
        }

        public WebBrowserOptionsBuilder setNavigationBarDarkMode(boolean isDarkMode) {
            this.mIsSetNavigationBarDarkMode = isDarkMode;
            return this;
        }

        public WebBrowserOptionsBuilder setOpenActivityAnimType(int openActivityAnimType) {
            this.mOpenActivityAnimType = openActivityAnimType;
            return this;
        }

        /**
         * The int is stored as given, with no check, and read back by the copy constructor through
         * getRequestedOrientation().
         */
        public WebBrowserOptionsBuilder setRequestedOrientation(int requestedOrientation) {
            this.mRequestedOrientation = requestedOrientation;
            return this;
        }

        public WebBrowserOptionsBuilder setResponseShareCallback(BaseHJWebBrowserSDK.ResponseShareCallback responseShareCallback) {
            this.mNestedResponseShareCallback = responseShareCallback;
            return this;
        }

        public WebBrowserOptionsBuilder setSchemeClassName(String schemeClassName) {
            this.mSchemeClassName = schemeClassName;
            return this;
        }

        public WebBrowserOptionsBuilder setShareCallback(BaseHJWebBrowserSDK.ShareCallback shareCallback) {
            this.mNestedShareCallback = shareCallback;
            return this;
        }

        public WebBrowserOptionsBuilder setShareInWebResourceID(int imageResourceID) {
            this.mShareInWebResourceID = imageResourceID;
            return this;
        }

        public WebBrowserOptionsBuilder setSkipSslError(boolean skipSslError) {
            this.mIsSkipSslError = skipSslError;
            return this;
        }

        /**
         * Source and tag are both forwarded by getWebOptions().
         */
        public WebBrowserOptionsBuilder setSource(String nestedSource) {
            this.mNestedSource = nestedSource;
            return this;
        }

        /**
         * Restored by the copy constructor through getStatusBarColor().
         */
        public WebBrowserOptionsBuilder setStatusBarColor(int statusBarColor) {
            this.mNestedStatusBarColor = statusBarColor;
            return this;
        }

        public WebBrowserOptionsBuilder setStatusBarDarkMode(boolean isDarkMode) {
            this.mIsSetStatusBarDarkMode = isDarkMode;
            return this;
        }

        public WebBrowserOptionsBuilder setSupportLongPress(boolean supportLongPress) {
            this.mIsSupportLongPress = supportLongPress;
            return this;
        }

        public WebBrowserOptionsBuilder setTag(String nestedTag) {
            this.mNestedTag = nestedTag;
            return this;
        }

        /**
         * Stored on the options and returned by its getter, but not forwarded by getWebOptions().
         */
        public WebBrowserOptionsBuilder setWebBrowserLifeCycleCallback(WebBrowserLifeCycleCallback nestedWebBrowserLifeCycleCallback) {
            this.mNestedWebBrowserLifeCycleCallback = nestedWebBrowserLifeCycleCallback;
            return this;
        }

        /**
         * Restored by the copy constructor; getWebOptions() does not carry the title.
         */
        public WebBrowserOptionsBuilder setWebBrowserTitle(String webBrowserTitle) {
            this.mNestedWebBrowserTitle = webBrowserTitle;
            return this;
        }

        /**
         * Forwarded by getWebOptions(); the X5 web view callback set below is not.
         */
        public WebBrowserOptionsBuilder setWebViewCallback(HJWebBrowserSDK.WebViewCallback nestedWebViewCallback) {
            this.mNestedWebViewCallback = nestedWebViewCallback;
            return this;
        }

        /**
         * The X5 setters fill the second callback set, which is reachable only through the X5
         * getters on the built options.
         */
        public WebBrowserOptionsBuilder setX5BackPressedCallback(X5HJWebBrowserSDK.BackPressedCallback x5NestedBackPressedCallback) {
            this.mX5NestedBackPressedCallback = x5NestedBackPressedCallback;
            return this;
        }

        public WebBrowserOptionsBuilder setX5WebBrowserLifeCycleCallback(X5WebBrowserLifeCycleCallback x5NestedWebBrowserLifeCycleCallback) {
            this.mX5NestedWebBrowserLifeCycleCallback = x5NestedWebBrowserLifeCycleCallback;
            return this;
        }

        public WebBrowserOptionsBuilder setX5WebViewCallback(X5HJWebBrowserSDK.WebViewCallback x5NestedWebViewCallback) {
            this.mX5NestedWebViewCallback = x5NestedWebViewCallback;
            return this;
        }

    }
}
