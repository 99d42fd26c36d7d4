/*
 * Abstract JsModelHandler slot for hiding the action bar. Subclasses supply process(), which
 * receives the page's request and callback tag.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;

import app.bridge.JsCallListener;
import app.js.bridge.handler.JsModelHandler;

public abstract class BaseHideActionBarDataProcessor implements JsModelHandler
{
	@SuppressWarnings("unchecked")
	@Override
	public abstract <D extends BaseJSModelData> void process(Context context, D data, String saveTag, JsCallListener mWebView);
}
