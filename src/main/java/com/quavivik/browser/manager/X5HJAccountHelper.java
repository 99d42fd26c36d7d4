/*
 * Writes account and user-agent cookies into the WebView cookie store and recovers when the web
 * token expires. syncAccount and handleWebAccountInfoCookie are the entry points. A logged-in user
 * gets a clubauth cookie, either replayed from values saved in PreferenceHelper or fetched through
 * AccountIntruder.requestClubAuth. A logged-out user only gets the user-agent and external cookies
 * through writeCookie. handleClubAuthCookieSuccess writes the cookie to every domain, syncs, then
 * saves the token, domains, name, value and expiry, which syncAccount and removeAccountCookie
 * later read back. Token failures go through handleInvalidAccessToken, or through
 * handleOverdueTokenPage for the expired page; both refresh the token and then either rebuild the
 * cookies or open login.
 */
package com.quavivik.browser.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.quavivik.browser.WebBrowserAccountHelper;
import com.quavivik.browser.X5HJWebBrowserSDK;
import com.quavivik.browser.account.AccountHandler;
import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.browser.base.BaseHJWebBrowserSDK;
import com.quavivik.browser.util.X5WebViewUtils;
import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.commbrowser.R;
import com.quavivik.common.preference.PreferenceHelper;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import app.util.Logger2;
import app.util.ToastUtils;
import app.base.AppConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 账号信息的处理(客户端只处理 cookie 头写入及过期页面)
 */
public class X5HJAccountHelper extends BaseHJAccountHelper {

    /**
     * Copies every pair from the SDK's AddExternalCookieCallback into a cookie for url, written as
     * "key=value", and skips entries with an empty key or value. Nothing happens when url is
     * empty, no callback is registered, or the map is null or empty. It does not sync; both
     * callers sync after their loop.
     */
    private static void addExternalCookie(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        BaseHJWebBrowserSDK.AddExternalCookieCallback callback = X5HJWebBrowserSDK.getInstance().getAddExternalCookieCallback();
        if (callback == null) {
            return;
        }

        HashMap<String, String> externalCookies = callback.getExternalCookie();
        if (externalCookies == null || externalCookies.size() == 0) {
            return;
        }

        for (String key : externalCookies.keySet()) {
            String value = externalCookies.get(key);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                String cookieStr = key + "=" + value;
                CookieManager.getInstance().setCookie(url, cookieStr);
            }
        }
    }

    /**
     * For each domain this sets the account cookie, an HJUserAgent cookie holding the app's user
     * agent, and the external cookies, while building a comma-joined domain string: ["a.com",
     * "b.com"] becomes "a.com,b.com". domainList must be non-null. callback.finish runs before the
     * expiry and preferences are written, so the callback sees the synced cookies but not the
     * updated preferences.
     */
    private static void handleClubAuthCookieSuccess(final Context context, final String cookieKey, final String cookieVal,
                                                    List<String> domainList, long cookieExpiry, Callback callback) {
        if (context == null) {
            return;
        }

        Logger2.debugWithCaller("KKK -> clubauth cookie: " + cookieKey + ": " + domainList + ": " + cookieExpiry);

        // CookieSyncManager must be created before getInstance is used at the sync below, and
        // cookie acceptance is turned on before any setCookie call.
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().setAcceptCookie(true);
        String domains = "";
        for (int i = 0; i < domainList.size(); i++) {
            String cookieStr = cookieKey + "=" + cookieVal;
            CookieManager.getInstance().setCookie(domainList.get(i), cookieStr);
            String cookieUserAgent = "HJUserAgent=" + AppConfig.getInstance().getUserAgent();
            CookieManager.getInstance().setCookie(domainList.get(i), cookieUserAgent);
            // 设置自定义 Cookie
            addExternalCookie(domainList.get(i));
            domains += domainList.get(i);
            if (i < domainList.size() - 1) {
                domains += ",";
            }
        }

        // Flushes all cookies written in the loop before the caller is notified.
        CookieSyncManager.getInstance().sync();

        if (callback != null) {
            callback.finish();
        }
        WebBrowserAccountHelper.instance().setCookieExpiry(cookieExpiry);
        // These five values form the cache that syncAccount replays without a request and that
        // removeAccountCookie uses to blank the cookie on the same domains. The stored token lets
        // syncAccount reject the cache once the user token changes.
        PreferenceHelper.getInstance(context).putString("js_web_view_token", AccountIntruder.getInstance().getUserToken());
        PreferenceHelper.getInstance(context).putString("js_web_view_domains", domains);
        PreferenceHelper.getInstance(context).putString("js_web_view_account_cookie_name", cookieKey);
        PreferenceHelper.getInstance(context).putString("js_web_view_account_cookie_value", cookieVal);
        PreferenceHelper.getInstance(context).putLong("js_web_view_account_cookie_expire_at", cookieExpiry);
    }

    /**
     * A refresh is tried only when statusCode equals AccountIntruder's invalid-token code. On
     * success the whole cookie flow restarts through handleWebAccountInfoCookie. On failure the
     * user sees a toast, the trial is closed, login opens and the account cookie is blanked. Any
     * other code just finishes the callback and leaves the cookies as they were.
     */
    public static void handleInvalidAccessToken(final Context context, int statusCode, final Callback callback) {
        if (AccountIntruder.getInstance().getInvalidAccessTokenCode() == statusCode) {
            AccountIntruder.getInstance().refreshToken(new AccountHandler.Callback() {
                @Override
                public void onSuccess() {
                    handleWebAccountInfoCookie(context, callback);
                }

                @Override
                public void onFailure() {
                    if (context == null) {
                        return;
                    }
                    ToastUtils.showSafely(context, context.getString(R.string.vaild_token_to_login));
                    AccountIntruder.getInstance().closeTrial();
                    AccountIntruder.getInstance().startLoginActivity(context);
                    removeAccountCookie(context);
                }
            });
        } else {
            if (callback != null) {
                callback.finish();
            }
        }
    }

    /**
     * Acts only when url is the expired page. The text after "returnurl=" is the page to reload:
     * "x/expired.aspx?returnurl=b" gives "b". Without that part, originalUrl is loaded instead. A
     * null context, webView or url returns with nothing done.
     */
    private static void handleOverdueTokenPage(final Context context, final X5HJWebView webView, final String url,
                                               final String originalUrl, final OnRefreshTokenListener onRefreshTokenListener,
                                               final SimpleCallback callback) {
        if (context == null || webView == null || url == null) {
            return;
        }

        if (url.contains("pass.quavivik.com/m/expired.aspx")) {
            String[] splits = url.split("returnurl=");
            String tmpUrl = "";
            if (splits.length > 1) {
                tmpUrl = splits[1];
            }
            final String finalReturnUrl = tmpUrl;
            AccountIntruder.getInstance().refreshToken(new AccountHandler.Callback() {
                @Override
                public void onSuccess() {
                    // The listener is told before the cookies are rebuilt. loadUrlWithHeaders is
                    // called as soon as handleWebAccountInfoCookie returns, not from its callback.
                    if (null != onRefreshTokenListener) {
                        onRefreshTokenListener.onComplete();
                    }
                    handleWebAccountInfoCookie(context,callback);
                    X5WebViewUtils.loadUrlWithHeaders(context, webView, TextUtils.isEmpty(finalReturnUrl) ? originalUrl : finalReturnUrl);
                }

                @Override
                public void onFailure() {
                    // On refresh failure login is opened, the cookies are rebuilt for the current
                    // login state and the old account cookie is blanked. The listener gets
                    // onComplete in both branches.
                    ToastUtils.showSafely(context, context.getString(com.quavivik.x5browser.R.string.vaild_token_to_login));
                    AccountIntruder.getInstance().closeTrial();
                    AccountIntruder.getInstance().startLoginActivity(context);
                    handleWebAccountInfoCookie(context,callback);
                    removeAccountCookie(context);
                    if (null != onRefreshTokenListener) {
                        onRefreshTokenListener.onComplete();
                    }
                }
            });
        }
    }

    /**
     * Unlike syncAccount, this never uses the cache: a logged-in user always triggers a new
     * requestClubAuth. Its failure goes to handleInvalidAccessToken, which may call back into this
     * method after a successful token refresh. A logged-out user gets writeCookie.
     */
    public static void handleWebAccountInfoCookie(final Context context, final Callback callback) {
        if (AccountIntruder.getInstance().isLogin()) {
            AccountIntruder.getInstance().requestClubAuth(new AccountHandler.RequestClubAuthCookieCallback() {
                @Override
                public void onSuccess(String cookieKey, String cookieVal, List<String> domainList, long cookieExpiry) {
                    handleClubAuthCookieSuccess(context, cookieKey, cookieVal, domainList, cookieExpiry, callback);
                }

                @Override
                public void onFailure(int errorCode) {
                    handleInvalidAccessToken(context, errorCode, callback);
                }
            });
        } else {
            writeCookie(context, callback);
        }
    }

    /**
     * Re-fetches the clubauth cookie only for a logged-in user whose cookie
     * WebBrowserAccountHelper reports as not valid for url. The callback only logs, so the caller
     * is never told when the refresh ends.
     */
    public static void refreshClubAuthForNeed(final Context context,final String url) {
        Logger2.debugWithCaller("KKK refreshClubAuthForNeed");
        if (AccountIntruder.getInstance().isLogin() && !WebBrowserAccountHelper.instance().checkCookieExpiry(url)) {
            Logger2.debugWithCaller("KKK clubauth invalid");
            requestClubAuth(context,new SimpleCallback() {
                @Override
                public void finish() {
                    Logger2.debugWithCaller("KKK refresh clubAuth when needed finish");
                }
            });
        }
    }

    /**
     * Drops all session cookies, then writes an empty value for the saved cookie name on each
     * saved domain. For example, name "t" with domains "a.com,b.com" writes "t=" to both domains.
     * With no saved domains, only session cookies are removed. The saved preference values
     * themselves stay in place.
     */
    public static void removeAccountCookie(Context context) {
        if (context == null) {
            return;
        }

        Logger2.debugWithCaller("KKK removeAccountCookie");

        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        CookieSyncManager.getInstance().sync();
        CookieManager.getInstance().setAcceptCookie(true);
        String previousDomain = PreferenceHelper.getInstance(context).getString("js_web_view_domains", "");
        String cookieKey = PreferenceHelper.getInstance(context).getString("js_web_view_account_cookie_name", "");
        if (!TextUtils.isEmpty(previousDomain)) {
            String[] domains = previousDomain.split(",");
            for (int i = 0; i < domains.length; i++) {
                String cookieStr = cookieKey + "=";
                CookieManager.getInstance().setCookie(domains[i], cookieStr);
            }
        }
    }

    /**
     * Same request as the logged-in branch of handleWebAccountInfoCookie, but without the login
     * check; both callers check isLogin before calling it.
     */
    private static void requestClubAuth(final Context context, final SimpleCallback callback) {
        AccountIntruder.getInstance().requestClubAuth(new AccountHandler.RequestClubAuthCookieCallback() {
            @Override
            public void onSuccess(String cookieKey, String cookieVal, List<String> domainList, long cookieExpiry) {
                handleClubAuthCookieSuccess(context, cookieKey, cookieVal, domainList, cookieExpiry, callback);
            }

            @Override
            public void onFailure(int errorCode) {
                handleInvalidAccessToken(context, errorCode, callback);
            }
        });
    }

    /**
     * Always blanks the previous account cookie first. For a logged-in user the saved cookie is
     * then replayed or fetched anew, and a logged-out user gets writeCookie. An empty saved domain
     * string splits into one empty entry, so domainList is never empty.
     */
    public static void syncAccount(final Context context, final SimpleCallback callback) {
        Logger2.debugWithCaller("KKK -> syncAccount ");
        removeAccountCookie(context);
        if (AccountIntruder.getInstance().isLogin()) {
            String previousDomain = PreferenceHelper.getInstance(context).getString("js_web_view_domains", "");
            String previousCookieKey = PreferenceHelper.getInstance(context).getString("js_web_view_account_cookie_name", "");
            String previousToken = PreferenceHelper.getInstance(context).getString("js_web_view_token", "");
            String previousCookieValue = PreferenceHelper.getInstance(context).getString("js_web_view_account_cookie_value", "");
            long previousCookieExpiry = PreferenceHelper.getInstance(context).getLong("js_web_view_account_cookie_expire_at", 0L);
            Logger2.debugWithCaller("KKK previousDomain: " + previousDomain
                    + " previousCookieName: " + previousCookieKey);
            String[] domains = previousDomain.split(",");
            final List<String> domainList = new ArrayList<>();
            Collections.addAll(domainList, domains);
            // The cache is reused only while the expiry check passes and the saved token equals
            // the current one. After a re-login the tokens differ, so the server is asked again.
            if (WebBrowserAccountHelper.instance().checkCookieExpiry("check_in_load_url") && TextUtils.equals(previousToken, AccountIntruder.getInstance().getUserToken())) {
                handleClubAuthCookieSuccess(context, previousCookieKey, previousCookieValue, domainList, previousCookieExpiry, callback);
            } else {
                requestClubAuth(context,callback);
            }
        } else {
            writeCookie(context, callback);
        }
    }

    /**
     * Logged-out path: only the HJUserAgent cookie and external cookies are written to each entry
     * of DOMAINS; no account cookie is set. A null context returns without calling the callback.
     */
    private static void writeCookie(Context context, Callback callBack) {
        if (context == null) {
            return;
        }
        Logger2.debugWithCaller("writeCookie");
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().setAcceptCookie(true);
        for (String domain : DOMAINS) {
            String cookieUserAgent = "HJUserAgent=" + AppConfig.getInstance().getUserAgent();
            CookieManager.getInstance().setCookie(domain, cookieUserAgent);
            // 设置自定义 Cookie
            addExternalCookie(domain);
        }
        CookieSyncManager.getInstance().sync();
        if (callBack != null) {
            callBack.finish();
        }
    }

    /**
     * Posts the expired-page check to the main looper of context, so handleOverdueTokenPage and
     * its WebView load run on the UI thread whatever thread calls this. context must be non-null
     * here because getMainLooper runs before the null check.
     */
    public void interceptUrl(final Context context, final X5HJWebView webView, final String url, final String originalUrl,
                             final OnRefreshTokenListener onRefreshTokenListener, final SimpleCallback callback) {
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                handleOverdueTokenPage(context, webView, url, originalUrl, onRefreshTokenListener, callback);
            }
        });
    }
}
