/*
 * A TextView whose text size follows the screen width and which can hide its parent after 3000 ms.
 * The hide is posted to the view's own message queue and can be cancelled.
 */
package app.ocs.evaluate.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * The note that a study is complete, sized to the screen.
 */
public class StudyCompleteView extends TextView {
    private static final long AUTO_HIDE_DELAY = 3000;

    private final Runnable hideParent = () -> {
        // If the parent is not a View, for example when the note is detached, nothing is hidden.
        if (getParent() instanceof View) {
            ((View) getParent()).setVisibility(GONE);
        }
    };

    public StudyCompleteView(Context context) {
        super(context);
    }

    /** Sizes the text to the screen width, on a 1920-pixel reference. */
    public void updateTextSizes() {
        // For example, a screen 1080 pixels wide gives a scale of 0.5625 and a text size of 27
        // pixels.
        float scale = getResources().getDisplayMetrics().widthPixels / 1920f;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * scale);
    }

    /** Hides the view holding this note after a few seconds. */
    public void scheduleAutoHide() {
        // Removing first keeps only one hide pending, so each call restarts the full delay.
        removeCallbacks(hideParent);
        postDelayed(hideParent, AUTO_HIDE_DELAY);
    }

    public void cancelAutoHide() {
        removeCallbacks(hideParent);
    }
}
