/*
 * Runs the privacy-gated start-up in a fixed order: crash reporting and analytics first, then
 * silence mode, the account SDK, and finally the course player manager.
 */
package com.dorvoto.xyjpclass

import android.app.Application
import app.OcsAppManager
import app.base.AppConfig
import app.init.AppInitializer
import app.sdkinit.CrashAndAnalyticsInit
import classx.account.AppInfo
import com.quavivik.ocs.OCSPlayerInitializer
import com.quavivik.silence.SilenceModeManager

/**
 * The start-up that waits for the privacy policy: ClassXBaseActivity runs it once per process
 * after the policy is accepted. The Bugly and Umeng keys and the silence app key are not in the
 * app's code, so they stay empty.
 */
class ClassJPAppInitializer : AppInitializer {

    override fun initialize(application: Application) {
        // AppConfig must already be initialised, as ClassJPApplication.onCreate does before it
        // stores this initializer, because the channel and user id are read from it here.
        CrashAndAnalyticsInit.configure(application, AppConfig.getInstance().channel, false)
            .initBugly("", AppConfig.getInstance().userId.toString(), "", false)
        CrashAndAnalyticsInit.preInitUmeng("")
        CrashAndAnalyticsInit.initUmeng("")
        SilenceModeManager.INSTANCE.init(application, "")
        // The account SDK, its cookies and the browser SDKs' account handler.
        AppInfo.instance.init(application)
        // The course player: OcsPlayerLauncher starts its activities from this context.
        OcsAppManager.getInstance().init(application, AppConfig.getInstance().environment, OCSPlayerInitializer())
    }
}
