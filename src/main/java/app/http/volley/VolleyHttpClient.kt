/*
 * Adapts the app's HttpClient contract to RestVolley. execute picks a RestVolley verb request from
 * the request's type and copies the URL, tag, timeouts, retry policy, user agent, headers and
 * params onto it. It then runs the request with a callback that stores an HttpResult on the
 * original request and relays start, finish, success and failure. When a fallback chain is set,
 * these events go to the head of the chain instead. Before that, the chain is rewired so each link
 * holds the request and the last link ends in the caller's callback.
 */
package app.http.volley

import app.base.AppConfig
import app.http.model.DeleteEntity
import app.http.model.EntityRequest
import app.http.model.CacheableRequest
import app.http.model.ErrorListener
import app.http.model.HttpCallback2
import app.http.model.HttpClient
import app.http.model.HttpConnectOptions
import app.http.model.HttpRequest
import app.http.model.HttpResult
import app.http.model.LinkedResultProcessor
import app.http.model.MultipartEntity
import app.http.model.PatchEntity
import app.http.model.PostEntity
import app.http.model.PutEntity
import com.android.volley.DefaultRetryPolicy
import com.quavivik.restvolley.RestVolley
import com.quavivik.restvolley.webapi.RestVolleyCallback
import com.quavivik.restvolley.webapi.request.DeleteRequest
import com.quavivik.restvolley.webapi.request.GetRequest
import com.quavivik.restvolley.webapi.request.HeadRequest
import com.quavivik.restvolley.webapi.request.PatchRequest
import com.quavivik.restvolley.webapi.request.PostRequest
import com.quavivik.restvolley.webapi.request.PutRequest
import com.quavivik.restvolley.webapi.request.RestVolleyRequest
import com.quavivik.restvolley.webapi.request.RestVolleyRequestWithBody
import java.io.File
import java.io.InputStream
import java.net.CookieManager

class VolleyHttpClient : HttpClient {


    /**
     * Head of an optional chain of result processors; while null, every event goes straight to the
     * caller's callback.
     */
    private var fallback : LinkedResultProcessor? = null

    override fun execute(
        httpRequest: HttpRequest, callback: HttpCallback2?, tag: Any?, options: HttpConnectOptions
    ) {
        val httpCallback = object : RestVolleyCallback<String>() {

            override fun onStart(restRequest: RestVolleyRequest<*>) {
                super.onStart(restRequest)
                // With a chain, it is rewired before each event, so every link holds this request
                // and the last link points at this call's callback.
                if (fallback == null) {
                    callback?.onRequestStart()
                } else {
                    runFallback(httpRequest, callback)
                    fallback!!.onRequestStart()
                }
            }

            override fun onFinished(restRequest: RestVolleyRequest<*>) {
                super.onFinished(restRequest)
                if (fallback == null) {
                    callback?.onComplete()
                } else {
                    runFallback(httpRequest, callback)
                    fallback!!.onComplete()
                }
            }

            override fun onSuccess(
                statusCode: Int, response: String?, headers: Map<String, String>?, isContinue: Boolean, duration: Long, url: String?
            ) {

                // The result is stored on the request before any listener runs, so listeners can
                // read headers, duration and URL from httpRequest.result.
                httpRequest.result = HttpResult(statusCode, headers, response, isContinue, duration, url)

                runFallback(httpRequest, callback)
                if (fallback == null) {
                    callback?.onSuccess(statusCode, response)
                } else {
                    runFallback(httpRequest, callback)
                    fallback!!.onSuccess(statusCode, response)
                }
            }

            override fun onFail(
                statusCode: Int, response: String?, headers: Map<String, String>?, isContinue: Boolean, duration: Long, url: String?
            ) {
                httpRequest.result = HttpResult(statusCode, headers, response, isContinue, duration, url)

                runFallback(httpRequest, callback)
                if (fallback == null) {
                    // Failures from this path report no exception; the third argument is always
                    // null.
                    callback?.onError(statusCode, response, null)
                } else {
                    runFallback(httpRequest, callback)
                    fallback!!.onError(statusCode, response, null)
                }
            }
        }
        val context = AppConfig.getInstance().appContext
        // The first matching branch wins, so a request of several listed types gets the earliest
        // one. CacheableRequest is sent as GET, ErrorListener as HEAD, and MultipartEntity and
        // EntityRequest as POST with their entity as the body.
        val request = when (httpRequest) {
            is CacheableRequest -> GetRequest(context)
            is DeleteEntity    -> DeleteRequest(context, true).setBody(httpRequest.entity)
            is PutEntity       -> PutRequest(context).setBody(httpRequest.entity)
            is ErrorListener   -> HeadRequest(context)
            is PatchEntity     -> PatchRequest(context).setBody(httpRequest.entity)
            is PostEntity      -> PostRequest(context).setBody(httpRequest.entity)
            is MultipartEntity -> PostRequest(context).setBody(httpRequest.entity)
            is EntityRequest   -> PostRequest(context).setBody(httpRequest.entity)
            else               -> GetRequest(context)
        }

        // The write timeout reuses readTimeout. The retry policy starts at connectTimeout and,
        // with Volley's default multiplier of 1, doubles on each retry: for connectTimeout 10000
        // and retryCount 1, the attempts allow 10000 ms, then 20000 ms.
        request.url(httpRequest.url)
            .setTag(tag)
            .setConnectTimeout(options.connectTimeout)
            .setReadTimeout(options.readTimeout)
            .setWriteTimeout(options.readTimeout)
            .setRetryPolicy(DefaultRetryPolicy(options.connectTimeout, options.retryCount, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
            .setUserAgent(httpRequest.userAgent)
            .addHeaders(httpRequest.headers)

        // Params are added after the headers and before the multipart step below, which packs
        // them.
        applyParams(request, httpRequest.params)

        // A multipart request without a prebuilt entity has its params packed into a multipart
        // body; the cast relies on the branch above having built a PostRequest.
        if (httpRequest is MultipartEntity) {
            if (httpRequest.entity == null) {
                (request as PostRequest).paramsToMultipartEntity()
            }
        }

        request.execute(httpCallback)
    }

    /**
     * Asks RestVolley for the engine labeled "webapi" and returns its OkHttp cookie handler only
     * if it is a java.net.CookieManager, else null.
     */
    override fun getCookieManager(): CookieManager? {
        val manager = RestVolley.newRequestEngine(AppConfig.getInstance().appContext,
            "webapi").okHttpClient.cookieHandler as? CookieManager
        return manager
    }

    /**
     * Null params add nothing; each value's runtime type picks which addParams overload receives
     * it.
     */
    private fun applyParams(request: RestVolleyRequest<*>, params: HashMap<String, Any>?) {
        if (params != null) {
            for ((key, value) in params) {
                // Files and streams use the body-capable overload only on requests that carry a
                // body; other requests receive them as plain Any.
                when (value) {
                    is Int -> {
                        request.addParams(key, value)
                    }

                    is Long -> {
                        request.addParams(key, value)
                    }

                    is String -> {
                        request.addParams(key, value)
                    }

                    is File ->
                        if (request is RestVolleyRequestWithBody<*>) request.addParams(key, value)
                        else request.addParams(key, value as Any)

                    is InputStream ->
                        if (request is RestVolleyRequestWithBody<*>) request.addParams(key, value)
                        else request.addParams(key, value as Any)

                    else -> request.addParams(key, value)
                }
            }
        }
    }

    /*
     * 为代理请求准备真实的请求和回调
     */
    private fun processChain(lp: LinkedResultProcessor?, httpRequest: HttpRequest?, httpCallback: HttpCallback2?) {
        // Walks the chain recursively. Each link gets the request, and the first link whose
        // listener is not itself a processor has that listener replaced by the callback. For
        // example, A→B→old becomes A(request)→B(request)→callback.
        if (lp == null) return
        lp.setRequest(httpRequest)
        if (lp.listener !is LinkedResultProcessor) {
            lp.listener = httpCallback
        } else {
            processChain(lp.listener as LinkedResultProcessor, httpRequest, httpCallback)
        }
    }

    /*
     * 运行代理任务
     */
    private fun runFallback(httpRequest: HttpRequest, httpCallback: HttpCallback2?) {
        processChain(fallback, httpRequest, httpCallback)
    }
}
