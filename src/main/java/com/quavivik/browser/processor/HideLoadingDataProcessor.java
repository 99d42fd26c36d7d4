/*
 * Hides the loading overlay of the calling HJWebView when the page asks, then reports status 0
 * back to the saveTag callback.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.R;
import com.quavivik.browser.view.HJWebView;
import com.quavivik.js.BaseJSModelData;

import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;

/**
 * <p>HideLoadingDataProcessor</p>
 * <p>Description: 隐藏蒙板数据处理</p>
 * 
 */
public class HideLoadingDataProcessor extends BaseHideLoadingDataProcessor
{
	@SuppressWarnings("unchecked")
	@Override
	public <D extends BaseJSModelData> void process(Context context,
			D dataModel, String saveTag, JsCallListener mWebView)
	{
		// Any other listener type, or a null context or view, is ignored silently, and the JS side
		// gets no reply.
		if (context != null && mWebView != null)
		{
			if (mWebView instanceof HJWebView)
			{
				((HJWebView) mWebView).setLoadingVisible(false);
				
				ResponseBuilder builder = ResponseBuilder.create();
				builder.setStatus(0);
				builder.setMessage(context.getString(R.string.web_browser_request_success));
				JsBridge.callJSMethod(mWebView, saveTag, builder.toJson());
			}	
		}		
	}
}
