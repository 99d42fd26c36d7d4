/*
 * Playback events, most carrying the Frame involved plus position values; onError receives an
 * OCSPlayerErrors value and returns a boolean to the player.
 */
package app.player.listener;

import com.quavivik.ocs.playv5.core.OCSPlayerErrors;

import ocs.player.core.Frame;

public interface PlayerListener {

    void onStarted(Frame frame, int current);

    void onStopped(Frame frame, int current);

    void onSeekCompleted(Frame frame, int current);

    void onProgress(Frame frame, int current, int duration);

    void onBuffering(Frame frame, int current, int percent, int speed, int network);

    void onCompleted(Frame frame);

    boolean onError(OCSPlayerErrors error);

    void onPause();

    void onReady();
}
