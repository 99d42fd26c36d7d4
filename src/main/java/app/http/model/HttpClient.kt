package app.http.model

import java.net.CookieManager

interface HttpClient {
    fun getCookieManager(): CookieManager?
    fun execute(httpRequest: HttpRequest, callback: HttpCallback<String>?, tag: Any? = null, options: HttpConnectOptions = HttpConnectOptions.createSimple())
}
