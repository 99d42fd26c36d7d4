/*
 * Thread pool that tracks the tasks its workers are running, so cancelAll can interrupt them along
 * with queued work. newTaskFor wraps each submitted task in a TrackedFuture; beforeExecute adds it
 * to runningTasks and afterExecute removes it. TrackedFuture compares by its wrapped task, so a
 * queue that orders its elements, such as a PriorityBlockingQueue, can rank Comparable tasks of
 * the same class.
 */
package app.player.task;

import app.util.Logger2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityThreadPool extends ThreadPoolExecutor {

    /**
     * A Vector, so that worker threads can add and remove entries concurrently; its initial
     * capacity is maximumPoolSize, the most tasks that can run at once.
     */
    public final Vector<TrackedFuture> runningTasks;

    public PriorityThreadPool(int corePoolSize, int maximumPoolSize,
                              long keepAliveTime, TimeUnit unit,
                              final BlockingQueue<Runnable> workQueue,
                              final ThreadFactory threadFactory,
                              final RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
                threadFactory, handler);
        runningTasks = new Vector<TrackedFuture>(maximumPoolSize);
    }

    /**
     * 取消所有运行中及排队中的任务
     */
    public void cancelAll() {
        // Running tasks are cancelled first, then queued ones. Queued entries stay in the queue,
        // but cancelled futures do nothing when they run. The running ones are read from a copy, as
        // the workers remove the tasks they finish meanwhile.
        Iterator<Runnable> queue = getQueue().iterator();
        Iterator<TrackedFuture> tasks = new ArrayList<TrackedFuture>(runningTasks).iterator();
        Runnable task;

        TrackedFuture future;
        // 停止所有有运行中的操作
        while (tasks.hasNext()) {
            future = tasks.next();
            if (future != null) {
                Logger2.debugWithCaller("The executing task: " + future.getClass() + " will be canceled!");
                // cancel(true) interrupts the worker thread running this future.
                future.cancel(true);
            }
        }

        while (queue.hasNext()) {
            task = queue.next();
            // A queue entry can be a raw BackgroundTask or a TrackedFuture wrapper, so both are
            // checked; anything else is left alone.
            if (task instanceof BackgroundTask) {
                ((BackgroundTask) task).cancel(true);
            } else if (task instanceof TrackedFuture) {
                ((TrackedFuture) task).cancel(true);
            }
        }
    }

    @Override
    public void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // FutureTask does not override equals, so indexOf matches by identity and only tracked
        // entries are removed.
        int index = runningTasks.indexOf(r);
        if (index >= 0) {
            runningTasks.remove(r);
        }
    }

    @Override
    public void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        // The cast requires every runnable to come through newTaskFor, as submit does; a plain
        // execute(Runnable) would throw ClassCastException here.
        runningTasks.add((TrackedFuture) r);
    }

    @Override
    public <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        // The original task is kept inside the wrapper so compareTo can order by it.
        return new TrackedFuture<T>(runnable, value);
    }

    @Override
    public <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        return new TrackedFuture<T>(callable);
    }

    @Override
    public Future<?> submit(Runnable task) {
        return super.submit(task);
    }

    public class TrackedFuture<V> extends FutureTask<V> implements
            Comparable<TrackedFuture<V>> {

        /**
         * The wrapped Runnable or Callable, read by compareTo.
         */
        public Object task;

        public TrackedFuture(Callable<V> callable) {
            super(callable);
            task = callable;
        }

        public TrackedFuture(Runnable runnable, V result) {
            super(runnable, result);
            task = runnable;
        }

        @Override
        public int compareTo(TrackedFuture<V> another) {
            // Returns 0 unless both wrapped tasks are of exactly the same class and that class is
            // Comparable; for example, wrappers of two different task classes rank equal. A null
            // other gives -1, so this one sorts first.
            if (this == another) {
                return 0;
            } else if (another == null) {
                return -1;
            }

            if (task == null || another.task == null) {
                return 0;
            }

            if (task.getClass().equals(another.task.getClass())) {
                if (task instanceof Comparable) {
                    return ((Comparable) task)
                            .compareTo(another.task);
                }
            }
            return 0;
        }
    }
}
