/*
 * A singleton that launches third-party social login for the X5 web bridge, built on
 * ThirdPartyLoginManager. init keeps an Activity context and creates the helper. Each loginWith*
 * method sends a BI "login_login" event, and "initial_login" on first use, before calling
 * bindPlatform. bindPlatform checks the platform app, starts the login with the caller's
 * LoginCallback and registers this object as the state listener. release clears the context and
 * helper and, if a helper existed, the cached instance, so init is needed again after the next
 * getInstance.
 */
package account.jsbridge;

import android.app.Activity;
import android.content.Context;

import com.quavivik.account.R;
import com.quavivik.social.sdk.SocialPlatform;

import account.sdk.AccountStateListener;
import account.sdk.FirstUseChecker;
import account.bi.BiEventBuilder;
import app.social.login.ThirdPartyLoginManager;
import app.account.util.PlatformHelper;
import app.util.Logger2;
import app.util.ToastUtils;

public class X5LoginManager implements AccountStateListener {

    // 单例
    public static volatile X5LoginManager instance;

    /**
     * Null before init and after release; bindPlatform uses it without a null check, so it relies
     * on init having run.
     */
    public ThirdPartyLoginManager loginHelper;

    public Context context;

    public static X5LoginManager getInstance() {
        if (instance == null) {
            synchronized (X5LoginManager.class) {
                if (instance == null) {
                    instance = new X5LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * When the Weibo package is missing, a Sina request gets a toast and onError("") and goes no
     * further. Otherwise loginWithPlatform starts the login and reports whether it could. On a
     * false result only WeChat (PLATFORM_WEIXIN) produces a toast and onError; other platforms
     * return silently.
     */
    public final void bindPlatform(Context context, int plateformId, AccountStateListener listener, LoginCallback cb) {

        if (!PlatformHelper.isPackageInstalled(context, "com.sina.weibo") && plateformId == SocialPlatform.PLATFORM_SINA.getValue()) {
            ToastUtils.showResId(context, R.string.no_weibo);
            cb.onError("");
            return;
        }
        boolean canBind = loginHelper.loginWithPlatform(context, SocialPlatform.valueOf(plateformId), cb);
        Logger2.infoWithCaller("bind:" + plateformId + ",canBind:" + canBind);
        // Registered even when canBind is false, on every path that passes the Sina check.
        loginHelper.setListener(listener);

        if (!canBind) {
            if (plateformId == SocialPlatform.PLATFORM_WEIXIN.getValue()) {
                ToastUtils.showResId(context, R.string.no_webchat);
                cb.onError("");
            }
        }
    }

    /**
     * Left empty: every loginWith* method passes this object as the listener, so these state
     * notifications have no effect.
     */
    @Override
    public void onLoginStarted(int type) {

    }

    @Override
    public void onLoginFinished(int type) {

    }

    @Override
    public void onRegisterStarted(int type) {

    }

    @Override
    public void onRegisterFinished(int type) {

    }

    /**
     * Reports logintype "2" for QQ; the codes used run 2 QQ, 3 WeChat, 4 Sina, 5 Huawei, 6
     * one-key. It uses the context field from init, which release sets to null.
     */
    public void loginWithQQ(LoginCallback cb) {
        BiEventBuilder bi = BiEventBuilder.getInstance();
        bi.start(context, "login_login");
        bi.addParam("logintype", "2");
        bi.send();
        // 初次登录上报 BI
        if (FirstUseChecker.isFirstUse()) {
            BiEventBuilder firstBi = BiEventBuilder.getInstance();
            firstBi.start(context, "initial_login");
            firstBi.addParam("logintype", "2");
            firstBi.send();
        }
        bindPlatform(context, SocialPlatform.PLATFORM_QQ.getValue(), this, cb);
    }

    public void loginWithWeixin(LoginCallback cb) {
        BiEventBuilder bi = BiEventBuilder.getInstance();
        bi.start(context, "login_login");
        bi.addParam("logintype", "3");
        bi.send();

        // 初次登录上报 BI
        if (FirstUseChecker.isFirstUse()) {
            BiEventBuilder firstBi = BiEventBuilder.getInstance();
            firstBi.start(context, "initial_login");
            firstBi.addParam("logintype", "3");
            firstBi.send();
        }
        bindPlatform(context, SocialPlatform.PLATFORM_WEIXIN.getValue(), this, cb);
    }

    public void loginWithSina(LoginCallback cb) {
        BiEventBuilder bi = BiEventBuilder.getInstance();
        bi.start(context, "login_login");
        bi.addParam("logintype", "4");
        bi.send();
        // 初次登录上报 BI
        if (FirstUseChecker.isFirstUse()) {
            BiEventBuilder firstBi = BiEventBuilder.getInstance();
            firstBi.start(context, "initial_login");
            firstBi.addParam("logintype", "4");
            firstBi.send();
        }
        bindPlatform(context, SocialPlatform.PLATFORM_SINA.getValue(), this, cb);
    }

    public void loginWithHuawei(LoginCallback cb) {
        BiEventBuilder bi = BiEventBuilder.getInstance();
        bi.start(context, "login_login");
        bi.addParam("logintype", "5");
        bi.send();
        // 初次登录上报 BI
        if (FirstUseChecker.isFirstUse()) {
            BiEventBuilder firstBi = BiEventBuilder.getInstance();
            firstBi.start(context, "initial_login");
            firstBi.addParam("logintype", "5");
            firstBi.send();
        }
        bindPlatform(context, SocialPlatform.PLATFORM_HUAWEI.getValue(), this, cb);
    }

    public void loginWithOneKey(LoginCallback cb) {
        BiEventBuilder bi = BiEventBuilder.getInstance();
        bi.start(context, "login_login");
        bi.addParam("logintype", "6");
        bi.send();
        // 初次登录上报 BI
        if (FirstUseChecker.isFirstUse()) {
            BiEventBuilder firstBi = BiEventBuilder.getInstance();
            firstBi.start(context, "initial_login");
            firstBi.addParam("logintype", "6");
            firstBi.send();
        }
        bindPlatform(context, SocialPlatform.PLATFORM_ONEKEY.getValue(), this, cb);
    }

    /**
     * 释放资源
     */
    public void release() {
        // The context is dropped unconditionally, but the helper and the cached instance are
        // cleared only when a helper exists; an instance that was never initialised survives.
        this.context = null;
        if (this.loginHelper != null) {
            this.loginHelper.release();
            this.loginHelper = null;
            // With instance cleared, getInstance creates a new manager, which must be initialised
            // before any login.
            instance = null;
        }
    }

    public ThirdPartyLoginManager getLoginHelper() {
        return loginHelper;
    }

    /**
     * 初始化LoginHelper
     */
    public void init(Context context) {
        this.context = context;

        // Requires an Activity; passing another kind of Context throws ClassCastException.
        loginHelper = new ThirdPartyLoginManager((Activity) context);
    }
}
