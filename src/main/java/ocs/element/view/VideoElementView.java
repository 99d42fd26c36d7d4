/*
 * Video element of a page: a black box holding a VideoView with a centered loading bar and play
 * button, positioned like the other elements and played through a VideoPlayer given the resolved
 * path. A double tap on the video swaps its layout params for match-parent and back, keeping the
 * boxed params to restore and telling an optional DoubleTouchListener each time. Effects follow
 * the page timeline through updateTime and resetEffects, and getCurBmp takes the current frame
 * from the file.
 */
package ocs.element.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.VideoElementInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;

import java.util.List;

import app.evaluation.BitmapCapture;
import app.evaluation.ScreenAdapter;
import app.player2.VideoPlayer;
import ocs.PlayerModel;
import ocs.player.page.PageView;
import player.effect.EffectAnimator;
import player.ui.RequestResultListener;

/**
 * The older pages' video element: a video from the lesson folder in its box, a play button, a
 * loading sign; a double tap fits it to the page and back (the page hides the other elements
 * meanwhile).
 */
@SuppressLint("ViewConstructor")
public class VideoElementView extends BaseQuestionView implements PlaybackController {

    /**
     * Told when the video comes to fill the page and when it returns to its box.
     */
    public interface DoubleTouchListener {
        void onFitSize();

        void onRestoreSize();
    }

    public VideoElementInfo info;
    public LayoutAttributes layoutAttributes;
    public RequestResultListener callback;
    public EffectAnimator effectAnimator;
    public VideoView videoView;
    public ImageView playButton;
    public ProgressBar loadingView;
    public VideoPlayer player;
    public DoubleTouchListener doubleTouchListener;
    /**
     * True while the element fills its parent; only toggleFitSize flips it.
     */
    public boolean fitted;
    /**
     * Params saved on fitting and put back on restoring.
     */
    public ViewGroup.LayoutParams boxParams;

    public VideoElementView(Context context, VideoElementInfo info, LayoutAttributes layoutAttributes,
                            List<EffectInfo> effects, RequestResultListener callback) {
        super(context);
        this.info = info;
        this.layoutAttributes = layoutAttributes;
        this.callback = callback;
        // Layout is applied before the children are built and before the player is made.
        applyLayoutAttributes();
        buildView();
        // The player receives this view, then its path, which is null when the element has no url.
        player = new VideoPlayer(this);
        player.setPath(getVideoPath());
        if (effects != null && !effects.isEmpty()) {
            effectAnimator = new EffectAnimator(this, effects);
            effectAnimator.reset();
        }
    }

    public final void applyLayoutAttributes() {
        if (layoutAttributes == null) {
            return;
        }
        ScreenAdapter adapter = ScreenAdapter.getInstance(getContext());
        setLayoutParams(PageView.createPositionedLayoutParams(
                adapter.adaptX((int) layoutAttributes.getX()), adapter.adaptY((int) layoutAttributes.getY()),
                adapter.scaleWidth((int) layoutAttributes.getWidth()),
                adapter.scaleHeight((int) layoutAttributes.getHeight())));
    }

    private void buildView() {
        // An opaque black box, so any area the video does not cover shows black.
        setBackgroundColor(0xFF000000);
        videoView = new VideoView(getContext());
        LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoParams.addRule(CENTER_IN_PARENT);
        // The video fills the box; CENTER_IN_PARENT places it when it measures smaller than the
        // box.
        addView(videoView, videoParams);

        loadingView = new ProgressBar(getContext());
        loadingView.setVisibility(GONE);
        LayoutParams centered = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centered.addRule(CENTER_IN_PARENT);
        // Added after the video so the loading bar draws on top of it.
        addView(loadingView, centered);

        playButton = new ImageView(getContext());
        playButton.setImageResource(R.drawable.ocs_btn_play_selector);
        playButton.setContentDescription(getContext().getString(R.string.ocs_control_play));
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(CENTER_IN_PARENT);
        // Added last, above the video and loading bar, so taps at the center reach the button
        // first.
        addView(playButton, buttonParams);

        // Returning true on down makes onTouch claim the gesture, so the VideoView keeps sending
        // the later events a double tap needs.
        final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                toggleFitSize();
                return true;
            }
        });
        // Only touches on the VideoView can toggle the size; the play button handles its own taps.
        videoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }

    /** The video file in the current item's folder, or the element's url as it stands. */
    public final String getVideoPath() {
        if (info == null || TextUtils.isEmpty(info.getUrl())) {
            return null;
        }
        OCSItemEntity item = PlayerModel.getInstance().getCurrentItem();
        // A url starting with "http", or a missing item folder, is used unchanged; otherwise
        // folder and url are joined with "/", e.g. "/lesson" and "v.mp4" give "/lesson/v.mp4".
        if (info.getUrl().startsWith("http") || item == null || TextUtils.isEmpty(item.mMediaPath)) {
            return info.getUrl();
        }
        return item.mMediaPath + "/" + info.getUrl();
    }

    public final void toggleFitSize() {
        if (!fitted) {
            // Saved before being replaced, so the next double tap can restore the box.
            boxParams = getLayoutParams();
            // Match-parent both ways fills the parent; the box position is not used until the
            // saved params return.
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            fitted = true;
            if (doubleTouchListener != null) {
                doubleTouchListener.onFitSize();
            }
        } else {
            // With no saved params the layout stays as it is, but the state still flips back and
            // the listener is told.
            if (boxParams != null) {
                setLayoutParams(boxParams);
            }
            fitted = false;
            if (doubleTouchListener != null) {
                doubleTouchListener.onRestoreSize();
            }
        }
    }

    public void setOnVideoDoubleTouchListener(DoubleTouchListener listener) {
        this.doubleTouchListener = listener;
    }

    public VideoView getVideoView() {
        return videoView;
    }

    public void start() {
        // The button is hidden as playback starts; stop shows it again.
        playButton.setVisibility(GONE);
        player.start();
    }

    @Override
    public void stop() {
        // Pauses and brings back the play button, so the next tap on it calls start.
        player.pause();
        showPlayButton();
    }

    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    public void showPlayButton() {
        playButton.setVisibility(VISIBLE);
    }

    /** The frame shown now, for a screen capture (a VideoView draws nothing into a bitmap). */
    public Bitmap getCurBmp() {
        String path = getVideoPath();
        if (path == null) {
            return null;
        }
        // Takes the frame at the player's current position, sized to this view; with no path there
        // is nothing to capture.
        return BitmapCapture.extractFrame(path, 0, player.getCurrentPosition(), getWidth(), getHeight());
    }

    @Override
    public void updateTime(int t) {
        if (effectAnimator != null) {
            effectAnimator.updateForTime(t);
        }
    }

    @Override
    public void resetEffects() {
        if (effectAnimator != null) {
            // Cancels any running view animation before the animator resets its state.
            clearAnimation();
            effectAnimator.reset();
        }
    }
}
