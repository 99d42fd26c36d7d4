/*
 * Recolours a growing slice of a TextView's text. The constructor fixes a clamped range,
 * setPercent stores progress and calls setValue, and setValue rebuilds the text with one
 * ForegroundColorSpan from the range start up to the point set by progress. reset returns the text
 * to its plain colour, and update repaints at the stored progress.
 */
package com.quavivik.ocs.effect;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.quavivik.ocs.animation.parameter.Parameter;

/**
 * 文字变色特效，颜色随进度从起点变到终点
 */
public class TextColorEffect extends BaseEffect {

    private int mStart;
    private int mEnd;

    private ForegroundColorSpan mSpan;

    /**
     * @param textView 文字View
     * @param color 变化后的文字颜色
     * @param start 开始生效起点,小于0时取0
     * @param end 生效结束位置,小于0或大于文字总长度时取文字总长度
     */
    public TextColorEffect(TextView textView, int color, int start, int end) {
        super(textView);
        final CharSequence text = textView.getText();

        // Negative bounds and ends past the text are clamped; for example, start -3 and end 100 on
        // 20 characters gives 0..20. A range left empty or inverted falls back to the whole text.
        mStart = (start < 0) ? 0 : start;
        mEnd = ((end < 0) || (end > text.length())) ? text.length() : end;

        if (mStart >= mEnd) {
            mStart = 0;
            mEnd = text.length();
        }
        mSpan = new ForegroundColorSpan(color);
    }

    @Override
    public int getEffectType() {
        return 12;
    }

    @Override
    public void reset() {
        if (mStatus == 0) {
            return;
        }
        super.reset();
        // Because progress was just set to -1, this call is never skipped: the colour span is
        // removed, progress becomes 0 and the started flag is set again.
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

        SpannableString spannable = new SpannableString(text);
        // Reusing one span instance lets this removal find the range left by the previous step,
        // while the text's other spans stay on the copy.
        spannable.removeSpan(mSpan);

        // The span grows from the start with progress, e.g. range 2..12 at 0.5 ends at 7.
        int end = mStart + (int) ((mEnd - mStart) * percent);
        // The text may have changed since the constructor ran, so the end is clamped to its
        // current length.
        end = end > text.length() ? text.length() : end;
        // At progress 0, or at -1 before any setPercent, the end falls at or before the start and
        // no colour is applied.
        if (end > mStart) {
            spannable.setSpan(mSpan, mStart, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textview.setText(spannable);
    }

    @Override
    public void update(Parameter parameter) {
        setValue(mPercent);
    }
}
