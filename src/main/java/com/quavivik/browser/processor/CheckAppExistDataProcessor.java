/*
 * Answers a JS bridge query asking whether an app with a given package name is installed, replying
 * to the saveTag callback.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.model.CheckAppExistData;
import com.quavivik.browser.util.AppUtil;
import com.quavivik.commbrowser.R;
import com.quavivik.js.BaseJSModelData;

import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;
import app.js.bridge.handler.JsModelHandler;

/**
 * <p>CheckAppExistDataProcessor</p>
 * <p>Description: 检查app是否已安装数据处理</p>
 * 
 */
public class CheckAppExistDataProcessor implements JsModelHandler
{	
	@SuppressWarnings("unchecked")
	@Override
	public <D extends BaseJSModelData> void process(Context context,
			D data, String saveTag, JsCallListener mWebView)
	{
		CheckAppExistData checkAppExistData = (CheckAppExistData) data;
		boolean isExist = AppUtil.isAppInstalled(context, checkAppExistData.getPackageName());
		ResponseBuilder builder = ResponseBuilder.create();
		// Status is 0 whether or not the app exists, because the request itself succeeded. The
		// page must read the boolean "result" payload, for example result false with status 0 for
		// a missing package.
		builder.setStatus(0);
		builder.setMessage(context.getString(R.string.web_browser_request_success));
		builder.putPayload("result", isExist);
		
		JsBridge.callJSMethod(mWebView, saveTag, builder.toJson());
	}
}
