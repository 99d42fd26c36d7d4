/*
 * Abstract entry point of the web container SDK that keeps settings shared by its pages: default
 * action bar options, locale, host callbacks for sharing, navigation theme and extra cookies, the
 * Sonic flag and the X-USER-DOMAIN value. preload uses the SonicEngine that createEngine sets up,
 * and it only does so after setIsEnableSonic(true). JS event registration goes to
 * HJWBJSEventManager.INSTANCE and action bar lookup to BaseWebBrowserInstanceManager, so this
 * class keeps no registry of its own. The user domain is static and therefore shared by every
 * instance.
 */
package com.quavivik.browser.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quavivik.acionbar.AbsActionBarActivity;
import com.quavivik.browser.ActionBarOptions;
import com.quavivik.browser.BaseWebBrowserInstanceManager;
import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.HJWBJSEventManager;
import com.quavivik.browser.IWebBrowserJSEvent;
import com.quavivik.browser.sonic.SonicRuntimeImpl;
import com.quavivik.share.model.ShareModel;

import app.base.AppConfig;
import app.bridge.JsCallListener;
import app.util.Logger2;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSessionConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * HJWebBrowserSDK: sdk 入口类
 */
public abstract class BaseHJWebBrowserSDK implements IWebBrowserJSEvent {
    public static final String UPLOAD_QUAVIVIK_FILE_APP_KEY = "052338198da3ad2f9f3e6777949d56c8";
    public static final String PACKAGE_NAME_CC = "com.quavivik.cctalk";
    public static final String PACKAGE_NAME_HJ = "com.quavivik.hjclass";

    public static final int ROUNDED_IN_SCREEN_VOIO = 0x00000008;
    public static final int NOTCH_IN_SCREEN_VOIO = 0x00000020;

    /**
     * Static, so one value is shared across the process; it is read through getxUserDomain, which
     * substitutes "hj" while the field is null or empty.
     */
    private static String mXUserDomain;
    private static volatile BaseHJWebBrowserSDK sInstance;

    /**
     * SDK 页面参数option
     */
    public ActionBarOptions mActionBarOptions;

    /**
     * These three share callbacks are public and stay null until the host sets them, so readers
     * must handle null.
     */
    public ShareCallback mShareCallback = null;
    public ResponseShareCallback mResponseShareCallback = null;
    public MiniProgramShareCallback mMiniProgramShareCallback = null;

    /**
     * Off by default; while it is false, preload returns false without touching SonicEngine.
     */
    private boolean mIsEnableSonic = false;
    private NavigationCallback mNavigationCallback = null;
    private AddExternalCookieCallback mAddExternalCookieCallback = null;

    public Locale mLocale;

    public interface ShareCallback {
        void onShare(Activity context, ShareModel shareModel);
    }

    public interface ResponseShareCallback {
        void onShare(Activity context, ShareModel shareModel, JsCallListener javascriptCall, String callbackId);
    }

    public interface MiniProgramShareCallback {
        void onShareMiniProgram(Activity context, ShareModel shareModel);
    }

    public interface NavigationCallback {
        void setNavigationDarkTheme(Activity activity, boolean isDarkTheme);
    }

    public interface AddExternalCookieCallback {
        HashMap<String, String> getExternalCookie();
    }

    /**
     * Action bar defaults are height 48 and ARGB color ints with full alpha in the top byte; a
     * host can replace mActionBarOptions after construction.
     */
    public BaseHJWebBrowserSDK() {
        //设置default的配置
        mActionBarOptions = new ActionBarOptions.ActionBarOptionsBuilder()
                .setHeight(48)
                .setIconColor(0xFFFFFFFF)
                .setBackgroundColor(0xFF4CAF50)
                .setTitleColor(0xFFFFFFFF)
                .build();
    }

    /**
     * The "hj" fallback is only returned, not stored, so a later configXUserDomain still sees an
     * empty field and sets it.
     */
    public static String getxUserDomain() {
        return TextUtils.isEmpty(mXUserDomain) ? "hj" : mXUserDomain;
    }

    public static void setxUserDomain(String domain) {
        mXUserDomain = domain;
    }

    /**
     * Acts only while no domain is set, so a value given earlier through setxUserDomain wins. The
     * app package name decides the value: PACKAGE_NAME_CC gives "cc", while an empty name,
     * PACKAGE_NAME_HJ or any other name gives "hj". The PACKAGE_NAME_HJ case also logs an error
     * reminding that the web container expects X-USER-DOMAIN to be defined.
     */
    public void configXUserDomain() {
        if (TextUtils.isEmpty(mXUserDomain)) {
            String packageName = AppConfig.getInstance().getApplication().getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                setxUserDomain("hj");
            } else {
                if (PACKAGE_NAME_CC.equals(packageName)) {
                    setxUserDomain("cc");
                } else {
                    setxUserDomain("hj");
                    if (PACKAGE_NAME_HJ.equals(packageName)) {
                        Logger2.errorWithCaller("web容器要求定义'X-USER-DOMAIN'参数, 当前的应用默认设置为hj，需要注意！！！");
                    }
                }
            }
        }
    }

    /**
     * SonicEngine holds one process-wide instance, so the isInit check makes repeated calls do
     * nothing. The config uses the builder defaults, and the runtime wraps the given context.
     */
    public void createEngine(Context context) {
        // Init SonicSDK
        if (!SonicEngine.isInit()) {
            SonicRuntimeImpl sonicRuntime = new SonicRuntimeImpl(context);
            SonicConfig.Builder builder = new SonicConfig.Builder();
            SonicConfig config = builder.build();
            SonicEngine.createInstance(sonicRuntime, config);
        }
    }

    public AbsActionBarActivity.ActionBarViews getActionBar(String javascriptInterface) {

        return BaseWebBrowserInstanceManager.getInstance().getActionBar(javascriptInterface);
    }

    public AddExternalCookieCallback getAddExternalCookieCallback() {
        return mAddExternalCookieCallback;
    }

    public boolean getIsEnableSonic() {
        return mIsEnableSonic;
    }

    public MiniProgramShareCallback getMiniProgramShareCallback() {
        return mMiniProgramShareCallback;
    }

    public NavigationCallback getNavigationCallback() {
        return mNavigationCallback;
    }

    @Override
    public Set<String> getRegisteredBusinessList() {
        return HJWBJSEventManager.INSTANCE.getRegisteredBusinessList();
    }

    public String getVersionCode() {

        return "1.2.10";
    }

    /**
     * Returns false at once when Sonic is disabled. Otherwise it asks the engine to pre-create a
     * session for url, logs whether that started, and returns what preCreateSession reported.
     */
    public boolean preload(String url) {
        boolean isSuccess = true;
        if (!getIsEnableSonic()) {
            return false;
        }
        SonicSessionConfig.Builder builder = new SonicSessionConfig.Builder();
        boolean supportLocalServer = true;
        // Builds the session config with local server support switched on.
        builder.setSupportLocalServer(supportLocalServer);
        isSuccess = SonicEngine.getInstance().preCreateSession(url, builder.build());
        String tip = isSuccess ? "Preload start up success!" : "Preload start up fail!";
        Logger2.infoWithCaller(tip);
        return isSuccess;
    }

    @Override
    public void registerBusinessJSEvent(String businessId, BaseWebBrowserJSEvent iWebBrowserJSEvent) {
        HJWBJSEventManager.INSTANCE.registerBusinessJSEvent(businessId, iWebBrowserJSEvent);
    }

    public void setAddExternalCookieCallback(AddExternalCookieCallback addExternalCookieCallback) {
        mAddExternalCookieCallback = addExternalCookieCallback;
    }

    public void setIsEnableSonic(boolean isEnableSonic) {
        mIsEnableSonic = isEnableSonic;
    }

    public void setLocale(Locale locale) {

        mLocale = locale;
    }

    public void setMiniProgramShareCallback(MiniProgramShareCallback miniProgramShareCallback) {
        mMiniProgramShareCallback = miniProgramShareCallback;
    }

    public void setNavigationCallback(NavigationCallback navigationCallback) {
        mNavigationCallback = navigationCallback;
    }

    public void setResponseShareCallback(ResponseShareCallback shareCallback) {

        this.mResponseShareCallback = shareCallback;
    }

    public void setShareCallback(ShareCallback shareCallback) {

        this.mShareCallback = shareCallback;
    }

    @Override
    public void unregisterBusinessJSEvent(String businessId) {

        HJWBJSEventManager.INSTANCE.unregisterBusinessJSEvent(businessId);
    }
}
