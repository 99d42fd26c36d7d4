/*
 * Handles a page's login request. With no user logged in it opens the login screen and sends the
 * page nothing. Otherwise it replies at once with a refusal through JsBridge.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.commbrowser.R;
import com.quavivik.js.BaseJSModelData;

import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;
import app.js.bridge.handler.JsModelHandler;

public class ServiceLoginDataProcessor  implements JsModelHandler 
{
	@Override
	public <D extends BaseJSModelData> void process(Context context, D data, String jsmodel,JsCallListener listener) 
	{
		if (!AccountIntruder.getInstance().isLogin()) {
			AccountIntruder.getInstance().startLoginActivity(context);
		}
		else {	
			ResponseBuilder builder=ResponseBuilder.create();
			// Status -1 with the already-logged-in message tells the page that a session already
			// exists, so no login was started.
			builder.setStatus(-1);
			builder.setMessage(context.getString(R.string.user_already_login));		
			String payload=builder.toJson();
			JsBridge.callJSMethod(listener, jsmodel, payload);
		}				
	}
}
