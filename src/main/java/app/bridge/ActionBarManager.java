/*
 * Process-wide hub that forwards action-bar changes, meaning new action data or a new title, to
 * registered listeners. Callers obtain the shared instance through getInstance, register with
 * addListener and later call the dispatch methods. Listeners are held only through weak
 * references, so registering does not keep them alive.
 */
package app.bridge;

import com.quavivik.js.model.NavigatorActionData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActionBarManager {

    /**
     * Entries whose listener has been garbage-collected stay in the list but are skipped by the
     * dispatch loops.
     */
    public List<WeakReference<ActionBarListener>> listeners = new ArrayList<>();

    public volatile static ActionBarManager instance;

    /**
     * Creates the instance lazily with double-checked locking; the volatile field ensures other
     * threads see a fully built instance.
     */
    public static ActionBarManager getInstance() {
        if (instance == null) {
            synchronized (ActionBarManager.class) {
                if (instance == null)
                    instance = new ActionBarManager();
            }
        }
        return instance;
    }

    /**
     * 发送Menu变更的通知
     */
    public void dispatchActionChanged(NavigatorActionData data) {
        for (WeakReference<ActionBarListener> ref : listeners) {
            if (ref.get() != null)
                ref.get().onActionBarActionChanged(data);
        }
    }

    /**
     * Delivers to one target directly, whether or not it is registered; a null target is silently
     * ignored.
     */
    public void dispatchActionChangedTo(NavigatorActionData data, ActionBarListener target) {
        if (target == null) return;
        target.onActionBarActionChanged(data);
    }

    /**
     * 发送标题变更的通知
     */
    public void dispatchTitleChanged(String title) {
        for (WeakReference<ActionBarListener> ref : listeners) {
            if (ref.get() != null)
                ref.get().onActionBarTitleChanged(title);
        }
    }

    public void dispatchTitleChangedTo(String title, ActionBarListener target) {
        if (target == null) return;
        target.onActionBarTitleChanged(title);
    }

    public void addListener(ActionBarListener listener) {
        if (listener == null) return;

        // Compares by identity (==), so registering the same object twice returns early and never
        // adds a duplicate entry.
        for (WeakReference<ActionBarListener> listenerRef : listeners) {
            if (listenerRef == null) continue;

            ActionBarListener listenerFromRef = listenerRef.get();
            if (listenerFromRef == listener) return;
        }

        WeakReference<ActionBarListener> ref = new WeakReference<>(listener);
        listeners.add(ref);
    }

    public void removeListener(ActionBarListener listener) {
        if (listener == null) return;

        for (WeakReference<ActionBarListener> listenerRef : listeners) {
            if (listenerRef == null) continue;

            ActionBarListener listenerFromRef = listenerRef.get();
            if (listenerFromRef == listener) {
                // Breaking right after the removal stops iteration over the modified list, which
                // would otherwise throw ConcurrentModificationException.
                listeners.remove((listenerRef));
                break;
            }
        }
    }

    // 接受者的接口回调
    public interface ActionBarListener {
        public void onActionBarActionChanged(NavigatorActionData rightActions);

        public void onActionBarTitleChanged(String title);
    }
}
