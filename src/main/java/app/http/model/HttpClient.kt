/*
 * Abstracts an HTTP client that runs requests asynchronously through a callback and exposes its
 * cookies.
 */
package app.http.model

import java.net.CookieManager

interface HttpClient {
    fun getCookieManager(): CookieManager?
    fun execute(httpRequest: HttpRequest, callback: HttpCallback2?, tag: Any? = null, options: HttpConnectOptions = HttpConnectOptions.createDefault())
}
