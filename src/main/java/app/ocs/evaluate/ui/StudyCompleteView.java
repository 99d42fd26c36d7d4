package app.ocs.evaluate.ui;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The note that a study is complete, sized to the screen.
 */
public class StudyCompleteView extends TextView {
    public StudyCompleteView(Context context) {
        super(context);
    }

    /** Sizes the text to the screen width, on a 1920-pixel reference. */
    public void updateTextSizes() {
        float scale = getResources().getDisplayMetrics().widthPixels / 1920f;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * scale);
    }
}
