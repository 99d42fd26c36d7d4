/*
 * Hands an audio upload request to UploadImageProcessor.upload, so audio and images share the same
 * file check, upload call and replies.
 */
package app.js.bridge.handler;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.model.FileUploadAudioData;

import app.bridge.JsCallListener;

/**
 * Uploads a local recording ("uri", e.g. the localId from file_stopRecord) the same way as
 * UploadImageProcessor.
 */
public class UploadAudioProcessor implements JsModelHandler {
    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JsCallListener callback) {
        FileUploadAudioData upload = (FileUploadAudioData) data;
        // The request's own callbackId is not used; the page hears back only through its success
        // and fail ids.
        UploadImageProcessor.upload(upload.getUri(), upload.getURL(), upload.getSuccessCallback(), upload.getFailCallback(), callback);
    }
}
