/*
 * Reads a string from app preferences by key for JS.
 */
package app.js.bridge.handler;

import android.content.Context;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.model.StorageGetData;

import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;

public class StorageGetHandler implements JsModelHandler {
    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JsCallListener callback) {
        StorageGetData storageData = (StorageGetData) data;
        // A missing key yields "". setData places it under data, so the reply is status 0, message
        // "success" and data "" rather than an error.
        String value = PreferenceHelper.getInstance(context).getString(storageData.getKey(), "");
        ResponseBuilder builder = ResponseBuilder.create();
        builder.setStatus(0);
        builder.setMessage("success");
        builder.setData(value);
        JsBridge.callJSMethod(callback, callbackId, builder.toJson());
    }
}
