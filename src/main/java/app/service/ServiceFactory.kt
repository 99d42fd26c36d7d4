/*
 * Holds one ApiClient for UrlConfig.xyaiUrl on a RetrofitHttpClient, adding the token-header,
 * login-expired and default chain interceptors in that order; createService passes service
 * interfaces to this shared client.
 */
package app.service

import app.api.ApiClient
import app.bootstrap.UrlConfig
import app.interceptor.LoginExpiredInterceptor
import app.network.TokenHeaderInterceptor
import app.network2.DefaultChainHandler
import app.network2.RetrofitHttpClient

object ServiceFactory {
    val baseUrl = UrlConfig.xyaiUrl
    val client: ApiClient = ApiClient(baseUrl,RetrofitHttpClient(baseUrl)).apply {
        addInterceptor(TokenHeaderInterceptor())
        addInterceptor(LoginExpiredInterceptor())
        addInterceptor(DefaultChainHandler())
    }

    fun <T> createService(service: Class<T>): T{
        return client.create(service)
    }

}
