/*
 * A GradientDrawable for element shapes that takes ready color ints rather than resource ids, with
 * an optional solid, dashed or dotted border and per-corner radii. The two shorter constructors
 * fill in the rectangle shape, with either one radius for all corners or a transparent fill with
 * square corners. The full constructor then sets the fill, the border and the shape in turn.
 */
package app.player.ui.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;

import com.quavivik.ocs.player.djinni.ElementShapeLineType;

import app.OcsAppManager;
import app.ocs.playback.DimensionUtils;

public class ElementShapeDrawable extends GradientDrawable {
    public ElementShapeDrawable(int borderWidth, @ColorInt int borderColor, @ColorInt int backgroundColor, float cornerRadius, ElementShapeLineType lineType) {
        this(RECTANGLE, borderWidth, borderColor, backgroundColor, cornerRadius, cornerRadius, cornerRadius, cornerRadius, lineType);
    }

    /**
     * No background: transparent.
     */
    public ElementShapeDrawable(int borderWidth, @ColorInt int borderColor, ElementShapeLineType lineType) {
        // Square corners and a transparent fill, so only the border is drawn.
        this(RECTANGLE, borderWidth, borderColor, Color.TRANSPARENT, 0, 0, 0, 0, lineType);
    }

    /**
     *
     * @param shape One of {@link #RECTANGLE}, {@link #OVAL}, {@link #LINE}, or {@link #RING}.
     */
    public ElementShapeDrawable(int shape, int borderWidth, @ColorInt int borderColor, @ColorInt int backgroundColor,
                                float topLeftRadius, float topRightRadius,
                                float bottomRightRadius, float bottomLeftRadius, ElementShapeLineType lineType) {

        Context context = OcsAppManager.getInstance().getContext();
        setColor(backgroundColor);
        // A border width of 0 or below adds no stroke at all, whatever the line type.
        if (borderWidth > 0) {
            int dashWidth = 0;
            int dashGap = 0;

            // Dashed borders use fixed 5dp dashes and 2dp gaps, independent of the border width.
            if (lineType == ElementShapeLineType.DASHED) {
                dashWidth = DimensionUtils.dipToPixels(context, 5);
                dashGap = DimensionUtils.dipToPixels(context, 2);
            } else if (lineType == ElementShapeLineType.DOTTED) {
                // Dotted borders tie dash and gap to the border width, e.g. width 3 gives 3px
                // dashes and 3px gaps.
                dashWidth = borderWidth;
                dashGap = borderWidth;
            }
            // For any other line type both stay 0, which GradientDrawable draws as a solid line.
            setStroke(borderWidth, borderColor, dashWidth, dashGap);
        }

        setShape(shape);
        // Each corner is given as an x and y pair, in the order top-left, top-right, bottom-right,
        // bottom-left.
        setCornerRadii(new float[] {topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
            bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
    }
}
