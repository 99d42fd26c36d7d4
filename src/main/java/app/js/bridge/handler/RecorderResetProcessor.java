/*
 * Stops the shared audio recorder on the page's request and always replies with status 0.
 */
package app.js.bridge.handler;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;

import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;
import app.js.media.AudioRecorder;

/**
 * Stops the recording behind the microphone volume watch; MicVolumeHandler's sampler then stops
 * on its next run.
 */
public class RecorderResetProcessor implements JsModelHandler {
    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JsCallListener callback) {
        // The path that stopRecording returns is discarded here, unlike StopRecordProcessor, which
        // hands it back as the localId.
        AudioRecorder.getInstance(context).stopRecording();
        ResponseBuilder builder = ResponseBuilder.create();
        builder.setStatus(0);
        builder.setMessage("success");
        JsBridge.callJSMethod(callback, callbackId, builder.toJson());
    }
}
