/*
 * A process-wide singleton that starts third-party social login for the web bridge. init stores an
 * Activity context and builds a ThirdPartyBindManager. Each loginWith* method sends a BI
 * "login_login" event, plus "initial_login" on first use, then calls bindPlatform. bindPlatform
 * checks the platform app, hands the LoginCallback to the helper and registers this object as its
 * state listener. release drops the context and helper and, when a helper existed, the singleton
 * itself, so the next getInstance must be followed by init again.
 */
package account.jsbridge;

import android.app.Activity;
import android.content.Context;

import com.quavivik.account.R;
import com.quavivik.social.sdk.SocialPlatform;

import account.sdk.AccountStateListener;
import account.sdk.FirstUseChecker;
import account.bi.BiEventBuilder;
import app.social.login.ThirdPartyBindManager;
import app.account.util.PlatformHelper;
import app.util.Logger2;
import app.util.ToastUtils;

public class LoginManager implements AccountStateListener {

    // 单例
    public static volatile LoginManager instance;

    /**
     * Null until init and again after release; bindPlatform calls it without a null check, so init
     * must come first.
     */
    public ThirdPartyBindManager loginHelper;

    public Context context;

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sina is refused up front when the Weibo package is not installed, with a toast and
     * onError(""). Otherwise the helper starts the login. If it refuses (canBind false), only
     * WeChat (PLATFORM_WEIXIN) gets a toast and onError here; any other platform gets no callback
     * from this method.
     */
    public final void bindPlatform(Context context, int plateformId, AccountStateListener listener, LoginCallback cb) {

        if (!PlatformHelper.isPackageInstalled(context, "com.sina.weibo") && plateformId == SocialPlatform.PLATFORM_SINA.getValue()) {
            ToastUtils.showResId(context, R.string.no_weibo);
            cb.onError("");
            return;
        }
        boolean canBind = loginHelper.loginWithPlatformCallback(context, SocialPlatform.valueOf(plateformId), cb);

        Logger2.infoWithCaller("bind:" + plateformId + ",canBind:" + canBind);
        // Set on every path past the Sina check, including when canBind is false.
        loginHelper.setListener(listener);

        if (!canBind) {
            if (plateformId == SocialPlatform.PLATFORM_WEIXIN.getValue()) {
                ToastUtils.showResId(context, R.string.no_webchat);
                cb.onError("");
            }
        }
    }

    /**
     * No-op: every loginWith* method passes this object as the state listener, so login and
     * register state changes are ignored.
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
     * Sends BI logintype "2" for QQ; the codes used are 2 QQ, 3 WeChat, 4 Sina, 5 Huawei, 6
     * one-key. It reads the context field set by init, which is null after release.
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
        // The context is cleared first. The helper and the singleton are dropped only when a
        // helper exists, so an instance that was never initialised stays cached.
        this.context = null;
        if (this.loginHelper != null) {
            this.loginHelper.release();
            this.loginHelper = null;
            // Clearing instance makes the next getInstance build a fresh manager that needs init
            // before any login.
            instance = null;
        }
    }

    public ThirdPartyBindManager getLoginHelper() {
        return loginHelper;
    }

    /**
     * 初始化LoginHelper
     */
    public void init(Context context) {
        this.context = context;

        // The cast needs an Activity; any other Context throws ClassCastException.
        loginHelper = new ThirdPartyBindManager((Activity) context);
    }
}
