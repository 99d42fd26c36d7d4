/*
 * Plays a video file into a SurfaceView it creates itself: callers add getVideoView to their
 * layout, and the surface callbacks attach and detach the MediaPlayer's display as the surface
 * appears and goes away. setDataSource prepares asynchronously, and the prepared callback drives
 * the hosting OCSPlayerActivity to start playback and show pages, so the Context passed in must be
 * that activity. Completion sets completed and notifies the inherited listener.
 */
package app.player2;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.quavivik.ocs.player.activity.OCSPlayerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class SurfaceVideoPlayer extends BasePlayer implements SurfaceHolder.Callback{

    public MediaPlayer mediaPlayer = null;
    public SurfaceView surfaceView = null;
    public SurfaceHolder surfaceHolder = null;
    public boolean completed;


    public Context context;

    public SurfaceVideoPlayer(Context context) {
        super();
        init(context);
    }

    public final void init(final Context context) {
        this.context = context;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                completed = true;
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
        // Runs once the prepareAsync call from setDataSource finishes; playback is started before
        // the pages are shown.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // 当视频加载完毕后，开启视频
                ((OCSPlayerActivity) context).startPlayback();
                // 展示页面内容
                ((OCSPlayerActivity) context).showPages();

            }
        });

        surfaceView = new SurfaceView(context);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Registering this object lets surfaceCreated and surfaceDestroyed follow the surface's
        // lifetime.
        surfaceHolder.addCallback(this);

    }

    @Override
    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        // Exceptions from an invalid player state are swallowed and read as not playing; start and
        // pause use this as their guard.
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.isPlaying();
            }
        } catch (Exception ex) {

        }
        return false;
    }

    @Override
    public void start() {
        // Guarded by isPlaying, so a repeated call does not restart playback.
        if (!isPlaying()) {
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void seekTo(int msec) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(msec);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // The null field makes the checks in getCurrentPosition, isPlaying, seekTo and the
            // surface callbacks skip the released player.
            mediaPlayer = null;
        }
    }

    @Override
    public void setDataSource(String path) {
        try {
            if (mediaPlayer != null) {
                FileInputStream fis = null;
                try {
                    File file = new File(path);
                    fis = new FileInputStream(file);
                    // The descriptor goes in with a fixed start offset and the full file length;
                    // prepareAsync returns at once, and onPrepared fires later.
                    mediaPlayer.setDataSource(fis.getFD(), 2012, file.length());
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The stream is closed in finally, whether or not setDataSource succeeded.
                    if (fis != null)
                        fis.close();
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public SurfaceView getVideoView() {
        return surfaceView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (mediaPlayer != null) {
                // Uses the holder taken in init, which belongs to the same surfaceView.
                mediaPlayer.setDisplay(surfaceHolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaching on destroy keeps the player from drawing into a surface that no longer exists.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
