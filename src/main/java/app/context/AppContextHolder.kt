/*
 * Keeps one process-wide Application reference, which initialize sets and application returns,
 * staying null until initialize has run.
 */
package app.context

import android.app.Application

class AppContextHolder {
    companion object ApplicationHelper {
        private var storedApplication: Application? = null

        fun initialize(app: Application) {
            storeApplication(app)
        }

        val application: Application?
            get() = storedApplication

        private fun storeApplication(application: Application) {
            storedApplication = application
        }
    }
}
