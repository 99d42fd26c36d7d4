/*
 * Sets up the account SDK, cookie handling, analytics, both web-browser engines and a session
 * listener in one initialize call, then answers login-state and token queries. Every getter
 * requires initialize to have completed and throws IllegalArgumentException otherwise. Login,
 * profile and logout events from AccountManager arrive at sessionListener, which passes them to
 * the registered AccountListener objects and, for login and logout, to WebBrowserAccountHelper.
 * AccountHandlerImpl lets the browser SDK read tokens, refresh them and trade the access token for
 * cookie values, while OptionsFactory builds the shared settings of both browser engines.
 */
package classx.account

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import account.api.AccountApi2
import account.api.AvatarResponseCallback
import account.sdk.AccountConfig
import account.sdk.AccountManager
import account.sdk.AccountSdk
import app.activity.LoginLauncher
import app.analytics.Analytics
import app.analytics.Tracker
import app.appcontext.ApplicationHolder
import app.base.AppConfig
import app.bi.inject.BIInject
import app.bi.log.BIEventLogger
import app.analytics2.DoraemonAnalytics
import app.http.impl.HeaderSource
import app.http.impl.HttpRequestExecutor
import app.http.impl.UserHeaderInterceptor
import app.http.volley.VolleyHttpClient
import app.request.callback.RequestRouter
import app.util.Logger2
import com.quavivik.account.AccountOption
import com.quavivik.account.api.model.UserInfo
import com.quavivik.account.api.model.req.AccessTokenTransferRequest
import com.quavivik.account.api.model.resp.AccessTokenTransferResponse
import com.quavivik.account.api.model.resp.RefreshTokenResponse
import com.quavivik.browser.ActionBarOptions
import com.quavivik.browser.HJWebBrowserSDK
import com.quavivik.browser.WebBrowserOptions
import com.quavivik.browser.X5HJWebBrowserSDK
import com.quavivik.browser.WebBrowserAccountHelper
import com.quavivik.browser.X5WebBrowserOptions
import com.quavivik.browser.account.AccountHandler
import com.quavivik.browser.account.AccountIntruder
import com.quavivik.doraemon.DoraemonSDK
import com.quavivik.doraemon.model.HJKitResource
import com.quavivik.framework.env.HJEnvironment
import com.mitalia.classx.account.R
import common.util.ColorUtils
import java.util.concurrent.CopyOnWriteArrayList

/**
 * description: Class X账号相关逻辑类
 */
class ClassXAccountManager {

    /**
     * Set only at the end of initialize, so it stays false if any setup step throws, and a later
     * call then reruns every step.
     */
    private var initialized: Boolean = false

    fun initialize(application: Application) {
        // A second call returns here, so the SDKs, handlers and session listener are registered
        // once per manager instance.
        if (isInitialized()) return

        // AccountConfig is registered with AppConfig before the account SDK is initialized; the
        // remaining steps run in the order written.
        AppConfig.getInstance().registerModule(AccountConfig::class.java, AccountConfig.getInstance())
        initAccountSdk(application)

        initCookies(application)

        initAnalytics(application)

        registerAccountHandler()

        initBrowserSdk(application)

        // AccountManager events reach the notify methods only after this registration.
        AccountManager.getInstance().addAccountChangeListener(sessionListener)

        Logger2.setEnabled(true)

        initialized = true
    }

    fun isInitialized() = initialized

    fun isLoggedIn(): Boolean {
        // require throws IllegalArgumentException with this message when initialize has not
        // completed; the other getters and startAccountCenter use the same check.
        require(isInitialized()) { "ClassXAccountManager must init " }
        return AccountManager.getInstance().isLoggedIn
    }

    fun getAccessToken(): String {
        require(isInitialized()) { "ClassXAccountManager must init " }
        // Read from AccountManager, whereas getUserId and getUserIdLong read AppConfig.
        return AccountManager.getInstance().accessToken
    }

    fun getUserId(): String? {
        require(isInitialized()) { "ClassXAccountManager must init " }
        return AppConfig.getInstance().accessToken
    }

    fun getUserIdLong(): Long {
        require(isInitialized()) { "ClassXAccountManager must init " }

        // The numeric id comes from AppConfig, not from AccountManager.
        return AppConfig.getInstance().userId
    }

    fun getUserName(): String {
        require(isInitialized()) { "ClassXAccountManager must init " }
        return AccountManager.getInstance().userName
    }

    fun startAccountCenter(context: Context) {
        require(isInitialized()) { "ClassXAccountManager must init " }
        // These options are built fresh on each call and are separate from the set passed to
        // AccountSdk.init in initAccountSdk.
        AccountSdk.startLoginPage(context, AccountOption.Builder().apply {
            // 支持X5WebView
            setX5Enable(true)
            // 机构id，测试环境为空
            setOrgCode(if (AppConfig.getInstance().environment == HJEnvironment.ENV_ALPHA) {
                ""
            } else {
                "sampleorg"
            })
            // 密码可见配置
            setShowSavePwd(true)
            //自定义协议url h5配置
            setUserAgreementUrl("https://terms.example/terms/user")
            setPrivacyPolicyUrl("https://terms.example/terms/privacy")
            setChildProtectionUrl("https://terms.example/terms/child")
            //更换登录成功页的LOGO
            setLoginSuccessLogoUrl("https://images.example/zhuanti/2022/12/21/7ca05c26fef7470bd27c8b2c11c7afdd.png")
            //设置短信签名
            setSmsSign("【示例课堂】")
        }.build())
    }

    fun logout() {
        // There is no initialization check here, unlike the getters; a resulting logout event
        // reaches listeners through sessionListener.
        AccountManager.getInstance().logout(null)
    }

    private fun registerAccountHandler() {
        val instance = AccountIntruder.getInstance()
        // The browser SDK queries this handler for tokens, login state and cookie exchange; each
        // call installs a new handler.
        instance.setAccountHandler(AccountHandlerImpl())
    }

    private fun initAnalytics(application: Application) {

        BIInject.registerApi(DoraemonAnalytics(application, DoraemonSDK.getInstance()))

        // From here on, Analytics calls go to AnalyticsTracker, which forwards only some event
        // kinds to BIEventLogger.
        Analytics.getInstance().setDelegate(AnalyticsTracker())
    }

    private fun initCookies(application: Application) {
        // Installs the logger for Doraemon resource state changes before the cookie setup below.
        DoraemonSDK.getInstance().setOnDoraemonStateListener(DoraemonStateListener())

        // The legacy sync manager is created for the application before the shared CookieManager
        // is set to accept cookies for WebViews.
        CookieSyncManager.createInstance(application)
        CookieManager.getInstance().setAcceptCookie(true)
    }

    private fun initAccountSdk(application: Application) {
        // init account
        RequestRouter.instance.init(VolleyHttpClient(), HttpRequestExecutor(), UserHeaderInterceptor(), null, HeaderSource())
        // This builder is built once and handed to AccountSdk.init at the end of this method;
        // startAccountCenter uses its own builder for the login page.
        val accountBuilder = AccountOption.Builder().apply {
            // 配置是否支持试听
            setTrial(false)
            // 关闭邮箱注册功能
            setMailRegisterDisabled(true)
            // 配置微信登录按钮显隐
            setWeChatVisible(true)
            // 配置QQ登录按钮显隐
            setQqVisible(true)
            // 配置微博登录按钮显隐
            setWeiboVisible(true)
            // 配置手机账号登录按钮显隐: AccountOption has no such option
            // 配置是否保存密码
            setSavePassword(false)
            // 设置是否显示关闭按钮
            setShowCloseButton(true)
            // 设置是否支持全屏使用
            setSupportFullScreen(false)
            // 业务域
            setBusinessDomain("yyy_class")
            // 用户域
            setUserDomain("hj")
            // 默认显示密码
            setShowSavePwd(true)
            // 是否进行国际化
            setInternationalization(true)
            // 支持内核切换
            setX5Enable(true)
            // 送好友礼物的附加字段，此处留空
            putExtra("gift_text", "")
        }

        AccountSdk.getInstance().init(application, accountBuilder.build())
    }

    fun initBrowserSdk(application: Application) {
        // Both engines get their settings from OptionsFactory, and Sonic is switched off after the
        // standard SDK is initialized; this method is public and has no init check of its own.
        HJWebBrowserSDK.getInstance().init(application, OptionsFactory.createWebBrowserOptions(HJWebBrowserSDK.getInstance()))
        HJWebBrowserSDK.getInstance().setIsEnableSonic(false)
        X5HJWebBrowserSDK.getInstance().init(application, OptionsFactory.createX5WebBrowserOptions())
    }

    /**
     * Relays account SDK events to every registered AccountListener on the thread that delivered
     * the event, and login and logout to the open web pages (they sync their account cookie).
     */
    private val sessionListener = object : AccountManager.AccountChangeListener {

        // Listeners are notified before WebBrowserAccountHelper, in the order they were added.
        override fun onLogin(userInfo: UserInfo?) {
            notifyLogin(userInfo)
            WebBrowserAccountHelper.instance().onLogin()
        }

        // Profile updates go only to listeners, not to WebBrowserAccountHelper.
        override fun onUserInfoUpdated(userInfo: UserInfo?) {
            notifyUserInfoUpdated(userInfo)
        }

        override fun onLogout() {
            notifyLogout()
            WebBrowserAccountHelper.instance().onLogout()
        }
    }

    /**
     * Copy-on-write list: each notify loop iterates a snapshot, so a listener added during a
     * notification misses that event, and a listener added twice is called twice per event.
     */
    private val listeners = CopyOnWriteArrayList<AccountListener>()

    fun addAccountListener(observer: AccountListener) {
        listeners.add(observer)
    }

    private fun notifyLogin(userInfo: UserInfo?) {
        // Runs on the thread that delivered the event; an exception from one listener stops
        // delivery to the listeners after it.
        for (listener in listeners) {
            listener.onLogin(userInfo)
        }
    }

    private fun notifyUserInfoUpdated(userInfo: UserInfo?) {
        for (listener in listeners) {
            listener.onUserInfoUpdated(userInfo)
        }
    }

    private fun notifyLogout() {
        for (listener in listeners) {
            listener.onLogout()
        }
    }

    /**
     * Builds the option sets for both browser engines; as a companion object, its functions can be
     * called without a manager instance.
     */
    companion object OptionsFactory {

        /**
         * Built anew on each call, so each option set gets its own ActionBarOptions object.
         */
        private fun createActionBarOptions(): ActionBarOptions {
            return ActionBarOptions.ActionBarOptionsBuilder()
                .setHeight(48)
                .setBackgroundColor(Color.WHITE)
                .setIconColor(Color.BLACK)
                .setTitleColor(Color.BLACK)
                .build()
        }

        /**
         * The load-fail texts become null when ApplicationHolder holds no application, but the two
         * colors use !! and then throw NullPointerException, so an application must be held before
         * this runs.
         */
        fun createWebBrowserOptions(instance: HJWebBrowserSDK): WebBrowserOptions {
            return WebBrowserOptions.WebBrowserOptionsBuilder()
                .setSupportLongPress(true)
                .setAutoPlayMedia(true)
                .setWebBrowserTitle("")
                .setIsPassBack(false)
                .setIsShareDefaultMenu(true)
                .setIsShowActionBar(false)
                .setIsShowLoadingProgressBar(false)
                .setIsShowLoadingPage(false)
                .setIsBackButtonBeCloseStatus(false)
                .setSkipSslError(false)
                .setIsEnableWebViewDebugable("mis" == "release" || "debug" == "release")
                .setActionBarOptions(createActionBarOptions())
                .setOpenActivityAnimType(1)
                .setCloseActivityAnimType(1)
                .setLoadFailRetryButtonText(ApplicationHolder.getApplication()?.getString(R.string.classx_account_refresh))
                .setLoadFailText(ApplicationHolder.getApplication()?.getString(R.string.classx_account_load_fail))
                .setLoadFailImageResourceID(R.drawable.classx_account_fail)
                .setLoadFailRetryButtonImageResourceID(R.drawable.classx_account_reload)
                .setLoadFailRetryButtonTextColor(ApplicationHolder.getApplication()?.let { ColorUtils.getColor(it, R.color.classx_account_color_B4B9BF) }!!)
                .setLoadFailTextColor(ApplicationHolder.getApplication()?.let { ColorUtils.getColor(it, R.color.classx_account_color_B4B9BF) }!!)
                .setLoadingImageResourceID(R.drawable.classx_account_loading)
                .build()
        }

        /**
         * Returns the builder without building it, so a caller can override settings before build;
         * the settings and the null-application behaviour match createWebBrowserOptions.
         */
        fun createX5WebBrowserOptionsBuilder(): X5WebBrowserOptions.X5WebBrowserOptionsBuilder {
            return X5WebBrowserOptions.X5WebBrowserOptionsBuilder()
                .setSupportLongPress(true)
                .setAutoPlayMedia(true)
                .setWebBrowserTitle("")
                .setIsPassBack(false)
                .setIsShareDefaultMenu(true)
                .setIsShowActionBar(false)
                .setIsShowLoadingProgressBar(false)
                .setIsShowLoadingPage(false)
                .setIsBackButtonBeCloseStatus(false)
                .setSkipSslError(false)
                .setIsEnableWebViewDebugable("mis" == "release" || "debug" == "release")
                .setActionBarOptions(createActionBarOptions())
                .setOpenActivityAnimType(1)
                .setCloseActivityAnimType(1)
                .setLoadFailRetryButtonText(ApplicationHolder.getApplication()?.getString(R.string.classx_account_refresh))
                .setLoadFailText(ApplicationHolder.getApplication()?.getString(R.string.classx_account_load_fail))
                .setLoadFailImageResourceID(R.drawable.classx_account_fail)
                .setLoadFailRetryButtonImageResourceID(R.drawable.classx_account_reload)
                .setLoadFailRetryButtonTextColor(ApplicationHolder.getApplication()?.let { ColorUtils.getColor(it, R.color.classx_account_color_B4B9BF) }!!)
                .setLoadFailTextColor(ApplicationHolder.getApplication()?.let { ColorUtils.getColor(it, R.color.classx_account_color_B4B9BF) }!!)
                .setLoadingImageResourceID(R.drawable.classx_account_loading)
        }

        fun createX5WebBrowserOptions(): X5WebBrowserOptions {
            // Builds without overrides, so the X5 engine gets the same settings as the standard
            // engine.
            val builder = createX5WebBrowserOptionsBuilder()
            return builder.build()
        }
    }

    /**
     * Each method reads AccountManager at the time of the call, so answers follow the current
     * session.
     */
    class AccountHandlerImpl : AccountHandler {
        override fun startLoginActivity(context: Context) {
            LoginLauncher.launchDefault(context)
        }

        override fun getUserToken(): String? {
            return AccountManager.getInstance().accessToken
        }

        override fun getRefreshToken(): String {
            return AccountManager.getInstance().refreshToken
        }

        override fun refreshToken(callback: AccountHandler.Callback) {
            // Passes the refresh token that AccountManager currently holds and adapts the result
            // to the browser callback through RefreshTokenCallback.
            AccountManager.getInstance().refreshToken(AccountManager.getInstance().refreshToken, RefreshTokenCallback(callback))
        }

        override fun isLogin(): Boolean {
            // A guest session counts as logged out here, so this is true only for a logged-in user
            // who is not a guest.
            return AccountManager.getInstance().isLoggedIn && !AccountManager.getInstance().userInfo.isGuest
        }

        override fun getInvalidAccessTokenCode(): Int {
            // Returns a fixed code; nothing in this class changes it.
            return 50000
        }

        override fun closeTrial() {
            AccountManager.getInstance().clearSupportTrial()
        }

        /**
         * Exchanges the access token held by AppConfig for cookie values; this overload takes a
         * non-null callback and reports only the name, value and domains.
         */
        override fun requestClubAuth(callback: AccountHandler.RequestClubAuthCallback) {
            // 构建 token 转换请求
            val request = AccessTokenTransferRequest.Builder(AppConfig.getInstance().accessToken).build()
            AccountApi2.getInstance().transferAccessToken(AppConfig.getInstance().appContext, request, ClubAuthCallback(callback))
        }

        class ClubAuthCallback(val callback: AccountHandler.RequestClubAuthCallback) : AvatarResponseCallback<AccessTokenTransferResponse>() {
            /**
             * Failure is reported with the code carried in the response body, not the code
             * argument, and false is returned to AvatarResponseCallback.
             */
            override fun shouldShowServerMessage(code: Int, data: AccessTokenTransferResponse): Boolean {
                callback.onFailure(data.code)
                return false
            }

            /**
             * Forwards the cookie name, value and domains from the payload; this variant does not
             * pass expireAt on.
             */
            override fun onDataReceived(data: AccessTokenTransferResponse) {
                val intousName = data.data.intousName
                val intousValue = data.data.intousValue
                val cookieDomains = data.data.cookieDomains
                callback.onSuccess(intousName, intousValue, cookieDomains)
            }
        }

        /**
         * Same exchange as the other overload, except that the callback may be null and success
         * also carries expireAt.
         */
        override fun requestClubAuth(callback: AccountHandler.RequestClubAuthCookieCallback?) {
            // 构建 token 转换请求
            val request = AccessTokenTransferRequest.Builder(AppConfig.getInstance().accessToken).build()
            AccountApi2.getInstance().transferAccessToken(AppConfig.getInstance().appContext, request, ClubAuthCookieCallback(callback))
        }

        class ClubAuthCookieCallback(val callback: AccountHandler.RequestClubAuthCookieCallback?) : AvatarResponseCallback<AccessTokenTransferResponse>() {
            /**
             * Reports the code argument, then leaves the return value to the base class.
             */
            override fun shouldShowServerMessage(code: Int, response: AccessTokenTransferResponse): Boolean {
                callback?.onFailure(code)
                return super.shouldShowServerMessage(code, response)
            }

            override fun onDataReceived(response: AccessTokenTransferResponse?) {
                // A null response or null payload produces no callback at all, neither success nor
                // failure.
                response?.data?.let {
                    callback?.onSuccess(it.intousName, it.intousValue, it.cookieDomains, it.expireAt)
                }
            }
        }

        /**
         * Maps the account SDK's refresh result onto the browser SDK callback: onRefreshFailed
         * becomes onFailure and onRefreshSuccess becomes onSuccess.
         */
        class RefreshTokenCallback(val callback: AccountHandler.Callback) : AccountManager.RefreshTokenCallback {
            override fun onRefreshFailed() {
                callback.onFailure()
            }

            /**
             * Ignored: refreshToken always calls onRefreshFailed first, which already reports the failure.
             */
            override fun onRefreshError(code: Int, response: RefreshTokenResponse) {
            }

            override fun onRefreshSuccess() {
                callback.onSuccess()
            }
        }
    }


    /**
     * Only logs Doraemon resource state changes and takes no other action on them.
     */
    private class DoraemonStateListener : DoraemonSDK.OnDoraemonStateListener {
        override fun onStateChanged(hjKitResource: HJKitResource, state: Int) {
            Logger2.infoWithCaller("---------" + hjKitResource.originalName + "--------")
            // 按资源状态码输出日志
            when (state) {
                // Codes 1001 to 1008 each log one label; any other code logs only the name header
                // above.
                1001 -> Logger2.infoWithCaller("DOWNLOADING")
                1002 -> Logger2.infoWithCaller("DOWNLOADED")
                1003 -> Logger2.infoWithCaller("DOWNLOAD_FAILED")
                1004 -> Logger2.infoWithCaller("UNZIPPED")
                1005 -> Logger2.infoWithCaller("UNZIP_FAILED")
                1006 -> Logger2.infoWithCaller("VERIFIED")
                1007 -> Logger2.infoWithCaller("VERIFY_FAILED")
                1008 -> Logger2.infoWithCaller("FORCE_UPDATE_NEEDED")
            }
        }

        /**
         * Left empty, so a forced-update URL is ignored.
         */
        override fun forceUpdateOnlineUrl(onlineUrl: String?) {
        }

    }

    /**
     * The view and event methods forward to BIEventLogger, while the click, page start, page end,
     * trackPage and log methods do nothing.
     */
    private class AnalyticsTracker : Tracker {
        override fun trackClick(context: Context, eventId: String?, label: String?, eventKV: HashMap<String, String>) {
        }

        override fun logInfo(message: String?) {
        }

        override fun logError(message: String?) {
        }

        override fun logWarning(message: String?) {
        }

        override fun trackView(context: Context, eventId: String?) {
            // Uses the context's class name as the page name, for example an activity's fully
            // qualified class name.
            BIEventLogger.logSimpleEvent(context::class.java.name, eventId)
        }

        override fun onPageStart(context: Context) {
        }

        override fun onPageEnd(context: Context) {
        }

        override fun trackEventInContext(context: Context, eventId: String?, labels: HashMap<String, String>?) {
            BIEventLogger.logEventWithData(context::class.java.name, eventId, labels)
        }

        override fun trackError(errorTag: String?, code: Int, errorMessage: String?, extraJson: HashMap<String, String>?) {
            BIEventLogger.logCountedEvent(errorTag, code, errorMessage, extraJson)
        }

        override fun trackFullEvent(eventId: String?, category: String?, action: String?, label: String?, value: String?, extra: String?, hashMap: HashMap<String, String>?) {
            // Forwards eventId, action and the map, with 0 and null in between; category, label,
            // value and extra are dropped.
            BIEventLogger.logTimedEvent(eventId, action, 0, null, hashMap)
        }

        override fun trackEvent(pageName: String?, eventId: String?, hashMap: HashMap<String, String>?) {
            // Unlike trackView and trackEventInContext, the page name comes from the caller
            // instead of a context class.
            BIEventLogger.logEventWithData(pageName, eventId, hashMap)
        }

        override fun trackPage(pageName: String?, hashMap: HashMap<String, String>?) {
        }

        override fun trackPageEvent(pageName: String?, eventId: String?) {
            BIEventLogger.logSimpleEvent(pageName, eventId)
        }

    }

}
