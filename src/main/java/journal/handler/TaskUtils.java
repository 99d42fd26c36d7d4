/*
 * Runs background work through AsyncTasks while keeping a TaskCounter raised from submission until
 * the foreground step has finished. A null counter simply skips the tally.
 */
package journal.handler;

import app.async.AsyncJob;
import app.async.AsyncTasks;

public class TaskUtils {
    public static <IN, OUT> void executeTask(final TaskCounter counter, final AsyncJob<IN, OUT> job) {
        if (counter != null) {
            counter.increment();
        }
        // The wrapper hands both phases to the caller's job and decrements only after
        // workInForeground, so holders of the counter see the task as pending until its result is
        // delivered.
        AsyncJob<IN, OUT> job2 = new AsyncJob<IN, OUT>(job.mInput) {
            @Override
            public OUT onDoInBackground(IN in) {
                return job.workInBackground(in);
            }

            @Override
            public void onPostExecuteForeground(OUT out) {
                job.workInForeground(out);
                if (counter != null) {
                    counter.decrement();
                }
            }
        };
        AsyncTasks.executeAsync(job2);
    }

    public static void executeRunnables(final TaskCounter counter,
                                        final Runnable background, final Runnable foreground) {
        if (counter != null) {
            counter.increment();
        }
        AsyncTasks.runInBackgroundThenPost(
                new Runnable() {
                    @Override
                    public void run() {
                        // Either runnable may be null; the foreground step still decrements, so
                        // the count returns to its earlier value.
                        if (background != null) {
                            background.run();
                        }
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        if (foreground != null) {
                            foreground.run();
                        }
                        if (counter != null) {
                            counter.decrement();
                        }
                    }
                });
    }
}
