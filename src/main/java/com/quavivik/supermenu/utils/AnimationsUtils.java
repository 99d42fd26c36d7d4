/*
 * Single helper that fades a view in.
 */
package com.quavivik.supermenu.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Small view animations of the word menu.
 */
public class AnimationsUtils {

    /** Fades the view in over the given milliseconds. */
    public static void openAnimation(View view, long durationMillis) {
        // Always starts from fully transparent, so even an already visible view flashes in from
        // nothing; a duration of 0 shows it at once.
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(durationMillis);
        view.startAnimation(animation);
    }
}
