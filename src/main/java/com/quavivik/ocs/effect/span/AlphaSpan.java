/*
 * Scales the text paint's alpha by a stored 0..255 factor. It is written to and rebuilt from a
 * Parcel as that single int.
 */
package com.quavivik.ocs.effect.span;

import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * Draws its text with the given alpha (0~255) over the text colour's own alpha.
 */
public class AlphaSpan extends CharacterStyle implements UpdateAppearance, ParcelableSpan {

    private int mAlpha;

    public AlphaSpan(int alpha) {
        mAlpha = alpha;
    }

    /**
     * Reads the one int that writeToParcelInternal writes, so the two must stay in step.
     */
    public AlphaSpan(Parcel src) {
        mAlpha = src.readInt();
    }

    public int getAlpha() {
        return mAlpha;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Multiplies before dividing so integer maths keeps precision; for example, paint alpha
        // 200 with factor 128 gives 25600 / 255 = 100.
        ds.setAlpha(ds.getAlpha() * mAlpha / 255);
    }

    @Override
    public int getSpanTypeId() {
        return getSpanTypeIdInternal();
    }

    public int getSpanTypeIdInternal() {
        return 8193;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeToParcelInternal(dest, flags);
    }

    public void writeToParcelInternal(Parcel dest, int flags) {
        dest.writeInt(mAlpha);
    }
}
