package com.dorvoto.xyjpclass

import android.app.Application
import app.init.AppInitializer

/**
 * The start-up that waits for the privacy policy: ClassXBaseActivity runs it once per process
 * after the policy is accepted.
 */
class ClassJPAppInitializer : AppInitializer {

    override fun initialize(application: Application) {
    }
}
