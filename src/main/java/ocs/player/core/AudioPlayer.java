/*
 * Wraps one MediaPlayer for one source: the constructor sets the source, starts asynchronous
 * preparation and registers with AudioPlayerManager, and release unregisters and frees it. Flags
 * track its progress: prepared gates every MediaPlayer call, startWhenPrepared holds a play
 * request made too early, and completed makes the next play begin again from position 0. Each
 * state change goes to the element callback, and completion is also reported to the manager.
 */
package ocs.player.core;

import android.media.AudioManager;
import android.media.MediaPlayer;

import app.lib.ocs.player.audio.AudioPlayerManager;
import app.util.Logger2;
import ocs.player.element.PlayerElementView;

/**
 * Plays one audio file or URL of an element. It prepares in the background as soon as it is made
 * and starts when asked, once prepared; it tells its element through the callback and the audio
 * manager, which can stop or pause every element's audio at once.
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    public final String path;
    public MediaPlayer mediaPlayer;
    public PlayerElementView.ElementCallback callback;
    /**
     * Set only by onPrepared; onError and release clear it, after which play only queues a start.
     */
    public boolean prepared;
    /** Start once prepared: play() came before preparation ended. */
    public boolean startWhenPrepared;
    /**
     * Set when the media ends; resetToStart and seekTo clear it.
     */
    public boolean completed;

    public AudioPlayer(String path) {
        this.path = path;
        mediaPlayer = new MediaPlayer();
        // Stream type and listeners are set before preparation starts, so the prepared callback
        // cannot come before its listener is in place.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger2.errorTagged("AudioPlayer", e.toString());
        }
        // Registered even when setup failed, so the manager reaches every player made.
        AudioPlayerManager.getInstance().register(this);
    }

    public void setCallback(PlayerElementView.ElementCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (callback != null) {
            // The callback hears onPrepared before a queued start, so it sees onPrepared before
            // onStart.
            callback.onPrepared();
        }
        if (startWhenPrepared) {
            // Cleared before play so a queued request runs only once.
            startWhenPrepared = false;
            play();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        completed = true;
        if (callback != null) {
            callback.onFinish();
        }
        // The manager is told after the element's callback.
        AudioPlayerManager.getInstance().notifyPlaybackEnd();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        if (callback != null) {
            callback.onError("audio error " + what + "/" + extra);
        }
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    public void play() {
        if (!prepared) {
            // A play during preparation only sets the flag; onPrepared then calls play again.
            startWhenPrepared = true;
            return;
        }
        if (completed) {
            // After the media ended, play starts again from 0 rather than at the end.
            resetToStart();
        }
        mediaPlayer.start();
        if (callback != null) {
            callback.onStart();
        }
    }

    public void pause() {
        // Cancels a pending start, so a pause during preparation keeps it from starting once
        // prepared.
        startWhenPrepared = false;
        if (isPlaying()) {
            mediaPlayer.pause();
            if (callback != null) {
                callback.onPause();
            }
        }
    }

    /** Stops and goes back to the start, ready to play again. */
    public void stop() {
        startWhenPrepared = false;
        // Before preparation only the pending start is cancelled, and the callback gets no onStop.
        if (prepared) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            // completed is left as it is; play still restarts from 0 through resetToStart.
            mediaPlayer.seekTo(0);
            if (callback != null) {
                callback.onStop();
            }
        }
    }

    public void togglePlayPause() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    public void resetToStart() {
        completed = false;
        if (prepared) {
            mediaPlayer.seekTo(0);
        }
    }

    public void seekTo(int position) {
        completed = false;
        if (prepared) {
            mediaPlayer.seekTo(position);
        }
    }

    public boolean isPlaying() {
        // Keeps isPlaying from querying the MediaPlayer before preparation or after an error or
        // release.
        return prepared && mediaPlayer.isPlaying();
    }

    public boolean canPlay() {
        // False once the media has ended, until play or seekTo clears completed.
        return prepared && !completed;
    }

    public boolean canPause() {
        return isPlaying();
    }

    public int getPosition() {
        // Milliseconds as MediaPlayer reports them; 0 before preparation.
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public void release() {
        // Unregistered first, so the manager no longer holds a player that is about to be
        // released.
        AudioPlayerManager.getInstance().unregister(this);
        prepared = false;
        // prepared is cleared first, so isPlaying, getPosition and getDuration stop calling into
        // the released MediaPlayer.
        mediaPlayer.release();
    }
}
