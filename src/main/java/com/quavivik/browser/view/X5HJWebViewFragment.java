/*
 * Hosts an X5 web view inside a Fragment and relays its page, chrome, login, sharing and lifecycle
 * events to an X5HJWebViewLayout and to an optional X5WebBrowserLifeCycleCallback. A factory
 * stores the browser options and JS event in X5WebBrowserInstanceManager under a timestamp key and
 * passes only that key and the URL in the arguments; onCreate reads them back, and onCreateView
 * builds the layout, starts loading and registers the fragment with the managers. File uploads
 * keep the web view's callback in a field, launch a picker, and answer that callback from
 * onActivityResult. onDestroy undoes the registrations made in onCreate and onCreateView.
 */
package com.quavivik.browser.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.quavivik.browser.BaseWebBrowserInstanceManager;
import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.ShareInstance;
import com.quavivik.browser.WebBrowserAccountHelper;
import com.quavivik.browser.WebBrowserManager;
import com.quavivik.browser.X5HJWebBrowserSDK;
import com.quavivik.browser.X5WebBrowserInstanceManager;
import com.quavivik.browser.X5WebBrowserLifeCycleCallback;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;
import com.quavivik.browser.ui.BaseHJWebViewActivity;
import com.quavivik.browser.util.ActivityLifecycleStatusManager;
import com.quavivik.browser.util.X5WebBrowserShareUtils;
import com.quavivik.browser.util.X5WebViewUtils;
import com.quavivik.x5browser.R;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.js.bridge.session.SessionManager;
import app.share.ShareManager;
import app.util.Logger2;

public class X5HJWebViewFragment extends Fragment implements WebBrowserManager.WebBrowserManagerListener,
        ShareInstance.ShareCallback, View.OnClickListener, X5HJWebView.JSWebSettingsCallback, ShareInstance.MiniProgramShareCallback, WebBrowserAccountHelper.WebAccountObserver {
    /**
     * URL handed to the layout's start call in onCreateView; it is read from the arguments, so
     * setting it after onCreateView does not reload the page.
     */
    public String mUrl;
    /**
     * Request code shared by all four picker launches; onActivityResult and onActivityResultAboveL
     * only answer upload callbacks when the returned request code equals it.
     */
    private final int FILECHOOSER_RESULTCODE = 1;
    private boolean isFirstLoad;
    private X5HJWebViewLayout mHjWebViewLayout;
    /**
     * Single-result upload callback set by the three older openFileChooser variants; it is
     * answered with one Uri or null and then cleared.
     */
    private ValueCallback mUploadMessage;
    /**
     * Multi-result upload callback set by the Uri[] variant; onActivityResult gives it priority
     * over mUploadMessage.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private RelativeLayout mFragmentLayout;
    private X5WebBrowserOptions mOptions;
    public X5WebBrowserLifeCycleCallback mLifeCycleCallback;
    private BaseWebBrowserJSEvent mJSEvent;
    /**
     * Key under which the options and JS event were stored; also passed to X5HJWebViewLayout so
     * the layout can resolve the same entries.
     */
    private String mTimeOfJSEventKey;
    /**
     * Time of the most recent onPageStarted, used as the start point of the white screen
     * measurement.
     */
    private long mWebViewStartTime;

    //browser title
    private String mAppSettingTitle;
    /**
     * Title sources in priority order: an app-set title or a JS-set title, when either is
     * non-empty, keeps the web page's own title off the action bar.
     */
    private String mJSSettingTitle;
    private String mWebSelfTitle;

    /**
     * Notified once at the end of onCreateView, after the page has started loading; it must be set
     * before the view is created to be called.
     */
    private HJWebFragmentInitedListener hJWebFragmentInitedListener;
    private String mSource;

    /**
     * The null check is on args, but values are read from getArguments(); onCreate passes
     * getArguments() here, so both refer to the same bundle.
     */
    private void handleBundleData(Bundle args) {
        if (args != null) {
            mUrl = getArguments().getString("web_view_url");
            mTimeOfJSEventKey = getArguments().getString("web_view_js_event_key_of_time");
            if (!TextUtils.isEmpty(mTimeOfJSEventKey)) {
                // Both lookups run only with a non-empty key; without one, mOptions and mJSEvent
                // stay null, so onCreate skips the source and lifecycle callback.
                mOptions = (X5WebBrowserOptions) X5WebBrowserInstanceManager.getInstance().getWebBrowserOption(mTimeOfJSEventKey);
                mJSEvent = (BaseWebBrowserJSEvent) X5WebBrowserInstanceManager.getInstance().getJSEvent(mTimeOfJSEventKey);
            }
        }
    }

    /**
     * The current time in milliseconds becomes the key, for example "1700000000000"; options come
     * from the SDK's global settings at call time.
     */
    public static <T extends BaseWebBrowserJSEvent> X5HJWebViewFragment newInstance(String url, T event) {
        String key = String.valueOf(System.currentTimeMillis());
        X5WebBrowserOptions options = X5HJWebBrowserSDK.getInstance().getWebBrowserOptions();
        X5WebBrowserInstanceManager.getInstance().putWebBrowserOption(key, options);
        X5WebBrowserInstanceManager.getInstance().putJSEvent(key, event);
        X5HJWebViewFragment fragment = new X5HJWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("web_view_url", url);
        bundle.putString("web_view_js_event_key_of_time", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reuses a key whose options and event the caller has already put into
     * X5WebBrowserInstanceManager; nothing is stored here.
     */
    public static X5HJWebViewFragment newInstance(String url, String key) {
        X5HJWebViewFragment fragment = new X5HJWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("web_view_url", url);
        bundle.putString("web_view_js_event_key_of_time", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Handles results for the Uri[] callback, including multiple selections returned as ClipData.
     */
    @TargetApi(21)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE
                || mUploadCallbackAboveL == null) {
            return;
        }

        // Stays null when the picker is cancelled or returns no intent, so the web view is told
        // nothing was chosen.
        Uri[] results = null;

        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // When the intent carries both a data string and clip items, the single data URI
                // replaces the clip list, so the callback gets one Uri.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }

        // The callback is answered exactly once and then cleared, so a later result with the same
        // request code finds it null and returns early.
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }


    /**
     * A non-empty webTitle updates mWebSelfTitle; it reaches the activity only when the app and JS
     * titles are both empty, e.g. "", "" and "Home" sets "Home", while a JS title of "Cart" leaves
     * the title alone.
     */
    private void setActionBarTitleFromWebView(String webTitle) {
        if (!TextUtils.isEmpty(webTitle)) {
            mWebSelfTitle = webTitle;
        }

        Logger2.debugWithCaller("mAppSettingTitle: " + mAppSettingTitle + " mJSSettingTitle: " + mJSSettingTitle + " mWebSelfTitle: " + mWebSelfTitle);

        if (TextUtils.isEmpty(mAppSettingTitle) && TextUtils.isEmpty(mJSSettingTitle) && !TextUtils.isEmpty(mWebSelfTitle)) {
            getActivity().setTitle(mWebSelfTitle);
            Logger2.infoWithCaller("set action bar title, web self title:" + mWebSelfTitle);
        }
    }

    /**
     * Does nothing before onCreateView has created the layout.
     */
    public void back() {
        if (null != mHjWebViewLayout) {
            mHjWebViewLayout.back(null);
        }
    }


    public void back(X5HJWebViewLayout.SimpleWebGoBackCallback goBackCallback) {
        if (null != mHjWebViewLayout) {
            mHjWebViewLayout.back(goBackCallback);
        }
    }

    public X5HJWebViewLayout getWebViewLayout() {
        return mHjWebViewLayout;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger2.debugWithCaller("XBQ: requestCode " + requestCode + " resultCode: " + resultCode);
        // Both upload callbacks null means no picker from this fragment is pending, so the upload
        // branch returns before the lifecycle callback below runs.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == this.mUploadMessage && null == mUploadCallbackAboveL)
                return;
            // Computed for the single-result path: null when the picker was cancelled or returned
            // no intent, otherwise the intent's data URI.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }

        // Every result, not only picker results, reaches the lifecycle callback; it reads the
        // layout without a null check, so it assumes onCreateView has run.
        if (null != mLifeCycleCallback) {
            Logger2.debugWithCaller("onWebActivityResult: requestCode " + requestCode + " resultCode: " + resultCode);
            mLifeCycleCallback.onWebActivityResult(getActivity(), mHjWebViewLayout.getWebView(), requestCode, resultCode, intent);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * callback from js
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (null != mHjWebViewLayout)
            return mHjWebViewLayout.onConsoleMessageProxy(consoleMessage);

        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebBrowserAccountHelper.instance().registerObserver(this);
        // Records the host activity; onDestroy removes the same activity.
        ActivityLifecycleStatusManager.getInstance().add(getActivity(), "");
        WebBrowserAccountHelper.instance().registerObserver(this);
        handleBundleData(getArguments());
        if (null != mOptions) {
            mSource = mOptions.getSource();
            mLifeCycleCallback = mOptions.getWebBrowserLifeCycleCallback();
        }

        // Set once per fragment instance, so only the first received title records a white screen
        // time.
        isFirstLoad = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hj_web_browser, null);
        mFragmentLayout = rootView.findViewById(R.id.fragment_view);
        // Built with the activity as context and the same key, so the layout resolves the options
        // stored by newInstance.
        mHjWebViewLayout = new X5HJWebViewLayout(getActivity(), mTimeOfJSEventKey);
        mHjWebViewLayout.setFragment(this);
        mFragmentLayout.addView(mHjWebViewLayout);
        // The JS settings callback is attached before start so it is in place when the first page
        // begins loading.
        mHjWebViewLayout.getWebView().setJSWebSettingsCallback(this);
        mHjWebViewLayout.start(mUrl, mJSEvent);
        // registered before the host activity is told, so that the activity, which also shows the
        // action bar, stays the listener
        WebBrowserManager.getInstance().registerWebBrowserManagerListener(this);
        if (null != hJWebFragmentInitedListener) {
            hJWebFragmentInitedListener.onFragmentInited(this);
        }

        if (null != mLifeCycleCallback)
            mLifeCycleCallback.onWebCreate(getActivity(), getWebViewLayout().getWebView());

        // Dereferences mHjWebViewLayout, so it must run after the layout is constructed above.
        setWebViewClientCallback();

        // Share callbacks are keyed by the host activity; onDestroy removes them using the same
        // activity.
        ShareInstance.getInstance().setShareCallback(getActivity(), this);
        //分享小程序
        ShareInstance.getInstance().setMiniProgramShareCallback(getActivity(),this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The lifecycle callback hears about destruction before the layout is cleared, while its
        // web view still exists.
        if (null != mLifeCycleCallback && null != mHjWebViewLayout) {
            Logger2.debugWithCaller("KKK onWebDestroy");
            mLifeCycleCallback.onWebDestroy(getActivity(), mHjWebViewLayout.getWebView());
        }
        if (null != mHjWebViewLayout) {
            // The web view's hash code is the container key passed to removePathByContainer.
            if (mHjWebViewLayout.getWebView() != null)
                X5WebViewUtils.removePathByContainer(String.valueOf(mHjWebViewLayout.getWebView().hashCode()));
            mHjWebViewLayout.clear();
        }

        // Reverses the activity tracking from onCreate and the listener registrations from
        // onCreate and onCreateView.
        ActivityLifecycleStatusManager.getInstance().remove(getActivity());
        WebBrowserManager.getInstance().unregisterWebBrowserManagerListener(this);

        //取消订阅
        WebBrowserAccountHelper.instance().unRegisterObserver(this);
        //清除回调
        ShareManager.getInstance(getActivity()).resetListeners();
        //清除回调listener
        ShareInstance.getInstance().removeShareCallback(getActivity());
        ShareInstance.getInstance().removeMiniProgramShareCallback(getActivity());
        ShareInstance.getInstance().removeShareJsCallBack(getActivity());
        //日志补发
        SessionManager.getInstance().sendSessionLog(getActivity());
        SessionManager.getInstance().clearSession();
        if (webView() != null) {
            X5WebViewUtils.removePathByContainer(String.valueOf(webView().hashCode()));
        }
    }

    @Override
    public void onHideCustomView() {
        if (null != mHjWebViewLayout)
            mHjWebViewLayout.onHideCustomViewProxy();
    }

    /**
     * Each JS dialog hook returns false, so none of these events is consumed by the fragment.
     */
    @Override
    public boolean onJsAlert(WebView webView, String s, String s2, JsResult jsResult) {
        return false;
    }

    @Override
    public boolean onJsBeforeUnload(WebView webView, String s, String s2, JsResult jsResult) {
        return false;
    }

    @Override
    public boolean onJsConfirm(WebView webView, String s, String s2, JsResult jsResult) {
        return false;
    }

    @Override
    public boolean onJsPrompt(WebView webView, String s, String s2, String s3, JsPromptResult jsPromptResult) {
        return false;
    }

    @Override
    public boolean onJsTimeout() {
        return false;
    }

    @Override
    public void onLogin() {
        if (null != mHjWebViewLayout)
            mHjWebViewLayout.onLogin();
    }

    @Override
    public void onLogout() {
        if (null != mHjWebViewLayout)
            mHjWebViewLayout.onLogout();
    }

    /**
     * A window close request from the page finishes the whole host activity, if one is attached.
     */
    @Override
    public void onNeedCloseWindow() {
        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        if (null != mHjWebViewLayout)
            mHjWebViewLayout.onPageFinishedProxy(webView, s);
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        if (null != mHjWebViewLayout)
            mHjWebViewLayout.onPageStartedProxy(webView, s, bitmap);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Like onResume, onStop and onSaveInstanceState, this reads the layout without a null
        // check and assumes onCreateView has run.
        if (null != mLifeCycleCallback) {
            mLifeCycleCallback.onWebPause(getActivity(), getWebViewLayout().getWebView());
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        if (null != mHjWebViewLayout)
            mHjWebViewLayout.onProgressChangedProxy(webView, i);
    }

    @Override
    public void onReceivedError(WebView webView, int i, String s, String s2) {
        if (null != mHjWebViewLayout)
            mHjWebViewLayout.onReceivedErrorProxy(webView, i, s, s2);
    }

    @TargetApi(23)
    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        if (null != mHjWebViewLayout)
            mHjWebViewLayout.onReceivedErrorProxy(webView, request, error);
    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {
        if (null != mHjWebViewLayout)
            mHjWebViewLayout.onReceivedTitleProxy(webView, s);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mLifeCycleCallback) {
            mLifeCycleCallback.onWebResume(getActivity(), getWebViewLayout().getWebView());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != mLifeCycleCallback) {
            mLifeCycleCallback.onSaveInstanceState(getActivity(), getWebViewLayout().getWebView(), outState);
        }
    }

    @Override
    public void onShare(Activity activity, ShareInfo shareInfo, String callbackID) {
        // mSource and mOptions come from onCreate and are null when no options were found for the
        // key.
        X5WebBrowserShareUtils.share(activity, getWebViewLayout().getWebView(), shareInfo, mSource, callbackID, mOptions);
    }

    //小程序分享
    @Override
    public void onShare(Activity activity, final ShareMiniProgramInfo miniProgramInfo, final String callbackID){
        X5WebBrowserShareUtils.share(activity, getWebViewLayout().getWebView(), miniProgramInfo, mSource, callbackID, mOptions);
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        if (null != mHjWebViewLayout)
            mHjWebViewLayout.onShowCustomViewProxy(view, customViewCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != mLifeCycleCallback) {
            mLifeCycleCallback.onWebStop(getActivity(), getWebViewLayout().getWebView());
        }
    }

    @Override
    public void openFileChooser(ValueCallback valueCallback) {
        if (null != mHjWebViewLayout)
            mHjWebViewLayout.openFileChooserProxy(valueCallback);
    }

    @Override
    public void openFileChooser(ValueCallback valueCallback, String s) {
        if (null != mHjWebViewLayout)
            mHjWebViewLayout.openFileChooserProxy(valueCallback, s);
    }

    @Override
    public void openFileChooser(ValueCallback valueCallback, String s, String s2) {
        if (null != mHjWebViewLayout)
            mHjWebViewLayout.openFileChooserProxy(valueCallback, s, s2);
    }

    @Override
    public boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (null != mHjWebViewLayout)
            return mHjWebViewLayout.openFileChooserProxy(webView, filePathCallback, fileChooserParams);

        return false;
    }

    public void setBackgroundTransparent(boolean transparent) {
        // Dereferences mFragmentLayout, so it can only be called after onCreateView.
        mFragmentLayout.setBackgroundColor(transparent ? Color.TRANSPARENT : Color.WHITE);
        if (null != mHjWebViewLayout)
            mHjWebViewLayout.setBackgroundTransparent(transparent);
    }

    public void setHJWebFragmentInitedListener(HJWebFragmentInitedListener hJWebFragmentInitedListener) {
        this.hJWebFragmentInitedListener = hJWebFragmentInitedListener;
    }

    /**
     * Lets a host react once the fragment has created its layout and started loading.
     */
    public interface HJWebFragmentInitedListener {

        /**
         * webview fragment 初始化
         */
        void onFragmentInited(X5HJWebViewFragment x5HJWebviewFragment);
    }

    /**
     * Replaces the layout's client callback with one that tracks timing, sets the activity title
     * and launches file pickers for upload requests.
     */
    public void setWebViewClientCallback() {
        mHjWebViewLayout.setWebViewClientCallback(new X5HJWebViewLayout.WebViewClientCallback() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                // Each page start resets the timer, but only the first title after the fragment is
                // created is measured against it.
                mWebViewStartTime = System.currentTimeMillis();
                Logger2.infoWithCaller("web view life cycle:" + url);
                Logger2.debugTagged("kkkkkkkk", "onPageStarted");
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                // Empty titles, and titles arriving while detached, skip the activity title but
                // still run the timing and script steps below.
                if (!TextUtils.isEmpty(title) && getActivity() != null) {

                    if (getActivity() instanceof BaseHJWebViewActivity) {
                        // The activity's stored titles replace the fragment's copies before
                        // precedence is applied.
                        mAppSettingTitle = ((BaseHJWebViewActivity) getActivity()).getmAppSettingTitle();
                        mJSSettingTitle = ((BaseHJWebViewActivity) getActivity()).getmJSSettingTitle();
                        mWebSelfTitle = ((BaseHJWebViewActivity) getActivity()).getmWebSelfTitle();
                        setActionBarTitleFromWebView(title);
                    } else if (getActivity() instanceof X5HJWebViewActivity) {
                        Logger2.debugWithCaller("title " + title);
                        getActivity().setTitle(title);
                    } else {
                        getActivity().setTitle(title);
                    }
                }

                Logger2.debugTagged("kkkkkkkk", "x5fragment ontitle isFirstLoad :" + isFirstLoad);
                if (isFirstLoad) {
                    // For example, a page started at 10000 ms whose title arrives at 10350 ms
                    // records "350" under white_screen_time.
                    long whiteScreenTime = System.currentTimeMillis() - mWebViewStartTime;
                    Logger2.debugTagged("kkkkkkkk", "whiteScreenTime : " + whiteScreenTime);
                    isFirstLoad = false;
                    BaseWebBrowserInstanceManager.getInstance().putWebPageBIData("white_screen_time", Long.toString(whiteScreenTime));
                }
                // hide the loading view once the DOM is ready, unless the page opts out
                webView.loadUrl("javascript:" + "window.addEventListener(\"DOMContentLoaded\", function() {\n if (!document.body || document.body.getAttribute('data-auto-hide-loading') !== 'false') {\n  HJApp.service_hideLoading(\"\", \"\")\n }\n}, false);");
            }

            @Override
            public void openFileChooser(ValueCallback callback) {
                // Only one upload can be pending; a new request overwrites any earlier callback,
                // which then never receives a value.
                mUploadMessage = callback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                // This variant and the three-argument one offer images only; the acceptType and
                // capture arguments are not used.
                i.setType("image/*");
                // These flags are set on the inner intent; the chooser wraps it.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Launched from the activity, not the fragment, under request code
                // FILECHOOSER_RESULTCODE.
                getActivity().startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            @Override
            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                mUploadMessage = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                // Accepts any MIME type, ignoring acceptType.
                i.setType("*/*");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getActivity().startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);

            }

            @Override
            public void openFileChooser(ValueCallback valueCallback, String acceptType, String capture) {
                mUploadMessage = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getActivity().startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            @Override
            public boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Stored in the multi-result field so onActivityResult routes the answer through
                // onActivityResultAboveL.
                mUploadCallbackAboveL = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getActivity().startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
                // Returning true tells the web view a picker was started and filePathCallback will
                // be answered later.
                return true;
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        // Without a layout, no request is intercepted and null is returned.
        if (null != mHjWebViewLayout) {
            return mHjWebViewLayout.shouldInterceptRequestProxy(webView, webResourceRequest);
        }
        return null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
        if (null != mHjWebViewLayout) {
            return mHjWebViewLayout.shouldInterceptRequestProxy(webView, s);
        }
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        // Without a layout the URL is not overridden and false is returned.
        if (null != mHjWebViewLayout) {
            return mHjWebViewLayout.shouldOverrideUrlLoadingProxy(webView, s);
        }
        return false;
    }

    public X5HJWebView webView() {
        // Null-safe accessor: null before onCreateView builds the layout.
        return mHjWebViewLayout == null ? null : mHjWebViewLayout.getWebView();
    }
}
