/*
 * Opens the zoomable image viewer over a list of URLs from the page, or replies with status -1
 * when that list is null or empty.
 */
package app.js.bridge.handler;

import android.content.Context;

import com.quavivik.imageselector.zoom.ZoomImage;
import com.quavivik.imageselector.zoom.ZoomImageActivity;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.model.FilePreviewImageData;

import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;

import java.util.ArrayList;

/**
 * Shows the page's images in the zoomable viewer, starting at the "current" one.
 */
public class PreviewImageProcessor implements JsModelHandler {
    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JsCallListener callback) {
        FilePreviewImageData preview = (FilePreviewImageData) data;
        ResponseBuilder builder = ResponseBuilder.create();
        if (preview.getUrls() == null || preview.getUrls().isEmpty()) {
            builder.setStatus(-1);
            builder.setMessage("urls is empty.");
            JsBridge.callJSMethod(callback, callbackId, builder.toJson());
            return;
        }
        // Each URL becomes its own viewer item, in the page's order.
        ArrayList<ZoomImage> images = new ArrayList<ZoomImage>();
        for (String url : preview.getUrls()) {
            images.add(new ZoomImage(url));
        }
        // indexOf gives the first match, and -1 when the current URL is not in the list; Math.max
        // turns -1 into 0. Example: urls [a, b, c] with current b opens at 1, and with current x
        // opens at 0.
        ZoomImageActivity.start(context, images, Math.max(0, preview.getUrls().indexOf(preview.getCurrentUrl())));
        builder.setStatus(0);
        builder.setMessage("success");
        JsBridge.callJSMethod(callback, callbackId, builder.toJson());
    }
}
