/*
 * Builds and sends the legacy account requests: third-party binding, exchanging a club auth token
 * for an access token, security info, and captcha fetch and verify. It also picks each request's
 * host by environment. Most senders take the base URL as a parameter. The public exchangeClubAuth,
 * checkSecurity and bindThirdParty pass getBaseUrl() and a wrapped callback holding a Runnable
 * that re-sends the same request to getInfraBaseUrl(). Requests go through RequestRouter, except
 * the captcha fetch (GetRequest) and the captcha verify (HttpClientHolder). The only shared state
 * is useNewEndpoint, which getBaseUrl() reads on each call.
 */
package account.api

import app.jsbridge2.BaseApiRequest
import account.sdk.AccountConfig
import account.sdk.AccountManager
import app.base.AppConfig
import app.http.api.AbstractApiRequest
import app.http.model.CacheableRequest
import app.http.model.HttpCallback2
import app.http.model.HttpClientHolder
import app.http.model.HttpRequest
import app.http.model.PostEntity
import app.http.model.PutEntity
import app.request.callback.RequestRouter
import com.quavivik.account.api.BaseAccountModel
import com.quavivik.account.api.model.MaskCode
import com.quavivik.account.api.model.SecurityResult
import com.quavivik.account.api.model.UserInfoResult
import com.quavivik.framework.env.HJEnvironment
import com.quavivik.restvolley.webapi.RestVolleyCallback
import com.quavivik.restvolley.webapi.request.GetRequest
import kotlin.DeprecationLevel

/**
 * Account domain API 入口类。
 *
 * @deprecated 已废弃使用，由AccountSDKAPI替换，ImageCodeAPI和ImageAvatarAPI组合补充
 */
@Deprecated(message = "废弃使用，由AccountSDKAPI替换，ImageCodeAPI和ImageAvatarAPI组合补充")
class AccountApi {
    companion object {
        @JvmField
        var useNewEndpoint: Boolean = false

        /**
         * Builds a PUT to baseUrl + /thirdparty/bind carrying the access token, third-party type,
         * open id and third-party token, passing null values to addParam as they are. The callback
         * goes to RequestRouter unchanged, so any wrapping done by the caller, as in
         * bindThirdParty, travels with it.
         */
        @Deprecated(message = "该方法已被替换")
        fun sendBindRequest(baseUrl: String, thirdParty: Int, openId: String?, thirdPartyAccessToken: String?, accessToken: String?, callback: AbstractApiRequest<BaseAccountModel>) {
            val `_routeCallback` = callback
            val request = PutEntity(baseUrl, "/thirdparty/bind")
            request.addParam("access_token", accessToken)
            request.addParam("third_party", thirdParty)
            request.addParam("open_id", openId)
            request.addParam("third_party_access_token", thirdPartyAccessToken)
            // The router receives AccountRequestWrapper's wrappedRequest rather than the PutEntity
            // itself; requestSecurityInfo and verifyImageCode do the same.
            val wrapped = AccountRequestWrapper(request).wrappedRequest
            RequestRouter.instance.execute(wrapped, BaseAccountModel::class.java, `_routeCallback`, null, null)
        }

        /**
         * With useNewEndpoint true, the host follows AccountConfig's environment: alpha and beta
         * get their own hosts and any other value gets production. Each environment maps to the
         * same host getInfraBaseUrl() returns; for example, ENV_BETA yields the yzinfra host
         * either way.
         */
        fun getBaseUrl(): String {
            if (!useNewEndpoint) {
                return getInfraBaseUrl()
            }
            return when (AccountConfig.getInstance().getEnvironment()) {
                HJEnvironment.ENV_ALPHA -> {
                    "https://qainfra-pass-api.platform.example"
                }

                HJEnvironment.ENV_BETA -> {
                    "https://yzinfra-pass-api.platform.example"
                }

                else -> {
                    "https://infra-pass-api.platform.example"
                }
            }
        }

        /**
         * Only ENV_ALPHA gets the qa captcha host; beta and every other environment use the
         * production captcha host. The infra hosts, by contrast, have a separate beta host.
         */
        @Deprecated(message = "已废弃，被ImageCodeAPI替换")
        fun getCaptchaBaseUrl(): String {
            if (AccountConfig.getInstance().getEnvironment() === HJEnvironment.ENV_ALPHA) {
                return "https://qacaptcha.service.example/api_v2"
            }
            return "https://captcha.service.example/api_v2"
        }

        /**
         * Used directly by the retry helpers. ENV_ALPHA and ENV_BETA have dedicated hosts, and
         * anything else, including an unrecognised environment, falls to production.
         */
        fun getInfraBaseUrl(): String {
            when (AccountConfig.getInstance().getEnvironment()) {
                HJEnvironment.ENV_ALPHA -> {
                    return "https://qainfra-pass-api.platform.example"
                }

                HJEnvironment.ENV_BETA -> {
                    return "https://yzinfra-pass-api.platform.example"
                }

                else -> return "https://infra-pass-api.platform.example"
            }
        }

        @Deprecated(message = "已废弃，被ImageCodeAPI替换")
        fun getVerifyUrl(): String {
            if (AccountConfig.getInstance().getEnvironment() === HJEnvironment.ENV_ALPHA) {
                return "https://qacaptcha.service.example/verify.php"
            }
            return "https://captcha.service.example/verify.php"
        }

        /**
         * Sends the club auth token twice: as the club_auth_cookie post param through
         * AccountRequestWrapper.attachParams, and as a header. Unlike the other RequestRouter
         * senders, it routes the PostEntity itself rather than a wrapped request.
         */
        @Deprecated(message = "该方法已被废除")
        fun requestClubAuthToken(baseUrl: String, clubAuthToken: String?, callback: BaseApiRequest<UserInfoResult>) {
            val `_routeCallback` = callback
            val request = PostEntity(baseUrl, "/api/clubAuthToAccessToken")
            val postParams = HashMap<String?, Any?>()
            postParams.put("club_auth_cookie", clubAuthToken)
            // The header name depends on the environment: ENV_ALPHA sends ClubAuth_DEV, and every
            // other environment sends ClubAuth.
            if (AccountConfig.getInstance().getEnvironment() === HJEnvironment.ENV_ALPHA) {
                request.addHeader("ClubAuth_DEV", clubAuthToken)
            } else {
                request.addHeader("ClubAuth", clubAuthToken)
            }
            AccountRequestWrapper.attachParams(request, postParams)
            // The request is set on the callback before execute, so it is already there whenever
            // the router calls back.
            `_routeCallback`.request = request
            RequestRouter.instance.execute(request, UserInfoResult::class.java, `_routeCallback`, null, null)
        }

        /**
         * 拉取验证码
         * @deprecated 已废弃，被ImageCodeAPI替换
         */
        @JvmStatic
        @Deprecated(message = "已废弃，被ImageCodeAPI替换")
        fun requestMaskCode(callback: RestVolleyCallback<MaskCode?>) {
            // Requests a JSON captcha with captchaVersion 2 from getCaptchaBaseUrl(), using
            // AppConfig's app context, and delivers a possibly null MaskCode to the RestVolley
            // callback.
            GetRequest(AppConfig.getInstance().getAppContext())
                    .url(getCaptchaBaseUrl())
                    .addParams("format", "json")
                    .addParams("captchaVersion", 2)
                    .execute<MaskCode?>(MaskCode::class.java, callback)
        }

        /**
         * The access token is read from AccountManager at call time, so a retry through
         * retrySecurityCheck sends whatever token is current then.
         */
        @Deprecated(message = "该方法已被废除")
        fun requestSecurityInfo(url: String, callback: AbstractApiRequest<SecurityResult>) {
            val `_routeCallback` = callback
            val request: HttpRequest = CacheableRequest(url, "/user/security")
            request.addParam("access_token", AccountManager.getInstance().accessToken)
            val wrapped = AccountRequestWrapper(request).wrappedRequest
            RequestRouter.instance.execute(wrapped, SecurityResult::class.java, `_routeCallback`, null, null)
        }

        /**
         * 校验验证码
         * @param code 验证码
         * @deprecated 已废弃，被ImageCodeAPI替换
         */
        @JvmStatic
        @Deprecated(message = "已废弃，被ImageCodeAPI替换")
        fun verifyImageCode(code: String, token: String?, callback: HttpCallback2) {
            // The empty path means the request goes to getVerifyUrl() as is. The user's code and
            // the captcha token go with captchaVersion 2, the same version requestMaskCode asks
            // for.
            val request: HttpRequest = CacheableRequest(getVerifyUrl(), "")
            request.addParam("ip", "")
            request.addParam("code", code)
            request.addParam("token", token)
            request.addParam("captchaVersion", 2)
            val wrapped = AccountRequestWrapper(request).wrappedRequest
            HttpClientHolder.execute(wrapped, callback)
        }

        /**
         * 获取access token
         * @deprecated 该方法已被废除
         */
        @JvmStatic
        @Deprecated(message = "该方法已被废除", level = DeprecationLevel.ERROR)
        fun exchangeClubAuth(clubAuthToken: String?, callback: BaseApiRequest<UserInfoResult>) {
            // DeprecationLevel.ERROR makes Kotlin calls to this method fail to compile, while
            // @JvmStatic keeps it a static method for Java. The first attempt uses getBaseUrl().
            // The Runnable, whenever DelegateCallback runs it, re-sends to getInfraBaseUrl() with
            // the caller's original unwrapped callback, so a retry carries no further retry.
            val retryCallback: Runnable = object : Runnable {
                override fun run() {
                    retryClubAuthToken(clubAuthToken, callback)
                }
            }
            val callbackWrapper: DelegateCallback<UserInfoResult, BaseApiRequest<UserInfoResult>> = DelegateCallback<UserInfoResult, BaseApiRequest<UserInfoResult>>(callback, retryCallback)
            requestClubAuthToken(getBaseUrl(), clubAuthToken, callbackWrapper)
        }

        /**
         * 获取用户安全信息
         * @deprecated 该方法已被废除
         */
        @JvmStatic
        @Deprecated(message = "该方法已被废除", level = DeprecationLevel.ERROR)
        fun checkSecurity(callback: AbstractApiRequest<SecurityResult>) {
            val retryCallback: Runnable = object : Runnable {
                override fun run() {
                    retrySecurityCheck(callback)
                }
            }
            requestSecurityInfo(getBaseUrl(), LegacyDelegateCallback<SecurityResult>(callback, retryCallback))
        }

        /**
         * 绑定第三方账号
         * @deprecated 该方法已被替换
         */
        @JvmStatic
        @Deprecated(message = "该方法已被替换", level = DeprecationLevel.ERROR)
        fun bindThirdParty(thirdParty: Int, openId: String?, thirdPartyAccessToken: String?, accessToken: String?, callback: AbstractApiRequest<BaseAccountModel>) {
            val retryCallback: Runnable = object : Runnable {
                override fun run() {
                    retryBindThirdParty(thirdParty, openId, thirdPartyAccessToken, accessToken, callback)
                }
            }
            // Same pattern as exchangeClubAuth, with LegacyDelegateCallback around the callback
            // and retryBindThirdParty as the fallback.
            sendBindRequest(getBaseUrl(), thirdParty, openId, thirdPartyAccessToken, accessToken, LegacyDelegateCallback<BaseAccountModel>(callback, retryCallback))
        }

        /**
         * The three retry helpers fix the host to getInfraBaseUrl() regardless of useNewEndpoint.
         */
        private fun retryBindThirdParty(thirdParty: Int, openId: String?, thirdPartyAccessToken: String?, accessToken: String?, callback: AbstractApiRequest<BaseAccountModel>) {
            sendBindRequest(getInfraBaseUrl(), thirdParty, openId, thirdPartyAccessToken, accessToken, callback)
        }

        private fun retryClubAuthToken(clubAuthToken: String?, callback: BaseApiRequest<UserInfoResult>) {
            requestClubAuthToken(getInfraBaseUrl(), clubAuthToken, callback)
        }

        private fun retrySecurityCheck(callback: AbstractApiRequest<SecurityResult>) {
            requestSecurityInfo(getInfraBaseUrl(), callback)
        }
    }
}
