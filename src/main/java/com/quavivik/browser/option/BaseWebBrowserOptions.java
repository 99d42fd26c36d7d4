/*
 * Holds the display and behaviour settings for a web browser screen: action bar, status and
 * navigation bars, loading and load-fail views, back and share buttons, sharing callbacks, request
 * headers and debug switches. The nested builder carries a default for every setting. Callers
 * adjust its public fields and then pass it to the constructor, which copies each value into the
 * matching field here. After that, code reads the settings through the getters. A few setters let
 * a caller change selected values on an options object that has already been built.
 */
package com.quavivik.browser.option;

import android.content.pm.ActivityInfo;

import com.quavivik.browser.ActionBarIconOptions;
import com.quavivik.browser.ActionBarOptions;
import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.base.BaseHJWebBrowserSDK;
import com.quavivik.commbrowser.R;

import app.base.AppConfig;

import java.util.HashMap;
import java.util.Map;

public class BaseWebBrowserOptions
{
	/*
	 * ActionBar的可见性
	 */
	public boolean mIsShowActionBar;

	/*
	 * SDK默认设置为false
	 */
	public boolean mIsPassBack;

	/*
	 * 网页中指定的标题
	 */
	public String mWebBrowserTitle;

	/**
	 * 分享是否可见
	 */
	public boolean mIsShowShareMenu;

	/**
	 * 加载页面的时候是否显示Progress进度条
	 */
	public boolean mIsShowLoadingProgressBar;

	/**
	 * 是否支持全屏显示 SDK默认设置为false
	 */
	public boolean mIsSupportFullScreen;

	/**
	 * 打开网页之前是否需要跳过帐号登录 SDK默认设置为false,不需要跳过登录
	 */
	public boolean mIsSkipAccountLogin;

	public String mTag;

	public String mSource;

	/**
	 * 顶部ActionBar的配置
	 */
	public ActionBarOptions mActionBarOptions;

	public ActionBarIconOptions mActionBarIconOptions;

	/**
	 * 指定界面的状态栏颜色
	 */
	public int mStatusBarColor;

	/**
	 * 是否开启debug面板 (默认关闭)
	 **/
	public boolean mIsDebugPanelVisible;

	public BaseHJWebBrowserSDK.ShareCallback mShareCallback;

	public BaseHJWebBrowserSDK.ResponseShareCallback mResponseShareCallback;

	public BaseHJWebBrowserSDK.MiniProgramShareCallback mMiniProgramShareCallback;

	public BaseWebBrowserJSEvent mJSEvent;

	public boolean mIsTransparentBackground;

	/**
	 * This initializer only matters until the constructor runs, because the one constructor always
	 * overwrites it with the builder's value, which also defaults to portrait.
	 */
	public int mRequestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

	public int mLoadingImageResourceID;
	public int mLoadFailImageResourceID;

	public String mLoadingText;
	public String mLoadFailText;

	public int mLoadFailRetryButtonImageResourceID;
	public String mLoadFailRetryButtonText;
	/**
	 * With builder defaults this holds a drawable resource ID rather than an ARGB color int, so
	 * code reading it gets a resource reference unless a caller stored a color.
	 */
	public int mLoadFailRetryButtonTextColor;

	public int mLoadingTextSize;
	public int mLoadingTextColor;

	public int mLoadFailTextSize;
	public int mLoadFailTextColor;

	/**
	 * Overwritten in the constructor by the builder's value, whose default is also 16, so the 16
	 * here never survives construction.
	 */
	public int mLoadFailRetryButtonTextSize = 16;
	public boolean mIsSupportLongPress;

	public boolean mIsShowLoadingPage;

	public boolean mIsSetStatusBarDarkMode = false;

	public boolean mIsSetNavigationBarDarkMode = false;
	public int mNavigationBarColor;

	public boolean mIsEnableWebViewDebugable = false;

	public boolean mIsBackButtonBeCloseStatus = true;

	public int mBackButtonImageResourceID;
	public boolean mIsShowBackShareInWeb = false;

	/**
	 * Both animation types arrive as -1 from builder defaults, not 0, so code that reads them sees
	 * -1 whenever the caller left them unset.
	 */
	public int mOpenActivityAnimType;
	public int mCloseActivityAnimType;
	public int mBackInWebResourceID;
	public int mShareInWebResourceID;

	public String mSchemeClassName;
	public boolean mIsInWebKeepHeaders = true;
	public boolean mIsSkipSslError = false;

	public boolean mIsAutoPlayMedia;

	public boolean mForbidReloadAfterSyncSameAccount;
	public boolean mImmersionMode = false;
	/**
	 * Replaced in the constructor by the builder's map reference, so this empty map is discarded
	 * on every construction.
	 */
	public Map<String, String> mHeaders = new HashMap<String, String>();

	public int getBackButtonImageResourceID()
	{
		return mBackButtonImageResourceID;
	}

	public int getBackInWebResourceID()
	{
		return mBackInWebResourceID;
	}

	public int getOpenActivityAnimType()
	{
		return mOpenActivityAnimType;
	}

	public int getCloseActivityAnimType()
	{
		return mCloseActivityAnimType;
	}

	public int getStatusBarColor()
	{
		return mStatusBarColor;
	}

	public int getRequestedOrientation()
	{
		return mRequestedOrientation;
	}

	public int getLoadingImageResourceID()
	{
		return mLoadingImageResourceID;
	}

	public int getLoadFailImageResourceID()
	{
		return mLoadFailImageResourceID;
	}

	public String getLoadingText()
	{
		return mLoadingText;
	}

	public String getLoadFailText()
	{
		return mLoadFailText;
	}

	public int getLoadFailRetryButtonImageResourceID()
	{
		return mLoadFailRetryButtonImageResourceID;
	}

	public String getLoadFailRetryButtonText()
	{
		return mLoadFailRetryButtonText;
	}

	public int getLoadFailRetryButtonTextColor()
	{
		return mLoadFailRetryButtonTextColor;
	}

	public int getLoadingTextSize()
	{
		return mLoadingTextSize;
	}

	public int getLoadingTextColor()
	{
		return mLoadingTextColor;
	}

	public int getLoadFailTextSize()
	{
		return mLoadFailTextSize;
	}

	public int getLoadFailTextColor()
	{
		return mLoadFailTextColor;
	}

	public int getLoadFailRetryButtonTextSize()
	{
		return mLoadFailRetryButtonTextSize;
	}

	public boolean isBackButtonBeCloseStatus()
	{
		return mIsBackButtonBeCloseStatus;
	}

	public boolean isDebugPanelVisible()
	{
		return mIsDebugPanelVisible;
	}

	public boolean isSupportFullScreen()
	{
		return mIsSupportFullScreen;
	}

	public boolean isShowActionBar()
	{
		return mIsShowActionBar;
	}

	public boolean isSkipAccountLogin()
	{
		return mIsSkipAccountLogin;
	}

	public boolean isPassBack()
	{
		return mIsPassBack;
	}

	public String getWebBrowserTitle()
	{
		return mWebBrowserTitle;
	}

	public boolean isShowShareMenu()
	{
		return mIsShowShareMenu;
	}

	public boolean isShowLoadingProgressBar()
	{
		return mIsShowLoadingProgressBar;
	}

	public String getTag()
	{
		return mTag;
	}

	public String getSource()
	{
		return mSource;
	}

	public ActionBarOptions getActionBarOptions()
	{
		return mActionBarOptions;
	}

	public ActionBarIconOptions getActionBarIconOptions()
	{
		return mActionBarIconOptions;
	}

	public BaseHJWebBrowserSDK.ShareCallback getShareCallback()
	{
		return mShareCallback;
	}

	public BaseHJWebBrowserSDK.ResponseShareCallback getResponseShareCallback()
	{
		return mResponseShareCallback;
	}

	public BaseHJWebBrowserSDK.MiniProgramShareCallback getMiniProgramShareCallback()
	{
		return mMiniProgramShareCallback;
	}

	public BaseWebBrowserJSEvent getJSEvent()
	{
		return mJSEvent;
	}

	public boolean isTransparentBackground()
	{
		return mIsTransparentBackground;
	}

	public boolean isSupportLongPress()
	{
		return mIsSupportLongPress;
	}

	public boolean isShowLoadingPage()
	{
		return mIsShowLoadingPage;
	}

	public boolean isSetStatusBarDarkMode()
	{
		return mIsSetStatusBarDarkMode;
	}

	public boolean isIsSetNavigationBarDarkMode()
	{
		return mIsSetNavigationBarDarkMode;
	}

	public int getNavigationBarColor()
	{
		return mNavigationBarColor;
	}

	public boolean isEnableWebViewDebugable()
	{
		return mIsEnableWebViewDebugable;
	}

	public boolean isShowBackShareInWeb()
	{
		return mIsShowBackShareInWeb;
	}

	public String getSchemeClassName()
	{
		return mSchemeClassName;
	}

	public boolean isInWebKeepHeaders()
	{
		return mIsInWebKeepHeaders;
	}

	public boolean isSkipSslError()
	{
		return mIsSkipSslError;
	}

	public boolean isAutoPlayMedia()
	{
		return mIsAutoPlayMedia;
	}

	public boolean isForbidReloadAfterSyncSameAccount()
	{
		return mForbidReloadAfterSyncSameAccount;
	}

	/**
	 * Copies every builder field one by one with plain assignment, so a setting added to the
	 * builder must also be added here, or the options object keeps its own field initializer.
	 * Reference fields such as the action bar options, callbacks, JS event and header map end up
	 * as the same objects the builder holds, not copies.
	 */
	public BaseWebBrowserOptions(BaseWebBrowserOptionsBuilder builder)
	{
		this.mIsShowShareMenu = builder.mNestedIsShowShareMenu;
		this.mIsShowActionBar = builder.mNestedIsShowActionBar;
		this.mIsPassBack = builder.mNestedIsPassBack;
		this.mWebBrowserTitle = builder.mNestedWebBrowserTitle;
		this.mIsShowLoadingProgressBar = builder.mNestedIsShowLoadingProgressBar;
		this.mIsSupportFullScreen = builder.mNestedIsSupportFullScreen;
		this.mIsSkipAccountLogin = builder.mNestedIsSkipAccountLogin;
		this.mTag = builder.mNestedTag;
		this.mSource = builder.mNestedSource;
		this.mActionBarOptions = builder.mNestedActionBarOptions;
		this.mActionBarIconOptions = builder.mNestedActionBarIconOptions;
		this.mStatusBarColor = builder.mNestedStatusBarColor;
		this.mIsDebugPanelVisible = builder.mNestedIsDebugPanelVisible;
		this.mShareCallback = builder.mNestedShareCallback;
		this.mResponseShareCallback = builder.mNestedResponseShareCallback;
		this.mMiniProgramShareCallback = builder.mNestedMiniProgramShareCallback;
		this.mJSEvent = builder.mNestedJSEvent;
		this.mIsTransparentBackground = builder.mNestedIsTransparentBackground;

		this.mRequestedOrientation = builder.mRequestedOrientation;
		this.mLoadingImageResourceID = builder.mLoadingImageResourceID;
		this.mLoadFailImageResourceID = builder.mLoadFailImageResourceID;

		this.mLoadingText = builder.mLoadingText;
		this.mLoadFailText = builder.mLoadFailText;

		this.mLoadFailRetryButtonImageResourceID = builder.mLoadFailRetryButtonImageResourceID;
		this.mLoadFailRetryButtonText = builder.mLoadFailRetryButtonText;
		this.mLoadFailRetryButtonTextColor = builder.mLoadFailRetryButtonTextColor;

		this.mLoadingTextSize = builder.mLoadingTextSize;
		this.mLoadingTextColor = builder.mLoadingTextColor;

		this.mLoadFailTextSize = builder.mLoadFailTextSize;
		this.mLoadFailTextColor = builder.mLoadFailTextColor;
		this.mLoadFailRetryButtonTextSize = builder.mLoadFailRetryButtonTextSize;
		this.mIsSupportLongPress = builder.mIsSupportLongPress;
		this.mIsShowLoadingPage = builder.mIsShowLoadingPage;

		this.mIsSetStatusBarDarkMode = builder.mIsSetStatusBarDarkMode;
		this.mNavigationBarColor = builder.mNavigationBarColor;
		this.mIsSetNavigationBarDarkMode = builder.mIsSetNavigationBarDarkMode;
		this.mIsEnableWebViewDebugable = builder.mIsEnableWebViewDebugable;

		this.mIsBackButtonBeCloseStatus = builder.mIsBackButtonBeCloseStatus;

		this.mBackButtonImageResourceID = builder.mBackButtonImageResourceID;
		this.mIsShowBackShareInWeb = builder.mIsShowBackShareInWeb;

		this.mOpenActivityAnimType = builder.mOpenActivityAnimType;
		this.mCloseActivityAnimType = builder.mCloseActivityAnimType;
		this.mBackInWebResourceID = builder.mBackInWebResourceID;
		this.mShareInWebResourceID = builder.mShareInWebResourceID;

		this.mSchemeClassName = builder.mSchemeClassName;
		this.mIsInWebKeepHeaders = builder.mIsInWebKeepHeaders;
		this.mIsSkipSslError = builder.mIsSkipSslError;
		this.mIsAutoPlayMedia = builder.mIsAutoPlayMedia;
		this.mForbidReloadAfterSyncSameAccount = builder.mForbidReloadAfterSyncSameAccount;
		this.mImmersionMode = builder.mImmersionMode;
		// After this, the options object and the builder share one map, so entries put into either
		// one later are visible through both.
		this.mHeaders = builder.mHeaders;
	}

	public int getShareInWebResourceID()
	{
		return mShareInWebResourceID;
	}

	public boolean isImmersionMode()
	{
		return mImmersionMode;
	}

	/**
	 * Can be changed after construction, unlike most settings, which only have getters.
	 */
	public void setImmersionMode(boolean mImmersionMode)
	{
		this.mImmersionMode = mImmersionMode;
	}

	/**
	 * Returns the live map rather than a copy, so callers that add or remove entries change the
	 * headers this object reports afterwards.
	 */
	public Map<String, String> getHeaders()
	{
		return mHeaders;
	}

	/**
	 * Stores the given reference as it is, so passing null makes getHeaders return null.
	 */
	public void setHeaders(Map<String, String> mHeaders)
	{
		this.mHeaders = mHeaders;
	}

	public void setTag(String tag)
	{
		this.mTag = tag;
	}

	public void setJSEvent(BaseWebBrowserJSEvent event)
	{
		mJSEvent = event;
	}

	/**
	 * Returns this so calls can be chained, while the other setters in this class return void.
	 */
	public BaseWebBrowserOptions setRequestedOrientation(int requestedOrientation)
	{
		this.mRequestedOrientation = requestedOrientation;
		return this;
	}

	/**
	 * Writes the same flag that isSetStatusBarDarkMode reads, so true here makes that getter
	 * report dark mode.
	 */
	public void setStatusBarMode(boolean mode)
	{
		this.mIsSetStatusBarDarkMode = mode;
	}

	/**
	 * Only the color is changed. The navigation bar dark-mode flag stays as the builder set it.
	 */
	public void setNavigationBarColor(int color)
	{
		this.mNavigationBarColor = color;
	}

	public void setLoadingTextColor(int color)
	{
		this.mLoadingTextColor = color;
	}

	public void setLoadFailTextColor(int color)
	{
		this.mLoadFailTextColor = color;
	}

	public void setLoadingTextSize(int size)
	{
		this.mLoadingTextSize = size;
	}

	public void setLoadFailTextSize(int size)
	{
		this.mLoadFailTextSize = size;
	}

	public void setShowLoadingProgressBar(boolean showLoadingProgressBar)
	{
		this.mIsShowLoadingProgressBar = showLoadingProgressBar;
	}

	/**
	 * Changes the flag that isShowActionBar returns, and the builder default for that flag is
	 * true.
	 */
	public void setmIsShowActionBar(boolean mIsShowActionBar)
	{
		this.mIsShowActionBar = mIsShowActionBar;
	}

	/**
	 * Has no build method. Callers set its public fields directly and pass the builder to the
	 * BaseWebBrowserOptions constructor, which copies all of them.
	 */
	public static class BaseWebBrowserOptionsBuilder
	{
		public boolean mNestedIsShowShareMenu = true;
		public boolean mNestedIsShowActionBar = true;
		public boolean mNestedIsPassBack = false;
		public String mNestedWebBrowserTitle = "";
		public boolean mNestedIsShowLoadingProgressBar = true;
		public boolean mNestedIsSupportFullScreen = false;
		public boolean mNestedIsSkipAccountLogin = false;
		public String mNestedTag;
		public String mNestedSource;
		/**
		 * Default action bar with height 48 and fully opaque ARGB colors (alpha byte FF), with
		 * 0xFFFFFFFF, opaque white, used for icons and title. Each builder instance creates its
		 * own options object here.
		 */
		public ActionBarOptions mNestedActionBarOptions = new ActionBarOptions.ActionBarOptionsBuilder()
			.setHeight(48)
			.setIconColor(0xFFFFFFFF)
			.setBackgroundColor(0xFF4CAF50)
			.setTitleColor(0xFFFFFFFF)
			.build();
		/**
		 * Built with no settings changed, so the icon options carry whatever defaults the
		 * ActionBarIconOptions builder has.
		 */
		public ActionBarIconOptions mNestedActionBarIconOptions = new ActionBarIconOptions.ActionBarOptionsBuilder()
			.build();
		public int mNestedStatusBarColor;
		public boolean mNestedIsDebugPanelVisible;
		public BaseHJWebBrowserSDK.ShareCallback mNestedShareCallback;
		public BaseHJWebBrowserSDK.ResponseShareCallback mNestedResponseShareCallback;
		public BaseHJWebBrowserSDK.MiniProgramShareCallback mNestedMiniProgramShareCallback;
		/**
		 * Each builder starts with its own non-null JS event instance, and the constructor passes
		 * that same instance on to the options object.
		 */
		public BaseWebBrowserJSEvent mNestedJSEvent = new BaseWebBrowserJSEvent();

		public boolean mNestedIsTransparentBackground = false;

		public int mRequestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

		/**
		 * The loading view and the load-fail view use the same drawable unless one of them is
		 * changed.
		 */
		public int mLoadingImageResourceID = R.drawable.web_browser_quavivik_logo;
		public int mLoadFailImageResourceID = R.drawable.web_browser_quavivik_logo;

		/**
		 * Resolved once, when the builder is created, through the application context from
		 * AppConfig. That context must be available before any builder is constructed, and a later
		 * locale change does not update text that was already resolved.
		 */
		public String mLoadingText = AppConfig.getInstance().getAppContext().getString(R.string.web_browser_loading);
		public String mLoadFailText = AppConfig.getInstance().getAppContext().getString(R.string.web_browser_loading_fail);

		public int mLoadFailRetryButtonImageResourceID = R.drawable.wb_retry_button_background;
		public String mLoadFailRetryButtonText = AppConfig.getInstance().getAppContext().getString(R.string.web_browser_refresh);
		/**
		 * This is a drawable resource ID placed in an int named as a color, and it is copied as it
		 * is into the options.
		 */
		public int mLoadFailRetryButtonTextColor = R.drawable.wb_retry_button_text_color;

		public int mLoadingTextSize = 18;
		public int mLoadFailTextSize = 18;

		/**
		 * Resolved to an ARGB int at builder creation from the same color resource as the
		 * load-fail text below, so both texts start out the same color.
		 */
		public int mLoadingTextColor = AppConfig.getInstance().getAppContext().getResources().getColor(R.color.web_browser_loadingView_text_color);
		public int mLoadFailTextColor = AppConfig.getInstance().getAppContext().getResources().getColor(R.color.web_browser_loadingView_text_color);

		public int mLoadFailRetryButtonTextSize = 16;
		public boolean mIsSupportLongPress = false;

		public boolean mIsShowLoadingPage = true;
		public boolean mIsSetStatusBarDarkMode = false;

		public boolean mIsSetNavigationBarDarkMode = false;
		public int mNavigationBarColor;

		public boolean mIsEnableWebViewDebugable = false;
		/**
		 * Default is true, and the options field also starts at true, so the back button keeps its
		 * close-status behaviour unless a caller sets this to false.
		 */
		public boolean mIsBackButtonBeCloseStatus = true;

		public int mBackButtonImageResourceID;
		public boolean mIsShowBackShareInWeb = false;

		public int mOpenActivityAnimType = -1;
		public int mCloseActivityAnimType = -1;
		public int mBackInWebResourceID;
		public int mShareInWebResourceID;

		public String mSchemeClassName;
		public boolean mIsInWebKeepHeaders = true;
		public boolean mIsSkipSslError = false;

		public boolean mIsAutoPlayMedia = false;
		public boolean mForbidReloadAfterSyncSameAccount = false;
		public boolean mImmersionMode = false;
		/**
		 * Each builder gets its own empty map, which the constructor then hands over by reference
		 * to the options object it creates.
		 */
		public Map<String, String> mHeaders = new HashMap<String, String>();

		public BaseWebBrowserOptionsBuilder()
		{
		}
	}
}
