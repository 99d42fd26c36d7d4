/*
 * Wraps each call from the underlying factory with interceptors and a cache keyed by full URL.
 * When cachePolicy is 0, a stored body is served first: posted to the main thread for enqueue, or
 * returned directly from execute. Non-null network bodies are written to the cache in the
 * background when cacheWrite is set. RealChain walks the interceptors in list order until one
 * returns true.
 */
package app.api

import app.cache.db.CacheManager
import app.executor.TaskExecutor
import app.util.MainHandler

class InterceptingCallFactory(val callFactory: Call.CallFactory, private val interceptors:List<Interceptor>) {
    fun newCall(request: Request2): Call<*> {
        var call = callFactory.newCall(request)
        return InterceptingCall(call, request)
    }

    inner class InterceptingCall<T>(private val delegate: Call<T>, private val request: Request2) :
        Call<T> {
        override fun enqueue(callback: Callback2<T>) {
            runInterceptors(request,null)
            // 策略 0：先读取缓存
            if(request.cachePolicy == 0){
               // The cache read runs alongside the network request, so on a cache hit the callback
               // can get onSuccess twice, in whichever order the two finish.
               TaskExecutor.executeWithPriority {
                   var cache=loadFromCache()
                   if(cache.body != null){
                       MainHandler.post {
                           callback.onSuccess(cache)
                       }
                   }
               }
            }


           delegate.enqueue(object :Callback2<T>{
               override fun onSuccess(response: Response2<T>) {
                   runInterceptors(request,response)
                   cacheResponse(response)
                   callback.onSuccess(response)
               }

               override fun onFailed(throwable: Throwable) {
                   callback.onFailed(throwable)
               }
           })
        }

        override fun execute(): Response2<T> {
           runInterceptors(request,null)
            // Unlike enqueue, a non-null cached body here skips the network call entirely.
            if(request.cachePolicy == 0)
            {
               var cache=loadFromCache()
                if(cache.body !=null){
                    return cache
                }
            }
           var response=delegate.execute()
            cacheResponse(response)
            runInterceptors(request,response)
            return  response
        }

        /**
         * The full URL, including its encoded query, is the cache key. Code 304 makes isSuccessful
         * true even when the stored body is null.
         */
        private fun loadFromCache(): Response2<T> {
            val fullUrl = request.getFullUrl()
            var result = Response2<T>()
            result.body= CacheManager.get(fullUrl)
           result.code=304
           result.message= "缓存获取成功"
         return result
        }

        private fun cacheResponse(response: Response2<T>) {
            if (response.body != null && request.cacheWrite) {
                TaskExecutor.executeWithPriority {
                    CacheManager.put(
                        request.getFullUrl(), response.body,
                        System.currentTimeMillis()
                    )
                }
            }
        }

        private fun runInterceptors(request:Request2,response: Response2<T>?){
            if(interceptors.size <=0){
                return
            }
            var realChain=RealChain(request,response)
            realChain.proceed()
        }

        inner class RealChain(private val request: Request2, private val response: Response2<T>?) :Interceptor.Chain{
            private var index =0
            override fun request(): Request2 {
                return request
            }

            override fun cachedResponse(): Response2<*>? {
                return response
            }

            override fun isCacheMiss(): Boolean {
                return response ==null
            }

            /**
             * Calls the interceptor at index, advances, and recurses until one returns true or the
             * list ends. runInterceptors returns early on an empty list, so index 0 exists.
             */
            fun proceed(){
                var interceptor=interceptors[index]
                var result=interceptor.intercept(this)
                index +=1
                if(!result && index < interceptors.size){
                    proceed()
                }
            }

        }



    }
}
