/*
 * Serves as the FilterCallback stage: every filtered value triggers report, whether filter
 * returned true or false, and report calls onReport with the stored ReportConfig. Subclasses
 * announce progress through notifyStart and notifyEnd. These forward to the ReportListener when
 * one is set and do nothing otherwise.
 */
package journal.report;

import journal.CounterHolder;
import journal.filter.FilterTask;
import journal.handler.TaskCounter;

import java.io.Serializable;

@SuppressWarnings("WeakerAccess")
public abstract class ReportTask<DATA extends Serializable> extends CounterHolder
        implements FilterTask.FilterCallback<DATA> {
    public ReportConfig options;
    public ReportListener listener;

    public abstract void onReport(ReportConfig options);

    public interface ReportListener<T extends Serializable, RESULT> {
        void onStart(int code, T t, RESULT r);

        void onEnd(int code, T t, RESULT r);
    }

    public ReportTask(TaskCounter taskCounter, ReportConfig options, ReportListener listener) {
        super(taskCounter);
        this.options = options;
        this.listener = listener;
    }

    @Override
    public void onFiltered(DATA data, boolean success) {
        // Neither the data nor the success flag is passed on; onReport sees only the options.
        report();
    }

    public ReportConfig getOptions() {
        return options;
    }

    public <T extends Serializable, R> void notifyStart(int code, T t, R r) {
        if (listener != null) {
            listener.onStart(code, t, r);
        }
    }

    public <T extends Serializable, R> void notifyEnd(int code, T t, R r) {
        if (listener != null) {
            listener.onEnd(code, t, r);
        }
    }

    public void report() {
        onReport(options);
    }
}
