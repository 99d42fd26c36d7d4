/*
 * Runs AsyncJob work on a shared pool and hands each result to the main thread. execute submits a
 * runnable that calls onDoInBackground with the job's stored input on a pool thread. That runnable
 * then posts a second one to a main-looper Handler, which calls onPostExecuteForeground with the
 * result. runInBackgroundThenPost uses the same two-step path for plain runnables.
 */
package app.async;

import android.os.Handler;
import android.os.Looper;

public class AsyncTasks {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Uses ThreadPool's one-argument constructor, so there are 8 core threads, shared by every
     * caller of this class.
     */
    public static ThreadPool scheduler = new ThreadPool("task_scheduler");

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static <IN, OUT> void execute(final AsyncJob<IN, OUT> task) {
        if (task != null) {
            scheduler.execute(new Runnable() {
                @Override
                public void run() {
                    // If onDoInBackground throws, the post below never happens, so the foreground
                    // half does not run.
                    final Object result = task.onDoInBackground(task.mInput);
                    AsyncTasks.getMainHandler().post(new Runnable() {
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

    /** @deprecated */
    @Deprecated
    public static <IN, OUT> void executeLegacy(LegacyAsyncTask<IN, OUT> task) {
        execute(task);
    }

    public static void runOnBackground(Runnable runnable) {
        if (runnable != null) {
            scheduler.execute(runnable);
        }

    }

    public static void runInBackgroundThenPost(final Runnable background, final Runnable foreground) {
        scheduler.execute(new Runnable() {
            @Override
            public void run() {
                if (background != null) {
                    background.run();
                }

                if (foreground != null) {
                    // Posted only after background returns, so foreground sees its effects; either
                    // runnable may be null and is then skipped.
                    AsyncTasks.getMainHandler().post(foreground);
                }

            }
        });
    }

    /** @deprecated */
    @Deprecated
    public static abstract class LegacyAsyncTask<Input, Output> extends AsyncJob<Input, Output> {
        public LegacyAsyncTask(Input input) {
            super(input);
        }
    }

}
