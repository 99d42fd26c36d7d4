/*
 * Saves a value from JS into app preferences as a string under the given key and replies success.
 */
package app.js.bridge.handler;

import android.content.Context;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.model.StorageSetData;

import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;

public class StorageSetHandler implements JsModelHandler {
    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JsCallListener callback) {
        StorageSetData storageData = (StorageSetData) data;
        // The value is stored through toString, so a number 5 is kept as "5" and read back as
        // text; a null value throws before anything is saved.
        String value = storageData.getValue().toString();
        PreferenceHelper.getInstance(context).putString(storageData.getKey(), value);
        ResponseBuilder builder = ResponseBuilder.create();
        builder.setStatus(0);
        builder.setMessage("success");
        JsBridge.callJSMethod(callback, callbackId, builder.toJson());
    }
}
