/*
 * Base activity that styles the system bars and gates app-wide initialization in onCreate.
 * Subclasses pick the bar style by overriding getStatusBarStyle. Initialization runs once per
 * process, and only after privacy has been accepted. Until then, every activity built on this
 * class sends the user to a splash activity.
 */
package com.mitalia.classx.framework.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import app.init.BaseApplication
import app.base.AppConfig

open class ClassXBaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 2: light status bar, 3: dark status bar, anything else leaves the window as it is
        when (getStatusBarStyle()) {
            2 -> switchLightStatusBar()
            3 -> switchDarkStatusBar()
            else -> {

            }
        }

        // initEnabled works as a one-shot flag. The first activity created after privacy is
        // accepted runs the initializer and clears the flag, so later activities skip this whole
        // block.
        if (BaseApplication.initEnabled) {
            if (AppConfig.getInstance().isPrivacyAccepted) {
                BaseApplication.appInitializer.initialize(AppConfig.getInstance().application)
                BaseApplication.initEnabled = false
            } else {
                // The splash activity is resolved by class name at runtime. finish() removes this
                // activity so back navigation does not return to it.
                startActivity(Intent(this, Class.forName("com.dorvoto.xyjpclass.SplashActivity")))
                finish()
            }
        }
    }


    /**
     * Returns 2 by default, so subclasses that do not override this get the light status bar.
     */
    open fun getStatusBarStyle(): Int {
        return 2
    }

    fun switchLightStatusBar() {
        val winParams = window
        // The status bar colour only takes effect when the window draws system bar backgrounds and
        // translucent status is cleared.
        winParams.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        winParams.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = Color.TRANSPARENT

        // Assigning replaces any earlier visibility flags. The light flags request dark icons on
        // both bars, and LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw beneath the
        // transparent status bar.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR

        window.navigationBarColor = Color.TRANSPARENT
    }

    fun switchDarkStatusBar() {
        val winParams = window
        winParams.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        winParams.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = Color.TRANSPARENT

        // Without the light flags the system icons stay light, matching the black navigation bar
        // set below.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        window.navigationBarColor = Color.BLACK
    }
}
