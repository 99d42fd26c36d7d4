/*
 * Wipes in the content of an EffectTextView or an ImageView by stepping a reveal percent on a
 * Handler rather than through an Animator. executeAnimation adopts the text view, or wraps the
 * image's drawable in an EffectDrawable, and then calls drawSector. Each drawSector step adds 0.01
 * and posts the next step after duration/100 ms. Once the percent reaches 1 or a pause has been
 * flagged, the content is set to 1.0 and the steps stop. resumeAnimation calls drawSector again
 * when the percent is still below 1.
 */
package com.quavivik.ocs.animation.anims;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.quavivik.ocs.animation.interfaces.IAnimation;
import com.quavivik.ocs.animation.widget.EffectDrawable;
import com.quavivik.ocs.animation.widget.EffectTextView;

public class WipeAnimationEx extends BaseAnimation implements IAnimation {

  private EffectTextView mEffectTextView = null;
  private CharSequence mCharSequence = null;
  private EffectDrawable mEffectDrawable = null;
  /**
   * Set by pauseAnimation and read by drawSector on its next step.
   */
  private boolean isPause = false;
  private boolean isRunning = false;
  /**
   * Reveal progress from 0 to 1, kept across pause and resume.
   */
  private float percent = 0;
  /**
   * Step interval in milliseconds, duration / 100 in integer division: 1000 ms gives 10 ms, and
   * any duration under 100 gives 0.
   */
  private long delay = 0;

  /**
   * Each message runs one drawSector step on the thread whose looper the Handler was created with.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      drawSector();
    }

  };

  public WipeAnimationEx() {
    this.direction = 4;
  }

  public WipeAnimationEx(int direction) {

    this.direction = direction;
  }

  @Override
  public void initAnimation() {

  }

  private void drawSector() {

    isRunning = true;
    // The increment comes before the check, so a start at currentTime 0 first shows 0.01.
    percent += 0.01;
    if (percent < 1.0f && !isPause) {
      if (null != mEffectTextView) {
        mEffectTextView.setPercent(percent);
      }

      if (null != mEffectDrawable) {
        mEffectDrawable.setPercent(percent);
      }

      // Schedules the next step; the chain ends when a step takes the branch below.
      mHandler.sendEmptyMessageDelayed(0, delay);

    }
    else {
      if (null != mEffectTextView) {
        mEffectTextView.setPercent(1.0f);
      }

      if (null != mEffectDrawable) {
        mEffectDrawable.setPercent(1.0f);
      }
      mHandler.removeCallbacksAndMessages(this);
      isRunning = false;
    }
  }

  @Override
  public void executeAnimation() {

    Log.d("janedoe", "executeAnimation WipeAnimationEx");

    // A text view is driven directly, while an ImageView's drawable is wrapped in EffectDrawable
    // and swapped into the view.
    if (this.view instanceof EffectTextView) {
      mEffectTextView = (EffectTextView)this.view;
      mEffectTextView.setDirection(direction);
      mCharSequence = mEffectTextView.getText();
    }
    else if (this.view instanceof ImageView) {
      Drawable drawable = ((ImageView)this.view).getDrawable();
      if (drawable == null) {
        return;
      }

      mEffectDrawable = new EffectDrawable(drawable);
      mEffectDrawable.setDirection(direction);
      ((ImageView)this.view).setImageDrawable(mEffectDrawable);

      this.view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    // Any other view type, or an ImageView without a drawable, leaves the animation idle.
    if (null == mEffectTextView && null == mEffectDrawable) {
      return;
    }

    delay = duration / 100;

    // Resume from the progress matching the current time
    percent = this.currentTime / (float)duration;
    // With currentTime 300 and duration 1000 the percent becomes 0.3, and this first step shows
    // 0.31.
    drawSector();
  }

  @Override
  public void cancelAnimation() {

    // Drops the pending step and leaves the view at its current percent, without forcing a full
    // reveal.
    mHandler.removeMessages(0);
    this.isRunning = false;
  }

  @Override
  public void pauseAnimation() {
    isPause = true;
  }

  @Override
  public void resumeAnimation() {

    isPause = false;
    // Continues from the kept percent; a run that has already reached 1 is not restarted.
    if (percent < 1.0f) {
      drawSector();
    }
  }

  @Override
  public void resetAnimation() {
  }

  /**
   * Reports the state of the Handler loop, since anim stays null in this class.
   */
  @Override
  public boolean isRunning() {
    return this.isRunning;
  }

  @Override
  public int getDirection() {
    return this.direction;
  }

}
