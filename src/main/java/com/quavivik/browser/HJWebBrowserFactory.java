/*
 * Opens a web page in an activity backed by either the platform WebView core or the X5 core. The
 * core is chosen once by the int passed to create and kept in curCoreMode. Every start overload
 * reduces to one of three paths: options only through the matching SDK singleton, jsEvent plus
 * options into HJWebViewActivity or X5HJWebViewActivity, or flags into JSWebViewActivity or
 * X5JSWebViewActivity. Each path turns a mismatched JS event or options object into the type the
 * chosen core expects. A curCoreMode other than the two constants makes every start do nothing.
 */
package com.quavivik.browser;

import android.content.Context;

import com.quavivik.browser.option.BaseWebBrowserOptions;
import com.quavivik.browser.util.WebOptionsUtil;
import com.quavivik.browser.view.HJWebViewActivity;
import com.quavivik.browser.view.X5HJWebViewActivity;

import app.util.Logger2;
import app.bridge.JsBridge;

/**
 * Browser 工厂
 */
public class HJWebBrowserFactory
{
    /**
     * 系统自带WebView核心
     */
    public static final int HJ_WEB_CORE_SYS = 0;
    /**
     * 腾讯X5WebView核心
     */
    public static final int HJ_WEB_CORE_X5 = 1;
    /**
     * 当前的核心模式
     */
    private int curCoreMode;

    /**
     * The constructor is private, so instances come only from create. Any int is stored as given,
     * and a value other than HJ_WEB_CORE_SYS or HJ_WEB_CORE_X5 matches no branch in any start.
     */
    private HJWebBrowserFactory(int curCoreMode)
    {
        this.curCoreMode = curCoreMode;
    }

    public static HJWebBrowserFactory create(int curCoreMode)
    {
        return new HJWebBrowserFactory(curCoreMode);
    }

    /**
     * 打开一个网页
     */
    public void start(Context context, String url)
    {
        // This passes isCanGoBack as true. That chain ends in the seven-argument start with a null
        // jsEvent, showTitle false, showBack true and no listener.
        start(context, url, true);
    }

    /**
     * 打开一个网页，同时传递一些参数
     */
    public void start(Context context, String url, BaseWebBrowserOptions options)
    {
        // On this options-only path, the options are converted to the core's own type and the
        // launch goes through the core's SDK singleton rather than straight to an activity.
        if (curCoreMode == HJ_WEB_CORE_SYS)
        {
            WebBrowserOptions webBrowserOptions;
            // Any object that is not WebBrowserOptions is cast to X5WebBrowserOptions and
            // converted by WebOptionsUtil. A null options also lands here, because instanceof is
            // false for null.
            if (!(options instanceof WebBrowserOptions))
            {
                Logger2.debugTagged("kkkkkkkk", "指定了系统内核，Options类型错误，强制转换");
                webBrowserOptions = WebOptionsUtil.x5ToSystemOptions((X5WebBrowserOptions) options);
            }
            else
            {
                webBrowserOptions = (WebBrowserOptions) options;
            }
            HJWebBrowserSDK.getInstance().start(context, url, webBrowserOptions);
        }
        else if (curCoreMode == HJ_WEB_CORE_X5)
        {
            X5WebBrowserOptions x5WebBrowserOptions;
            // This mirrors the system branch: an options object that is not X5WebBrowserOptions is
            // cast to WebBrowserOptions and converted for the X5 core.
            if (!(options instanceof X5WebBrowserOptions))
            {
                Logger2.debugTagged("kkkkkkkk", "指定了X5内核，Options类型错误，强制转换");
                x5WebBrowserOptions = WebOptionsUtil.systemToX5Options((WebBrowserOptions) options);
            }
            else
            {
                x5WebBrowserOptions = (X5WebBrowserOptions) options;
            }
            X5HJWebBrowserSDK.getInstance().start(context, url, x5WebBrowserOptions);
        }
    }

    /**
     * 打开一个网页，带JS事件
     */
    public <T extends JsBridge> void start(Context context, String url, T jsEvent)
    {
        // This defaults isCanGoBack to true, and the chain then supplies showTitle false, showBack
        // true and a null listener.
        start(context, url, jsEvent, true);
    }

    /**
     * 打开一个网页，带JS事件及生命周期监听
     */
    public <T extends JsBridge> void start(Context context, String url, T jsEvent, JSWebViewActivityListener activityListener)
    {
        // The defaults match the shorter overloads (isCanGoBack true, showTitle false, showBack
        // true), but the given listener is kept.
        start(context, url, jsEvent, true, false, true, activityListener);
    }

    /**
     * 打开一个网页，将所有参数传递
     */
    public <T extends JsBridge, V extends BaseWebBrowserOptions> void start(Context context, String url, T jsEvent, V webOptions)
    {
        if (curCoreMode == HJ_WEB_CORE_SYS)
        {
            WebBrowserJSEvent jsEventTmp;
            // A null jsEvent, or one built for the X5 core, is replaced by a new
            // WebBrowserJSEvent. Only the title and bar-action flags are copied across. For
            // example, an X5WebBrowserJSEvent with changeCurrentTitle true yields a fresh
            // WebBrowserJSEvent with that flag set to true and nothing else carried over.
            if (!(jsEvent instanceof WebBrowserJSEvent))
            {
                Logger2.debugTagged("kkkkkkkk", "指定了系统内核，jsEvent为空或传了X5的jsevent，强制转换 jsEvent：" + jsEvent);
                jsEventTmp = new WebBrowserJSEvent();
                // When jsEvent is null, the new event keeps its own default flags.
                if (jsEvent != null)
                {
                    jsEventTmp.setChangeCurrentTitle(jsEvent.isChangeCurrentTitle());
                    jsEventTmp.setChangeCurrentBarAction(jsEvent.isChangeCurrentBarAction());
                }
            }
            else
            {
                jsEventTmp = (WebBrowserJSEvent) jsEvent;
            }

            WebBrowserOptions webBrowserOptions;
            // Options are converted the same way as in the options-only start, but this path
            // launches HJWebViewActivity directly instead of going through the SDK singleton.
            if (!(webOptions instanceof WebBrowserOptions))
            {
                Logger2.debugTagged("kkkkkkkk", "指定了系统内核，Options类型错误，强制转换");
                webBrowserOptions = WebOptionsUtil.x5ToSystemOptions((X5WebBrowserOptions) webOptions);
            }
            else
            {
                webBrowserOptions = (WebBrowserOptions) webOptions;
            }
            HJWebViewActivity.start(context, url, jsEventTmp, webBrowserOptions);
        }
        else if (curCoreMode == HJ_WEB_CORE_X5)
        {
            X5WebBrowserJSEvent x5jsEvent;
            // This is the X5 mirror: a null jsEvent or a system-core event becomes a new
            // X5WebBrowserJSEvent that carries only the two flags.
            if (!(jsEvent instanceof X5WebBrowserJSEvent))
            {
                Logger2.debugTagged("kkkkkkkk", "指定了X5内核，jsEvent为空或传了系统的jsevent，强制转换 jsEvent：" + jsEvent);
                x5jsEvent = new X5WebBrowserJSEvent();
                if (jsEvent != null)
                {
                    x5jsEvent.setChangeCurrentTitle(jsEvent.isChangeCurrentTitle());
                    x5jsEvent.setChangeCurrentBarAction(jsEvent.isChangeCurrentBarAction());
                }
            }
            else
            {
                x5jsEvent = (X5WebBrowserJSEvent) jsEvent;
            }

            X5WebBrowserOptions x5webBrowserOptions;
            // A non-X5 options object is cast to WebBrowserOptions and converted before
            // X5HJWebViewActivity is started.
            if (!(webOptions instanceof X5WebBrowserOptions))
            {
                Logger2.debugTagged("kkkkkkkk", "指定了X5内核，Options类型错误，强制转换");
                x5webBrowserOptions = WebOptionsUtil.systemToX5Options((WebBrowserOptions) webOptions);
            }
            else
            {
                x5webBrowserOptions = (X5WebBrowserOptions) webOptions;
            }
            X5HJWebViewActivity.start(context, url, x5jsEvent, x5webBrowserOptions);
        }
    }

    /**
     * <p>
     * 打开一个网页，同时传递一些参数
     * </p>
     *
     * @param context
     * @param url
     * @param jsEvent
     * @param isCanGoBack 是否需要触发返回历史动作
     */
    public <T extends JsBridge> void start(Context context, String url, T jsEvent, boolean isCanGoBack)
    {
        // This defaults showTitle to false and continues down the chain.
        start(context, url, jsEvent, isCanGoBack, false);
    }

    /**
     * <p>
     * 打开一个网页，同时传递一些参数
     * </p>
     *
     * @param context
     * @param url
     * @param jsEvent
     * @param isCanGoBack 是否需要触发返回历史动作
     * @param showTitle   是否一直显示标题
     */
    public <T extends JsBridge> void start(Context context, String url, T jsEvent, boolean isCanGoBack, boolean showTitle)
    {
        // This defaults showBack to true.
        start(context, url, jsEvent, isCanGoBack, showTitle, true);
    }

    /**
     * <p>
     * 打开一个网页，同时传递一些参数
     * </p>
     *
     * @param context
     * @param url
     * @param jsEvent
     * @param isCanGoBack 是否需要触发返回历史动作
     * @param showTitle   是否一直显示标题
     * @param showBack    是否显示返回按钮
     */
    public <T extends JsBridge> void start(Context context, String url, T jsEvent, boolean isCanGoBack, boolean showTitle, boolean showBack)
    {
        // This passes a null listener into the flag-based path.
        start(context, url, jsEvent, isCanGoBack, showTitle, showBack, null);
    }

    /**
     * <p>
     * 打开一个网页，同时传递一些参数
     * </p>
     *
     * @param context
     * @param url
     * @param jsEvent
     * @param isCanGoBack 是否需要触发返回历史动作
     * @param showTitle   是否一直显示标题
     * @param showBack    是否显示返回按钮
     */
    public <T extends JsBridge> void start(Context context, String url, T jsEvent, boolean isCanGoBack, boolean showTitle, boolean showBack, JSWebViewActivityListener activityListener)
    {
        // This flag-based path does not use options. It forwards isCanGoBack, showTitle, showBack
        // and the listener unchanged to JSWebViewActivity or X5JSWebViewActivity.
        if (curCoreMode == HJ_WEB_CORE_SYS)
        {
            // A matching event is passed through as it is, so the activity receives the caller's
            // own instance.
            if (jsEvent instanceof WebBrowserJSEvent)
            {
                JSWebViewActivity.start(context, url, jsEvent, isCanGoBack, showTitle, showBack, activityListener);
            }
            else
            {
                // The replacement is held as JsBridge, and only the title and bar-action flags
                // cross over, the same conversion used on the options path.
                JsBridge jsEventTmp = new WebBrowserJSEvent();
                if (jsEvent != null)
                {
                    jsEventTmp.setChangeCurrentTitle(jsEvent.isChangeCurrentTitle());
                    jsEventTmp.setChangeCurrentBarAction(jsEvent.isChangeCurrentBarAction());
                }
                Logger2.debugTagged("kkkkkkkk", "指定了系统内核，jsEvent为空或传了X5的jsevent，强制转换 jsEvent：" + jsEvent);
                JSWebViewActivity.start(context, url, jsEventTmp, isCanGoBack, showTitle, showBack, activityListener);
            }
        }
        else if (curCoreMode == HJ_WEB_CORE_X5)
        {
            // Only an X5WebBrowserJSEvent is passed through unchanged. Null or a system-core event
            // falls to the else branch.
            if (jsEvent instanceof X5WebBrowserJSEvent)
            {
                X5JSWebViewActivity.start(context, url, jsEvent, isCanGoBack, showTitle, showBack, activityListener);
            }
            else
            {
                Logger2.debugTagged("kkkkkkkk", "指定了X5内核，jsEvent为空或传了系统的jsevent，强制转换 jsEvent：" + jsEvent);
                JsBridge jsEventTmp = new X5WebBrowserJSEvent();
                if (jsEvent != null)
                {
                    jsEventTmp.setChangeCurrentTitle(jsEvent.isChangeCurrentTitle());
                    jsEventTmp.setChangeCurrentBarAction(jsEvent.isChangeCurrentBarAction());
                }
                X5JSWebViewActivity.start(context, url, jsEventTmp, isCanGoBack, showTitle, showBack, activityListener);
            }

        }
    }

    /**
     * 打开一个网页，同时指定是否需要触发返回历史动作
     */
    public void start(Context context, String url, boolean isCanGoback)
    {
        // The null jsEvent resolves to the isCanGoBack overload. At the end of the chain it leads
        // to a fresh event of the current core's type.
        start(context, url, null, isCanGoback);
    }
}
