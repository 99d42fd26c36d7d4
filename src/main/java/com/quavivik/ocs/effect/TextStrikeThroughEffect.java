/*
 * Draws a strikethrough over a part of a character range of a TextView that grows with progress.
 * The constructor clamps the range and creates the single StrikethroughSpan that every repaint
 * moves. setPercent, update and the posted reset all go through setValue. setValue copies the
 * current text, detaches that span and reattaches it with new bounds.
 */
package com.quavivik.ocs.effect;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

import com.quavivik.ocs.animation.parameter.Parameter;

/**
 * 文本加中划线特效
 *
 */
public class TextStrikeThroughEffect extends BaseEffect {
    private int mType;
    /** 中划线开始生效位置 **/
    private int mOrinStart;
    /** 中划线结束生效位置 **/
    private int mOrinEnd;

    private int mStart;
    private int mEnd;

    /**
     * A single instance is reused, so removeSpan can find and drop the previous placement before
     * the next setSpan.
     */
    private StrikethroughSpan mSpan;

    /**
     * 控制一段文字的中划线
     * 
     * @param textView
     *            文字View
     * @param type
     *            中划线效果类型
     * @param start
     *            中划线开始生效起点,-1或大于文本长度则为文本头部
     * @param end
     *            中划线生效结束位置,-1或大于文本长度则为文本尾部
     */
    public TextStrikeThroughEffect(TextView textView, int type, int start, int end) {
        super(textView);
        final CharSequence text = textView.getText();
        mType = type;

        mOrinStart = start;
        mOrinEnd = end;

        mStart = (start < 0) ? 0 : start;
        mEnd = ((end < 0) || (end > text.length())) ? text.length() : end;

        if (mStart >= mEnd) {
            mStart = 0;
            mEnd = text.length();
        }
        mSpan = new StrikethroughSpan();
    }

    @Override
    public int getEffectType() {
        return 17;
    }

    @Override
    public void reset() {
        if (mStatus == 0) {
            return;
        }
        super.reset();
        mView.post(new Runnable() {
            @Override
            public void run() {
                setPercent(0);
            }
        });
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
        spannable.removeSpan(mSpan);

        int start = mStart < 0 ? 0 : mStart;
        // The struck part grows from mStart. For range 2..12 and percent 0.35, end is 2 + (int)
        // 3.5 = 5, covering characters 2 to 4. Percent 0 gives an empty span and 1 gives the full
        // range.
        int end = mStart + (int) ((mEnd - mStart) * percent);
        end = end < 0 ? 0 : end;
        // Clamping to the current length keeps setSpan inside a text that has shrunk.
        end = end > text.length() ? text.length() : end;
        // When start ends up beyond end, as a negative percent can cause, the whole text is struck
        // instead.
        if (start > end) {
            start = 0;
            end = text.length();
        }

        spannable.setSpan(mSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (null != text) {
            textview.setText(spannable);
        }
    }

    @Override
    public void update(Parameter parameter) {
        mType = parameter.type;
        setValue(mPercent);
    }
}
