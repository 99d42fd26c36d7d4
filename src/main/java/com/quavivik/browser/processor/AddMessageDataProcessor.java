/*
 * Handles a JS bridge request to store a message for the logged-in user. It always sends a JSON
 * reply to the page callback named by saveTag: status 0 when MessageManager accepts the message,
 * and -1 on rejection or when nobody is logged in.
 */
package com.quavivik.browser.processor;

import android.app.Activity;
import android.content.Context;

import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.browser.model.AddMessageData;
import com.quavivik.commbrowser.R;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.msgbox.domain.Message;

import app.base.AppConfig;
import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;
import app.js.bridge.handler.JsModelHandler;
import msgcenter.MessageManager;

/**
 * <p>AddMessageDataProcessor</p>
 * <p>Description: 消息数据处理</p>
 * 
 */
public class AddMessageDataProcessor implements JsModelHandler
{
	@SuppressWarnings("unchecked")
	@Override
	public <D extends BaseJSModelData> void process(Context context,
			D data, String saveTag, JsCallListener mWebView)
	{
		String jsonResult = "";
		ResponseBuilder builder = null;
		if (AccountIntruder.getInstance().isLogin())
		{
			AddMessageData addMessageData = (AddMessageData) data;
			// The current user id is set before toMessage() so the built Message carries the
			// owner.
			addMessageData.setUserID(AppConfig.getInstance().getUserId());
			Message message = addMessageData.toMessage();
			// The context is cast to Activity, so this handler requires an Activity context; any
			// other Context throws ClassCastException here.
			boolean isSuccess = MessageManager.getInstanceFromActivity((Activity)context).addMessage(message);
			builder = ResponseBuilder.create();
		    builder.setStatus(isSuccess ? 0 : -1);
		    builder.setMessage(context.getString(isSuccess ? R.string.web_browser_add_message_success : R.string.web_browser_add_message_fail));
		    jsonResult = builder.toJson();
		} else
		{
			builder = ResponseBuilder.create();
		    builder.setStatus(-1);
		    builder.setMessage(context.getString(R.string.web_browser_add_message_fail_no_login));
		    jsonResult = builder.toJson();
		}
		
		JsBridge.callJSMethod(mWebView, saveTag, jsonResult);
	}
}
