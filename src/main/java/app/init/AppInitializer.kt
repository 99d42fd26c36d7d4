/*
 * Contract for a step that sets up the app given its Application.
 */
package app.init

import android.app.Application

interface AppInitializer {

    fun initialize(application: Application)

}
