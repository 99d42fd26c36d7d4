/*
 * A TextView that fades between invisible and fully shown in 3-second steps forever. It jumps to a
 * random place inside the given width and height when the animation starts and after each step.
 * The text is grey at alpha 0x66 out of 0xFF.
 */
package app.ocs.evaluate.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import java.util.Random;

/**
 * The breathing watermark: the user's name, fading in and out, each time at another place.
 */
public class WatermarkView extends TextView {
    private final Random random = new Random();

    public WatermarkView(Context context) {
        super(context);
        setTextColor(Color.argb(0x66, 0x80, 0x80, 0x80));
    }

    public void startWatermark(final int width, final int height) {
        // Stops any earlier animation, so calling again restarts with the new bounds instead of
        // stacking animations.
        clearAnimation();
        AlphaAnimation breathe = new AlphaAnimation(0f, 1f);
        breathe.setDuration(3000);
        breathe.setRepeatMode(Animation.REVERSE);
        breathe.setRepeatCount(Animation.INFINITE);
        breathe.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                move(width, height);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // With REVERSE, this runs at each end of a fade, so the text jumps both when fully
                // shown and when invisible.
                move(width, height);
            }
        });
        startAnimation(breathe);
    }

    private void move(int width, int height) {
        // The bound is kept at least 1 because nextInt needs a positive bound. For example, a
        // width of 1080 and a view 200 pixels wide give x from 0 to 879, while a view wider than
        // the area stays at 0.
        setX(random.nextInt(Math.max(1, width - getWidth())));
        setY(random.nextInt(Math.max(1, height - getHeight())));
    }
}
