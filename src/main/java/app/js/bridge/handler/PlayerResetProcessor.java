/*
 * Pauses the shared audio player on the page's request and replies with status 0.
 */
package app.js.bridge.handler;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;

import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;
import app.js.media.AudioPlayer;

/**
 * Pauses the audio the page is playing; starting the same source again resumes it.
 */
public class PlayerResetProcessor implements JsModelHandler {
    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JsCallListener callback) {
        // The reply reports success whether or not anything was playing, since no result of the
        // pause is checked.
        AudioPlayer.getInstance(context).pausePlayer();
        ResponseBuilder builder = ResponseBuilder.create();
        builder.setStatus(0);
        builder.setMessage("success");
        JsBridge.callJSMethod(callback, callbackId, builder.toJson());
    }
}
