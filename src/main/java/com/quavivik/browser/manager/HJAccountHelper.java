/*
 * Keeps WebView cookies in step with the app's login state. When logged in, it asks
 * AccountIntruder for a club auth cookie (name, value, domains, expiry), writes that cookie, a
 * user-agent cookie and any externally supplied cookies onto every domain, and caches the grant in
 * preferences so syncAccount can reuse it while the expiry check passes and the user token is
 * unchanged. When logged out, only the user-agent and external cookies go onto DOMAINS. An
 * invalid-token failure triggers a token refresh, which either retries the cookie request or sends
 * the user to login and blanks the stored cookie; interceptUrl runs the expired-page handling on
 * the main looper.
 */
package com.quavivik.browser.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.R;
import com.quavivik.browser.WebBrowserAccountHelper;
import com.quavivik.browser.account.AccountHandler;
import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.browser.base.BaseHJWebBrowserSDK;
import com.quavivik.browser.util.WebViewUtils;
import com.quavivik.common.preference.PreferenceHelper;

import app.util.Logger2;
import app.util.ToastUtils;
import app.base.AppConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 处理WebBrowser关于account相关的操作
 */
public class HJAccountHelper extends BaseHJAccountHelper {

	/**
	 * Copies each name/value pair from the SDK's AddExternalCookieCallback onto url as
	 * "name=value". It does nothing when url is empty, no callback is registered, or the map is
	 * null or empty, and it skips any single pair whose name or value is empty.
	 */
	private static void addExternalCookie(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		} else {
			BaseHJWebBrowserSDK.AddExternalCookieCallback callback = HJWebBrowserSDK.getInstance().getAddExternalCookieCallback();
			if (null == callback) {
				return;
			}
			HashMap<String, String> map = callback.getExternalCookie();
			if (map == null || map.size() == 0) {
				return;
			}
			Set<String> set = map.keySet();
			for (String str : set) {
				String value = map.get(str);
				if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(value)) {
					CookieManager.getInstance().setCookie(url, str + "=" + value);
				}
			}
		}
	}

	/**
	 * Order matters here: cookies are written and synced, then callback.finish() runs, and only
	 * then are the expiry and the preference cache updated. A callback that reads those
	 * preferences inside finish() therefore still sees the previous values. The cached user token
	 * is what syncAccount later compares to decide whether this grant can be reused.
	 */
	private static void handleClubAuthCookieSuccess(Context context, String clubAuthCookieName, String clubAuthCookieValue, List<String> domains, long expireAt,
			Callback callback) {
		if (context == null) {
			return;
		}

		Logger2.debugWithCaller("KKK -> clubauth cookie: " + clubAuthCookieName + ": " + domains + ": " + expireAt);

		// createInstance has to run before CookieSyncManager.getInstance() below, because
		// getInstance throws IllegalStateException if no instance has been created.
		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().setAcceptCookie(true);

		// Joins the domains with a comma only between entries, so [a, b] is stored as "a,b" with
		// no trailing comma; removeAccountCookie and syncAccount split it back on ",".
		String domainsStr = "";
		for (int i = 0; i < domains.size(); i++) {
			CookieManager.getInstance().setCookie(domains.get(i), clubAuthCookieName + "=" + clubAuthCookieValue);
			CookieManager.getInstance().setCookie(domains.get(i), "HJUserAgent=" + AppConfig.getInstance().getUserAgent());
			addExternalCookie(domains.get(i));
			domainsStr += domains.get(i);
			if (i < domains.size() - 1) {
				domainsStr += ",";
			}
		}
		CookieSyncManager.getInstance().sync();

		if (callback != null) {
			callback.finish();
		}

		WebBrowserAccountHelper.instance().setCookieExpiry(expireAt);

		PreferenceHelper.getInstance(context).putString("js_web_view_token", AccountIntruder.getInstance().getUserToken());
		PreferenceHelper.getInstance(context).putString("js_web_view_domains", domainsStr);
		PreferenceHelper.getInstance(context).putString("js_web_view_account_cookie_name", clubAuthCookieName);
		PreferenceHelper.getInstance(context).putString("js_web_view_account_cookie_value", clubAuthCookieValue);
		PreferenceHelper.getInstance(context).putLong("js_web_view_account_cookie_expire_at", expireAt);
	}

	/**
	 * Only a code equal to getInvalidAccessTokenCode() starts a token refresh; any other code just
	 * finishes the callback, so the caller is not left waiting. After a successful refresh the
	 * whole cookie flow runs again, and it can come back here if club auth fails again. After a
	 * failed refresh the user gets a toast, the trial is closed, login opens and the account
	 * cookie is blanked, but the callback is never finished.
	 */
	public static void handleInvalidAccessToken(final Context context, int code, final Callback callback) {
		if (AccountIntruder.getInstance().getInvalidAccessTokenCode() == code) {
			AccountIntruder.getInstance().refreshToken(new AccountHandler.Callback() {
				@Override
				public void onFailure() {
					if (null == context) {
						return;
					}
					ToastUtils.showSafely(context, context.getString(com.quavivik.commbrowser.R.string.vaild_token_to_login));
					AccountIntruder.getInstance().closeTrial();
					AccountIntruder.getInstance().startLoginActivity(context);
					removeAccountCookie(context);
				}

				@Override
				public void onSuccess() {
					handleWebAccountInfoCookie(context, callback);
				}
			});
		} else {
			if (callback != null) {
				callback.finish();
			}
		}
	}

	/**
	 * 拦截到过期跳转
	 */
	public static void handleOverdueTokenPage(final Context context, final WebView webView, final String url, final String finalUrl,
			final OnRefreshTokenListener onRefreshTokenListener, final SimpleCallback callback) {
		// Returns silently unless context and webView are present and url contains the
		// expired-token page path, so ordinary navigations pass through untouched.
		if (null == context || null == webView || url == null || !url.contains("pass.quavivik.com/m/expired.aspx")) {
			return;
		}

		// array[1] is the text between the first "returnurl=" and any later one. Example:
		// "...expired.aspx?returnurl=X" gives "X"; a URL without the marker gives an array of
		// length 1, so returnUrl is empty and finalUrl is loaded instead.
		final String[] array = url.split("returnurl=");
		final String returnUrl = array.length > 1 ? array[1] : "";
		// On success the listener is told first, then cookies are requested again, and the reload
		// is issued as soon as handleWebAccountInfoCookie returns, without waiting for its
		// callback.
		AccountIntruder.getInstance().refreshToken(new AccountHandler.Callback() {
			@Override
			public void onSuccess() {
				if (onRefreshTokenListener != null) {
					onRefreshTokenListener.onComplete();
				}

				handleWebAccountInfoCookie(context, callback);

				WebViewUtils.loadUrlWithHeaders(context, webView, TextUtils.isEmpty(returnUrl) ? finalUrl : returnUrl);
			}

			@Override
			public void onFailure() {
				// context is not checked again here because the guard above already required it to
				// be non-null.
				ToastUtils.showSafely(context, context.getString(R.string.vaild_token_to_login));
				AccountIntruder.getInstance().closeTrial();
				AccountIntruder.getInstance().startLoginActivity(context);
				handleWebAccountInfoCookie(context, callback);
				removeAccountCookie(context);
				if (onRefreshTokenListener != null) {
					onRefreshTokenListener.onComplete();
				}
			}
		});
	}

	/**
	 * Shared entry point for rebuilding cookies. Logged in: club auth success writes the cookies,
	 * and failure goes through handleInvalidAccessToken. Logged out: only the non-account cookies
	 * are written.
	 */
	public static void handleWebAccountInfoCookie(final Context context, final Callback callback) {
		if (AccountIntruder.getInstance().isLogin()) {
			AccountIntruder.getInstance().requestClubAuth(new AccountHandler.RequestClubAuthCookieCallback() {
				@Override
				public void onSuccess(String clubAuthCookieName, String clubAuthCookieValue, List<String> domains, long expireAt) {
					handleClubAuthCookieSuccess(context, clubAuthCookieName, clubAuthCookieValue, domains, expireAt, callback);
				}

				@Override
				public void onFailure(int code) {
					HJAccountHelper.handleInvalidAccessToken(context, code, callback);
				}
			});
		} else {
			writeCookie(context, callback);
		}
	}

	public static void refreshClubAuthForNeed(Context context, String url) {
		// Does nothing when the user is logged out or when checkCookieExpiry(url) returns true;
		// otherwise it requests a fresh club auth, and the callback only logs.
		if (!AccountIntruder.getInstance().isLogin() || WebBrowserAccountHelper.instance().checkCookieExpiry(url)) {
			return;
		}
		Logger2.debugWithCaller("KKK clubauth invalid");
		requestClubAuth(context, new SimpleCallback() {
			@Override
			public void finish() {
				Logger2.debugWithCaller("KKK refresh clubAuth when needed finish");
			}
		});
	}

	public static void removeAccountCookie(Context context) {
		if (context == null) {
			return;
		}

		Logger2.debugWithCaller("KKK removeAccountCookie");

		// removeSessionCookie clears only session cookies, so the persistent club auth cookie is
		// then overwritten as "name=" with an empty value on every domain read from the
		// preferences written by handleClubAuthCookieSuccess.
		CookieSyncManager.createInstance(context);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();
		CookieSyncManager.getInstance().sync();

		CookieManager.getInstance().setAcceptCookie(true);
		String domains = PreferenceHelper.getInstance(context).getString("js_web_view_domains", "");
		String clubAuthCookieName = PreferenceHelper.getInstance(context).getString("js_web_view_account_cookie_name", "");
		if (!TextUtils.isEmpty(domains)) {
			String[] domainsArray = domains.split(",");
			for (int i = 0; i < domainsArray.length; i++) {
				CookieManager.getInstance().setCookie(domainsArray[i], clubAuthCookieName + "=");
			}
		}
	}

	/**
	 * 请求clubauth
	 */
	private static void requestClubAuth(final Context context, final SimpleCallback callback) {
		AccountIntruder.getInstance().requestClubAuth(new AccountHandler.RequestClubAuthCookieCallback() {
			@Override
			public void onSuccess(String clubAuthCookieName, String clubAuthCookieValue, List<String> domains, long expireAt) {
				handleClubAuthCookieSuccess(context, clubAuthCookieName, clubAuthCookieValue, domains, expireAt, callback);
			}

			@Override
			public void onFailure(int code) {
				HJAccountHelper.handleInvalidAccessToken(context, code, callback);
			}
		});
	}

	public static void syncAccount(Context context, SimpleCallback callback) {
		Logger2.debugWithCaller("KKK -> syncAccount ");

		// The account cookie is always cleared first, so even the reuse path below rewrites the
		// cookie from the cache instead of relying on what was left behind.
		removeAccountCookie(context);

		if (AccountIntruder.getInstance().isLogin()) {
			String domains = PreferenceHelper.getInstance(context).getString("js_web_view_domains", "");
			String clubAuthCookieName = PreferenceHelper.getInstance(context).getString("js_web_view_account_cookie_name", "");
			String userToken = PreferenceHelper.getInstance(context).getString("js_web_view_token", "");
			String clubAuthCookieValue = PreferenceHelper.getInstance(context).getString("js_web_view_account_cookie_value", "");
			long expireAt = PreferenceHelper.getInstance(context).getLong("js_web_view_account_cookie_expire_at", 0L);
			Logger2.debugWithCaller("KKK previousDomain: " + domains + " previousCookieName: " + clubAuthCookieName);
			String[] previousDomainsArray = domains.split(",");
			List<String> previousDomains = new ArrayList<String>();
			Collections.addAll(previousDomains, previousDomainsArray);

			// The cached grant is replayed without a network request only when the expiry check
			// passes and the cached token equals the current user token; a different user or an
			// expired grant forces requestClubAuth.
			if (WebBrowserAccountHelper.instance().checkCookieExpiry("check_in_load_url")
					&& TextUtils.equals(userToken, AccountIntruder.getInstance().getUserToken())) {
				handleClubAuthCookieSuccess(context, clubAuthCookieName, clubAuthCookieValue, previousDomains, expireAt, callback);
			} else {
				requestClubAuth(context, callback);
			}
		} else {
			writeCookie(context, callback);
		}
	}

	private static void writeCookie(Context context, Callback callback) {
		// With a null context this returns without finishing the callback.
		if (context == null) {
			return;
		}

		Logger2.debugWithCaller("writeCookie");

		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().setAcceptCookie(true);
		for (String d : DOMAINS) {
			CookieManager.getInstance().setCookie(d, "HJUserAgent=" + AppConfig.getInstance().getUserAgent());
			addExternalCookie(d);
		}
		CookieSyncManager.getInstance().sync();
		if (callback != null) {
			callback.finish();
		}
	}

	public void interceptUrl(final Context context, final WebView webView, final String url, final String finalUrl, final OnRefreshTokenListener onRefreshTokenListener,
			final SimpleCallback callback) {
		// Posts to the main looper so the WebView calls in handleOverdueTokenPage run on the UI
		// thread. context must be non-null here, because getMainLooper() is called before that
		// method's own null check.
		new Handler(context.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handleOverdueTokenPage(context, webView, url, finalUrl, onRefreshTokenListener, callback);
			}
		});
	}
}
