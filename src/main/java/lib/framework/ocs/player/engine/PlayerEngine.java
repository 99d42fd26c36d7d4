package lib.framework.ocs.player.engine;

/**
 * The engine that plays a lesson's main media, as the player view sees it.
 */
public interface PlayerEngine {
    /** The media is loaded and can be played, paused and sought. */
    boolean isPlaybackActive();
}
