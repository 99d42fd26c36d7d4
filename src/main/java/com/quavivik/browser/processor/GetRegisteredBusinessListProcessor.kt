/*
 * Bridge handler that always answers the page with status 0 and the registered business names
 * joined into the message.
 */
package com.quavivik.browser.processor

import android.content.Context
import app.bridge.JsBridge
import app.bridge.JsCallListener
import app.bridge.ResponseBuilder
import app.js.bridge.handler.JsModelHandler
import com.quavivik.browser.HJWBJSEventManager
import com.quavivik.js.BaseJSModelData

class GetRegisteredBusinessListProcessor : JsModelHandler {
    override fun <D : BaseJSModelData> process(
        context: Context?,
        data: D?,
        callbackId: String?,
        callListener: JsCallListener?
    ) {
        val builder = ResponseBuilder.create()
        builder.setStatus(0)
        // joinToString uses ", " as its separator, so names a and b become "a, b", and an empty
        // list gives "".
        builder.setMessage(HJWBJSEventManager.registeredBusinessList.joinToString())
        JsBridge.callJSMethod(callListener, callbackId, builder.toJson())
    }
}
