/*
 * Switches a character range of a TextView between italic and upright by attaching a FontStyleSpan
 * to a SpannableString copy of the current text. The span gets -1 as its first argument and 1 or 0
 * as its second. Progress works as on or off: setPercent and update apply italic when mPercent is
 * above 0. reset posts a repaint at 0. The range is clamped once in the constructor and reused.
 */
package com.quavivik.ocs.effect;

import android.text.Spannable;
import android.text.SpannableString;
import android.widget.TextView;

import com.quavivik.ocs.animation.parameter.Parameter;
import com.quavivik.ocs.effect.span.FontStyleSpan;

/**
 * 文字加斜特效
 */
public class TextItalicEffect extends BaseEffect {
    private int mType;
    /** 加斜开始生效位置 **/
    private int mOrinStart;
    /** 加斜结束生效位置 **/
    private int mOrinEnd;

    private int mStart;
    private int mEnd;

    /**
     * 控制一段文字是否加斜
     *
     * @param textView
     *            文字View
     * @param type
     *            加斜效果类型，加斜和非加斜效果
     * @param start
     *            加斜开始生效起点,-1或大于文本长度则为文本头部
     * @param end
     *            加斜生效结束位置,-1或大于文本长度则为文本尾部
     */
    public TextItalicEffect(TextView textView, int type, int start, int end) {
        super(textView);
        final CharSequence text = textView.getText();
        mType = type;

        mOrinStart = start;
        mOrinEnd = end;

        // Negative bounds and an end past the text collapse to the text's ends. An empty or
        // inverted range, such as 6..6, selects the whole text.
        mStart = (start < 0) ? 0 : start;
        mEnd = ((end < 0) || (end > text.length())) ? text.length() : end;

        if (mStart >= mEnd) {
            mStart = 0;
            mEnd = text.length();
        }
    }

    /**
     * 设置加斜样式
     *
     * @param isItalic 是否加斜文本
     */
    private void setFontStyle(final boolean isItalic) {
        TextView textview = (TextView) mView;
        final CharSequence text = textview.getText();

        // Leaves a text shorter than the stored range unchanged, since setSpan would throw on
        // out-of-range bounds.
        if (text.length() < mStart || text.length() < mEnd) {
            return;
        }

        SpannableString spannable = new SpannableString(text);
        FontStyleSpan fontStyleSpan = new FontStyleSpan(-1,
                isItalic ? 1 : 0);
        spannable.setSpan(fontStyleSpan, mStart, mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (null != text) {
            textview.setText(spannable);
        }
    }

    @Override
    public int getEffectType() {
        return 16;
    }

    @Override
    public void reset() {
        if (mStatus == 0) {
            return;
        }
        super.reset();
        // Posting defers the repaint to the view's queue instead of running it inside reset.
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
        // Any positive progress turns italic on. Only 0 or below gives upright text.
        setValue(mPercent > 0);
    }

    public void setValue(boolean isItalic) {
        setFontStyle(isItalic);
    }

    @Override
    public void update(Parameter parameter) {
        // Dereferences the parameter, so it must be non-null. The stored type does not affect the
        // repaint.
        mType = parameter.type;
        setValue(mPercent > 0);
    }
}
