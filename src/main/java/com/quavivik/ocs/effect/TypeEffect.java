/*
 * Reveals a TextView's text like a typewriter by hiding the untyped tail under a TypeSpan that
 * starts at an index derived from progress. The text and its length are captured at construction.
 * In mode 1 the text is also split on spaces, so the reveal advances a whole word at a time.
 * setPercent and update compute the typed count and pass it to type, which rebuilds the spans on a
 * copy of the current text and sets it back.
 */
package com.quavivik.ocs.effect;

import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.widget.TextView;

import com.quavivik.ocs.animation.parameter.Parameter;
import com.quavivik.ocs.animation.parameter.TypeWriterParameter;
import com.quavivik.ocs.effect.span.TypeSpan;

/**
 * 打字机特效，包含单文字类型，多词汇类型
 *
 */
public class TypeEffect extends BaseEffect {
    private CharSequence mText;
    private int mTotalCount;
    private TypeSpan mAlphaSpan;
    private int mTotalWord;
    private int mMode;
    private String[] mStr;

    public TypeEffect(TextView view) {
        super(view);
        mText = view.getText();
        mTotalCount = mText.length();
    }

    public TypeEffect(TextView view, int mode) {
        this(view);
        mMode = mode;
        // 1: 按词汇打字
        if (mMode == 1) {
            mStr = mText.toString().split(" ");
            mTotalWord = mStr.length;
        }
    }

    private void type(int count) {
        SpannableString spannable = new SpannableString(((TextView) mView)
                .getText());
        // Leaves the text untouched when it is shorter than count or the captured length, since
        // setSpan would then be out of range.
        if (spannable.length() < count || spannable.length() < mTotalCount) {
            return;
        }
        if (mAlphaSpan != null) {
            spannable.removeSpan(mAlphaSpan);
        }
        // For a positive count, every TypeSpan on the text is removed, not only the last one
        // placed.
        if (count > 0) {
            TypeSpan[] lastSpans = spannable.getSpans(0, spannable.length(),
                    TypeSpan.class);
            for (int i = 0; i < lastSpans.length; i++) {
                spannable.removeSpan(lastSpans[i]);
            }
        }
        mAlphaSpan = new TypeSpan(0);
        spannable.setSpan(mAlphaSpan, count, mTotalCount,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) mView).setText(spannable);
    }

    @Override
    public int getEffectType() {
        return 9;
    }

    @Override
    public void reset() {
        if (mStatus == 0) {
            return;
        }
        super.reset();
        Log.d("OCSAnimation", "TypeEffect reset !!!");
        setPercent(0);
    }



    @Override
    public void setPercent(float percent) {
        if (mPercent == percent) {
            return;
        }
        super.setPercent(percent);
        // Character mode: for "ab cd ef" (length 8) at percent 0.5, count is 4, so index 4 onward
        // stays hidden.
        int count = (int) (mTotalCount * percent);
        if (mMode == 1) {
            int countWord = (int) (mTotalWord * percent);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < countWord; i++) {
                sb.append(mStr[i]);
                if (i != countWord - 1) {
                    sb.append(" ");
                }
            }
            // Word mode, same text at 0.7: countWord is 2, the joined prefix is "ab cd" and count
            // is 5. Rejoining with single spaces rebuilds the text's own prefix, including the
            // empty words that doubled spaces produce.
            count = sb.length();
        }
        type(count);
        // Keeps the whole view invisible at progress 0 or below. Otherwise the view is restored to
        // mOriginalAlpha.
        mView.setAlpha(percent <= 0 ? 0 : mOriginalAlpha);
    }

    @Override
    public void update(Parameter parameter) {
        if (mPercent < 0) {
            return;
        }
        if (parameter instanceof TypeWriterParameter) {
            mText = ((TextView) mView).getText();
            // The count still comes from mTotalCount and mStr taken at construction. Refreshing
            // mText does not change them.
            int count = (int) (mTotalCount * mPercent);
            if (mMode == 1) {
                int countWord = (int) (mTotalWord * mPercent);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < countWord; i++) {
                    sb.append(mStr[i]);
                    if (i != countWord - 1) {
                        sb.append(" ");
                    }
                }

                count = sb.length();
            }
            type(count);
        }
    }
}
