/*
 * Deprecated activity launcher whose static start overloads fill in defaults and converge on two
 * paths. The options overload hands off to X5HJWebViewActivity.start. The boolean overloads store
 * the JS bridge and the SDK's current action bar options in X5WebBrowserInstanceManager under a
 * time key, then send that key, the URL and the flags as intent extras. The activity itself relies
 * on inherited page behavior, exposes the inherited mUrl, and leaves its
 * X5WebBrowserLifeCycleCallback hooks with empty bodies.
 */
package com.quavivik.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.browser.view.X5HJWebViewActivity;

import app.bridge.JsBridge;

/**
 * 在X5HJWebViewActivity界面的上方有显示Actionbar
 * 而且有javascript的回调接口
 */
@Deprecated
public class X5JSWebViewActivity extends X5HJWebViewActivity implements X5WebBrowserLifeCycleCallback
{

    /**
     * Intent extra keys for the launched activity. Every key except JS_WEB_VIEW_STATUS_BAR_COLOR
     * is written by the boolean start overload in this class.
     */
    public static final String JS_WEB_VIEW_URL                      = "web_view_url";                      // WebView地址
    public static final String JS_WEB_VIEW_IS_SHOW_ACTIONBAR        = "web_view_is_show_actionbar";        // 是否显示ActionBar
    public static final String JS_WEB_VIEW_JS_EVENT_KEY_OF_TIME     = "web_view_js_event_key_of_time";     // JS事件的时间键
    public static final String JS_WEB_VIEW_IS_SUPPORT_SHARE         = "web_view_is_support_share";         // 是否支持分享
    public static final String JS_WEB_VIEW_IS_PASS_BACK             = "web_view_is_pass_back";             // 是否传递返回事件

    public static final String JS_WEB_VIEW_STATUS_BAR_COLOR         = "web_view_status_bar_color";         // 状态栏颜色

    public X5JSWebViewActivity()
    {

    }

    public String getCurrentUrl()
    {
        return mUrl;
    }

    /**
     * 启动X5JSWebViewActivity
     *
     * @param p_Context  currentActivityContext
     * @param p_WebViewUrl url
     */
    @Deprecated
    public static void start(Context p_Context, String p_WebViewUrl)
    {
        // The default chain from this overload is: action bar shown, no JS bridge, pass back
        // false, share true, no listener.
        start(p_Context, p_WebViewUrl, true);
    }

    /**
     * 启动X5JSWebViewActivity
     *
     * @param p_Context
     *            currentActivityContext
     * @param p_WebViewUrl
     *            url
     * @param p_JsEvent
     *            JavaScript回调
     */
    @Deprecated
    public static <T extends JsBridge> void start(Context p_Context, String p_WebViewUrl, T p_JsEvent)
    {
        start(p_Context, p_WebViewUrl, p_JsEvent, true);
    }

    @Deprecated
    public static <T extends JsBridge> void start(Context p_Context, String p_WebViewUrl, T p_JsEvent, JSWebViewActivityListener p_JSWebViewActivityListener)
    {
        // Keeps the action bar shown, pass back off and share on, and only adds the listener.
        start(p_Context, p_WebViewUrl, p_JsEvent, true, false, true, p_JSWebViewActivityListener);
    }

    @Deprecated
    public static <T extends JsBridge> void start(Context p_Context, String p_WebViewUrl, T p_JsEvent, X5WebBrowserOptions p_FWebBrowserOptions)
    {
        // This path skips the time-key registration and intent building of the boolean overload,
        // leaving them to X5HJWebViewActivity.
        X5HJWebViewActivity.start(p_Context, p_WebViewUrl, p_JsEvent, p_FWebBrowserOptions);
    }

    @Deprecated
    public static <T extends JsBridge> void start(Context p_Context, String p_WebViewUrl, T p_JsEvent, boolean p_IsShowActionBar, boolean p_IsPassBack, boolean p_IsSupportShare, JSWebViewActivityListener p_JSWebViewActivityListener)
    {
        // The listener is a static field shared by all launches; each boolean launch overwrites
        // it, including with null when no listener is passed.
        sJSWebViewActivityListener = p_JSWebViewActivityListener;
        // This takes the SDK's action bar options at launch time: the inherited value before init,
        // or the kept options' value after init.
        ActionBarOptions p_FActionBarOptions = X5HJWebBrowserSDK.getInstance().getActionBarOptions();

        // The millisecond time as text links this launch's intent extra to the JS bridge and
        // action bar options stored in the manager just below.
        String tempTimeKey = String.valueOf(System.currentTimeMillis());

        X5WebBrowserInstanceManager.getInstance().putJSEvent(tempTimeKey, p_JsEvent);
        X5WebBrowserInstanceManager.getInstance().putActionBarOption(tempTimeKey, p_FActionBarOptions);

        Intent intent = new Intent(p_Context, X5JSWebViewActivity.class);

        // A context that is not an Activity must add FLAG_ACTIVITY_NEW_TASK for startActivity to
        // launch an activity from it.
        if (!(p_Context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(JS_WEB_VIEW_URL, p_WebViewUrl);
        intent.putExtra(JS_WEB_VIEW_IS_SHOW_ACTIONBAR, p_IsShowActionBar);
        intent.putExtra(JS_WEB_VIEW_IS_PASS_BACK, p_IsPassBack);
        intent.putExtra(JS_WEB_VIEW_IS_SUPPORT_SHARE, p_IsSupportShare);
        intent.putExtra(JS_WEB_VIEW_JS_EVENT_KEY_OF_TIME, tempTimeKey);

        p_Context.startActivity(intent);
    }

    /**
     * 启动X5JSWebViewActivity
     *
     * @param p_Context
     *            currentActivityContext
     * @param p_WebViewUrl
     *            url
     * @param p_IsShowActionBar
     *            是否显示actionBar
     */
    @Deprecated
    public static void start(Context p_Context, String p_WebViewUrl, boolean p_IsShowActionBar)
    {
        // This overload stores a null JS bridge under the time key.
        start(p_Context, p_WebViewUrl, null, p_IsShowActionBar);
    }

    @Deprecated
    public static <T extends JsBridge> void start(Context p_Context, String p_WebViewUrl, T p_JsEvent, boolean p_IsShowActionBar)
    {
        start(p_Context, p_WebViewUrl, p_JsEvent, p_IsShowActionBar, false);
    }

    @Deprecated
    public static <T extends JsBridge> void start(Context p_Context, String p_WebViewUrl, T p_JsEvent, boolean p_IsShowActionBar, boolean p_IsPassBack)
    {
        start(p_Context, p_WebViewUrl, p_JsEvent, p_IsShowActionBar, p_IsPassBack, true);
    }

    @Deprecated
    public static <T extends JsBridge> void start(Context p_Context, String p_WebViewUrl, T p_JsEvent, boolean p_IsShowActionBar, boolean p_IsPassBack, boolean p_IsSupportShare)
    {
        start(p_Context, p_WebViewUrl, p_JsEvent, p_IsShowActionBar, p_IsPassBack, p_IsSupportShare, null);
    }

    @Override
    public void onWebCreate(Context p_FContext, X5HJWebView p_FWebView)
    {

    }

    @Override
    public void onWebResume(Context p_FContext, X5HJWebView p_FWebView)
    {

    }

    @Override
    public void onWebPause(Context p_FContext, X5HJWebView p_FWebView)
    {

    }

    @Override
    public void onWebStop(Context p_FContext, X5HJWebView p_FWebView)
    {

    }

    @Override
    public void onWebDestroy(Context p_FContext, X5HJWebView p_FWebView)
    {

    }

    @Override
    public void onWebActivityResult(Context p_FContext, X5HJWebView p_FWebView, int p_FRequestCode, int p_FResultCode, Intent p_FData)
    {

    }

    @Override
    public void onSaveInstanceState(Context p_FContext, X5HJWebView p_FWebView, Bundle p_FOutState)
    {

    }
}
