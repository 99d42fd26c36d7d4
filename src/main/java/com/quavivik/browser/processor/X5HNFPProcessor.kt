/*
 * Same bridge handler logic, but for callers that are an X5HJWebView. Those pages must be served
 * from an allowed host or a subdomain of one, otherwise they get status -1 and no payload. Callers
 * of any other type bypass the check. Approved callers get status 0 and the device trace number
 * stored under HNFP_RESULT_KEY.
 */
package com.quavivik.browser.processor

import android.content.Context
import android.net.Uri
import app.bridge.JsBridge
import app.bridge.JsCallListener
import app.bridge.ResponseBuilder
import app.js.bridge.handler.JsModelHandler
import app.device.DeviceInfoCollector
import com.quavivik.browser.view.X5HJWebView
import com.quavivik.js.BaseJSModelData

class X5HNFPProcessor : JsModelHandler {
    // Pages inside a web view only get the trace number when their host is one of these or a subdomain of one
    private val domainList = arrayOf("site01.example", "site02.example", "site03.example", "site04.example", "site05.example", "site06.example", "site07.example", "site08.example", "site09.example", "site10.example", "site11.example", "site12.example", "site13.example", "site14.example", "site15.example", "site16.example", "site17.example", "site18.example", "site19.example", "site20.example", "site21.example", "site22.example", "site23.example", "site24.example", "site25.example", "site26.example")


    /**
     * Looks up a public static method by name with exactly the given parameter types and invokes
     * it with a null receiver. Every exception is printed and reported as a null return.
     */
    fun invokeStaticMethod(
        class_name: String,
        method_name: String,
        pareTyple: Array<Class<*>>,
        pareVaules: Array<Any>
    ): Any? {
        try {
            val methodClass = Class.forName(class_name)
            val method = methodClass.getMethod(method_name, *pareTyple)
            return method.invoke(null, *pareVaules)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    override fun <D : BaseJSModelData> process(
        context: Context?,
        data: D?,
        callbackId: String?,
        callListener: JsCallListener?
    ) {
        // The host check applies only when the listener is an X5HJWebView; any other listener
        // skips it.
        if (callListener is X5HJWebView) {
            val url = (callListener.url)
            var domain:String? = null
            if (url != null) {
                val uri = Uri.parse(url)
                // A null host becomes "", so such pages always fail the allowlist.
                val host: String = if (uri.host != null) uri.host!! else ""
                for (item in domainList) {
                    if (host.equals(item, ignoreCase = true) || host.endsWith(".$item", ignoreCase = true)){
                        domain=item
                        break
                    }
                }
            }

            // Reached with null when the URL is missing or no allowed domain matched.
            if (domain == null) {
                val builder = ResponseBuilder.create()
                builder.setStatus(-1)
                JsBridge.callJSMethod(callListener, callbackId, builder.toJson())
                return
            }
        }

        val builder = ResponseBuilder.create()
        builder.setStatus(0)
        // The result may be any value the collector returns for this context.
        val result = DeviceInfoCollector.getTraceNo(context)
        builder.putPayload(HNFP_RESULT_KEY, result)
        JsBridge.callJSMethod(callListener, callbackId, builder.toJson())
    }

     companion object {
         private const val HNFP_RESULT_KEY = "tracetNo"
         private const val HNFP_NEW_RESULT_KEY = "newTracetNo"

    }
}
