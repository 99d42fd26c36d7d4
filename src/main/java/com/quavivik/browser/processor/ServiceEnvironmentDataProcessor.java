/*
 * Replies to a page's request for environment data. The session token, user agent, language,
 * package name, trial flag and user id are packed with status 0 into one JSON payload by
 * ResponseBuilder. The payload goes back through JsBridge to the JavaScript callback named by
 * jsmodel.
 */
package com.quavivik.browser.processor;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.commbrowser.R;
import com.quavivik.js.BaseJSModelData;

import app.base.AppConfig;
import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;
import app.js.bridge.handler.JsModelHandler;
import app.util.PackageUtils;

import java.util.Locale;

public class ServiceEnvironmentDataProcessor implements JsModelHandler
{
	/**
	 * These strings are the JSON field names the page reads, so renaming one breaks the page's
	 * lookup of that field.
	 */
	public static final String ACCESS_TOKEN = "access_token";
	public static final String HJ_USER_AGENT = "hj_user_agent";
	public static final String LANGUAGE = "language";
	public static final String PACKAGE_NAME = "package_name";
	public static final String IS_TRIAL = "is_trial";
	public static final String HJ_USER_ID = "user_id";

	public static final String DEFAULT_LANGUAGE_ZH_CN = "zh-CN";

	@Override
	public <D extends BaseJSModelData> void process(Context context, D data, String jsmodel, JsCallListener listener)
	{
		Locale locale = HJWebBrowserSDK.getInstance().getLocale();
		if (locale == null)
		{
			// The system configuration is read only when HJWebBrowserSDK holds no locale, so a
			// locale set on the SDK always takes precedence.
			locale = Resources.getSystem().getConfiguration().locale;
		}

		ResponseBuilder builder = ResponseBuilder.create();
		builder.setStatus(0);
		builder.setMessage(context.getString(R.string.web_browser_request_success));

		// TextUtils.isEmpty treats null as empty, so a missing token is sent as an empty string.
		builder.putPayload(ACCESS_TOKEN, TextUtils.isEmpty(AccountIntruder.getInstance().getUserToken()) ? "" : AccountIntruder.getInstance().getUserToken());
		builder.putPayload(HJ_USER_AGENT, AppConfig.getInstance().getUserAgent());
		String language = DEFAULT_LANGUAGE_ZH_CN;
		// Locale.toString joins its parts with underscores, so en_US is sent as en-US; zh-CN
		// remains only when neither source gave a locale.
		if (locale != null)
			language = locale.toString().replace("_", "-");
		builder.putPayload(LANGUAGE, language);
		String packageName = PackageUtils.getPackageName(context);
		builder.putPayload(PACKAGE_NAME, packageName);
		// Trial is true only when there is no login but a token is present: logged out with a
		// token gives true; logged in, or with no token, gives false.
		builder.putPayload(IS_TRIAL, !AccountIntruder.getInstance().isLogin() && !TextUtils.isEmpty(AccountIntruder.getInstance().getUserToken()));
		builder.putPayload(HJ_USER_ID, AppConfig.getInstance().getUserId());
		String payload = builder.toJson();

		JsBridge.callJSMethod(listener, jsmodel, payload);
	}
}
