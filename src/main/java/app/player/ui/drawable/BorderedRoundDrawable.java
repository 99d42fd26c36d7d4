/*
 * A GradientDrawable with a fill color, an optional stroke and four separate corner radii, built
 * from color and dimension resource ids. Each ids is resolved through the application context from
 * OcsAppManager. The shorter constructors chain into the full one, and the four-radius ones supply
 * the rectangle shape and a fixed stroke width and color.
 */
package app.player.ui.drawable;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.quavivik.ocs.player.R;

import app.OcsAppManager;

/**
 * @see android.graphics.drawable.ColorDrawable
 */
public class BorderedRoundDrawable extends GradientDrawable {
    public BorderedRoundDrawable(int color, float radiusPixels) {
        this(color, radiusPixels, radiusPixels, radiusPixels, radiusPixels);
    }

    public BorderedRoundDrawable(int color, float tl, float tr, float ber, float bel) {
        // Adds the standard exercise stroke width and stroke color resources to a rectangle.
        this(RECTANGLE, color, R.dimen.ocs_exe_bg_stoke_width, R.color.ocs_exe_text_bg_stoke, tl, tr, ber, bel);
    }

    public BorderedRoundDrawable(int shape, int color, int strokeWidth, int strokeColor, float radiusPixels) {
        this(shape, color, strokeWidth, strokeColor, radiusPixels, radiusPixels, radiusPixels, radiusPixels);
    }

    /**
     * 包含边框的圆角矩形或者椭圆
     */
    public BorderedRoundDrawable(int shape, int color, int strokeWidth, int strokeColor, float tl, float tr, float ber, float bel) {
        Context context = OcsAppManager.getInstance().getContext();

        // Color and strokeWidth are resource ids; a value of 0 or below skips the fill or the
        // whole stroke.
        if (color > 0) {
            setColor(context.getResources().getColor(color));
        }

        if (strokeWidth > 0) {
            int sWidth = (int) context.getResources().getDimension(strokeWidth);
            // A non-positive strokeColor is not looked up and reaches setStroke unchanged as a raw
            // color value.
            if (strokeColor > 0) strokeColor = context.getResources().getColor(strokeColor);
            setStroke(sWidth, strokeColor);
        }

        setShape(shape);
        // GradientDrawable takes an x and y radius for each corner in the order top-left,
        // top-right, bottom-right, bottom-left, so each value is repeated.
        setCornerRadii(new float[] {tl, tl, tr, tr, ber, ber, bel, bel});
    }
}
