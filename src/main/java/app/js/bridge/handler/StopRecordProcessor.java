/*
 * Ends the current recording and reports its file path to the page, using the request's success
 * and fail callback ids rather than its own callback id.
 */
package app.js.bridge.handler;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.model.FileStopRecordData;

import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;
import app.js.media.AudioRecorder;

/**
 * Stops the recording and gives its file to the "success" callback as the localId; "fail" gets
 * called when nothing was recorded.
 */
public class StopRecordProcessor implements JsModelHandler {
    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JsCallListener callback) {
        FileStopRecordData recordData = (FileStopRecordData) data;
        String path = AudioRecorder.getInstance(context).stopRecording();
        ResponseBuilder builder = ResponseBuilder.create();
        // An empty or null path is treated as no recording: status -1 goes to the fail callback,
        // and no other callback is sent.
        if (TextUtils.isEmpty(path)) {
            builder.setStatus(-1);
            builder.setMessage("no recording");
            JsBridge.callJSMethod(callback, recordData.getFailCallback(), builder.toJson());
            return;
        }
        builder.setStatus(0);
        builder.setMessage("success");
        builder.putPayload("localId", path);
        JsBridge.callJSMethod(callback, recordData.getSuccessCallback(), builder.toJson());
    }
}
