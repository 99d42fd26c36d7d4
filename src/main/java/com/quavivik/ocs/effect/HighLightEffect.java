/*
 * Paints a background colour over a growing slice of a TextView's text. The constructor fixes the
 * range once, and setPercent records progress through the base class and redraws. setValue
 * rebuilds the text with a single span running from the range start to a point set by progress.
 * reset takes the highlight away, and update redraws at the stored progress.
 */
package com.quavivik.ocs.effect;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.widget.TextView;

import com.quavivik.ocs.animation.parameter.Parameter;

/**
 * 文字荧光笔特效，背景色随进度从起点涂到终点
 */
public class HighLightEffect extends BaseEffect {

    private int mStart;
    private int mEnd;

    private BackgroundColorSpan mSpan;

    /**
     * @param textView 文字View
     * @param color 荧光笔颜色
     * @param start 开始生效起点,小于0时取0
     * @param end 生效结束位置,小于0或大于文字总长度时取文字总长度
     */
    public HighLightEffect(TextView textView, int color, int start, int end) {
        super(textView);
        final CharSequence text = textView.getText();

        // Out-of-range bounds are clamped, and an empty or inverted range falls back to the whole
        // text; for example, start 15 and end 5 on 20 characters gives 0..20.
        mStart = (start < 0) ? 0 : start;
        mEnd = ((end < 0) || (end > text.length())) ? text.length() : end;

        if (mStart >= mEnd) {
            mStart = 0;
            mEnd = text.length();
        }
        mSpan = new BackgroundColorSpan(color);
    }

    @Override
    public int getEffectType() {
        return 11;
    }

    @Override
    public void reset() {
        if (mStatus == 0) {
            return;
        }
        super.reset();
        // super.reset() has just set progress to -1, so this call always passes the equality check
        // and removes the span. It leaves progress at 0 with the started flag set again.
        setPercent(0);
    }

    @Override
    public void setPercent(float percent) {
        // Skips the rebuild and setText when progress has not changed.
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
        // The copy keeps the text's other spans. Removing this same span instance drops the
        // previous range, so only one highlight is ever shown.
        spannable.removeSpan(mSpan);

        // The span grows from the start with progress, e.g. range 2..12 at 0.5 ends at 7.
        int end = mStart + (int) ((mEnd - mStart) * percent);
        end = end > text.length() ? text.length() : end;
        // Progress 0 gives no span. So does -1, which update can pass before any setPercent: on
        // range 0..20 the end works out to -20.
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
