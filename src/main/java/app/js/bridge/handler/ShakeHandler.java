/*
 * Starts shake detection with the threshold given by JS and replies success at once. Each detected
 * shake then calls the success callback with an empty string and the extra true flag.
 */
package app.js.bridge.handler;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.model.DeviceStartShakeData;

import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;
import app.js.network.ShakeDetector;

public class ShakeHandler implements JsModelHandler {
    public DeviceStartShakeData shakeData;

    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, final JsCallListener callback) {
        shakeData = (DeviceStartShakeData) data;
        ShakeDetector detector = ShakeDetector.getInstance(context);
        detector.setThreshold(shakeData.getSensor());
        detector.start();
        // The listener reads the shakeData field at shake time, so a later request sends shakes to
        // that request's success callback.
        detector.setListener(new ShakeDetector.ShakeListener() {
            @Override
            public void onShake() {
                JsBridge.callJSMethod(callback, shakeData.getSuccess(), "", true);
            }
        });
        ResponseBuilder builder = ResponseBuilder.create();
        builder.setStatus(0);
        builder.setMessage("success");
        JsBridge.callJSMethod(callback, callbackId, builder.toJson());
    }
}
