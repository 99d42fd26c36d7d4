/*
 * Tells a single tap from a burst of taps on a view by counting clicks and deciding after a delay,
 * which is 200 ms unless another value is given. Each click posts a runnable. The first runnable
 * to run reports according to the count at that moment and resets it, so runnables posted by later
 * clicks in the burst find zero and do nothing.
 */
package app.player.listener;

import android.os.Handler;
import android.view.View;

public class ClickCounter implements View.OnClickListener {
    public final ClickListener listener;
    public long delayMillis = 200;
    /**
     * The no-arg Handler binds to the constructing thread's Looper, so the counter must be built
     * on a looper thread such as the UI thread.
     */
    public final Handler handler = new Handler();
    public int clickCount;
    public boolean busy = false;

    public ClickCounter(ClickListener listener) {
        this(listener, 200);
        delayMillis = 200;
    }

    public ClickCounter(ClickListener listener, long delay) {
        this.listener = listener;
        delayMillis = delay;
    }

    @Override
    public void onClick(final View view) {
        if (!busy) {
            busy = true;
            clickCount += 1;

            // Two clicks 100 ms apart with a 200 ms delay: the first runnable fires at 200 ms,
            // sees 2, calls onMultiClick and zeroes the count; the second runnable then sees 0.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (clickCount >= 2) {
                        listener.onMultiClick(view);
                    }
                    if (clickCount == 1) {
                        listener.onSingleClick(view);
                    }
                    clickCount = 0;
                }
            }, delayMillis);

            busy = false;
        }
    }
}
