/*
 * Paints a background color span over a TextView's text, covering either the whole text or a given
 * character range, and can later remove it. executeAnimation applies the span at once.
 * resumeAnimation schedules its removal on the Handler after the inherited duration. initAnimation
 * must run first to bind the view as a TextView. Each highlight replaces the stored span, so reset
 * and the delayed clear remove only the most recent one.
 */
package com.quavivik.ocs.animation.anims.textanims;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.widget.TextView;

import com.quavivik.ocs.animation.anims.BaseAnimation;
import com.quavivik.ocs.animation.interfaces.IAnimation;

/**
 * 荧光笔动画
 */
public class HighLightAnimation extends BaseAnimation implements IAnimation, Handler.Callback {

    private TextView textView = null;
    private int highLineColor = Color.YELLOW;
    /**
     * The builder is rebuilt from the view's current text on each highlight, so repeated
     * executions do not grow the text.
     */
    private SpannableStringBuilder builder = new SpannableStringBuilder();
    private BackgroundColorSpan backgroundColorSpan = null;
    private Handler mHandler;

    /**
     * -1 marks the range as unset, and executeAnimation then highlights the whole text.
     */
    private int uStart = -1;
    private int uEnd = -1;

    /**
     * 不规则荧光笔动画，可指定荧光笔动画所在段落的开始位置与结束位置，从0开始，如果
     * uStart,uEnd 默认为-1时，取默认的荧光笔动画
     */

    public HighLightAnimation() {
        mHandler = new Handler(this);
    }

    /**
     * @param uStart: 荧光笔开始动画文本块
     * @param uEnd:   荧光笔结束动画文本块
     */
    public HighLightAnimation(int uStart, int uEnd) {
        this();
        this.uStart = uStart;
        this.uEnd = uEnd;
    }

    /**
     * @param uStart:        荧光笔开始动画文本块
     * @param uEnd:          荧光笔结束动画文本块
     * @param highLineColor: 荧光笔颜色
     */
    public HighLightAnimation(int uStart, int uEnd, int highLineColor) {
        this(uStart, uEnd);
        this.highLineColor = highLineColor;
    }

    @Override
    public void pauseAnimation() {
        // Only the flag and the handler queue change; a highlight already on screen stays visible.
        isPaused = true;
        mHandler.removeCallbacksAndMessages(this);
    }

    @Override
    public void cancelAnimation() {
    }

    @Override
    public void resumeAnimation() {
        isPaused = false;
        // Resuming does not re-highlight; it clears the current span once duration milliseconds
        // have passed.
        clearLightAnimation();
    }

    @Override
    public void resetAnimation() {
        builder.removeSpan(backgroundColorSpan);
        textView.setText(builder);
    }

    @Override
    public void initAnimation() {
        // The cast throws ClassCastException if the bound view is not a TextView.
        textView = ((TextView) view);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return true;
    }

    @Override
    public void executeAnimation() {
        // The range is used only when uStart is at least 0 and uEnd is positive, so (0, 0) or any
        // negative bound falls back to the whole text; for example, (2, 5) colors characters 2
        // through 4.
        if (uStart >= 0 && uEnd > 0) {
            setHighLight(uStart, uEnd);
        } else {
            setHighLight();
        }
    }

    /**
     * 清除荧光笔动画
     */
    private void clearLightAnimation() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                builder.removeSpan(backgroundColorSpan);
                textView.setText(builder);
            }
        }, duration);
    }

    /**
     * 设置荧光笔动画
     */
    private void setHighLight() {
        backgroundColorSpan = new BackgroundColorSpan(highLineColor);
        builder = new SpannableStringBuilder(textView.getText());
        // The span covers the view's length, which equals the text the builder was just built from.
        builder.setSpan(backgroundColorSpan, 0, textView.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * 可以规则设置荧光笔动画
     */
    private void setHighLight(int uStart, int uEnd) {
        backgroundColorSpan = new BackgroundColorSpan(highLineColor);
        builder = new SpannableStringBuilder(textView.getText());
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the range out of the
        // highlight.
        builder.setSpan(backgroundColorSpan, uStart, uEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }
}
