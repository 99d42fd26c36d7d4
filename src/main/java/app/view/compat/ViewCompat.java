/*
 * Schedules a runnable for the next frame: View.postOnAnimation on SDK 16 and up, otherwise
 * postDelayed with 16 ms.
 */
package app.view.compat;

import android.os.Build;
import android.view.View;

/**
 * 视图回调兼容层
 */
public class ViewCompat {

    public static void postOnAnimation(View view, Runnable runnable) {
        if (Build.VERSION.SDK_INT >= 16) {
            ViewCompatJellyBean.postOnAnimation(view, runnable);
        } else {
            view.postDelayed(runnable, 16);
        }
    }


}
