/*
 * Handles a page request as a JsModelHandler, but process reads none of its arguments and sends no
 * reply through the listener.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;

import app.bridge.JsCallListener;
import app.js.bridge.handler.JsModelHandler;

public class ServiceRegisterDataProcessor implements JsModelHandler{

	@Override
	public <D extends BaseJSModelData> void process(Context context, D data, String jsmodel,JsCallListener listener) 
	{
	}
}
