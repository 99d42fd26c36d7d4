/*
 * Wraps Toast.makeText and adds nothing; the private constructor leaves only the static method.
 */
package app.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Makes the app's toasts (ToastUtils keeps one and changes its text).
 */
public final class SliceDatabase {

    private SliceDatabase() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
