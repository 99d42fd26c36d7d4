/*
 * Keeps one shared list of FrameListener objects and passes each player event to all of them,
 * synchronously on the caller's thread, in registration order. Each dispatch iterates over a copy
 * of the list, so a listener added or removed during a dispatch takes effect from the next event.
 * onPrepared also announces the prepared player as the attached player, so every listener sees
 * onPrepared followed by onPlayerAttached for the same object.
 */
package app.ocs.event;

import com.quavivik.ocs.playv5.core.OCSPlayerErrors;

import app.ocs.media.MediaPlayerCore;
import ocs.player.core.Frame;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide hub that fans the main player's events out to the registered listeners (the player
 * view, video surfaces), in the order they were added.
 */
public class ListenerHub {
    public static ListenerHub instance;

    public List<FrameListener> listeners = new ArrayList<>();

    public static ListenerHub getInstance() {
        // Created on the first call; later calls return the same object.
        if (instance == null) {
            instance = new ListenerHub();
        }
        return instance;
    }

    public void addFrameListener(FrameListener listener) {
        // Duplicates, judged by equals, are ignored, so a listener registered twice is still
        // called once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeFrameListener(FrameListener listener) {
        // Removing a listener that was never added does nothing.
        listeners.remove(listener);
    }

    /**
     * A copy, so that a listener may add or remove listeners while it is called.
     */
    private List<FrameListener> all() {
        return new ArrayList<>(listeners);
    }

    /**
     * Can also be called on its own, outside onPrepared; a null player is passed to every listener
     * unchanged.
     */
    public void dispatch(MediaPlayerCore player) {
        // An exception thrown by one listener ends the loop, so the listeners after it miss that
        // event.
        for (FrameListener l : all()) {
            l.onPlayerAttached(player);
        }
    }

    public void onPrepared(Frame player) {
        for (FrameListener l : all()) {
            l.onPrepared(player);
        }
        // Runs only after every listener has had onPrepared. The Frame is passed as a
        // MediaPlayerCore, which compiles only because Frame is one.
        dispatch(player);
    }

    public void onStart(Frame player) {
        for (FrameListener l : all()) {
            l.onStart(player);
        }
    }

    public void onPause() {
        for (FrameListener l : all()) {
            l.onPause();
        }
    }

    public void onStop() {
        for (FrameListener l : all()) {
            l.onStop();
        }
    }

    public void onCompletion() {
        for (FrameListener l : all()) {
            l.onCompletion();
        }
    }

    public void onError(OCSPlayerErrors error) {
        // Each listener is called whatever the earlier ones return; the boolean results are not
        // used.
        for (FrameListener l : all()) {
            l.onError(error);
        }
    }

    public void onSeekStart(Frame mp, int seekTo) {
        for (FrameListener l : all()) {
            l.onSeekStart(mp, seekTo);
        }
    }

    public void onSeekComplete(Frame mp, int seekTo) {
        for (FrameListener l : all()) {
            l.onSeekComplete(mp, seekTo);
        }
    }

    public void onInfo(Frame mp, int event, int extra) {
        for (FrameListener l : all()) {
            l.onInfo(mp, event, extra);
        }
    }

    public void onBufferingUpdate(Frame mp, int percent) {
        for (FrameListener l : all()) {
            l.onBufferingUpdate(mp, percent);
        }
    }

    public void onVideoSizeChanged(Frame mp, int width, int height, int sar_num, int sar_den) {
        for (FrameListener l : all()) {
            l.onVideoSizeChanged(mp, width, height, sar_num, sar_den);
        }
    }

    public void notifyProgress(int position, int duration) {
        for (FrameListener l : all()) {
            l.onProgress(position, duration);
        }
    }

    public void notifyPlayTime(int position, int duration) {
        for (FrameListener l : all()) {
            l.onPlayTime(position, duration);
        }
    }
}
