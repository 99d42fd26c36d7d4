/*
 * Turns WebView background transparency on through the shared WebBrowserManager when the page
 * asks. It then replies with status 0 and the success message through JsBridge.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.R;
import com.quavivik.browser.WebBrowserManager;
import com.quavivik.browser.view.HJWebView;
import com.quavivik.js.BaseJSModelData;

import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;

public class SetBackgroundTransparentDataProcessor extends
		BaseSetBackgroundTransparentDataProcessor {
	@Override
	public <D extends BaseJSModelData> void process(Context context, D data,
			String jsmodel, JsCallListener listener) {
		// Only a non-null context with an HJWebView listener is acted on; in any other case
		// nothing changes and the page gets no reply.
		if (null != context && null != listener
				&& listener instanceof HJWebView) {
			WebBrowserManager.getInstance().setBackgroundTransparent(true);
			ResponseBuilder builder = ResponseBuilder.create();
			builder.setStatus(0);
			builder.setMessage(context
					.getString(R.string.web_browser_request_success));
			String payload = builder.toJson();
			JsBridge.callJSMethod(listener, jsmodel, payload);
		}
	}
}
