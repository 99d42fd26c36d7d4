/*
 * Raises each line it covers to a fixed pixel height by growing the font metrics' descent, so the
 * extra room falls below the text. Lines that are already at least that tall are left unchanged.
 */
package com.quavivik.htmlparse.spans;

import android.graphics.Paint;
import android.os.Parcel;
import android.text.ParcelableSpan;

/**
 * Gives each line it covers a fixed height in pixels (the HTML leading or line-height); the extra
 * room goes below the text.
 */
public class LineHeightSpan implements android.text.style.LineHeightSpan, ParcelableSpan {

    private final int mLineHeight;

    public LineHeightSpan(int lineHeight) {
        mLineHeight = lineHeight;
    }

    public int getLineHeight() {
        return mLineHeight;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight,
                             Paint.FontMetricsInt fm) {
        // Example: an ascent of -30 and a descent of 10 give a height of 40; with mLineHeight 56,
        // the descent grows by 16 to 26.
        int height = fm.descent - fm.ascent;
        if (mLineHeight > height) {
            fm.descent += mLineHeight - height;
            // bottom is kept at least as low as the new descent so the two metrics stay
            // consistent.
            fm.bottom = Math.max(fm.bottom, fm.descent);
        }
    }

    @Override
    public int getSpanTypeId() {
        return getSpanTypeIdInternal();
    }

    public int getSpanTypeIdInternal() {
        return 8200;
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
        dest.writeInt(mLineHeight);
    }
}
