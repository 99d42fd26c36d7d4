/*
 * Lazily fetches the running Application by reflection and keeps it; a failed lookup is logged and
 * leaves null, so the next call retries.
 */
package app.appcontext

import android.annotation.SuppressLint
import android.app.Application

object ApplicationHolder {

    private var application: Application? = null

    @SuppressLint("PrivateApi")
    fun getApplication(): Application? {
        if (application == null) {
            try {
                val clazz = Class.forName("android.app.ActivityThread")
                // Static method, so the receiver is null.
                application = clazz.getMethod("currentApplication").invoke(null) as Application
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return this.application
    }

}
