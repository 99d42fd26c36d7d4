/*
 * Hides the browser's action bar in response to a JS bridge call, then replies with status 0 to
 * the saveTag callback.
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

/**
 * <p>HideActionBarDataProcessor</p>
 * <p>Description: 隐藏ActionBar数据处理</p>
 * 
 */
public class HideActionBarDataProcessor extends BaseHideActionBarDataProcessor
{
	@SuppressWarnings("unchecked")
	@Override
	public <D extends BaseJSModelData> void process(Context context,
			D dataModel, String saveTag, JsCallListener mWebView)
	{
		// When the context or view is null, or the view is not an HJWebView, nothing happens and
		// no reply is sent, so the page's callback never fires.
		if (context != null && mWebView != null)
		{
			if (mWebView instanceof HJWebView)
			{
				// Visibility goes through the WebBrowserManager singleton rather than the calling
				// view.
				WebBrowserManager.getInstance().setActionBarVisible(false);
				ResponseBuilder builder = ResponseBuilder.create();
				builder.setStatus(0);
				builder.setMessage(context.getString(R.string.web_browser_request_success));
				JsBridge.callJSMethod(mWebView, saveTag, builder.toJson());
			}
		}
	}
}
