/*
 * Hosts an OCSVideoView inside a dark, centred LinearLayout placed at the element's design-space
 * rectangle and rescaled through ScreenUtils2. Taps and double taps on the video are forwarded to
 * the question listener as request codes 1000 and 1002. The video view renders the shared player
 * of PlayerController: if that player is not playing while the view is built, a frame listener
 * registered with ListenerHub binds it once a player is attached, refreshFrame binds it while
 * playing, and detaching from the window unregisters the listener. Animation and effect calls do
 * nothing here.
 */
package ocs.player.element;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.VideoElementInfo;
import com.quavivik.ocs.playv5.media.OCSVideoView;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;

import app.ocs.callback.GestureCallback;
import app.player.listener.QuestionListener;
import app.player.listener.Refreshable;
import app.player.listener.TriggerListener;
import app.ocs.event.FrameListener;
import app.ocs.event.FrameListenerAdapter;
import app.ocs.event.ListenerHub;
import app.ocs.media.MediaPlayerCore;
import app.ocs.page.PlayerController;
import app.ocs.playback.OcsPlayerUtils;
import app.ocs.playback.ScreenUtils2;

import java.util.List;

/**
 * 视频播放控件
 */
public class VideoElementView2 extends LinearLayout implements AnimationController,
        TriggerableElement,
        Refreshable {

    public LayoutAttributes attributes;

    public List<OCSEffectInfo> effects;

    public QuestionListener eventListener;

    public OCSVideoView videoView;

    public int left;
    public int top;
    public int width;
    public int height;

    public float scale = -1;

    public String viewId;
    public TriggerListener triggerListener;
    public List<Trigger> triggers;

    /**
     * All fields, including frameListener and scale, are initialised before this body runs, so
     * initFromAttributes can lay out and setupViews can register the listener; attributes must be
     * set before either call.
     */
    public VideoElementView2(Context context, AttributeSet attrs, int defStyleAttr,
                             VideoElementInfo info,
                             LayoutAttributes attributes,
                             List<OCSEffectInfo> effects,
                             QuestionListener listener) {
        super(context, attrs, defStyleAttr);
        this.attributes = attributes;
        this.effects = effects;
        this.eventListener = listener;
        initFromAttributes();
        setupViews();
    }

    public VideoElementView2(Context context, AttributeSet attrs, VideoElementInfo info,
                             LayoutAttributes attributes, List<OCSEffectInfo> effects,
                             QuestionListener listener) {
        this(context, attrs, 0, info, attributes, effects, listener);
    }

    public VideoElementView2(Context context, VideoElementInfo info, LayoutAttributes attributes,
                             List<OCSEffectInfo> effects, QuestionListener listener) {
        this(context, null, info, attributes, effects, listener);
    }

    @Override
    public void refresh() {
        // Only the layout is refreshed; there is no effect player to reset.
        notifyVisibility(false);
    }

    /**
     * No effects are played by this element, so time steps are ignored.
     */
    @Override
    public void playStep(int playTime) {
    }

    @Override
    public void pauseAnimation() {
    }

    @Override
    public void endAnimation() {
    }

    @Override
    public void notifyVisibility(boolean switchPage) {
        final float newScale = ScreenUtils2.getScale();
        // Either a new screen scale or a page switch rebuilds the layout params.
        if (scale != newScale || switchPage) {
            final float oldScale = scale;
            scale = newScale;

            ViewGroup.LayoutParams vp =
                    OcsPlayerUtils.createLayoutParams(
                            ScreenUtils2.getInstance().scaleX(left),
                            ScreenUtils2.getInstance().scaleY(top),
                            ScreenUtils2.getInstance().scaleX(width),
                            ScreenUtils2.getInstance().scaleY(height));

            setLayoutParams(vp);

            // Multiplies the existing translation by the new/old scale ratio.
            final float factor = oldScale > 0 ? scale / oldScale : scale;
            // Example: a scale going from 1.0 to 0.5 halves a translation of 80 to 40; on the
            // first call the old scale is -1, so the new scale itself is the factor.
            setTranslationX(getTranslationX() * factor);
            setTranslationY(getTranslationY() * factor);
        }
    }

    @Override
    public boolean isCheckable() {
        return false;
    }

    @Override
    public void clear() {
    }

    @Override
    public EleLayoutAttributes getLayoutAttributes() {
        return new EleLayoutAttributes(attributes);
    }

    @Override
    public List<Trigger> getTriggers() {
        return this.triggers;
    }

    @Override
    public String getViewId() {
        return this.viewId;
    }

    @Override
    public void attachEffects(List<OCSEffectInfo> effects) {
    }

    public final void setupViews() {
        // The colour string is in #AARRGGBB form, a mostly opaque black behind the video.
        setBackgroundColor(Color.parseColor("#e0000000"));
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        // Added without layout params, the child gets the LinearLayout wrap-content defaults and
        // is centred by the gravity set above.
        videoView = new OCSVideoView(getContext());
        videoView.setGestureListener(new GestureCallback() {
            @Override
            public void onLongClick(View view) {

            }

            @Override
            public void onSeekProgress(long currTime, long progress) {

            }

            @Override
            public void onGestureEnd(View view) {

            }

            @Override
            public void onDoubleClick(View view) {
                // The listener may be absent; the code is passed with no extra data.
                if (null != eventListener) {
                    eventListener.onRequestResult(1002, null, null);
                }
            }

            @Override
            public void onProgressUpdate(long l, long l1) {

            }

            @Override
            public void onClick(View view) {
                if (null != eventListener) {
                    eventListener.onRequestResult(1000, null, null);
                }
            }
        });
        addView(videoView);

        // 未在播放时，等播放器就绪后再绑定画面
        if (!PlayerController.getInstance().isPlaying()) {
            // Kept through release (a reset layer binds again through it) and removed when the
            // element leaves its window with its page.
            ListenerHub.getInstance().addFrameListener(frameListener);
        }

    }

    @Override
    public boolean isVisible() {
        return getVisibility() == View.VISIBLE && getAlpha() > 0;
    }

    @Override
    public void refreshEffects(List<OCSEffectInfo> effects) {
    }

    /**
     * Binds the current media player right away when one is playing; otherwise nothing happens.
     */
    public void refreshFrame() {
        if (PlayerController.getInstance().isPlaying()) {
            renderFrame(PlayerController.getInstance().getPlayer().getMediaPlayer());
        }
    }

    public void release() {
        if (videoView != null) {
            // Releases the render binding first, then the render view itself; a null video view is
            // skipped.
            videoView.releaseRender();
            videoView.releaseRenderView();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters the frame listener so a view that has left the window no longer receives
        // player attach events.
        ListenerHub.getInstance().removeFrameListener(frameListener);
    }

    /**
     * Only position and size are read, truncated to ints (a width of 319.6 becomes 319); the
     * closing notifyVisibility call lays the view out because scale is still -1.
     */
    public final void initFromAttributes() {
        this.left = (int) attributes.getX();
        this.top = (int) attributes.getY();
        this.width = (int) attributes.getWidth();
        this.height = (int) attributes.getHeight();

        notifyVisibility(false);
    }

    /**
     * Handles only player attachment; the other callbacks keep the adapter's behaviour.
     */
    public FrameListener frameListener = new FrameListenerAdapter() {

        @Override
        public void onPlayerAttached(MediaPlayerCore player) {
            super.onPlayerAttached(player);
            renderFrame(player);
        }
    };

    /**
     * Drops any earlier render binding before choosing the render and handing over the player;
     * videoView must already exist, so this relies on setupViews having run.
     */
    public final void renderFrame(MediaPlayerCore player) {
        videoView.releaseRender();
        videoView.setRender(2);
        videoView.setMediaPlayer(player);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (triggerListener != null) {
            // The state reported is true only when alpha is non-zero and the new visibility is
            // VISIBLE.
            triggerListener.onStateChanged(this, getAlpha() != 0 && visibility == View.VISIBLE);
        }
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);

        // Exactly 0 alpha hides the layout as GONE and any other value shows it; an actual change
        // fires onVisibilityChanged.
        setVisibility(alpha == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTriggerListener(TriggerListener listener) {
        this.triggerListener = listener;
    }

    @Override
    public void setTriggers(List<Trigger> triggers) {
        this.triggers = triggers;
    }

    @Override
    public void setViewId(String vid) {
        this.viewId = vid;
    }

    @Override
    public void setVisible(boolean visible) {
        // Uses GONE, not INVISIBLE, and leaves alpha untouched.
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
