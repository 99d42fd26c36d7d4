/*
 * The callback for the end of an element's audio playback, fired by AudioPlayerManager.
 */
package app.lib.ocs.player.audio;

/**
 * Told when the audio of an element has played to its end.
 */
public interface AudioStateListener {
    void onPlaybackEnd();
}
