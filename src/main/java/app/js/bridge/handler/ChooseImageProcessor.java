/*
 * Registers a one-off result callback on the shared ImageSelector and then opens its chooser. The
 * result arrives later and goes to the callback names in the request data; callbackId is not used.
 */
package app.js.bridge.handler;

import android.content.Context;

import com.quavivik.imageselector.ImageItem;
import com.quavivik.imageselector.SelectImagesActivity;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.model.FileChooseImageData;

import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;
import app.imageselector.ImageSelector;

import java.util.ArrayList;

/**
 * Lets the user take a photo or pick up to "count" images; the picked files go to the "success"
 * callback as localIds, a picker error to "fail".
 */
public class ChooseImageProcessor implements JsModelHandler {
    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, final JsCallListener callback) {
        final FileChooseImageData chooseData = (FileChooseImageData) data;
        // The selector is shared, so the callback has to be set before the chooser opens;
        // otherwise the result would go to whichever callback was set last.
        ImageSelector.getInstance().setCallback(new ImageSelector.ResultCallback() {
            @Override
            public void onPhotoPicked(String message) {
                ResponseBuilder builder = ResponseBuilder.create();
                // onPhotoPicked is the failure path here: status -1 with the message the selector
                // gives.
                builder.setStatus(-1);
                builder.setMessage(message);
                JsBridge.callJSMethod(callback, chooseData.getFailCallback(), builder.toJson());
            }

            @Override
            public void onPhotosPicked(ArrayList<String> paths) {
                ResponseBuilder builder = ResponseBuilder.create();
                builder.setStatus(0);
                builder.setMessage("success");
                // The paths are sent under localIds in the order the selector returned them.
                builder.putPayload("localIds", paths);
                JsBridge.callJSMethod(callback, chooseData.getSuccessCallback(), builder.toJson());
            }
        });
        // A count of 0 or less falls back to SelectImagesActivity.defaultMaxCount; a count of 3
        // allows three images.
        int count = chooseData.getMaxPictureCount() > 0 ? chooseData.getMaxPictureCount() : SelectImagesActivity.defaultMaxCount;
        // The chooser opens with nothing preselected.
        ImageSelector.getInstance().showPhotoChooser(context, new ArrayList<ImageItem>(), count);
    }
}
