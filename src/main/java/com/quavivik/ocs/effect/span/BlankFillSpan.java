/*
 * Draws a span's text in a transparent colour, unless setShowText(true), and always underlines it,
 * so the text reads as a fill-in blank.
 */
package com.quavivik.ocs.effect.span;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.StyleSpan;
import android.text.style.UpdateAppearance;

import java.lang.reflect.Method;

public class BlankFillSpan extends StyleSpan implements UpdateAppearance {

    private int mColor = -1;

    private boolean mShowText;

    public BlankFillSpan() {
        super(Typeface.NORMAL);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getSpanTypeId() {
        return 8194;
    }

    public void setShowText(boolean show) {
        mShowText = show;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Overwritten on every draw with the paint's current colour.
        mColor = ds.getColor();
        int colorTrans = Color.parseColor("#00000000");
        ds.setColor(mShowText ? mColor : colorTrans);

        try {
            // The (int, float) underline overload is looked up by reflection. If the lookup or the
            // call throws, the plain boolean underline is used in the paint's own colour.
            Method method = TextPaint.class.getMethod("setUnderlineText", int.class, float.class);
            method.invoke(ds, Color.parseColor("#333333"), 2f);
        } catch (Exception e) {
            ds.setUnderlineText(true);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the show flag is written, not mColor.
        dest.writeInt(mShowText ? 1 : 0);
    }
}
