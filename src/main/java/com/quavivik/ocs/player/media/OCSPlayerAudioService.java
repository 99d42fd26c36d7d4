/*
 * Bound Android service that owns one playback engine for the current lesson and gives binding
 * clients simple playback controls through LocalBinder. initPlayer must run first. It records the
 * context and the engine choice, then passes the current item's lesson ID, user, token and media
 * file path to PlayerDataUtils.fillBackData. After that it builds either a SurfaceVideoPlayer or
 * an AudioPlayer on the given file. release frees the engine, calls downloadMedia when the
 * alternate engine was used, and clears the context.
 */
package com.quavivik.ocs.player.media;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.view.SurfaceView;

import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.trunk.TrunkFileUtils;

import app.player2.AudioPlayer;
import app.player2.BasePlayer;
import app.player2.SurfaceVideoPlayer;
import app.util.ParseUtils;
import app.evaluation.PlayerDataUtils;
import ocs.PlayerModel;

public class OCSPlayerAudioService extends Service {

    public Context context;

    public LocalBinder binder = new LocalBinder();
    public BasePlayer player;

    public boolean useAlternatePlayer;

    /**
     * Returned from onBind so a bound client can reach this service instance through getService.
     */
    public class LocalBinder extends Binder {

        public OCSPlayerAudioService getService() {
            return OCSPlayerAudioService.this;
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads the current item from PlayerModel and returns when there is none; the last argument is
     * true when the plain AudioPlayer is in use.
     */
    public final void downloadMedia() {
        OCSItemEntity item = PlayerModel.getInstance().getCurrentItem();
        if (null == item) {
            return;
        }

        final String userId = item.mUserID;
        PlayerDataUtils.digOutData(context, ParseUtils.longToString(item.mLessonID), userId, item.mUserToken, item.mMediaPath + "/" + OCSItemEntity.MEDIA_FILE_NAME, !useAlternatePlayer);
    }

    public final void downloadMediaWithTrunk() {

        OCSItemEntity item = PlayerModel.getInstance().getCurrentItem();
        if (null == item) {
            return;
        }

        final String userId = item.mUserID;
        final String prefix = TrunkFileUtils.getTrunkFile(userId);
        PlayerDataUtils.fillBackData(context, ParseUtils.longToString(item.mLessonID), userId, item.mUserToken, item.mMediaPath + "/" + OCSItemEntity.MEDIA_FILE_NAME, prefix, !useAlternatePlayer);
    }


    /**
     * init player
     */
    public void initPlayer(Context context, String filePath, boolean useAlternatePlayer, BasePlayer.PlaybackListener listener) {
        // Both fields are set before downloadMediaWithTrunk because that method reads them from
        // the instance.
        this.useAlternatePlayer = useAlternatePlayer;
        this.context = context;
        downloadMediaWithTrunk();
        if (this.useAlternatePlayer) {
            player = new SurfaceVideoPlayer(context);
        } else {
            player = new AudioPlayer();
        }

        player.setDataSource(filePath);
        // The listener is optional; when it is null, setListener is not called.
        if (null != listener) {
            player.setListener(listener);
        }
    }


    public SurfaceView getSurfaceView() {
        return player != null ? player.getVideoView() : null;
    }

    public boolean isPlaying() {
        if (player != null)
            return player.isPlaying();
        return false;
    }

    public void start() {
        if (player != null)
            player.start();
    }

    public void pause() {
        if (player != null)
            player.pause();
    }

    /**
     * Needs initPlayer to have run first, since player is used here and in getDuration without a
     * null check.
     */
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public int getDuration() {
        return player.getDuration();
    }

    public void seekTo(int millis) {
        if (player != null)
            player.seekTo(millis);
    }

    public void release() {
        if (player != null)
            player.release();

        // downloadMedia runs before the flag and context are reset because it reads both.
        if (useAlternatePlayer) {
            downloadMedia();
        }

        useAlternatePlayer = false;
        context = null;
    }


}
