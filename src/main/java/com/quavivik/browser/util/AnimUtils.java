/*
 * Applies a transition right after an activity starts or finishes, because
 * overridePendingTransition affects only the transition that is about to run. Call it after
 * startActivity or finish.
 */
package com.quavivik.browser.util;

import android.app.Activity;

/**
 * Opening and closing animations of the browser pages, chosen by the options' anim type:
 * 0 slides, 1 fades; any other type keeps the system's default transition.
 */
public class AnimUtils {

    public static final int ANIM_TYPE_SLIDE = 0;
    public static final int ANIM_TYPE_FADE = 1;

    /**
     * Both methods apply the same animation pair for a type: slide in from the left and out to the
     * right, or fade in and out.
     */
    public static void startActivityAnim(Activity activity, int animType) {
        if (animType == ANIM_TYPE_SLIDE) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } else if (animType == ANIM_TYPE_FADE) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public static void finishActivityAnim(Activity activity, int animType) {
        if (animType == ANIM_TYPE_SLIDE) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } else if (animType == ANIM_TYPE_FADE) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
