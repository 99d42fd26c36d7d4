/*
 * Hides or reveals a character range of a TextView as a fill-in blank. It does this by attaching
 * one reused BlankFillSpan to a SpannableString copy of the current text. Progress counts only as
 * zero or positive: any percent above 0 makes the span show its text. setPercent, reset and update
 * all end in setValue, which reapplies the span over the stored range.
 */
package com.quavivik.ocs.effect;

import android.text.Spannable;
import android.text.SpannableString;
import android.widget.TextView;

import com.quavivik.ocs.animation.parameter.Parameter;
import com.quavivik.ocs.effect.span.BlankFillSpan;

/**
 * 文字填空类
 * @className TextBlankFillEffect
 */
public class TextBlankFillEffect extends BaseEffect {
    private int mStart;
    private int mEnd;

    /**
     * Created on the first setValue and then reused, so every repaint moves the same span object.
     */
    private BlankFillSpan mSpan;
    /**
     * 创建一个填空
     * @param textView 文字View
     * @param start 填空起始位置,小于0时取0
     * @param end 填空结束位置,小于0或大于文字总长度时取文字总长度
     */
    public TextBlankFillEffect(TextView textView, int start, int end) {
        super(textView);
        final CharSequence text = textView.getText();

        mStart = (start < 0) ? 0 : start;
        mEnd = ((end < 0) || (end > text.length())) ? text.length() : end;

        if (mStart >= mEnd) {
            mStart = 0;
            mEnd = text.length();
        }
    }

    @Override
    public int getEffectType() {
        return 18;
    }

    @Override
    public void reset() {
        if (mStatus == 0) {
            return;
        }
        super.reset();
        setPercent(0);
    }

    @Override
    public void setPercent(float percent) {
        if (mPercent == percent) {
            return;
        }
        super.setPercent(percent);
        setValue(mPercent);
    }


    public void setValue(float percent) {
        TextView textview = (TextView) mView;
        CharSequence text = textview.getText();
        if (text.length() < mStart
                || text.length() < mEnd) {
            return;
        }

        SpannableString spannable = new SpannableString(text);

        // Strips every BlankFillSpan in the range from the copy, so spans placed by earlier
        // repaints do not pile up under the new one.
        BlankFillSpan[] bfSpans = spannable.getSpans(mStart, mEnd, BlankFillSpan.class);

        for (int i = 0; i < bfSpans.length; i++) {
            spannable.removeSpan(bfSpans[i]);
        }
        if (mSpan == null) {
            mSpan = new BlankFillSpan();
        }
        mSpan.setShowText(percent > 0);
        // Re-clamps the range against the current length and writes it back to mStart and mEnd, so
        // later calls keep the adjusted bounds.
        mStart = (mStart < 0) ? 0 : mStart;
        int length = spannable.length();
        mEnd = ((mEnd < 0) || (mEnd > length)) ? length : mEnd;

        if (mStart >= mEnd) {
            mStart = 0;
            mEnd = spannable.length();
        }
        spannable.setSpan(mSpan, mStart, mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (null != text) {
            textview.setText(spannable);
        }
    }

    @Override
    public void update(Parameter parameter) {
        // Ignores the parameter's contents and reapplies the span at the current progress.
        setValue(mPercent);
    }
}
