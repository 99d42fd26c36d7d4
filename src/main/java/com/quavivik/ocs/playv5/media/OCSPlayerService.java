/*
 * A started, not bound, service: onBind returns null, and every start returns START_NOT_STICKY, so
 * the system does not restart it to redeliver a command. onStartCommand filters on TYPE, then maps
 * VALUE either to PlayerController calls or to direct calls on the controller's current OCSPlayer.
 */
package com.quavivik.ocs.playv5.media;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import app.ocs.page.PlayerController;
import ocs.player.core.OCSPlayer;

/**
 * Carries out the player commands that PlayerController sends ("TYPE"
 * com.quavivik.ocs.player.lib.ACTION_PLAYER, the command in "VALUE") on the lesson's engine.
 */
public class OCSPlayerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, such as a restart, or any other TYPE is ignored.
        if (intent == null || !"com.quavivik.ocs.player.lib.ACTION_PLAYER".equals(intent.getStringExtra("TYPE"))) {
            return START_NOT_STICKY;
        }
        PlayerController controller = PlayerController.getInstance();
        OCSPlayer player = controller.getPlayer();
        // String.valueOf turns a missing VALUE into "null", which matches no case and falls to
        // default instead of throwing in the string switch.
        String value = String.valueOf(intent.getStringExtra("VALUE"));
        switch (value) {
            case "PLAY_START":
                controller.play();
                break;
            case "PLAY_PAUSE":
                // the callers keep playState: a page leaving the player marks its pause as the
                // user's, a pause for a phone call is not, so the call's end resumes
                if (player != null && player.isPlaying()) {
                    controller.pause();
                } else {
                    controller.play();
                }
                break;
            case "PAGE_FORWARD":
                controller.nextPage();
                break;
            case "PAGE_BACKWARD":
                controller.previousPage();
                break;
            case "PLAY_SEEK":
                // The position and whether to keep playing come from a Bundle under EXTRA_KEY;
                // without one the seek is skipped.
                Bundle bundle = intent.getBundleExtra("EXTRA_KEY");
                if (bundle != null) {
                    controller.seekTo(bundle.getInt("EXTRA_PLAYING_POSITION"), bundle.getBoolean("EXTRA_IS_PLAING"));
                }
                break;
            case "PLAY_SPEED":
                // This command and the two below act on the player directly and so need one, while
                // the controller calls above do not.
                if (player != null) {
                    // Here EXTRA_KEY holds a float instead of a Bundle, and 1.0f is used when it
                    // is absent.
                    player.setSpeed(intent.getFloatExtra("EXTRA_KEY", 1.0f));
                }
                break;
            case "PLAY_STOP":
                if (player != null) {
                    player.stop();
                }
                break;
            case "PLAY_RESET":
                if (player != null) {
                    player.reset();
                }
                break;
            case "PLAY_DESTROY":
                controller.release();
                break;
            default:
                break;
        }
        return START_NOT_STICKY;
    }
}
