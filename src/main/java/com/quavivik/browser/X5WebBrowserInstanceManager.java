/*
 * Process-wide registry, created eagerly, that maps page tags to WebViews, fragment WebViews and
 * life-cycle callbacks. It also holds a set of WebViews that X5HJWebBrowserSDK.broadcastToJS
 * walks. The collections are plain HashMap or HashSet with no locking, and each getter recreates
 * its collection if the field has become null.
 */
package com.quavivik.browser;

import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.HashSet;

public class X5WebBrowserInstanceManager extends BaseWebBrowserInstanceManager
{
	private HashMap<String, X5WebBrowserLifeCycleCallback> mLifeCycleCallback   = new HashMap<>();
	/**
	 * This field is public, so outside code can replace or null it; getWebViewHashMap then creates
	 * a fresh empty map.
	 */
	public HashMap<String, WebView>           mWebViewHashMap 	 = new HashMap<>();
	private HashSet<WebView>							  mWebViewHashSet   = new HashSet<WebView>();
	private HashMap<String, WebView>					  mFragmentWebViewMap 	 = new HashMap<>();

	private static X5WebBrowserInstanceManager				  instance		   = new X5WebBrowserInstanceManager();

	public static X5WebBrowserInstanceManager getInstance()
	{
		return instance;
	}

	private HashMap<String, X5WebBrowserLifeCycleCallback> getLifeCycleCallbackHashMap()
	{
		if (mLifeCycleCallback == null)
		{
			mLifeCycleCallback = new HashMap<>();
		}

		return mLifeCycleCallback;
	}

	private HashMap<String, WebView> getWebViewHashMap()
	{
		if (mWebViewHashMap == null)
		{
			mWebViewHashMap = new HashMap<>();
		}

		return mWebViewHashMap;
	}

	private HashMap<String, WebView> getFragmentWebViewHashMap()
	{
		if (mFragmentWebViewMap == null)
		{
			mFragmentWebViewMap = new HashMap<>();
		}

		return mFragmentWebViewMap;
	}

	public void clearWebViewSet()
	{
		getWebViewHashSet().clear();
	}

	public void addWebViewToSet(WebView p_FWebView)
	{
		if (p_FWebView != null)
		{
			getWebViewHashSet().add(p_FWebView);
		}
	}

	public void removeWebViewFromSet(WebView p_FWebView)
	{
		if (p_FWebView != null)
		{
			getWebViewHashSet().remove(p_FWebView);
		}
	}

	public WebView getFragmentWebView(String p_FTag)
	{
		return getFragmentWebViewHashMap().get(p_FTag);
	}

	public WebView getWebView(String p_FTag)
	{
		return getWebViewHashMap().get(p_FTag);
	}

	/**
	 * Returns the live set, not a copy, so changes made through it affect later broadcasts.
	 */
	public HashSet<WebView> getWebViewHashSet()
	{
		if (mWebViewHashSet == null)
		{
			mWebViewHashSet = new HashSet<>();
		}

		return mWebViewHashSet;
	}

	/**
	 * A null tag or null view is ignored, and the first registration for a tag wins. For example,
	 * putFragmentWebView("a", v1) then putFragmentWebView("a", v2) leaves v1, so remove the tag
	 * first to replace it.
	 */
	public void putFragmentWebView(String p_FTag, WebView p_FWebView)
	{
		if ((p_FTag != null) && (p_FWebView != null))
		{
			if (!getFragmentWebViewHashMap().containsKey(p_FTag))
			{
				getFragmentWebViewHashMap().put(p_FTag, p_FWebView);
			}
		}
	}

	/**
	 * Follows the same rules as putFragmentWebView: nulls are ignored and the first WebView
	 * registered under a tag is kept.
	 */
	public void putWebView(String p_FTag, WebView p_FWebView)
	{
		if ((p_FTag != null) && (p_FWebView != null))
		{
			if (!getWebViewHashMap().containsKey(p_FTag))
			{
				getWebViewHashMap().put(p_FTag, p_FWebView);
			}
		}
	}

	public void removeFragmentWebView(String p_FTag)
	{
		// The put methods never store null, so for entries added here this check matches a plain
		// remove.
		if (getFragmentWebViewHashMap().get(p_FTag) != null)
		{
			getFragmentWebViewHashMap().remove(p_FTag);
		}
	}

	public void removeWebView(String p_FTag)
	{
		if (getWebViewHashMap().get(p_FTag) != null)
		{
			getWebViewHashMap().remove(p_FTag);
		}
	}

	/**
	 * Follows the same rules as the WebView puts: null arguments are ignored and an existing
	 * callback for the tag is not replaced.
	 */
	public void putLifeCycleCallback(String p_FTag, X5WebBrowserLifeCycleCallback p_FLifeCycleCallback)
	{
		if ((p_FTag != null) && (p_FLifeCycleCallback != null))
		{
			if (!getLifeCycleCallbackHashMap().containsKey(p_FTag))
			{
				getLifeCycleCallbackHashMap().put(p_FTag, p_FLifeCycleCallback);
			}
		}
	}

	public void removeLifeCycleCallback(String p_FTag)
	{
		if (getLifeCycleCallbackHashMap().get(p_FTag) != null)
		{
			getLifeCycleCallbackHashMap().remove(p_FTag);
		}
	}

	public X5WebBrowserLifeCycleCallback getLifeCycleCallback(String p_FTag)
	{
		return getLifeCycleCallbackHashMap().get(p_FTag);
	}

}
