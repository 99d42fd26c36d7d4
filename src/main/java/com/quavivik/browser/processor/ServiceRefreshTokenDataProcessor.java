/*
 * Asks AccountIntruder to refresh the user token when the page requests it. Neither callback
 * branch below touches the listener or jsmodel, so no reply reaches the page through JsBridge.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.account.AccountHandler;
import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.js.BaseJSModelData;

import app.bridge.JsCallListener;
import app.js.bridge.handler.JsModelHandler;

public class ServiceRefreshTokenDataProcessor implements JsModelHandler {

	@Override
	public <D extends BaseJSModelData> void process(Context context, D data,
			String jsmodel, JsCallListener listener) {
		AccountIntruder.getInstance().refreshToken(new AccountHandler.Callback() {
			
			@Override
			public void onSuccess() {
				
			}
			
			@Override
			public void onFailure() {
				
			}
		});
	}

}
