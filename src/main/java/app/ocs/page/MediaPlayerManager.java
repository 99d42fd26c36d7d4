/*
 * Keeps one MediaPlayer per media id in two maps, one for sound effects and one for background
 * music, and reuses a map entry when the same id is played again. play resets or creates the
 * player, sets its source and prepares it asynchronously; the shared prepared listener starts
 * playback once preparation ends. pauseAll and resumePaused work as a pair over pausedPlayers, and
 * only sound players that were playing are recorded, so music keeps playing through a pause.
 * releaseAll and release stop and free players and drop them from the maps.
 */
package app.ocs.page;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import app.ocs.playback.OcsUrlUtils;
import app.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaPlayerManager {

    /**
     * Sound players paused by the latest pauseAll; null until the first pause, and emptied by
     * resumePaused after restarting them.
     */
    public List<MediaPlayer> pausedPlayers;

    public Map<String, MediaPlayer> soundPlayers = new HashMap<>();
    public Map<String, MediaPlayer> musicPlayers = new HashMap<>();

    public void clearPausedPlayers() {
        if (this.pausedPlayers != null) {
            this.pausedPlayers.clear();
        }
    }

    public void pauseAll() {
        if (this.pausedPlayers == null) {
            this.pausedPlayers = new ArrayList<MediaPlayer>();
        }
        // Cleared first so a second pauseAll without a resume replaces the list instead of adding
        // players twice.
        this.pausedPlayers.clear();
        for (Map.Entry<String, MediaPlayer> pair : this.soundPlayers.entrySet()) {
            MediaPlayer mediaPlayer = pair.getValue();
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                this.pausedPlayers.add(mediaPlayer);
            }
        }
    }

    public void play(final String mediaId, final String mediaPath, boolean isBgMusic) {
        MediaPlayer mediaPlayer;
        if (isBgMusic) {
            mediaPlayer = this.musicPlayers.get(mediaId);
        } else {
            mediaPlayer = this.soundPlayers.get(mediaId);
        }
        if (mediaPlayer != null) {
            // reset puts a reused player back into the idle state, where setDataSource is allowed
            // again.
            mediaPlayer.reset();
        } else {
            mediaPlayer = new MediaPlayer();
            if (isBgMusic) {
                this.musicPlayers.put(mediaId, mediaPlayer);
            } else {
                this.soundPlayers.put(mediaId, mediaPlayer);
            }
        }
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Playback starts only from this listener after prepareAsync completes, so play
            // returns before any sound begins.
            mediaPlayer.setOnPreparedListener(this.preparedListener);
            mediaPlayer.setDataSource(OcsUrlUtils.resolveMediaPath(mediaPath));
            mediaPlayer.prepareAsync();
        }
        catch (Exception ex) {
            // A failure while setting the source or preparing is only logged, and the player stays
            // in its map.
            Logger2.errorWithCaller(ex.getMessage());
        }
    }

    public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(final MediaPlayer mediaPlayer) {
            mediaPlayer.start();
        }
    };

    public void releaseAll() {
        for (Map.Entry<String, MediaPlayer> pair : this.soundPlayers.entrySet()) {
            MediaPlayer mediaPlayer = pair.getValue();
            if (mediaPlayer != null) {
                try {
                    // stop throws IllegalStateException in states where it is not allowed, such as
                    // a player that was never prepared; catching it lets release still run.
                    mediaPlayer.stop();
                } catch (IllegalStateException ex) {
                    Logger2.errorWithCaller(ex.getMessage());
                }
                mediaPlayer.release();
            }
        }

        for (Map.Entry<String, MediaPlayer> pair : this.musicPlayers.entrySet()) {
            MediaPlayer mediaPlayer = pair.getValue();
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                } catch (IllegalStateException ex) {
                    Logger2.errorWithCaller(ex.getMessage());
                }
                mediaPlayer.release();
            }
        }
        // Cleared only after both loops have finished iterating, so play can never pick up a
        // released player.
        this.soundPlayers.clear();
        this.musicPlayers.clear();
        if (this.pausedPlayers != null) {
            this.pausedPlayers.clear();
        }
    }

    public void resumePaused() {
        try {
            if (this.pausedPlayers != null) {
                for (int i = 0; i < this.pausedPlayers.size(); ++i) {
                    this.pausedPlayers.get(i).start();
                }
                this.pausedPlayers.clear();
            }
        }
        catch (Exception ex) {
            // If one start throws, the loop ends early and the list is not cleared.
            Logger2.errorWithCaller(ex.getMessage());
        }
    }

    public void release(final String mediaId) {
        if (TextUtils.isEmpty(mediaId)) {
            return;
        }
        MediaPlayer mediaPlayer = null;
        // An id present in both maps is found in soundPlayers first, so only the sound player is
        // released.
        if (this.soundPlayers.containsKey(mediaId)) {
            mediaPlayer = this.soundPlayers.remove(mediaId);
        } else if (this.musicPlayers.containsKey(mediaId)) {
            mediaPlayer = this.musicPlayers.remove(mediaId);
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ex) {
                Logger2.errorWithCaller(ex.getMessage());
            }
            mediaPlayer.release();
        }
    }
}
