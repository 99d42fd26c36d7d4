package com.quavivik.widget;

/**
 * Layout resource ID for widget_view; constants only, never instantiated.
 */
public final class R$layout {
    public static final int widget_view = 2131493187;

    private R$layout() {
    }
}
