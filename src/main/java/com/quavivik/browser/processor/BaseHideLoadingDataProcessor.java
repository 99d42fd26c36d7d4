/*
 * Abstract JsModelHandler slot for hiding the loading overlay. Subclasses implement process() to
 * act on the view and reply.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;

import app.bridge.JsCallListener;
import app.js.bridge.handler.JsModelHandler;

public abstract class BaseHideLoadingDataProcessor implements JsModelHandler
{
	@SuppressWarnings("unchecked")
	@Override
	public abstract <D extends BaseJSModelData> void process(Context context, D data, String saveTag, JsCallListener mWebView);
}
