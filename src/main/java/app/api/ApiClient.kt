/*
 * Builds proxy implementations of service interfaces. On each interface call, the Method is parsed
 * into a ServiceMethod once and kept in methodCache. The ServiceMethod then builds a Request2, and
 * the intercepting factory wraps it in a Call. The proxy returns that Call without running it.
 */
package app.api

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentHashMap

class ApiClient(val baserUrl: String, callFactory: Call.CallFactory) {
    private var methodCache: ConcurrentHashMap<Method, ServiceMethod> = ConcurrentHashMap()
    private var interceptors: MutableList<Interceptor> = ArrayList()
    /**
     * The factory keeps the same list object, so interceptors added after construction still apply
     * to calls created later.
     */
    private var callFactory = InterceptingCallFactory(callFactory, interceptors)
    fun addInterceptor(interceptor: Interceptor) {
        interceptors.add(interceptor)
    }

    fun <T> create(service: Class<T>): T {
        val proxy = Proxy.newProxyInstance(
            service.classLoader,
            arrayOf(service),
            object : InvocationHandler {
                override fun invoke(proxy: Any, method: Method, args: Array<out Any>?): Any {
                    //1.ServiceMethod
                    var serviceMethod = methodCache.get(method)
                    if (serviceMethod == null) {
                        serviceMethod=ServiceMethod.parse(baserUrl, method)
                        methodCache.put(method,serviceMethod)
                    }
                    //2.Request
                    var request = serviceMethod!!.toRequest(method, args)
                    //3.Call
                    var call = callFactory.newCall(request)
                    return call
                }

            })

        return proxy as T

    }
}
