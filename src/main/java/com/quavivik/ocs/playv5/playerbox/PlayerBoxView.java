/*
 * setMainView adds the courseware view, and setVideoMode puts an OCSVideoView on top and hides the
 * courseware. While the video is there, a frame listener registered with ListenerHub hands each
 * attached MediaPlayerCore to the video view. removeVideo undoes this in order: it unregisters,
 * detaches the player, releases the render view, removes it and tells the gesture callback.
 */
package com.quavivik.ocs.playv5.playerbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavivik.ocs.playv5.media.OCSVideoView;

import app.ocs.event.FrameListenerAdapter;
import app.ocs.event.ListenerHub;
import app.ocs.media.MediaPlayerCore;
import lib.framework.ocs.player.listener.GestureCallback;

/**
 * What the player shows: the courseware, or in video mode the lesson's video, which draws the
 * main media player's picture.
 */
public class PlayerBoxView extends RelativeLayout {
    private View mainView;
    private OCSVideoView videoView;
    private boolean videoMode;
    private GestureCallback gestureListener;

    private final FrameListenerAdapter playerListener = new FrameListenerAdapter() {
        @Override
        public void onPlayerAttached(MediaPlayerCore player) {
            // A player attached after the video is removed is ignored.
            if (videoView != null) {
                videoView.setMediaPlayer(player);
            }
        }
    };

    public PlayerBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMainView(View view) {
        mainView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setGestureListener(GestureCallback listener) {
        this.gestureListener = listener;
    }

    public void setVideoMode(boolean videoMode) {
        // A repeated mode returns early, so a second setVideoMode(true) never adds a second video
        // view or registers the listener twice.
        if (this.videoMode == videoMode) {
            return;
        }
        this.videoMode = videoMode;
        if (videoMode) {
            videoView = new OCSVideoView(getContext());
            videoView.setRender(2);
            addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The listener is registered after the view exists, so onPlayerAttached always has a
            // view to hand the player to.
            ListenerHub.getInstance().addFrameListener(playerListener);
            if (gestureListener != null) {
                gestureListener.onVideoAttached(videoView);
            }
        } else {
            removeVideo();
        }
        updateViewVisibility();
    }

    private void removeVideo() {
        if (videoView == null) {
            return;
        }
        // Unregistering first means no new player is attached while the view is being released.
        ListenerHub.getInstance().removeFrameListener(playerListener);
        videoView.releaseRender();
        videoView.releaseRenderView();
        removeView(videoView);
        if (gestureListener != null) {
            gestureListener.onVideoDetached(videoView);
        }
        // The field is cleared last, so onVideoDetached still receives the view.
        videoView = null;
    }

    /** The courseware shows unless the video does. */
    public void updateViewVisibility() {
        if (mainView != null) {
            mainView.setVisibility(videoMode ? GONE : VISIBLE);
        }
    }

    public void relayout() {
        requestLayout();
    }

    /** The main media is paused: the video keeps its last picture. */
    public void pause() {
    }

    public void reset() {
        // Goes through setVideoMode, so the video is removed and the courseware is shown again.
        setVideoMode(false);
    }

    public void release() {
        removeVideo();
        // Unlike reset, this does not call updateViewVisibility, so mainView keeps its current
        // visibility.
        videoMode = false;
    }
}
