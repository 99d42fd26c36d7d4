/*
 * Starts microphone recording for JS and streams its amplitude back at a fixed interval. process
 * saves the request into fields, restarts the recorder at volumeFilePath, schedules volumeSampler
 * on the main looper and replies success at once. The sampler reads those fields on every tick, so
 * a later request replaces the callbacks and the interval of the running loop.
 */
package app.js.bridge.handler;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.model.DeviceStartWatchMicVolumeData;

import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;
import app.js.media.AudioRecorder;

public class MicVolumeHandler implements JsModelHandler {
    public static String volumeFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HJApp"
            + "/temp" + "/audio" + "/volume.amr";
    public Context context;
    public Handler handler = new Handler(Looper.getMainLooper());
    public DeviceStartWatchMicVolumeData volumeData;
    public String callbackId;
    public JsCallListener callback;


    /**
     * Each tick sends the current amplitude to the onChange callback with the extra true flag. It
     * then schedules itself again after getFrequency milliseconds, but only while the recorder is
     * still recording.
     */
    public Runnable volumeSampler = new Runnable() {
        @Override
        public void run() {
            double amplitude = AudioRecorder.getInstance(context).getAmplitude();
            String result;
            try {
                ResponseBuilder builder = ResponseBuilder.create();
                builder.putPayload("amplitude", amplitude);
                result = builder.toJson();
                JsBridge.callJSMethod(callback, volumeData.getOnChangeCallback(), result, true);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                ResponseBuilder builder = ResponseBuilder.create();
                builder.setStatus(-1);
                builder.setMessage(e.getMessage());
                result = builder.toJson();
                JsBridge.callJSMethod(callback, volumeData.getFailCallback(), result);
            }
            if (AudioRecorder.getInstance(context).isRecording()) {
                handler.postDelayed(volumeSampler, volumeData.getFrequency());
            } else {
                // Once recording stops the chain ends, and removeCallbacks also drops any other
                // pending post of this runnable.
                handler.removeCallbacks(volumeSampler);
            }
        }
    };

    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JsCallListener callback) {
        volumeData = (DeviceStartWatchMicVolumeData) data;
        this.context = context;
        this.callbackId = callbackId;
        this.callback = callback;

        AudioRecorder.getInstance(context).restartRecording(volumeFilePath);
        // The first sample comes one interval after the start, not immediately.
        handler.postDelayed(volumeSampler, volumeData.getFrequency());
        ResponseBuilder builder = ResponseBuilder.create();
        builder.setStatus(0);
        builder.setMessage("success");
        String result = builder.toJson();
        JsBridge.callJSMethod(callback, callbackId, result);
    }
}
