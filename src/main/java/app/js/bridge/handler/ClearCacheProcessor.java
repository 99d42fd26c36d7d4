/*
 * Acts on the shared ShakeDetector for this context and always answers success to callbackId.
 */
package app.js.bridge.handler;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;

import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;
import app.js.network.ShakeDetector;

/**
 * Stops the shake detection that ShakeHandler started and drops its listener.
 */
public class ClearCacheProcessor implements JsModelHandler {
    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JsCallListener callback) {
        ShakeDetector detector = ShakeDetector.getInstance(context);
        // The reply does not depend on whether detection was running. It goes to callbackId, not
        // to a callback name in the data.
        detector.stop();
        detector.setListener(null);
        ResponseBuilder builder = ResponseBuilder.create();
        builder.setStatus(0);
        builder.setMessage("success");
        JsBridge.callJSMethod(callback, callbackId, builder.toJson());
    }
}
