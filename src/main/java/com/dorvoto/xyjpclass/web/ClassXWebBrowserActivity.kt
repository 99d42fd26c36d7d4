/*
 * A routed activity that opens the URL injected by the router in an X5 web view layout and
 * connects the page to native features. If the URL is blank, it shows a toast and finishes. The
 * chrome client sends file-chooser requests to a picker activity. onActivityResult then compresses
 * the chosen image to about 256 KB while a loading dialog shows, and returns its file URI through
 * the stored callback. The JS settings callback writes the status bar height into the page, lets
 * http and https links load in place, and hands other schemes to a VIEW intent.
 */
package com.dorvoto.xyjpclass.web

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import app.browser.StatusBarUtils
import app.util.ToastUtils
import com.dorvoto.xyjpclass.ClassJPApplication
import com.dorvoto.xyjpclass.js.ClassXX5WebBrowserJSEvent
import com.dorvoto.xyjpclass.player.mode.HintFragment
import com.quavivik.browser.ShareInstance
import com.quavivik.browser.view.X5HJWebView
import com.quavivik.browser.view.X5HJWebViewLayout
import com.mitalia.classx.framework.ui.ClassXBaseActivity
import com.mitalia.player.R
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import app.util.FileUtils2
import com.quavivik.account.app.SelectAvatarActivity
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.size
import kotlinx.coroutines.launch
import java.io.File
import kotlin.jvm.JvmField

@Route(path= "/common/web/browser")
class ClassXWebBrowserActivity : ClassXBaseActivity() {
    /**
     * ARouter.inject in onCreate fills this from the route extras. It stays empty when no URL is
     * passed.
     */
    @Autowired
    @JvmField
    var url: String = ""

    /**
     * Assigned in onCreate. onBackPressed and onResume use it directly.
     */
    lateinit var webviewLayout: X5HJWebViewLayout

    private var loadingFragment: HintFragment? = null
    /**
     * Set in onShowFileChooser and answered in onActivityResult, either with the compressed image
     * URI or with null.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * The request code passed to startActivityForResult for the image picker.
     */
    private val TARGET_SELECT_IMG = 1104

    fun dismissLoading() {
        // Allowing state loss means the dismissal does not throw if it runs after the activity has
        // saved its state.
        loadingFragment?.dismissAllowingStateLoss();
    }

    private fun launchImagePicker() {
        val intent = Intent(this, SelectAvatarActivity::class.java)
        // auto_upload is sent as false. The picked path is read from the "output" extra in
        // onActivityResult.
        intent.putExtra("auto_upload", false)
        startActivityForResult(intent, TARGET_SELECT_IMG)
    }

    /**
     * Only onReceivedTitle and shouldOverrideUrlLoading do anything here. The other overrides
     * return false or null, or have empty bodies, so they add no behaviour of their own.
     */
    private fun setupJsCallback() {
        webviewLayout.getWebView()
            .setJSWebSettingsCallback(object : X5HJWebView.JSWebSettingsCallback {
                override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                    return false
                }

                override fun onHideCustomView() {
                }

                override fun onJsAlert(
                    view: WebView?,
                    url: String?,
                    message: String?,
                    result: JsResult?
                ): Boolean {
                    return false
                }

                override fun onJsBeforeUnload(
                    view: WebView?,
                    url: String?,
                    message: String?,
                    result: JsResult?
                ): Boolean {
                    return false
                }

                override fun onJsConfirm(
                    view: WebView?,
                    url: String?,
                    message: String?,
                    result: JsResult?
                ): Boolean {
                    return false
                }

                override fun onJsPrompt(
                    view: WebView?,
                    url: String?,
                    message: String?,
                    defaultValue: String?,
                    result: JsPromptResult?
                ): Boolean {
                    return false
                }

                override fun onJsTimeout(): Boolean {
                    return false
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                }

                override fun onProgressChanged(webView: WebView?, progress: Int) {
                }

                override fun onReceivedError(
                    view: WebView?,
                    errorCode: Int,
                    description: String?,
                    failingUrl: String?
                ) {

                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                }

                override fun onReceivedTitle(view: WebView?, title: String?) {
                    // Builds a script such as "window.statusHeight=72;" from the current status
                    // bar height, so the page can lay itself out below the bar. It runs again each
                    // time a title is received.
                    val sizeStatusbar =
                        "window.statusHeight=" + StatusBarUtils.getStatusBarHeight(
                            this@ClassXWebBrowserActivity
                        ) + ";"
                    view?.loadUrl("javascript:$sizeStatusbar")
                }

                override fun onShowCustomView(
                    view: View?,
                    callback: IX5WebChromeClient.CustomViewCallback?
                ) {
                }

                override fun openFileChooser(callback: ValueCallback<*>?) {
                }

                override fun openFileChooser(callback: ValueCallback<*>?, acceptType: String?) {
                }

                override fun openFileChooser(
                    callback: ValueCallback<*>?,
                    acceptType: String?,
                    capture: String?
                ) {
                }

                override fun openFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: WebChromeClient.FileChooserParams?
                ): Boolean {
                    return false
                }

                override fun shouldInterceptRequest(
                    view: WebView?,
                    request: WebResourceRequest?
                ): WebResourceResponse? {
                    return null
                }

                override fun shouldInterceptRequest(
                    view: WebView?,
                    url: String?
                ): WebResourceResponse? {
                    return null
                }


                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    Log.e("cmy", url)
                    // Returning false lets the web view load http and https URLs itself.
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        return false
                    }

                    //处理非 http 或 https
                    try {
                        // 以下固定写法
                        val intent = Intent(
                            "android.intent.action.VIEW",
                            Uri.parse(url)
                        )
                        // The BROWSABLE category, a null component and a null selector mean the
                        // intent can only resolve to activities that declare they can open such
                        // links from a browser.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        intent.selector = null
                        startActivity(intent)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    // Returns true in both outcomes, so the web view never tries to load the
                    // non-http URL itself.
                    return true
                }
            })
    }

    private fun setupWebChromeClient() {
        webviewLayout.getWebView().setWebChromeClient(object : WebChromeClient() {
             // Keeps the page's callback and opens the picker. Returning true tells the web view
             // that the activity will deliver the result later.
             override fun onShowFileChooser(
                webView: WebView?,
                callback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                this@ClassXWebBrowserActivity.filePathCallback = callback
                launchImagePicker()
                return true
            }
        })
    }

    fun showLoading() {
        // Builds the fragment only once and reuses it for later loading phases, with the progress
        // label turned on.
        if (loadingFragment == null) {
            val tip = resources.getString(R.string.loading_zip)
            loadingFragment = HintFragment.newInstance(true, tip)
        }
        // showNow adds the fragment at once under the tag "loading", before compression starts.
        loadingFragment?.showNow(supportFragmentManager, "loading")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK result goes on to read and compress the picked file.
        if (resultCode == RESULT_OK) {
            // Runs in lifecycleScope because Compressor.compress is a suspend function. Leaving
            // the activity cancels the work.
            lifecycleScope.launch {
                // If no path comes back, the page receives null so that its chooser request is
                // still answered.
                if (data == null || TextUtils.isEmpty(data.getStringExtra("output"))) {
                    filePathCallback?.onReceiveValue(null)
                    filePathCallback = null
                    return@launch
                }

                val file = File(data.getStringExtra("output"))
                showLoading()

                // shrink the picked image to at most 256 KB
                val compressImg = Compressor.compress(ClassJPApplication.getInstance()!!, file) {
                    size(256 * 1024L)
                }
                // Deletes the picked file once the compressed copy exists. Only the compressed
                // file's URI is sent to the page.
                FileUtils2.deletePath(file.absolutePath)
                dismissLoading()
                val uri = Uri.fromFile(compressImg)
                val uris = arrayOf(uri)
                filePathCallback?.onReceiveValue(uris)
                filePathCallback = null
            }
        }else{
            // For any other result code, the page receives null, as it does when no file is
            // chosen.
            filePathCallback?.onReceiveValue(null)
        }
    }

    override fun onBackPressed() {
        // Back presses go to the layout's own back handling. super is not called, so this method
        // never finishes the activity directly.
        webviewLayout.back(null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run before url is read below.
        ARouter.getInstance().inject(this)
        setContentView(R.layout.web_browser_layout)
        if(url.isBlank()){
            ToastUtils.showResId(this, R.string.classx_app_url_empty)
            finish()
        }
        webviewLayout = findViewById<View>(com.quavivik.browser.R.id.hj_web_view_layout) as X5HJWebViewLayout
        webviewLayout.setLoadingProgressbarVisible(false)
        // share results are ignored
        ShareInstance.getInstance().setShareCallback(this) { _, _, _ -> }
        setupWebChromeClient()
        setupJsCallback()

        val jsEvent = ClassXX5WebBrowserJSEvent()
        // The JS event handler is bound to this layout before start, so the page can reach native
        // code from its first load.
        jsEvent.setmX5HJWebView(webviewLayout)

        webviewLayout.start(url, jsEvent);

    }

    override fun onDestroy() {
        super.onDestroy()
        ShareInstance.getInstance().removeShareCallback(this)
    }

    override fun onResume() {
        super.onResume()
        val webView = webviewLayout.getWebView()

        // Calls window.refresh() in the page on every resume, including the first one right after
        // onCreate.
        webView?.loadUrl("javascript:window.refresh()")
    }
}
