/*
 * Holds only the ViewHolder contract through which a view receives the Frame it draws.
 */
package app.common.ocs.player.core;

import ocs.player.core.Frame;

/**
 * The view that shows a video lesson's picture.
 */
public class PlayerView {
    /** Gets the media player of a video lesson once it is made, to draw its picture. */
    public interface ViewHolder {
        void bindPlayer(Frame player);
    }
}
