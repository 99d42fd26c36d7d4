/*
 * Posts runnables to the main looper through one shared Handler, so a call from any thread runs
 * later, in posting order, on the UI thread.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs code on the main thread.
 */
public final class MainHandler {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainHandler() {
    }

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
