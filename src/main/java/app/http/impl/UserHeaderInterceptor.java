/*
 * Stamps each outgoing request with the user agent, a device id header and an access token header.
 * All three are read from the AppConfig singleton on every dispatch, so a changed token reaches
 * the next request.
 */
package app.http.impl;

import com.quavivik.common.util.DeviceUtils;

import app.util.Logger2;
import app.http.model.HttpRequest;
import app.request.callback.EventDispatcher;
import app.base.AppConfig;

/**
 * Adds the user agent, the device id and the access token to every request.
 */
public final class UserHeaderInterceptor implements EventDispatcher {
	@Override
	public void dispatch(HttpRequest request) {
		String userAgent = AppConfig.getInstance().getUserAgent();
		// The value is logged before it is set, so the debug log shows exactly what is sent.
		Logger2.debugWithCaller("userAgent = " + userAgent);
		request.setUserAgent(userAgent);

		request.addHeader(uuidHeaderName, DeviceUtils
				.getDeviceID(AppConfig.getInstance().getAppContext()));

		request.addHeader(tokenHeaderName, AppConfig.getInstance().getAccessToken());
	}

	public final String uuidHeaderName = "pragma-uuid";
	public final String tokenHeaderName = "access_token";
}
