/*
 * Touch, click, progress and seek callbacks for a view; the position arguments ending in Ms are in
 * milliseconds.
 */
package app.player.listener;

import android.view.View;

public interface GestureCallback {
    void onTouchDown(View v);

    void onTouchUp(View v);

    void onTouchMove(View v);

    void onProgress(long currTimeMs, long duration);

    void onClick(View v);

    void onSeek(long toTimeMs, long duration);
}
