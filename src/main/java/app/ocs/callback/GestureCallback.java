/*
 * Callbacks that a gesture-handling view sends: taps are reported with their view, and seek or
 * progress as a current time together with the total duration.
 */
package app.ocs.callback;

import android.view.View;

/**
 * The user's gestures on a page or a video surface.
 */
public interface GestureCallback {
    void onClick(View view);

    void onDoubleClick(View view);

    void onLongClick(View view);

    /** The finger is lifted. */
    void onGestureEnd(View view);

    /** A horizontal drag over a video: the position it would seek to, and the duration. */
    void onSeekProgress(long currTime, long duration);

    void onProgressUpdate(long currTime, long duration);
}
