/*
 * Decides at launch whether the agreement must be shown: with the policy already accepted it goes
 * straight to the home; otherwise the agreement screen's answer decides. Agreeing records
 * acceptance in AppConfig before opening the home, and refusing only closes this screen.
 */
package com.dorvoto.xyjpclass

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.base.AppConfig
import com.dorvoto.xyjpclass.main.MainActivity
import com.quavivik.privacypolicy.process.LaunchType
import privacy.agreement.AgreementListener
import privacy.agreement.PrivacyAgreementLauncher

/**
 * The launcher: until the privacy policy is accepted it shows the agreement, and ClassXBaseActivity
 * sends every screen back here. Once accepted it opens the home.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (AppConfig.getInstance().isPrivacyAccepted) {
            openHome()
            return
        }
        PrivacyAgreementLauncher.showAgreement(this, LaunchType.LOGIN, object : AgreementListener {
            override fun onAgree() {
                // Stored first so that the home and ClassXBaseActivity's gate see the policy as
                // accepted.
                AppConfig.getInstance().setPrivacyAccepted(true)
                openHome()
            }

            override fun onRefuse() {
                finish()
            }
        })
    }

    private fun openHome() {
        // The splash finishes after starting the home, so going back from the home does not return
        // to it.
        MainActivity.start(this)
        finish()
    }
}
