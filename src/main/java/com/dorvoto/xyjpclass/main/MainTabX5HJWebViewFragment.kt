/*
 * Shows one main tab's web page and sends every link except the three tab home URLs to UrlRouter.
 * createFragment registers browser options and a JS event under a key built from the time and a
 * shared counter, and puts that key, the URL and the counter value into the arguments. The
 * options' page-load callback writes loadError. On each onResume, refreshPage reads loadError and
 * either reloads the stored URL or asks the page to refresh itself. Fragments whose counter value
 * is 1 also get silence-mode handling on their view.
 */
package com.dorvoto.xyjpclass.main

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import classx.account.ClassXAccountManager
import app.browser.UrlPaths
import app.browser.UrlRouter
import com.dorvoto.xyjpclass.js.ClassXX5WebBrowserJSEvent
import com.quavivik.browser.X5HJWebBrowserSDK
import com.quavivik.browser.X5WebBrowserInstanceManager
import com.quavivik.browser.X5WebBrowserOptions
import com.quavivik.browser.view.X5HJWebViewFragment
import com.quavivik.silence.SilenceModeManager
import com.tencent.smtt.sdk.WebView

class MainTabX5HJWebViewFragment : X5HJWebViewFragment(), X5HJWebBrowserSDK.PageLoadCallBack {

    /**
     * Written from the page-load callback and read in refreshPage; it is volatile so a write made
     * on another thread is seen.
     */
    @Volatile
    var loadError: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If the argument is missing, the index is -1, which never matches 1.
        val index = arguments?.getInt("mainTabIndex") ?: -1
        val superView = super.onCreateView(inflater, container, savedInstanceState)
        if(index == 1) {
            SilenceModeManager.INSTANCE.checkAndSwitchViewToSilenceMode(superView)
        }
        return superView
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        Log.i("cmy", "shouldOverrideUrlLoading :$url")
        if (!TextUtils.isEmpty(url)) {
            // The match is exact, so a tab URL with an added query or fragment counts as not top.
            // That link is routed and returns true, which keeps it out of this web view.
            val urlTop = arrayListOf(UrlPaths.userHomeUrl, UrlPaths.classHomeUrl, UrlPaths.userCenterUrl)
            val isTop = urlTop.contains(url)
            if (!isTop) {
                UrlRouter.routeUrl(context, url)
                return true
            }
        }

        return super.shouldOverrideUrlLoading(view, url)
    }

    override fun onPageLoadFinished(webView: WebView?, isLoadError: Boolean) {
        Log.e("cmy", "isLoadError : $isLoadError")
        loadError = isLoadError
    }

    override fun onResume() {
        super.onResume()
        refreshPage()
    }

    /**
     * A failed last load clears the layout's error state and reloads the URL from the arguments.
     * Otherwise it runs window.refresh() in the current page.
     */
    fun refreshPage() {
        if(loadError) {
            webViewLayout?.setIsWebViewError(false)
            webViewLayout?.loadUrl(arguments?.getString("web_view_url"))
        }else {
            val web = webViewLayout?.webView
            web?.loadUrl("javascript:window.refresh()")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private var counter = 0

        fun getInstanceCounter() : Int = counter

        fun setCounter(count : Int) {
            counter = count
        }

        fun createFragment(url : String?) : MainTabX5HJWebViewFragment {
            // Unique key linking this fragment to its browser options and JS event
            val key = System.currentTimeMillis().plus(++counter)

            val jsEvent = ClassXX5WebBrowserJSEvent()

            val fragment = MainTabX5HJWebViewFragment()
            // The callback captures fragment, so load results reach this instance's loadError.
            val option: X5WebBrowserOptions = ClassXAccountManager.createX5WebBrowserOptionsBuilder()
                    .setPageLoadCallBack { webView, loadError ->
                        fragment.onPageLoadFinished(webView, loadError)
                    }
                    .build()

            X5WebBrowserInstanceManager.getInstance().putWebBrowserOption(key.toString(), option)
            X5WebBrowserInstanceManager.getInstance().putJSEvent(key.toString(), jsEvent)

            val args = Bundle()
            // Reads the counter after the increment in the key line, so the first fragment after
            // setCounter(0) stores 1.
            args.putInt("mainTabIndex", this.getInstanceCounter())
            args.putString("web_view_url", url)
            args.putString("web_view_js_event_key_of_time", key.toString())
            fragment.arguments = args

            return fragment
        }
    }
}
