/*
 * A task is started with execute, which keeps the pool's Future so that isFinished, isRunning and
 * cancel can ask about it. run then posts the outcome as a Message to a handler bound to the main
 * looper, and handleMessage sends it on by its what: 1 goes to onSuccess, anything else to
 * onFailure. The canceled flag is written by cancel and read on the worker thread before each
 * post, which is why it is volatile.
 */
package com.quavivik.ocs.playv5.core.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.ocs.page.TaskExecutor;
import app.util.Logger2;

import java.util.concurrent.Future;

/**
 * Runs doInBackground on the player's task pool and hands its result to onSuccess, or its failure
 * to onFailure, on the main thread. A canceled task reports nothing. Queued tasks run in the order
 * of their priority, lower first.
 */
public abstract class BaseOCSTask implements Runnable, Comparable<BaseOCSTask>, Handler.Callback {
    public int priority;
    public Future<?> future;
    public volatile boolean canceled;
    /**
     * The callback is this object, so handleMessage below receives every message posted from run
     * and postMessage.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), this);

    /**
     * Returns null by default, so a subclass that only overrides the callbacks gets
     * onSuccess(null).
     */
    public Object doInBackground() throws Exception {
        return null;
    }

    public abstract void onSuccess(Object value);

    public abstract void onFailure(int errorCode, String message);

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int compareTo(BaseOCSTask another) {
        // Integer.compare is used instead of subtraction, so extreme values such as
        // Integer.MIN_VALUE against 1 still order correctly.
        return Integer.compare(priority, another.priority);
    }

    public BaseOCSTask execute() {
        future = TaskExecutor.getInstance().submitTask(this);
        return this;
    }

    /** Hands a value to onSuccess on the main thread while the work goes on. */
    public void postMessage(int what, Object value) {
        if (!canceled) {
            // obtainMessage(what, obj) leaves arg1 at 0, so a what other than 1 reaches
            // onFailure(0, value's text).
            handler.obtainMessage(what, value).sendToTarget();
        }
    }

    public boolean isFinished() {
        return future != null && future.isDone();
    }

    public boolean isRunning() {
        return future != null && !future.isDone();
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set before the future is cancelled, so run stays silent if it has not yet
        // posted; a message that is already posted still reaches the callbacks.
        canceled = true;
        // With no future yet, because execute was never called, this reports true.
        return future == null || future.cancel(mayInterruptIfRunning);
    }

    @Override
    public final void run() {
        try {
            Object result = doInBackground();
            if (!canceled) {
                // what 1 marks success for handleMessage.
                handler.obtainMessage(1, result).sendToTarget();
            }
        } catch (Exception e) {
            Logger2.errorWithCaller("Error on running the task: " + e.getMessage());
            if (!canceled) {
                // what -1 and arg1 -1 become onFailure(-1, message); a null exception message
                // turns into "" in handleMessage.
                handler.obtainMessage(-1, -1, 0, e.getMessage()).sendToTarget();
            }
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            onSuccess(msg.obj);
        } else {
            onFailure(msg.arg1, msg.obj == null ? "" : msg.obj.toString());
        }
        // Returning true tells the Handler that the message is consumed.
        return true;
    }
}
