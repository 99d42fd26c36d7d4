/*
 * Runs a computation on a worker thread and reports its outcome on the thread that created the
 * task. execute submits the task to TaskManager. run marks the task RUNNING, calls doInBackground,
 * and posts either the result or the exception message through the Handler built in the
 * constructor. handleMessage then calls onResult or onError on that Handler's thread. Once status
 * is CANCELED, posts are dropped, and run sets FINISHED on every exit path.
 */
package com.quavivik.ocs.bullethell.task;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

import androidx.annotation.NonNull;

import app.task.executor.TaskManager;
import app.util.Logger2;

import java.io.IOException;
import java.util.concurrent.Future;

/**
 * A task which can be executed in the {@link TaskManager}
 *
 */
public abstract class BaseTask<T> implements Runnable, Comparable<BaseTask>, Handler.Callback {
    public enum Status {
        PENDING, RUNNING, CANCELED, FINISHED,
    }

    /**
     * Priority
     */
    public int priority = 10;

    /**
     * Status of the task
     */
    public volatile Status status = Status.PENDING;

    public Future<?> future;

    public Handler handler;

    public BaseTask() {
        this(10);
    }

    public BaseTask(int priority) {
        this.priority = priority;
        // Binds the Handler to the constructing thread's Looper, so a task must be created on a
        // thread that has one, such as the main thread.
        this.handler = new Handler(this);
    }

    @Override
    public final int compareTo(@NonNull BaseTask another) {
        int theirs = another.getPriority();
        int mine = this.priority;
        // Lower values order first; e.g. priority 5 compared with 10 gives -1.
        return mine > theirs ? 1 : mine < theirs ? -1 : 0;
    }

    /**
     * The real run body should be put into this method.
     *
     * @return the result of this task
     */
    public abstract T doInBackground() throws IOException;

    /**
     * Submit this task to the default task manager
     *
     * @return the task itself
     */
    public BaseTask execute() {
        this.future = TaskManager.getInstance().submit(this);
        return this;
    }

    /**
     * Mark the task as finished manually
     */
    public final void finish() {
        this.status = Status.FINISHED;
    }

    public int getPriority() {
        return this.priority;
    }

    /**
     * Check whether the task is canceled or not
     */
    public final boolean isCanceled() {
        return status == Status.CANCELED;
    }

    public abstract void onError(int errorCode, String errorMessage);

    public abstract void onResult(T result);

    @Override
    @SuppressWarnings("unchecked")
    public final boolean handleMessage(Message msg) {
        // Code 1 carries the result, and -1 carries an error with its code in arg1; any other code
        // is consumed and ignored.
        if (msg.what == 1) {
            onResult((T) msg.obj);
        } else if (msg.what == -1) {
            onError(msg.arg1, msg.obj == null ? "" : msg.obj.toString());
        }

        return true;
    }

    public final void sendMessageWithArgs(int what, int arg1, Object obj) {
        // Cancellation is checked at send time, so a message queued before cancelling is still
        // delivered.
        if (handler == null || isCanceled()) return;

        handler.obtainMessage(what, arg1, 0, obj).sendToTarget();
    }

    public final void sendMessage(int what, Object obj) {
        if (handler == null || isCanceled()) return;

        handler.obtainMessage(what, obj).sendToTarget();
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        try {
            status = Status.RUNNING;

            sendMessage(1, doInBackground());
        } catch (Exception e) {
            if (e instanceof InterruptedException) {
                Logger2.errorWithCaller("Running task " + this.getClass().getCanonicalName() + " is interrupted");
            } else {
                Logger2.errorWithCaller("Error on running the task: " + e.getMessage());
            }
            // The error code is always -1 here; a null exception message becomes an empty string
            // in handleMessage.
            sendMessageWithArgs(-1, -1, e.getMessage());
        } finally {
            // Runs after both paths and overwrites CANCELED as well.
            finish();
        }
    }
}
