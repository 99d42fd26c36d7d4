package com.quavivik.browser.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import com.quavivik.browser.BaseWebBrowserInstanceManager;
import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.R;
import com.quavivik.browser.ShareInstance;
import com.quavivik.browser.WebBrowserAccountHelper;
import com.quavivik.browser.WebBrowserInstanceManager;
import com.quavivik.browser.WebBrowserOptions;
import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.browser.manager.BaseHJAccountHelper;
import com.quavivik.browser.manager.HJAccountHelper;
import com.quavivik.browser.manager.HJActionBarHelper;
import com.quavivik.browser.option.WebOptions;
import com.quavivik.browser.sonic.HJSonicRuntimeImpl;
import com.quavivik.browser.sonic.SonicSessionClientImpl;
import com.quavivik.doraemon.util.AssetUtils;
import com.quavivik.browser.util.ClickViewTimesUtil;
import com.quavivik.browser.util.Html5MimeUtil;
import com.quavivik.browser.util.WebBIEventUtils;
import com.quavivik.browser.util.WebViewUtils;
import com.quavivik.browser.view.loading.FailPage;
import com.quavivik.browser.view.loading.LoadingPage;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.js.model.HJLogType;

import app.util.Logger2;
import app.util.NetworkUtils;
import app.util.ToastUtils;
import app.base.AppConfig;
import app.bridge.JsBridge;
import app.bridge.JsBridgeManager;
import app.js.bridge.request.ConfigStore;
import app.js.bridge.session.LogEvent;

import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Locale;

public class HJWebViewLayout extends FrameLayout implements WebBrowserAccountHelper.WebAccountObserver, DownloadListener, JsBridgeManager.EventListener {
    /**
     * Virtual host prefix for offline content. handleUrl rewrites local addresses onto it,
     * shouldInterceptRequestProxy serves any URL containing it from mLocalPath, and loadUrl,
     * onLogin and onLogout treat it specially. It is public and mutable, so changing it after
     * start breaks the match for URLs already rewritten.
     */
    public String mLocalUrlPrefix = "http://local.offline.example/";
    /**
     * Together with BLANK_PAGE_TITLE, a page title that onReceivedTitleProxy drops instead of
     * passing to the host callback.
     */
    public static final String CAN_NOT_FIND_PAGE_TITLE = "找不到网页";
    public static final String BLANK_PAGE_TITLE = "about:blank";

    private static final String HTTP = "http";
    private static final String HTTPS = "https";

    /**
     * Header name under which shouldInterceptRequestProxy puts the app user agent into the request
     * header map.
     */
    public static final String HJ_USER_AGENT = "HJUserAgent";
    /**
     * handleLocalResourceRequest strips a file asset path by the length of this prefix plus that
     * of ANDROID_ASSET plus 2 for the slashes around it.
     */
    public static final String FILE_PROTOCOL_PREFIX = "file://";

    public static final String ANDROID_ASSET = "android_asset";

    public static final String UTF_8 = "UTF-8";

    private Context mContext;

    // parent root layout
    private RelativeLayout mLayout;
    /**
     * Outer touch listener; when set, its return value alone decides whether MyClickListener
     * consumes a touch.
     */
    private WebViewOnOnTouchListener mWebViewOnOnTouchListener;
    private ImageView ivClose, ivShare;

    private HJWebView mWebView;
    private ProgressBar mProgressBar;
    /**
     * Looked up lazily on touch, and only while the debug panel option is on.
     */
    private HJWebViewDebugPanel mDebugPanel;
    /**
     * Created only when mIsShowLoadingPage is true during initViews and stays null otherwise,
     * which is why every use checks that flag first.
     */
    private LoadingPage mLoadingPage;
    private FailPage mFailPage;

    private HJAccountHelper mAccountHelper;
    /**
     * The share button takes its Activity from this fragment, so setFragment must be called before
     * share can be tapped.
     */
    private HJWebViewFragment hJWebViewFragment;

    // webview video support
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Full-screen video view placed on the decor view; non-null means full screen is showing, and
     * the next show request hides it instead.
     */
    private View mCustomView;
    /**
     * Orientation and system UI flags captured when full screen starts and restored when it ends.
     */
    private int mOriginalOrientation;
    private int mOriginalSystemUiVisibility;

    // sonic web
    private SonicSession sonicSession;
    /**
     * Created by createSonicSession; when non-null with Sonic enabled, onLoadUrl hands loading to
     * it instead of calling loadUrl.
     */
    private SonicSessionClientImpl sonicSessionClient;

    /**
     * Rebuilt on every handleUrl call, so it holds only the entry for the latest URL.
     */
    private ArrayList<LogEvent> mHJWebViewLogs;

    private String mTag;
    /**
     * mUrl is the URL actually loaded, rewritten onto mLocalUrlPrefix for local content;
     * mOriginalUrl keeps the address as passed to start, which the local handler checks to tell
     * asset content from file content.
     */
    private String mUrl;
    private String mOriginalUrl;
    /**
     * Last URL reported as failing; the retry button acts only when it is non-empty.
     */
    private String mFailingUrl;

    /**
     * Directory of offline content derived in handleUrl, keeping its leading slash; stays unset
     * when the URL was not local.
     */
    private String mLocalPath;
    /**
     * Set when a token refresh completes so the next finished load clears history once, dropping
     * the entry of the earlier failed load.
     */
    private boolean mIsNeedClearHistory;
    private boolean mIsShowLoadingPage = true;
    private boolean mIsDebugPanelVisible = false;
    private boolean mIsTransparentBackground = false;
    /**
     * Shared error flag: set by the error proxies, read when a page finishes to show or hide the
     * fail page, and reset before a retry or an account-sync reload.
     */
    private boolean mIsWebViewError;
    private boolean mIsEnableSonic = false;
    private BaseWebBrowserJSEvent mJSEvent;
    private WebBrowserOptions mWebBrowserOptions;
    private WebOptions mWebOptions;

    /**
     * True until the first page finish reports its load time to BI; only init(Context, String)
     * sets it.
     */
    private boolean isFirstLoad ;

    /**
     * Construction time, used by onLoadUrl to log how long the view took to reach its first load.
     */
    private long mInitTime;
    /**
     * Stamped in onPageStartedProxy; onPageFinishedProxy subtracts it to get the page load
     * duration.
     */
    private long mPageStartTime;

    private String CORE_TYPE = "SYS";

    /**
     * Thresholds compared with timeReceived in biEventForWeb, one per network type.
     */
    private long MAX_TIME_UNDER_4G = 2500;
    private long MAX_TIME_UNDER_3G = 3500;
    private long MAX_TIME_UNDER_WIFI = 2200;

    /**
     * Lets a caller take over the two outcomes of back: a history jump by a given negative step,
     * or closing the page.
     */
    public interface OnWebViewGoBackListener{
        void onBack(int step);
        void onFinish();
    }

    /**
     * Adapter with empty bodies so callers override only the outcome they care about.
     */
    public static abstract class SimpleWebGoBackCallback implements OnWebViewGoBackListener{
        @Override
        public void onBack(int step) {

        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * The callback's onFinish wins when one is given; otherwise the hosting Activity is finished,
     * and nothing happens if the context is not an Activity.
     */
    private void finish(SimpleWebGoBackCallback simpleWebGoBackCallback) {
        if(simpleWebGoBackCallback!=null){
            simpleWebGoBackCallback.onFinish();
        }else {
        if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).finish();
            }
        }
    }

    // back message
    public void back(SimpleWebGoBackCallback simpleWebGoBackCallback){
        // With pass-back on, the page handles back through its own onBackPressed JS function and
        // native history is not touched. Otherwise a back-pressed callback from the page options,
        // or else the SDK-wide one, may veto leaving by returning true.
        if (mWebOptions!=null&&mWebOptions.isPassBack()) {
            JsBridge.callOriginalJSMethod(mWebView,"onBackPressed","");
        }else {
            HJWebBrowserSDK.BackPressedCallback backPressedCallback = null;
            if (mWebOptions != null && mWebOptions.getBackPressedCallback() != null) {
                backPressedCallback = mWebOptions.getBackPressedCallback();
            } else {
                backPressedCallback = HJWebBrowserSDK.getInstance().getBackPressedCallback();
            }
            boolean isExitAllow = true;
            if (backPressedCallback != null) {
                isExitAllow = !backPressedCallback.onBackPressed(mWebView, mContext);
            }
            if (isExitAllow) {
                // Back skips over trailing history entries equal to the current URL. Counting down
                // from the last entry, step is the number of matching entries: history [A, B, C,
                // C] at C gives step 2 and goBackOrForward(-2), landing on B. If every entry
                // matches, step equals the size and the page closes; step 0 means a plain goBack.
                String url = mWebView != null ? mWebView.getUrl() : null;
                if (mWebView != null && mWebView.canGoBack()) {
                    //rule 通过比较字符串的方式进行回退：比较最近n个回退的url结构是否一样。
                    WebBackForwardList list = mWebView.copyBackForwardList();
                    // Runs only when the current entry is not the first one.
                    if (list != null && list.getCurrentIndex() > 0) {
                        int step = 0;//判断有几个fail url；
                        int last = list.getSize() - 1;
                        for (int i = last; i >= 0; i--) {
                            WebHistoryItem task = list.getItemAtIndex(i);
                            if (TextUtils.equals((task != null ? task.getUrl() : null), url)) {
                                step++;
                            } else {
                                break;
                            }
                        }
                        if (step <= 0) {
                            mWebView.goBack();
                        } else {
                            if (step == list.getSize()) {
                                finish(simpleWebGoBackCallback);
                            } else {
                                // The callback learns the negative step taken so it can follow the
                                // jump.
                                mWebView.goBackOrForward(-step);
                                if(simpleWebGoBackCallback!=null){
                                    simpleWebGoBackCallback.onBack(-step);
                                }
                            }
                        }
                    }
                } else {
                    // No history to return to, so the page is closed.
                    finish(simpleWebGoBackCallback);
                }
            }
        }
    }

    /**
     * Built without a tag: options come only from the SDK-wide defaults, Sonic stays off and
     * isFirstLoad keeps its default false.
     */
    public HJWebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The four-argument FrameLayout constructor needs API 21.
     */
    @TargetApi(21)
    public HJWebViewLayout(Context context, AttributeSet attrs, int defStyleAttr,
                           int defStyleRes, String tag) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, tag);
    }

    public HJWebViewLayout(Context context, String tag) {
        super(context);
        init(context, tag);
    }

    public HJWebViewLayout(Context context, AttributeSet attrs, int defStyleAttr, String tag) {
        super(context, attrs, defStyleAttr);
        init(context, tag);
    }

    public HJWebViewLayout(Context context, AttributeSet attrs, String tag) {
        super(context, attrs);
        init(context, tag);
    }

    /**
     * Inflates the layout into this view before anything else, because initViews and initWebView
     * look up the inflated children; options must be resolved first since initViews reads them.
     */
    private void init(Context context) {
        mContext = context;

        mInitTime = System.currentTimeMillis();

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.web_browser_web_view_layout, this);

        if (mWebBrowserOptions == null) {
            mWebBrowserOptions = HJWebBrowserSDK.getInstance().getWebBrowserOptions();
        }
        initViews();
        initWebView();
        setLoadingViewVisibleCallback();
        setOnLoadingViewClickListener();
    }

    /**
     * Unlike init(Context), looks up options registered under tag, falls back to the SDK-wide ones
     * and reads the Sonic switch. Order matters: options before initViews and initWebView, which
     * read them, and views before the two callback setters, which use mWebView and mFailPage.
     */
    private void init(Context context, String tag) {
        isFirstLoad = true;

        mContext = context;

        mInitTime = System.currentTimeMillis();

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.web_browser_web_view_layout, this);
        mWebBrowserOptions = (WebBrowserOptions) WebBrowserInstanceManager.getInstance().getWebBrowserOption(tag);
        if (mWebBrowserOptions == null) {
            mWebBrowserOptions = HJWebBrowserSDK.getInstance().getWebBrowserOptions();
        }
        mIsEnableSonic = HJWebBrowserSDK.getInstance().getIsEnableSonic();
        initViews();
        initWebView();
        setLoadingViewVisibleCallback();
        setOnLoadingViewClickListener();
    }

    private boolean isUrlCanBeUsed(Context context, String aUrl) {
        boolean isLocal = !TextUtils.isEmpty(aUrl) && aUrl.contains(ANDROID_ASSET);
        boolean isNetUrl = !TextUtils.isEmpty(aUrl) && NetworkUtils.isNetworkAvailable(context) && aUrl.contains("http://") && aUrl.length() > 7;
        boolean isSSLUrl = !TextUtils.isEmpty(aUrl) && NetworkUtils.isNetworkAvailable(context) && aUrl.contains("https://") && aUrl.length() > 8;

        boolean isLocalUrl = !TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(mLocalPath);

        return isLocal || isNetUrl || isLocalUrl || isSSLUrl;
    }

    /**
     * load finish
     */
    private void onLoadPageFinished(boolean isError, String failingUrl) {
        // Being offline without offline support counts as an error whatever the caller passed.
        isError = !(NetworkUtils.isNetworkAvailable(mContext) || mWebBrowserOptions.isSupportOffline()) || isError;

        // 是否加载错误， 为公共变量，其他方法都需要用到当前状态
        mIsWebViewError = isError;

        // 记录当前失败的URL， 重试的时候需要使用
        mFailingUrl = failingUrl;
        // 如果需要支持透明加载， 失败的时候显示toast并退出当前页面
        if (isError && mIsTransparentBackground) {
            // A transparent page has no visible fail page to fall back on, so a failure shows a
            // toast and closes the Activity.
            ToastUtils.showResId(mContext, R.string.web_browser_loading_fail_transparent);

            if (mContext != null && mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
        }

        // The loading page exists only when this flag was on during initViews.
        if (mIsShowLoadingPage) {
            mLoadingPage.setIsVisible(false);
        }

        if (isError) {
            Logger2.debugWithCaller("iswebviewError");
        }
        mFailPage.setIsVisible(isError);
        // History clearing waits for the finish of the load that followed a token refresh, so back
        // cannot return to the failed entry.
        if (mIsNeedClearHistory) {
            mWebView.clearHistory();
            mIsNeedClearHistory = false;
        }
    }

    /**
     * init system
     */
    private void initViews() {
        // Options supply icon overrides and visibility; a resource ID of 0 keeps the layout's
        // default icon.
        mLayout = (RelativeLayout) findViewById(R.id.root_view);
        mWebView = (HJWebView) findViewById(R.id.web_view);
        mAccountHelper = new HJAccountHelper();

        ivClose = (ImageView)findViewById(R.id.iv_close);
        ivShare = (ImageView)findViewById(R.id.iv_share);
        if (0!=mWebBrowserOptions.getBackInWebResourceID()) {
            ivClose.setImageResource(mWebBrowserOptions.getBackInWebResourceID());
        }
        if (0!=mWebBrowserOptions.getShareInWebResourceID()) {
            ivShare.setImageResource(mWebBrowserOptions.getShareInWebResourceID());
        }
        // With the option off both buttons are hidden; otherwise close runs back with no callback
        // and share needs hJWebViewFragment set.
        if (!mWebBrowserOptions.isShowBackShareInWeb()){
            ivClose.setVisibility(GONE);
            ivShare.setVisibility(GONE);
        }else {
            ivClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    back(null);
                }
            });
            ivShare.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    HJActionBarHelper.setShareAction(hJWebViewFragment.getActivity(),mUrl,ivShare);
                }
            });
        }

        // Copies display switches from the options into fields and pushes behaviour switches onto
        // HJWebView.
        if (null != mWebBrowserOptions) {
            mIsDebugPanelVisible = mWebBrowserOptions.isDebugPanelVisible();
            mIsTransparentBackground = mWebBrowserOptions.isTransparentBackground();
            mIsShowLoadingPage = mWebBrowserOptions.isShowLoadingPage();
            mWebView.setSupportLongPress(mWebBrowserOptions.isSupportLongPress());
            mWebView.setIsEnableWebViewDebugable(mWebBrowserOptions.isEnableWebViewDebugable());
            mWebView.setIsSkipSslError(mWebBrowserOptions.isSkipSslError());
            mTag = mWebBrowserOptions.getTag();
        }

        //设置透明webview
        if (mIsTransparentBackground) {
            Logger2.debugWithCaller("oncreate -> mIsTransparentBackground");
            mWebView.setBackgroundColor(0);
        }

        // The fail page is added before the loading page, so the loading page draws above it; the
        // progress bar is brought to front last so it stays above both.
        mFailPage = new FailPage(mContext, mWebBrowserOptions);
        mLayout.addView(mFailPage);

        if (mIsShowLoadingPage) {
            mLoadingPage = new LoadingPage(mContext, mWebBrowserOptions);
            mLayout.addView(mLoadingPage);
            mLoadingPage.setIsVisible(true);
        }

        mProgressBar = (ProgressBar) findViewById(R.id.loading_progress_bar);
        // Transparent pages get no progress bar.
        mProgressBar.setVisibility(!mIsTransparentBackground ? View.VISIBLE : View.GONE);
        mProgressBar.bringToFront();

        Logger2.debugTagged("kkkkkkkk", "system core");
    }

    private void setOnLoadingViewClickListener() {
        // Close finishes the hosting Activity. Retry clears the error flag first so the next
        // finish does not show the fail page again, then reloads mUrl, the resolved URL, rather
        // than mFailingUrl.
        mFailPage.setOnLoadingViewClickListener(new FailPage.OnFailViewClickListener() {
            @Override
            public void onCloseClicked() {
                if (mContext != null && mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }

            @Override
            public void onRetryClicked() {
                if (!TextUtils.isEmpty(mFailingUrl)) {

                    // 重置错误标志位, 防止重复刷新的时候出错
                    mIsWebViewError = false;

                    loadUrl(mUrl);
                }
            }
        });
    }

    private void setLoadingViewVisibleCallback() {
        // HJWebView decides when loading is visible: visible shows the loading page for the
        // current URL, hidden is handled as a finish with no error reported, keeping the last
        // failing URL.
        mWebView.setLoadingVisibleCallback(new HJWebView.LoadingVisibleCallback() {
            @Override
            public void setLoadingVisible(boolean isVisible) {
                if (isVisible) {
                    onShowLoadingView(getCurrentUrl());
                } else {
                    onLoadPageFinished(false, mFailingUrl);
                }
            }
        });
    }

    public void onShowLoadingView(final String aVisibleUrl) {
        // Shows the loading page only when it exists and the URL passes isUrlCanBeUsed.
        if (mIsShowLoadingPage && isUrlCanBeUsed(mContext, aVisibleUrl)) {
            mLoadingPage.setIsVisible(true);
        }
    }

    public HJWebView getWebView() {
        return mWebView;
    }

    public void setFragment(HJWebViewFragment hJWebViewFragment){
        this.hJWebViewFragment = hJWebViewFragment;
    }

    public void setIsWebViewError(boolean isWebViewError) {
        this.mIsWebViewError = isWebViewError;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The account observer is registered only while attached, so onLogin and onLogout fire
        // only for a view in a window.
        WebBrowserAccountHelper.instance().registerObserver(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        WebBrowserAccountHelper.instance().unRegisterObserver(this);
    }

    public void onHideCustomViewProxy() {
        // Undoes onShowCustomViewProxy: removes the video view from the decor, restores the saved
        // UI flags and orientation, then tells WebView the view is hidden and drops the callback
        // so it fires once.
        if (null != mContext && mContext instanceof Activity) {
            Activity activity = (Activity) mContext;

            FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
            if (null != decor) {
                if (null != mCustomView) {
                    decor.removeView(mCustomView);
                }
            }
            mCustomView = null;
            if(activity.getWindow() != null && activity.getWindow().getDecorView() != null){
                activity.getWindow().getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);
            }
            activity.setRequestedOrientation(mOriginalOrientation);
            if (null != mCustomViewCallback) {
                mCustomViewCallback.onCustomViewHidden();
                mCustomViewCallback = null;
            }
        }
    }

    @Override
    public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
        // Downloads are handed to whatever app handles ACTION_VIEW for the URL; failures such as
        // no matching app are caught and printed.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(s));
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start(String url, BaseWebBrowserJSEvent jsEvent) {
        // mWebOptions must be taken before init, since loadUrl and back read it; start therefore
        // has to run before any loadUrl call.
        mWebOptions = mWebBrowserOptions.getWebOptions();
        init(url, jsEvent);
    }

    private void init(String url, BaseWebBrowserJSEvent jsEvent) {
        // A null jsEvent falls back to the SDK-wide JS event. handleUrl runs before registration
        // because it may set mTag from mUrl, the key everything below is stored under.
        setJSEvent(jsEvent == null ? HJWebBrowserSDK.getInstance().getWebBrowserOptions().getJSEvent() : jsEvent);
        handleUrl(url);
        Logger2.debugWithCaller("KKKKK mtag: " + mTag);
        mWebBrowserOptions.setTag(mTag);
        // Registers the WebView and options under mTag and pushes the options on a stack; clear
        // removes them by the same tag and pops, so mTag must not change between start and clear.
        WebBrowserInstanceManager.getInstance().putWebView(mTag, mWebView);
        WebBrowserInstanceManager.getInstance().putWebBrowserOption(mTag, mWebBrowserOptions);
        WebBrowserInstanceManager.getInstance().addWebViewToSet(mWebView);
        WebBrowserInstanceManager.getInstance().pushWebBrowserOptions(mWebBrowserOptions);

        // The Sonic session must exist before onLoadUrl, which takes the Sonic path only when a
        // session client was created.
        if (mIsEnableSonic) {
            createSonicSession(mUrl);
        }
        onLoadUrl(mUrl);


    }

    class MyClickListener implements OnTouchListener {
        @Override
         public boolean onTouch(
                        View view, MotionEvent event) {
            // With the debug panel enabled, each event is fed to ClickViewTimesUtil with a count
            // of 3, and the panel is shown when it reports completion.
            if (mIsDebugPanelVisible) {
                mDebugPanel = (HJWebViewDebugPanel) findViewById(R.id.web_view_debug_panel);

                ClickViewTimesUtil.clickView(event, 3, new ClickViewTimesUtil.OnClickTimesListener() {
                    @Override
                    public void onClickTimesComplete() {
                        if (null != mDebugPanel) {
                            mDebugPanel.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            // Every listener registered on the WebView sees the event but their results are
            // ignored; only mWebViewOnOnTouchListener decides consumption, and false lets WebView
            // handle the touch.
            int length = mWebView.getWebViewOnTouchListenerList().size();
            for (int i = 0; i < length; i++) {
                mWebView.getWebViewOnTouchListenerList().get(i).onTouch(view, event);
            }

            if (null != mWebViewOnOnTouchListener) {
                return mWebViewOnOnTouchListener.onTouch(view, event);
            }
            return false;
        }
    }

    private void initWebView() {
        if (mWebView == null) {
            return;
        }

        try {
            // JavaScript, DOM storage and database are enabled, and playback without a gesture
            // follows isAutoPlayMedia. Exceptions are printed so the download and touch listeners
            // below are still set.
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.getSettings().setDatabaseEnabled(true);

            if (null != mWebBrowserOptions) {
                mWebView.getSettings().setMediaPlaybackRequiresUserGesture(!mWebBrowserOptions.isAutoPlayMedia());
            }
            mWebView.addJavascriptInterface(mJSEvent, "HJApp");
        } catch (Exception e) {
            e.printStackTrace();
        }

        mWebView.setDownloadListener(this);

        mWebView.setOnTouchListener(new MyClickListener());
    }

    public void setLoadingProgressbar(int progress) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
    }

    public void setLoadingProgressbarVisible(boolean progress) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(progress ? VISIBLE : GONE);
        }
    }

    /**
     * syncAccountInfo
     */
    private void syncAccountInfo(final Context context, final String url, final boolean isLoadUrl) {
        // Syncs account state, then in the callback resets the error flag and loads url with
        // headers. A forced load (isLoadUrl) or options that allow reload always load; otherwise
        // the token stored for the web view is compared with the current user token, and only a
        // different token reloads.
        if (mWebView == null) {
            return;
        }
        HJAccountHelper.syncAccount(context, new BaseHJAccountHelper.SimpleCallback() {
            @Override
            public void finish() {
                // 重置错误标志位, 防止重复刷新的时候出错
                mIsWebViewError = false;

                if (isLoadUrl || mWebBrowserOptions == null || !mWebBrowserOptions.isForbidReloadAfterSyncSameAccount()) {
                    WebViewUtils.loadUrlWithHeaders(context, mWebView, url);
                } else {
                    String sessionToken = PreferenceHelper.getInstance(context).getString("js_web_view_token", "");
                    String currentToken = AccountIntruder.getInstance().getUserToken();
                    if (TextUtils.equals(sessionToken, currentToken)) {
                        Logger2.debugTagged("syncAccount", "same account, don't reload current url");
                    } else {
                        Logger2.debugTagged("syncAccount", "diff account, reload current url");
                        WebViewUtils.loadUrlWithHeaders(context, mWebView, url);
                    }
                }
            }
        });
    }

    /**
     * class for overriding webview closures
     */
    public static interface WebViewClientCallback {

        /**
         * Host hooks for page start, titles and file choosers; the proxies in this class forward
         * to it only when it is set.
         */
        void onPageStarted(WebView webView, String url, Bitmap favicon);

        void onReceivedTitle(WebView webView, String title);

        boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

        void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture);

        void openFileChooser(ValueCallback uploadMsg);

        void openFileChooser(ValueCallback uploadMsg, String acceptType);

    }

    /**
     * Public and nullable; every proxy checks it before use.
     */
    public WebViewClientCallback mWebViewClientCallback;

    public void setWebViewClientCallback(WebViewClientCallback callback) {
        this.mWebViewClientCallback = callback;
    }

    /**
     * handle html5video video
     *
     * @param view
     * @param callback
     */
    public void onShowCustomViewProxy(View view, WebChromeClient.CustomViewCallback callback) {
        // Acts as a toggle: a show request while a video is full screen hides it. Otherwise it
        // saves UI flags and orientation, adds the view over the whole decor view, hides the
        // system bars and forces landscape.
        if (null != mContext && mContext instanceof Activity) {
            Activity activity = (Activity) mContext;

            if (null != mCustomView) {
                onHideCustomViewProxy();
            } else {
                mCustomView = view;

                mOriginalSystemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
                mOriginalOrientation = activity.getRequestedOrientation();
                mCustomViewCallback = callback;
                FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
                if (null != decor) {
                    if (null != mCustomView) {
                        decor.addView(mCustomView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                }
                if(activity.getWindow() != null && activity.getWindow().getDecorView() != null){
                    // System UI flags are chosen by SDK level.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    }else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    } else {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }
                }
                // The orientation saved above is restored by onHideCustomViewProxy.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    /**
     * openFileChooser
     *
     * @param uploadedMsg
     */
    public void openFileChooserProxy(ValueCallback uploadedMsg) {
        // Forwarded only when a host callback is set.
        if (mWebViewClientCallback != null) {
            mWebViewClientCallback.openFileChooser(uploadedMsg);
        }
    }


    /**
     * openFileChooser
     *
     * @param uploadedMsg
     * @param acceptType
     */
    public void openFileChooserProxy(ValueCallback uploadedMsg, String acceptType) {
        if (mWebViewClientCallback != null) {
            mWebViewClientCallback.openFileChooser(uploadedMsg, acceptType);
        }
    }

    /**
     * openFileChooser
     *
     * @param uploadedMsg
     * @param acceptType
     * @param capture
     */
    public void openFileChooserProxy(ValueCallback uploadedMsg, String acceptType, String capture) {
        if (mWebViewClientCallback != null) {
            mWebViewClientCallback.openFileChooser(uploadedMsg, acceptType, capture);
        }
    }

    /**
     * 5.X version
     * after 5.0(LOLLIPOP) has new interface to handle
     *
     * @param webView
     * @param filePathCallback
     * @param fileChooserParams
     * @return
     */
    public boolean openFileChooserProxy(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Without a callback this returns false, telling WebView the chooser was not handled.
        if (mWebViewClientCallback != null) {
            return mWebViewClientCallback.openFileChooser(webView, filePathCallback, fileChooserParams);
        }
        return false;
    }

    /**********************
     * WebChromeClient
     **************************/

    /**
     * onSetBackgroundTransparent
     *
     * @param isTransparent
     */
    public void setBackgroundTransparent(boolean isTransparent) {
        // Updates the flag and repaints both the WebView and the root layout; the progress bar
        // visibility chosen in initViews is left as it was.
        mIsTransparentBackground = isTransparent;
        Logger2.debugWithCaller(isTransparent ? "set onSetBackgroundTransparent true" : "set onSetBackgroundTransparent false");

        mWebView.setBackgroundColor(isTransparent ? Color.TRANSPARENT : Color.WHITE);
        mLayout.setBackgroundColor(isTransparent ? Color.TRANSPARENT : Color.WHITE);
    }

    /**
     * onProgressChanged
     *
     * @param webView
     * @param newProgress
     */
    public void onProgressChangedProxy(WebView webView, int newProgress) {
        // With the option on, the bar shows while progress is below 100; with it off the bar is
        // always hidden.
        if (mWebBrowserOptions.isShowLoadingProgressBar()) {
            setLoadingProgressbarVisible(newProgress < 100);
        } else {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(GONE);
            }
        }
        // 进度条40%到90%的时候需要缓动
        if (newProgress >= 40 && newProgress <= 90) {
            // Values 40 through 90 all display as 90: 55 shows as 90, 95 as 95 and 30 as 30.
            newProgress = 90;
        }
        setLoadingProgressbar(newProgress);
    }

    /**
     * onReceivedError
     *
     * @param view
     * @param errorCode
     * @param description
     * @param failingUrl
     */
    public void onReceivedErrorProxy(WebView view, int errorCode, String description, String failingUrl) {
        // Records the error code for BI and sends the page event, then marks the page failed so
        // the next finish shows the fail page.
        BaseWebBrowserInstanceManager.getInstance().putWebPageBIData("error_code", Integer.toString(errorCode));
        WebBIEventUtils.BIEventForWebPage(mContext);
        mFailingUrl = failingUrl;
        // onReceivedError的时候，直接显示失败页面
        mIsWebViewError = true;
        setDebugInfo(new LogEvent("On Received Error:" + description + ",error code:" + errorCode + ",failing url:" + failingUrl, HJLogType.DEBUG, 0));
    }


    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedErrorProxy(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError){
        BaseWebBrowserInstanceManager.getInstance().putWebPageBIData("error_code", Integer.toString(webResourceError.getErrorCode()));
        WebBIEventUtils.BIEventForWebPage(mContext);
        // In this variant the failing URL is always the resolved mUrl, and only main-frame errors
        // mark the page failed, so a broken sub-resource alone does not bring up the fail page.
        mFailingUrl = mUrl;
        // 主页面onReceivedError的时候，直接显示失败页面
        if (webResourceRequest.isForMainFrame()) {
            mIsWebViewError = true;
        }
        setDebugInfo(new LogEvent("On Received Error:" + webResourceError.getDescription().toString() + ",error code:" + webResourceError.getErrorCode() + ",failing url:" + mUrl, HJLogType.DEBUG, 0));
    }

    /**
     * onConsoleMessage
     *
     * @param consoleMessage
     * @return
     */
    public boolean onConsoleMessageProxy(ConsoleMessage consoleMessage) {
        // Console output goes to the debug callback; returning false keeps WebView's default
        // console handling.
        setDebugInfo(new LogEvent(consoleMessage.message(), HJLogType.DEBUG, 0));

        return false;
    }

    public void onReceivedTitleProxy(WebView view, String title) {
        // Blank or not-found titles are not reported, so the host keeps its previous title.
        boolean isTitlePageNotFound = TextUtils.equals(title, BLANK_PAGE_TITLE) || TextUtils.equals(title, CAN_NOT_FIND_PAGE_TITLE);
        if (mContext != null && !isTitlePageNotFound) {
            if(mWebViewClientCallback!=null){
                mWebViewClientCallback.onReceivedTitle(view,title);
            }
        }
    }

    /**
     * Override
     * onPageStartedProxy
     * shouldInterceptRequestProxy
     * onPageFinishedProxy
     **/

    public void onPageFinishedProxy(WebView view, String url) {
            // Load time runs from the last onPageStartedProxy. Only the first finish after a
            // tagged construction reports load_time to BI; later ones reach only the debug log.
            long duration = System.currentTimeMillis() - mPageStartTime;

            setDebugInfo(new LogEvent("load time:" + duration, HJLogType.DEBUG, 0));
            Logger2.debugTagged("kkkkkkkk","sys webview url : " + url + " isFirstLoad ： " + isFirstLoad);
            if(isFirstLoad){
                Logger2.debugTagged("kkkkkkkk","sys webview loadTime : " + duration);

                BaseWebBrowserInstanceManager.getInstance().putWebPageBIData("load_time", Long.toString(duration));

                WebBIEventUtils.BIEventForWebPage(mContext,duration);

                isFirstLoad = false;
            }

            // The shared error flag decides the overlays; Sonic is told of the finish afterwards.
            onLoadPageFinished(mIsWebViewError, url);

            if (mIsEnableSonic && sonicSession != null) {
                sonicSession.getSessionClient().pageFinish(url);
            }
    }

    public void onPageStartedProxy(WebView view, String url, Bitmap favicon) {
        // Stamps the start time for onPageFinishedProxy and records core type and URL for BI
        // before notifying the host.
        mPageStartTime = System.currentTimeMillis();
        Logger2.infoWithCaller("Onpage start web view life cycle:" + url);
        // record the core type
        BaseWebBrowserInstanceManager.getInstance().putWebPageBIData("webview_core", "Sys");
        BaseWebBrowserInstanceManager.getInstance().putWebPageBIData("url", url);
        setDebugInfo(new LogEvent("load url:" + url, HJLogType.DEBUG, 0));
        if (mWebViewClientCallback != null) {
            mWebViewClientCallback.onPageStarted(view, url, favicon);
        }

    }

    /**
     * shouldInterceptRequestProxy
     *
     * @param view
     * @param request
     * @return
     */
    @RequiresApi(api = 21)
    public WebResourceResponse shouldInterceptRequestProxy(WebView view, WebResourceRequest request) {
        // Puts the app user agent into the request header map under HJ_USER_AGENT, then decides by
        // the URL string alone.
        request.getRequestHeaders().put(HJ_USER_AGENT, AppConfig.getInstance().getUserAgent());
        return shouldInterceptRequestProxy(view, request.getUrl().toString());
    }

    public WebResourceResponse shouldInterceptRequestProxy(WebView view, String url) {
        // The local-resource scheme is checked first, then the offline prefix; both use contains,
        // so the marker may sit anywhere in the URL. Null lets WebView load the request normally.
        if (url.contains("hjlocalresource://")){
            return handleLocalResourceRequest(url);
        }
        else if (url.contains(mLocalUrlPrefix)) {
            return handleLocalUrlRequest(url);
        }else {
            return null;
        }
    }


    /**
     * shouldOverrideUrlLoadingProxy
     *
     * @param view
     * @param url
     * @return
     */
    public boolean shouldOverrideUrlLoadingProxy(WebView view, final String url) {
        Logger2.debugWithCaller("shouldOverrideUrlLoading");
        Logger2.debugWithCaller("url: " + url);

        // Account auth is refreshed when needed on every navigation.
        HJAccountHelper.refreshClubAuthForNeed(mContext, "check_in_load_url");

        boolean result=false;

        // The per-page callback takes precedence over the SDK-wide one; true from it ends handling
        // here.
        if (mWebOptions != null && mWebOptions.getWebViewCallback() != null) {
            HJWebBrowserSDK.WebViewCallback webViewCallback = mWebOptions.getWebViewCallback();
            if (webViewCallback != null) {
                result = webViewCallback.shouldOverrideUrlLoading(view,url);
            }
        } else {
            HJWebBrowserSDK.WebViewCallback webViewCallback = HJWebBrowserSDK.getInstance().getWebViewCallback();
            if (webViewCallback != null) {
                result = webViewCallback.shouldOverrideUrlLoading(view,url);
            }
        }

        if(!result){
            // Non-web schemes open in an external app when one resolves the intent, and are
            // consumed either way so WebView never tries to load them.
            if(not_http_url(url)){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(intent);
                }
                return true;
            }

            // The account expiry page triggers a token refresh: on completion history is flagged
            // for clearing, and then mUrl, the page originally requested, is reloaded with
            // headers.
            if (url.contains("pass.account.example/m/expired.aspx")) {
                mAccountHelper.interceptUrl(mContext, view, url, mUrl, new BaseHJAccountHelper.OnRefreshTokenListener() {
                    @Override
                    public void onComplete() {
                        // 此处说明上次加载失败，需要清空webView history
                        mIsNeedClearHistory = true;
                    }
                }, new BaseHJAccountHelper.SimpleCallback() {
                    @Override
                    public void finish() {
                        WebViewUtils.loadUrlWithHeaders(mContext, view, mUrl);
                    }
                });
                return true;
            }

            // With keep-headers on, every remaining navigation is loaded here: user-domain URLs
            // with account headers, others plainly, and an empty URL reloads the current one.
            if (mWebBrowserOptions != null && mWebBrowserOptions.isInWebKeepHeaders()) {
                boolean isWebUrl = BaseHJAccountHelper.isDomainOfUser(mContext, url);
                Logger2.debugTagged("kkkk", "系统内核 命中domain，带headers");

                if (isWebUrl) {
                    WebViewUtils.loadUrlWithHeaders(mContext, mWebView, url);
                } else {
                    mWebView.loadUrl(TextUtils.isEmpty(url) ? mWebView.getUrl() : url);
                }
                return true;
            }
        }

        return result;
    }

    @Override
    @SuppressLint("AddJavascriptInterface")
    public void onJSEventAdd(JsBridge jsEvent) {
        // JsBridge events are exposed under the same HJApp name, replacing the object previously
        // bound to it.
        mWebView.addJavascriptInterface(jsEvent, "HJApp");
    }

    @JavascriptInterface
    @SuppressLint("AddJavascriptInterface")
    public void setJSEvent(BaseWebBrowserJSEvent jsEvent) {
        // Binds the event object as HJApp, gives it the WebView for JS callbacks and the context,
        // and makes this layout the bridge's event listener so onJSEventAdd reaches it.
        mWebView.addJavascriptInterface(jsEvent, "HJApp");
        if (this.mWebOptions != null) {
            JsBridgeManager.getInstance().setWebDebugging(mWebOptions.isDebugPanelVisible());
        }
        this.mJSEvent = jsEvent;
        if(jsEvent!=null){
            this.mJSEvent.setJSCallback(mWebView);
            this.mJSEvent.registerContext(mContext);
        }
        JsBridgeManager.getInstance().setEventListener(this);
    }

    public void setWebViewOnOnTouchListener(WebViewOnOnTouchListener webViewOnOnTouchListener) {
        mWebViewOnOnTouchListener = webViewOnOnTouchListener;
    }

    /**
     * Hides the fail page when the URL is usable and the device is online or offline-capable;
     * otherwise reports a failed finish at once. Loading still goes ahead through Sonic or
     * loadUrl.
     */
    private void onLoadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (isUrlCanBeUsed(mContext,url) && (NetworkUtils.isNetworkAvailable(mContext) || mWebBrowserOptions.isSupportOffline())) {
            if (null != mFailPage) {
                mFailPage.setIsVisible(false);
            }
        } else {
            onLoadPageFinished(true, url);
        }

        if (mIsEnableSonic && sonicSessionClient != null) {
            sonicSessionClient.bindWebView(getContext(), mWebBrowserOptions.isSkipAccountLogin(), mWebView);
            sonicSessionClient.clientReady();
        } else {
            loadUrl(url);
        }

        Logger2.debugTagged("kkkkkkkk", "webview initTime " + (System.currentTimeMillis() - mInitTime));
    }

    public void loadUrl(String url) {
        // Does nothing for an empty URL or when offline without offline support. Skip-login loads
        // with headers directly; otherwise loading goes through account sync, which is skipped for
        // offline-prefix URLs unless offline is supported.
        if (TextUtils.isEmpty(url) || !(NetworkUtils.isNetworkAvailable(mContext) || mWebOptions.isSupportOffline())) {
            return;
        }

        if (mWebOptions.isSkipAccountLogin()) {
            WebViewUtils.loadUrlWithHeaders(mContext, mWebView, url);
        } else {
            if (null == mWebView) {
                return;
            }

            if (!url.contains(mLocalUrlPrefix) || mWebOptions.isSupportOffline()) {
                syncAccountInfo(mContext, url, true);
            }
        }
    }

    @Override
    public void onLogin() {
        if (mWebView == null) {
            return;
        }
        // Account changes resync and reload the WebView's current URL without forcing, so an
        // unchanged token may skip the reload; offline-prefix pages are left alone.
        if (!mUrl.contains(mLocalUrlPrefix)) {
            syncAccountInfo(mContext, mWebView.getUrl(), false);
        }

    }

    @Override
    public void onLogout() {
        if (mWebView == null) {
            return;
        }
        if (!mUrl.contains(mLocalUrlPrefix)) {
            syncAccountInfo(mContext, mWebView.getUrl(), false);
        }
    }

    /**
     * True for any scheme other than http, https or file, such as tel:123 or mailto:x.
     */
    private boolean not_http_url(String url){
        return !url.startsWith("http") && !url.startsWith("https") && !url.startsWith("file:");
    }

    private void handleUrl(String url) {
        mOriginalUrl = url;

        // handle local asset resources
        mUrl = url;
        boolean useLocalContent = !TextUtils.isEmpty(url) && (url.startsWith("data://") || url.startsWith("asset://"));

        addWebviewLog(useLocalContent);

        if (useLocalContent) {
            String[] arr = url.split("/");
            String indexUrl = arr[arr.length - 1];
            // the local path keeps its leading "/"
            if (mOriginalUrl.startsWith("data://")) {
                mLocalPath = mOriginalUrl.substring(6, mOriginalUrl.length() - indexUrl.length());
            } else if (mOriginalUrl.startsWith("asset://")) {
                mLocalPath = mOriginalUrl.substring(7, mOriginalUrl.length() - indexUrl.length());
            }
            mUrl = mLocalUrlPrefix + indexUrl;

            Logger2.infoWithCaller("mLocalPath:"+mLocalPath+",mUrl:"+mUrl);
        }

        // Without an options tag the resolved URL serves as the registry key.
        if (TextUtils.isEmpty(mTag)) {
            mTag = mUrl;
        }
    }

    private void addWebviewLog(boolean isOfflineFile) {
        String logContent = !isOfflineFile ? "load online url:" + mUrl : "load offline path:" + mUrl;
        LogEvent logEvent = new LogEvent(logContent, HJLogType.DEBUG, 1);
        mHJWebViewLogs = new ArrayList<>();
        mHJWebViewLogs.add(logEvent);
    }

    private void setDebugInfo(LogEvent logEvent) {
        // Debug events are dropped unless the bridge has a debug callback.
        if (JsBridgeManager.getInstance().getDebugCallback() != null) {
            JsBridgeManager.getInstance().getDebugCallback().sendDebugInfo(logEvent);
        }
    }

    /**
     * 离线文件协议处理
     *
     * @param url
     * @return
     */
    private WebResourceResponse handleLocalUrlRequest(String url) {
        // Strips the prefix, the fragment and the query: prefix plus css/a.css?v=2#top becomes
        // css/a.css.
        String[] subUrlArr = (url.substring(mLocalUrlPrefix.length(), url.length()).split("#"));
        String subUrl = subUrlArr[0];

        // 忽略请求参数
        if (!TextUtils.isEmpty(subUrl) && subUrl.contains("?")) {
            subUrl = subUrl.split("\\?")[0];
        }

        Logger2.infoWithCaller("handleLocalResourceRequest url:" + url + ",fileName:" + subUrl);

        InputStream is = null;

        if (mLocalPath.contains("android_asset/") || mOriginalUrl.startsWith("asset://")) {
            if (mOriginalUrl.startsWith("asset://")) {
                subUrl = mLocalPath.substring(1, mLocalPath.length()) + subUrl;
            }
            String decodeSubUrl = URLDecoder.decode(subUrl);
            is = AssetUtils.getFromAssets(mContext, decodeSubUrl);
        } else {
            try {
                String filePath = mLocalPath + subUrl;
                File file = new File(filePath);
                // The file is opened only if its canonical path stays inside mLocalPath, so names
                // containing .. cannot reach files outside it.
                if (isInsideFolder(new File(mLocalPath), file)) {
                    is = new FileInputStream(file);
                    Logger2.infoWithCaller("read offline sdcard file:" + filePath);
                } else {
                    setDebugInfo(new LogEvent("read offline sdcard file outside local path:" + filePath, HJLogType.DEBUG, 1));
                }
            } catch (IOException e) {
                setDebugInfo(new LogEvent("read offline sdcard file:" + e.toString(), HJLogType.DEBUG, 1));
                e.printStackTrace();
            }
        }
        // Null lets WebView fall back to a normal request for the prefixed URL.
        if (is == null) {
            return null;
        }


        // The MIME type comes from the text after the last dot, looked up in the mime.txt table:
        // a.css gives css.
        String[] arr = subUrl.split("\\.");
        String type = arr[arr.length - 1];
        // 此处类型文件使用配置文件存储
        String mimeType = Html5MimeUtil.getMimeContentType(mContext, "mime.txt").get(type);

        return new WebResourceResponse(mimeType, UTF_8, is);
    }

    /**
     * Compares canonical paths; the trailing separator stops a sibling sharing a name prefix from
     * matching. Base /sdcard/pages accepts /sdcard/pages/a.html and rejects /sdcard/pages2/a.html
     * and /sdcard/pages/../x.
     */
    private static boolean isInsideFolder(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }

    /**
     * 离线缓存 协议处理
     *
     * @param url
     * @return
     */
    private WebResourceResponse handleLocalResourceRequest(String url) {
        // The local path is looked up by the full request URL; no entry means WebView loads the
        // request normally.
        String localPath = ConfigStore.get(url);

        Logger2.infoWithCaller("handleLocalResourceRequest url:" + url + ",path:"+localPath);

        if(TextUtils.isEmpty(localPath)){
            return null;
        }

        InputStream fis = null;

        try {
            if(localPath.contains("file:///android_asset/")){
                String assetPath = localPath.substring(FILE_PROTOCOL_PREFIX.length() + ANDROID_ASSET.length() + 2,localPath.length());
                if(!TextUtils.isEmpty(assetPath)){
                    fis = AssetUtils.getFromAssets(mContext,assetPath);
                }else {
                    return null;
                }
            }else {
                // Any other path is opened as a file; failures go to the debug callback and the
                // method returns null.
                File file = new File(localPath);
                fis = new FileInputStream(file);
                Logger2.infoWithCaller("read offline sdcard file:" + localPath);
            }
        }catch (Exception e){
            setDebugInfo(new LogEvent("read offline sdcard file:" + e.toString(), HJLogType.DEBUG, 1));
            e.printStackTrace();
        }

        if (fis == null) {
            return null;
        }


        String[] arr = localPath.split("\\.");
        String type = arr[arr.length - 1];
        // 此处类型文件使用配置文件存储
        String mimeType = Html5MimeUtil.getMimeContentType(mContext, "mime.txt").get(type);

        return new WebResourceResponse(mimeType, UTF_8, fis);
    }


    public String getCurrentUrl() {
        return mUrl;
    }

    public interface WebViewOnOnTouchListener {
        boolean onTouch(View v, MotionEvent event);
    }


    public void createSonicSession(String url) {
        // The engine is created only if not yet initialised, with its runtime bound to this
        // WebView; later layouts reuse the existing engine.
        if (!SonicEngine.isInit()) {
            SonicEngine.createInstance(new HJSonicRuntimeImpl(mContext.getApplicationContext(),mWebView), new SonicConfig.Builder().build());
        }

        // Local server support on, diffs off. The client is reset first so a failed session leaves
        // it null and onLoadUrl falls back to loadUrl.
        SonicSessionConfig.Builder builder = new SonicSessionConfig.Builder();
        builder.setSupportLocalServer(true);
        builder.setAcceptDiff(false);

        sonicSessionClient = null;
        try {
            sonicSession = SonicEngine.getInstance().createSession(url, builder.build());
            if (null != sonicSession) {
                sonicSession.bindClient(sonicSessionClient = new SonicSessionClientImpl());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void clear() {
        // Teardown order: destroy the Sonic session, detach the JS event from context and WebView,
        // drop share state, unregister by mTag and pop the options pushed in init, clear the
        // bridge callbacks, and destroy the WebView last.
        if (mIsEnableSonic && sonicSession != null) {
            sonicSession.destroy();
            sonicSession = null;
        }

        if (mJSEvent != null) {
            mJSEvent.registerContext(null);
            mJSEvent.setJSCallback(null);
        }
        mJSEvent = null;
        ShareInstance.getInstance().removeShareInfo(mContext);
        ShareInstance.getInstance().removeShareJsCallBack(mContext);

        WebBrowserInstanceManager.getInstance().removeWebView(mTag);
        WebBrowserInstanceManager.getInstance().removeWebBrowserOption(mTag);
        WebBrowserInstanceManager.getInstance().removeWebViewFromSet(mWebView);
        WebBrowserInstanceManager.getInstance().popWebBrowserOptions();

        JsBridgeManager.getInstance().setDebugCallback(null);
        JsBridgeManager.getInstance().setEventListener(null);

        releaseWebView();
    }

    private void releaseWebView() {
        if (mWebView != null) {
            // The WebView is detached from its parent and emptied before it is destroyed.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
                mWebView.removeAllViews();
            }
            mWebView.destroy();
        }

        WebViewUtils.releaseAllWebViewCallback();
    }

    //open bi message
    public void biEventForWeb(long loadStartTime, long timeReceived) {
        if (HJWebBrowserSDK.getInstance().getLocale() == null) {
            Locale.getDefault();
        }

        // The network type from NetworkUtils picks which threshold timeReceived is compared with;
        // codes other than the three cases fall to default.
        int networkType = NetworkUtils.getNetworkType(mContext);

        switch (networkType) {
            case 10: // wifi
                if (timeReceived < MAX_TIME_UNDER_WIFI) {

                } else if (timeReceived == MAX_TIME_UNDER_WIFI) {

                } else {

                }
                break;
            case 3: // 4G
                if (timeReceived < MAX_TIME_UNDER_4G) {

                } else if (timeReceived == MAX_TIME_UNDER_4G) {

                } else {

                }
                break;
            case 2: // 3G
                if (timeReceived < MAX_TIME_UNDER_3G) {

                } else if (timeReceived == MAX_TIME_UNDER_3G) {

                } else {

                }
                break;

            default:
                break;
        }
    }

}
