/*
 * Dispatches first and replies second: the success reply to callbackId is sent after dispatchEvent
 * returns, whatever the listeners did.
 */
package app.js.bridge.handler;

import android.content.Context;

import com.google.gson.Gson;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.model.EventEmitResult;

import app.bridge.EventEmitter;
import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;

/**
 * Hands an event emitted by the page to the native listeners of EventEmitter, with the event's
 * JSON.
 */
public class EventEmitProcessor implements JsModelHandler {
    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JsCallListener callback) {
        EventEmitResult event = (EventEmitResult) data;
        // A new Gson serializes the event on each call, and the listeners receive the object, its
        // JSON and the page callback together.
        EventEmitter.getInstance().dispatchEvent(event, new Gson().toJson(event), callback);
        ResponseBuilder builder = ResponseBuilder.create();
        builder.setStatus(0);
        builder.setMessage("success");
        JsBridge.callJSMethod(callback, callbackId, builder.toJson());
    }
}
