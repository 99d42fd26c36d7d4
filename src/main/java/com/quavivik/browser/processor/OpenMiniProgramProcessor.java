/*
 * Launches a WeChat mini program for the page through the Tencent open SDK, and always answers the
 * saveTag callback. Null data or a missing WeChat client produce status -1. Otherwise a
 * WXLaunchMiniProgram request is built from OpenMiniProgramData and sent, and status 0 is returned
 * with the chosen type in the payload.
 */
package com.quavivik.browser.processor;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.browser.model.OpenMiniProgramData;
import com.quavivik.js.BaseJSModelData;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;
import app.js.bridge.handler.JsModelHandler;
import social.tencent.TencentAuthHelper;

/**
 * <p>OpenMiniProgramProcessor</p>
 * <p>Description: 微信小程序的跳转</p>
 * 
 */
public class OpenMiniProgramProcessor implements JsModelHandler
{
	@SuppressWarnings("unchecked")
	@Override
	public <D extends BaseJSModelData> void process(Context context,
			D data, String saveTag, JsCallListener mWebView)
	{
		String jsonResult = "";
		ResponseBuilder builder = null;
		// Null data means the request JSON did not produce an OpenMiniProgramData.
		if (data == null) {
			builder = ResponseBuilder.create();
			builder.setStatus(-1);
			builder.setMessage("open mini program fail, maybe share data json was wrong.");
			jsonResult = builder.toJson();
		} else if (TencentAuthHelper.isWxInstalled(context)) {
			builder = ResponseBuilder.create();
			builder.setStatus(0);
			builder.setMessage("call WXLaunchMiniProgram.Req.");

			OpenMiniProgramData openMiniProgramData = (OpenMiniProgramData) data;
			IWXAPI api = TencentAuthHelper.getWxApi(context);
			WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
			req.userName = openMiniProgramData.getName();// 小程序原始id
			// An empty or null path leaves req.path unset, so only the mini program's name is
			// sent.
			if (!TextUtils.isEmpty(openMiniProgramData.getPath())) {
				req.path = openMiniProgramData.getPath();
			}

			// 可选0-正式版、1-测试版、2-体验版
			int type = openMiniProgramData.getType();
			// Only 1 and 2 pass through unchanged; every other value, including negatives, becomes
			// 0. For example, a type of 5 is sent as 0, and a type of 2 is sent as 2.
			int miniprogramType = 0;
			switch (type) {
				case 1:
					miniprogramType = 1;
					break;
				case 2:
					miniprogramType = 2;
					break;
				default:
					miniprogramType = 0;
					break;
			}
			req.miniprogramType = miniprogramType;
			// The payload reports the type actually sent, which can differ from what the page
			// asked for after the mapping above.
			builder.putPayload("miniprogramType", miniprogramType);
			// The return value of sendReq is not checked, so status 0 means the request was handed
			// to the SDK, not that the mini program opened.
			api.sendReq(req);
			jsonResult = builder.toJson();
		} else {
			builder = ResponseBuilder.create();
			builder.setStatus(-1);
			builder.setMessage("open mini program fail, isWXAppInstalled false or isWXAppSupportAPI false.");
			jsonResult = builder.toJson();
		}
		JsBridge.callJSMethod(mWebView, saveTag, jsonResult);
	}
}
