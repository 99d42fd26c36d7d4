/*
 * onCreate sets up, in order, the static instance, app config, context holder, network bus, router
 * and activity tracker, which later screens rely on. Foreground changes update the static flag,
 * and each return to the foreground retries the report service start. The privacy-gated part is
 * only stored as appInitializer, not run here.
 */
package com.dorvoto.xyjpclass

import android.app.Application
import android.content.Context
import android.content.Intent
import app.base.AppConfig
import app.browser.ActivityForegroundWatcher
import app.context.AppContextHolder
import app.init.BaseApplication
import app.weltara.NetStatusBus
import com.alibaba.android.arouter.launcher.ARouter
import com.dorvoto.xyjpclass.service.ReportService
import com.mitalia.classx.framework.util.ClassXActivityManager

/**
 * The app's Application: holds the instance for the code that has no Context at hand, tracks the
 * foreground state, and hands the privacy-gated start-up to [ClassJPAppInitializer], which
 * ClassXBaseActivity runs once the privacy policy is accepted.
 */
class ClassJPApplication : BaseApplication() {

    companion object {
        /**
         * Assigned in onCreate; before then appContext returns null, while context throws because
         * of its non-null assertion.
         */
        private var instance: ClassJPApplication? = null

        /** Set on the first MainActivity and by the foreground watcher. */
        @JvmField
        var isForeground = false

        fun isForeground(): Boolean = isForeground

        fun getInstance(): ClassJPApplication? = instance

        val appContext: Context?
            get() = instance?.applicationContext

        val context: Context
            get() = instance!!.applicationContext
    }

    override fun onCreate() {
        super.onCreate()
        // Set before anything else so code run by the following initialisers can reach the
        // instance.
        instance = this
        // Read by ClassXBaseActivity's privacy gate and by the browser SDKs' options.
        AppConfig.getInstance().init(this)
        AppContextHolder.initialize(this)
        // Gives NetStatusBus the application, which NetStatusEvent.current later reads back for
        // the connectivity service.
        NetStatusBus.getInstance().init(this)
        // ARouter must be initialised before any navigation or injection, such as filling the web
        // browser's url field.
        ARouter.init(this)
        ClassXActivityManager.INSTANCE.tracker(this)
        ActivityForegroundWatcher.watchForeground(this, object : ActivityForegroundWatcher.ForegroundListener {
            override fun onForeground() {
                isForeground = true
                startReportService()
            }

            override fun onBackground() {
                isForeground = false
            }
        })
        appInitializer = ClassJPAppInitializer()
        // Reports 'app active' every 30 s; it skips a round while in the background, logged out, or
        // before the account start-up has run.
        startReportService()
    }

    /**
     * Set only after a start that did not throw, so a refused start is retried; it is per
     * Application instance, so each process starts the service at most once.
     */
    private var reportServiceStarted = false

    /** Starts ReportService once; a start refused while in the background is retried on the next foreground. */
    private fun startReportService() {
        if (reportServiceStarted) return
        try {
            // On Android 8 and later, starting a service while the app is in the background throws
            // IllegalStateException, which the catch below absorbs.
            startService(Intent(this, ReportService::class.java))
            reportServiceStarted = true
        } catch (e: IllegalStateException) {
            // Background start not allowed yet.
        }
    }
}
