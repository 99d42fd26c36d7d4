/*
 * Switches a character range of a TextView between bold and normal by attaching a FontStyleSpan to
 * a SpannableString copy of the current text. Progress works as on or off: setPercent and update
 * apply bold when mPercent is above 0 and normal otherwise. reset posts a repaint at 0. The range
 * is clamped once in the constructor and reused for every repaint.
 */
package com.quavivik.ocs.effect;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.TextView;

import com.quavivik.ocs.animation.parameter.Parameter;
import com.quavivik.ocs.effect.span.FontStyleSpan;

/**
 * 文字是否加粗特效
 * @className TextBoldEffect
 */
public class TextBoldEffect extends BaseEffect {
    private int mType;
    /** 加粗开始生效位置 **/
    private int mOrinStart;
    /** 加粗结束生效位置 **/
    private int mOrinEnd;

    private int mStart;
    private int mEnd;

    /**
     * 控制一段文字是否加粗
     *
     * @param textView 文字View
     * @param type 加粗效果类型，加粗和非加租效果
     * @param start 加粗开始生效起点,-1或大于文本长度则为文本头部
     * @param end 加粗生效结束位置,-1或大于文本长度则为文本尾部
     */
    public TextBoldEffect(TextView textView, int type, int start, int end) {
        super(textView);
        final CharSequence text = textView.getText();
        mType = type;

        mOrinStart = start;
        mOrinEnd = end;

        // For a 5-character text, start -1 and end 9 give 0..5. Start 4 with end 2 falls back to
        // the whole text, 0..5.
        mStart = (start < 0) ? 0 : start;
        mEnd = ((end < 0) || (end > text.length())) ? text.length() : end;

        if (mStart >= mEnd) {
            mStart = 0;
            mEnd = text.length();
        }
    }

    /**
     * 设置加粗样式
     * @param isBold 是否加粗文本
     */
    private void setFontStyle(final boolean isBold) {
        TextView textview = (TextView) mView;
        final CharSequence text = textview.getText();

        // Leaves a text shorter than the stored range unchanged, since setSpan would throw on
        // out-of-range bounds.
        if (text.length() < mStart
                || text.length() < mEnd) {
            return;
        }

        SpannableString spannable = new SpannableString(text);
        FontStyleSpan fontStyleSpan = new FontStyleSpan(isBold ? Typeface.BOLD : Typeface.NORMAL, -1);
        spannable.setSpan(fontStyleSpan, mStart, mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (null != text) {
            textview.setText(spannable);
        }
    }

    @Override
    public int getEffectType() {
        return 15;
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
        // Any positive progress, even 0.01, turns bold on. Only 0 or below gives normal.
        setValue(mPercent > 0);
    }

    public void setValue(boolean isBold) {
        setFontStyle(isBold);
    }

    @Override
    public void update(Parameter parameter) {
        // Dereferences the parameter, so it must be non-null. Its type is stored, but the repaint
        // depends only on the progress.
        mType = parameter.type;
        setValue(mPercent > 0);
    }
}
