/*
 * Declares what a lesson's main media engine offers beyond PlayerEngine: playback controls,
 * seeking with a choice to autoplay, speed, state queries, and access to the MediaPlayerCore.
 */
package ocs.player.core;

import app.ocs.media.MediaPlayerCore;
import lib.framework.ocs.player.engine.PlayerEngine;

/**
 * The engine that plays a lesson's main media (app.common.ocs.player.core.ElementView).
 */
public interface OCSPlayer extends PlayerEngine {
    int getCurrentPosition();

    int getDuration();

    float getSpeed();

    boolean isError();

    boolean isPlayerReady();

    boolean isPlaying();

    MediaPlayerCore getMediaPlayer();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void seekTo(int msec, boolean autoPlay);

    void setSpeed(float speed);
}
