/*
 * Sets a font family's typeface on its text, with optional bold and italic. The same work runs
 * when text is measured and when it is drawn, so line breaks match what is painted. The family's
 * typeface, or the default typeface when the family has none, is turned into a styled typeface,
 * and any style that typeface lacks is simulated on the paint. The family name and the two flags
 * can be written into a Parcel.
 */
package com.quavivik.htmlparse.spans;

import android.graphics.Typeface;
import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import core.common.html.GroupEventListener;

/**
 * Draws its text in a font family, bold and italic applied on top of the family's typeface.
 */
public class FontFamilySpan extends MetricAffectingSpan implements ParcelableSpan {

    private final GroupEventListener fontFamily;

    /**
     * The flags are read again on every measure and draw pass, not fixed when the span is created.
     */
    private boolean bold;

    private boolean italic;

    public FontFamilySpan(GroupEventListener fontFamily) {
        this.fontFamily = fontFamily;
    }

    public GroupEventListener getFontFamily() {
        return fontFamily;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    private void apply(TextPaint paint) {
        Typeface base = fontFamily.getTypeface() != null ? fontFamily.getTypeface() : Typeface.DEFAULT;
        int style = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
        Typeface typeface = Typeface.create(base, style);
        paint.setTypeface(typeface);
        // Styles the typeface itself cannot draw are faked on the paint.
        int missing = style & ~typeface.getStyle();
        // Example: a family with no bold face asked for BOLD|ITALIC may return an italic-only
        // typeface; missing is then BOLD, so bold is faked and no skew is added.
        paint.setFakeBoldText((missing & Typeface.BOLD) != 0);
        // A skew of -0.25 slants the glyphs as fake italic; it is reset to 0 otherwise, so a
        // reused paint keeps no earlier slant.
        paint.setTextSkewX((missing & Typeface.ITALIC) != 0 ? -0.25f : 0);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public int getSpanTypeId() {
        return getSpanTypeIdInternal();
    }

    public int getSpanTypeIdInternal() {
        return 8202;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeToParcelInternal(dest, flags);
    }

    /**
     * Writes the name and then bold and italic as 1 or 0; a reader must take them back in this
     * order.
     */
    public void writeToParcelInternal(Parcel dest, int flags) {
        dest.writeString(fontFamily.getName());
        dest.writeInt(bold ? 1 : 0);
        dest.writeInt(italic ? 1 : 0);
    }
}
