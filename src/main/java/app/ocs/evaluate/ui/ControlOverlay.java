/*
 * Defines how the player view drives its controls. Through it the view binds a lesson and updates
 * the title, page, progress and time. It also reports play, pause, completion, seek, errors and
 * rotation, shows or hides the controls, and locks them.
 */
package app.ocs.evaluate.ui;

import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;

import app.sdk.ocs.player.listener.ControlViewListener;

/**
 * The player's control overlay as the player view drives it: title, seek bar, page and play
 * buttons.
 */
public interface ControlOverlay {
    /** A new lesson: its length and where it starts. */
    void bind(OCSItemEntity item, int startPosition, int duration);

    void setTitle(String title);

    void setPage(int pageIndex, int pageCount);

    void setProgress(int progress, int duration);

    void setSecondaryProgress(int progress);

    int getControllerProgress();

    void onFirstProgress();

    void refreshTime();

    void onPlay();

    void onPause();

    void onResume();

    void onPlayComplete();

    void onSeekComplete(int progress);

    void onError(OCSPlayerErrors error);

    void onOrientationChanged(int orientation);

    /** The user starts dragging the seek bar. */
    void stop();

    /** The user lets the seek bar go. */
    void onComplete();

    void show();

    void hide();

    void toggle();

    boolean isControlLocked();

    void hideProgressBar();

    void setLocked(boolean locked);

    void setRuleEnabled(boolean enabled);

    /**
     * Gives the player view the ControlViewListener that the overlay holds.
     */
    ControlViewListener getControlViewListener();
}
