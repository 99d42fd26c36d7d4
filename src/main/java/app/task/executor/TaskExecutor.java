/*
 * Thread pool that wraps every submitted job in a PriorityFutureTask so that a priority queue can
 * order waiting work, and that keeps a list of the tasks now running. submit calls the overridden
 * newTaskFor, which builds the wrapper. beforeExecute adds the wrapper to runningTasks when a
 * worker picks it up, and afterExecute removes it when it ends.
 */
package app.task.executor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 定制化的任务执行器，依赖{@link TaskManager}，由{@link TaskManager}持有实例
 */
public class TaskExecutor extends ThreadPoolExecutor {
    /**
     * Filled and emptied from worker threads by beforeExecute and afterExecute; its starting
     * capacity is the maximum pool size.
     */
    public final List<PriorityFutureTask> runningTasks;

    public TaskExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                         BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        runningTasks = new ArrayList<>(maximumPoolSize);
    }

    @Override
    public void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // indexOf and remove use equals, which FutureTask leaves as identity, so only this exact
        // task is removed.
        if (runningTasks.indexOf(r) >= 0) {
            runningTasks.remove(r);
        }
    }

    @Override
    public void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        // Every Runnable the pool runs must be a PriorityFutureTask, as submit ensures; a plain
        // Runnable handed straight to execute would fail this cast.
        runningTasks.add((PriorityFutureTask) r);
    }

    @Override
    public <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        return new PriorityFutureTask<>(runnable, value);
    }

    @Override
    public <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        return new PriorityFutureTask<>(callable);
    }

    @Override
    public Future<?> submit(Runnable task) {
        return super.submit(task);
    }

    public class PriorityFutureTask<V> extends FutureTask<V> implements Comparable<PriorityFutureTask<V>> {
        public Object task;

        public PriorityFutureTask(Runnable runnable, V result) {
            super(runnable, result);
            task = runnable;
        }

        public PriorityFutureTask(Callable<V> callable) {
            super(callable);
            task = callable;
        }

        /**
         * Orders by the wrapped job: when both wrapped jobs are of the same class and that class
         * implements Comparable, its compareTo decides, and otherwise the two count as equal. A
         * PriorityBlockingQueue hands out the smallest first, so the job that compares lower runs
         * sooner.
         */
        @Override
        public int compareTo(PriorityFutureTask<V> another) {
            if (this == another)
                return 0; // sgn(x.compareTo(x)) == 0
            if (another == null)
                return -1; // Actually, there is no specified behavior here
            // Two FutureTasks are compared according to their priority property
            if (task != null && another.task != null && task.getClass().equals(another.task.getClass())) {
                if (task instanceof Comparable) {
                    return ((Comparable) task).compareTo(another.task);
                }
            }

            // If the underlying tasks are not comparable assume both priorities are equal
            return 0;
        }
    }
}
