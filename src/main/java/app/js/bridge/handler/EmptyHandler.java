/*
 * Accepts a request and does nothing, so no reply is ever sent on callbackId.
 */
package app.js.bridge.handler;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;

import app.bridge.JsCallListener;

public class EmptyHandler implements JsModelHandler {
    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JsCallListener callback) {

    }
}
