package app.ocs.evaluate.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import java.util.Random;

/**
 * The learner's name over the player, breathing in and out: it fades in and out again, each time
 * at another place of the player, so that a recording of the screen shows who watched.
 */
public class WatermarkView extends TextView {

    public static final long BREATH_MILLIS = 6000;

    public final Random random = new Random();
    public ObjectAnimator breath;
    public int areaWidth;
    public int areaHeight;

    public WatermarkView(Context context) {
        super(context);
        setTextColor(Color.GRAY);
        setTextSize(14);
        setAlpha(0f);
    }

    /** Starts breathing within an area of this size. */
    public void startWatermark(int width, int height) {
        areaWidth = width;
        areaHeight = height;
        stopBreath();
        breath = ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 0.4f, 0f);
        breath.setDuration(BREATH_MILLIS);
        breath.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                moveSomewhere();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (breath == animation && isAttachedToWindow()) {
                    breath.start();
                }
            }
        });
        breath.start();
    }

    public final void moveSomewhere() {
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        setTranslationX(random.nextInt(Math.max(1, areaWidth - getMeasuredWidth())));
        setTranslationY(random.nextInt(Math.max(1, areaHeight - getMeasuredHeight())));
    }

    public final void stopBreath() {
        ObjectAnimator running = breath;
        breath = null;
        if (running != null) {
            running.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopBreath();
    }
}
