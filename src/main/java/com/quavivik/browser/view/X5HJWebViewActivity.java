/*
 * Hosts a web page inside a fragment and connects that page to the rest of the app. The static
 * start methods put the launch options, an optional JS bridge event and a lifecycle callback into
 * X5WebBrowserInstanceManager under a millisecond-timestamp key, and pass that key in the intent.
 * setTheme, handleIntentData and onResume read the same key back to find those objects. onCreate
 * styles the window and adds the fragment. When the fragment reports it is ready, the activity
 * stores its web view and layout, registers itself with the shared singletons and sets up the
 * action bar. Later web-view callbacks are forwarded to the layout's proxy methods. onDestroy
 * unregisters everything and, unless "always finish activities" is on, removes the keyed entries.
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

import androidx.annotation.RequiresApi;

import com.quavivik.browser.ActionBarOptions;
import com.quavivik.browser.JSWebViewActivityListener;
import com.quavivik.browser.ShareInstance;
import com.quavivik.browser.WebBrowserAccountHelper;
import com.quavivik.browser.WebBrowserManager;
import com.quavivik.browser.X5HJWebBrowserSDK;
import com.quavivik.browser.X5WebBrowserInstanceManager;
import com.quavivik.browser.X5WebBrowserLifeCycleCallback;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.browser.manager.X5HJActionBarHelper;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;
import com.quavivik.browser.ui.BaseHJWebViewActivity;
import com.quavivik.browser.util.ActivityLifecycleStatusManager;
import com.quavivik.browser.util.AnimUtils;
import com.quavivik.browser.util.X5WebBrowserShareUtils;
import com.quavivik.browser.util.X5WebViewUtils;
import com.quavivik.js.model.NavigatorActionData;
import com.quavivik.x5browser.R;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.util.Logger2;
import app.bridge.JsBridge;
import app.bridge.JsBridgeManager;
import app.js.bridge.session.SessionManager;
import app.js.media.AudioPlayer;
import app.share.ShareManager;

/**
 * Each callback interface is only wired to its source once the fragment is ready, in the listener
 * set up in onCreate. onDestroy undoes each registration.
 */
public class X5HJWebViewActivity extends BaseHJWebViewActivity implements WebBrowserAccountHelper.WebAccountObserver, WebBrowserManager.WebBrowserManagerListenerExt, DownloadListener, X5HJWebView.JSWebSettingsCallback, View.OnClickListener, JsBridgeManager.EventListener {

    public static final String HTTP = "http";
    public static final String HTTPS = "https";

    /**
     * There is only one hook at a time, because setFragmentInitedListener replaces the previous
     * one. It fires once, at the end of the fragment-ready callback, after the JS bridge listener
     * is installed.
     */
    public interface FragmentInitedListener{
        void onFragmentInited2();
    }

    public static JSWebViewActivityListener sJSWebViewActivityListener;

    /**
     * Set from the intent extra. It is also used as the tag when the options give none, and as the
     * page URL when mWebView is still null.
     */
    public String mUrl;
    /**
     * Key for this page's action bar in X5WebBrowserInstanceManager. Two pages with no options tag
     * and the same URL end up with the same key.
     */
    private String mTag;

    /**
     * Comes from the options and is passed unchanged to every share call.
     */
    private String mSource;

    /**
     * 与 X5WebBrowserInstanceManager 交互时传递的参数, 以唯一确定打开的这个 WebViewActivity
     */
    private String mTimeOfJSEventKey;

    /**
     * A value of 0 means "not set in the intent", and handleIntentData then falls back to the
     * options' colour.
     */
    private int mStatusBarColor = 0;
    private boolean mIsTransparentBackground = false;

    private X5HJWebViewLayout mHJWebViewLayout;
    public X5WebBrowserLifeCycleCallback mLifeCycleCallback;
    public X5HJWebView mWebView;
    public X5HJWebViewFragment mFragment;
    public X5HJActionBarHelper mHjActionBarHelper;
    public FragmentInitedListener fragmentInitedListener;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private ValueCallback mUploadMessage;
    private final int FILECHOOSER_RESULTCODE = 1;
    private int mBackButtonImageResourceID;
    private boolean mIsSetStatusBarDarkMode = false;
    /**
     * ARGB 0, i.e. fully transparent, until handleIntentData copies a colour from the options.
     */
    private int mNavigationBarColor = 0x00000000;
    private boolean mIsSetNavigationBarDarkMode = false;
    /**
     * Defaults to true, but setTheme replaces it with the options value before onCreate uses it in
     * setBackButtonStatus.
     */
    private boolean mIsBackButtonBeCloseStatus = true;
    private boolean mImmersionMode = false;

    private X5WebBrowserOptions mWebBrowserOptions;

    /**
     * Reads the URL and key from the intent, then uses the key to fetch the stored options and
     * lifecycle callback. The colour rule works like this: an intent colour of 0 combined with an
     * options colour of 0xFF000000 gives 0xFF000000, while any non-zero intent colour is kept.
     * Called from onCreate and again from onConfigurationChanged.
     */
    private void handleIntentData(Intent intent) {
        if (intent != null) {
            mUrl = intent.getStringExtra("web_view_url");
            mTimeOfJSEventKey = intent.getStringExtra("web_view_js_event_key_of_time");
            mWebBrowserOptions = (X5WebBrowserOptions) X5WebBrowserInstanceManager.getInstance().getWebBrowserOption(mTimeOfJSEventKey);
            mLifeCycleCallback = X5WebBrowserInstanceManager.getInstance().getLifeCycleCallback(mTimeOfJSEventKey);
            //intent 中值是默认值时，在option中取值，两个都无的情况下用默认值
            mStatusBarColor = intent.getIntExtra("web_view_status_bar_color", 0);
            if (mWebBrowserOptions != null) {
                mTag = mWebBrowserOptions.getTag();
                mSource = mWebBrowserOptions.getSource();

                if (mStatusBarColor == 0) {
                    mStatusBarColor = mWebBrowserOptions.getStatusBarColor();
                }

                this.mAppSettingTitle = mWebBrowserOptions.getWebBrowserTitle();
                this.mIsSetStatusBarDarkMode = mWebBrowserOptions.isSetStatusBarDarkMode();
                this.mNavigationBarColor = mWebBrowserOptions.getNavigationBarColor();
                this.mIsSetNavigationBarDarkMode = mWebBrowserOptions.isIsSetNavigationBarDarkMode();
            }
        }

        // 处理 Schema 跳转
        handleSchemeUrl();

        if (TextUtils.isEmpty(mTag)) {
            mTag = mUrl;
        }
    }

    private void handleSchemeUrl() {
        // 处理 Schema 跳转
        if (!TextUtils.isEmpty(mUrl) &&
                !mUrl.startsWith(HTTP) &&
                !mUrl.startsWith(HTTPS) &&
                !mUrl.startsWith("file://")){
            Intent schemeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
            if (mWebBrowserOptions != null && mWebBrowserOptions.getSchemeClassName() != null) {
                schemeIntent.setClassName(getPackageName(), mWebBrowserOptions.getSchemeClassName());
            }
            if (schemeIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(schemeIntent);
                finish();
            }
        }
    }

    /**
     * Needs mHjActionBarHelper and mFragment to exist, so it is only called after onCreate has
     * run: from the fragment-ready callback and from onRestoreInstanceState. Falls back to the
     * SDK-wide options when none are stored under the key.
     */
    private void initActionBar() {
        if (mWebBrowserOptions == null)
            mWebBrowserOptions = X5HJWebBrowserSDK.getInstance().getWebBrowserOptions();
        mHjActionBarHelper.initX5ActionBar(this, mFragment.webView(), mWebBrowserOptions);
        setActionBarEnable(mWebBrowserOptions.isShowActionBar());
    }

    /**
     * 在显示之前对actionbar的高度进行设置，
     */
    private void setActionBarHeight() {
        // Called before super.onCreate so the height is set before the action bar is shown. A
        // height of zero or less, or no options at all, leaves the base class default in place.
        ActionBarOptions options = X5HJWebBrowserSDK.getInstance().getActionBarOptions();
        if (options != null && options.getHeight() > 0) {
            setActionBarHeightByDP(options.getHeight());
        }
    }

    /**
     * @param context 上下文
     * @param url     网页地址
     */
    public static void start(Context context, String url, X5WebBrowserOptions webBrowserOptions) {
        // The key ties this intent to the options stored just below. The activity reads the key
        // back in setTheme and handleIntentData. This overload stores no JS event and no lifecycle
        // callback.
        String key = String.valueOf(System.currentTimeMillis());
        Intent intent = new Intent(context, X5HJWebViewActivity.class);
        intent.putExtra("web_view_js_event_key_of_time", key);
        intent.putExtra("web_view_url", url);
        webBrowserOptions = webBrowserOptions == null ? X5HJWebBrowserSDK.getInstance().getWebBrowserOptions() : webBrowserOptions;
        X5WebBrowserInstanceManager.getInstance().putWebBrowserOption(key,webBrowserOptions);
        // A start from a non-Activity context (for example an Application or a Service) needs a
        // new task, because there is no task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * @param context 上下文
     * @param url     网页地址
     * @param jsEvent js事件
     */
    public static <T extends JsBridge> void start(Context context, String url, T jsEvent, X5WebBrowserOptions webBrowserOptions) {
        // Unlike the other overload, this one also stores the JS bridge event and the options'
        // lifecycle callback under the key. The options are resolved first so that
        // getWebBrowserLifeCycleCallback has an object to read from.
        if (webBrowserOptions == null)
            webBrowserOptions = X5HJWebBrowserSDK.getInstance().getWebBrowserOptions();
        String key = String.valueOf(System.currentTimeMillis());
        Intent intent = new Intent(context, X5HJWebViewActivity.class);
        intent.putExtra("web_view_js_event_key_of_time", key);
        intent.putExtra("web_view_url", url);
        X5WebBrowserInstanceManager.getInstance().putJSEvent(key, jsEvent);
        X5WebBrowserInstanceManager.getInstance().putLifeCycleCallback(key, webBrowserOptions.getWebBrowserLifeCycleCallback());
        X5WebBrowserInstanceManager.getInstance().putWebBrowserOption(key,webBrowserOptions);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        // A close animation type of -1 means no custom animation. Any other value is applied right
        // after super.finish().
        super.finish();
        if (mWebBrowserOptions != null && mWebBrowserOptions.getCloseActivityAnimType() != -1)
            AnimUtils.finishActivityAnim(this, mWebBrowserOptions.getCloseActivityAnimType());

    }

    public X5HJWebViewFragment getFragment() {
        return mFragment;
    }

    public X5HJWebViewLayout getHJWebViewLayout() {
        return mHJWebViewLayout;
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Rebuilds the JS-controlled action bar items for the current page URL. It only runs once the
     * fragment has a web view. Exceptions from the helper are printed and swallowed, so a bad
     * action from the page cannot crash the activity.
     */
    @Override
    public void onActionBarActionChanged(NavigatorActionData action) {
        if (mFragment != null && mFragment.webView() != null) {
            try {
                mHjActionBarHelper.setJSControlActionItem(this, mWebView, action, mWebBrowserOptions, mWebView != null ? mWebView.getUrl() : mUrl, findViewById(R.id.rl_root));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActionBarDoubleClicked() {
        super.onActionBarDoubleClicked();
        if (mWebView != null) {
            mWebView.scrollTo(0, 0);
        }
    }

    @Override
    public void onActionBarTitleChanged(final String actionBarTitle) {
        // Posting to the main looper makes the title change run on the UI thread, whatever thread
        // the caller is on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mJSSettingTitle = actionBarTitle;
                // A title set by the app takes priority. The page's title is only shown when
                // mAppSettingTitle is empty.
                if (TextUtils.isEmpty(mAppSettingTitle) && !TextUtils.isEmpty(mJSSettingTitle)) {
                    setTitle(mJSSettingTitle);
                    Logger2.infoWithCaller("set action bar title, js setting title:" + mJSSettingTitle);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger2.debugWithCaller("XBQ -> WebBrowser: requestCode: " + requestCode + ",resultCode: " + resultCode);
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment decides what back means. The default back handling is only used when no
        // fragment was created.
        if (mFragment != null) {
            mFragment.back();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-running handleIntentData also re-runs handleSchemeUrl and re-copies the options'
        // colours and title.
        handleIntentData(getIntent());
         //屏幕旋转
         if (mWebBrowserOptions != null) {
            //设置Activity显示方向。
            setRequestedOrientation(mWebBrowserOptions.getRequestedOrientation());
         }
         super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Returns false, i.e. "not handled", until the fragment-ready callback has set the layout.
        return mHJWebViewLayout != null ? mHJWebViewLayout.onConsoleMessageProxy(consoleMessage) : false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Everything up to super.onCreate must happen before the base class builds its views: the
        // action bar height, the intent values and the orientation.
        setActionBarHeight();
        handleIntentData(getIntent());
        Logger2.debugTagged("k2", "onCreate");

        // When setTheme has run, it has already stored options under this key, so this lookup
        // normally finds them.
        if (!TextUtils.isEmpty(mTimeOfJSEventKey)) {
            mWebBrowserOptions = (X5WebBrowserOptions) X5WebBrowserInstanceManager.getInstance().getWebBrowserOption(mTimeOfJSEventKey);
            if (mWebBrowserOptions != null) {
                //设置Activity显示方向。
                setRequestedOrientation(mWebBrowserOptions.getRequestedOrientation());
            }
        }

        // An open animation type of -1 means no custom animation.
        if (mWebBrowserOptions != null && mWebBrowserOptions.getOpenActivityAnimType() != -1)
            AnimUtils.startActivityAnim(this, mWebBrowserOptions.getOpenActivityAnimType());

        super.onCreate(savedInstanceState);

        // These values were filled in by setTheme, which reads them from the options.
        setBackButtonStatus(mIsBackButtonBeCloseStatus, mBackButtonImageResourceID);

        // The matching remove call is in onDestroy.
        ActivityLifecycleStatusManager.getInstance().add(this, "");

        setStatusBarColor(this, mStatusBarColor, mIsSetStatusBarDarkMode);
        setNavigationBarColor(this, mNavigationBarColor);
        setNavigationBarTheme(this, X5HJWebBrowserSDK.getInstance().getNavigationCallback(), mIsSetNavigationBarDarkMode);

        if (mImmersionMode) {
            switchLightStatusBar();
        }

        // Created before the fragment is committed, because the fragment-ready callback calls
        // initActionBar, which uses this helper.
        mHjActionBarHelper = new X5HJActionBarHelper();

        mFragment = X5HJWebViewFragment.newInstance(mUrl, mTimeOfJSEventKey);
        // The commit is asynchronous, so the fragment initializes on a later main-thread pass.
        // That is why setting the listener on the next line is not too late.
        // commitAllowingStateLoss does not throw if the state has already been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.root_view, mFragment, "hj_web_view_fragment").commitAllowingStateLoss();
        mFragment.setHJWebFragmentInitedListener(new X5HJWebViewFragment.HJWebFragmentInitedListener() {
            @Override
            public void onFragmentInited(X5HJWebViewFragment fragment) {
                // From this point on, mWebView and mHJWebViewLayout are set. Before it, every
                // proxy callback in this class does nothing.
                mWebView = mFragment.webView();
                mHJWebViewLayout = mFragment.getWebViewLayout();

                ShareInstance.getInstance().setShareCallback(X5HJWebViewActivity.this, X5HJWebViewActivity.this);
                ShareInstance.getInstance().setMiniProgramShareCallback(X5HJWebViewActivity.this, X5HJWebViewActivity.this);
                WebBrowserManager.getInstance().registerWebBrowserManagerListener(X5HJWebViewActivity.this);
                // Stored under mTag and removed under the same tag in onDestroy.
                X5WebBrowserInstanceManager.getInstance().putActionBar(mTag, getHJActionBar());
                WebBrowserAccountHelper.instance().registerObserver(X5HJWebViewActivity.this);
                initActionBar();

                mWebView.setJSWebSettingsCallback(X5HJWebViewActivity.this);

                // JsBridgeManager holds a single listener, so the most recently initialized page
                // receives new JS events until onDestroy sets the listener to null. Unlike the
                // activity's own onJSEventAdd, this listener also gives the event the web view as
                // its JS callback target.
                JsBridgeManager.getInstance().setEventListener(new JsBridgeManager.EventListener() {
                    @Override
                    public <T extends JsBridge> void onJSEventAdd(T jsEvent) {
                        if (mWebView == null) {
                            Logger2.debugWithCaller("KKKKKK mwebview is null");
                        } else {
                            mWebView.addJavascriptInterface(jsEvent, "HJApp");
                            jsEvent.setJSCallback(mWebView);
                        }
                    }
                });

                // onWebCreate is only called once a web view exists, so the callback always
                // receives a real view here.
                if (mLifeCycleCallback != null) mLifeCycleCallback.onWebCreate(X5HJWebViewActivity.this, mWebView);

                // Runs last, after the JsBridgeManager listener is installed. Because of this,
                // registerWebViewActivityJSEvent's addEvent reaches the web view.
                if(fragmentInitedListener != null) fragmentInitedListener.onFragmentInited2();

            }
        });
    }

    @Override
    public void onDestroy() {
        // Calls the lifecycle callback after super.onDestroy, still passing the last known web
        // view.
        super.onDestroy();
        Logger2.debugTagged("k2", "onDestroy");
        Logger2.infoWithCaller("onDestroy" + " time:" + System.currentTimeMillis());

        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onWebDestroy(X5HJWebViewActivity.this, mWebView);
        }

        //释放Activity集合中的WebBrowserActivity
        ActivityLifecycleStatusManager.getInstance().remove(this);

        // Reads the developer setting that destroys every activity as soon as it leaves the
        // screen. The global setting only exists from API 17, so earlier versions keep the value
        // 0.
        int alwaysFinish = 0;
        if (Build.VERSION.SDK_INT >= 17) {
            alwaysFinish = Settings.Global.getInt(this.getContentResolver(),
                    Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
        }

        // 未开启不保留活动时才清理
        if (alwaysFinish != 1) {
            X5WebBrowserInstanceManager.getInstance().removeJSEvent(mTimeOfJSEventKey);
            X5WebBrowserInstanceManager.getInstance().removeLifeCycleCallback(mTimeOfJSEventKey);
            X5WebBrowserInstanceManager.getInstance().removeActionBar(mTag);
            X5WebBrowserInstanceManager.getInstance().removeWebBrowserOption(mTimeOfJSEventKey);
        }
        WebBrowserManager.getInstance().unregisterWebBrowserManagerListener(this);
        WebBrowserAccountHelper.instance().unRegisterObserver(this);
        JsBridgeManager.getInstance().setEventListener(null);
        AudioPlayer.getInstance(this).stopPlayback();
        ShareManager.getInstance(this).resetListeners();
        ShareInstance.getInstance().removeShareCallback(this);
        ShareInstance.getInstance().removeMiniProgramShareCallback(this);

        // Sends the session log before clearing the session, so the log still holds this page's
        // data.
        SessionManager.getInstance().sendSessionLog(this);
        SessionManager.getInstance().clearSession();
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onHideCustomView() {
        if (mHJWebViewLayout != null) mHJWebViewLayout.onHideCustomViewProxy();
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    public <T extends JsBridge> void onJSEventAdd(T jsEvent) {
        if (mWebView != null) {
            mWebView.addJavascriptInterface(jsEvent, "HJApp");
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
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
        if (mHJWebViewLayout != null) mHJWebViewLayout.onLogin();
    }

    @Override
    public void onLogout() {
        if (mHJWebViewLayout != null) mHJWebViewLayout.onLogout();
    }

    @Override
    public void onNeedCloseWindow() {
        finish();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger2.debugWithCaller("");
        if (mHJWebViewLayout != null) mHJWebViewLayout.onPageFinishedProxy(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // A new page starts with no JS title and the default title string. A title set by the
        // previous page is therefore not carried over.
        mJSSettingTitle = "";
        mWebSelfTitle = getString(R.string.web_browser_default_title_name);

        try {
            // Passes a null action, so the action bar items are rebuilt for the new page without
            // any item set by JS.
            mHjActionBarHelper.setJSControlActionItem(this, mWebView, null, mWebBrowserOptions, mWebView != null ? mWebView.getUrl() : mUrl, findViewById(R.id.rl_root));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mHJWebViewLayout != null) mHJWebViewLayout.onPageStartedProxy(view, url, favicon);
    }

    @Override
    public void onPause() {
        // Order: the base pause, then the video workaround, then the external callback, and only
        // then is the web view itself paused.
        super.onPause();
        X5WebViewUtils.resolveWebViewPlayVideoBug(mWebView, "onPause");

        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onWebPause(X5HJWebViewActivity.this, mWebView);
        }
        mWebView.onPause();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        Logger2.debugWithCaller("");
        if (mHJWebViewLayout != null) mHJWebViewLayout.onProgressChangedProxy(view, newProgress);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger2.debugWithCaller("kkkkk -> onReceivedError");
        if (mHJWebViewLayout != null)
            mHJWebViewLayout.onReceivedErrorProxy(view, errorCode, description, failingUrl);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Logger2.debugWithCaller("kkkkk -> onReceivedError");
        if (mHJWebViewLayout != null)
            mHJWebViewLayout.onReceivedErrorProxy(view, request, error);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        Logger2.debugWithCaller("");
        if (mHJWebViewLayout != null) mHJWebViewLayout.onReceivedTitleProxy(view, title);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The flag is stored under the key itself as the bundle name. Bundle.getBoolean returns
        // false when the entry is missing, which hides the action bar.
        boolean isShowActionBar = savedInstanceState.getBoolean(mTimeOfJSEventKey);
        // The restored visibility is written back into the shared options, so initActionBar and
        // later saves see it.
        mWebBrowserOptions.setmIsShowActionBar(isShowActionBar);
        initActionBar();
        Logger2.debugTagged("k2", "onRestoreInstanceState" + " isShowActionBar : " + isShowActionBar);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The options are fetched again on every resume; when nothing is stored under the key, the
        // SDK-wide options are used.
        mWebBrowserOptions = (X5WebBrowserOptions) X5WebBrowserInstanceManager.getInstance().getWebBrowserOption(mTimeOfJSEventKey);
        if (mWebBrowserOptions == null) {
            mWebBrowserOptions = X5HJWebBrowserSDK.getInstance().getWebBrowserOptions();
        }
        if (mFragment != null) {
            // The view and layout are refreshed from the fragment, so they point at its current
            // objects after a recreation.
            mWebView = mFragment.webView();
            mHJWebViewLayout = mFragment.getWebViewLayout();
        }

        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onWebResume(X5HJWebViewActivity.this, mWebView);
        }
        setUserDefinedTitle();

        X5WebViewUtils.resolveWebViewPlayVideoBug(mWebView, "onResume");
        mWebView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves whether the action bar is visible, read from the options stored under the key.
        // onRestoreInstanceState reads it back under the same key.
        outState.putBoolean(
                mTimeOfJSEventKey,
                X5WebBrowserInstanceManager.getInstance().getWebBrowserOption(mTimeOfJSEventKey).isShowActionBar()
        );

        Logger2.debugTagged("k2", "onSaveInstanceState" + " isShowActionBar : " + X5WebBrowserInstanceManager.getInstance().getWebBrowserOption(mTimeOfJSEventKey).isShowActionBar());
        // The lifecycle callback can add its own values to the same bundle.
        if (mLifeCycleCallback != null)
            mLifeCycleCallback.onSaveInstanceState(X5HJWebViewActivity.this, mWebView, outState);
    }

    @Override
    public void onSetActionBarVisible(boolean isShowActionBar) {
        // Called by the web view settings callback when the page asks to show or hide the action
        // bar.
        setActionBarEnable(isShowActionBar);
    }

    @Override
    public void onSetBackgroundTransparent(boolean isBackgroundTransparent) {
        if (mFragment != null) mFragment.setBackgroundTransparent(isBackgroundTransparent);
    }

    @Override
    public void onShare(Activity activity, ShareInfo shareInfo, String createLogKey) {
        // A plain share passes no options. Only the mini-program share below passes
        // mWebBrowserOptions.
        X5WebBrowserShareUtils.share(activity, mWebView, shareInfo, mSource, createLogKey, null);
    }

    @Override
    public void onShare(Activity activity, ShareMiniProgramInfo miniProgramInfo, String createLogKey) {
        X5WebBrowserShareUtils.share(activity, mWebView, miniProgramInfo, mSource, createLogKey, mWebBrowserOptions);
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        if (mHJWebViewLayout != null) mHJWebViewLayout.onShowCustomViewProxy(view, customViewCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onWebStop(X5HJWebViewActivity.this, mWebView);
        }
    }

    @Override
    public void openFileChooser(ValueCallback valueCallback) {
        // All four file-chooser variants do nothing until the layout exists. The variant that
        // returns a value returns false in that case.
        if (mHJWebViewLayout != null) mHJWebViewLayout.openFileChooserProxy(valueCallback);
    }

    @Override
    public void openFileChooser(ValueCallback valueCallback, String s) {
        if (mHJWebViewLayout != null) mHJWebViewLayout.openFileChooserProxy(valueCallback, s);
    }

    @Override
    public void openFileChooser(ValueCallback valueCallback, String s, String s1) {
        if (mHJWebViewLayout != null) mHJWebViewLayout.openFileChooserProxy(valueCallback, s, s1);
    }

    @Override
    public boolean openFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        return mHJWebViewLayout != null ? mHJWebViewLayout.openFileChooserProxy(webView, valueCallback, fileChooserParams) : false;
    }

    /**
     * Delays addEvent until the fragment is ready, when the web view exists to receive the
     * interface. It replaces any earlier FragmentInitedListener, so only the last event registered
     * this way is added. It must be called before the fragment finishes initializing, because the
     * hook fires only once.
     */
    public <T extends JsBridge> void registerWebViewActivityJSEvent(final T jsEvent) {
        setFragmentInitedListener(new FragmentInitedListener() {
            @Override
            public void onFragmentInited2() {
                JsBridgeManager.getInstance().addEvent(jsEvent);
            }
        });
    }

    public void setFragmentInitedListener(FragmentInitedListener fragmentInitedListener) {
        this.fragmentInitedListener = fragmentInitedListener;
    }

    /**
     * 在 setTheme 中读取 intent 与配置项，决定使用的主题
     */
    @Override
    public void setTheme(int resid) {
        // Runs before onCreate when the framework applies the activity theme, so the key is read
        // here directly from the intent.
        mTimeOfJSEventKey = getIntent().getStringExtra("web_view_js_event_key_of_time");
        mWebBrowserOptions = (X5WebBrowserOptions) X5WebBrowserInstanceManager.getInstance().getWebBrowserOption(mTimeOfJSEventKey);
        // When nothing is stored under the key, the SDK defaults are stored there. The later
        // lookups in onCreate, onResume and onSaveInstanceState then find the same object.
        if (mWebBrowserOptions == null) {
            mWebBrowserOptions = X5HJWebBrowserSDK.getInstance().getWebBrowserOptions();
            X5WebBrowserInstanceManager.getInstance().putWebBrowserOption(mTimeOfJSEventKey, mWebBrowserOptions);
        }
        //设置相关属性
        if (mWebBrowserOptions != null) {
            mIsTransparentBackground = mWebBrowserOptions.isTransparentBackground();
            mIsBackButtonBeCloseStatus = mWebBrowserOptions.isBackButtonBeCloseStatus();
            mBackButtonImageResourceID = mWebBrowserOptions.getBackButtonImageResourceID();
            mIsShowLoadingPage = mWebBrowserOptions.isShowLoadingPage();
            mImmersionMode = mWebBrowserOptions.isImmersionMode();
        }
        // A transparent background overrides whatever theme was requested. For example, any resid
        // becomes Theme_Translucent_NoTitleBar when isTransparentBackground() is true.
        if (mIsTransparentBackground) {
            resid = android.R.style.Theme_Translucent_NoTitleBar;
        }
        super.setTheme(resid);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Logger2.debugWithCaller("");
        // Returning null lets the web view load the resource itself, which is what happens before
        // the layout exists.
        return mHJWebViewLayout != null ? mHJWebViewLayout.shouldInterceptRequestProxy(view, request) : null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Logger2.debugWithCaller("");
        return mHJWebViewLayout != null ? mHJWebViewLayout.shouldInterceptRequestProxy(view, url) : null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger2.debugWithCaller("");
        // Returning false lets the web view load the URL itself, which is what happens before the
        // layout exists.
        return mHJWebViewLayout != null ? mHJWebViewLayout.shouldOverrideUrlLoadingProxy(view, url) : false;
    }
}
