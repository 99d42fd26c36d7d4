package com.quavivik.browser.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quavivik.browser.BaseWebBrowserInstanceManager;
import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.ShareInstance;
import com.quavivik.browser.WebBrowserAccountHelper;
import com.quavivik.browser.X5HJWebBrowserSDK;
import com.quavivik.browser.X5WebBrowserInstanceManager;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.browser.manager.BaseHJAccountHelper;
import com.quavivik.browser.manager.X5HJAccountHelper;
import com.quavivik.browser.manager.X5HJActionBarHelper;
import com.quavivik.browser.option.X5WebOptions;
import com.quavivik.doraemon.util.AssetUtils;
import com.quavivik.browser.util.Html5MimeUtil;
import com.quavivik.browser.util.WebBIEventUtils;
import com.quavivik.browser.util.X5WebViewUtils;
import com.quavivik.browser.view.loading.FailPage;
import com.quavivik.browser.view.loading.LoadingPage;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.js.model.HJLogType;
import com.quavivik.x5browser.R;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import app.base.AppConfig;
import app.bridge.JsBridge;
import app.bridge.JsBridgeManager;
import app.js.bridge.request.ConfigStore;
import app.js.bridge.session.LogEvent;
import app.util.Logger2;
import app.util.NetworkUtils;
import app.util.ToastUtils;

/**
 * The X5 twin of HJWebViewLayout: the page's X5HJWebView with its progress bar, loading and fail
 * pages, account cookie sync before each load, offline resources, and the proxies through which
 * the hosting screen passes the web view's events.
 */
public class X5HJWebViewLayout extends FrameLayout implements WebBrowserAccountHelper.WebAccountObserver, DownloadListener, JsBridgeManager.EventListener {
    /**
     * Public and mutable: handleUrl puts it before the index file name of local content,
     * shouldInterceptRequestProxy serves any URL containing it from mLocalPath, and loadUrl,
     * onLogin and onLogout check for it.
     */
    public String mLocalUrlPrefix = "http://local.offline.example/";
    /**
     * Titles matching this or BLANK_PAGE_TITLE are not passed to the host by onReceivedTitleProxy.
     */
    public static final String CAN_NOT_FIND_PAGE_TITLE = "找不到网页";
    public static final String BLANK_PAGE_TITLE = "about:blank";

    /**
     * Header name under which shouldInterceptRequestProxy puts the app's user agent into each
     * request's header map.
     */
    public static final String HJ_USER_AGENT = "HJUserAgent";
    public static final String FILE_PROTOCOL_PREFIX = "file://";
    public static final String ANDROID_ASSET = "android_asset";
    public static final String UTF_8 = "UTF-8";

    private Context mContext;

    private RelativeLayout mLayout;
    private ImageView ivClose, ivShare;
    /**
     * Found in the inflated layout, so the layout file must contain an X5HJWebView with id
     * web_view.
     */
    private X5HJWebView mWebView;
    private ProgressBar mProgressBar;
    /**
     * Null when the options hide the loading page; every use is guarded by mIsShowLoadingPage.
     */
    private LoadingPage mLoadingPage;
    private FailPage mFailPage;

    private X5HJAccountHelper mAccountHelper;
    private X5HJWebViewFragment mFragment;

    /**
     * Saved by onShowCustomViewProxy and restored by onHideCustomViewProxy; mCustomView is
     * non-null only while full-screen video is shown.
     */
    private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;
    private View mCustomView;
    private int mOriginalOrientation;
    private int mOriginalSystemUiVisibility;

    /**
     * Key for this screen's entries in X5WebBrowserInstanceManager; taken from the options and,
     * when empty, set to mUrl by handleUrl.
     */
    private String mTag;
    /**
     * The URL actually loaded: the start URL, or for local content the local prefix plus the index
     * file name.
     */
    private String mUrl;
    /**
     * As passed to start; handleLocalUrlRequest checks its scheme to tell asset folders from file
     * folders.
     */
    private String mOriginalUrl;
    /**
     * Set by error events and finished loads; only when it is non-empty does the fail page's retry
     * reload.
     */
    private String mFailingUrl;
    /**
     * Folder of local content, with its leading slash kept; null for web URLs, and while null
     * isUrlCanBeUsed gains nothing from it.
     */
    private String mLocalPath;

    /**
     * Set when a token refresh completes; the next finished load clears the history once and
     * resets it.
     */
    private boolean mIsNeedClearHistory;
    private boolean mIsShowLoadingPage = true;
    private boolean mIsTransparentBackground = false;
    /**
     * Set by the error proxies and read by onPageFinishedProxy, which turns it into the fail page.
     */
    private boolean mIsWebViewError;
    /**
     * Only the first finished page of this layout reports its load time to BI.
     */
    private boolean isFirstLoad;
    private long mPageStartTime;

    private BaseWebBrowserJSEvent mJSEvent;
    private X5WebBrowserOptions mWebBrowserOptions;
    /**
     * Null until start runs; loadUrl and back read it.
     */
    private X5WebOptions mWebOptions;

    public WebViewClientCallback mWebViewClientCallback;

    /**
     * onBack gets the negative number of history steps taken; onFinish replaces closing the
     * activity.
     */
    public interface OnWebViewGoBackListener {
        void onBack(int step);

        void onFinish();
    }

    public static abstract class SimpleWebGoBackCallback implements OnWebViewGoBackListener {
        @Override
        public void onBack(int step) {
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Events of the web view that the hosting fragment handles itself.
     */
    public interface WebViewClientCallback {
        void onPageStarted(WebView webView, String url, Bitmap favicon);

        void onReceivedTitle(WebView webView, String title);

        boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

        void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture);

        void openFileChooser(ValueCallback uploadMsg);

        void openFileChooser(ValueCallback uploadMsg, String acceptType);
    }

    /**
     * Inflated from XML with no tag, so the options are the SDK's defaults.
     */
    public X5HJWebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public X5HJWebViewLayout(Context context, String tag) {
        super(context);
        init(context, tag);
    }

    /**
     * Options come from the launch key when there is one, else the SDK's defaults.
     */
    private void init(Context context, String tag) {
        // Must be set before any page finishes, so the first load time is reported.
        isFirstLoad = true;
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.x5_web_browser_web_view_layout, this);
        // The tag looks up options registered under it; an unknown tag leaves them null and falls
        // to the defaults below.
        if (!TextUtils.isEmpty(tag)) {
            mWebBrowserOptions = (X5WebBrowserOptions) X5WebBrowserInstanceManager.getInstance().getWebBrowserOption(tag);
        }
        if (mWebBrowserOptions == null) {
            mWebBrowserOptions = X5HJWebBrowserSDK.getInstance().getWebBrowserOptions();
        }
        // initViews runs first because it finds mWebView and reads mWebBrowserOptions, both of
        // which initWebView then uses.
        initViews();
        initWebView();
        mWebView.setLoadingVisibleCallback(new X5HJWebView.LoadingVisibleCallback() {
            @Override
            public void setLoadingVisible(boolean isVisible) {
                // Shown: the loading page, if the current URL is usable. Hidden: the normal end of
                // a load, which still shows the fail page when the network is down and offline
                // support is off.
                if (isVisible) {
                    onShowLoadingView(getCurrentUrl());
                } else {
                    onLoadPageFinished(false, mFailingUrl);
                }
            }
        });
        mFailPage.setOnLoadingViewClickListener(new FailPage.OnFailViewClickListener() {
            @Override
            public void onCloseClicked() {
                // Close works only when the layout sits directly in an Activity context.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }

            @Override
            public void onRetryClicked() {
                // Retry reloads mUrl, not the failing URL, and clears the error flag first so the
                // next finished load can hide the fail page.
                if (!TextUtils.isEmpty(mFailingUrl)) {
                    mIsWebViewError = false;
                    loadUrl(mUrl);
                }
            }
        });
    }

    private void initViews() {
        mLayout = findViewById(R.id.root_view);
        mWebView = findViewById(R.id.web_view);
        mAccountHelper = new X5HJAccountHelper();

        ivClose = findViewById(R.id.iv_close);
        ivShare = findViewById(R.id.iv_share);
        // A resource id of 0 keeps the layout's own icon.
        if (0 != mWebBrowserOptions.getBackInWebResourceID()) {
            ivClose.setImageResource(mWebBrowserOptions.getBackInWebResourceID());
        }
        if (0 != mWebBrowserOptions.getShareInWebResourceID()) {
            ivShare.setImageResource(mWebBrowserOptions.getShareInWebResourceID());
        }
        // With the buttons hidden, no click listeners are set at all.
        if (!mWebBrowserOptions.isShowBackShareInWeb()) {
            ivClose.setVisibility(GONE);
            ivShare.setVisibility(GONE);
        } else {
            ivClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    back(null);
                }
            });
            ivShare.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast assumes an Activity context, as the close button does.
                    X5HJActionBarHelper.setShareAction((Activity) mContext, mUrl, ivShare);
                }
            });
        }

        // These flags are copied once here; later changes to the options do not reach this layout.
        mIsTransparentBackground = mWebBrowserOptions.isTransparentBackground();
        mIsShowLoadingPage = mWebBrowserOptions.isShowLoadingPage();
        mWebView.setSupportLongPress(mWebBrowserOptions.isSupportLongPress());
        mWebView.setIsEnableWebViewDebugable(mWebBrowserOptions.isEnableWebViewDebugable());
        mWebView.setIsSkipSslError(mWebBrowserOptions.isSkipSslError());
        mTag = mWebBrowserOptions.getTag();

        if (mIsTransparentBackground) {
            // 0 is a fully transparent color.
            mWebView.setBackgroundColor(0);
        }

        // The fail page is added before the loading page, so the loading page is drawn above it
        // while both are visible.
        mFailPage = new FailPage(mContext, mWebBrowserOptions);
        mLayout.addView(mFailPage);

        if (mIsShowLoadingPage) {
            mLoadingPage = new LoadingPage(mContext, mWebBrowserOptions);
            mLayout.addView(mLoadingPage);
            // Visible from construction, so the page is covered until the first load ends.
            mLoadingPage.setIsVisible(true);
        }

        mProgressBar = findViewById(R.id.loading_progress_bar);
        // A transparent page never shows the bar; onProgressChangedProxy may still change its
        // visibility later.
        mProgressBar.setVisibility(!mIsTransparentBackground ? View.VISIBLE : View.GONE);
        // Raised to the top of its parent's children, so the pages added above do not cover it.
        mProgressBar.bringToFront();
    }

    private void initWebView() {
        // DOM storage and the database API are turned on for the page's scripts; media autoplay is
        // allowed only when the options ask for it.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(!mWebBrowserOptions.isAutoPlayMedia());
        // Downloads are handed to onDownloadStart of this layout.
        mWebView.setDownloadListener(this);
    }

    public X5HJWebView getWebView() {
        return mWebView;
    }

    public void setFragment(X5HJWebViewFragment fragment) {
        mFragment = fragment;
    }

    /**
     * Lets the host flag an error, so the next finished load shows the fail page.
     */
    public void setIsWebViewError(boolean isWebViewError) {
        mIsWebViewError = isWebViewError;
    }

    public String getCurrentUrl() {
        return mUrl;
    }

    public void setWebViewClientCallback(WebViewClientCallback callback) {
        mWebViewClientCallback = callback;
    }

    public void setLoadingProgressbar(int progress) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
    }

    public void setLoadingProgressbarVisible(boolean visible) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void onShowLoadingView(String visibleUrl) {
        // Nothing happens when the loading page is off or the URL fails isUrlCanBeUsed.
        if (mIsShowLoadingPage && isUrlCanBeUsed(visibleUrl)) {
            mLoadingPage.setIsVisible(true);
        }
    }

    private boolean isUrlCanBeUsed(String aUrl) {
        // The network is checked once and shared by the web-URL tests below.
        boolean network = NetworkUtils.isNetworkAvailable(mContext);
        boolean isLocal = !TextUtils.isEmpty(aUrl) && aUrl.contains(ANDROID_ASSET);
        boolean isNetUrl = !TextUtils.isEmpty(aUrl) && network && aUrl.contains("http://") && aUrl.length() > 7;
        boolean isSSLUrl = !TextUtils.isEmpty(aUrl) && network && aUrl.contains("https://") && aUrl.length() > 8;
        // Looks at the page's own fields, not the argument: once handleUrl has set a local path,
        // every URL counts as usable.
        boolean isLocalUrl = !TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(mLocalPath);
        return isLocal || isNetUrl || isLocalUrl || isSSLUrl;
    }

    /**
     * Ends a load: hides the loading page, shows the fail page on error (a transparent page shows
     * a toast and closes instead) and tells the options' page load callback.
     */
    private void onLoadPageFinished(boolean isError, String failingUrl) {
        // Forces an error when the network is down and the options have no offline support; e.g.
        // offline without support turns false into true.
        isError = !(NetworkUtils.isNetworkAvailable(mContext) || mWebBrowserOptions.isSupportOffline()) || isError;
        mIsWebViewError = isError;
        mFailingUrl = failingUrl;
        // A transparent page cannot show the fail page, so it toasts and closes; the steps below
        // still run.
        if (isError && mIsTransparentBackground) {
            ToastUtils.showResId(mContext, R.string.web_browser_loading_fail_transparent);
            if (mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
        }
        if (mIsShowLoadingPage) {
            mLoadingPage.setIsVisible(false);
        }
        mFailPage.setIsVisible(isError);
        // Clearing after the load keeps the reloaded page from going back to the expired-token
        // page.
        if (mIsNeedClearHistory) {
            mWebView.clearHistory();
            mIsNeedClearHistory = false;
        }
        // The options' page load callback hears every finished load with its final error flag.
        X5HJWebBrowserSDK.PageLoadCallBack pageLoadCallBack = mWebBrowserOptions.getmPageLoadCallBack();
        if (pageLoadCallBack != null) {
            pageLoadCallBack.onPageLoadFinished(mWebView, isError);
        }
    }

    public void start(String url, BaseWebBrowserJSEvent jsEvent) {
        // Must come first: setJSEvent and loadUrl read mWebOptions, so loadUrl before start cannot
        // work.
        mWebOptions = mWebBrowserOptions.getWebOptions();
        // A null event falls back to the SDK options' JS event.
        setJSEvent(jsEvent == null ? X5HJWebBrowserSDK.getInstance().getWebBrowserOptions().getJSEvent() : jsEvent);
        // Runs before the registration below, because handleUrl may set mTag from the URL.
        handleUrl(url);
        // Registers the web view and options under the tag and pushes the options on a stack;
        // clear removes them and pops.
        mWebBrowserOptions.setTag(mTag);
        X5WebBrowserInstanceManager.getInstance().putWebView(mTag, mWebView);
        X5WebBrowserInstanceManager.getInstance().putWebBrowserOption(mTag, mWebBrowserOptions);
        X5WebBrowserInstanceManager.getInstance().addWebViewToSet(mWebView);
        X5WebBrowserInstanceManager.getInstance().pushWebBrowserOptions(mWebBrowserOptions);
        // Loads the rewritten URL, so local content goes through the local prefix.
        onLoadUrl(mUrl);
    }

    private void onLoadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A usable URL with network or offline support hides any old fail page; otherwise the load
        // is marked failed at once.
        if (isUrlCanBeUsed(url) && (NetworkUtils.isNetworkAvailable(mContext) || mWebBrowserOptions.isSupportOffline())) {
            mFailPage.setIsVisible(false);
        } else {
            onLoadPageFinished(true, url);
        }
        // Called in both cases; loadUrl itself returns when there is no network and no offline
        // support.
        loadUrl(url);
    }

    /**
     * Loads the URL after the account cookies are synced, or straight with the app's headers when
     * the page skips the account.
     */
    public void loadUrl(String url) {
        // Nothing loads without network unless the page's options support offline.
        if (TextUtils.isEmpty(url) || !(NetworkUtils.isNetworkAvailable(mContext) || mWebOptions.isSupportOffline())) {
            return;
        }
        if (mWebOptions.isSkipAccountLogin()) {
            // Skips the account sync and loads with the app's headers at once.
            X5WebViewUtils.loadUrlWithHeaders(mContext, mWebView, url);
        } else if (!url.contains(mLocalUrlPrefix) || mWebOptions.isSupportOffline()) {
            syncAccountInfo(mContext, url, true);
        }
    }

    private void syncAccountInfo(final Context context, final String url, final boolean isLoadUrl) {
        // The load waits until the account sync calls finish, so cookies are in place for the
        // first request.
        X5HJAccountHelper.syncAccount(context, new BaseHJAccountHelper.SimpleCallback() {
            @Override
            public void finish() {
                mIsWebViewError = false;
                // Loads from start and loadUrl always reload; login and logout reload unless the
                // options forbid reloading after a sync of the same account.
                if (isLoadUrl || !mWebBrowserOptions.isForbidReloadAfterSyncSameAccount()) {
                    X5WebViewUtils.loadUrlWithHeaders(context, mWebView, url);
                } else {
                    String sessionToken = PreferenceHelper.getInstance(context).getString("js_web_view_token", "");
                    String currentToken = AccountIntruder.getInstance().getUserToken();
                    // With that option on, the page reloads only when the token stored for the web
                    // view differs from the account's current token.
                    if (!TextUtils.equals(sessionToken, currentToken)) {
                        X5WebViewUtils.loadUrlWithHeaders(context, mWebView, url);
                    }
                }
            }
        });
    }

    private void handleUrl(String url) {
        mOriginalUrl = url;
        mUrl = url;
        boolean useLocalContent = !TextUtils.isEmpty(url) && (url.startsWith("data://") || url.startsWith("asset://"));
        if (useLocalContent) {
            String[] arr = url.split("/");
            String indexUrl = arr[arr.length - 1];
            // the local path keeps its leading "/"
            if (url.startsWith("data://")) {
                mLocalPath = url.substring(6, url.length() - indexUrl.length());
            } else {
                // For that example, substring(7, 26 - 10) is "/web/app/", and mUrl becomes the
                // local prefix plus "index.html".
                mLocalPath = url.substring(7, url.length() - indexUrl.length());
            }
            mUrl = mLocalUrlPrefix + indexUrl;
        }
        if (TextUtils.isEmpty(mTag)) {
            mTag = mUrl;
        }
    }

    @SuppressLint("AddJavascriptInterface")
    public void setJSEvent(BaseWebBrowserJSEvent jsEvent) {
        // Exposed to page scripts as "HJApp"; onJSEventAdd adds bridge events under the same name.
        mWebView.addJavascriptInterface(jsEvent, "HJApp");
        if (mWebOptions != null) {
            // Skipped before start, when mWebOptions is still null.
            JsBridgeManager.getInstance().setWebDebugging(mWebOptions.isDebugPanelVisible());
        }
        mJSEvent = jsEvent;
        if (jsEvent != null) {
            // The web view becomes the event's script target, so bridge answers come back through
            // X5HJWebView.onCallJS.
            mJSEvent.setJSCallback(mWebView);
            mJSEvent.registerContext(mContext);
        }
        // This layout becomes the bridge manager's single event listener; clear sets it back to
        // null.
        JsBridgeManager.getInstance().setEventListener(this);
    }

    @Override
    @SuppressLint("AddJavascriptInterface")
    public <T extends JsBridge> void onJSEventAdd(T jsEvent) {
        mWebView.addJavascriptInterface(jsEvent, "HJApp");
    }

    /**
     * Back: to the page with passBack, else through the back callback, else back in the history
     * past the entries that repeat the current URL, and out of the screen when none is left.
     */
    public void back(SimpleWebGoBackCallback goBackCallback) {
        // With passBack the page alone handles back, through its onBackPressed script method.
        if (mWebOptions != null && mWebOptions.isPassBack()) {
            JsBridge.callOriginalJSMethod(mWebView, "onBackPressed", "");
            return;
        }
        // The page options' back callback beats the SDK's; a true from it ends the back press.
        X5HJWebBrowserSDK.BackPressedCallback backPressedCallback = mWebOptions != null && mWebOptions.getBackPressedCallback() != null
                ? mWebOptions.getBackPressedCallback() : X5HJWebBrowserSDK.getInstance().getBackPressedCallback();
        if (backPressedCallback != null && backPressedCallback.onBackPressed(mWebView)) {
            return;
        }
        if (!mWebView.canGoBack()) {
            finish(goBackCallback);
            return;
        }
        String url = mWebView.getUrl();
        WebBackForwardList list = mWebView.copyBackForwardList();
        // No back step is taken when the current index is 0 or there is no list, even though
        // canGoBack was true.
        if (list == null || list.getCurrentIndex() <= 0) {
            return;
        }
        int step = 0;
        // Counts the entries at the end of the list whose URL equals the current one, stopping at
        // the first that differs.
        for (int i = list.getSize() - 1; i >= 0; i--) {
            WebHistoryItem item = list.getItemAtIndex(i);
            if (TextUtils.equals(item != null ? item.getUrl() : null, url)) {
                step++;
            } else {
                break;
            }
        }
        // With [A, B, C, C] and current URL C, step is 2, so the web view goes back two to B and
        // onBack(-2) is called; with [C, C] step equals the size and the screen finishes; with
        // step 0 it goes back one.
        if (step <= 0) {
            mWebView.goBack();
        } else if (step == list.getSize()) {
            finish(goBackCallback);
        } else {
            mWebView.goBackOrForward(-step);
            if (goBackCallback != null) {
                goBackCallback.onBack(-step);
            }
        }
    }

    /**
     * The callback's onFinish takes the place of closing the activity; with neither, nothing
     * happens.
     */
    private void finish(SimpleWebGoBackCallback goBackCallback) {
        if (goBackCallback != null) {
            goBackCallback.onFinish();
        } else if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Account observing is tied to window attachment, so login and logout reach only attached
        // layouts.
        WebBrowserAccountHelper.instance().registerObserver(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        WebBrowserAccountHelper.instance().unRegisterObserver(this);
    }

    @Override
    public void onLogin() {
        // Local-prefix pages are not resynced; others resync with the web view's current URL and
        // reload by the same-account rule in syncAccountInfo.
        if (mUrl != null && !mUrl.contains(mLocalUrlPrefix)) {
            syncAccountInfo(mContext, mWebView.getUrl(), false);
        }
    }

    @Override
    public void onLogout() {
        if (mUrl != null && !mUrl.contains(mLocalUrlPrefix)) {
            syncAccountInfo(mContext, mWebView.getUrl(), false);
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        try {
            // The download is handed to whatever app views the URL; a failure, such as no matching
            // activity, is only printed.
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBackgroundTransparent(boolean isTransparent) {
        // Also changes onLoadPageFinished, where a transparent page toasts and closes instead of
        // showing the fail page.
        mIsTransparentBackground = isTransparent;
        mWebView.setBackgroundColor(isTransparent ? Color.TRANSPARENT : Color.WHITE);
        mLayout.setBackgroundColor(isTransparent ? Color.TRANSPARENT : Color.WHITE);
    }

    /**
     * Full-screen video: the page's view goes over the whole window in landscape until it is
     * hidden again.
     */
    public void onShowCustomViewProxy(View view, IX5WebChromeClient.CustomViewCallback callback) {
        if (!(mContext instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) mContext;
        // A second show while a custom view is up hides the current one instead of stacking
        // another.
        if (mCustomView != null) {
            onHideCustomViewProxy();
            return;
        }
        mCustomView = view;
        // Saved before any change, so onHideCustomViewProxy can restore the window as it was.
        mOriginalSystemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        mOriginalOrientation = activity.getRequestedOrientation();
        mCustomViewCallback = callback;
        // The decor view is cast to FrameLayout, so the view covers the whole window, system bars
        // included.
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        decor.addView(mCustomView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Full-screen video is always shown in landscape.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void onHideCustomViewProxy() {
        if (!(mContext instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) mContext;
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        // Restores the saved flags and orientation even when no custom view is shown.
        if (mCustomView != null) {
            decor.removeView(mCustomView);
        }
        mCustomView = null;
        decor.setSystemUiVisibility(mOriginalSystemUiVisibility);
        activity.setRequestedOrientation(mOriginalOrientation);
        if (mCustomViewCallback != null) {
            // The page is told once; clearing the callback keeps a second hide from telling it
            // again.
            mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;
        }
    }

    public void openFileChooserProxy(ValueCallback uploadMsg) {
        if (mWebViewClientCallback != null) {
            mWebViewClientCallback.openFileChooser(uploadMsg);
        }
    }

    public void openFileChooserProxy(ValueCallback uploadMsg, String acceptType) {
        if (mWebViewClientCallback != null) {
            mWebViewClientCallback.openFileChooser(uploadMsg, acceptType);
        }
    }

    public void openFileChooserProxy(ValueCallback uploadMsg, String acceptType, String capture) {
        if (mWebViewClientCallback != null) {
            mWebViewClientCallback.openFileChooser(uploadMsg, acceptType, capture);
        }
    }

    public boolean openFileChooserProxy(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // False when no host callback is set.
        return mWebViewClientCallback != null && mWebViewClientCallback.openFileChooser(webView, filePathCallback, fileChooserParams);
    }

    /**
     * The bar stays between 40% and 90% at 90%, so a slow page does not look stuck.
     */
    public void onProgressChangedProxy(WebView webView, int newProgress) {
        if (mWebBrowserOptions.isShowLoadingProgressBar()) {
            // With the bar on, it is visible until progress reaches 100.
            setLoadingProgressbarVisible(newProgress < 100);
        } else {
            setLoadingProgressbarVisible(false);
        }
        // E.g. 55 is shown as 90, while 30 and 95 are shown as given.
        if (newProgress >= 40 && newProgress <= 90) {
            newProgress = 90;
        }
        setLoadingProgressbar(newProgress);
    }

    public void onReceivedErrorProxy(WebView view, int errorCode, String description, String failingUrl) {
        // Records the error code for BI and sends the page event at once.
        BaseWebBrowserInstanceManager.getInstance().putWebPageBIData("error_code", Integer.toString(errorCode));
        WebBIEventUtils.BIEventForWebPage(mContext);
        mFailingUrl = failingUrl;
        mIsWebViewError = true;
        setDebugInfo(new LogEvent("On Received Error:" + description + ",error code:" + errorCode + ",failing url:" + failingUrl, HJLogType.DEBUG, 0));
    }

    public void onReceivedErrorProxy(WebView view, WebResourceRequest request, WebResourceError error) {
        boolean isWebViewError = mIsWebViewError;
        // The request variant always reports mUrl as the failing URL.
        onReceivedErrorProxy(view, error.getErrorCode(), String.valueOf(error.getDescription()), mUrl);
        if (!request.isForMainFrame()) {
            // A subresource error keeps the earlier flag, so only main-frame errors show the fail
            // page; BI data and mFailingUrl are still updated.
            mIsWebViewError = isWebViewError;
        }
    }

    public boolean onConsoleMessageProxy(ConsoleMessage consoleMessage) {
        setDebugInfo(new LogEvent(consoleMessage.message(), HJLogType.DEBUG, 0));
        // False leaves the console message to the web view's default handling after logging.
        return false;
    }

    public void onReceivedTitleProxy(WebView view, String title) {
        // Blank and not-found titles are kept from the host's title bar.
        boolean isTitlePageNotFound = TextUtils.equals(title, BLANK_PAGE_TITLE) || TextUtils.equals(title, CAN_NOT_FIND_PAGE_TITLE);
        if (!isTitlePageNotFound && mWebViewClientCallback != null) {
            mWebViewClientCallback.onReceivedTitle(view, title);
        }
    }

    public void onPageStartedProxy(WebView view, String url, Bitmap favicon) {
        // Start time for the load time measured in onPageFinishedProxy.
        mPageStartTime = System.currentTimeMillis();
        // Records which core renders the page.
        BaseWebBrowserInstanceManager.getInstance().putWebPageBIData("webview_core", view.getIsX5Core() ? "X5" : "Sys");
        BaseWebBrowserInstanceManager.getInstance().putWebPageBIData("url", url);
        setDebugInfo(new LogEvent("load url:" + url, HJLogType.DEBUG, 0));
        if (mWebViewClientCallback != null) {
            mWebViewClientCallback.onPageStarted(view, url, favicon);
        }
    }

    public void onPageFinishedProxy(WebView view, String url) {
        // Measured from the last page start, so a redirect restarts the timer.
        long duration = System.currentTimeMillis() - mPageStartTime;
        setDebugInfo(new LogEvent("load time:" + duration, HJLogType.DEBUG, 0));
        if (isFirstLoad) {
            BaseWebBrowserInstanceManager.getInstance().putWebPageBIData("load_time", Long.toString(duration));
            WebBIEventUtils.BIEventForWebPage(mContext, duration);
            isFirstLoad = false;
        }
        // Ends every load with the error flag gathered since it started.
        onLoadPageFinished(mIsWebViewError, url);
    }

    public WebResourceResponse shouldInterceptRequestProxy(WebView view, WebResourceRequest request) {
        // Puts the app's user agent into the request's header map under HJ_USER_AGENT, then routes
        // by URL alone.
        request.getRequestHeaders().put(HJ_USER_AGENT, AppConfig.getInstance().getUserAgent());
        return shouldInterceptRequestProxy(view, request.getUrl().toString());
    }

    public WebResourceResponse shouldInterceptRequestProxy(WebView view, String url) {
        // Cached resources are checked before the local prefix; null lets the web view fetch from
        // the network.
        if (url.contains("hjlocalresource://")) {
            return handleLocalResourceRequest(url);
        } else if (url.contains(mLocalUrlPrefix)) {
            return handleLocalUrlRequest(url);
        }
        return null;
    }

    /**
     * Links that are not web pages open in the app that handles them; an expired-token page
     * refreshes the token and reloads; with keep-headers on, the user's own domains load with the
     * app's headers.
     */
    public boolean shouldOverrideUrlLoadingProxy(final WebView view, final String url) {
        // Runs on every navigation, before any callback can take it over.
        X5HJAccountHelper.refreshClubAuthForNeed(mContext, "check_in_load_url");

        X5HJWebBrowserSDK.WebViewCallback webViewCallback = mWebOptions != null && mWebOptions.getWebViewCallback() != null
                ? mWebOptions.getWebViewCallback() : X5HJWebBrowserSDK.getInstance().getWebViewCallback();
        // The page options' callback beats the SDK's; a true from it ends the decision.
        boolean result = webViewCallback != null && webViewCallback.shouldOverrideUrlLoading(view, url);
        if (result) {
            return true;
        }
        // Any scheme other than http, https or file goes to another app when one resolves; true is
        // returned either way, so the web view never loads it.
        if (!url.startsWith("http") && !url.startsWith("file:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                mContext.startActivity(intent);
            }
            return true;
        }
        if (url.contains(BaseHJAccountHelper.INVALID_TOKEN_ERROR_URL)) {
            // An expired-token page refreshes the token, marks history for clearing, and when done
            // reloads mUrl rather than the intercepted URL.
            mAccountHelper.interceptUrl(mContext, mWebView, url, mUrl, new BaseHJAccountHelper.OnRefreshTokenListener() {
                @Override
                public void onComplete() {
                    mIsNeedClearHistory = true;
                }
            }, new BaseHJAccountHelper.SimpleCallback() {
                @Override
                public void finish() {
                    X5WebViewUtils.loadUrlWithHeaders(mContext, mWebView, mUrl);
                }
            });
            return true;
        }
        if (mWebBrowserOptions.isInWebKeepHeaders()) {
            // Domains of the user get the app's headers; other URLs load plainly, and either way
            // the web view's own load is replaced.
            if (BaseHJAccountHelper.isDomainOfUser(mContext, url)) {
                X5WebViewUtils.loadUrlWithHeaders(mContext, mWebView, url);
            } else {
                mWebView.loadUrl(url);
            }
            return true;
        }
        // False lets the web view load the URL itself.
        return false;
    }

    private void setDebugInfo(LogEvent logEvent) {
        // Without a debug callback the log is dropped.
        if (JsBridgeManager.getInstance().getDebugCallback() != null) {
            JsBridgeManager.getInstance().getDebugCallback().sendDebugInfo(logEvent);
        }
    }

    /**
     * Offline files: a path under the page's local folder (an asset folder or a file folder).
     */
    private WebResourceResponse handleLocalUrlRequest(String url) {
        // Strips the prefix, fragment and query; e.g. the prefix plus "js/app.js?v=2#top" gives
        // "js/app.js".
        String subUrl = url.substring(mLocalUrlPrefix.length()).split("#")[0];
        if (subUrl.contains("?")) {
            subUrl = subUrl.split("\\?")[0];
        }
        InputStream is = null;
        // Asset folders are read through AssetUtils; file folders from the file system.
        if (mLocalPath.contains("android_asset/") || mOriginalUrl.startsWith("asset://")) {
            if (mOriginalUrl.startsWith("asset://")) {
                subUrl = mLocalPath.substring(1) + subUrl;
            }
            is = AssetUtils.getFromAssets(mContext, URLDecoder.decode(subUrl));
        } else {
            try {
                File file = new File(mLocalPath + subUrl);
                // Only files whose canonical path stays inside the local folder are opened; others
                // get null and go to the network.
                if (isInsideFolder(new File(mLocalPath), file)) {
                    is = new FileInputStream(file);
                }
            } catch (IOException e) {
                setDebugInfo(new LogEvent("read offline sdcard file:" + e, HJLogType.DEBUG, 1));
            }
        }
        // The MIME type comes from the requested file's extension; the charset is always UTF-8.
        return is == null ? null : new WebResourceResponse(mimeTypeOf(subUrl), UTF_8, is);
    }

    private static boolean isInsideFolder(File base, File file) throws IOException {
        // Canonical paths resolve ".." and symbolic links before comparing.
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The trailing separator makes "/a/bc" not count as inside "/a/b".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }

    /**
     * Cached resources: ConfigStore maps the URL to a local file or asset.
     */
    private WebResourceResponse handleLocalResourceRequest(String url) {
        // Without a mapping for the URL the request goes to the network.
        String localPath = ConfigStore.get(url);
        if (TextUtils.isEmpty(localPath)) {
            return null;
        }
        InputStream is = null;
        try {
            if (localPath.contains("file:///android_asset/")) {
                String assetPath = localPath.substring(FILE_PROTOCOL_PREFIX.length() + ANDROID_ASSET.length() + 2);
                if (TextUtils.isEmpty(assetPath)) {
                    return null;
                }
                is = AssetUtils.getFromAssets(mContext, assetPath);
            } else {
                is = new FileInputStream(new File(localPath));
            }
        } catch (Exception e) {
            // A read failure is logged and leaves the stream null, so null is returned.
            setDebugInfo(new LogEvent("read offline sdcard file:" + e, HJLogType.DEBUG, 1));
        }
        return is == null ? null : new WebResourceResponse(mimeTypeOf(localPath), UTF_8, is);
    }

    private String mimeTypeOf(String path) {
        // The last dot segment is the key: "a.min.js" gives "js"; a path with no dot uses itself,
        // and a missing key gives a null type.
        String[] arr = path.split("\\.");
        return Html5MimeUtil.getMimeContentType(mContext, "mime.txt").get(arr[arr.length - 1]);
    }

    /**
     * Undoes start: it detaches the JS event, drops this context's share data, removes the tag's
     * entries, pops the options stack and resets the bridge's listeners.
     */
    public void clear() {
        if (mJSEvent != null) {
            mJSEvent.registerContext(null);
            mJSEvent.setJSCallback(null);
        }
        mJSEvent = null;
        ShareInstance.getInstance().removeShareInfo(mContext);
        ShareInstance.getInstance().removeShareJsCallBack(mContext);

        X5WebBrowserInstanceManager.getInstance().removeWebView(mTag);
        X5WebBrowserInstanceManager.getInstance().removeWebBrowserOption(mTag);
        X5WebBrowserInstanceManager.getInstance().removeWebViewFromSet(mWebView);
        X5WebBrowserInstanceManager.getInstance().popWebBrowserOptions();

        JsBridgeManager.getInstance().setDebugCallback(null);
        JsBridgeManager.getInstance().setEventListener(null);

        // The web view is released last, after everything that refers to it has been removed.
        X5WebViewUtils.releaseWebView(mWebView);
        X5WebViewUtils.releaseAllWebViewCallback();
    }
}
