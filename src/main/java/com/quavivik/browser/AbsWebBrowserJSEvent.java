/*
 * JavaScript bridge base for a web page: page script can call each @JavascriptInterface method
 * with a data string and a method string. Each call builds a new empty model object of its own
 * kind and asks the subclass for the matching processor through an abstract getter. It then passes
 * all four to the inherited runJSEvent. Subclasses decide the behaviour only through what each
 * getter returns. The getters run again on every JS call, so a subclass may return either a cached
 * or a fresh processor.
 */
package com.quavivik.browser;

import android.webkit.JavascriptInterface;

import com.quavivik.browser.model.EmptyJSModelData;
import com.quavivik.browser.model.HideActionBarData;
import com.quavivik.browser.model.HideLoadingData;
import com.quavivik.browser.model.ServiceEnvironment;
import com.quavivik.browser.model.ServiceSnapShot;
import com.quavivik.browser.model.SetBackgroundNotTransparentData;
import com.quavivik.browser.model.SetBackgroundTransparentData;
import com.quavivik.browser.model.ShowActionBarData;
import com.quavivik.browser.model.ShowLoadingData;
import com.quavivik.browser.processor.BaseHideActionBarDataProcessor;
import com.quavivik.browser.processor.BaseHideLoadingDataProcessor;
import com.quavivik.browser.processor.BaseSetBackgroundNotTransparentDataProcessor;
import com.quavivik.browser.processor.BaseSetBackgroundTransparentDataProcessor;
import com.quavivik.browser.processor.BaseShowActionBarDataProcessor;
import com.quavivik.browser.processor.BaseShowLoadingDataProcessor;

import app.util.Logger2;
import app.js.bridge.handler.JsModelHandler;

public abstract class AbsWebBrowserJSEvent extends BaseWebBrowserJSEvent {

	/**
	 * 获取设置ActionBar显示JSProcessor
	 *
	 * @return ShowActionBarDataProcessor
	 */
	public abstract BaseShowActionBarDataProcessor getShowActionBarDataProcessor();

	/**
	 * 获取设置ActionBar隐藏JSProcessor
	 *
	 * @return HideActionBarDataProcessor
	 */
	public abstract BaseHideActionBarDataProcessor getHideActionBarDataProcessor();

	/**
	 * 获取设置页面透明JSProcessor
	 *
	 * @return SetBackgroundTransparentDataProcessor
	 */
	public abstract BaseSetBackgroundTransparentDataProcessor getSetBackgroundTransparentDataProcessor();

	/**
	 * 获取设置界面非透明JSProcessor
	 *
	 * @return SetBackgroundNotTransparentDataProcessor
	 */
	public abstract BaseSetBackgroundNotTransparentDataProcessor getSetBackgroundNotTransparentDataProcessor();

	/**
	 * 获取设置Loading窗口显示JSProcessor
	 *
	 * @return ShowLoadingDataProcessor
	 */
	public abstract BaseShowLoadingDataProcessor getShowLoadingDataProcessor();

	/**
	 * 获取设置Loading窗口隐藏JSProcessor
	 *
	 * @return HideLoadingDataProcessor
	 */
	public abstract BaseHideLoadingDataProcessor getHideLoadingDataProcessor();

	/**
	 * 获取设置服务环境
	 */
	public abstract JsModelHandler getServiceEnvironmentDataProcessor();

	/**
	 * 获取快照的processor
	 */
	public abstract JsModelHandler getSnapShotProcessor();

	/**
	 * Supplies the handler used by tracetNo; unlike most getters above it has no typed processor
	 * base class, and its call is paired with an EmptyJSModelData.
	 */
	public abstract JsModelHandler getTracetNoProcessor();

	/**
	 * JS获取服务环境信息
	 *
	 * @param data
	 * @param method
	 */
	@JavascriptInterface
	public void service_getEnvironment(String data, String method) {
		// A fresh model per call means no two calls share a model instance; every bridge method
		// below follows the same pattern.
		ServiceEnvironment environment = new ServiceEnvironment();
		runJSEvent(data, method, environment, getServiceEnvironmentDataProcessor());
	}

	@JavascriptInterface
	public void service_hideActionBar(String data, String method) {
		HideActionBarData actionBarData = new HideActionBarData();
		runJSEvent(data, method, actionBarData, getHideActionBarDataProcessor());
	}

	@JavascriptInterface
	public void service_hideLoading(String data, String method) {
		HideLoadingData loadingData = new HideLoadingData();
		runJSEvent(data, method, loadingData, getHideLoadingDataProcessor());
	}

	@JavascriptInterface
	public void service_setBackgroundNotTransparent(String data, String method) {
		SetBackgroundNotTransparentData backgroundNotTransparentData = new SetBackgroundNotTransparentData();
		runJSEvent(data, method, backgroundNotTransparentData, getSetBackgroundNotTransparentDataProcessor());
	}

	@JavascriptInterface
	public void service_setBackgroundTransparent(String data, String method) {
		SetBackgroundTransparentData backgroundTransparentData = new SetBackgroundTransparentData();
		runJSEvent(data, method, backgroundTransparentData, getSetBackgroundTransparentDataProcessor());
	}

	@JavascriptInterface
	public void service_showActionBar(String data, String method) {
		ShowActionBarData actionBarData = new ShowActionBarData();
		runJSEvent(data, method, actionBarData, getShowActionBarDataProcessor());
	}

	@JavascriptInterface
	public void service_showLoading(String data, String method) {
		ShowLoadingData loadingData = new ShowLoadingData();
		runJSEvent(data, method, loadingData, getShowLoadingDataProcessor());
	}

	/**
	 * JS获取快照
	 *
	 * @param data
	 * @param method
	 */
	@JavascriptInterface
	public void service_snapshot(String data, String method) {
		// Only the snapshot call logs its raw data string before dispatch; the other bridge
		// methods pass data on without logging it.
		Logger2.infoWithCaller("rkk:AbsWebBrowserJSEvent -> service_snapshot: " + data);
		runJSEvent(data, method, new ServiceSnapShot(), getSnapShotProcessor());
	}

	/**
	 * Exposed to script under the name tracetNo, without the service_ prefix the other bridge
	 * methods carry, so page code must call it by exactly this name.
	 */
	@JavascriptInterface
	public void tracetNo(String data, String method) {
		EmptyJSModelData emptyJSModelData = new EmptyJSModelData();
		runJSEvent(data, method, emptyJSModelData, getTracetNoProcessor());
	}

}
