/*
 * Routes a URL to an in-app scheme screen, an in-app web page through ARouter, or an external app,
 * checked in that order. tryStartActivity serves as the external fallback.
 */
package app.browser

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.dorvoto.xyjpclass.SchemeActivity

/**
 * URL 路由入口。
 * 统一分发 URL 跳转逻辑：Scheme 验证/启动、HTTP(S) 浏览器打开、外部 App 调起。
 */
object UrlRouter {

    /**
     * 尝试通过外部应用打开 URL。
     */
    fun tryStartActivity(context: Context, url: String?): Boolean {
        // Returns true only when startActivity returns normally. Both Exception (for example, no
        // activity matching the intent) and Error are caught and logged, so callers get false
        // instead.
        try {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            context.startActivity(intent)
            return true
        } catch (e: Exception) {
            Log.e("IntentUtil", e.toString())
        } catch (e: Error) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * 根据 URL 类型自动路由到对应处理逻辑。
     * - 匹配 Scheme → 启动 SchemeActivity
     * - HTTP/HTTPS → 路由到 /common/web/browser 页面
     * - 其他 → 尝试外部 App 打开
     */
    fun routeUrl(context: Context?, url: String) {
        if (!TextUtils.isEmpty(url) && context != null) {
            // The scheme check runs first, so a URL that SchemeActivity accepts never reaches the
            // http prefix test.
            if (SchemeActivity.isSchemeValid(url)) {
                SchemeActivity.startSchemeActivity(context, url)
            } else if (
                url.startsWith("https")
                || url.startsWith("http")
            ) {
                val browserActivity = ARouter.getInstance().build("/common/web/browser")
                browserActivity.withString("url", url).navigation()
            } else {
                // The result is ignored, so a failed external launch is silent apart from the log.
                tryStartActivity(context, url)
            }
        }
    }
}
