/*
 * Wraps the buttons of an inflated control overlay, found by id in a given root view, and turns
 * their clicks into calls on one ControlActionListener. It also keeps the overlay's state: whether
 * the controls are shown (read from the bottom bar's visibility), whether they are locked, whether
 * the top bar may appear, and whether the page buttons belong in the layout. Owners drive it from
 * outside: they switch between the portrait and landscape sets, enable buttons as playback allows,
 * and toggle visibility on taps. An optional ControlVisibilityListener hears each show and hide.
 */
package app.ocs.evaluate.ui;

import android.view.View;

import com.quavivik.ocs.player.R;

/**
 * The buttons of the player's control overlay (its top bar and bottom bar), over the overlay's
 * root view: they report what the user pressed, and show what can be pressed now.
 */
public class PlayerControlsView implements View.OnClickListener {

    public interface ControlActionListener {
        void onPlay();

        void onPause();

        void onBack();

        void onForward();

        void onPageUp();

        void onPageDown();

        void onMore();

        void onLockChanged(boolean locked);

        void onEvaluate();

        void onFullscreen();

        void onExitFullscreen();
    }

    public interface ControlVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    public interface ToggleCallback {
        void show();

        void hide();
    }

    /**
     * Required: onClick calls it for every registered button without a null check.
     */
    private final ControlActionListener listener;
    private final View topBar;
    private final View bottomBar;
    /** Hides the shown controls on a tap; while they are hidden it takes no touch from the page. */
    private final View space;
    private final View play;
    private final View pause;
    private final View backFive;
    private final View forwardFive;
    private final View pageUp;
    private final View pageDown;
    private final View more;
    private final View lock;
    private final View evaluate;
    private final View fullscreen;
    private final View exitFullscreen;
    private ControlVisibilityListener visibilityListener;
    /**
     * Flipped by the lock button or set by setLocked. The enable setters below combine their input
     * with its negation.
     */
    private boolean locked;
    /**
     * Read by showControls; while false, the top bar stays gone even when the controls are shown.
     */
    private boolean topBarEnabled = true;
    /**
     * Remembered from setControlsVisible so that showLandscapeControls can restore the page
     * buttons to the last requested state.
     */
    private boolean pageButtonsVisible = true;

    public PlayerControlsView(View root, ControlActionListener listener) {
        this.listener = listener;
        topBar = root.findViewById(R.id.rl_title_bar);
        bottomBar = root.findViewById(R.id.rl_control_container);
        space = root.findViewById(R.id.space);
        play = root.findViewById(R.id.iv_portrait_play);
        pause = root.findViewById(R.id.iv_portrait_pause);
        backFive = root.findViewById(R.id.iv_back_five_second);
        forwardFive = root.findViewById(R.id.iv_forward_five_second);
        pageUp = root.findViewById(R.id.iv_page_up);
        pageDown = root.findViewById(R.id.iv_page_down);
        more = root.findViewById(R.id.iv_more);
        lock = root.findViewById(R.id.iv_lock);
        evaluate = root.findViewById(R.id.tv_landscape_evaluate);
        fullscreen = root.findViewById(R.id.iv_portrait_fullscreen);
        exitFullscreen = root.findViewById(R.id.iv_exit_full_screen);
        // Every one of these ids must exist in the root's layout. findViewById returns null for a
        // missing id, and this loop would then throw.
        for (View v : new View[]{play, pause, backFive, forwardFive, pageUp, pageDown, more, lock, evaluate,
                fullscreen, exitFullscreen}) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields, so a view that was not registered in
        // the constructor falls through and does nothing.
        if (v == play) {
            listener.onPlay();
        } else if (v == pause) {
            listener.onPause();
        } else if (v == backFive) {
            listener.onBack();
        } else if (v == forwardFive) {
            listener.onForward();
        } else if (v == pageUp) {
            listener.onPageUp();
        } else if (v == pageDown) {
            listener.onPageDown();
        } else if (v == more) {
            listener.onMore();
        } else if (v == lock) {
            // The lock state flips first, and the listener is then told the new value. For
            // example, an unlocked overlay calls setLocked(true) and then onLockChanged(true).
            setLocked(!locked);
            listener.onLockChanged(locked);
        } else if (v == evaluate) {
            listener.onEvaluate();
        } else if (v == fullscreen) {
            listener.onFullscreen();
        } else if (v == exitFullscreen) {
            listener.onExitFullscreen();
        }
    }

    public void setVisibilityListener(ControlVisibilityListener listener) {
        this.visibilityListener = listener;
    }

    private boolean isShowing() {
        // The bottom bar's visibility is the only record of whether the controls are shown. Both
        // hideControls and setControlsVisible(false) make it GONE.
        return bottomBar.getVisibility() == View.VISIBLE;
    }

    public void showControls() {
        bottomBar.setVisibility(View.VISIBLE);
        // When hidden, the space is made INVISIBLE rather than GONE, so it keeps its place in the
        // layout.
        space.setVisibility(View.VISIBLE);
        topBar.setVisibility(topBarEnabled ? View.VISIBLE : View.GONE);
        // Only showControls and hideControls notify the listener. setControlsVisible changes the
        // same views without telling it.
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(true);
        }
    }

    public void hideControls() {
        bottomBar.setVisibility(View.GONE);
        space.setVisibility(View.INVISIBLE);
        topBar.setVisibility(View.GONE);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(false);
        }
    }

    public void hideIfShowing() {
        // The automatic hide is skipped while the controls are locked. toggleControls does not
        // check the lock.
        if (isShowing() && !locked) {
            hideControls();
        }
    }

    /**
     * The callback is required and is called after the views change, with show or hide matching
     * the new state.
     */
    public void toggleControls(ToggleCallback callback) {
        if (isShowing()) {
            hideControls();
            callback.hide();
        } else {
            showControls();
            callback.show();
        }
    }

    public boolean isLocked() {
        return locked;
    }

    /** Locked, the controls stay as they are and only the lock button answers. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        lock.setSelected(locked);
        // Only these seven buttons are disabled; lock, evaluate, fullscreen and exit fullscreen
        // stay enabled. Unlocking enables all seven at once, so an earlier false passed to
        // setPlayEnabled, setPageEnabled or setFiveSecondEnabled is not kept.
        for (View v : new View[]{play, pause, backFive, forwardFive, pageUp, pageDown, more}) {
            v.setEnabled(!locked);
        }
    }

    public void setControlsVisible(boolean visible, boolean pageButtons) {
        // The page-button choice is stored even when visible is false, and this call leaves the
        // top bar as it is.
        pageButtonsVisible = pageButtons;
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        space.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        pageUp.setVisibility(pageButtons ? View.VISIBLE : View.GONE);
        pageDown.setVisibility(pageButtons ? View.VISIBLE : View.GONE);
    }

    /** The paused state shows the play button, the playing state the pause button. */
    public void setPlayButtonsVisible(boolean showPlay) {
        play.setVisibility(showPlay ? View.VISIBLE : View.GONE);
        pause.setVisibility(showPlay ? View.GONE : View.VISIBLE);
    }

    public void setPlayEnabled(boolean enabled) {
        // Play and pause share one flag. While locked, both stay disabled whatever enabled says.
        play.setEnabled(enabled && !locked);
        pause.setEnabled(enabled && !locked);
    }

    public void setPageEnabled(boolean up, boolean down) {
        pageUp.setEnabled(up && !locked);
        pageDown.setEnabled(down && !locked);
    }

    public void setFiveSecondEnabled(boolean back, boolean forward) {
        backFive.setEnabled(back && !locked);
        forwardFive.setEnabled(forward && !locked);
    }

    public void setEvaluateVisible(boolean visible) {
        evaluate.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMoreVisible(boolean visible) {
        more.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setExitFullscreenVisible(boolean visible) {
        exitFullscreen.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTopBarEnabled(boolean enabled) {
        topBarEnabled = enabled;
        // Enabling does not show the top bar right away; it appears on the next showControls.
        if (!enabled) {
            topBar.setVisibility(View.GONE);
        }
    }

    public void showLandscapeControls() {
        // Landscape shows the lock and restores the page buttons. Portrait hides the lock and the
        // evaluate button but leaves the page buttons as they were.
        fullscreen.setVisibility(View.GONE);
        lock.setVisibility(View.VISIBLE);
        pageUp.setVisibility(pageButtonsVisible ? View.VISIBLE : View.GONE);
        pageDown.setVisibility(pageButtonsVisible ? View.VISIBLE : View.GONE);
    }

    public void showPortraitControls() {
        fullscreen.setVisibility(View.VISIBLE);
        lock.setVisibility(View.GONE);
        evaluate.setVisibility(View.GONE);
    }
}
