/*
 * Posts work to one shared main-looper Handler. runAsync queues the work behind pending messages
 * even when called on the main thread, and runDelayed waits at least the given milliseconds.
 */
package app.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread from any thread (a page's bridge calls arrive on the web view's
 * own thread).
 */
public class ThreadUtils {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runAsync(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void runDelayed(long delayMillis, Runnable runnable) {
        mainHandler.postDelayed(runnable, delayMillis);
    }
}
