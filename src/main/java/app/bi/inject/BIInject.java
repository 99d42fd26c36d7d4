/*
 * Holds the BIApi implementation for the process, reached through static methods on one eagerly
 * created instance. Until registerApi supplies an implementation, lookups return a built-in
 * default whose methods log an error, all but onUserChanged, so calls made before registration are
 * reported instead of failing on null. Each lookup goes through onUserChanged, which installs the
 * default lazily and notifies the current API before returning it. The class also reads the
 * session id that SessionManager persists.
 */
package app.bi.inject;

import android.content.Context;

import com.quavivik.common.preference.PreferenceHelper;

import app.bi.model.BIData;
import app.util.Logger2;

import java.util.HashMap;

/**
 * BI 功能注入类。
 */
public class BIInject {

    public static volatile BIInject sInstance = new BIInject();

    public BIInject() {
        new HashMap<>();
        mDefaultApi = new BIApi() {
            @Override
            public void onPageStart(String pageName) {
                warnNotRegistered();
            }

            @Override
            public void onPageEnd(String pageName) {
                warnNotRegistered();
            }

            @Override
            public void onUserChanged(String newUser) {
            }

            @Override
            public void onEventLogged(Context context, BIData event) {
                warnNotRegistered();
            }

            @Override
            public void onErrorLogged(Context context, BIData error) {
                warnNotRegistered();
            }

            @Override
            public void onSessionStart(String sessionId) {
                warnNotRegistered();
            }

            @Override
            public void onErrorReported(Context context, BIData crash) {
                warnNotRegistered();
            }

            // Shared by every default method except onUserChanged, which stays silent because each
            // getApi call invokes it.
            public final void warnNotRegistered() {
                Logger2.errorWithCaller("Maybe you do not use BIInject.getInstance.registerBIApi.");
            }
        };
    }

    /**
     * Passing null here makes the next lookup fall back to the default implementation.
     */
    public static void registerApi(BIApi api) {
        sInstance.setApi(api);
    }

    public static BIApi getRegisteredApi() {
        return sInstance.getApi();
    }


    public volatile static String sessionId;

    public static String getSessionId() {
        return sessionId;
    }

    /**
     * 获取保存的 session。
     */
    public static String getSavedSession(Context appcontext) {
        // Reads the same preference key that SessionManager.generateSession writes, and returns an
        // empty string when nothing was saved.
        return PreferenceHelper
                .getInstance(appcontext)
                .getString("bi_session_save", "");
    }

    // ----- 内部实现 -----

    public BIApi mApi;

    /**
     * Api 的默认实现。
     * <br />
     * 防止未进行注册时出错。
     */
    public BIApi mDefaultApi ;

    public final BIApi getApi() {
        return onUserChanged("");
    }

    public final synchronized BIApi onUserChanged(String user) {
        if (mApi == null) mApi = mDefaultApi;
        mApi.onUserChanged(user);
        return mApi;
    }

    public final void setApi(BIApi api) {
        mApi = api;
    }

}
