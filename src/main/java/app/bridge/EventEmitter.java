/*
 * Keeps one process-wide list of listeners and hands each emitted page event to every listener in
 * the order they were added. getInstance lazily creates the shared instance, and addListener
 * ignores a listener that is already registered.
 */
package app.bridge;

import com.quavivik.js.model.EventEmitResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Dispatches events emitted from web pages to the registered listeners.
 */
public class EventEmitter {

    public static volatile EventEmitter instance;

    public List<EventListener> listeners = new ArrayList<EventListener>();

    /**
     * Double-checked locking: the volatile field lets the unlocked first null check see a fully
     * built instance, and only the first caller to take the class lock creates it.
     */
    public static EventEmitter getInstance() {
        if (instance == null) {
            synchronized (EventEmitter.class) {
                if (instance == null) {
                    instance = new EventEmitter();
                }
            }
        }
        return instance;
    }

    public void dispatchEvent(EventEmitResult event, String eventResult, JsCallListener js) {
        for (EventListener listener : listeners) {
            listener.onEvent(event, eventResult, js);
        }
    }

    public void addListener(EventListener eventListener) {
        if (listeners != null && !listeners.contains(eventListener)) {
            listeners.add(eventListener);
        }
    }

    public void removeListener(EventListener eventListener) {
        listeners.remove(eventListener);
    }

    public static interface EventListener {

        public void onEvent(EventEmitResult data, String type, JsCallListener js);
    }
}
