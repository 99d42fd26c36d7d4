/*
 * Holds one text selection, made of a span object, two cursor offsets and the Spannable they refer
 * to, and puts that span on the text or takes it off. The cursors may be set in either order,
 * because getSelectedText and select both sort them with min and max. set(text, span, start, end)
 * calls reset first, which takes the span off the old text before the new text and area are
 * stored.
 */
package com.quavivik.supermenu.controller;

import android.text.Spannable;
import android.text.Spanned;
import android.text.style.CharacterStyle;

/**
 * 选中文字的详情
 *
 */
public class SelectionInfo {
    private Object mSpan;
    private int mEnd;
    private int mStart;
    private Spannable mSpannable;

    public SelectionInfo() {
    }

    public int getCursor1() {
        return mStart;
    }

    public int getCursor2() {
        return mEnd;
    }

    /**
     * Returns an empty string when no Spannable is stored or the sorted range runs past the text.
     * For example, cursors 7 and 3 on a 10-character text give subSequence(3, 7).
     */
    public CharSequence getSelectedText() {
        if (null != mSpannable) {
            int s = Math.min(mStart, mEnd);
            int e = Math.max(mStart, mEnd);
            if (s >= 0 && e <= mSpannable.length()) {
                return mSpannable.subSequence(s, e);
            }
        }
        return "";
    }

    public Object getSpan() {
        return mSpan;
    }

    public Spannable getText() {
        return mSpannable;
    }

    public void remove() {
        remove(mSpannable);
    }

    /**
     * Takes the stored span off the text passed in rather than the stored one, so a highlight can
     * be cleared from text this object no longer holds.
     */
    public void remove(Spannable text) {
        if (null != text) {
            text.removeSpan(mSpan);
        }
    }

    public void reset() {
        // The span has to come off before mSpan is cleared, or the old highlight would stay on the
        // text.
        remove();
        mSpan = null;
        mSpannable = null;
        mStart = 0;
        mEnd = 0;
    }

    public void select() {
        select(mSpannable);
    }

    public void select(Spannable text) {
        if (null != text) {
            // Removing first lets the same span object move to a new range. The inclusive flags
            // make the span grow when text is typed at either edge.
            text.removeSpan(mSpan);
            text.setSpan(mSpan, Math.min(mStart, mEnd), Math.max(mStart, mEnd),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    public void set(CharacterStyle span, int start, int end) {
        setSpan(span);
        setArea(start, end);
    }

    public void set(CharSequence text, CharacterStyle span, int start, int end) {
        reset();
        setText(text);
        set(span, start, end);
    }

    public void setArea(int start, int end) {
        setCursor1(start);
        setCursor2(end);
    }

    public void setCursor1(int offset) {
        // Negative offsets become 0, so -3 stores 0. The upper end is checked against the text
        // only in getSelectedText.
        mStart = offset < 0 ? 0 : offset;
    }

    public void setCursor2(int offset) {
        mEnd = offset < 0 ? 0 : offset;
    }

    public void setSpan(CharacterStyle span) {
        mSpan = span;
    }

    public void setText(CharSequence text) {
        // A CharSequence that is not Spannable is ignored, and the previous text stays in place
        // (null after reset).
        if (text instanceof Spannable) {
            mSpannable = (Spannable) text;
        }
    }

}
