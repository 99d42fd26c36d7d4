/*
 * Callbacks through which a Frame reports its progress. Most pass the Frame itself, while
 * onCompletion, onPause and onError carry no Frame at all.
 */
package app.common.ocs.player.listener;

import com.quavivik.ocs.playv5.core.OCSPlayerErrors;

import ocs.player.core.Frame;

/**
 * What a media player (Frame) reports to the engine that drives it.
 */
public interface PlayerListener {
    void onPrepared(Frame player);

    void onCompletion();

    boolean onError(OCSPlayerErrors error);

    void onPause();

    void onSeekStart(Frame mp, int seekTo);

    void onSeekComplete(Frame mp, int seekTo);

    void onInfo(Frame mp, int event, int extra);

    void onBufferingUpdate(Frame mp, int percent);

    void onVideoSizeChanged(Frame mp, int width, int height, int sar_num, int sar_den);
}
