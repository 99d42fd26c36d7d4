/*
 * Initializes the account module and holds its process-wide hooks: the Application, the login,
 * result and session listeners, and the login-page option. initWithChannel records the channel in
 * AccountManager, applies the option in a background job through saveOptions, and registers
 * resources once the first activity is created. Login pages are launched through LoginLauncher
 * with either an explicit option or getCurrentOption, which prefers a user option stored in
 * AccountManager over defaultOption.
 */
package account.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.quavivik.account.AccountOption;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.doraemon.DoraemonSDK;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.HJKitResource;

import app.account.util.PlatformHelper;
import app.activity.LoginLauncher;
import app.async.AsyncJob;
import app.async.AsyncTasks;
import app.base.AppConfig;
import app.browser.constants.AccountOptions;

/**
 * 账户模块初始化类
 */
public class AccountSdk {

    public static AccountSdk instance = new AccountSdk();
    public Application application;
    public LoginListener loginListener;
    public ResultListener resultListener;
    public SessionListener sessionListener;
    /**
     * Replaced by any non-null option that saveOptions receives; getCurrentOption uses it when
     * AccountManager holds no user option.
     */
    public AccountOption defaultOption = AccountOptions.defaultOptions;

    public static AccountSdk getInstance() {
        return instance;
    }

    public static void applyOption(AccountSdk manager, Context context, AccountOption options) {
        manager.saveOptions(context, options);
    }

    /**
     * When a user option exists, a new AccountOption is built from it through
     * AccountOption.Builder on each call instead of returning the stored object.
     */
    public AccountOption getCurrentOption() {
        if (getUserOption() != null) {
            return new AccountOption.Builder(getUserOption()).build();
        }
        return defaultOption;
    }

    /**
     * 使用默认配置，拉起登录框
     */
    @Deprecated
    public static void startLogin(Context context) {
        LoginLauncher.launchWithOptions(context, getInstance().getCurrentOption());
    }

    /**
     * 以指定配置拉起登录框
     *
     * @param context Context
     * @param options 配置
     */
    public static void startLoginPage(Context context, AccountOption options) {
        LoginLauncher.launchWithOptions(context, options);
    }

    /**
     * 获得全局的application
     */
    public Application getApplication() {
        return this.application;
    }

    public SessionListener getSessionListener() {
        return this.sessionListener;
    }

    public ResultListener getResultListener() {
        return this.resultListener;
    }

    /**
     * 获得登录监听器
     */
    public LoginListener getLoginListener() {
        return this.loginListener;
    }

    /**
     * 获得用户登录的配置参数
     */
    public AccountOption getUserOption() {
        return AccountManager.getInstance().getAccountOption();
    }

    /**
     * 使用全局的默认打开框
     *
     * @param app
     * @param options 用户登录参数的配置信息
     */
    public void init(Application app, final AccountOption options) {
        // Delegates with the fixed channel name "hjPassport".
        String externChannelName = "hjPassport";
        initWithChannel(app, options, externChannelName);
    }

    /**
     * 自定义渠道名 使用全局的默认打开框
     *
     * @param app
     * @param options 用户登录参数的配置信息
     */
    public void initWithChannel(Application app, final AccountOption options, @NonNull final String channel) {
        // A null application makes initialization a no-op: no channel, options or lifecycle hook
        // are set.
        if (null == app) {
            return;
        }
        this.application = app;
        AccountManager.getInstance().setAccountChannel(channel);
        // Options are applied in a background job, so right after this method returns,
        // defaultOption, the full-screen preference and the locale may still hold earlier values.
        AsyncTasks.executeAsync(new AsyncJob<Void, Void>(null) {
            @Override
            public Void onDoInBackground(Void in) {
                applyOption(AccountSdk.this, getApplication(), options);
                return null;
            }

            @Override
            public void onPostExecuteForeground(Void aVoid) {
            }

        });
        // Runs on the first activity creation only: it registers the two resources, one of them
        // keyed by the channel, then unregisters itself.
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                DoraemonSDK.getInstance().registerResource(getApplication(), new HJKitResource("registdialog.json", HJKitResourceType.CONFIG));
                DoraemonSDK.getInstance().registerResource(getApplication(), new HJKitResource(channel, HJKitResourceType.HYBRID));
                getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        });
    }

    /**
     * Ignores null. Otherwise it makes the option the new default, stores its full-screen flag in
     * preferences and applies its internationalization flag to the locale through PlatformHelper.
     */
    public final void saveOptions(Context context, AccountOption options) {
        if (options == null) {
            return;
        }
        this.defaultOption = options;
        PreferenceHelper valueSaver = PreferenceHelper.getInstance(AppConfig.getInstance().getAppContext());
        valueSaver.putBoolean("is_support_full_screen", options.isSupportFullScreen());
        PlatformHelper.applyChineseLocale(context, options.isInternationalization());
    }

    /**
     * sessionId改变之后
     */
    public interface SessionListener {
        void onSessionChanged(String newSessionId);
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * 注册的用户操作的结果监听器
     */
    public interface ResultListener {
        void onResult(AccountResult result);
    }

    /**
     * 每个不同的用户操作都会对应的一个Result
     */
    public interface AccountResult {
        /**
         * The step of the pass flow this result comes from; null where the caller names none.
         */
        default PASS_NODE getNode() {
            return null;
        }
    }

    /**
     * Steps of the pass flow that requests and results come from.
     */
    public enum PASS_NODE {
        NODE_LOGIN_H5
    }

    /**
     * 登录的前端操作
     */
    public interface LoginListener {
        void onLoginStart(AccountRequest request);

        void onLoginSuccess(UserInfo userInfo, int socialPlatform, AccountRequest regiestRequest);
    }

    /**
     * 用户登录的具体对象
     */
    public interface AccountRequest {
        /**
         * The step of the pass flow this request comes from; null where the caller names none.
         */
        default PASS_NODE getNode() {
            return null;
        }
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }
}
