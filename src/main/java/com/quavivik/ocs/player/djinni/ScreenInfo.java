/*
 * Wraps a single mode string for a page's screen, stored as given and returned by getMode.
 */
package com.quavivik.ocs.player.djinni;

/**
 * Screen info of page
 */
public class ScreenInfo {

    public final String mMode;

    public ScreenInfo(String mode) {
        this.mMode = mode;
    }

    public String getMode() {
        return mMode;
    }

    @Override
    public String toString() {
        return "ScreenInfo{" +
                "mMode=" + mMode +
                "}";
    }
}
