/*
 * Interceptors return true to stop the chain; Chain exposes request and response.
 */
package app.api

interface Interceptor {
    fun intercept(chain: Chain):Boolean

    interface Chain{
        fun request():Request2
        fun cachedResponse():Response2<*>?
        fun isCacheMiss():Boolean

    }
}
