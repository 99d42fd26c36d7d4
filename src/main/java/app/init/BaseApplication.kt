/*
 * Application base class holding a static enable flag and an initializer slot; onCreate adds
 * nothing.
 */
package app.init

import android.app.Application

open class BaseApplication : Application() {

    companion object {
        @JvmStatic
        var initEnabled = true

        lateinit var appInitializer: AppInitializer
    }

    override fun onCreate() {
        super.onCreate()
    }

}
