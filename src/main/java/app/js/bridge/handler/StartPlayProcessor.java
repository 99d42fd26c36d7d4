/*
 * Starts or resumes audio playback for a page request, using a local file when localId is set and
 * the URL otherwise. The request's own callback id gets an immediate reply. Completion and errors
 * are reported later under the complete and error callback ids that the request carries.
 */
package app.js.bridge.handler;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.model.FileStartPlayData;

import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;
import app.js.media.AudioPlayer;

import java.io.File;

/**
 * Plays a local file (localId) or a URL; a source that was paused resumes. The end of playback
 * goes to the "complete" callback, a failure to the "error" callback.
 */
public class StartPlayProcessor implements JsModelHandler {
    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, final JsCallListener callback) {
        final FileStartPlayData playData = (FileStartPlayData) data;
        AudioPlayer player = AudioPlayer.getInstance(context);
        boolean local = !TextUtils.isEmpty(playData.getLocalid());
        // Making the local path absolute means a relative and an absolute localId for one file
        // give the same key for isPlaying, and the same string then names the file passed to
        // playFile.
        String source = local ? new File(playData.getLocalid()).getAbsolutePath() : playData.getUrl();

        // On resume no new completion or error listeners are built, so this request's complete and
        // error ids are not attached.
        if (player.isPlaying(source)) {
            player.resumePlayer();
        } else {
            MediaPlayer.OnCompletionListener completion = new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    ResponseBuilder builder = ResponseBuilder.create();
                    builder.setStatus(0);
                    builder.setMessage("success");
                    JsBridge.callJSMethod(callback, playData.getCompleteCallback(), builder.toJson());
                }
            };
            AudioPlayer.PlayCallback error = new AudioPlayer.PlayCallback() {
                @Override
                public void onError3(int errorCode, int extra) {
                    ResponseBuilder builder = ResponseBuilder.create();
                    builder.setStatus(-1);
                    builder.setMessage("play error: " + errorCode + "," + extra);
                    JsBridge.callJSMethod(callback, playData.getErrorCallback(), builder.toJson());
                }
            };
            if (local) {
                player.playFile(new File(source), null, completion, error);
            } else {
                player.play(source, null, completion, error);
            }
        }
        // This reply only confirms the request: it is success for both a resume and a fresh start,
        // whatever happens to playback afterwards.
        ResponseBuilder builder = ResponseBuilder.create();
        builder.setStatus(0);
        builder.setMessage("success");
        JsBridge.callJSMethod(callback, callbackId, builder.toJson());
    }
}
