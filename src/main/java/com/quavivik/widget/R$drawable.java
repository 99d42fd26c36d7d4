package com.quavivik.widget;

/**
 * Drawable resource ID holder; constants only, the class is never instantiated.
 */
public final class R$drawable {
    public static final int widget_min_btn_icon = 2131231830;

    private R$drawable() {
    }
}
