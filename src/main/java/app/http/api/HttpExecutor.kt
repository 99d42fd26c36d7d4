package app.http.api

import com.quavivik.interfaces.http.hj.AbsRequestData

import app.http.model.HttpConnectOptions
import app.http.model.HttpRequest

/**
 * 类描述：请求的任务接口
 */
@Deprecated("包名有问题弃用", replaceWith = ReplaceWith("IHJHttpRequest2", "com.quavivik.interfaces.http.hj"))
interface HttpExecutor {

    /**
     * 请求任务执行
     *
     * @param <D>         json对象类型
     * @param httpRequest 请求信息
     * @param dataClass   json类型
     * @param listener    回调监听
     * @param tag         任务标签
     * @param options     请求配置信息
     */
    fun <D : AbsRequestData> execute(httpRequest: HttpRequest,
                                     dataClass: Class<D>,
                                     listener: AbstractApiRequest<D>? = null,
                                     tag: Any? = null,
                                     options: HttpConnectOptions = HttpConnectOptions.RequestConfigBuilder().build())
}
