/*
 * Interceptor that, on a cache miss, adds the access token, user agent and a fixed language as
 * request parameters; it always returns false.
 */
package app.network

import classx.account.AppInfo
import app.api.Interceptor
import app.api.Request2
import app.base.AppConfig

class TokenHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Boolean {
        val req: Request2 = chain.request()
        val response = chain.cachedResponse()
        val miss = chain.isCacheMiss()
        // Requests answered from cache are left untouched.
        if (miss) { // only add these header to network request
            hookRequest(req)
        }
        return false
    }

    private fun hookRequest(request: Request2) {
        val token = AppInfo.instance.getAccessToken()
        // A null token is sent as an empty value.
        request.putParam("access_token", token ?: "")
        val ua = AppConfig.getInstance().userAgent
        request.putParam("hjuseragent", ua ?: "")
        request.putParam("language", "JP")
    }
}
