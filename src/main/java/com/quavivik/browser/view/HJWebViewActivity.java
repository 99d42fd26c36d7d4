/*
 * Hosts a web page in an HJWebViewFragment and passes WebView, JavaScript-bridge, account, share
 * and lifecycle events between that fragment, the action bar and per-launch settings. A caller
 * launches it through start(), which stores WebBrowserOptions (and, in one overload, a JS bridge
 * object and a lifecycle callback) in WebBrowserInstanceManager under a millisecond-timestamp key
 * carried as an Intent extra. setTheme, handleIntentData, onCreate and onResume read those entries
 * back by that key, falling back to the SDK-wide defaults. onCreate adds the fragment and waits
 * for its init callback before caching the WebView and layout, so the null-guarded WebView
 * callbacks do nothing until then. onDestroy unregisters the observers and, unless the "don't keep
 * activities" setting is on, removes the keyed entries.
 */
package com.quavivik.browser.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.quavivik.browser.ActionBarOptions;
import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.JSWebViewActivityListener;
import com.quavivik.browser.R;
import com.quavivik.browser.ShareInstance;
import com.quavivik.browser.WebBrowserAccountHelper;
import com.quavivik.browser.WebBrowserInstanceManager;
import com.quavivik.browser.WebBrowserLifeCycleCallback;
import com.quavivik.browser.WebBrowserManager;
import com.quavivik.browser.WebBrowserOptions;
import com.quavivik.browser.manager.HJActionBarHelper;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;
import com.quavivik.browser.ui.BaseHJWebViewActivity;
import com.quavivik.browser.util.ActivityLifecycleStatusManager;
import com.quavivik.browser.util.AnimUtils;
import com.quavivik.browser.util.WebBrowserShareUtils;
import com.quavivik.browser.util.WebViewUtils;
import com.quavivik.js.model.NavigatorActionData;

import app.util.Logger2;
import app.bridge.JsBridge;
import app.bridge.JsBridgeManager;
import app.js.bridge.session.SessionManager;
import app.js.media.AudioPlayer;
import app.share.ShareManager;

public class HJWebViewActivity extends BaseHJWebViewActivity implements WebBrowserAccountHelper.WebAccountObserver, WebBrowserManager.WebBrowserManagerListenerExt, DownloadListener, HJWebView.JSWebSettingsCallback, View.OnClickListener, JsBridgeManager.EventListener {
    /**
     * Zero means no colour was passed in the Intent, which makes handleIntentData take the colour
     * from the options instead.
     */
    private int mStatusBarColor = 0;
    private boolean mIsTransparentBackground = false;
    private boolean mIsSetStatusBarDarkMode = false;
    private boolean mIsSetNavigationBarDarkMode = false;
    private int mNavigationBarColor = 0;
    /**
     * Default used when no options are found in setTheme; passed to setBackButtonStatus in
     * onCreate.
     */
    private boolean mIsBackButtonBeCloseStatus = true;
    private int mBackButtonImageResourceID;
    public String mUrl;
    private String mSource;
    public String mTag;
    private WebBrowserOptions mWebBrowserOptions;

    private ValueCallback mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * 沉浸模式，为true时在onCreate中切换状态栏样式。
     */
    private boolean mImmersionMode = false;
    /**
     * Key for this launch's entries in WebBrowserInstanceManager, copied from the
     * "web_view_js_event_key_of_time" extra that start() writes.
     */
    private String mTimeOfJSEventKey;

    public WebBrowserLifeCycleCallback mLifeCycleCallback;

    public HJActionBarHelper mHjActionBarHelper;

    /**
     * Set only from the fragment, in its init callback and in onResume; stays null until the
     * fragment has initialised, so every proxy callback below checks it first.
     */
    private HJWebViewLayout mHJWebViewLayout;

    public HJWebViewFragment mFragment;
    public HJWebView mWebView;
    private HJWebViewFragment.HJWebFragmentInitedListener mFragmentInitedListener;

    public static final String HTTP = "http";
    public static final String HTTPS = "https";

    public static JSWebViewActivityListener sJSWebViewActivityListener;

    /**
     * Reads the URL and launch key from the Intent, then loads options and lifecycle callback from
     * WebBrowserInstanceManager by that key. Fields stay unchanged when the Intent or options are
     * null. This also runs from onConfigurationChanged, so every field it sets is reapplied then.
     */
    private void handleIntentData(final Intent pIntent) {
        if (pIntent != null) {
            mUrl = pIntent.getStringExtra("web_view_url");
            mTimeOfJSEventKey = pIntent.getStringExtra("web_view_js_event_key_of_time");

            mWebBrowserOptions = (WebBrowserOptions) WebBrowserInstanceManager.getInstance().getWebBrowserOption(mTimeOfJSEventKey);

            mLifeCycleCallback = WebBrowserInstanceManager.getInstance().getLifeCycleCallback(mTimeOfJSEventKey);

            mStatusBarColor = pIntent.getIntExtra("web_view_status_bar_color", 0);

            if (null != mWebBrowserOptions) {
                mTag = mWebBrowserOptions.getTag();
                mSource = mWebBrowserOptions.getSource();

                // An Intent colour wins; for example, an extra of 0 with options colour 0xFF000000
                // gives 0xFF000000, while a non-zero extra is kept as is.
                if (mStatusBarColor == 0) {
                    mStatusBarColor = mWebBrowserOptions.getStatusBarColor();
                }

                mAppSettingTitle = mWebBrowserOptions.getWebBrowserTitle();

                mIsSetStatusBarDarkMode = mWebBrowserOptions.isSetStatusBarDarkMode();

                mNavigationBarColor = mWebBrowserOptions.getNavigationBarColor();
                mIsSetNavigationBarDarkMode = mWebBrowserOptions.isIsSetNavigationBarDarkMode();
            }
        }

        // Runs even when the Intent is null; it may finish this activity and hand mUrl to another
        // one.
        handleSchemeUrl();

        // Without a tag from the options, the URL itself becomes the key under which the action
        // bar is stored in onFragmentInited and removed in onDestroy.
        if (TextUtils.isEmpty(mTag)) {
            mTag = mUrl;
        } }

    private void handleSchemeUrl() {
        if (!TextUtils.isEmpty(mUrl) && !mUrl.startsWith(HTTP) && !mUrl.startsWith(HTTPS) && !mUrl.startsWith("file://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));

            // A configured scheme class narrows the Intent to that activity inside this app's own
            // package.
            if (null != mWebBrowserOptions && null != mWebBrowserOptions.getSchemeClassName()) {
                intent.setClassName(getPackageName(), mWebBrowserOptions.getSchemeClassName());
            }
            // finish() is called only when some activity resolves the Intent; otherwise the
            // activity stays open and goes on to load mUrl itself.
            if(intent.resolveActivity(getPackageManager()) != null){
                startActivity(intent);

                finish();
            }
        }
    }

    private void initActionBar() {
        // Options can be null when the key had no entry; falling back to the SDK defaults keeps
        // the isShowActionBar call below from dereferencing null.
        if (null == mWebBrowserOptions) {
            mWebBrowserOptions = HJWebBrowserSDK.getInstance().getWebBrowserOptions();
        }
        // Needs mHjActionBarHelper and the fragment's WebView, so it runs only from the fragment
        // init callback after both exist.
        mHjActionBarHelper.initActionBar(this, mFragment.webView(), mWebBrowserOptions);
        setActionBarEnable(mWebBrowserOptions.isShowActionBar());
    }
    private void setActionBarHeight(){
        ActionBarOptions actionBarOptions = HJWebBrowserSDK.getInstance().getActionBarOptions();
        // A height of zero or less in the SDK action bar options keeps the base class's height.
        if(actionBarOptions != null && actionBarOptions.getHeight() > 0){
            setActionBarHeightByDP(actionBarOptions.getHeight());
        }
    }

    /**
     * 启动方法
     *
     * @param context 启动用Context
     * @param pUrl    要加载的Url
     */
    public static void start(Context context, String pUrl, WebBrowserOptions pOptions) {
        // The current time in milliseconds becomes the key that links this Intent to the options
        // stored below; the options object travels through WebBrowserInstanceManager rather than
        // inside the Intent.
        String timeFlag = String.valueOf(System.currentTimeMillis());
        Intent intent = new Intent(context, HJWebViewActivity.class);
        intent.putExtra("web_view_js_event_key_of_time", timeFlag);
        intent.putExtra("web_view_url", pUrl);

        // With null options, the SDK-wide defaults are stored under the key, so the activity finds
        // an entry there.
        if (null == pOptions) {
            pOptions = HJWebBrowserSDK.getInstance().getWebBrowserOptions();
        }

        WebBrowserInstanceManager.getInstance().putWebBrowserOption(timeFlag, pOptions);

        // Starting an activity from a non-Activity Context such as an Application needs
        // FLAG_ACTIVITY_NEW_TASK on Android.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * 启动方法
     *
     * @param context 启动用Context
     * @param url     要加载的Url
     * @param event   自定义JavaScript接口对象
     */
    public static <T extends JsBridge> void start(Context context, String url, T event, WebBrowserOptions webBrowserOptions) {
        // Defaults are resolved first because the lifecycle callback is taken from the options
        // below.
        if (webBrowserOptions == null) {
            webBrowserOptions = HJWebBrowserSDK.getInstance().getWebBrowserOptions();
        }

        String timeFlag = String.valueOf(System.currentTimeMillis());
        Intent intent = new Intent(context, HJWebViewActivity.class);
        intent.putExtra("web_view_js_event_key_of_time", timeFlag);
        intent.putExtra("web_view_url", url);

        // Unlike the other start overload, this one also stores the JS bridge object and the
        // options' lifecycle callback under the same key, so handleIntentData can find the
        // callback.
        WebBrowserInstanceManager.getInstance().putJSEvent(timeFlag, event);
        WebBrowserInstanceManager.getInstance().putLifeCycleCallback(timeFlag, webBrowserOptions.getWebBrowserLifeCycleCallback());
        WebBrowserInstanceManager.getInstance().putWebBrowserOption(timeFlag, webBrowserOptions);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();

        if (mWebBrowserOptions != null) {
            // A type of -1 means no close animation; any other value is passed to AnimUtils after
            // super.finish().
            if (mWebBrowserOptions.getCloseActivityAnimType() != -1) {
                AnimUtils.finishActivityAnim(this, mWebBrowserOptions.getCloseActivityAnimType());
            }
        }
    }

    public HJWebViewFragment getFragment() {
        return mFragment;
    }

    public HJWebViewLayout getHJWebViewLayout() {
        return mHJWebViewLayout;
    }

    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void onActionBarActionChanged(NavigatorActionData pNavigatorActionData) {
        if (mFragment != null && mFragment.webView() != null) {
            try {
                // The URL falls back to mUrl when mWebView has not been set yet; any exception
                // from the helper is caught and only printed.
                mHjActionBarHelper.setJSControlActionItem(this, mWebView, pNavigatorActionData, mWebBrowserOptions,
                    (mWebView != null) ? mWebView.getUrl() : mUrl, findViewById(R.id.rl_root));
            } catch (Exception pE) {
                pE.printStackTrace();
            }
        }
    }

    @Override
    public void onActionBarDoubleClicked() {
        super.onActionBarDoubleClicked();
        if (mWebView != null) {
            // A double tap on the action bar scrolls the page back to the top left.
            mWebView.scrollTo(0, 0);
        }
    }

    @Override
    public void onActionBarTitleChanged(final String pTitle) {
        // Posting to the main looper makes the title update run on the UI thread, whichever thread
        // calls this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mJSSettingTitle = pTitle;

                // A title set by the app through the options takes priority; the JS title is shown
                // only when no app title exists and the JS title is non-empty.
                if (TextUtils.isEmpty(mAppSettingTitle) && !TextUtils.isEmpty(mJSSettingTitle)) {
                    setTitle(mJSSettingTitle);
                    Logger2.infoWithCaller("set action bar title, js setting title:" + mJSSettingTitle);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.infoWithCaller("XBQ -> WebBrowser: requestCode: " + requestCode + ",resultCode: " + resultCode);
        if (mFragment != null) {
            // Results are forwarded to the fragment, which handles requests such as file choosers.
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (mFragment != null) {
            // Once the fragment exists it decides what back does, so super.onBackPressed runs only
            // when there is no fragment.
            mFragment.back();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View pView) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-reads the Intent and options before super so the requested orientation follows the
        // options after rotation; this also reruns handleSchemeUrl.
        handleIntentData(getIntent());
        if (mWebBrowserOptions != null) {
            setRequestedOrientation(mWebBrowserOptions.getRequestedOrientation());
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage pConsoleMessage) {
        if (mHJWebViewLayout != null) {
            return mHJWebViewLayout.onConsoleMessageProxy(pConsoleMessage);
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The action bar height and Intent data are applied before super.onCreate, so the base
        // class builds its views with them.
        setActionBarHeight();
        handleIntentData(getIntent());

        // The activity registers itself for both share callbacks; onDestroy removes both.
        ShareInstance.getInstance().setShareCallback(this, this);
        ShareInstance.getInstance().setMiniProgramShareCallback(this, this);

        Logger2.debugTagged("kkkkkkkk", "mTimeOfJSEventKey --> " + mTimeOfJSEventKey + " HJWebBrowserConstants." +
            "WEB_VIEW_JS_EVENT_KEY_OF_TIME --> web_view_js_event_key_of_time");

        // Options are read again by key so the orientation is requested before super.onCreate.
        if (!TextUtils.isEmpty(mTimeOfJSEventKey)) {
            mWebBrowserOptions = (WebBrowserOptions) WebBrowserInstanceManager.getInstance().getWebBrowserOption(mTimeOfJSEventKey);

            if (mWebBrowserOptions != null) {
                setRequestedOrientation(mWebBrowserOptions.getRequestedOrientation());
            }
        }

        if (mWebBrowserOptions != null) {
            // An open animation type of -1 means none, matching the close animation rule in
            // finish().
            if (mWebBrowserOptions.getOpenActivityAnimType() != -1) {
                AnimUtils.startActivityAnim(this, mWebBrowserOptions.getOpenActivityAnimType());
            }
        }

        super.onCreate(savedInstanceState);
        // Uses the back button values read in setTheme.
        setBackButtonStatus(mIsBackButtonBeCloseStatus, mBackButtonImageResourceID);

        ActivityLifecycleStatusManager.getInstance().add(this, "");

        // Status and navigation bar colours come from handleIntentData; a status colour of zero
        // means neither the Intent nor the options set one.
        setStatusBarColor(HJWebViewActivity.this, mStatusBarColor, mIsSetStatusBarDarkMode);

        setNavigationBarColor(HJWebViewActivity.this, mNavigationBarColor);
        setNavigationBarTheme(HJWebViewActivity.this, HJWebBrowserSDK.getInstance().getNavigationCallback(), mIsSetNavigationBarDarkMode);

        Logger2.debugTagged("kkkkkkkk", "mImmersionMode:" + mImmersionMode);
        // Immersion mode is read from the options in setTheme.
        if (mImmersionMode) {
            switchLightStatusBar();
        }

        // Created here, before the fragment callback, because initActionBar and onPageStarted use
        // it.
        mHjActionBarHelper = new HJActionBarHelper();
        mFragment = HJWebViewFragment.newInstance(mUrl, mTimeOfJSEventKey);

        // commitAllowingStateLoss lets the add go through even after state was saved; the commit
        // runs later, so the init listener set below is in place before the fragment initialises.
        getSupportFragmentManager().beginTransaction().add(R.id.root_view, mFragment, "hj_web_view_fragment")
            .commitAllowingStateLoss();

        mFragmentInitedListener = new HJWebViewFragment.HJWebFragmentInitedListener() {
            @Override
            public void onFragmentInited(HJWebViewFragment pHJWebViewFragment) {
                // The WebView and layout can only be taken once the fragment has built them, which
                // is why they are assigned here and not in onCreate.
                mWebView = mFragment.webView();
                mHJWebViewLayout = mFragment.getWebViewLayout();

                WebBrowserManager.getInstance().registerWebBrowserManagerListener(HJWebViewActivity.this);

                // The action bar is stored under mTag, the same key onDestroy uses to remove it.
                WebBrowserInstanceManager.getInstance().putActionBar(mTag, getHJActionBar());
                WebBrowserAccountHelper.instance().registerObserver(HJWebViewActivity.this);

                initActionBar();

                mWebView.setJSWebSettingsCallback(HJWebViewActivity.this);

                // Replaces any JsBridgeManager event listener with one that exposes each added
                // bridge to page scripts as "HJApp" and sets the WebView as its callback target;
                // onDestroy clears it with null.
                JsBridgeManager.getInstance().setEventListener(new JsBridgeManager.EventListener() {
                    @Override
                    public <T extends JsBridge> void onJSEventAdd(T pData) {
                        // Events added before the WebView exists are only logged, not attached.
                        if (mWebView == null) {
                            Logger2.debugWithCaller("KKKKKK mwebview is null");
                        } else {
                            mWebView.addJavascriptInterface(pData, "HJApp");

                            pData.setJSCallback(mWebView);
                        }
                    }
                });

                // The lifecycle callback is told about creation only now, when a WebView exists to
                // pass to it.
                if (null != mLifeCycleCallback) {
                    mLifeCycleCallback.onWebCreate(HJWebViewActivity.this, mWebView);
                }
            }
        };
        mFragment.setHJWebFragmentInitedListener(mFragmentInitedListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger2.infoWithCaller("onDestroy time:" + System.currentTimeMillis());

        // The callback still receives mWebView, which stays null if the fragment never
        // initialised.
        if (null != mLifeCycleCallback) {
            mLifeCycleCallback.onWebDestroy(HJWebViewActivity.this, mWebView);
        }

        ActivityLifecycleStatusManager.getInstance().remove(this);


        /** 开启“不保留活动”时不清除缓存的实例数据 */
        boolean alwaysFinishActivities = false;
        // Settings.Global exists only from API 17, so older devices take the setting as off.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            alwaysFinishActivities = Settings.Global.getInt(getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) == 1;
        }
        // With the setting on, a recreated activity reads the same key from its Intent and still
        // needs these entries; the action bar entry is keyed by mTag, the others by the launch
        // key.
        if (!alwaysFinishActivities) {
            WebBrowserInstanceManager.getInstance().removeJSEvent(mTimeOfJSEventKey);
            WebBrowserInstanceManager.getInstance().removeLifeCycleCallback(mTimeOfJSEventKey);
            WebBrowserInstanceManager.getInstance().removeActionBar(mTag);
            WebBrowserInstanceManager.getInstance().removeWebBrowserOption(mTimeOfJSEventKey);
        }

        WebBrowserManager.getInstance().unregisterWebBrowserManagerListener(this);

        WebBrowserAccountHelper.instance().unRegisterObserver(this);

        // Clears the global JsBridgeManager listener so it no longer points at this activity's
        // WebView.
        JsBridgeManager.getInstance().setEventListener(null);

        AudioPlayer.getInstance(this).stopPlayback();

        ShareManager.getInstance(this).resetListeners();
        ShareInstance.getInstance().removeShareCallback(this);
        ShareInstance.getInstance().removeMiniProgramShareCallback(this);

        // The session log is sent before the session is cleared, so the cleared data is not lost
        // unsent.
        SessionManager.getInstance().sendSessionLog(this);
        SessionManager.getInstance().clearSession();
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            // Downloads are passed to whichever app handles viewing the URL; when none can, the
            // exception is caught and only printed.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }

    @Override
    public void onHideCustomView() {
        if (mHJWebViewLayout != null) {
            mHJWebViewLayout.onHideCustomViewProxy();
        }
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    public <T extends JsBridge> void onJSEventAdd(T pData) {
        // Bridges added before the WebView exists are dropped here rather than queued.
        if (mWebView != null) {
            mWebView.addJavascriptInterface(pData, "HJApp");
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Returning false, as each JS dialog and timeout method here does, reports the event as
        // not handled by this activity.
        return false;
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    @Override
    public boolean onJsTimeout() {
        return false;
    }

    @Override
    public void onLogin() {

        // Login and logout are forwarded only once the fragment has supplied the layout; earlier
        // events are ignored.
        if (null != mHJWebViewLayout) {
            Logger2.debugWithCaller("onLogin");

            mHJWebViewLayout.onLogin();
        }
    }

    @Override
    public void onLogout() {
        if (null != mHJWebViewLayout) {
            mHJWebViewLayout.onLogout();
        }
    }

    @Override
    public void onNeedCloseWindow() {
        Logger2.debugWithCaller("onNeedCloseWindow");

        finish();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (mHJWebViewLayout != null) {
            mHJWebViewLayout.onPageFinishedProxy(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap pIcon) {
        // Each new page load clears the JS title and restores the default page title.
        mJSSettingTitle = "";
        mWebSelfTitle = getString(R.string.web_browser_default_title_name);
        // when new webview is loading again, action bar must be set the default.
        try {
            // Passing null action data resets the action bar items to their defaults for the new
            // page; errors are caught and printed.
            mHjActionBarHelper.setJSControlActionItem(this, mWebView, null, mWebBrowserOptions,
                (mWebView != null) ? mWebView.getUrl() : mUrl, findViewById(R.id.rl_root));
        } catch (Exception pE) {
            pE.printStackTrace();
        }

        if (mHJWebViewLayout != null) {
            mHJWebViewLayout.onPageStartedProxy(view, url, pIcon);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        Logger2.debugWithCaller("KKK onPause");

        // Applies WebViewUtils' video playback handling to the WebView on pause; onResume passes
        // "onResume" for the matching step.
        WebViewUtils.resolveWebViewPlayVideoBug(mWebView, "onPause");

        if (null != mLifeCycleCallback) {
            mLifeCycleCallback.onWebPause(HJWebViewActivity.this, mWebView);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mHJWebViewLayout != null) {
            mHJWebViewLayout.onProgressChangedProxy(view, newProgress);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (mHJWebViewLayout != null) {
            mHJWebViewLayout.onReceivedErrorProxy(view, errorCode, description, failingUrl);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (mHJWebViewLayout != null) {
            mHJWebViewLayout.onReceivedErrorProxy(view, request, error);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (mHJWebViewLayout != null) {
            mHJWebViewLayout.onReceivedTitleProxy(view, title);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Options are read again on every resume, with SDK defaults when the key has no entry, so
        // later action bar calls never see null options.
        mWebBrowserOptions = (WebBrowserOptions) WebBrowserInstanceManager.getInstance().getWebBrowserOption(mTimeOfJSEventKey);
        if (null == mWebBrowserOptions) {
            mWebBrowserOptions = HJWebBrowserSDK.getInstance().getWebBrowserOptions();
        }

        if (null != mFragment) {
            // Refreshes the cached WebView and layout from the fragment; both stay null until the
            // fragment has built them.
            mWebView = mFragment.webView();
            mHJWebViewLayout = mFragment.getWebViewLayout();
        }

        if (null != mLifeCycleCallback) {
            mLifeCycleCallback.onWebResume(HJWebViewActivity.this, mWebView);
        }

        // Reapplies the title set by the user or app each time the activity comes back to the
        // foreground.
        setUserDefinedTitle();

        WebViewUtils.resolveWebViewPlayVideoBug(mWebView, "onResume");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != mLifeCycleCallback) {
            mLifeCycleCallback.onSaveInstanceState(HJWebViewActivity.this, mWebView, outState);
        }
    }

    @Override
    public void onSetActionBarVisible(boolean pVisible) {
        setActionBarEnable(pVisible);
    }

    @Override
    public void onSetBackgroundTransparent(boolean pTransparent) {
        if (mFragment != null) {
            mFragment.setBackgroundTransparent(pTransparent);
        }
    }

    @Override
    public void onShare(Activity pContext, ShareInfo pShareInfo, String pType) {
        // The plain share passes no options, while the mini-program share below passes
        // mWebBrowserOptions; both use mSource read in handleIntentData.
        WebBrowserShareUtils.share(pContext, mWebView, pShareInfo, mSource, pType, null);
    }

    @Override
    public void onShare(Activity context, ShareMiniProgramInfo pShareInfo, String pType) {
        WebBrowserShareUtils.share(context, mWebView, pShareInfo, mSource, pType, mWebBrowserOptions);
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (mHJWebViewLayout != null) {
            mHJWebViewLayout.onShowCustomViewProxy(view, callback);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        Logger2.debugWithCaller("KKK onStop");

        if (null != mLifeCycleCallback) {
            mLifeCycleCallback.onWebStop(HJWebViewActivity.this, mWebView);
        }
    }

    @Override
    public void openFileChooser(ValueCallback uploadMsg) {
        // The file chooser overloads forward to the layout; the Uri[] variant returns false when
        // the layout is missing.
        if (mHJWebViewLayout != null) {
            mHJWebViewLayout.openFileChooserProxy(uploadMsg);
        }
    }

    @Override
    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        if (mHJWebViewLayout != null) {
            mHJWebViewLayout.openFileChooserProxy(uploadMsg, acceptType);
        }
    }

    @Override
    public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
        if (mHJWebViewLayout != null) {
            mHJWebViewLayout.openFileChooserProxy(uploadMsg, acceptType, capture);
        }
    }

    @Override
    public boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (mHJWebViewLayout != null) {
            return mHJWebViewLayout.openFileChooserProxy(webView, filePathCallback, fileChooserParams);
        }

        return false;
    }

    /**
     * 设置整体色调
     */
    @Override
    public void setTheme(int resid) {
        // Reads the key straight from the Intent because this may run before handleIntentData has
        // set it.
        mTimeOfJSEventKey = getIntent().getStringExtra("web_view_js_event_key_of_time");

        mWebBrowserOptions = (WebBrowserOptions) WebBrowserInstanceManager.getInstance().getWebBrowserOption(mTimeOfJSEventKey);
        // Missing options are replaced by the SDK defaults and stored under the key, so later
        // lookups by the same key return them.
        if (null == mWebBrowserOptions) {
            mWebBrowserOptions = HJWebBrowserSDK.getInstance().getWebBrowserOptions();

            WebBrowserInstanceManager.getInstance().putWebBrowserOption(mTimeOfJSEventKey, mWebBrowserOptions);
        }

        Logger2.debugTagged("kkkkkkkk", "mTimeOfJSEventKey --> " + mTimeOfJSEventKey + " HJWebBrowserConstants." +
           "WEB_VIEW_JS_EVENT_KEY_OF_TIME --> web_view_js_event_key_of_time mWebBrowserOptions --> " + mWebBrowserOptions);

        if (mWebBrowserOptions != null) {
            mIsTransparentBackground = mWebBrowserOptions.isTransparentBackground();
            mIsBackButtonBeCloseStatus = mWebBrowserOptions.isBackButtonBeCloseStatus();
            mBackButtonImageResourceID = mWebBrowserOptions.getBackButtonImageResourceID();
            mIsShowLoadingPage = mWebBrowserOptions.isShowLoadingPage();
            mImmersionMode = mWebBrowserOptions.isImmersionMode();
        }
        // A transparent background swaps the requested theme for the platform translucent theme
        // with no title bar; otherwise resid is kept.
        super.setTheme(mIsTransparentBackground ? android.R.style.Theme_Translucent_NoTitleBar : resid);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Returning null lets the WebView load the resource itself, which is also what happens
        // before the layout exists.
        if (mHJWebViewLayout != null) {
            return mHJWebViewLayout.shouldInterceptRequestProxy(view, request);
        }

        return null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (mHJWebViewLayout != null) {
            return mHJWebViewLayout.shouldInterceptRequestProxy(view, url);
        }

        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the URL itself when no layout is there to decide.
        if (mHJWebViewLayout != null) {
            return mHJWebViewLayout.shouldOverrideUrlLoadingProxy(view, url);
        }

        return false;
    }

    /**
     * 注册Activity内使用的JS to Native API
     */
    public <T extends JsBridge> void registerWebViewActivityJSEvent(final T jsEvent) {
        // This chains after any listener set earlier, including the one set in onCreate; if the
        // fragment has already finished initialising, the event may never be added. mFragment must
        // be non-null, so call this only after onCreate.
        final HJWebViewFragment.HJWebFragmentInitedListener previous = mFragmentInitedListener;
        mFragmentInitedListener = new HJWebViewFragment.HJWebFragmentInitedListener() {
            @Override
            public void onFragmentInited(HJWebViewFragment pHJWebViewFragment) {
                if (previous != null) {
                    // The earlier listener runs first, so the onCreate listener assigns mWebView
                    // and installs the JsBridgeManager event listener before addEvent runs.
                    previous.onFragmentInited(pHJWebViewFragment);
                }
                JsBridgeManager.getInstance().addEvent(jsEvent);
            }
        };
        mFragment.setHJWebFragmentInitedListener(mFragmentInitedListener);
    }
}
