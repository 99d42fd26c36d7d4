/*
 * A square rectangle drawable filled with a color resource, transparent and 10px on each side by
 * default.
 */
package app.player.ui.drawable;

import android.graphics.drawable.GradientDrawable;

import app.OcsAppManager;

/**
 * @see android.graphics.drawable.ColorDrawable
 */
public class SolidDrawable extends GradientDrawable {
    public SolidDrawable() {
        this(10);
    }

    public SolidDrawable(int size) {
        this(android.R.color.transparent, size);
    }

    public SolidDrawable(int color, int size) {
        // Color is a resource id resolved through the application context, not a color int.
        setColor(OcsAppManager.getInstance().getContext().getResources().getColor(color));
        setShape(RECTANGLE);
        setSize(size, size);
    }
}
