/*
 * Runs one piece of background work and reports its outcome through an Android Handler. submit
 * hands the task to the shared TaskExecutor and keeps the Future. The worker thread calls run,
 * which moves status from PENDING through RUNNING to FINISHED and posts either a result or an
 * error message. The Handler uses this task as its callback, so onResult and onError run on the
 * Looper thread that constructed the task.
 */
package com.quavivik.ocs.player.common.task;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

import androidx.annotation.NonNull;

import app.task.TaskExecutor;
import app.util.Logger2;

import java.util.concurrent.Future;

public abstract class BaseTask implements Runnable, Comparable<BaseTask>, Handler.Callback {
    public enum Status {
        PENDING,
        RUNNING,
        CANCELED,
        FINISHED,
    }

    public int priority;
    public Future<?> future;
    /**
     * Volatile because the worker thread writes it while other threads may poll isCanceled,
     * isRunning or isFinished.
     */
    public volatile Status status = Status.PENDING;
    public Handler handler;

    public BaseTask() {
        this(Process.THREAD_PRIORITY_BACKGROUND);
    }

    public BaseTask(int priority) {
        this.priority = priority;
        // new Handler(Callback) binds to the constructing thread's Looper, so a task must be built
        // on a thread that has one.
        this.handler = new Handler(this);
    }

    @Override
    public final int compareTo(@NonNull BaseTask o) {
        final int oPri = o.getPriority();
        // Orders tasks by ascending priority: a task with priority 3 compared to one with 5
        // returns -1, so it sorts first.
        return (this.priority > oPri) ? 1 : ((this.priority < oPri) ? -1 : 0);
    }

    public BaseTask submit() {
        future = TaskExecutor.getInstance().execute(this);
        return this;
    }

    public final void markFinished() {
        status = Status.FINISHED;
    }

    public int getPriority() {
        return priority;
    }

    public final boolean isCanceled() {
        return status == Status.CANCELED;
    }

    public final boolean isFinished() {
        return status == Status.FINISHED;
    }

    public final boolean isRunning() {
        return status == Status.RUNNING;
    }

    @Override
    public final void run() {
        // The worker thread is always set to background priority, whatever the priority field
        // holds.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        try {
            status = Status.RUNNING;
            Object result = computeResult();
            sendResult(1, result);
        } catch (Exception e) {
            // the result computation may be interrupted without declaring it
            if (e instanceof InterruptedException) {
                Logger2.errorWithCaller("Running task " + getClass().getCanonicalName() + " is interrupted");
            } else {
                Logger2.errorWithCaller("Error on running the task: " + e.getMessage());
            }
            sendMessage(-1, -1, e.getMessage());
        } finally {
            // Runs after either branch, so FINISHED replaces RUNNING, and also replaces a CANCELED
            // status set during the run.
            markFinished();
        }
    }

    public abstract Object computeResult();

    public final void sendMessage(int message, int errno, Object extra) {
        // Nothing is posted once status is CANCELED, so a cancelled task gets neither onResult nor
        // onError.
        if (handler != null && !this.isCanceled()) {
            handler.obtainMessage(message, errno, 0, extra).sendToTarget();
        }
    }

    public final void sendResult(int message, Object result) {
        if (handler != null && !this.isCanceled()) {
            Message msg = handler.obtainMessage(message, result);
            msg.sendToTarget();
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            onResult(msg.obj);
        } else if (msg.what == -1) {
            final String extra = (msg.obj == null) ? "" : msg.obj.toString();
            onError(msg.arg1, extra);
        }
        // Returning true keeps the Handler from also running its own handleMessage. A what other
        // than 1 or -1 is dropped, and a failure with a null message reaches onError as (-1, "").
        return true;
    }

    public abstract void onResult(Object result);
    public abstract void onError(int code, String error);
}
