/*
 * Opens a web page in one of two browser SDKs, picked by the account SDK's current X5 option, with
 * the action bar hidden and a matching account JS bridge attached. The caller's callback sits in
 * one shared slot until deliverResult hands it the result values and empties the slot.
 */
package app.browser2

import android.content.Context

import account.sdk.AccountSdk
import account.jsbridge.AccountJsBridge
import account.jsbridge.AccountJsBridge2
import com.quavivik.browser.HJWebBrowserSDK
import com.quavivik.browser.WebBrowserOptions
import com.quavivik.browser.X5HJWebBrowserSDK
import com.quavivik.browser.X5WebBrowserOptions

object BrowserLauncher {
    var pendingCallback: BrowserResultCallback? = null

    fun deliverResult(values: Map<String, String>) {
        pendingCallback?.onResult(values)
        // Clearing after delivery means a second deliverResult without a new open finds no
        // callback and does nothing.
        pendingCallback = null
    }

    /**
     * 打开网页（启用 X5 时使用 X5 内核），并保存结果回调
     */
    fun open(context: Context, platform: String, url: String, callback: BrowserResultCallback) {
        // Each open replaces any callback still waiting, so only the most recent caller is told of
        // a result.
        pendingCallback = callback
        if (AccountSdk.getInstance().currentOption.isX5Enable) {
            val options = X5WebBrowserOptions.X5WebBrowserOptionsBuilder()
                    .setIsShowActionBar(false)
                    .build()
            X5HJWebBrowserSDK.getInstance().start(context, url, AccountJsBridge2(), options)

        } else {
            val options = WebBrowserOptions.WebBrowserOptionsBuilder()
                    .setIsShowActionBar(false)
                    .build()
            HJWebBrowserSDK.getInstance().start(context, url, AccountJsBridge(), options)
        }
    }
}
