/*
 * Callback for the user's taps, double taps and page links on the courseware, and for a video view
 * being attached or detached.
 */
package lib.framework.ocs.player.listener;

import android.view.View;

import com.quavivik.ocs.player.entity.OCSPageTime;

/**
 * The user's gestures on the courseware and the player box, reported to the player view.
 */
public interface GestureCallback {
    /** A single tap. */
    void onClick(View view);

    /** A double tap: play or pause. */
    void onReplay(View view);

    /** A link to another page. */
    void onJumpToPage(OCSPageTime pageTime);

    void onVideoAttached(View view);

    void onVideoDetached(View view);
}
