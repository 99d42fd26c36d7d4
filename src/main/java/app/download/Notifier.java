/*
 * Delivers items to registered observers on the main thread. dispatchItem and dispatchItems each
 * post a Runnable to a Handler on the main looper, and that Runnable calls onItem or onItems on
 * every observer registered when it runs. Observers live in a copy-on-write list, so adding one
 * during a dispatch does not disturb the loop in progress.
 */
package app.download;

import android.os.Handler;
import android.os.Looper;

import app.async.WorkerThreadHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Notifier<T, OBSERVER extends Notifier.Observer2> {

    public interface Observer2<Data> {
        void onItem(final Data data);
        void onItems(final Data[] datas);
    }

    public interface Filter<Data> {
        boolean accept(int position, final Data[] datas);
    }

    public interface Validator<Data> {
        boolean accept(int position, final Data[] datas);
    }

    public interface Matcher2<Data> {
        boolean accept(int position, final Data[] datas);
    }

    public Handler handler;
    public WorkerThreadHandler helper;
    public List<OBSERVER> observers;

    public Notifier() {
        handler = new Handler(Looper.getMainLooper());
        helper = new WorkerThreadHandler();
        observers = new CopyOnWriteArrayList<>();
    }

    /**
     * The varargs array itself is handed to observers, so changes made to it before the Runnable
     * runs are visible to them.
     */
    public void dispatchItems(final T... items) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (final OBSERVER observer : observers) {
                    observer.onItems(items);
                }
            }
        });
    }

    public void dispatchItem(final T item) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (final OBSERVER observer : observers) {
                    observer.onItem(item);
                }
            }
        });
    }

    /**
     * Null observers are ignored, and so are observers already present, judged by equals.
     */
    public void addObserver(final OBSERVER observer) {
        if (observer != null) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }
}
