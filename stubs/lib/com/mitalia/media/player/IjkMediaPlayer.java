// Stand-in for ijkplayer's IjkMediaPlayer (renamed into com.mitalia.media.player), whose native
// libraries can't be had. It is a plain media device: it decodes nothing and shows no picture, but
// it reads the HLS playlist it is given (the in-memory m3u8, or the m3u8 or file behind a Uri),
// takes the sum of its #EXTINF durations as the stream's duration, keeps the play position on the
// main looper's clock (scaled by the speed), and sends the prepared, seek-complete, buffering,
// completion and error events the way the player does.
package com.mitalia.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.mitalia.media.player.misc.IMediaDataSource;
import com.mitalia.media.player.misc.IjkTrackInfo;

import java.io.FileDescriptor;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int IJK_LOG_ERROR = 6;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> options = new HashMap<>();
    private String dataSource;
    private String playlist;
    private boolean preparing;
    private boolean prepared;
    private boolean playing;
    private boolean startWhenPrepared;
    private long duration;
    private long position;
    private long startedAt;
    private float speed = 1.0f;
    private boolean looping;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnErrorListener onErrorListener;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = duration;
            playing = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    /**
     * Does nothing here; the library's sets the native player's log level.
     */
    public static void native_setLogLevel(int level) {
    }

    public void resetListeners() {
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onSeekCompleteListener = null;
        onErrorListener = null;
    }

    @Override
    public void setOption(int category, String name, long value) {
        // Kept by name alone, whatever the category, and only start-on-prepared is ever read back;
        // the library hands every option to its native player.
        options.put(name, value);
    }

    @Override
    public void setOption(int category, String name, String value) {
        options.put(name, value);
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        dataSource = uri.toString();
        playlist = null;
    }

    @Override
    public void setDataSource(Context context, Uri uri, ByteBuffer buffer, int capacity, Map<String, String> headers) {
        setDataSource(uri.toString(), buffer, capacity);
    }

    @Override
    public void setDataSource(FileDescriptor fd) {
        // Throws here; the library's player plays from a file descriptor, and likewise from an
        // IMediaDataSource below.
        throw new UnsupportedOperationException("no support");
    }

    /**
     * path names the stream (url, prefix and key); buffer holds the playlist itself.
     */
    @Override
    public void setDataSource(String path, ByteBuffer buffer, int capacity) {
        dataSource = path;
        byte[] bytes = new byte[capacity];
        ByteBuffer copy = buffer.duplicate();
        copy.rewind();
        copy.get(bytes, 0, Math.min(capacity, copy.remaining()));
        playlist = new String(bytes, StandardCharsets.UTF_8);
    }

    @Override
    public void setDataSource(IMediaDataSource source) {
        throw new UnsupportedOperationException("no support");
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void prepareAsync() {
        if (preparing || prepared) {
            return;
        }
        preparing = true;
        final String source = dataSource;
        final String given = playlist;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long parsed = parseDuration(given != null ? given : read(source));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!preparing) {
                            return;
                        }
                        preparing = false;
                        if (parsed <= 0) {
                            if (onErrorListener != null) {
                                onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_IO, 0);
                            }
                            return;
                        }
                        duration = parsed;
                        prepared = true;
                        if (onPreparedListener != null) {
                            onPreparedListener.onPrepared(IjkMediaPlayer.this);
                        }
                        // everything is local, so the whole stream counts as buffered
                        if (onBufferingUpdateListener != null) {
                            onBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, 100);
                        }
                        Object autoStart = options.get("start-on-prepared");
                        // Starts on its own only when start() came first or start-on-prepared was
                        // set to 1; the library's player starts on prepared by default unless that
                        // option is 0.
                        if (startWhenPrepared || (autoStart instanceof Long && (Long) autoStart == 1)) {
                            start();
                        }
                    }
                });
            }
        }).start();
    }

    private static String read(String source) {
        if (source == null) {
            return null;
        }
        try (InputStream in = new URL(source).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The stream's length in ms: the sum of the playlist's segment durations; 0 when the text is
     * no playlist.
     */
    private static long parseDuration(String text) {
        if (text == null || !text.trim().startsWith("#EXTM3U")) {
            return 0;
        }
        double seconds = 0;
        for (String line : text.split("\n")) {
            line = line.trim();
            if (line.startsWith("#EXTINF:")) {
                String value = line.substring(8);
                int comma = value.indexOf(',');
                try {
                    seconds += Double.parseDouble(comma >= 0 ? value.substring(0, comma) : value);
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return Math.round(seconds * 1000);
    }

    @Override
    public void start() {
        if (!prepared) {
            // started before prepared: prepare first and start when ready
            startWhenPrepared = true;
            prepareAsync();
            return;
        }
        if (playing) {
            return;
        }
        if (position >= duration) {
            position = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (playing) {
            handler.postDelayed(completion, (long) Math.ceil((duration - position) / speed));
        }
    }

    private void hold() {
        position = getCurrentPosition();
        startedAt = SystemClock.uptimeMillis();
    }

    @Override
    public void pause() {
        if (playing) {
            hold();
            playing = false;
            handler.removeCallbacks(completion);
        }
    }

    @Override
    public void stop() {
        pause();
        startWhenPrepared = false;
    }

    @Override
    public void seekTo(long msec) {
        if (!prepared) {
            return;
        }
        position = Math.max(0, Math.min(msec, duration));
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        long elapsed = (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
        return Math.min(duration, position + elapsed);
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void setSpeed(float speed) {
        if (speed <= 0) {
            return;
        }
        hold();
        this.speed = speed;
        scheduleCompletion();
    }

    @Override
    public void reset() {
        handler.removeCallbacks(completion);
        preparing = false;
        prepared = false;
        playing = false;
        startWhenPrepared = false;
        position = 0;
        duration = 0;
        dataSource = null;
        playlist = null;
        options.clear();
    }

    @Override
    public void release() {
        reset();
        resetListeners();
    }

    @Override
    public void setLooping(boolean looping) {
        // Only stored: completion always ends playback, where the library's player starts again
        // from the beginning.
        this.looping = looping;
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public boolean isPlayable() {
        return true;
    }

    @Override
    public int getVideoWidth() {
        // Always 0, as nothing is decoded; the library's player reports the stream's frame size,
        // and its sample aspect ratio below likewise stays 1:1 here.
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public int getVideoSarNum() {
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public MediaInfo getMediaInfo() {
        MediaInfo info = new MediaInfo();
        info.mMediaPlayerName = "ijkplayer";
        return info;
    }

    @Override
    public IjkTrackInfo[] getTrackInfo() {
        // Always empty; the library's player lists the stream's tracks.
        return new IjkTrackInfo[0];
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
    }

    @Override
    public void setSurface(Surface surface) {
    }

    /**
     * Ignored, as no sound is played.
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void setLogEnabled(boolean enable) {
    }

    @Override
    public void setAudioStreamType(int streamtype) {
    }

    @Override
    public void setKeepInBackground(boolean keepInBackground) {
    }

    @Override
    public void setWakeMode(Context context, int mode) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    /**
     * The listener is dropped, as is the video-size one above, so no info events such as rendering
     * start or buffering start and end ever arrive, unlike with the library's player.
     */
    @Override
    public void setOnInfoListener(OnInfoListener listener) {
    }
}
