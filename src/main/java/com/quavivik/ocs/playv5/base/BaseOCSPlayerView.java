/*
 * Bridges the engine's frame events to abstract hooks that a concrete player view implements, and
 * holds the steps around one lesson. The constructor calls initPlayer before any subclass field
 * initializers have run, so initPlayer must not rely on them. onBeforePlay adds playerEvents to
 * the ListenerHub singleton and keeps the screen on; onSessionEnd removes it and lets the screen
 * sleep, while release2 removes it and stops the font manager. Question results from
 * onRequestResult go straight to onPlayerCommand.
 */
package com.quavivik.ocs.playv5.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;

import app.font.FontManager;
import app.ocs.event.FrameListenerAdapter;
import app.ocs.event.ListenerHub;
import app.player.listener.QuestionListener;
import ocs.PlayerModel;
import ocs.player.core.Frame;

/**
 * The player view's base: it builds the view (initPlayer), and while a lesson plays it takes the
 * engine's events from ListenerHub and hands them to the view's hooks.
 */
public abstract class BaseOCSPlayerView extends RelativeLayout implements QuestionListener {

    /**
     * The same adapter instance is added and removed, so the reference must stay the same; several
     * engine callbacks fan out to two hooks each.
     */
    public final FrameListenerAdapter playerEvents = new FrameListenerAdapter() {
        @Override
        public void onPrepared(Frame player) {
            // Duration is pushed before readiness, so a subclass already has the duration when
            // onPlayerReady runs.
            onDurationUpdate(player.getDuration());
            onPlayerReady(player);
        }

        @Override
        public void onStart(Frame player) {
            onPlayerStarted(player);
        }

        @Override
        public void onPause() {
            // Qualified with the outer class because an unqualified onPause here would call the
            // adapter's own method and recurse.
            BaseOCSPlayerView.this.onPause();
        }

        @Override
        public void onCompletion() {
            onComplete();
        }

        @Override
        public boolean onError(OCSPlayerErrors error) {
            return onPlayerError(error);
        }

        @Override
        public void onSeekStart(Frame mp, int seekTo) {
            BaseOCSPlayerView.this.onSeekStart(mp, seekTo);
        }

        @Override
        public void onSeekComplete(Frame mp, int seekTo) {
            BaseOCSPlayerView.this.onSeekComplete(mp, seekTo);
        }

        @Override
        public void onInfo(Frame mp, int event, int extra) {
            onBufferEvent(mp, event, extra);
        }

        @Override
        public void onBufferingUpdate(Frame mp, int percent) {
            // The buffering percent is delivered through the onSeekProgress hook, so buffering
            // display belongs in that hook.
            onSeekProgress(mp, percent);
        }

        @Override
        public void onProgress(int position, int duration) {
            // Each progress tick calls onProgressUpdate and then onPageEndTime with the same
            // position and duration.
            onProgressUpdate(position, duration);
            onPageEndTime(position, duration);
        }

        @Override
        public void onPlayTime(int position, int duration) {
            // The int position and duration widen to the long parameters; onBufferProgress runs
            // before onTimeUpdate, both with the same pair.
            onBufferProgress(position, duration);
            onTimeUpdate(position, duration);
        }
    };

    public BaseOCSPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs inside the superclass constructor, so subclass fields still hold their default
        // values at this point.
        initPlayer(context);
    }

    public abstract void initPlayer(Context context);

    public abstract void onLayoutSizeChanged(int orientation, int layoutHeight);

    public abstract void onPlayerReady(Frame engine);

    public abstract void onPlayerStarted(Frame engine);

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onComplete();

    public abstract boolean onPlayerError(OCSPlayerErrors error);

    public abstract void onSeekStart(Frame engine, int position);

    public abstract void onSeekComplete(Frame engine, int progress);

    public abstract void onSeekProgress(Frame engine, int percent);

    public abstract void onBufferEvent(Frame engine, int state, int extraCode);

    public abstract void onProgressUpdate(int progress, int duration);

    public abstract void onPageEndTime(int progress, int duration);

    public abstract void onBufferProgress(long progress, long total);

    public abstract void onTimeUpdate(long current, long duration);

    public abstract void onDurationUpdate(long duration);

    public abstract void onPageChanged(int pageIndex);

    public abstract void onPlayerCommand(int command, int[] params, Object data);

    public abstract void showLessonAlert(OCSItemEntity nextLessonInfo);

    @Override
    public void onRequestResult(int command, int[] params, Object data) {
        // Every request result is forwarded unchanged, with the same command, params and data.
        onPlayerCommand(command, params, data);
    }

    /** A lesson is about to play: the view takes the engine's events. */
    public void onBeforePlay() {
        ListenerHub.getInstance().addFrameListener(playerEvents);
        // Keeps the display awake only while this view is attached and visible, until onSessionEnd
        // clears it.
        setKeepScreenOn(true);
    }

    public void onLessonReady(boolean ready) {
        // The flag is stored in the PlayerModel singleton whether it is true or false; fonts
        // reload only when it is true.
        PlayerModel.getInstance().ready = ready;
        if (ready) {
            // the lesson's fonts: the ones kept already at once, the others once downloaded
            FontManager.getInstance().reloadFonts();
        }
    }

    /** The lesson's session ends: the view no longer takes the engine's events. */
    public void onSessionEnd() {
        ListenerHub.getInstance().removeFrameListener(playerEvents);
        setKeepScreenOn(false);
    }

    /**
     * Holds the screen in its current orientation, or lets it follow the sensor again.
     */
    public void lockOrientation(boolean locked) {
        // Does nothing when the context is not an Activity, for example when the view was built
        // with a wrapped context.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            activity.setRequestedOrientation(locked ? ActivityInfo.SCREEN_ORIENTATION_LOCKED
                    : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Removes the listener like onSessionEnd, but leaves keep-screen-on as it is and also stops
     * FontManager.
     */
    public void release2() {
        ListenerHub.getInstance().removeFrameListener(playerEvents);
        FontManager.getInstance().stop();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Passes the orientation from the current configuration, not one worked out from w and h,
        // together with the new height.
        onLayoutSizeChanged(getResources().getConfiguration().orientation, h);
    }
}
