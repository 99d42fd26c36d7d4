/*
 * Thin wrapper over View.postOnAnimation, which exists from API 16; ViewCompat calls it only on
 * SDK 16 and up.
 */
package app.view.compat;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class ViewCompatJellyBean {

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
