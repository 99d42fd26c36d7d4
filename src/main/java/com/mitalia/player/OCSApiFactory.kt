package com.mitalia.player

import app.api.ApiClient
import app.bootstrap.UrlConfig
import app.interceptor.LoginExpiredInterceptor
import app.network.TokenHeaderInterceptor
import app.network2.DefaultChainHandler
import app.network2.RetrofitHttpClient

/**
 * Builds the courseware services on the xyai host, with the same interceptors as ServiceFactory.
 */
object OCSApiFactory {
    val baseUrl = UrlConfig.xyaiUrl
    val client: ApiClient = ApiClient(baseUrl, RetrofitHttpClient(baseUrl)).apply {
        addInterceptor(TokenHeaderInterceptor())
        addInterceptor(LoginExpiredInterceptor())
        addInterceptor(DefaultChainHandler())
    }

    fun <T> create(service: Class<T>): T {
        return client.create(service)
    }
}
