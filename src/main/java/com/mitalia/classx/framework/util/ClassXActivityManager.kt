/*
 * Keeps one process-wide record of the app's activities and whether any of them is started. Once
 * tracker registers a lifecycle callback, creations and destructions update activityRefs, while
 * starts and stops move startedCount and flip isForeground, notifying listeners on each flip;
 * activityRefs and startedCount are plain fields with no locking.
 */
package com.mitalia.classx.framework.util

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import java.lang.ref.WeakReference

class ClassXActivityManager private constructor() {

    companion object {

        /**
         * Created on the first read of INSTANCE; the synchronized lazy means only one instance
         * exists even if several threads get there at once.
         */
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ClassXActivityManager() }
        val INSTANCE: ClassXActivityManager
            get() = instance
    }

    /**
     * Ordered by creation, so the last entry is the newest activity; weak references let a
     * destroyed activity be collected even if its entry stays in the list.
     */
    private val activityRefs: ArrayList<WeakReference<Activity>> = arrayListOf()

    // number of activities currently started
    private var startedCount = 0

    inner class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activityRefs.add(WeakReference(activity))
        }

        override fun onActivityStarted(activity: Activity) {
            // Only the move from background to foreground notifies; because isForeground starts
            // true, the very first start leaves it unchanged and sends nothing.
            startedCount++
            if (!isForeground && startedCount > 0) {
                isForeground = true
                notifyListeners(isForeground)
            }
        }

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {
            // Example: with two started activities, one stop takes the count from 2 to 1 and
            // nothing fires; the second stop reaches 0 and notifies false.
            startedCount--
            if (startedCount <= 0 && isForeground) {
                isForeground = false
                notifyListeners(isForeground)
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            for (activityRef in activityRefs) {
                if (activityRef != null && activityRef.get() == activity) {
                    // Breaking right after the removal ends the loop, so the iterator is not used
                    // again on the changed list.
                    activityRefs.remove(activityRef)
                    break
                }
            }
        }
    }

    var isForeground: Boolean = true

    interface ActivityVisibilityListener {
        fun onForegroundChanged(visible: Boolean)
    }

    private val listeners: ArrayList<ActivityVisibilityListener> = arrayListOf()

    private fun notifyListeners(visible: Boolean) {
        for (listener in listeners) {
            listener.onForegroundChanged(visible)
        }
    }

    // Returns the activity at index (the most recent one by default); with onlyValid,
    // a finished or destroyed entry is dropped and the lookup starts again from the top.
    fun getActivity(onlyValid: Boolean, index: Int = activityRefs.size - 1): Activity? {
        if (activityRefs.size > 0) {
            val activityRef = activityRefs[index]
            val activity = activityRef.get()
            if (onlyValid && (
                        activity == null || activity.isFinishing ||
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed)) {
                activityRefs.remove(activityRef)
                return getActivity(onlyValid)
            }
            return activity
        }
        return null
    }

    fun finishAllActivities() {
        for (activityRef in activityRefs) {
            activityRef.get()?.finish()
        }
    }

    fun tracker(application: Application) {
        application.registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
    }
}
