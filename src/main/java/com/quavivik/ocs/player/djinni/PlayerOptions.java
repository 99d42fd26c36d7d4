/*
 * Carries a single option, whether the progress bar is shown, set once in the constructor and read
 * back through its getter or printed by toString.
 */
package com.quavivik.ocs.player.djinni;

/**
 * Player options defined in configuration file.
 */
public class PlayerOptions {
    /**
     * Progress bar visible.
     */
    public final boolean mProgressBarVisible;

    public PlayerOptions(boolean progressBarVisible) {
        this.mProgressBarVisible = progressBarVisible;
    }

    public boolean getProgressBarVisible() {
        return mProgressBarVisible;
    }

    @Override
    public String toString() {
        return "PlayerOptions{" +
                "mProgressBarVisible=" + mProgressBarVisible +
                "}";
    }
}
