package com.quavivik.ocs.player.djinni;

/**
 * Audio element display mode.
 */
public enum AudioType {
    /**
     * Small play button.
     */
    MIN,
    /**
     * Play button with a progress bar.
     */
    EXPAND;
}
