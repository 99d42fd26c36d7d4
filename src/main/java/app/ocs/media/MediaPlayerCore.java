/*
 * The one operation a video view needs from a player: receiving the Surface that frames are drawn
 * into.
 */
package app.ocs.media;

import android.view.Surface;

/**
 * A media player as a video surface sees it: something to draw its picture into.
 */
public interface MediaPlayerCore {
    void setSurface(Surface surface);
}
