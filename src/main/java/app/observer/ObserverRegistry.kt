/*
 * Keeps an identity-deduplicated list of weakly referenced observers and passes each event to the
 * subclass's onDispatch for every observer still alive. The public methods synchronize on the
 * instance, so they never interleave across threads. A call from onDispatch back into addObserver
 * or removeObserver on the same thread still proceeds, because the lock is reentrant.
 */
package app.observer

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference

abstract class ObserverRegistry {
    private var observers: MutableList<WeakReference<Any>> = mutableListOf()

    init {
        // A main-looper handler is created but not kept
        Handler(Looper.getMainLooper())
    }

    protected abstract fun onDispatch(observer: Any, event: Int, data: Any?, context: Any?, vararg args: Any?)

    @Synchronized
    fun dispatchEvent(event: Int) {
        dispatchEventData(event, null)
    }

    @Synchronized
    fun dispatchEventData(event: Int, data: Any?) {
        dispatchToObservers(event, data, null)
    }

    @Synchronized
    fun dispatchToObservers(event: Int, data: Any?, context: Any?, vararg args: Any?) {
        // This snapshot of live references keeps registration changes made during onDispatch from
        // disturbing this loop.
        val observerClone = observers.filter { it.get() != null }
        observerClone.forEach { wr ->
            val observer = wr.get() ?: return@forEach
            onDispatch(observer, event, data, context, *args)
        }
    }

    @Synchronized
    open fun addObserver(listener: Any?) {
        if (listener == null) return
        for (element in observers) {
            if (listener === element.get()) {
                return
            }
        }
        observers.add(WeakReference<Any>(listener))
    }

    @Synchronized
    open fun removeObserver(listener: Any?) {
        if (listener == null) return
        for (element in observers) {
            if (listener === element.get()) {
                // Returns right after removing, so the loop never continues over the modified
                // list.
                observers.remove(element)
                return
            }
        }
    }
}
