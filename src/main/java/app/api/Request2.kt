/*
 * Holds one request and turns its base URL, relative URL and params into the full URL string that
 * also serves as the cache key. getFullUrl computes that string once and stores it in fullUrl.
 * Later changes to the URL fields or params do not alter a non-empty result.
 */
package app.api

import android.text.TextUtils
import java.lang.reflect.Type
import java.net.URLEncoder
import java.util.LinkedHashMap

open class Request2 {
    var baseUrl: String? = null
    var relativeUrl: String? = null
    private var fullUrl: String = ""
    var headers: MutableMap<String, String>? = null
    var params: MutableMap<String, String>? = null
    var returnType: Type? = null
    var tag: Any? = null
    var cacheable:Boolean = false
    //缓存策略
    var cachePolicy:Int = 1

    var cacheWrite:Boolean = false
    //是否允许超时重连
    var allowRetry:Boolean = true
    //超时
    var timeout :Int = 0


    fun putParam(name: String, value: String) {
        if (headers == null) {
            headers = LinkedHashMap()
        }
        headers!!.put(name, value)
    }

    fun buildUrl(): String {
        val relativeUrl = relativeUrl ?: throw IllegalStateException("relative url must bot be null ")
        val resultUrl: String
        if (!relativeUrl.startsWith("/")) {
            resultUrl=baseUrl + relativeUrl
        } else {
            // 只保留协议和主机部分
            val hostStart = baseUrl!!.indexOf("://").let { if (it >= 0) it + 3 else 0 }
            var indexOf = baseUrl!!.indexOf("/", hostStart)
            if (indexOf < 0) indexOf = baseUrl!!.length
            resultUrl=baseUrl!!.substring(0, indexOf) + relativeUrl
        }
        return  resultUrl
    }

    fun getFullUrl(): String {
        if (!TextUtils.isEmpty(fullUrl)) {
            return fullUrl
        }
        val fullUrlBuilder = StringBuilder()
        val url = buildUrl()
        fullUrlBuilder.append(url)
        //url是否存在参数？
        if (url.indexOf("?") > 0 || url.indexOf("&") > 0) {
            fullUrlBuilder.append("&")
        } else {
            fullUrlBuilder.append("?")
        }
        if (params != null) {
            // 遍历参数集合
            var entrySet = params!!.entries
            for (entry in entrySet) {
                var key = entry.key
                var value = entry.value
                var encodeValue: String
                try {
                    encodeValue = URLEncoder.encode(value, "UTF-8")
                } catch (e: Exception) {
                    continue
                }
                fullUrlBuilder.append(key)
                fullUrlBuilder.append("=")
                fullUrlBuilder.append(encodeValue)
                fullUrlBuilder.append("&")
            }
            // Drops the trailing "&", so "...?a=1&b=2&" becomes "...?a=1&b=2". Values that fail to
            // encode are left out.
            fullUrlBuilder.deleteCharAt(fullUrlBuilder.length - 1)
            fullUrl = fullUrlBuilder.toString()
        } else {
            // url没有参数
            fullUrl = url
        }
        return fullUrl
    }
}
