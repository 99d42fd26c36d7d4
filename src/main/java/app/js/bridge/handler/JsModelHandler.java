/*
 * Contract for each bridge action: handle the parsed model and, when needed, reply through
 * callback using callbackId.
 */
package app.js.bridge.handler;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;

import app.bridge.JsCallListener;

public interface JsModelHandler {
    public abstract <D extends BaseJSModelData> void process(Context context, D data, String callbackId,
            JsCallListener callback);

}
