/*
 * Acts as a JournalWorker result listener that runs the abstract filter on each delivered value in
 * the background. It then hands the value and the boolean outcome to a FilterCallback on the
 * foreground. The job goes through TaskUtils.executeTask with the holder's counter, so each filter
 * counts as pending until its callback has run.
 */
package journal.filter;

import app.async.AsyncJob;

import journal.CounterHolder;
import journal.capture.JournalWorker;
import journal.handler.TaskCounter;
import journal.handler.TaskUtils;

import java.io.Serializable;

public abstract class FilterTask<DATA extends Serializable> extends CounterHolder
        implements JournalWorker.ResultListener<DATA> {
    public FilterOptions options;
    public FilterCallback listener;

    public abstract boolean filter(DATA data, FilterOptions options);

    public FilterTask(TaskCounter taskCounter, FilterOptions options, FilterCallback listener) {
        super(taskCounter);
        this.options = options;
        this.listener = listener;
    }

    @Override
    public void deliver(DATA data) {
        runFilter(data);
    }

    public void runFilter(final DATA data) {
        // Null data, such as an intent that lacks its extra, is dropped without calling filter or
        // the callback.
        if (data != null) {
            AsyncJob<DATA, Boolean> job = new AsyncJob<DATA, Boolean>(data) {

                @Override
                public Boolean onDoInBackground(DATA input) {
                    return filter(data, options);
                }

                @Override
                public void onPostExecuteForeground(Boolean aBoolean) {
                    if (listener != null) {
                        listener.onFiltered(data, aBoolean);
                    }
                }
            };
            TaskUtils.executeTask(getTaskCounter(), job);
        }
    }

    public interface FilterCallback<T extends Serializable> {
        void onFiltered(T t, boolean result);
    }
}
