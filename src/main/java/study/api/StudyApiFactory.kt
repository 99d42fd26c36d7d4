/*
 * Builds one ApiClient whose base URL is the jpTalk URL plus study_record/api/, with the same
 * three interceptors in the same order as ServiceFactory; createService hands interfaces to that
 * client's create.
 */
package study.api

import app.api.ApiClient
import app.bootstrap.UrlConfig
import app.interceptor.LoginExpiredInterceptor
import app.network.TokenHeaderInterceptor
import app.network2.DefaultChainHandler
import app.network2.RetrofitHttpClient

object StudyApiFactory {
    val baseUrl = UrlConfig.jpTalkUrl + "study_record/api/"
    val client: ApiClient = ApiClient(baseUrl, RetrofitHttpClient(baseUrl)).apply {
        addInterceptor(TokenHeaderInterceptor())
        addInterceptor(LoginExpiredInterceptor())
        addInterceptor(DefaultChainHandler())
    }

    fun <T> createService(service: Class<T>): T{
        return client.create(service)
    }
}
