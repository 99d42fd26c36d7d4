/*
 * Plays audio through one shared MediaPlayer owned by a lazily created instance, with progress
 * tracked in the static playState and currentUrl. play() accepts http(s) URLs: it notifies the
 * previous completion listener, releases the current player, then plays a cached copy whose name
 * is the MD5 of the URL, downloading it into the audio directory first when no non-empty copy
 * exists. playFile skips the download. Every route ends in startPlayback, which builds a fresh
 * player, prepares it asynchronously and starts it once prepared, reporting failures through
 * PlayCallback codes.
 */
package app.js.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.text.TextUtils;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.restvolley.download.RestVolleyDownload;
import com.squareup.okhttp.Headers;

import app.base.AppConfig;
import app.device.DeviceInfoCollector;
import app.util.Logger2;
import app.util.Md5Utils;

import java.io.File;
import java.io.IOException;

/**
 * Desc: a helper to play audio files. will cache downloaded files in the app's cache dir on external storage.
 */

public class AudioPlayer {

    // 1: preparing, 2: playing, 3: paused, 5: completed, 7: error.
    public static int playState = 0;
    /**
     * Holds the URL or absolute path of the current item, or empty when nothing is queued; a
     * finished download compares against it to drop stale results.
     */
    public static String currentUrl = "";

    /**
     * Null whenever no playback is set up; releasePlayer clears it.
     */
    public MediaPlayer player;

    /**
     * The completion listener from the latest play() call, told about completion when a newer
     * play() replaces it.
     */
    public OnCompletionListener completionListener;

    /**
     * Optional hook that stopPlayback runs once and then clears.
     */
    public PlayerStopper stopper;
    public static AudioPlayer instance;

    /**
     * Static, but assigned by each constructor call; buildCachePath and the cached-file lookup
     * depend on it being set.
     */
    public static File directory;

    /**
     * Resolves and creates the audio cache directory as a side effect.
     */
    public AudioPlayer(Context context) {
        directory = AudioStorage.getAudioDir(context);
    }

    /**
     * Double-checked lazy creation; the context from the first call decides the cache directory
     * for every later caller.
     */
    public static AudioPlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns true only when playState is 3 and currentUrl is non-empty and equals aUrl exactly,
     * so the same audio passed once as a URL and once as a file path does not match.
     */
    public boolean isPlaying(String aUrl) {
        if (playState == 3
                && !TextUtils.isEmpty(currentUrl)
                && currentUrl.equals(aUrl)) {
            return true;
        }
        return false;
    }

    /**
     * pause playing.
     */
    public void pausePlayer() {
        if (null != player) {
            player.pause();
            playState = 3;// paused.
        }
    }

    /**
     * resume playing. you should call play() if you want to play another audio file.
     */
    public void resumePlayer() {
        if (null != player) {
            player.start();
            playState = 2;
        }
    }

    /**
     * Error codes passed to onError3 are listed below; extra carries the MediaPlayer "what" value,
     * the HTTP status of a failed download, -1 for a data-source IOException, or 0.
     */
    public abstract static class PlayCallback {
        /**
         * @param errorCode ERROR_CODE_
         *                  0: play fail. 1: path is empty. 2: file is null. 3: empty or unsupported url. 4: download fail.
         */
        public abstract void onError3(int errorCode, int extra);
    }

    /**
     * play the file directly without downloading
     *
     * @param file           the local file
     */
    public void playFile(File file, OnPreparedListener preparedListener, OnCompletionListener completionListener, PlayCallback callback) {
        // A null file clears currentUrl, and playLocalFile then reports code 2.
        if (file == null) {
            currentUrl = "";
        } else {
            currentUrl = file.getAbsolutePath();
        }
        playLocalFile(file, preparedListener, completionListener, callback);
    }

    /**
     * download and play the audio file.
     *
     * @param urlStr     url of the mp3/amr or other audio files. if the file is downloaded, will directly play local one.
     */
    @SuppressLint("MissingPermission")
    public void play(final String urlStr, final OnPreparedListener preparedListener, OnCompletionListener completionListener, final PlayCallback callback) {

        // currentUrl is set first, so a download still running for an earlier URL sees the
        // mismatch and won't start playback.
        currentUrl = urlStr;
        playState = 1;// preparing.

        // The previous listener is told with the old player before it is released; player may
        // already be null here.
        if (null != this.completionListener) {// notify the previous listener.
            this.completionListener.onCompletion(player);
        }

        releasePlayer();
        this.completionListener = completionListener;
        // An empty URL fails with code 3 only after the old player has been released, so any
        // earlier audio stops either way.
        if (TextUtils.isEmpty(urlStr)) {
            playState = 7;
            if (callback != null) callback.onError3(3, 0);
            return;
        }
        String lowerUrl = urlStr.toLowerCase();
        if (!lowerUrl.startsWith("http") && !lowerUrl.startsWith("https")) {
            playState = 7;
            if (callback != null) callback.onError3(3, 0);
        } else {
            // The cache file name depends only on the URL, so a repeat play of the same URL with a
            // non-empty cached file uses no network.
            final String fileName = buildCachePath(urlStr);
            final File file = new File(fileName);
            if (file.exists() && file.length() > 0) {
                playLocalFile(file, preparedListener, completionListener, callback);
            } else {
                // Removes any zero-length leftover so the download writes a fresh file.
                file.delete();
                try {
                    RestVolleyDownload download = new RestVolleyDownload(AppConfig.getInstance().getAppContext());
                    try {
                        // The device-id header is optional; if reading it throws, the error is
                        // logged and the download goes on without it.
                        download.addHeader("pragma-uuid", DeviceUtils.getImei(AppConfig.getInstance().getAppContext()));
                    } catch (Exception e) {
                        Logger2.errorWithCaller("JSMediaPlayHelper#play error:: " + e.getMessage());
                    }
                    download.addHeader("TracetNo", DeviceInfoCollector.getTraceNo(AppConfig.getInstance().getAppContext()));
                    download.setUserAgent(AppConfig.getInstance().getUserAgent())
                            .url(urlStr)
                            .download(file.getPath(), new RestVolleyDownload.OnDownloadListener() {

                                @Override
                                public void onDownloadStart(String s) {
                                }

                                @Override
                                public void onDownloadProgress(String s, long l, long l1, File file, int i, Headers headers) {
                                }

                                @Override
                                public void onDownloadSuccess(String url, File file, int statusCode, Headers headers) {
                                    // If play() was called with another URL meanwhile, the
                                    // downloaded file stays in the cache but is not played.
                                    if (!urlStr.equals(currentUrl)) return;
                                    startPlayingFile(AudioPlayer.this, file, preparedListener, completionListener, callback);
                                }

                                @Override
                                public void onDownloadFailure(String s, Exception e, int statusCode, Headers headers) {
                                    playState = 7;// error.
                                    // Code 4 with the HTTP status as extra.
                                    if (callback != null) callback.onError3(4, statusCode);
                                }

                            });
                } catch (Exception e) {
                    playState = 7;
                    // An exception while setting up the download is also code 4, with extra 0.
                    if (callback != null) callback.onError3(4, 0);
                }
            }
        }
    }

    public final void playLocalFile(File file, OnPreparedListener preparedListener, OnCompletionListener completionListener, PlayCallback callback) {
        // now start playing.
        if (file == null) {
            playState = 7;
            if (callback != null) callback.onError3(2, 0);
        } else {
            startPlayback(file.getAbsolutePath(), preparedListener, completionListener, callback);
        }
    }

    /**
     * Static entry used from the download listener; it just delegates to the instance method.
     */
    public static void startPlayingFile(AudioPlayer player, File file, OnPreparedListener preparedListener, OnCompletionListener completionListener, PlayCallback callback) {
        player.playLocalFile(file, preparedListener, completionListener, callback);
    }

    /**
     * @param urlStr
     * @param preparedListener
     * @param completionListener 播放结束回调
     * @param callback
     */
    public final void startPlayback(String urlStr, final OnPreparedListener preparedListener, final OnCompletionListener completionListener, final PlayCallback callback) {
        // For an empty path, state and callback change only when a callback is given; without one
        // the method returns silently and playState keeps its value.
        if (TextUtils.isEmpty(urlStr)) {
            if (callback != null) {
                playState = 7;
                callback.onError3(1, 0);
            }
            return;
        }

        // Releasing first keeps at most one MediaPlayer alive.
        releasePlayer();
        // now start play audio.
        playState = 1;
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            player.setDataSource(urlStr);
            player.prepareAsync();
            player.setOnPreparedListener(new OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Starts the player held in the field via getPlayer rather than the mp
                    // argument, then tells the caller's prepared listener.
                    playState = 2;
                    getPlayer(AudioPlayer.this).start();
                    if (preparedListener != null) preparedListener.onPrepared(mp);
                }

            });
            player.setOnCompletionListener(new OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On natural end: clear the URL, set state 5, notify this call's listener,
                    // then stopPlayback runs the stopper and frees the player.
                    currentUrl = "";
                    playState = 5;
                    if (completionListener != null) completionListener.onCompletion(mp);
                    stopPlayback();
                }
            });
            player.setOnErrorListener(new OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false means MediaPlayer also calls the completion listener, so
                    // after an error that listener runs too and playState ends as 5.
                    currentUrl = "";
                    playState = 7;// error.
                    if (callback != null) callback.onError3(0, what);
                    return false;
                }
            });
        } catch (IOException e) {
            // A setDataSource failure reports code 0 with extra -1.
            e.printStackTrace();
            currentUrl = "";
            playState = 7;
            if (callback != null) callback.onError3(0, -1);
        }
    }

    public void stopPlayback() {
        if (stopper != null) {
            stopper.stop();
            stopper = null;
        }

        releasePlayer();
        currentUrl = "";
    }

    public final void releasePlayer() {
        if (null != player) {
            try {
                // stop() throws IllegalStateException when the player is not in a stoppable state,
                // such as while still preparing; it is caught so reset and release still run.
                player.stop();
            } catch (IllegalStateException e) {
                Logger2.errorWithCaller("AudioPlayer#releasePlayer stop error:: " + e.getMessage());
            }
            player.reset();
            player.release();
            player = null;
        }
    }

    public static MediaPlayer getPlayer(AudioPlayer player) {
        return player.player;
    }

    /**
     * Returns the value it stored so callers can assign and use it in one expression.
     */
    public static int setPlayState(int state) {
        playState = state;
        return state;
    }

    public static String setCurrentUrl(String url) {
        currentUrl = url;
        return url;
    }

    public interface PlayerStopper {
        /**
         * a method to stop audio player, you can add your logic here to stop the playing.
         */
        void stop();
    }

    /**
     * Maps a URL to a 32-hex-character MD5 file name with no extension in the audio directory;
     * directory must already be set by the constructor.
     */
    public static String buildCachePath(String audioUrl) {
        final String fileName = Md5Utils.md5Hex32(audioUrl);
        return directory.getAbsolutePath() + File.separator + fileName;
    }
}
