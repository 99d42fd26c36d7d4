/*
 * Builds a seek-bar thumb: this drawable is an inner oval, and buildThumb stacks it over a
 * white-to-color diagonal gradient oval of the same size.
 */
package app.player.ui.drawable;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

public class ThumbDrawable extends BorderedRoundDrawable {
    public int size;

    public ThumbDrawable(int color, int size) {
        // Shape 1 is GradientDrawable.OVAL; the stroke width, stroke color and radius are 0, so no
        // border is added and color is a color resource id.
        super(1, color, 0, 0, 0);
        this.size = size;
        setSize(size, size);
    }

    public LayerDrawable buildThumb(int color) {
        int[] colors = new int[2];
        colors[0] = Color.parseColor("#FFFFFF");
        colors[1] = color;
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setSize(size, size);

        LayerDrawable thumb = new LayerDrawable(new Drawable[]{drawable, this});
        thumb.setLayerInset(0, 0, 0, 0, 0);
        // The inner oval is inset 2px on each side, so the gradient shows as a 2px ring around it.
        thumb.setLayerInset(1, 2, 2, 2, 2);
        return thumb;
    }
}
