/*
 * Opens web pages in the X5 browser SDK with a fixed set of options and hands links that are not
 * http(s) to the system. openBrowser builds the options, installs openExternalUrl as the WebView
 * callback and createActionBarOptions as the action bar, then starts the SDK with a new JS event
 * object on each call.
 */
package app.browser

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import app.appcontext.ApplicationHolder
import com.dorvoto.xyjpclass.js.ClassXX5WebBrowserJSEvent
import com.quavivik.browser.ActionBarOptions
import com.quavivik.browser.X5HJWebBrowserSDK
import com.quavivik.browser.X5WebBrowserOptions
import com.mitalia.player.R
import com.tencent.smtt.sdk.WebView
import common.util.ColorUtils

/**
 * WebView 浏览器启动器。
 * 封装 X5 WebBrowser SDK 调用，提供统一的浏览器打开入口。
 */
object BrowserLauncher {

    fun openExternalUrl(view: WebView?, url: String): Boolean {
        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            // scheme
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                view!!.context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }
        return false
    }

    fun createActionBarOptions(): ActionBarOptions {
        val builder = ActionBarOptions.ActionBarOptionsBuilder()
        builder.setHeight(48)
        // Colors are signed ARGB ints: -0x1 is 0xFFFFFFFF (opaque white), -0xb647b7 is 0xFF49B849,
        // and -0x1000000 is 0xFF000000 (opaque black).
        builder.setBackgroundColor(-0x1)
        builder.setIconColor(-0xb647b7)
        builder.setTitleColor(-0x1000000)
        return builder.build()
    }

    @JvmOverloads
    fun openBrowser(
        context: Context?,
        url: String?,
        title: String?,
        showActionBar: Boolean,
        isPassBack: Boolean,
        isShareDefaultMenu: Boolean,
        orientation: Int,
        headers: Map<String, String>?,
        immersionMode: Boolean = false,
        statusBarDarkMode: Boolean = true,
        statusBarColor: Int = -0x1,
    ) {
        // Nothing happens when context is null or url is null or empty.
        if (context != null && !TextUtils.isEmpty(url)) {
            // The page URL is also set as the tag. The load-fail strings use ?. and become null
            // when there is no application, while the two color lookups use !! and throw in that
            // case.
            val builder = X5WebBrowserOptions.X5WebBrowserOptionsBuilder()
                .setRequestedOrientation(orientation)
                .setWebViewCallback { view: WebView?, url: String? -> openExternalUrl(view, url!!) }
                .setWebBrowserTitle(title)
                .setIsPassBack(isPassBack)
                .setIsShareDefaultMenu(isShareDefaultMenu)
                .setIsShowActionBar(showActionBar)
                .setSupportLongPress(true)
                .setAutoPlayMedia(true)
                .setTag(url)
                .setIsBackButtonBeCloseStatus(false)
                .setActionBarOptions(createActionBarOptions())
                .setIsShowLoadingPage(false)
                .setOpenActivityAnimType(1)
                .setCloseActivityAnimType(1)
                .setSkipSslError(false)
                .setIsEnableWebViewDebugable(false)
                .setHeaders(headers)
                .setImmersionMode(immersionMode)
                .setStatusBarDarkMode(statusBarDarkMode)
                .setStatusBarColor(statusBarColor)
                .setLoadFailRetryButtonText(ApplicationHolder.getApplication()?.getString(R.string.classx_account_refresh))
                .setLoadFailText(ApplicationHolder.getApplication()?.getString(R.string.classx_account_load_fail))
                .setLoadFailImageResourceID(R.drawable.classx_account_load_fail_img)
                .setLoadFailRetryButtonImageResourceID(R.drawable.onewaytv_btn_green_big)
                .setLoadFailRetryButtonTextColor(ColorUtils.getColor(ApplicationHolder.getApplication()!!, R.color.classx_account_text_white))
                .setLoadFailTextColor(ColorUtils.getColor(ApplicationHolder.getApplication()!!, R.color.classx_account_text_white))
                .setLoadingImageResourceID(R.drawable.classx_account_loading_img)

            val options = builder.build()

            val browser = X5HJWebBrowserSDK.getInstance()
            val javascriptInterface = ClassXX5WebBrowserJSEvent()
            browser.start(context, url, javascriptInterface, options)
        }
    }
}
