/*
 * Two static helpers that wrap LayoutInflater and view backgrounds; nothing is kept between calls.
 */
package app.evaluation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Builds the legacy question and summary views from their layouts and sets their art.
 */
public class ViewFactory {

    /** Inflates a layout on its own, to be added to a page by the caller. */
    public static View createView(Context context, int layout) {
        // With a null parent, the layout's root comes back unattached, and its own layout_
        // attributes are not applied.
        return LayoutInflater.from(context).inflate(layout, null);
    }

    /** Shows a drawable resource behind the view, e.g. the right or wrong mark of an option. */
    public static void setDrawableRes(View view, int drawableRes) {
        view.setBackgroundResource(drawableRes);
    }
}
