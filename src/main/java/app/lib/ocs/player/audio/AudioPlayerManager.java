/*
 * A process-wide registry of element audio players and playback-end listeners, shared through a
 * lazily created singleton.
 */
package app.lib.ocs.player.audio;

import java.util.ArrayList;
import java.util.List;

import ocs.player.core.AudioPlayer;

/**
 * Knows every element audio player, so that one can be heard alone (stopAll, pauseAll), and tells
 * its listeners when a player reaches its end.
 */
public class AudioPlayerManager {

    public static AudioPlayerManager instance;

    /**
     * Players may be registered twice, since register does not check for duplicates, and
     * unregister then removes only one entry; listeners, by contrast, are added once.
     */
    public final List<AudioPlayer> players = new ArrayList<>();
    public final List<AudioStateListener> listeners = new ArrayList<>();

    public static synchronized AudioPlayerManager getInstance() {
        if (instance == null) {
            instance = new AudioPlayerManager();
        }
        return instance;
    }

    public void register(AudioPlayer player) {
        players.add(player);
    }

    public void unregister(AudioPlayer player) {
        players.remove(player);
    }

    public void stopAll() {
        // Iterating over a copy lets a player unregister itself during stop or pause without
        // breaking the loop.
        for (AudioPlayer player : new ArrayList<>(players)) {
            player.stop();
        }
    }

    public void pauseAll() {
        for (AudioPlayer player : new ArrayList<>(players)) {
            player.pause();
        }
    }

    public void addListener(AudioStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AudioStateListener listener) {
        listeners.remove(listener);
    }

    public void notifyPlaybackEnd() {
        // Listeners get no indication of which player ended, and iterating over a copy lets a
        // listener remove itself from inside onPlaybackEnd.
        for (AudioStateListener listener : new ArrayList<>(listeners)) {
            listener.onPlaybackEnd();
        }
    }
}
