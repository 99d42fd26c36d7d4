/*
 * Wraps a TextureView created by setRender. When its SurfaceTexture becomes available, the view
 * wraps it in a Surface and hands that to the MediaPlayerCore; whichever of setMediaPlayer and
 * onSurfaceTextureAvailable comes second makes the connection. Releasing takes two calls:
 * releaseRender detaches the player, and releaseRenderView removes the view and releases the
 * Surface. Touches go to a GestureDetector, which reports taps as onClick and onDoubleClick on the
 * GestureCallback.
 */
package com.quavivik.ocs.playv5.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import app.ocs.callback.GestureCallback;
import app.ocs.media.MediaPlayerCore;

/**
 * Shows a media player's picture on a texture, and reports taps on it.
 */
public class OCSVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {
    private TextureView renderView;
    private Surface surface;
    private MediaPlayerCore player;
    private GestureCallback gestureListener;
    private final GestureDetector detector;

    public OCSVideoView(Context context) {
        super(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is needed: without it the view stops receiving the
                // gesture and no tap is ever detected.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap timeout passes with no second tap, so a double
                // tap never also reports onClick.
                if (gestureListener != null) {
                    gestureListener.onClick(OCSVideoView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onDoubleClick(OCSVideoView.this);
                }
                return true;
            }
        });
    }

    public void setGestureListener(GestureCallback listener) {
        this.gestureListener = listener;
    }

    /** Makes the view the picture is drawn on. */
    public void setRender(int renderType) {
        // The TextureView is created once; later calls keep the existing one.
        if (renderView == null) {
            renderView = new TextureView(getContext());
            renderView.setSurfaceTextureListener(this);
            addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setMediaPlayer(MediaPlayerCore player) {
        this.player = player;
        if (player != null && surface != null) {
            // If the surface is already there, the player is attached now; otherwise
            // onSurfaceTextureAvailable attaches it.
            player.setSurface(surface);
        }
    }

    /** The player no longer draws here. */
    public void releaseRender() {
        if (player != null) {
            player.setSurface(null);
            player = null;
        }
    }

    public void releaseRenderView() {
        if (renderView != null) {
            removeView(renderView);
            renderView = null;
        }
        // The Surface is released after the view is removed, and the field is cleared so it is
        // never handed to a player again.
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result becomes the view's handled flag, which is true for down events.
        return detector.onTouchEvent(event);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            player.setSurface(null);
        }
        // The field is cleared so a later setMediaPlayer does not hand over a surface whose
        // texture is gone; returning true lets the TextureView release the texture.
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
