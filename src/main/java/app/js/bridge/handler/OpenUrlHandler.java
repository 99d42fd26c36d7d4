/*
 * Opens a URL from JS in an external viewer through an ACTION_VIEW intent and replies with status
 * 0 or -1.
 */
package app.js.bridge.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.model.OpenURLResult;

import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;

public class OpenUrlHandler implements JsModelHandler {
    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JsCallListener callback) {
        try {
            OpenURLResult result = (OpenURLResult) data;
            String urlStr = result.getURL();
            // Anything that does not start with "http" gets "http:" in front, so a scheme-relative
            // value beginning with "//" gains the http scheme; https URLs pass through unchanged.
            if (!urlStr.startsWith("http")) {
                urlStr = "http:" + urlStr;
            }
            Uri uri = Uri.parse(urlStr);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
            ResponseBuilder builder = ResponseBuilder.create();
            builder.setStatus(0);
            builder.setMessage("success");
            JsBridge.callJSMethod(callback, callbackId, builder.toJson());
        } catch (Exception ex) {
            ResponseBuilder builder = ResponseBuilder.create();
            builder.setStatus(-1);
            builder.setMessage(((OpenURLResult) data).getURL() + " :url error");
            JsBridge.callJSMethod(callback, callbackId, builder.toJson());
        }
    }
}
