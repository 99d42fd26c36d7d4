/*
 * Singleton front end for the X5 WebView browser. init stores the default options, starts the
 * preload service, optionally builds the engine and registers app credentials. start opens a page
 * through X5JSWebViewActivity, using either the options it is given or a copy derived from the
 * defaults. notifyJS and loadUrl find WebViews by tag in X5WebBrowserInstanceManager, and
 * broadcastToJS walks that manager's WebView set. The action bar, share, response-share,
 * mini-program and locale fields used here are inherited from BaseHJWebBrowserSDK, and init
 * replaces the action bar options with those held by the options it keeps.
 */
package com.quavivik.browser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.browser.base.BaseHJWebBrowserSDK;
import com.quavivik.browser.service.PreLoadX5Service;
import com.quavivik.imagerequest.HJImageLoader;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;

import com.nostra13.universalimageloader.core.ImageLoader;
import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.js.bridge.auth.AppCredentials;
import app.js.bridge.auth.AuthManager;

import java.util.Locale;

public class X5HJWebBrowserSDK extends BaseHJWebBrowserSDK
{
	/**
	 * volatile lets the unlocked first check in getInstance see a fully constructed instance once
	 * another thread has published it.
	 */
	private static volatile X5HJWebBrowserSDK sInstance;

	/**
	 * The default handler returns false for every WebView. setBackPressedCallback replaces this
	 * field, but mWebBrowserOptions below captures the instance present at construction and keeps
	 * it.
	 */
	private BackPressedCallback				  mBackPressedCallback = new BackPressedCallback() {

																		@Override
																		public boolean onBackPressed(WebView p_FView)
																		{
																			return false;
																		}
																	};

	/**
	 * Field initializers run top to bottom, so the default options below capture null here, and a
	 * later setWebViewCallback does not reach those options.
	 */
	private WebViewCallback					  mWebViewCallback	   = null;

	
	/**
	 * init and start write this field, but getLastWebBrowserOptions and
	 * getFragmentWebBrowserOptions read the manager's value, not this field.
	 */
	private X5WebBrowserOptions				  mLastWebBrowserOptions;
	
	/**
	 * Default options are built once per instance from the two fields above and the inherited
	 * share and action bar fields. init with non-null options replaces them, and start copies
	 * settings from them when it is given no options.
	 */
	private X5WebBrowserOptions				  mWebBrowserOptions   = new X5WebBrowserOptions.X5WebBrowserOptionsBuilder().setWebViewCallback(mWebViewCallback).setBackPressedCallback(mBackPressedCallback).setWebBrowserTitle("").setIsPassBack(false).setIsShareDefaultMenu(true).setIsShowActionBar(true).setIsShowLoadingProgressBar(true).setActionBarOptions(mActionBarOptions).setStatusBarColor(Color.WHITE).setShareCallback(mShareCallback).setResponseShareCallback(mResponseShareCallback).setMiniProgramShareCallback(mMiniProgramShareCallback).build();

	public static X5HJWebBrowserSDK getInstance()
	{
		// The second null check inside the lock means two threads that both saw null still create
		// only one instance.
		if (sInstance == null)
		{
			synchronized (X5HJWebBrowserSDK.class)
			{
				if (sInstance == null)
				{
					sInstance = new X5HJWebBrowserSDK();
				}
			}
		}

		return sInstance;
	}

	public void x5Preload(Context p_FContext, String p_FUrl)
	{

	};

	/**
	 * 向JS本地化代码中广播消息，已登记的WebView都会收到通知
	 * 
	 * @param p_FEventType
	 *            触发类型
	 */
	public void broadcastToJS(String p_FEventType)
	{
		broadcastToJS(p_FEventType, "");
	}

	/**
	 * 向JS本地化代码中广播消息，已登记的WebView都会收到通知
	 * 
	 * @param p_FEventType
	 *            触发类型
	 * @param p_FUrlPrefix
	 *            URL前缀，随事件一起传给JS
	 */

	public void broadcastToJS(String p_FEventType, String p_FUrlPrefix)
	{
		// Iterates the manager's live set. Null entries are skipped, views that do not implement
		// JsCallListener receive nothing, and an empty set sends no event.
		for (WebView tempWebView : X5WebBrowserInstanceManager.getInstance().getWebViewHashSet())
		{
			if (tempWebView == null)
			{
				continue;
			}
			if (tempWebView instanceof JsCallListener)
			{
				JsCallListener jsCallListener = (JsCallListener) tempWebView;

				JsBridge.callJSFireEvent(jsCallListener, p_FEventType, p_FUrlPrefix);
			}
		}
	}

	public ActionBarOptions getActionBarOptions()
	{
		return mActionBarOptions;
	}

	public BackPressedCallback getBackPressedCallback()
	{
		return mBackPressedCallback;
	}

	public X5WebBrowserOptions getFragmentWebBrowserOptions()
	{
		// Both fragment overloads return the manager's stored options; the cast throws
		// ClassCastException if the stored object is not an X5WebBrowserOptions.
		return (X5WebBrowserOptions) X5WebBrowserInstanceManager.getInstance().getLastWebBrowserOptions();
	}

	public X5WebBrowserOptions getFragmentWebBrowserOptions(String p_FTag)
	{
		return (X5WebBrowserOptions) X5WebBrowserInstanceManager.getInstance().getWebBrowserOption(p_FTag);
	}

	public X5WebBrowserOptions getLastWebBrowserOptions()
	{
		return (X5WebBrowserOptions) X5WebBrowserInstanceManager.getInstance().getLastWebBrowserOptions();
	}

	public Locale getLocale()
	{
		return mLocale;
	}

	public ResponseShareCallback getResponseShareCallback()
	{
		return mResponseShareCallback;
	}

	public ShareCallback getShareCallback()
	{
		return mShareCallback;
	}

	public X5WebBrowserOptions getWebBrowserOptions()
	{
		return mWebBrowserOptions;
	}

	public X5WebBrowserOptions getWebBrowserOptions(String p_FTag)
	{
		return (X5WebBrowserOptions) X5WebBrowserInstanceManager.getInstance().getWebBrowserOption(p_FTag);
	}

	public WebViewCallback getWebViewCallback()
	{
		return mWebViewCallback;
	}

	public void init(Context p_FContext, X5WebBrowserOptions p_FWebOptions)
	{
		// The image loader is initialized only on the first init that finds it uninitialized;
		// later calls skip this step.
		if (!ImageLoader.getInstance().isInited())
		{
			HJImageLoader.initLoader(p_FContext);
		}

		// Null options leave the current options in place, which are the constructor defaults if
		// init has not been given options before.
		if (p_FWebOptions != null)
		{
			mWebBrowserOptions = p_FWebOptions;
			mLastWebBrowserOptions = p_FWebOptions;
		}
		// Any Throwable from starting the preload service is printed, and init continues with the
		// remaining steps.
		try
		{
			Intent p_FPreloadServiceIntent = new Intent(p_FContext, PreLoadX5Service.class);
			p_FContext.startService(p_FPreloadServiceIntent);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		// getIsEnableSonic is inherited; the engine is created only when it returns true.
		if (getIsEnableSonic())
		{
			createEngine(p_FContext);
		}
		// This runs after the options are settled above, so the action bar options follow the kept
		// options. If those options carry null action bar options, getActionBarOptions returns
		// null afterwards.
		mActionBarOptions = mWebBrowserOptions.getActionBarOptions();
		configXUserDomain();

		// getUserToken asks AccountIntruder on each call, so the token is read when it is needed,
		// not captured at init.
		AuthManager.getInstance().setAppCredentials(new AppCredentials(){
			@Override
			public String getUploadAppKey(){
				return "YOUR_UPLOAD_APP_KEY";
			}
			@Override
			public String getUserToken(){
				return AccountIntruder.getInstance().getUserToken();
			}
		});
	}

	public WebView loadUrl(String p_FUrl, String p_FPageTag)
	{
		// Looks the WebView up by the page tag and loads the URL into it; throws
		// NullPointerException when no WebView is registered under that tag, and returns the
		// WebView.
		WebView webView = X5WebBrowserInstanceManager.getInstance().getWebView(p_FPageTag);
		webView.loadUrl(p_FUrl);
		return webView;
	}

	/**
	 * 向指定标志的WebView发送JS事件
	 * 
	 * @param p_FTag
	 *            WebView的标志位
	 * @param p_FEventType
	 *            触发类型
	 */
	public void notifyJS(String p_FTag, String p_FEventType)
	{
		notifyJS(p_FTag, p_FEventType, "");
	}

	/**
	 * 向指定标志的WebView发送JS事件
	 * 
	 * @param p_FTag
	 *            WebView的标志位
	 * @param p_FEventType
	 *            触发类型
	 * @param p_FUrlPrefix
	 *            URL前缀，随事件一起传给JS
	 */
	public void notifyJS(String p_FTag, String p_FEventType, String p_FUrlPrefix)
	{
		// A null or empty tag is rejected before lookup. An unknown tag, or a WebView that is not
		// a JsCallListener, is skipped without error.
		if (TextUtils.isEmpty(p_FTag))
		{
			throw new IllegalArgumentException("tag can not be null or empty.");
		}
		WebView webView = X5WebBrowserInstanceManager.getInstance().getWebView(p_FTag);

		if (webView != null)
		{
			if (webView instanceof JsCallListener)
			{
				JsCallListener jsCallListener = (JsCallListener) webView;
				JsBridge.callJSFireEvent(jsCallListener, p_FEventType, p_FUrlPrefix);
			}
		}
	}

	public void setBackPressedCallback(BackPressedCallback p_FBackPressedCallback)
	{
		mBackPressedCallback = p_FBackPressedCallback;
	}

	public void setForceSysWebView()
	{
		QbSdk.forceSysWebView();
	}

	public void setWebViewCallback(WebViewCallback p_FWebViewCallback)
	{
		mWebViewCallback = p_FWebViewCallback;
	}

	public void start(Context p_FContext, String p_FWebTag)
	{
		start(p_FContext, p_FWebTag, new X5WebBrowserJSEvent(), null);
	}

	public <T extends X5WebBrowserJSEvent> void start(Context p_FContext, String p_FWebTag, T p_FWebBrowserJSEvent, X5WebBrowserOptions p_FWebBrowserOptions)
	{
		// With no options given, a copy is built that carries this page's tag, the life-cycle
		// callback and the listed display, loading and failure settings from mWebBrowserOptions.
		// The back, WebView and share callbacks are not set on the copy.
		if (p_FWebBrowserOptions == null)
		{
			p_FWebBrowserOptions = new X5WebBrowserOptions.X5WebBrowserOptionsBuilder().setWebBrowserLifeCycleCallback(mWebBrowserOptions.getWebBrowserLifeCycleCallback()).setWebBrowserTitle(mWebBrowserOptions.getWebBrowserTitle()).setIsPassBack(mWebBrowserOptions.isPassBack()).setIsShareDefaultMenu(mWebBrowserOptions.isShowShareMenu()).setIsShowActionBar(mWebBrowserOptions.isShowActionBar()).setActionBarOptions(mWebBrowserOptions.getActionBarOptions()).setIsShowLoadingProgressBar(mWebBrowserOptions.isShowLoadingProgressBar()).setActionBarIconOptions(mWebBrowserOptions.getActionBarIconOptions()).setStatusBarColor(mWebBrowserOptions.getStatusBarColor()).setStatusBarDarkMode(mWebBrowserOptions.isSetStatusBarDarkMode()).setNavigationBarColor(mWebBrowserOptions.getNavigationBarColor()).setNavigationBarDarkMode(mWebBrowserOptions.isIsSetNavigationBarDarkMode()).setIsSkipAccountLogin(mWebBrowserOptions.isSkipAccountLogin()).setSource(mWebBrowserOptions.getSource()).setLoadFailRetryButtonTextColor(mWebBrowserOptions.getLoadFailRetryButtonTextColor()).setLoadFailRetryButtonText(mWebBrowserOptions.getLoadFailRetryButtonText()).setLoadingText(mWebBrowserOptions.getLoadingText()).setLoadFailRetryButtonImageResourceID(mWebBrowserOptions.getLoadFailRetryButtonImageResourceID()).setLoadFailImageResourceID(mWebBrowserOptions.getLoadFailImageResourceID()).setLoadFailText(mWebBrowserOptions.getLoadFailText()).setLoadingImageResourceID(mWebBrowserOptions.getLoadingImageResourceID()).setLoadingTextColor(mWebBrowserOptions.getLoadingTextColor()).setLoadingTextSize(mWebBrowserOptions.getLoadingTextSize()).setLoadFailTextColor(mWebBrowserOptions.getLoadFailTextColor()).setLoadFailTextSize(mWebBrowserOptions.getLoadFailTextSize()).setLoadFailRetryButtonTextSize(mWebBrowserOptions.getLoadFailRetryButtonTextSize()).setTag(p_FWebTag).setSupportLongPress(mWebBrowserOptions.isSupportLongPress()).setIsShowLoadingPage(mWebBrowserOptions.isShowLoadingPage()).setIsEnableWebViewDebugable(mWebBrowserOptions.isEnableWebViewDebugable()).setImmersionMode(mWebBrowserOptions.isImmersionMode()).build();
		}

		// The options are recorded here before the activity is launched.
		mLastWebBrowserOptions = p_FWebBrowserOptions;

		// This resolves to the JsBridge overload, whose second argument is the URL, so the same
		// string serves as both the option tag and the page URL.
		X5JSWebViewActivity.start(p_FContext, p_FWebTag, p_FWebBrowserJSEvent, p_FWebBrowserOptions);

	}

	public void start(Context p_FContext, String p_FUrl, X5WebBrowserOptions p_FOptions)
	{
		// p_FUrl is passed into the tag parameter, so as traced above it becomes both the tag and
		// the URL.
		start(p_FContext, p_FUrl, new X5WebBrowserJSEvent(), p_FOptions);
	}

	public interface PageLoadCallBack
	{
		void onPageLoadFinished(WebView p_FView, boolean p_FSuccess);
	}

	public interface BackPressedCallback
	{
		boolean onBackPressed(WebView p_FView);
	}

	public interface WebViewCallback
	{
		boolean shouldOverrideUrlLoading(WebView p_FView, String p_FUrl);
	}

}
