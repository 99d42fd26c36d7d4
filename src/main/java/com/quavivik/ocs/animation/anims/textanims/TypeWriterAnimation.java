/*
 * Reveals a TextView's text one character per Handler tick, so the full text appears over the
 * inherited duration. initAnimation captures the view's full text and its length. executeAnimation
 * splits the duration into a per-character delay and calls typeAnimation, which shows the next
 * prefix and posts message 0; handleMessage receives that message and calls typeAnimation again.
 * Starting from a nonzero currentTime skips the proportional share of characters already typed.
 * Cancel restores the full text at once.
 */
package com.quavivik.ocs.animation.anims.textanims;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.quavivik.ocs.animation.anims.BaseAnimation;
import com.quavivik.ocs.animation.interfaces.IAnimation;
import com.quavivik.ocs.animation.interfaces.IAnimationListener;

/**
 * 打字机动画
 */
public class TypeWriterAnimation extends BaseAnimation implements IAnimation, Handler.Callback {
    private TextView textView = null;
    /**
     * Characters shown past currentCount; the visible prefix is currentCount + mCount characters
     * long.
     */
    private int mCount = 0;
    private CharSequence mCharSequence = null;
    private int mTotalCount = 0;
    private boolean isRunning = false;
    private int mStepValue = 1;
    /**
     * Characters counted as already typed when starting partway; this value stays fixed for the
     * run.
     */
    private int currentCount = 0;
    private long delay = 0;
    private Handler mHandler;


    public TypeWriterAnimation() {
        mHandler = new Handler(this);
    }

    @Override
    public void pauseAnimation() {
        // Only sets the flag: the pending tick still fires, draws one more step and then stops
        // scheduling.
        isPaused = true;
    }

    @Override
    public void cancelAnimation() {
        // Dropping the queued tick stops the chain before the full text replaces the partial one.
        mHandler.removeMessages(0);
        isRunning = false;
        textView.setText(mCharSequence);
        if (ocsAnimationListener != null) {
            ocsAnimationListener.onCancel(TypeWriterAnimation.this);
        }
    }

    @Override
    public void resumeAnimation() {
        isPaused = false;
        // Clearing any pending tick first keeps two chains from running at once.
        mHandler.removeMessages(0);
        if (mCount <= mTotalCount - currentCount) {
            typeAnimation();
        }
    }

    @Override
    public void resetAnimation() {

    }

    @Override
    public void initAnimation() {
        textView = ((TextView) view);
        mCharSequence = textView.getText();
        mTotalCount = mCharSequence.length();
    }

    @Override
    public void executeAnimation() {
        /**
         * 回调监听
         */
        if (ocsAnimationListener != null) {
            ocsAnimationListener.onStart(TypeWriterAnimation.this);
        }

        /**
         * 打字机动画
         */
        if (currentTime >= duration) {
            // At or past the end, the full text is shown with no delay and no onComplete.
            setText();
        } else {
            if (currentTime > 0) {
                // For example, currentTime 1000 of 4000 ms with 12 characters gives 3 characters
                // already typed.
                currentCount = (int) ((float) currentTime / (float) duration * mTotalCount);
                mCount = 0;
                delay = duration - currentTime;
                // The remaining time is split over the remaining characters: (4000-2000)/(10-5) =
                // 400 ms per tick. Empty text or no remainder counts as a single tick.
                delay = delay / Math.max(1, mTotalCount - currentCount);
                typeAnimation();
            } else {
                mCount = 0;
                currentCount = 0;
                // For example, 1000 ms over 10 characters gives a 100 ms tick; integer division
                // drops any remainder.
                delay = duration / Math.max(1, mTotalCount - currentCount);
                typeAnimation();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        typeAnimation();
        return true;
    }

    /**
     * 设置文本内容
     */
    private void setText() {
        textView.setText(mCharSequence);
    }

    /**
     * 打字机动画
     */
    private void typeAnimation() {
        isRunning = true;
        // The first step runs on the calling thread, so one character shows at once and each later
        // one follows a delay.
        mCount += mStepValue;
        if (mCount >= (mTotalCount - currentCount)) {
            mCount = (mTotalCount - currentCount);
        }

        CharSequence charSequence = mCharSequence.subSequence(0, currentCount + mCount);
        /** 更新TextView */
        if (charSequence != null)
            textView.setText(charSequence);

        // Pausing ends the chain without reporting completion; resumeAnimation restarts it from
        // mCount.
        if (isPaused) {
            return;
        }
        if (mCount >= (mTotalCount - currentCount)) {
            mHandler.removeCallbacksAndMessages(this);

            isRunning = false;
            if (ocsAnimationListener != null) {
                ocsAnimationListener.onComplete(TypeWriterAnimation.this);
            }
            return;
        }

        mHandler.sendEmptyMessageDelayed(0, delay);
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public boolean isPaused() {
        return isPaused;
    }

}
