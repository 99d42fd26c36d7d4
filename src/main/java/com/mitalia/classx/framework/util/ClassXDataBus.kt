/*
 * Shares named LiveData channels across the app and counts how many users hold each one. acquire
 * creates a name's StickyLiveData with count 1 or raises the count, and each owner passed to
 * observeSticky lowers it on ON_DESTROY. Every observer is wrapped so a version check skips the
 * value already present at subscription, or replays the sticky value instead.
 */
package com.mitalia.classx.framework.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.util.concurrent.ConcurrentHashMap

object ClassXDataBus {

    class StickyObserver<T>(
        private val stickyLiveData: StickyLiveData<T>,
        private val sticky: Boolean,
        private val delegate: Observer<in T>
    ) : Observer<T> {

        /**
         * Captured at subscription, so any value set before this observer existed counts as
         * already seen.
         */
        private var lastVersion: Int = stickyLiveData.valueVersion

        override fun onChanged(t: T?) {
            // True for the replay LiveData makes when an observer becomes active; with sticky set,
            // the last postSticky value is delivered instead, and a null one is skipped.
            if (lastVersion >= stickyLiveData.valueVersion) {
                if (sticky) {
                    val stickyValue = stickyLiveData.getStickyValue()
                    stickyValue?.let { delegate.onChanged(it) }
                }
                return
            }
            lastVersion = stickyLiveData.valueVersion
            delegate.onChanged(t)
        }
    }

    class StickyLiveData<T> (
        private val eventName: String
    ) : LiveData<T>() {

        private var stickyValue: T? = null
        var valueVersion: Int = 0
            private set

        fun getStickyValue(): T? = stickyValue

        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
            this.observeSticky(owner, false, observer)
        }

        public override fun setValue(value: T?) {
            // Raised before dispatch so each StickyObserver sees the new value as newer than its
            // lastVersion; postValue also lands here later on the main thread.
            valueVersion++
            super.setValue(value)
        }

        fun postSticky(value: T?) {
            this.stickyValue = value
            postValue(value)
        }

        fun observeSticky(owner: LifecycleOwner, sticky: Boolean, observer: Observer<in T>) {
            owner.lifecycle.addObserver(LifecycleEventObserver { source, event: Lifecycle.Event ->
                onLifecycleEvent(source, event)
            })
            super.observe(owner, StickyObserver(this, sticky, observer))
        }

        private fun onLifecycleEvent(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                val pair = stickyEvents[eventName]
                if (pair != null) {
                    val count = pair.second
                    // Example: two acquires give count 2; one owner's destroy leaves 1 and the
                    // next removes the name, so a later acquire builds a fresh StickyLiveData.
                    if (count > 1) {
                        stickyEvents[eventName] = pair.copy(second = pair.second - 1)
                    } else {
                        stickyEvents.remove(eventName)
                    }
                }
            }
        }
    }

    private val stickyEvents = ConcurrentHashMap<String, Pair<StickyLiveData<*>, Int>>()


    @Suppress("UNCHECKED_CAST")
    fun <T> acquire(eventName: String): StickyLiveData<T> {
        val pair = stickyEvents[eventName]
        val liveData: StickyLiveData<*>
        if (pair == null) {
            liveData = StickyLiveData<T>(eventName)
            stickyEvents[eventName] = Pair(liveData, 1)
        } else {
            liveData = pair.first
            stickyEvents[eventName] = pair.copy(second = pair.second + 1)
        }
        return liveData as StickyLiveData<T>
    }
}
