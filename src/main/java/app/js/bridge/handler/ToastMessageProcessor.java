/*
 * Shows a toast with the page's message and replies with status 0.
 */
package app.js.bridge.handler;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.model.UIToast;

import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;
import app.util.ToastUtils;

/**
 * Shows the page's message as a toast.
 */
public class ToastMessageProcessor implements JsModelHandler {
    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JsCallListener callback) {
        // The reply is sent right after this call whether or not the toast appeared; no result of
        // showSafely is read.
        ToastUtils.showSafely(context, ((UIToast) data).getMessage());
        ResponseBuilder builder = ResponseBuilder.create();
        builder.setStatus(0);
        builder.setMessage("success");
        JsBridge.callJSMethod(callback, callbackId, builder.toJson());
    }
}
