/*
 * A pass-through activity: it reads its link, maps the tab parameter to one of MainActivity's
 * tabs, starts the home and finishes at once. The companion checks a URL's scheme and starts this
 * activity for such a URL.
 */
package com.dorvoto.xyjpclass

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.dorvoto.xyjpclass.main.MainActivity

/**
 * Opens the app from a link in its own scheme, e.g. from a web page: "xyjpclass://home?tab=2"
 * shows the home on that tab (1 to 3); any other link of the scheme shows the home as it is.
 */
class SchemeActivity : Activity() {

    companion object {
        const val SCHEME = "xyjpclass"

        fun isSchemeValid(url: String?): Boolean {
            return url != null && SCHEME.equals(Uri.parse(url).scheme, ignoreCase = true)
        }

        fun startSchemeActivity(context: Context, url: String) {
            val intent = Intent(context, SchemeActivity::class.java)
            intent.data = Uri.parse(url)
            // A context that is not an activity, such as the application, can start an activity
            // only in a new task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only "2" and "3" select other tabs; no link, no parameter or any other value, "1"
        // included, gives the first tab.
        val tab = when (intent.data?.getQueryParameter("tab")) {
            "2" -> MainActivity.getTabSecond()
            "3" -> MainActivity.getTabThird()
            else -> MainActivity.getTabFirst()
        }
        MainActivity.startWithTab(this, tab)
        finish()
    }
}
