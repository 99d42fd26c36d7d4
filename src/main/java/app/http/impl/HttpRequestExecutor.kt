/*
 * Runs HTTP requests and turns their JSON responses into typed data objects for a listener.
 * execute first passes the request to RequestRouter. A GET request may then be answered from the
 * cache, and is then sent over the network through HttpClientHolder unless its type forbids it.
 * Every body goes through handleResponse, which parses it into dataClass, sends failures and
 * nonzero parsed codes to the listener's dispatch, and passes good data to onDataChanged. A fresh
 * GET body is then written back to the cache on a new thread. Failure paths hand the listener a
 * blank dataClass instance built by reflection.
 */
package app.http.impl

import android.text.TextUtils
import android.util.Log

import com.google.gson.JsonSyntaxException
import com.quavivik.interfaces.http.hj.AbsRequestData
import com.quavivik.interfaces.http.hj.HJAPIGetRequest

import app.base.AppConfig
import app.http.api.AbstractApiRequest
import app.http.model.CacheableRequest
import app.http.model.HttpCallback2
import app.http.model.HttpClientHolder
import app.http.model.HttpConnectOptions
import app.http.model.HttpRequest
import app.request.callback.RequestCallback
import app.request.callback.RequestRouter
import app.request.callback.ResultListener
import app.util.JsonUtils
import app.util.Logger2
import app.util.NetworkUtils

/**
 * 类描述：请求执行器
 */
class HttpRequestExecutor : ResultListener {

    /**
     * Log tag used by log and handleResponse; inside execute and sendRequest the tag parameter
     * hides it and is a separate request tag passed to HttpClientHolder.
     */
    val tag = "HJHttpRequestImpl"

    override fun <D : AbsRequestData> execute(httpRequest: HttpRequest, dataClass: Class<D>,
                                              listener: AbstractApiRequest<D>?, tag: Any?,
                                              options: HttpConnectOptions?) {
        val requestLoader = RequestRouter.instance
        requestLoader.dispatch(httpRequest)
        // A GET of any type except NET_ONLY reads the cache first and treats a non-empty body as a
        // 200 response from cache. A GET that is neither NET_ONLY nor CACHE_ONLY can therefore
        // reach onDataChanged twice, first with fromCache true and then from the network.
        if (httpRequest is HJAPIGetRequest
                && httpRequest.requestType != HJAPIGetRequest.RequestType.NET_ONLY) {
            val result = requestLoader.load(httpRequest as CacheableRequest)
            if (!TextUtils.isEmpty(result)) {
                handleResponse(httpRequest, 200, result!!, dataClass, listener, true)
            }
        }
        // Non-GET requests always go to the network. For a CACHE_ONLY GET with an empty cache,
        // nothing in this method calls the listener.
        if (httpRequest !is HJAPIGetRequest || httpRequest.requestType != HJAPIGetRequest.RequestType.CACHE_ONLY) {
            sendRequest(httpRequest, dataClass, listener, tag, options)
        }
    }

    /**
     * 异常通知
     *
     * @param dataClass json类
     * @param callback  请求回调
     * @param status    状态
     */
    fun <D : AbsRequestData> notifyFailure(
            data: AbsRequestData?, dataClass: Class<D>, callback: AbstractApiRequest<D>?,
            status: Int) {
        // The data argument is not used; the listener always gets a fresh dataClass instance along
        // with the given status.
        val typedData = createInstance(dataClass)
        if (callback != null) {
            (callback as RequestCallback<D>).dispatch(typedData, status)
        }
    }

    /**
     * 创建响应对象
     * @param dataClass json类
     * @param <D>       类型
     * @return 带类型响应数据
     */
    fun <D : AbsRequestData> createInstance(dataClass: Class<D>): D {
        var data: AbsRequestData?
        try {
            // Uses the class's no-argument constructor; if reflection throws, the stack trace is
            // printed and null is returned through the unchecked cast.
            data = dataClass.newInstance()
        } catch (hr: Exception) {
            hr.printStackTrace( )
            data = null
        }

        return data as D
    }

    /**
     * 任务执行
     */
    fun <D : AbsRequestData> sendRequest(httpRequest: HttpRequest,
                                         dataClass: Class<D>,
                                         listener: AbstractApiRequest<D>?,
                                         tag: Any?,
                                         options: HttpConnectOptions?) {
        // Maps client events onto the listener: start to onStart, completion to onFinish, success
        // to handleResponse as a non-cached body, and error to reportError.
        val callback = object : HttpCallback2 {
            override fun onComplete() {
                listener?.onFinish()
            }

            override fun onSuccess(code: Int, response: String?) {
                log("url = " + httpRequest.url + " ,params = " + httpRequest.params + " , headers = "
                        + httpRequest.headers + " " + "\n" + " onRequestSuccess response = "
                        + when (response) {
                    null -> null
                    else -> response?.subSequence(0, Math.min(5000, response.length))
                })
                handleResponse(httpRequest, code, response, dataClass, listener, false)
            }

            override fun onError(code: Int, response: String?, error: Throwable?) {
                log("url = " + httpRequest.url + " ,params = " + httpRequest.params + " , headers = "
                        + httpRequest.headers + " \n onFailure response = " + response)
                reportError(code, response, error, dataClass, listener)
            }

            override fun onRequestStart() {
                listener?.onStart()
            }
        }
        // With no network the listener gets onStart, dispatch with -3 and onFinish synchronously,
        // and no request is sent.
        if (!NetworkUtils.isNetworkAvailable(AppConfig.getInstance().appContext)) {
            listener?.onStart()

            // 无网络：以 -3 回调
            val data = createInstance(dataClass)
            data.code = -3
            listener?.dispatch(data, -3)
            listener?.onFinish()
            return
        }
        // Null options fall back to HttpConnectOptions.createDefault().
        val connectOptions = options ?: HttpConnectOptions.createDefault()
        HttpClientHolder.execute(httpRequest, callback, tag, connectOptions)
    }

    fun log(msg: String) {
        Logger2.debugTagged(tag, msg)
    }

    /**
     * 错误上报
     * @param code      状态
     * @param response  响应
     * @param error     异常信息
     * @param dataClass json类
     * @param listener  监听
     */
    fun <D : AbsRequestData> reportError(code: Int, response: String?, error: Throwable?,
                                         dataClass: Class<D>, listener: AbstractApiRequest<D>?) {
        // Neither response nor error reaches the listener, and codes other than 0 pass through
        // unchanged.
        val data = createInstance(dataClass)
        if (listener != null) {
            // 状态为 0 时以 -2 回调
            (listener as RequestCallback<D>).dispatch(data, if (code == 0) -2 else code)
        }
    }

    /**
     * 响应信息处理
     */
    fun <D : AbsRequestData> handleResponse(httpRequest: HttpRequest,
                                            code: Int,
                                            response: String?,
                                            dataClass: Class<D>,
                                            listener: AbstractApiRequest<D>?,
                                            fromCache: Boolean) {
        // The status passed on is the HTTP code, or 200 for a cached body.
        if (response == null || response.length == 0) {
            Log.e(tag, "返回内容为空")
            notifyFailure(null, dataClass, listener, code)
            return
        }

        var data: D?
        try {
            // Only JsonSyntaxException is turned into a failure here; any other exception from
            // parsing propagates to the caller.
            data = JsonUtils.fromJson(response, dataClass)
        } catch (e: JsonSyntaxException) {
            notifyFailure(null, dataClass, listener, code)
            return
        }

        if (data == null) {
            Log.e(tag, "数据解析出错")
            notifyFailure(data, dataClass, listener, code)
            return
        }
        if (data is AbsRequestData) {
            // A nonzero parsed code is dispatched with the HTTP code rather than the parsed one,
            // and it skips both onDataChanged and the cache write. For example, a 200 response
            // whose parsed code is 5 yields dispatch(data, 200).
            if (data.code != 0) {
                if (listener != null) {
                    (listener as RequestCallback<D>).dispatch(data, code)
                }
                return
            }
        }

        listener?.onDataChanged(data, code, fromCache)

        if (fromCache) {
            log("from api cache ... ")
        }
        // Only network GET bodies whose parsed code is 0 are saved, each on its own new thread;
        // bodies read from cache are never saved again.
        if (!fromCache && httpRequest is HJAPIGetRequest) {
            val cacheTask = CacheWriteTask(httpRequest, response)
            val t = Thread(cacheTask)
            t.start()
        }
    }

    /**
     * 缓存数据处理
     */
    class CacheWriteTask constructor(private val httpRequest: HttpRequest, private val response: String) : Runnable {
        override fun run() {
            val requestLoader = RequestRouter.instance
            // Relies on the request also being a CacheableRequest, the same cast the cache read in
            // execute uses.
            requestLoader.save(httpRequest as CacheableRequest, response)
        }
    }
}
