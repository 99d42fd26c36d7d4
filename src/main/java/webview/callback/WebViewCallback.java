package webview.callback;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Callbacks for page loading in a WebView; every method must be implemented, so callers that need
 * only one event still supply empty bodies for the others.
 */
public interface WebViewCallback {

    /**
     * WebView开始加载URL时的回调
     *
     * @param webView WebView实例
     * @param url 开始加载的URL
     * @param favicon 网站图标
     */
    void onPageStarted(WebView webView, String url, Bitmap favicon);

    /**
     * WebView加载错误时的回调
     *
     * @param webView WebView实例
     * @param errorCode 错误码
     * @param description 描述
     * @param failingUrl 加载失败的URL
     */
    void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);

    /**
     * WebView加载URL完成时的回调
     *
     * @param webView WebView实例对象
     * @param url 加载完成的URL
     */
    void onPageFinished(WebView webView, String url);
}
