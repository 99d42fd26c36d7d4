/*
 * Replies to the page's callback with the device's current network type under the "network"
 * payload key.
 */
package app.js.bridge.handler;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;

import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;
import app.js.network.NetworkTypeHelper;

/**
 * Answers the page with the current network type: NONE, WIFI, WWAN or UNKNOWN.
 */
public class NetworkStatusProcessor implements JsModelHandler {
    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JsCallListener callback) {
        ResponseBuilder builder = ResponseBuilder.create();
        builder.setStatus(0);
        builder.setMessage("success");
        // The type is computed from the given context on every request and is not stored in this
        // handler, so each answer reflects the connection at that moment.
        builder.putPayload("network", NetworkTypeHelper.getNetworkType(context));
        JsBridge.callJSMethod(callback, callbackId, builder.toJson());
    }
}
