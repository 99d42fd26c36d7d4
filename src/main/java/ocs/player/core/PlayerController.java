/*
 * Drives an Android MediaPlayer lazily: nothing is created until start or prepare, and reset
 * discards the player so the next start builds and prepares a new one. The flags prepared,
 * startWhenPrepared, paused and ended carry state between calls and callbacks. Most controls do
 * nothing until onPrepared sets prepared, and a start requested earlier is carried out there. Each
 * change is reported to the element callback when one is set.
 */
package ocs.player.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;

import com.quavivik.ocs.playv5.media.TextureRenderView;

import app.util.Logger2;
import ocs.player.element.PlayerElementView;

/**
 * Plays the video of one video element, apart from the lesson's own media: it prepares when first
 * started, draws into its render view and tells the element through the callback.
 */
public class PlayerController implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {

    public final TextureRenderView renderView;
    public MediaPlayer mediaPlayer;
    public PlayerElementView.ElementCallback callback;
    public String url;
    public boolean prepared;
    /** Start once prepared: start() came before preparation ended. */
    public boolean startWhenPrepared;
    public boolean paused;
    public boolean ended;

    public PlayerController(Context context) {
        renderView = new TextureRenderView(context);
    }

    public View getVideoView() {
        return renderView;
    }

    public void setCallback(PlayerElementView.ElementCallback callback) {
        this.callback = callback;
    }

    public void loadUrl(String url) {
        this.url = url;
    }

    /**
     * Registers for all four callbacks and attaches the player to the render view before the
     * source is set. If setDataSource or prepareAsync throws, the error is logged and sent to the
     * callback; prepared stays false, so the other controls stay idle.
     */
    public final void prepare() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        renderView.setMediaPlayer(mediaPlayer);
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger2.errorTagged("PlayerController", e.toString());
            if (callback != null) {
                callback.onError(e.getMessage());
            }
        }
    }

    /** Plays from where it is, preparing the video first when needed. */
    public void start() {
        // A null player means the video was never prepared or was reset, so the start is
        // remembered and preparation begins.
        if (mediaPlayer == null) {
            startWhenPrepared = true;
            prepare();
        } else {
            play();
        }
    }

    public void play() {
        // Before preparation ends, the request is only remembered; onPrepared calls play again
        // once prepared is true.
        if (!prepared) {
            startWhenPrepared = true;
            return;
        }
        // After completion, play rewinds to 0 so that starting again replays from the beginning.
        if (ended) {
            mediaPlayer.seekTo(0);
        }
        mediaPlayer.start();
        paused = false;
        ended = false;
        if (callback != null) {
            callback.onStart();
        }
    }

    public void pause() {
        // Clearing the pending start means a pause that arrives before preparation ends cancels
        // the automatic start.
        startWhenPrepared = false;
        if (isPlaying()) {
            mediaPlayer.pause();
            paused = true;
            if (callback != null) {
                callback.onPause();
            }
        }
    }

    /** Stops and goes back to the start. */
    public void stop() {
        startWhenPrepared = false;
        // When not prepared, stop only cancels a pending start and sends no callback.
        if (prepared) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            mediaPlayer.seekTo(0);
            paused = false;
            if (callback != null) {
                callback.onStop();
            }
        }
    }

    /** Lets go of the video; the next start prepares it again. */
    public void reset() {
        startWhenPrepared = false;
        prepared = false;
        paused = false;
        ended = false;
        // The player is detached from the render view and released, and the field is nulled so
        // that the next start prepares it again.
        if (mediaPlayer != null) {
            renderView.setMediaPlayer(null);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void seek(int position) {
        seekTo(position);
    }

    public void seekTo(int position) {
        // Seeks are ignored before preparation. Clearing ended stops a following play from
        // rewinding to 0 after a seek past the end.
        if (prepared) {
            ended = false;
            mediaPlayer.seekTo(position);
        }
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Reads the same flag as isEnded.
     */
    public boolean isFinished() {
        return ended;
    }

    public boolean isEnded() {
        return ended;
    }

    public int getPosition() {
        // Reads 0 until the video is prepared.
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
        // Marking the controller unprepared also releases the player through reset.
        if (!prepared) {
            reset();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (callback != null) {
            callback.onPrepared();
        }
        // The pending flag is cleared first; play then runs with prepared already true, so it
        // starts at once.
        if (startWhenPrepared) {
            startWhenPrepared = false;
            play();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        ended = true;
        if (callback != null) {
            callback.onFinish();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // After an error, prepared is false, so the controls no longer touch the player. Returning
        // true marks the error as handled, so MediaPlayer does not go on to call onCompletion.
        prepared = false;
        if (callback != null) {
            callback.onError("video error " + what + "/" + extra);
        }
        return true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (callback != null) {
            // Every finished seek is reported as onResume, whether or not the video is playing.
            callback.onResume();
        }
    }
}
