/*
 * Process-wide HttpClient that forwards every call to one delegate; setDelegate must run first, or
 * reading the lateinit field throws UninitializedPropertyAccessException.
 */
package app.http.model

import java.net.CookieManager

object HttpClientHolder : HttpClient {
    private lateinit var mHttpRequest: HttpClient
    fun setDelegate(httpClient: HttpClient) {
        mHttpRequest = httpClient
    }

    override fun getCookieManager(): CookieManager? = mHttpRequest.getCookieManager()

    override fun execute(httpRequest: HttpRequest, callback: HttpCallback2?, tag: Any?, options: HttpConnectOptions) {
        mHttpRequest.execute(httpRequest, callback, tag, options)
    }
}
