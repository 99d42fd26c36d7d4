/*
 * Packages a subclass's doInBackground2 in a FutureTask and delivers its result to onPostExecute
 * on the main thread. The future wraps worker, which sets this task's priority on whichever thread
 * runs it. When the future completes, done reads the result and posts it to uiHandler in a
 * ResultHolder. The handler's what-1 branch calls finish, which runs onPostExecute and marks the
 * task FINISHED.
 */
package com.sina.weibo.sdk.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public abstract class BackgroundTask<Params, Progress, Result> {


    public enum Status {
        PENDING,
        RUNNING,
        FINISHED;
    }

    /**
     * Volatile so that writes made on the main thread are visible to other threads.
     */
    public volatile Status status = Status.PENDING;
    public Params[] params;
    /**
     * Given to Process.setThreadPriority, where higher numbers mean lower priority, so 5 falls
     * between the default 0 and background 10.
     */
    public int priority = 5;

    /**
     * Bound to the main looper, so handleMessage, and through it onPostExecute, runs on the UI
     * thread whichever thread completed the future.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        public final void handleMessage(Message message) {
            ResultHolder obj = (ResultHolder) message.obj;
            switch (message.what) {
                case 1:
                    // data[0] is the single result packed by done. obj is cleared afterwards so
                    // the message no longer holds the holder.
                    BackgroundTask.finish(obj.owner, obj.data[0]);
                    message.obj = null;
                    return;
                default:
                    return;
            }
        }
    };

    public static final class ResultHolder<Data> {
        public final BackgroundTask owner;
        public final Data[] data;

        public ResultHolder(BackgroundTask task, Data... dataArr) {
            owner = task;
            data = dataArr;
        }
    }

    public final WorkerCallable<Params, Result> worker = new WorkerCallable<Params, Result>() {
        public final Result call() {
            // Runs on the thread executing the future, so the priority applies to that thread and
            // not to the caller.
            Process.setThreadPriority(BackgroundTask.this.priority);
            return doInBackground2();
        }
    };

    /**
     * compareTo always returns 0, so every task ranks equal when ordered.
     */
    public final FutureTask<Result> future = new TaskFuture(worker) {
        public final int compareTo(Object obj) {
            return 0;
        }

        public final void done() {

            Result result;
            Message message;
            try {
                // get() returns without waiting because FutureTask calls done only after the
                // computation has finished.
                result = get();
            } catch (InterruptedException e) {
                throw new RuntimeException("An error occur while execute doInBackground().");
            } catch (ExecutionException e2) {
                throw new RuntimeException("An error occur while execute doInBackground().");
            } catch (CancellationException e3) {
                // Cancellation is posted as what 3 rather than 1, so handleMessage's default
                // branch receives it.
                message = uiHandler.obtainMessage(3, new ResultHolder(BackgroundTask.this, null));
                message.sendToTarget();
                return;
            } catch (Throwable th) {
                throw new RuntimeException("An error occur while execute doInBackground().");
            }
            // Every normal completion, including a null result, is posted as what 1.
            message = uiHandler.obtainMessage(1, new ResultHolder(BackgroundTask.this, result));
            message.sendToTarget();
        }
    };


    /**
     * onPostExecute runs before status changes, so code inside it still sees the earlier status.
     */
    public static void finish(BackgroundTask task, Object obj) {
        task.onPostExecute(obj);
        task.status = Status.FINISHED;
    }

    public abstract class TaskFuture extends FutureTask<Result> implements Comparable<Object> {
        public TaskFuture(WorkerCallable workerCallable) {
            super(workerCallable);
            int i = workerCallable.priority;
        }
    }

    public static abstract class WorkerCallable<Params, Result> implements Callable<Result> {

        public Params[] params;
        public int priority = 10;

        public WorkerCallable() {
        }
    }


    public abstract Result doInBackground2();


    public abstract void onPostExecute(Result result);
}
