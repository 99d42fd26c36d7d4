/*
 * Finishes the hosting Activity when the context is one; for any other context it does nothing,
 * and it never replies to JS.
 */
package app.js.bridge.handler;

import android.app.Activity;
import android.content.Context;

import com.quavivik.js.BaseJSModelData;

import app.bridge.JsCallListener;

public class CloseActivityHandler implements JsModelHandler {
    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JsCallListener callback) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.finish();
        }
    }
}
