/*
 * Fades a character range of a TextView's text by wrapping the current text in a SpannableString
 * and attaching an AlphaSpan whose alpha comes from animation progress. The constructor fixes the
 * range once. setPercent, update and the posted reset repaint through getAlpha and then setValue
 * and setAlpha. The progress mPercent, the status mStatus, the base alpha mOriginalAlpha and the
 * view mView are inherited from BaseEffect and shared with it.
 */
package com.quavivik.ocs.effect;

import android.text.Spannable;
import android.text.SpannableString;
import android.widget.TextView;

import com.quavivik.ocs.animation.parameter.Parameter;
import com.quavivik.ocs.animation.parameter.TextAlphaParameter;
import com.quavivik.ocs.effect.span.AlphaSpan;

/**
 * TextView的透明效果，包含淡入，淡出和整个动画期间透明
 * @className TextAlphaEffect
 */
public class TextAlphaEffect extends BaseEffect {
    /**
     * Selects the curve used in getAlpha: 1 fades in, 2 fades out and 6 dips and returns. Any
     * other value yields alpha 0.
     */
    private int mType;
    /** 透明开始生效位置 **/
    private int mOrinStart;
    /** 透明结束生效位置 **/
    private int mOrinEnd;

    private int mStart;
    private int mEnd;

    /**
     * 控制一段文字的透明动画
     *
     * @param textView 文字View
     * @param type 文字透明效果类型，淡入，淡出和整个动画期间都全透明
     * @param start 透明开始生效起点
     * @param end 透明生效结束位置,值小于0或大于文字总长度时取文字总长度
     */
    public TextAlphaEffect(TextView textView, int type, int start, int end) {
        super(textView);
        final CharSequence text = textView.getText();
        mType = type;

        mOrinStart = start;
        mOrinEnd = end;

        // Clamps the range to the text. For a 10-character text, start -1 and end 20 become 0..10,
        // and an empty or inverted range such as 7..3 falls back to the whole text, 0..10.
        mStart = (start < 0) ? 0 : start;
        mEnd = ((end < 0) || (end > text.length())) ? text.length() : end;

        if (mStart >= mEnd) {
            mStart = 0;
            mEnd = text.length();
        }
    }

    private int getAlpha(float percent) {
        int alpha = 0;
        // 1: 淡入, 2: 淡出, 6: 先淡出再淡入
        if (mType == 1) {
            // With mOriginalAlpha 1 and percent 0.25 this gives (int) 63.75 = 63. Type 2 at the
            // same percent gives 191.
            alpha = (int) (percent * mOriginalAlpha * 255);
        } else if (mType == 2) {
            alpha = (int) ((1 - percent)
                    * mOriginalAlpha * 255);
        } else if (mType == 6) {
            // Type 6 dips to zero at percent 0.5 and comes back: 0.25 and 0.75 both give half
            // alpha. Both halves are scaled by mOriginalAlpha.
            alpha = (int) ((percent <= 0.5 ? (1 - percent * 2f)
                    : (1 - (1 - percent) * 2f)) * mOriginalAlpha * 255);
        }

        return alpha;
    }

    private void setAlpha(int alpha) {
        TextView textview = (TextView) mView;
        final CharSequence text = textview.getText();

        // Leaves the text as it is when it has become shorter than the stored range, since setSpan
        // throws on bounds past the end.
        if (text.length() < mStart
                || text.length() < mEnd) {
            return;
        }

        SpannableString spannable = new SpannableString(text);
        AlphaSpan boldSpan = new AlphaSpan(alpha);
        spannable.setSpan(boldSpan, mStart, mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (null != text) {
            textview.setText(spannable);
        }
    }

    @Override
    public int getEffectType() {
        return 13;
    }

    @Override
    public void reset() {
        if (mStatus == 0) {
            return;
        }
        super.reset();
        // The reset repaint is posted to the view's queue, so it runs later on the view's thread
        // rather than inside this call.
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
        int alpha = getAlpha(mPercent);
        setValue(alpha);
    }

    public void setValue(int alpha) {
        setAlpha(alpha);
    }

    @Override
    public void update(Parameter parameter) {

        // Only a TextAlphaParameter is applied: it swaps the curve and repaints at the current
        // progress. A null or any other parameter leaves the text untouched.
        if (parameter != null) {
            if (parameter instanceof TextAlphaParameter) {
                TextAlphaParameter graphicEffectParameter = (TextAlphaParameter)parameter;
                mType = graphicEffectParameter.type;
                int alpha = getAlpha(mPercent);
                setValue(alpha);
            }
        }
    }
}
