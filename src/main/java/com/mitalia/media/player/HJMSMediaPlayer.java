/*
 * Plays an ordered list of clips as one continuous timeline by running two IjkMediaPlayer
 * instances. One plays the current clip while the other is prepared with the next clip once less
 * than 5000 ms of the current clip remains unbuffered. When the current clip completes, the two
 * players swap roles. Positions, seeks and buffering percentages are converted between the global
 * timeline and the current clip through HJMSUrlItemList, which holds clip start and end times and
 * the current index. Per-player prepared flags, a ready-for-prepare gate and one-shot notify flags
 * coordinate the inner callbacks so that the outer listeners see one player. Callers load the list
 * with setDataSource(Context, List, long) before calling prepareAsync or start.
 */
package com.mitalia.media.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.mitalia.media.player.misc.IMediaDataSource;
import com.mitalia.media.player.misc.IjkTrackInfo;
import com.mitalia.media.player.pragma.DebugLog;

import java.io.FileDescriptor;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

public class HJMSMediaPlayer implements IHJMSMediaPlayer {

    private final String TAG = "HJMSMediaPlayer";
    private Context mContext;
    /**
     * Evaluated once when the class is initialised, so the codec scan runs a single time per
     * process.
     */
    private final static boolean mIsHardwareDecoderSupport = isHardwareDecoderSupport();

    /**
     * Two players: index 0 starts as the playing one and index 1 as the preloading one; every
     * per-player array below is sized by this.
     */
    private final int mMediaPlayerCount = 2;
    /**
     * In milliseconds. Once less than this much of the current clip is left unbuffered, or left
     * after a seek target, the next clip is preloaded; clips no longer than this never trigger
     * preloading from onBufferingUpdate.
     */
    private final int mMediaPlayerPreBufferTime = 5000;
    /**
     * Cleared by pause() and stop(), set by start() and seekTo(); prepareAsync reads it to decide
     * whether an auto-starting player is really prepared.
     */
    private boolean mIsStart = true;

    private IMediaPlayer[] mMediaPlayerArray;
    /**
     * Both references always point into mMediaPlayerArray; onCompletion swaps them, and
     * resetVariable restores index 0 as playing and index 1 as preloading.
     */
    private IMediaPlayer mMediaPlayerPlaying;
    private IMediaPlayer mMediaPlayerBuffing;
    /**
     * True once prepareAsync has been issued or marked for the player at the same index; cleared
     * when that player is reset for reuse.
     */
    private boolean[] mMediaPlayerPrepareStateArray;
    /**
     * True once the player at the same index has delivered onPrepared; cleared on swap, on seek
     * reload and on reset.
     */
    private boolean[] mMediaPlayerOnPrepareStateArray;
    /**
     * Index 0 holds the left volume and index 1 the right; one pair is shared by both players, not
     * one value per player.
     */
    private float[] mMediaPlayerVolumeArray;
    /**
     * Stays true after the first setVolume call, so resetWithConfig reapplies the volume after
     * every reset.
     */
    private boolean mMediaPlayerNeedUpdateVolume;
    private float mMediaPlayerSpeed;
    private boolean mMediaPlayerNeedUpdateSpeed;

    private Surface mSurface;
    /**
     * Source of the clip list, the total duration, the current clip index and each clip's start
     * and end time on the global timeline.
     */
    private HJMSUrlItemList mHJMSUrlItemList = new HJMSUrlItemList();
    /**
     * mSeekTo is the latest global seek target and mNewSeekTo is the target already handled in
     * onPrepared; while they differ, a seek is pending. Both start at -1.
     */
    private long mNewSeekTo;
    private long mSeekTo;
    private boolean mLooping;
    /**
     * Lets onBufferingUpdate start preloading only once per clip; prepareMediaPlayer clears it,
     * and completion or seek logic sets it again.
     */
    private boolean mMediaPlayerReadyForPrepare;
    /**
     * The outer onPrepared fires only for the first prepare; later prepares for clip switches or
     * cross-clip seeks stay internal.
     */
    private boolean mMediaPlayerNeedNotifyOnPrepared;
    /**
     * Render start (info code 3) is forwarded once, then suppressed until completion of the last
     * clip, a seek to 0, or reset.
     */
    private boolean mMediaPlayerNeedNotifyRenderStart;
    /**
     * Set when a reload lands exactly on a clip's start, where no inner seek or buffering end
     * follows; onPrepared then sends these events itself.
     */
    private boolean mMediaPlayerNeedManualNotifyonSeekComplete;
    private boolean mMediaPlayerNeedManualNotifyBufferEnd;
    /**
     * Set when the last clip completes; getCurrentPosition then reports the full duration, and
     * seekTo reloads instead of doing an inner seek.
     */
    private boolean mMediaPlayerPlayComplete;


    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;

    /**
     * Builds both players, then restores the same initial state that resetVariable restores.
     */
    public HJMSMediaPlayer() {

        //init media player array
        mMediaPlayerArray = new IMediaPlayer[mMediaPlayerCount];
        mMediaPlayerPrepareStateArray = new boolean[mMediaPlayerCount];
        mMediaPlayerOnPrepareStateArray = new boolean[mMediaPlayerCount];
        mMediaPlayerVolumeArray = new float[mMediaPlayerCount];
        for (int i = 0; i < mMediaPlayerCount; i++) {
            mMediaPlayerArray[i] = createMediaPlayer();
            mMediaPlayerPrepareStateArray[i] = false;
            mMediaPlayerOnPrepareStateArray[i] = false;
        }

        //variable init
        mSeekTo = -1;
        mNewSeekTo = -1;
        mLooping = false;
        mMediaPlayerReadyForPrepare = true;
        mMediaPlayerNeedNotifyOnPrepared = true;
        mMediaPlayerNeedNotifyRenderStart = true;
        mMediaPlayerNeedManualNotifyonSeekComplete = false;
        mMediaPlayerNeedManualNotifyBufferEnd = false;
        mMediaPlayerPlayComplete = false;

        mMediaPlayerNeedUpdateSpeed = false;
        mMediaPlayerNeedUpdateVolume = false;

        mMediaPlayerPlaying = mMediaPlayerArray[0];
        mMediaPlayerBuffing = mMediaPlayerArray[1];

        setMediaPlayerListener(mMediaPlayerPlaying);
        setMediaPlayerListener(mMediaPlayerBuffing);
        // Listeners are installed on both players and then cleared on the preloading one, so only
        // the playing player reports; start() repeats this set-then-clear sequence.
        resetMediaPlayerListener(mMediaPlayerBuffing);
    }

    /**
     * The native log level is static and is applied on each creation; default options set here are
     * set again before every prepare.
     */
    private IMediaPlayer createMediaPlayer() {
        IMediaPlayer mediaPlayer = null;

        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setLooping(false);
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_ERROR);

        setMediaPlayerDefaultOption(mediaPlayer);

        return mediaPlayer;
    }

    /**
     * Looks the player up by identity; a player outside the array reads as false.
     */
    private boolean getMediaPlayerOnPrepareState(IMediaPlayer iMediaPlayer) {
        int i;
        for (i = 0; i < mMediaPlayerCount; i++) {
            if (iMediaPlayer == mMediaPlayerArray[i]) {
                break;
            }
        }
        if (i >= mMediaPlayerCount) {
            return false;
        }
        return mMediaPlayerOnPrepareStateArray[i];
    }

    private boolean getMediaPlayerPrepareState(IMediaPlayer iMediaPlayer) {
        int i;
        for (i = 0; i < mMediaPlayerCount; i++) {
            if (iMediaPlayer == mMediaPlayerArray[i]) {
                break;
            }
        }
        if (i >= mMediaPlayerCount) {
            return false;
        }
        return mMediaPlayerPrepareStateArray[i];
    }

    private boolean getMediaPlayerReadyForPrepareFlag() {
        return mMediaPlayerReadyForPrepare;
    }


    /**
     * Returns true at the first decoder (non-encoder) that reports capabilities for video/avc. An
     * IllegalArgumentException from getCapabilitiesForType means the codec lacks that type, so it
     * is skipped. Below API 16 nothing is scanned and the result is false.
     */
    public static boolean isHardwareDecoderSupport() {
        if (Build.VERSION.SDK_INT >= 16) {
            for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                try {
                    if (!codecInfo.isEncoder() && codecInfo.getCapabilitiesForType("video/avc") != null) {
                        DebugLog.d("isHardwareDecoderSupport", "android h264 hardware decoder supported !!!");
                        return true;
                    }
                } catch (IllegalArgumentException ill) {
                }
            }
        }
        DebugLog.d("isHardwareDecoderSupport", "android h264 hardware decoder—>NOT supported");
        return false;
    }


    /**
     * Prepares a player only once until its prepare state is cleared, and returns false if it was
     * already marked. Defaults are reapplied first, and only then is start-on-prepared raised to 1
     * when bOnPrepare is set, so the player begins playing as soon as it is ready.
     */
    private boolean prepareAsync(IMediaPlayer mPlayer, boolean bOnPrepare) {
        if (mPlayer == null) {
            DebugLog.e(TAG, "prepareAsync mPlayer is null");
        }
        if (!getMediaPlayerPrepareState(mPlayer)) {
            setMediaPlayerDefaultOption(mPlayer);
            if (bOnPrepare) {
                mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);
            }
            DebugLog.d(TAG, "prepareAsync mPlayer " + mPlayer + " " + bOnPrepare);

            // While paused or stopped the native prepare is skipped for a player that would start
            // on prepare, but the player is still marked prepared, so start() will call start() on
            // it rather than prepare it.
            if (mIsStart || !bOnPrepare) mPlayer.prepareAsync();
            // Marked even when the native prepare was skipped above, which keeps a second call
            // from preparing again.
            updateMediaPlayerPrepareState(mPlayer, true);

            return true;
        }
        return false;
    }

    /**
     * Loads whatever getNextUrlItem returns into the given player and prepares it. A load failure
     * is printed, and the prepare still runs.
     */
    private void prepareMediaPlayer(IMediaPlayer mediaPlayer, boolean prepare) {
        try {
            setDataSource(mediaPlayer, mHJMSUrlItemList.getNextUrlItem());
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        prepareAsync(mediaPlayer, prepare);
        //update variable: control prepare only once in onBufferingUpdate
        updateMediaPlayerReadyForPrepareFlag(false);
    }

    /**
     * Used when a seek target lies in another clip or playback has completed. It detaches
     * listeners from both players, resets the playing player with listeners and surface
     * reattached, and loads the clip that contains mSeekTo. It then sets the preload gate,
     * prepares the player (auto-starting if a surface exists) and resets the preloading player so
     * that a preload of a clip that is no longer next is discarded.
     */
    private void processSeekToNextUrl() {
        int[] startTime = new int[1];
        int[] endTime = new int[1];
        resetMediaPlayerListener(mMediaPlayerPlaying);
        resetMediaPlayerListener(mMediaPlayerBuffing);
        // Passing null detaches the inner player but keeps the cached mSurface, which is
        // reattached two steps later.
        setSurface(null);
        resetWithConfig(mMediaPlayerPlaying);
        setMediaPlayerListener(mMediaPlayerPlaying);
        updateMediaPlayerOnPrepareState(mMediaPlayerPlaying, false);
        setSurface(mSurface);
        updateMediaPlayerPrepareState(mMediaPlayerPlaying, false);

        try {
            setDataSource(mMediaPlayerPlaying, mHJMSUrlItemList.getUrlItemByTime(mSeekTo));
            mHJMSUrlItemList.playNextUrl();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Example: for a clip spanning 10000 to 30000, a seek to 27000 leaves 3000 <= 5000, so
        // preloading is blocked; a seek to 12000 leaves 18000, so it is allowed. A target equal to
        // the clip start leaves the gate unchanged.
        if (mSeekTo == 0) {
            mMediaPlayerNeedNotifyRenderStart = true;
            updateMediaPlayerReadyForPrepareFlag(true);
        } else {
            if (mHJMSUrlItemList.getTimeOfCurrentPlayingUrl(startTime, endTime)) {
                if (mSeekTo - startTime[0] > 0) {
                    if (endTime[0] - mSeekTo <= mMediaPlayerPreBufferTime) {
                        updateMediaPlayerReadyForPrepareFlag(false);
                    } else {
                        updateMediaPlayerReadyForPrepareFlag(true);
                    }
                }
            }
        }

        // When mSeekTo is 0 the time query above is skipped and startTime[0] stays 0, so this
        // branch is taken as well.
        if ((mSeekTo - startTime[0]) == 0) {
            mMediaPlayerNeedManualNotifyBufferEnd = true;
            mMediaPlayerNeedManualNotifyonSeekComplete = true;
        }

        // Auto-starts only when a surface has been set; otherwise the player is just prepared.
        prepareAsync(mMediaPlayerPlaying, mSurface != null);
        resetWithConfig(mMediaPlayerBuffing);
        updateMediaPlayerPrepareState(mMediaPlayerBuffing, false);
        updateMediaPlayerOnPrepareState(mMediaPlayerBuffing, false);
    }


    /**
     * Every player here comes from createMediaPlayer, which builds IjkMediaPlayer instances, so
     * the cast holds.
     */
    private void resetMediaPlayerListener(IMediaPlayer mMediaPlayer) {
        ((IjkMediaPlayer) mMediaPlayer).resetListeners();
    }

    /**
     * Restores the constructor's flags and roles; it leaves mSeekTo, mNewSeekTo, looping, speed,
     * volume and the cached surface untouched.
     */
    private void resetVariable() {
        mMediaPlayerReadyForPrepare = true;
        mMediaPlayerNeedNotifyOnPrepared = true;
        mMediaPlayerNeedNotifyRenderStart = true;
        mMediaPlayerNeedManualNotifyonSeekComplete = false;
        mMediaPlayerNeedManualNotifyBufferEnd = false;
        mMediaPlayerPlayComplete = false;
        for (int i = 0; i < mMediaPlayerCount; i++) {
            mMediaPlayerPrepareStateArray[i] = false;
            mMediaPlayerOnPrepareStateArray[i] = false;
        }

        mMediaPlayerPlaying = mMediaPlayerArray[0];
        mMediaPlayerBuffing = mMediaPlayerArray[1];
        setMediaPlayerListener(mMediaPlayerPlaying);
        setMediaPlayerListener(mMediaPlayerBuffing);
        resetMediaPlayerListener(mMediaPlayerBuffing);
    }

    /**
     * reset() is followed by reapplying volume and speed, but only those that setVolume or
     * setSpeed have ever set.
     */
    private void resetWithConfig(IMediaPlayer mediaPlayer) {
        mediaPlayer.reset();
        if (mMediaPlayerNeedUpdateVolume) {
            mediaPlayer.setVolume(mMediaPlayerVolumeArray[0], mMediaPlayerVolumeArray[1]);
        }
        if (mMediaPlayerNeedUpdateSpeed) {
            mediaPlayer.setSpeed(mMediaPlayerSpeed);
        }
    }

    /**
     * Null arguments only log. Play mode 0 loads a URI, play mode 1 loads a buffer, and any other
     * mode loads nothing. Failures are sent to the outer error listener as MEDIA_ERROR_IO with
     * extra 0 and are not rethrown, so the catch blocks of callers do not see them.
     */
    private void setDataSource(IMediaPlayer mediaPlayer, HJMSUrlItem urlItem) {
        if (mediaPlayer == null || urlItem == null) {
            DebugLog.e(TAG, "setDataSource para error");
            return;
        }

        try {
            // play mode 0: play from url, 1: play from in-memory buffer
            if (urlItem.getUrlItemPlaymode() == 0) {
                Uri uri = Uri.parse(urlItem.getUrlItemUrl());
                mediaPlayer.setDataSource(mContext, uri);
            } else if (urlItem.getUrlItemPlaymode() == 1) {
                ByteBuffer buffer = urlItem.getUrlItemBuffer();
                mediaPlayer.setDataSource(urlItem.getUrlItemUrl(), buffer, buffer.capacity());
            }
        } catch (Exception exception) {
            if (mOnErrorListener != null)
                mOnErrorListener.onError(this, IMediaPlayer.MEDIA_ERROR_IO, 0);
            exception.printStackTrace();
        }
    }

    /**
     * Runs before every prepare, so any option of the same name set through setOption is
     * overwritten here; start-on-prepared is forced to 0, and prepareAsync may raise it after this
     * call.
     */
    private void setMediaPlayerDefaultOption(IMediaPlayer mMediaPlayer) {
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0);
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 0);
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 0);
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);  // if 1, play when prepared
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", "fcc-rv32");
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 3000000);
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);

    }

    /**
     * Creates a new listener bound to this player each time, routes all six callbacks to it and
     * sets the music audio stream.
     */
    private void setMediaPlayerListener(IMediaPlayer mMediaPlayer) {
        IjkMediaPlayer ijkMediaPlayer = (IjkMediaPlayer) mMediaPlayer;
        HJMSMediaPlayerListener mHJMSMediaPlayerListener = new HJMSMediaPlayerListener(mMediaPlayer);
        ijkMediaPlayer.setOnInfoListener(mHJMSMediaPlayerListener);
        ijkMediaPlayer.setOnCompletionListener(mHJMSMediaPlayerListener);
        ijkMediaPlayer.setOnErrorListener(mHJMSMediaPlayerListener);
        ijkMediaPlayer.setOnBufferingUpdateListener(mHJMSMediaPlayerListener);
        ijkMediaPlayer.setOnPreparedListener(mHJMSMediaPlayerListener);
        ijkMediaPlayer.setOnSeekCompleteListener(mHJMSMediaPlayerListener);
        ijkMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * Synchronized on the wrapper, like the other two updaters; a player outside the array is
     * ignored.
     */
    private synchronized void updateMediaPlayerOnPrepareState(IMediaPlayer iMediaPlayer, boolean bOnPrepareState) {
        int i;
        for (i = 0; i < mMediaPlayerCount; i++) {
            if (iMediaPlayer == mMediaPlayerArray[i]) {
                break;
            }
        }
        if (i >= mMediaPlayerCount)
            return;
        mMediaPlayerOnPrepareStateArray[i] = bOnPrepareState;
    }

    private synchronized void updateMediaPlayerPrepareState(IMediaPlayer iMediaPlayer, boolean bPrepareState) {
        int i;
        for (i = 0; i < mMediaPlayerCount; i++) {
            if (iMediaPlayer == mMediaPlayerArray[i]) {
                break;
            }
        }
        if (i >= mMediaPlayerCount)
            return;
        mMediaPlayerPrepareStateArray[i] = bPrepareState;
    }


    private synchronized void updateMediaPlayerReadyForPrepareFlag(boolean bReadyForPrepare) {
        mMediaPlayerReadyForPrepare = bReadyForPrepare;
    }


    @Override
    public int getAudioSessionId() {
        return mMediaPlayerPlaying.getAudioSessionId();
    }

    /**
     * Example: with the current clip starting at 10000 and an inner position of 4000, this returns
     * 14000. While a seek is pending and the playing player has not delivered onPrepared, the seek
     * target is returned instead. After completion the total duration is returned until the inner
     * position is nonzero, and -1 is returned when the list has no current clip.
     */
    @Override
    public long getCurrentPosition() {
        int[] startTime = new int[1];
        int[] endTime = new int[1];
        long currentPositionInner = mMediaPlayerPlaying.getCurrentPosition();
        if(currentPositionInner != 0){
            mMediaPlayerPlayComplete = false;
        }

        if (mMediaPlayerPlayComplete) {
            return mHJMSUrlItemList.getDuration();
        } else if (mHJMSUrlItemList.getTimeOfCurrentPlayingUrl(startTime, endTime)) { //first play or normal play
            if (mSeekTo != mNewSeekTo && !getMediaPlayerOnPrepareState(mMediaPlayerPlaying)) { //seekto
                return mSeekTo;
            } else {
                return (startTime[0] + currentPositionInner);
            }
        } else {
            return -1;
        }

    }

    @Override
    public String getDataSource() {
        throw new UnsupportedOperationException("no support");
    }

    @Override
    public MediaInfo getMediaInfo() {
        return mMediaPlayerPlaying.getMediaInfo();
    }

    @Override
    public IjkTrackInfo[] getTrackInfo() {
        return null;
    }

    /**
     * Total length of all clips as HJMSUrlItemList reports it, not the length of the current clip.
     */
    @Override
    public long getDuration() {
        return mHJMSUrlItemList.getDuration();
    }

    @Override
    public int getVideoHeight() {
        if (mMediaPlayerPlaying != null) {
            return mMediaPlayerPlaying.getVideoHeight();
        } else {
            return 0;
        }
    }

    /**
     * Sample aspect ratio is always reported as 1:1, whatever the stream holds.
     */
    @Override
    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public int getVideoSarNum() {
        return 1;
    }

    @Override
    public int getVideoWidth() {
        if (mMediaPlayerPlaying != null) {
            return mMediaPlayerPlaying.getVideoWidth();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isLooping() {
        return mLooping;
    }

    @Override
    public boolean isPlayable() {
        return true;
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayerPlaying.isPlaying();
    }

    public void native_setLogLevel(int level) {

        for (int i = 0; i < mMediaPlayerCount; i++) {
            if (mMediaPlayerArray[i] instanceof IjkMediaPlayer) {
                IjkMediaPlayer ijkMediaPlayer = (IjkMediaPlayer) mMediaPlayerArray[i];
                ijkMediaPlayer.native_setLogLevel(level);
            }
        }
    }

    /**
     * Clearing mIsStart here makes later auto-start prepares skip the native prepare until start
     * or seekTo.
     */
    @Override
    public void pause() {
        mIsStart = false;
        mMediaPlayerPlaying.pause();
    }

    /**
     * Prepares the playing player without auto-start; a player that is already marked prepared is
     * left as it is.
     */
    @Override
    public void prepareAsync() {
        prepareAsync(mMediaPlayerPlaying, false);
    }

    /**
     * Each player's surface and display are cleared before it is released.
     */
    @Override
    public void release() {

        for (int i = 0; i < mMediaPlayerCount; i++) {
            if (mMediaPlayerArray[i] instanceof IjkMediaPlayer) {
                mMediaPlayerArray[i].setSurface(null);
                mMediaPlayerArray[i].setDisplay(null);
                mMediaPlayerArray[i].release();
            }
        }
    }

    /**
     * Resets both players and the clip list, then restores roles and flags through resetVariable.
     */
    @Override
    public void reset() {
        for (int i = 0; i < mMediaPlayerCount; i++) {
            if (mMediaPlayerArray[i] instanceof IjkMediaPlayer) {
                mMediaPlayerArray[i].reset();
            }
        }
        mHJMSUrlItemList.urlListInfoReset();

        resetVariable();
    }

    /**
     * mIsStart is set before the range check, so even a rejected seek re-enables auto-start. A
     * target outside 0 to the total duration is rejected. When isSeekToNextInnerURL(msec) is true,
     * the playing player is reloaded. Otherwise the seek stays inside the current clip: with the
     * clip starting at 20000, seekTo(25000) becomes an inner seekTo(5000).
     */
    @Override
    public void seekTo(long msec) {
        mIsStart = true;
        if (msec > mHJMSUrlItemList.getDuration() || msec < 0) {
            DebugLog.e(TAG, "msec is error");
            return;
        }
        int[] startTime = new int[1];
        int[] endTime = new int[1];

        mSeekTo = msec;
        if (mHJMSUrlItemList.isSeekToNextInnerURL(msec)) {
            DebugLog.d(TAG, "seekTo msec0 " + msec + "?=" + mSeekTo);
            mMediaPlayerPlayComplete = false;
            processSeekToNextUrl();
        } else {
            DebugLog.d(TAG, "seekTo msec1 " + msec + "?=" + mSeekTo);
            // After completion the finished player has been reset and swapped out, so even a
            // target in the same clip needs a reload.
            boolean bPlayComplete = mMediaPlayerPlayComplete;
            mMediaPlayerPlayComplete = false;
            if (bPlayComplete) {
                processSeekToNextUrl();
            } else if (!mHJMSUrlItemList.getTimeOfCurrentPlayingUrl(startTime, endTime) || (mSeekTo - startTime[0] < 0)) {
                DebugLog.e(TAG, "url or seektime is error");
            } else {
                mMediaPlayerPlaying.seekTo(mSeekTo - startTime[0]);
            }

        }
    }

    @Override
    public void setAudioStreamType(int streamtype) {
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        throw new UnsupportedOperationException("no support");

    }

    @Override
    public void setDataSource(Context context, Uri uri, ByteBuffer buffer, int capacity, Map<String, String> headers) {
        throw new UnsupportedOperationException("no support");

    }

    /**
     * Null context or list returns before the list is touched. A startTime outside 0 to the
     * duration falls back to 0. A startTime equal to the duration backs off 2000 ms, so for a
     * duration of 60000 the load starts at 58000. A positive startTime selects the clip containing
     * it; 0 takes the next item.
     */
    @Override
    public void setDataSource(Context context, List<HJMSUrlItem> list, long startTime) {
        if (context == null || list == null) {
            DebugLog.e("setDataSource", "parameter error");
            return;
        } else {
            mHJMSUrlItemList.initUrlItemList(list);
        }

        if (startTime < 0 || startTime > mHJMSUrlItemList.getDuration()) {
            DebugLog.e("setDataSource", "startTime error, begin with 0");
            startTime = 0;
        } else if (startTime == mHJMSUrlItemList.getDuration()) {
            startTime = startTime - 2000;
        }

        // Must be assigned before the clip is loaded below, because play mode 0 passes it to the
        // inner player.
        mContext = context;

        try {
            HJMSUrlItem item;
            if(startTime>0){
                item = mHJMSUrlItemList.getUrlItemByTime(startTime);
            }else{
                item = mHJMSUrlItemList.getNextUrlItem();
            }
            setDataSource(mMediaPlayerPlaying, item);
            mHJMSUrlItemList.playNextUrl();
        } catch (Exception exception) {
            if (mOnErrorListener != null)
                mOnErrorListener.onError(this, IMediaPlayer.MEDIA_ERROR_IO, 0);
            exception.printStackTrace();
        }
    }

    @Override
    public void setDataSource(IMediaDataSource dataSource) {
        throw new UnsupportedOperationException("no support");

    }

    @Override
    public void setDataSource(FileDescriptor fd) {
        throw new UnsupportedOperationException("no support");

    }

    @Override
    public void setDataSource(String path, ByteBuffer buffer, int capacity) {
        throw new UnsupportedOperationException("no support");

    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        mMediaPlayerPlaying.setDisplay(sh);
    }

    @Override
    public void setKeepInBackground(boolean keepInBackground) {

    }

    @Override
    public void setLogEnabled(boolean enable) {
        throw new UnsupportedOperationException("no support");

    }

    /**
     * Inner players never loop, so each clip end still reaches onCompletion; looping across the
     * list is done there by continuing past the last clip when mLooping is true.
     */
    @Override
    public void setLooping(boolean looping) {
        mLooping = looping;
        for (int i = 0; i < mMediaPlayerCount; i++) {
            if (mMediaPlayerArray[i] instanceof IjkMediaPlayer) {
                mMediaPlayerArray[i].setLooping(false);
            }
        }
    }

    @Override
    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener) {
        mOnBufferingUpdateListener = mBufferingUpdateListener;
    }

    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener mCompletionListener) {
        mOnCompletionListener = mCompletionListener;

    }

    @Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener mErrorListener) {
        mOnErrorListener = mErrorListener;

    }

    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener mInfoListener) {
        mOnInfoListener = mInfoListener;

    }

    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener mPreparedListener) {
        mOnPreparedListener = mPreparedListener;

    }

    @Override
    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener mSeekCompleteListener) {
        mOnSeekCompleteListener = mSeekCompleteListener;

    }

    @Override
    public final void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener) {

    }

    /**
     * Applied to both players, but any name that setMediaPlayerDefaultOption also sets is
     * overwritten before the next prepare.
     */
    @Override
    public void setOption(int category, String name, long value) {

        for (int i = 0; i < mMediaPlayerCount; i++) {
            if (mMediaPlayerArray[i] instanceof IjkMediaPlayer) {
                ((IjkMediaPlayer) mMediaPlayerArray[i]).setOption(category, name, value);
            }
        }
    }

    @Override
    public void setOption(int category, String name, String value) {

        for (int i = 0; i < mMediaPlayerCount; i++) {
            if (mMediaPlayerArray[i] instanceof IjkMediaPlayer) {
                ((IjkMediaPlayer) mMediaPlayerArray[i]).setOption(category, name, value);
            }
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        throw new UnsupportedOperationException("no support");
    }

    /**
     * Recorded so that resetWithConfig reapplies the speed after every reset, then applied to both
     * players now.
     */
    @Override
    public void setSpeed(float mediaPlayerSpeed) {
        mMediaPlayerNeedUpdateSpeed = true;
        mMediaPlayerSpeed = mediaPlayerSpeed;
        for (int i = 0; i < mMediaPlayerCount; i++) {
            if (mMediaPlayerArray[i] instanceof IjkMediaPlayer) {
                mMediaPlayerArray[i].setSpeed(mMediaPlayerSpeed);
            }
        }
    }

    /**
     * Only a non-null surface is cached, so detaching with null keeps the last surface for
     * reattaching after a swap or a seek reload.
     */
    @Override
    public void setSurface(Surface surface) {
        if (surface != null) {
            mSurface = surface;
        }
        mMediaPlayerPlaying.setSurface(surface);
    }

    /**
     * Values are stored so that resetWithConfig can reapply them, then applied to both players
     * now.
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mMediaPlayerNeedUpdateVolume = true;
        mMediaPlayerVolumeArray[0] = leftVolume;
        mMediaPlayerVolumeArray[1] = rightVolume;
        for (int i = 0; i < mMediaPlayerCount; i++) {
            if (mMediaPlayerArray[i] instanceof IjkMediaPlayer) {
                mMediaPlayerArray[i].setVolume(mMediaPlayerVolumeArray[0], mMediaPlayerVolumeArray[1]);
            }
        }
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        throw new UnsupportedOperationException("no support");

    }

    /**
     * When the playing player is marked prepared, listeners are reinstalled (a new listener on the
     * playing player, cleared on the preloading one) before it starts. Otherwise the inner player
     * is asked to prepare.
     */
    @Override
    public void start() {
        mIsStart = true;
        if (getMediaPlayerPrepareState(mMediaPlayerPlaying)) {
            mMediaPlayerPlayComplete = false;
            setMediaPlayerListener(mMediaPlayerPlaying);
            setMediaPlayerListener(mMediaPlayerBuffing);
            resetMediaPlayerListener(mMediaPlayerBuffing);
            mMediaPlayerPlaying.start();
        } else {
            mMediaPlayerPlaying.prepareAsync();
        }

    }

    @Override
    public void stop() {
        mIsStart = false;
        mMediaPlayerPlaying.stop();
    }


    /**
     * Each instance is bound to one inner player. Every callback first checks that this player is
     * still mMediaPlayerPlaying, so events from the preloading player, or from one that has just
     * been swapped out, are not forwarded.
     */
    public class HJMSMediaPlayerListener implements
            IMediaPlayer.OnPreparedListener,
            IMediaPlayer.OnErrorListener,
            IMediaPlayer.OnBufferingUpdateListener,
            IMediaPlayer.OnInfoListener,
            IMediaPlayer.OnCompletionListener,
            IMediaPlayer.OnSeekCompleteListener {

        public IMediaPlayer mPlayer;

        public HJMSMediaPlayerListener(IMediaPlayer mMediaPlayer) {
            mPlayer = mMediaPlayer;
        }


        /**
         * Converts the clip's buffered percent into a global one. Example: clip start 20000, clip
         * duration 20000, total 60000, precent 50 gives 10000 ms buffered and (20000 + 10000) /
         * 60000 * 100 = 50. With the same clip and precent 80, 4000 ms remain unbuffered, which is
         * under 5000, so the preloading player is prepared.
         */
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int precent) {
            // buffered time of the current clip, in ms
            double bufferedTime = 0.0;

            if (mMediaPlayerPlaying == mPlayer) {
                if (mOnBufferingUpdateListener != null) {
                    int[] startTime = new int[1];
                    int[] endTime = new int[1];
                    if (mHJMSUrlItemList.getTimeOfCurrentPlayingUrl(startTime, endTime)) {
                        bufferedTime = 1.0 * precent / 100 * mMediaPlayerPlaying.getDuration();
                        double percent = (startTime[0] + bufferedTime) / mHJMSUrlItemList.getDuration() * 100;
                        DebugLog.d(TAG, "percent: " + percent + " " + precent);
                        mOnBufferingUpdateListener.onBufferingUpdate(HJMSMediaPlayer.this, (int) (percent));
                    }
                }

                // Uses bufferedTime as it was computed in the branch above, and needs the gate to
                // be open and the clip to be longer than 5000 ms.
                if (getMediaPlayerReadyForPrepareFlag() && (mMediaPlayerPlaying.getDuration() - bufferedTime) < mMediaPlayerPreBufferTime && mMediaPlayerPlaying.getDuration() > mMediaPlayerPreBufferTime) {
                    DebugLog.d("onBufferingUpdate ", "prepare BuffingMediaPlayer");
                    prepareMediaPlayer(mMediaPlayerBuffing, false);
                }
            }
        }

        /**
         * The outer completion fires only when the finished clip is the last one by index. The
         * finished player is reset and loses auto-start, the roles swap, and the now-preloading
         * player loses its listeners and flags. The cached surface is moved to the new playing
         * player, and preloading is allowed again. If more clips remain, or looping is on at the
         * last clip, the new player starts or is loaded now, and the list advances.
         */
        @Override
        public void onCompletion(IMediaPlayer mp) {
            if (mMediaPlayerPlaying == mPlayer) {
                DebugLog.d("HJMSMediaPlayer", "onCompletion ：" + "curIndex: " + mHJMSUrlItemList.getCurUrlIndex()
                        + "startTime: " + mHJMSUrlItemList.getCurUrlItem().getUrlItemStarttime()
                        + "endTime: " + mHJMSUrlItemList.getCurUrlItem().getUrlItemEndtime()
                        + "duration:" + mMediaPlayerPlaying.getDuration());
                if (mOnCompletionListener != null && (mHJMSUrlItemList.getUrlItemCount() - 1 == mHJMSUrlItemList.getCurUrlIndex())) {
                    mMediaPlayerNeedNotifyRenderStart = true;
                    mMediaPlayerPlayComplete = true;
                    mOnCompletionListener.onCompletion(HJMSMediaPlayer.this);
                    DebugLog.d("onCompletion ", "notify onCompletion");
                }
                resetWithConfig(mMediaPlayerPlaying);
                mMediaPlayerPlaying.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

                //swap
                IMediaPlayer tmp = mMediaPlayerPlaying;
                mMediaPlayerPlaying = mMediaPlayerBuffing;
                mMediaPlayerBuffing = tmp;
                resetMediaPlayerListener(mMediaPlayerBuffing);
                updateMediaPlayerOnPrepareState(mMediaPlayerBuffing, false);
                this.onInfo(mp, 10003, 0);

                // Moves the cached surface onto the player that just became the playing one.
                setSurface(mSurface);

                updateMediaPlayerReadyForPrepareFlag(true);
                updateMediaPlayerPrepareState(mMediaPlayerBuffing, false);

                // Example with three clips: index 1 continues; index 2 continues only when
                // mLooping is true; otherwise playback stops here.
                if ((mHJMSUrlItemList.getCurUrlIndex() < mHJMSUrlItemList.getUrlItemCount() - 1)
                        || (mHJMSUrlItemList.getCurUrlIndex() == mHJMSUrlItemList.getUrlItemCount() - 1 && mLooping == true)) {
                    if (!getMediaPlayerPrepareState(mMediaPlayerPlaying)) {
                        mMediaPlayerNeedManualNotifyBufferEnd = true;
                        // prepareMediaPlayer closes the preload gate, so it is reopened right
                        // after to let the clip after this one be preloaded.
                        prepareMediaPlayer(mMediaPlayerPlaying, true);
                        updateMediaPlayerReadyForPrepareFlag(true);
                    } else {
                        mMediaPlayerPlaying.start();
                    }

                    mHJMSUrlItemList.playNextUrl();
                    setMediaPlayerListener(mMediaPlayerPlaying);
                }
            }
        }

        /**
         * Forwards the error with the wrapper as its source and returns true; it returns false for
         * any player that is not playing.
         */
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            if (mMediaPlayerPlaying == mPlayer) {
                DebugLog.d(TAG, "onError " + mp);
                if (mOnErrorListener != null)
                    mOnErrorListener.onError(HJMSMediaPlayer.this, what, extra);
                return true;
            } else {
                return false;
            }
        }

        /**
         * Code 3 is sent to the outer listener only while mMediaPlayerNeedNotifyRenderStart is
         * set, after which that flag is cleared; every other code is forwarded each time. Events
         * from a player that is not playing return false.
         */
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (mMediaPlayerPlaying == mPlayer) {
                DebugLog.d(TAG, "onInfo " + mp);
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                        DebugLog.d(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        DebugLog.d(TAG, "MEDIA_INFO_BUFFERING_START:");
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        DebugLog.d(TAG, "MEDIA_INFO_BUFFERING_END:");
                        break;
                    case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                        DebugLog.d(TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                        break;
                    case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                        DebugLog.d(TAG, "MEDIA_INFO_BAD_INTERLEAVING:");
                        break;
                    case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                        DebugLog.d(TAG, "MEDIA_INFO_NOT_SEEKABLE:");
                        break;
                    case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                        DebugLog.d(TAG, "MEDIA_INFO_METADATA_UPDATE:");
                        break;
                    case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                        DebugLog.d(TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                        break;
                    case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                        DebugLog.d(TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                        break;
                    case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                        DebugLog.d(TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                        break;
                    case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                        DebugLog.d(TAG, "MEDIA_INFO_AUDIO_RENDERING_START:");
                        break;
                    case 3:
                        this.onInfo(mp, 10003, 0);
                        DebugLog.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START:");
                    default:
                        break;
                }

                if (mOnInfoListener != null && (mMediaPlayerNeedNotifyRenderStart || what != 3)) {
                    mOnInfoListener.onInfo(HJMSMediaPlayer.this, what, extra);
                    if (what == 3) {
                        mMediaPlayerNeedNotifyRenderStart = false;
                    }
                }

                return true;
            } else {
                return false;
            }
        }

        /**
         * For the playing player this marks it prepared. If a seek is pending and
         * isSeekToNextInnerURL is false for the target, it seeks inside the clip. Example: clip
         * start 20000 and mSeekTo 26000 give seekTo(6000). A target within 10 ms of the clip start
         * skips the inner seek and reports seek completion directly. For the preloading player
         * this only records that it is ready.
         */
        @Override
        public void onPrepared(IMediaPlayer mp) {
            if (mMediaPlayerPlaying == mPlayer) {
                DebugLog.d(TAG, "onPrepared PlayerPlaying");
                updateMediaPlayerOnPrepareState(mMediaPlayerPlaying, true);
                boolean bNeedOnSeekComplete = false;
                if (mNewSeekTo != mSeekTo && !mHJMSUrlItemList.isSeekToNextInnerURL(mSeekTo)) {
                    int[] startTime = new int[1];
                    int[] endTime = new int[1];
                    mHJMSUrlItemList.getTimeOfCurrentPlayingUrl(startTime, endTime);
                    if (Math.abs(mSeekTo - startTime[0]) > 10) {
                        mMediaPlayerPlaying.seekTo(mSeekTo - startTime[0]);
                        bNeedOnSeekComplete = false;
                    } else {
                        bNeedOnSeekComplete = true;
                    }

                    // Example: clip end 40000 and target 26000 leave 14000 > 5000, so preloading
                    // is allowed again.
                    if (endTime[0] - mSeekTo > mMediaPlayerPreBufferTime) {
                        updateMediaPlayerReadyForPrepareFlag(true);
                    }
                }
                // Marks the pending seek as handled; getCurrentPosition then goes back to reading
                // the inner position.
                mNewSeekTo = mSeekTo;

                if (mMediaPlayerNeedNotifyOnPrepared && mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(HJMSMediaPlayer.this);
                }

                // Runs only on prepares after the first one, that is, after clip switches and seek
                // reloads.
                if (!mMediaPlayerNeedNotifyOnPrepared) {           //seekTo
                    if (mMediaPlayerNeedManualNotifyBufferEnd && mOnInfoListener != null) {
                        mMediaPlayerNeedManualNotifyBufferEnd = false;
                        onInfo(mp, IMediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
                    }

                    if (mMediaPlayerNeedManualNotifyonSeekComplete) {
                        mMediaPlayerNeedManualNotifyonSeekComplete = false;
                        onSeekComplete(mp);
                    }
                }

                mMediaPlayerPlayComplete = false;
                mMediaPlayerNeedNotifyOnPrepared = false;

                if (bNeedOnSeekComplete) {
                    onSeekComplete(mp);
                }

            } else {
                DebugLog.d(TAG, "onPrepared PlayerBuffing");
                updateMediaPlayerOnPrepareState(mMediaPlayerBuffing, true);
            }
        }

        /**
         * Forwards seek completion with the wrapper as its source, and only for the playing
         * player.
         */
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            if (mMediaPlayerPlaying == mPlayer) {
                DebugLog.d(TAG, "onSeekComplete " + mp);
                if (mOnSeekCompleteListener != null)
                    mOnSeekCompleteListener.onSeekComplete(HJMSMediaPlayer.this);
            }
        }
    }
}
