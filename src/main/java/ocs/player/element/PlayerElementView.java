/*
 * Abstract RelativeLayout base for player elements. It holds the trigger list, the trigger
 * listener, a view id and an auto-play time, and leaves layout attributes and playback control to
 * subclasses. Alpha drives visibility: setting alpha to 0 hides the view with GONE and calls
 * onHidden if it is playing. Each visibility change reports to the trigger listener whether the
 * element is now shown. A fully transparent element neither delivers touches to its children nor
 * consumes them.
 */
package ocs.player.element;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.FloatRange;

import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;

import java.util.List;

import app.evaluation.WeakHandler;
import app.player.listener.Refreshable;
import app.player.listener.TriggerListener;

public abstract class PlayerElementView extends RelativeLayout implements WeakHandler.MessageListener, AnimationController, ElementView, TriggerableElement, Refreshable {

    public TriggerListener triggerListener;
    public List<Trigger> triggers;

    public String viewId;
    /**
     * Starts at -1 and changes only through setAutoPlayTime.
     */
    public double autoPlayTime = -1;

    public PlayerElementView(Context context) {
        super(context);
    }

    public double getAutoPlayTime() {
        return autoPlayTime;
    }

    @Override
    public abstract EleLayoutAttributes getLayoutAttributes();

    @Override
    public List<Trigger> getTriggers() {
        return triggers;
    }

    @Override
    public String getViewId() {
        return viewId;
    }

    public abstract boolean isPlaying();

    @Override
    public boolean isVisible() {
        // Visible requires both VISIBLE and a nonzero alpha, matching the state reported to the
        // trigger listener.
        return getVisibility() == VISIBLE && getAlpha() > 0;
    }

    public abstract boolean pausePlayback();

    public abstract void startPlayback();

    public abstract void stopPlayback();

    public abstract void onHidden();

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // At zero alpha the group intercepts every event, so children never receive touches.
        if (getAlpha() == 0) return true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed, so a transparent element does not block
        // views beneath it.
        if (getAlpha() == 0) return false;
        return super.onTouchEvent(event);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (triggerListener != null) {
            // Called for changes to this view or an ancestor; it reports true only when the new
            // visibility is VISIBLE and alpha is nonzero.
            triggerListener.onStateChanged(this, getAlpha() != 0f && visibility == VISIBLE);
        }
    }

    @Override
    public void setAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha) {
        super.setAlpha(alpha);

        // onHidden runs only when the element is playing at the moment alpha reaches 0.
        if (alpha == 0f && isPlaying()) {
            onHidden();
        }
        // Any nonzero alpha forces VISIBLE, so a fade-in also makes the view visible again; this
        // in turn fires onVisibilityChanged.
        setVisibility(alpha == 0f ? GONE : VISIBLE);
    }

    public void setAutoPlayTime(double seconds) {
        autoPlayTime = seconds;
    }

    @Override
    public void setTriggerListener(TriggerListener triggerListener) {
        this.triggerListener = triggerListener;
    }

    @Override
    public void setTriggers(List<Trigger> triggers) {
        this.triggers = triggers;
    }

    @Override
    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible? View.VISIBLE: View.GONE);
    }

    public interface  ElementCallback {
        void onPrepared();
        void onStart();
        void onPause();
        /**
         * onResume and onStop default to no-ops, so implementers must supply only the other
         * callbacks.
         */
        default void onResume() {}
        default void onStop() {}
        void onFinish();
        void onError(String message);
    }
}
