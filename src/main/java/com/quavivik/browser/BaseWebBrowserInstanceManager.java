/*
 * Process-wide registry of per-key state for the web browser code. It holds action bar views,
 * action bar and icon options, JS bridges, browser options, fragment options and a BI data string
 * per app key, plus a stack of browser options. Every map follows one rule: put ignores a null key
 * or value and never replaces an existing entry, get returns null for an absent key, and remove
 * drops an entry only if present. The map and stack fields are read through getters that recreate
 * them if they were set to null.
 */
package com.quavivik.browser;

import com.quavivik.acionbar.AbsActionBarActivity;
import com.quavivik.browser.option.BaseWebBrowserOptions;

import app.bridge.JsBridge;

import java.util.HashMap;
import java.util.Stack;

public class BaseWebBrowserInstanceManager {
	/**
	 * Created once when the class loads and returned by getInstance; the constructor is public, so
	 * instances made with new hold separate, empty maps.
	 */
	private static BaseWebBrowserInstanceManager instance = new BaseWebBrowserInstanceManager();
	/**
	 * These public map fields can be read, changed or set to null from outside; the private
	 * getters below then rebuild a nulled map as empty, so its earlier entries are lost.
	 */
	public HashMap<String, AbsActionBarActivity.ActionBarViews> mActionBarHashMap;
	public HashMap<String, ActionBarIconOptions> mActionBarIconOptionsHashMap;
	public HashMap<String, ActionBarOptions> mActionBarOptionsHashMap;
	private HashMap<String, JsBridge> mJSEventHashMap;
	public HashMap<String, BaseWebBrowserOptions> mWebBrowserOptionsHashMap = new HashMap();
	/**
	 * 每个网页的BIData
	 */
	private HashMap<String, String> mWebPageBIDataHashMap;
	private HashMap<String, BaseWebBrowserOptions> mFragmentWebBrowserOptionsMap;

	/**
	 * Push adds on top, getLastWebBrowserOptions peeks without removing, and popWebBrowserOptions
	 * removes the top; on an empty stack the peek returns null and the pop returns without change.
	 */
	private Stack<BaseWebBrowserOptions> mWebBrowserOptionsStack;

	public BaseWebBrowserInstanceManager() {
		//当启动新的H5页面时保存ActionBar的状态
		this.mActionBarHashMap = new HashMap();
		//当启动新的H5页面时保存ActionBar的Option状态
		this.mActionBarOptionsHashMap = new HashMap();
		//保存当前已经加载的JS
		this.mJSEventHashMap = new HashMap();
		//WebBrowserOptionsStack
		this.mWebBrowserOptionsStack = new Stack();
		//保存H5页面初始化的ActionBarIcon状态
		this.mActionBarIconOptionsHashMap = new HashMap();
		//保存Fragment中页面初始化参数
		mFragmentWebBrowserOptionsMap = new HashMap<>();
		//保存各个H5页面中静态的BIData数据
		mWebPageBIDataHashMap = new HashMap<>();
	}

	/**
	 * Lazy guard repeated by each collection getter: it recreates a missing map so that the public
	 * methods never see a null map, even after a public field was set to null.
	 */
	private HashMap<String, AbsActionBarActivity.ActionBarViews> getActionBarHashMap() {
		if (this.mActionBarHashMap == null) {
			this.mActionBarHashMap = new HashMap();
		}
		return this.mActionBarHashMap;
	}

	private HashMap<String, ActionBarIconOptions> getActionBarIconOptionsHashMap() {
		if (this.mActionBarIconOptionsHashMap == null) {
			this.mActionBarIconOptionsHashMap = new HashMap();
		}
		return this.mActionBarIconOptionsHashMap;
	}

	private HashMap<String, ActionBarOptions> getActionBarOptionsHashMap() {
		if (this.mActionBarOptionsHashMap == null) {
			this.mActionBarOptionsHashMap = new HashMap();
		}
		return this.mActionBarOptionsHashMap;
	}

	private HashMap<String, BaseWebBrowserOptions> getFragmentWebBrowserOptionMap() {
		if (mFragmentWebBrowserOptionsMap == null) {
			mFragmentWebBrowserOptionsMap = new HashMap<>();
		}
		return mFragmentWebBrowserOptionsMap;
	}

	public static BaseWebBrowserInstanceManager getInstance() {
		return instance;
	}

	private HashMap<String, JsBridge> getJSEventHashMap() {
		if (this.mJSEventHashMap == null) {
			this.mJSEventHashMap = new HashMap();
		}
		return this.mJSEventHashMap;
	}

	private HashMap<String, BaseWebBrowserOptions> getWebBrowserOptionHashMap() {
		if (this.mWebBrowserOptionsHashMap == null) {
			this.mWebBrowserOptionsHashMap = new HashMap();
		}
		return this.mWebBrowserOptionsHashMap;
	}

	private Stack<BaseWebBrowserOptions> getWebBrowserOptionsStack() {
		if (this.mWebBrowserOptionsStack == null) {
			this.mWebBrowserOptionsStack = new Stack();
		}
		return this.mWebBrowserOptionsStack;
	}

	/**
	 * Empties only the BI data map; every other map and the stack keep their entries.
	 */
	public void clearWebPageBIDataHashMap() {
		getWebPageBIDataHashMap().clear();
	}

	public AbsActionBarActivity.ActionBarViews getActionBar(String paramString) {
		return getActionBarHashMap().get(paramString);
	}

	public ActionBarIconOptions getActionBarIconOption(String paramString) {
		return getActionBarIconOptionsHashMap().get(paramString);
	}

	public ActionBarOptions getActionBarOption(String paramString) {
		return getActionBarOptionsHashMap().get(paramString);
	}

	public BaseWebBrowserOptions getFragmentWebBrowserOption(String paramString) {
		return getFragmentWebBrowserOptionMap().get(paramString);
	}

	public JsBridge getJSEvent(String paramString) {
		return getJSEventHashMap().get(paramString);
	}

	/**
	 * Returns the top without removing it, or null when empty, so Stack.peek never gets the chance
	 * to throw EmptyStackException.
	 */
	public BaseWebBrowserOptions getLastWebBrowserOptions() {
		if (getWebBrowserOptionsStack().empty()) {
			return null;
		}
		return getWebBrowserOptionsStack().peek();
	}

	public BaseWebBrowserOptions getWebBrowserOption(String paramString) {
		return getWebBrowserOptionHashMap().get(paramString);
	}

	/**
	 * Public and returns the live map, so entries put through it directly bypass the null and
	 * no-overwrite checks of putWebPageBIData.
	 */
	public HashMap<String, String> getWebPageBIDataHashMap() {
		if (mWebPageBIDataHashMap == null) {
			mWebPageBIDataHashMap = new HashMap<>();
		}
		return mWebPageBIDataHashMap;
	}

	/**
	 * On an empty stack returns without change, so Stack.pop never throws EmptyStackException
	 * here.
	 */
	public void popWebBrowserOptions() {
		if (getWebBrowserOptionsStack().empty()) {
			return;
		}
		getWebBrowserOptionsStack().pop();
	}

	public void pushWebBrowserOptions(BaseWebBrowserOptions paramBaseWebBrowserOptions) {
		getWebBrowserOptionsStack().push(paramBaseWebBrowserOptions);
	}

	/**
	 * First put wins: putActionBar("a", v1) then putActionBar("a", v2) leaves v1 stored, so
	 * replacing a value needs removeActionBar first. A null key or value is dropped without
	 * notice.
	 */
	public void putActionBar(String paramString, AbsActionBarActivity.ActionBarViews paramActionBarViews) {
		if ((paramString != null) && (paramActionBarViews != null) && (!getActionBarHashMap().containsKey(paramString))) {
			getActionBarHashMap().put(paramString, paramActionBarViews);
		}
	}

	public void putActionBarIconOption(String paramString, ActionBarIconOptions paramActionBarIconOptions) {
		if ((paramString != null) && (paramActionBarIconOptions != null)
		        && (!getActionBarIconOptionsHashMap().containsKey(paramString))) {
			getActionBarIconOptionsHashMap().put(paramString, paramActionBarIconOptions);
		}
	}

	public void putActionBarOption(String paramString, ActionBarOptions paramActionBarOptions) {
		if ((paramString != null) && (paramActionBarOptions != null)
		        && (!getActionBarOptionsHashMap().containsKey(paramString))) {
			getActionBarOptionsHashMap().put(paramString, paramActionBarOptions);
		}
	}

	public void putFragmentWebBrowserOption(String paramString, BaseWebBrowserOptions paramBaseWebBrowserOptions) {
		if ((paramString != null) && (paramBaseWebBrowserOptions != null)
		        && (!getFragmentWebBrowserOptionMap().containsKey(paramString))) {
			getFragmentWebBrowserOptionMap().put(paramString, paramBaseWebBrowserOptions);
		}
	}

	public void putJSEvent(String paramString, JsBridge paramJsBridge) {
		if ((paramString != null) && (paramJsBridge != null) && (!getJSEventHashMap().containsKey(paramString))) {
			getJSEventHashMap().put(paramString, paramJsBridge);
		}
	}

	public void putWebBrowserOption(String paramString, BaseWebBrowserOptions paramBaseWebBrowserOptions) {
		if ((paramString != null) && (paramBaseWebBrowserOptions != null)
		        && (!getWebBrowserOptionHashMap().containsKey(paramString))) {
			getWebBrowserOptionHashMap().put(paramString, paramBaseWebBrowserOptions);
		}
	}

	/**
	 * Keyed by app key with the same first-put-wins rule, so a second BI data string for an app
	 * key already stored is ignored until the entry is cleared.
	 */
	public void putWebPageBIData(String appKey, String biData) {
		if ((appKey != null) && (biData != null) && (!getWebPageBIDataHashMap().containsKey(appKey))) {
			getWebPageBIDataHashMap().put(appKey, biData);
		}
	}

	/**
	 * Removes only when a non-null value is stored; with entries coming only through put, which
	 * never stores null keys or values, removeActionBar(null) or an unknown key does nothing.
	 */
	public void removeActionBar(String paramString) {
		if (getActionBarHashMap().get(paramString) != null) {
			getActionBarHashMap().remove(paramString);
		}
	}

	public void removeActionBarIconOption(String paramString) {
		if (getActionBarIconOptionsHashMap().get(paramString) != null) {
			getActionBarIconOptionsHashMap().remove(paramString);
		}
	}

	public void removeActionBarOption(String paramString) {
		if (getActionBarOptionsHashMap().get(paramString) != null) {
			getActionBarOptionsHashMap().remove(paramString);
		}
	}

	public void removeFragmentWebBrowserOption(String paramString) {
		if (getFragmentWebBrowserOptionMap().get(paramString) != null) {
			getFragmentWebBrowserOptionMap().remove(paramString);
		}
	}

	public void removeJSEvent(String paramString) {
		if (getJSEventHashMap().get(paramString) != null) {
			getJSEventHashMap().remove(paramString);
		}
	}

	public void removeWebBrowserOption(String paramString) {
		if (getWebBrowserOptionHashMap().get(paramString) != null) {
			getWebBrowserOptionHashMap().remove(paramString);
		}
	}
}
