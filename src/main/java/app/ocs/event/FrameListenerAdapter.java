/*
 * Implements every FrameListener and PlayerListener method as a no-op, so a listener can subclass
 * it and override only the events it needs. A method added to either interface needs an empty
 * version here too.
 */
package app.ocs.event;

import com.quavivik.ocs.playv5.core.OCSPlayerErrors;

import app.ocs.media.MediaPlayerCore;
import ocs.player.core.Frame;

/**
 * A FrameListener that ignores every event, for listeners that want only a few.
 */
public class FrameListenerAdapter implements FrameListener {
    @Override
    public void onPrepared(Frame player) {
    }

    @Override
    public void onCompletion() {
    }

    @Override
    public boolean onError(OCSPlayerErrors error) {
        // Returns false by default. ListenerHub.onError discards the result from every listener.
        return false;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onSeekStart(Frame mp, int seekTo) {
    }

    @Override
    public void onSeekComplete(Frame mp, int seekTo) {
    }

    @Override
    public void onInfo(Frame mp, int event, int extra) {
    }

    @Override
    public void onBufferingUpdate(Frame mp, int percent) {
    }

    @Override
    public void onVideoSizeChanged(Frame mp, int width, int height, int sar_num, int sar_den) {
    }

    @Override
    public void onStart(Frame player) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onProgress(int position, int duration) {
    }

    @Override
    public void onPlayTime(int position, int duration) {
    }

    @Override
    public void onPlayerAttached(MediaPlayerCore player) {
    }
}
