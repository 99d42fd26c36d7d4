/*
 * Underlines part or all of a TextView's text step by step, growing an underline span one
 * character per Handler tick from uStart toward uEnd over the inherited duration. initAnimation
 * captures the text. executeAnimation validates and clamps the range, works out the tick delay and
 * starting position, then calls setUnderLine. setUnderLine redraws the text and posts message 0,
 * so handleMessage calls it again. Each tick builds a new builder from the captured text rather
 * than changing the shown one. Cancel restores the plain captured text, while resetAnimation
 * restores whatever text is stored as the view's tag.
 */
package com.quavivik.ocs.animation.anims.textanims;

import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.widget.TextView;

import com.quavivik.ocs.animation.anims.BaseAnimation;
import com.quavivik.ocs.animation.interfaces.IAnimation;
import com.quavivik.ocs.animation.interfaces.IAnimationListener;

/**
 * 下划线动画
 */
public class UnderlineAnimation extends BaseAnimation implements IAnimation, Handler.Callback {
    private static final String TAG = "UnderlineAnimation";
    private TextView textView = null;
    /**
     * Index where the underline currently ends; the underline always begins at uStart.
     */
    private int mCount = 0;
    private CharSequence mCharSequence = null;
    private int mTotalCount = 0;
    private boolean isRunning = false;
    private int mStepValue = 1;
    private Handler mHandler;
    /**
     * -1 on both bounds means the whole text is underlined.
     */
    private int uStart = -1;
    private int uEnd = -1;
    private int currentCount = 0;
    private long delay = 0;

    public UnderlineAnimation() {
        mHandler = new Handler(this);
    }

    /**
     * @param uStart:下划线动画的开始部分
     * @param uEnd:下划线结束的部分
     */
    public UnderlineAnimation(int uStart, int uEnd) {
        this();
        this.uStart = uStart;
        this.uEnd = uEnd;
    }

    @Override
    public void pauseAnimation() {
        // Only sets the flag: the pending tick still fires, extends the underline one step and
        // then stops scheduling.
        isPaused = true;
    }

    @Override
    public void cancelAnimation() {
        mHandler.removeMessages(0);
        isRunning = false;
        textView.setText(mCharSequence);
        if (ocsAnimationListener != null) {
            ocsAnimationListener.onCancel(UnderlineAnimation.this);
        }
    }

    @Override
    public void resumeAnimation() {
        isPaused = false;
        mHandler.removeMessages(0);
        // Resumes only while the underline is short of uEnd, continuing from the saved mCount.
        if (mCount < uEnd) {
            setUnderLine(uStart, uEnd);
        }
    }

    @Override
    public void resetAnimation() {
        // The tag must hold a CharSequence or null for this cast to succeed; the captured text is
        // not used here.
        CharSequence fontText = (CharSequence) textView.getTag();
        textView.setText(fontText);
    }

    @Override
    public void initAnimation() {
        textView = ((TextView) view);
        mCharSequence = textView.getText();
        mTotalCount = mCharSequence.length();
    }

    @Override
    public void executeAnimation() {
        /** 回调监听 */
        if (ocsAnimationListener != null) {
            ocsAnimationListener.onStart(UnderlineAnimation.this);
        }

        /** 设置下划线动画 */
        if (uStart > mTotalCount && uEnd > mTotalCount) {
            Log.d(TAG, "Illegal parameter!!!");
            return;
        }

        // The whole text is used only when both bounds are negative.
        if (uStart < 0 && uEnd < 0) {
            uStart = 0;
            uEnd = mTotalCount;
        }

        // Equal bounds pass this check and are drawn without animation below.
        if (uStart > uEnd)
            return;

        if (uEnd > mTotalCount)
            uEnd = mTotalCount;

        // No onComplete is reported on this path.
        if (currentTime >= duration || uStart == uEnd) {
            setUnderLineWithNoAnim(uStart, uEnd);
        } else {
            if (currentTime > 0) {
                // For example, duration 1000 over the range 2..7 gives a 200 ms delay; currentTime
                // 400 gives currentCount 2, so mCount starts at 4 and the first tick underlines
                // 2..5.
                currentCount = (int) ((float) currentTime / duration * (uEnd - uStart));
                mCount = uStart + currentCount;
                delay = duration / (uEnd - uStart);
                setUnderLine(uStart, uEnd);
            } else {
                // Starting at uStart, the first call already extends the underline by one
                // character.
                mCount = uStart;
                delay = duration / (uEnd - uStart);
                setUnderLine(uStart, uEnd);
            }

        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        setUnderLine(uStart, uEnd);
        return true;
    }

    /**
     * 设置下划线动画过程
     *
     * @param uStart 开始标记
     * @param uEnd   结束标记
     */
    private void setUnderLine(int uStart, int uEnd) {
        isRunning = true;
        mCount += mStepValue;
        // Clamping keeps the span end at or below uEnd, which is itself no greater than the text
        // length.
        if (mCount >= uEnd)
            mCount = uEnd;

        CharSequence charSequence = mCharSequence.subSequence(0, mTotalCount);
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        spannableBuilder.append(mCharSequence);
        // Each tick attaches a new UnderlineSpan to a new builder, so shorter spans from earlier
        // ticks never pile up.
        spannableBuilder.setSpan(new UnderlineSpan(), uStart, mCount, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        /** 更新TextView */
        if (charSequence != null)
            textView.setText(spannableBuilder);

        // Reaching the end reports onComplete; pause ends the chain without it, and resume picks
        // up from mCount.
        if (mCount >= uEnd) {
            // This check runs before the pause flag, so a tick that reaches uEnd while paused
            // still reports completion.
            mHandler.removeCallbacksAndMessages(this);
            isRunning = false;
            if (ocsAnimationListener != null) {
                ocsAnimationListener.onComplete(UnderlineAnimation.this);
            }
            return;
        }
        if (isPaused) {
            return;
        }

        mHandler.sendEmptyMessageDelayed(0, delay);
    }

    /**
     * 设置下划线没有动画
     *
     * @param uStart 开始标记
     * @param uEnd   结束标记
     */
    private void setUnderLineWithNoAnim(int uStart, int uEnd) {
        // Draws the whole range in one step, with no Handler tick and no listener call.
        CharSequence charSequence = mCharSequence.subSequence(0, mTotalCount);
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        spannableBuilder.append(mCharSequence);
        spannableBuilder.setSpan(new UnderlineSpan(), uStart, uEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        /** 更新TextView */
        if (charSequence != null)
            textView.setText(spannableBuilder);
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }
}
