/*
 * Handles a JS bridge request to open a URL by firing an ACTION_VIEW intent for it. It then
 * reports the outcome to the named JS callback: status 0 "success", or status -1 with the URL on
 * any exception.
 */
package com.dorvoto.xyjpclass.js;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.model.OpenURLResult;

import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;
import app.js.bridge.handler.JsModelHandler;

public class OpenURLResultProcessor implements JsModelHandler {

    @Override
    public void process(Context context, BaseJSModelData modelData, String callbackName, JsCallListener jsCallListener) {
        try {
            // The model must be an OpenURLResult; its URL string becomes the intent data.
            Uri uri = Uri.parse(((OpenURLResult) modelData).getURL());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing component and selector leaves resolution to the action, the BROWSABLE
            // category and the URI alone.
            intent.setComponent(null);
            intent.setSelector(null);
            context.startActivity(intent);
            ResponseBuilder builder = ResponseBuilder.create();
            builder.setStatus(0);
            builder.setMessage("success");
            JsBridge.callJSMethod(jsCallListener, callbackName, builder.toJson());
        } catch (Exception e) {
            ResponseBuilder builder = ResponseBuilder.create();
            builder.setStatus(-1);
            builder.setMessage(((OpenURLResult) modelData).getURL() + " :url error");
            JsBridge.callJSMethod(jsCallListener, callbackName, builder.toJson());
        }
    }
}
