/*
 * Lets only one touch-down through per interval. One instance keeps a single timestamp, and apply
 * installs that instance as the touch listener of each view, so the interval is shared by all of
 * them. onTouch answers true for a down that comes too soon, which consumes the gesture.
 */
package app.ocs.playback;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Guards views against repeated clicks: a touch that starts within the interval after the last
 * accepted one, on any view the guard is applied to, is swallowed, so it makes no click.
 */
public class DebounceClick implements View.OnTouchListener {

    public final long interval;

    /**
     * Uptime in milliseconds of the last accepted down. 0 means no down yet, so the first touch
     * always passes.
     */
    public long lastTouchTime;

    public DebounceClick(long interval) {
        this.interval = interval;
    }

    public static DebounceClick newInstance(long interval) {
        return new DebounceClick(interval);
    }

    public void apply(View view) {
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            long now = SystemClock.uptimeMillis();
            // Example with interval 500 and the last down at 10000: a down at 10300 gives 300 <
            // 500 and is consumed, while one at 10500 passes and becomes the new mark. A refused
            // down never moves the mark.
            if (lastTouchTime != 0 && now - lastTouchTime < interval) {
                return true;
            }
            lastTouchTime = now;
        }
        // False lets moves, ups and accepted downs reach the view's own handling, which makes the
        // click.
        return false;
    }
}
