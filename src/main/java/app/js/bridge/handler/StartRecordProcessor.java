/*
 * Starts a fresh microphone recording for the page and replies with status 0.
 */
package app.js.bridge.handler;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;

import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;
import app.js.media.AudioRecorder;

/**
 * Starts recording from the microphone into a new file of the audio folder; file_stopRecord
 * gives its path back as the localId.
 */
public class StartRecordProcessor implements JsModelHandler {
    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JsCallListener callback) {
        AudioRecorder recorder = AudioRecorder.getInstance(context);
        // The file name is the current time in milliseconds, so each start gets a new name unless
        // two requests fall within the same millisecond.
        recorder.restartRecording(AudioRecorder.buildPath(String.valueOf(System.currentTimeMillis())));
        ResponseBuilder builder = ResponseBuilder.create();
        builder.setStatus(0);
        builder.setMessage("success");
        JsBridge.callJSMethod(callback, callbackId, builder.toJson());
    }
}
