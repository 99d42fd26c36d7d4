/*
 * Deletes one preference key for JS and replies status 0 with "success" without checking whether
 * the key existed.
 */
package app.js.bridge.handler;

import android.content.Context;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.model.StorageRemoveData;

import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;

public class StorageRemoveHandler implements JsModelHandler {
    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JsCallListener callback) {
        StorageRemoveData storageData = (StorageRemoveData) data;
        PreferenceHelper.getInstance(context).remove(storageData.getKey());
        ResponseBuilder builder = ResponseBuilder.create();
        builder.setStatus(0);
        builder.setMessage("success");
        JsBridge.callJSMethod(callback, callbackId, builder.toJson());
    }
}
