/*
 * Runs the same job flow as the pooled runner, but on a single-thread executor. Background halves
 * therefore run one at a time in submission order, and each result is posted to a main-looper
 * Handler. run gives any thread a way to reach the main thread.
 */
package app.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskRunner {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Runs the runnable on the main thread: at once when called there, else posted.
     */
    public static void run(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Runs synchronously, so it executes ahead of anything already queued on the main
            // Handler.
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static <IN, OUT> void execute(final AsyncJob<IN, OUT> task) {
        if (task != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The result is cast unchecked to OUT before it is delivered on the main
                    // thread.
                    final Object result = task.onDoInBackground(task.mInput);
                    TaskRunner.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            task.onPostExecuteForeground((OUT)result);
                        }
                    });
                }
            });
        }

    }

    public static <IN, OUT> void executeAsync(AsyncJob<IN, OUT> task) {
        execute(task);
    }

    public static void runOnBackground(Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
        }

    }

}
