/*
 * Makes the action bar visible through the shared WebBrowserManager when an X5 page asks. It
 * replies with status 0, using the x5browser success string.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.WebBrowserManager;
import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.x5browser.R;

import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;

public class X5ShowActionBarDataProcessor extends BaseShowActionBarDataProcessor {
	
	@Override
	public <D extends BaseJSModelData> void process(Context context, D data, String jsmodel, JsCallListener listener) {
		// Acts only for a non-null context and an X5HJWebView listener; otherwise nothing changes
		// and the page gets no reply.
		if( null != context && null != listener && listener instanceof X5HJWebView ){
			WebBrowserManager.getInstance().setActionBarVisible(true);
			
			ResponseBuilder builder = ResponseBuilder.create();
			builder.setStatus(0);
			builder.setMessage(context.getString(R.string.web_browser_request_success));
			final String payload = builder.toJson();
			JsBridge.callJSMethod(listener, jsmodel, payload);
		}
	}
}
