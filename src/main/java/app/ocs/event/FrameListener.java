/*
 * Extends PlayerListener with the engine-level events that ListenerHub passes to every registered
 * listener: start, stop, two kinds of progress report, and the attached player.
 */
package app.ocs.event;

import app.common.ocs.player.listener.PlayerListener;
import app.ocs.media.MediaPlayerCore;
import ocs.player.core.Frame;

/**
 * The player events that ListenerHub fans out: the media player's own events, and the engine's
 * start, stop, progress ticks and the player it attaches.
 */
public interface FrameListener extends PlayerListener {
    void onStart(Frame player);

    void onStop();

    /** 播放进度, 约每50毫秒 */
    void onProgress(int position, int duration);

    /** 学习时间, 每秒 */
    void onPlayTime(int position, int duration);

    /** The main media player, once it is ready; null when there is none. */
    void onPlayerAttached(MediaPlayerCore player);
}
