package app.task;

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

public class TaskThreadPool extends ThreadPoolExecutor {

	/**
	 * Future wrapper that the priority queue can order; it keeps the submitted task so ordering
	 * can defer to it.
	 */
	public class PriorityTask<V> extends FutureTask<V> implements
			Comparable<PriorityTask<V>> {

		public Object wrappedTask;

		public PriorityTask(Runnable runnable, V result) {
			super(runnable, result);
			wrappedTask = runnable;
		}

		public PriorityTask(Callable<V> callable) {
			super(callable);
			wrappedTask = callable;
		}

		/**
		 * Orders only tasks of exactly the same class that implement Comparable; any other pair
		 * compares equal, so mixed types keep no set order.
		 */
		@Override
		@SuppressWarnings("unchecked")
		public int compareTo(PriorityTask<V> another) {
			if (this == another) {
				return 0;
			}
			// A null peer sorts after this task.
			if (another == null) {
				return -1;
			}
			if (wrappedTask == null || another.wrappedTask == null) {
				return 0;
			}
			Class<?> taskClass1 = wrappedTask.getClass();
			Class<?> taskClass2 = another.wrappedTask.getClass();

			if (!taskClass1.equals(taskClass2)) {
				return 0;
			}
			if (wrappedTask instanceof Comparable) {
				return ((Comparable) wrappedTask)
						.compareTo(another.wrappedTask);
			}
			return 0;
		}

	}

	/**
	 * Plain ArrayList, touched from every worker thread in beforeExecute and afterExecute without
	 * locking.
	 */
	public final List<PriorityTask> runningTasks;

	/**
	 * Create a new {@code TaskThreadPool}
	 * 
	 * @param corePoolSize
	 *            the number of threads to keep in the pool, even if they are
	 *            idle
	 * @param maximumPoolSize
	 *            the maximum number of threads to allow in the pool
	 * @param keepAliveTime
	 *            when the number of threads is greater than the core, this is
	 *            the maximum time that excess idle threads will wait for new
	 *            tasks before terminating
	 * @param unit
	 *            the time unit for the keepAliveTime argument
	 * @param workQueue
	 *            the queue to use for holding tasks before they are executed.
	 *            This queue will hold only the Runnable tasks submitted by the
	 *            execute method
	 * @param threadFactory
	 *            the factory to use when adding new threads
	 * @param handler
	 *            the handler to use when execution is blocked because the
	 *            thread bounds and queue capacities are reached
	 */
	public TaskThreadPool(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
			RejectedExecutionHandler handler) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
				threadFactory, handler);
		runningTasks = new ArrayList<PriorityTask>(maximumPoolSize);
	}

	/**
	 * Removes the finished task from runningTasks; this runs on the worker thread after the task
	 * ends, whether it returned or threw.
	 */
	@Override
	public void afterExecute(Runnable r, Throwable t) {
		super.afterExecute(r, t);
		// update data
		if (runningTasks.indexOf(r) >= 0) {
			runningTasks.remove(r);
		}
	}

	/**
	 * The cast holds only because both newTaskFor overrides wrap work in a PriorityTask; calling
	 * execute with a raw Runnable would throw ClassCastException here.
	 */
	@Override
	public void beforeExecute(Thread t, Runnable r) {
		super.beforeExecute(t, r);
		runningTasks.add((PriorityTask) r);
	}

	/**
	 * Every submit goes through here, so each queued item is a PriorityTask that the priority
	 * queue can compare.
	 */
	@Override
	public <T> RunnableFuture<T> newTaskFor(Runnable runnable, T result) {
		return new PriorityTask<T>(runnable, result);
	}

	@Override
	public <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
		return new PriorityTask<T>(callable);
	}

	@Override
	public Future<?> submit(Runnable task) {
		Future<?> future = super.submit(task);
		return future;
	}

}
