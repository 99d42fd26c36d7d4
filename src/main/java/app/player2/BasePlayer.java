/*
 * Common contract for audio and video players: subclasses implement playback control, and the
 * shared listener, set through setListener, is told when playback completes.
 */
package app.player2;

import android.view.SurfaceView;

public abstract class BasePlayer {
    public PlaybackListener listener;

    public abstract boolean isPlaying();

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    public abstract void start();

    public abstract void pause();

    public abstract void seekTo(int msec);

    public abstract void release();

    public abstract void setDataSource(String path);

    public abstract SurfaceView getVideoView();

    public void setListener(PlaybackListener l) {
        this.listener = l;
    }

    /**
     * Single callback, called from the implementations' completion handlers.
     */
    public interface PlaybackListener {
        void onComplete();
    }
}
