/*
 * Inflates a fresh view of one layout on every call; nothing is cached or reused.
 */
package com.quavivik.supermenu.utils;

import android.content.Context;
import android.view.View;

/**
 * Makes the item views of one layout for the meaning pages.
 */
public class RecyclerBin {

    public final int layoutId;

    public RecyclerBin(int layoutId) {
        this.layoutId = layoutId;
    }

    public View getView(Context context) {
        // With a null parent, the layout parameters of the XML root are not applied.
        return View.inflate(context, layoutId, null);
    }
}
