/*
 * Wraps one of two media players behind MediaPlayerCore and forwards every player callback to a
 * single PlayerListener, passing itself as the source. A caller sets the listener and the prefix,
 * then calls setDataSource or setUrlItems. Each of these builds a new player, and bind releases
 * the old one and wires up the callbacks. prepareAsync then prepares a single stream, or starts a
 * list, depending on which setter ran last. Before any source is set, position and duration read
 * -1 and isPlaying reads false, while the control methods expect a player to exist.
 */
package ocs.player.core;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import com.mitalia.media.player.HJMSMediaPlayer;
import com.mitalia.media.player.HJMSUrlItem;
import com.mitalia.media.player.IMediaPlayer;
import com.mitalia.media.player.IjkMediaPlayer;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;

import app.common.ocs.player.listener.PlayerListener;
import app.ocs.media.MediaPlayerCore;
import app.ocs.playback.UrlUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The media player of a lesson's main track: one stream (an m3u8 playlist, its url, or a file)
 * played by an IjkMediaPlayer, or a list of timed streams played back to back by an
 * HJMSMediaPlayer. It reports to one PlayerListener.
 */
public class Frame implements MediaPlayerCore, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnVideoSizeChangedListener {

    private final Context context;
    private IMediaPlayer player;
    private PlayerListener listener;
    /**
     * Never null: setPrefix turns null into "", so the isEmpty check in setDataSource holds even
     * when no prefix was given.
     */
    private String prefix = "";
    /** A list is started to be prepared (HJMSMediaPlayer prepares its streams when started). */
    private boolean urlList;

    public Frame(Context context) {
        this.context = context;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Where relative stream and segment urls are resolved: the file host, or the offline lesson
     * folder.
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix == null ? "" : prefix;
    }

    /**
     * An m3u8 playlist's text, or the url or path of a stream.
     */
    public void setDataSource(String source) {
        // A new player is made on every call, so one Frame can be pointed at another stream; bind
        // releases the previous player before this one replaces it.
        IjkMediaPlayer ijk = new IjkMediaPlayer();
        bind(ijk);
        // Text that begins with the playlist header is the playlist itself, not a location. It is
        // handed over as bytes, with the prefix carried in the descriptor string so the player can
        // resolve the playlist's relative entries.
        if (source.startsWith("#EXTM3U")) {
            byte[] bytes = source.getBytes(StandardCharsets.UTF_8);
            // The direct buffer is sized to the exact UTF-8 byte count, and that same count is
            // passed as the length.
            ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
            buffer.put(bytes);
            ijk.setDataSource("url=????prefix=" + prefix + "????playmode=1????", buffer, bytes.length);
        } else if (UrlUtils.isRemoteUrl(source) || source.startsWith("/") || prefix.isEmpty()) {
            ijk.setDataSource(context, source.startsWith("/") ? Uri.fromFile(new java.io.File(source)) : Uri.parse(source));
        } else {
            // A relative source is joined to the prefix, with a slash added only when the prefix
            // lacks one. For example, prefix "/data/lesson" and "a.mp4" give "/data/lesson/a.mp4".
            ijk.setDataSource(context, Uri.parse(prefix.endsWith("/") ? prefix + source : prefix + "/" + source));
        }
        // Cleared so that a following prepareAsync prepares this stream instead of starting it.
        urlList = false;
    }

    public void setUrlItems(List<HJMSUrlItem> items, long startTime) {
        HJMSMediaPlayer hjms = new HJMSMediaPlayer();
        bind(hjms);
        hjms.setDataSource(context, items, startTime);
        urlList = true;
    }

    /**
     * Releases whatever player was current, then registers this object for all seven callbacks, so
     * events from the current player always reach the PlayerListener through the methods below.
     */
    private void bind(IMediaPlayer mp) {
        if (player != null) {
            player.release();
        }
        player = mp;
        mp.setOnPreparedListener(this);
        mp.setOnCompletionListener(this);
        mp.setOnErrorListener(this);
        mp.setOnSeekCompleteListener(this);
        mp.setOnInfoListener(this);
        mp.setOnBufferingUpdateListener(this);
        mp.setOnVideoSizeChangedListener(this);
    }

    public void prepareAsync() {
        // Set by setUrlItems and cleared by setDataSource, so the call follows the kind of source
        // set last.
        if (urlList) {
            player.start();
        } else {
            player.prepareAsync();
        }
    }

    public void start() {
        player.start();
    }

    public void pause() {
        // Pause is the only control call that tells the listener itself; the others report through
        // the player's callbacks, such as onSeekComplete.
        player.pause();
        if (listener != null) {
            listener.onPause();
        }
    }

    public void stop() {
        player.stop();
    }

    public void release() {
        player.release();
    }

    public void reset() {
        player.reset();
    }

    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    public void setSpeed(float speed) {
        player.setSpeed(speed);
    }

    public int getCurrentPosition() {
        // -1 until a source has been set; the player's long position is narrowed to int.
        return player == null ? -1 : (int) player.getCurrentPosition();
    }

    public int getDuration() {
        return player == null ? -1 : (int) player.getDuration();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void setSurface(Surface surface) {
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (listener != null) {
            listener.onPrepared(this);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        if (listener != null) {
            listener.onCompletion();
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Every player error, whatever its what and extra, is reported as the single PLAYER_ERROR
        // code. The result is the listener's answer, or false when there is no listener.
        return listener != null && listener.onError(OCSPlayerErrors.PLAYER_ERROR);
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        if (listener != null) {
            // The position is read after the seek finishes, so the listener gets the position
            // actually reached.
            listener.onSeekComplete(this, getCurrentPosition());
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        if (listener != null) {
            listener.onInfo(this, what, extra);
        }
        // Always reports the info as handled, even when no listener is set.
        return true;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        if (listener != null) {
            listener.onBufferingUpdate(this, percent);
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        if (listener != null) {
            listener.onVideoSizeChanged(this, width, height, sarNum, sarDen);
        }
    }
}
