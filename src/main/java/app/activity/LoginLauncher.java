/*
 * Opens the login page in a web browser, choosing between a local hybrid package, its online copy
 * and a fixed fallback page. The public entry points differ only in how they prepare the manager's
 * account option before calling launchWithPath. That method captures colors, dark modes, full
 * screen and the X5 flag from the SDK's current option. It then asks DoraemonSDK to load the
 * hybrid resource for the account channel, and in the callback builds options for both browser
 * engines and starts one of them. The path argument picks an entry from the package config.
 */
package app.activity;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.account.AccountOption;
import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.WebBrowserManager;
import com.quavivik.browser.WebBrowserOptions;
import com.quavivik.browser.X5HJWebBrowserSDK;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.doraemon.DoraemonSDK;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.BaseAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitHybridAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitHybridPackageConfig;
import com.quavivik.doraemon.model.HJKitResource;

import account.sdk.AccountManager;
import account.sdk.AccountSdk;
import account.jsbridge.AccountJsBridge;
import account.jsbridge.AccountJsBridge2;
import account.jsbridge.LoginWebCallback;
import account.jsbridge.X5LoginWebCallback;
import app.util.Logger2;

@Deprecated
public class LoginLauncher {

    @Deprecated
    public static void launchDefault(Context context) {
        // Clears the manager's stored option before launching; launchWithOptions is the
        // counterpart that stores one instead.
        AccountManager.getInstance().clearAccountOption();
        launch(context);
    }

    /**
     * include full screen and dark mode and status color info
     * @param context
     * @param accountOption
     */
    public static void launchWithOptions(Context context, AccountOption accountOption) {
        AccountManager.getInstance().setAccountOption(accountOption);
        launch(context);
    }

    /**
     * 登录入口
     * @param context
     */
    public static void launch(final Context context) {
        // The empty path is itself looked up as an entry key. When it maps to nothing, the
        // package's main page is opened.
        launchWithPath(context, "");
    }

    public static void launchWithPath(final Context context, String path) {
        // These values are copied into finals before the asynchronous load, so the callback uses
        // the option as it was read at launch.
        final AccountOption accountOption = AccountSdk.getInstance().getCurrentOption();
        final boolean fullScreen = accountOption.isSupportFullScreen();
        final boolean navigationBarDarkMode = accountOption.isSetNavigationBarDarkMode();
        final boolean statusBarDarkMode = accountOption.isSetStatusBarDarkMode();
        final int statusBarColor = accountOption.getStatusBarColor();
        final int navigationBarColor = accountOption.getNavigationBarColor();
        final boolean isX5Enable = accountOption.isX5Enable();
        // The resource is keyed by account channel and HYBRID type. The fallback branch registers
        // the same key once the fixed page is started.
        final HJKitResource kitResource = new HJKitResource(AccountManager.getInstance()
                .getAccountChannel(), HJKitResourceType.HYBRID);
        DoraemonSDK.getInstance().loadResource(context, kitResource,
                new DoraemonSDK.LoadResourceCallback() {
                    @Override
                    public void onPreparedFinished(BaseAssembledResourceModel baseAssembledResourceModel) {
                        // Options are built for both engines because the engine is only chosen
                        // further down. Each copies its SDK's defaults, hides the browser's own
                        // action bar, turns off the default share menu and pass-back, sets
                        // skip-account-login, and applies the captured colors and full-screen
                        // flag.
                        LoginWebCallback callback = new LoginWebCallback();
                        WebBrowserOptions webBrowserOptions =
                                new WebBrowserOptions.WebBrowserOptionsBuilder(
                                        HJWebBrowserSDK.getInstance().getWebBrowserOptions()
                                )
                                        .setWebBrowserTitle("").setWebBrowserLifeCycleCallback(callback).setIsPassBack(false)
                                        .setIsShareDefaultMenu(false).setIsShowActionBar(false).setIsSupportFullScreen(fullScreen)
                                        .setIsSkipAccountLogin(true).setNavigationBarColor(navigationBarColor)
                                        .setNavigationBarDarkMode(navigationBarDarkMode).setStatusBarColor(statusBarColor)
                                        .setStatusBarDarkMode(statusBarDarkMode)
                                        .build();

                        // X5 counterpart of the options above, with its own lifecycle callback
                        // type.
                        X5LoginWebCallback x5Callback = new X5LoginWebCallback();
                        X5WebBrowserOptions x5WebBrowserOptions =
                                new X5WebBrowserOptions.X5WebBrowserOptionsBuilder(
                                        X5HJWebBrowserSDK.getInstance().getWebBrowserOptions()
                                )
                                        .setWebBrowserTitle("").setWebBrowserLifeCycleCallback(x5Callback).setIsPassBack(false)
                                        .setIsShareDefaultMenu(false).setIsShowActionBar(false).setIsSupportFullScreen(fullScreen)
                                        .setIsSkipAccountLogin(true).setNavigationBarColor(navigationBarColor)
                                        .setNavigationBarDarkMode(navigationBarDarkMode).setStatusBarColor(statusBarColor)
                                        .setStatusBarDarkMode(statusBarDarkMode)
                                        .build();

                        // The resource was requested as HYBRID, so the assembled model is read as
                        // the hybrid model to reach its package config.
                        HJKitHybridAssembledResourceModel hybridAssembledResourceModel = (HJKitHybridAssembledResourceModel) baseAssembledResourceModel;
                        HJKitHybridPackageConfig hybridPackageConfig =
                                hybridAssembledResourceModel.getHJKitHybridPackageConfig();
                        // Without a context no browser can be started, so the result is dropped.
                        if (context == null) {
                            return;
                        }
                        // No package config: open the fixed login page on the engine chosen by the
                        // X5 flag, then register the resource with DoraemonSDK under the same
                        // channel key.
                        if (hybridPackageConfig == null) {
                            if (!isX5Enable) {
                                HJWebBrowserSDK.getInstance().start(context,
                                        "https://static.example/co/pass/0.4.5-4app/login.html",
                                        new AccountJsBridge(), webBrowserOptions);
                            } else {
                                X5HJWebBrowserSDK.getInstance().start(context,
                                        "https://static.example/co/pass/0.4.5-4app/login.html",
                                        new AccountJsBridge2(), x5WebBrowserOptions);
                            }
                            DoraemonSDK.getInstance().registerResource(context, new HJKitResource(AccountManager.getInstance().getAccountChannel(), HJKitResourceType.HYBRID));
                        } else {
                            // A missing or empty entry for the path falls back to the main page.
                            // For example, path "" with no "" key gives null, so the main online
                            // URL or main local page is used.
                            String relativePath = hybridPackageConfig.getEntries().get(path);
                            String finalPath;
                            // Online-only package without a local main page: load from the online base URL
                            if (hybridAssembledResourceModel.isMustOnline() && TextUtils.isEmpty(hybridAssembledResourceModel.getMainPagePath())) {
                                // Only the online branch closes the current browser window before
                                // starting the new page.
                                WebBrowserManager.getInstance().closeWindow();
                                if (TextUtils.isEmpty(relativePath)) {
                                    finalPath = (hybridAssembledResourceModel.getMainOnlineUrl());
                                } else {
                                    // Plain concatenation, with no separator added. For example,
                                    // base "B/" and entry "login.html" give "B/login.html".
                                    finalPath = hybridAssembledResourceModel.getBaseOnlineUrl() + relativePath;
                                }
                                if (isX5Enable) {
                                    X5HJWebBrowserSDK.getInstance().start(context, finalPath, new AccountJsBridge2(), x5WebBrowserOptions);
                                } else {
                                    HJWebBrowserSDK.getInstance().start(context, finalPath, new AccountJsBridge(), webBrowserOptions);
                                }
                            } else {
                                if (TextUtils.isEmpty(relativePath)) {
                                    finalPath = (hybridAssembledResourceModel.getMainPagePath());
                                } else {
                                    // Same rule on the local side: the main page path, or the base
                                    // local path joined to the entry.
                                    finalPath = hybridAssembledResourceModel.getBaseLocalPath() + relativePath;
                                }
                                if (isX5Enable) {
                                    X5HJWebBrowserSDK.getInstance().start(context, finalPath, new AccountJsBridge2(), x5WebBrowserOptions);
                                } else {
                                    HJWebBrowserSDK.getInstance().start(context, finalPath, new AccountJsBridge(), webBrowserOptions);
                                }
                            }
                            // Logged only when a package config exists; the fallback branch logs
                            // nothing.
                            Logger2.infoWithCaller("load web browser path:" + finalPath);
                        }
                    }
                }
        );
    }

}
