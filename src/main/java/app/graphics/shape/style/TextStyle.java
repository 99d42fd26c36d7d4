/*
 * Plain bag of text drawing settings: margins, four-side padding, shadow offset and radius, letter
 * and line spacing, size, stroke width, typeface and alpha. Every float starts at 0 and the
 * typeface at null. Each setter stores its argument as given with no range check, so callers own
 * the units and limits.
 */
package app.graphics.shape.style;

import android.graphics.Typeface;

public class TextStyle {
    /**
     * Only left and top margins exist; there is no right or bottom margin field.
     */
    public float marginLeft;
    public float marginTop;
    public float paddingLeft;
    public float paddingTop;
    public float paddingRight;
    public float paddingBottom;
    /**
     * Shadow offset along x and y, used together with shadowRadius below.
     */
    public float shadowDx;
    public float shadowDy;
    public float shadowRadius;
    public float letterSpacing;
    public float lineSpacing;
    public float textSize;
    public float strokeWidth;
    public Typeface typeface;
    /**
     * No setter clamps alpha, so any float value is stored unchanged.
     */
    public float alpha;

    public TextStyle() {
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setPaddingLeft(float paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingTop(float paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setPaddingBottom(float paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setPaddingRight(float paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setMarginLeft(float marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setMarginTop(float marginTop) {
        this.marginTop = marginTop;
    }

    public void setShadowDx(float shadowDx) {
        this.shadowDx = shadowDx;
    }

    public void setShadowDy(float shadowDy) {
        this.shadowDy = shadowDy;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
