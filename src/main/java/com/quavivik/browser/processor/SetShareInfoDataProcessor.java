/*
 * Stores the page's share details and the jsmodel callback name on the ShareInstance singleton, to
 * be used by a later share. It then replies to the page at once with status 0, or with -1 when no
 * parsed data arrived.
 */
package com.quavivik.browser.processor;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.browser.ShareInstance;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.js.BaseJSModelData;

import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;
import app.js.bridge.handler.JsModelHandler;

public class SetShareInfoDataProcessor implements JsModelHandler {
	@Override
	public <D extends BaseJSModelData> void process(Context context, D data,
			String jsmodel, JsCallListener listener) {
		ResponseBuilder builder;
		if (null == data) {
			builder = ResponseBuilder.create();
			builder.setStatus(-1);
			builder.setMessage("set share info fail, maybe share data json was wrong.");
		} else {
			// The request must arrive as ShareInfo; any other BaseJSModelData type makes this cast
			// throw.
			ShareInfo info = (ShareInfo) data;
			String url = "";
			// The WebView URL wins over the share link. With both set, the WebView URL is stored;
			// with it empty, the link is used, even when that is empty too.
			if (!TextUtils.isEmpty(info.getWebViewUrl())) {
				url = info.getWebViewUrl();
			} else {
				url = info.getLink();
			}
			ShareInstance.getInstance().setShareInfo(context, info, url);
			ShareInstance.getInstance().setShareJsCallBack(context, jsmodel);
			builder = ResponseBuilder.create();
			builder.setStatus(0);
			builder.setMessage("success");
		}

		String payload = builder.toJson();
		JsBridge.callJSMethod(listener, jsmodel, payload);
	}

}
