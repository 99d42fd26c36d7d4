/*
 * Shared base for web option types. It holds the settings common to them, including debug panel
 * visibility, tag, source, JS event, pass-back, transparent background, the loading progress bar
 * and loading close button flags, the skip-login flag and request headers. These fields are
 * exposed through getters. The abstract BaseBuilder collects the same settings through chainable
 * setters, and each concrete builder decides in build() how those values reach an options object.
 */
package com.quavivik.browser.option;

import com.quavivik.browser.BaseWebBrowserJSEvent;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseWebOptions
{
	public boolean mIsDebugPanelVisible;

	public String mTag;

	public String mSource;

	public BaseWebBrowserJSEvent mJSEvent;

	public boolean mIsPassBack;

	public boolean mIsTransparentBackground;

	public boolean mIsShowLoadingProgressBar;

	public boolean mIsSkipAccountLogin;

	/**
	 * Starts as an empty map per instance. Subclasses may replace it, and getHeaders returns
	 * whichever map is held, without copying.
	 */
	public Map<String, String> mHeaders = new HashMap<String, String>();

	public boolean mIsLoadingShowCloseButton;

	public boolean isDebugPanelVisible()
	{
		return mIsDebugPanelVisible;
	}

	public String getTag()
	{
		return mTag;
	}

	public String getSource()
	{
		return mSource;
	}

	public boolean isTransparentBackground()
	{
		return mIsTransparentBackground;
	}

	public BaseWebBrowserJSEvent getJSEvent()
	{
		return mJSEvent;
	}

	public boolean isPassBack()
	{
		return mIsPassBack;
	}

	public boolean isShowLoadingProgressBar()
	{
		return mIsShowLoadingProgressBar;
	}

	public boolean isSkipAccountLogin()
	{
		return mIsSkipAccountLogin;
	}

	public Map<String, String> getHeaders()
	{
		return mHeaders;
	}

	public boolean isLoadingShowCloseButton()
	{
		return mIsLoadingShowCloseButton;
	}

	/**
	 * Each setter stores one value and returns this, and the fields are public, so they can also
	 * be set directly. Note that the transparency flag is stored in mNestedIsTransparentBackgroud.
	 */
	public static abstract class BaseBuilder
	{
		public boolean mNestedIsPassBack = false;
		public boolean mNestedIsShowLoadingProgressBar = true;
		public boolean mNestedIsSkipAccountLogin = false;
		public boolean mNestedIsLoadingShowCloseButton = false;
		public boolean mNestedIsTransparentBackgroud = false;
		public String mNestedTag;
		public BaseWebBrowserJSEvent mNestedJSEvent = new BaseWebBrowserJSEvent();
		public String mNestedSource;
		public boolean mNestedIsDebugPanelVisible;
		public Map<String, String> mHeaders = new HashMap<String, String>();

		/**
		 * The declared return type is BaseBuilder, so after any of these setters a chain can only
		 * call BaseBuilder methods, and subclass-specific setters need a cast or a separate
		 * statement.
		 */
		public BaseBuilder setJSEvent(BaseWebBrowserJSEvent jsEvent)
		{
			this.mNestedJSEvent = jsEvent;
			return this;
		}

		public BaseBuilder setTag(String tag)
		{
			this.mNestedTag = tag;
			return this;
		}

		public BaseBuilder setSource(String source)
		{
			this.mNestedSource = source;
			return this;
		}

		public BaseBuilder setIsPassBack(boolean passBack)
		{
			this.mNestedIsPassBack = passBack;
			return this;
		}

		public BaseBuilder setIsShowLoadingProgressBar(boolean bShow)
		{
			this.mNestedIsShowLoadingProgressBar = bShow;
			return this;
		}

		/**
		 * Keeps the caller's map reference without copying it, so later changes to that map show
		 * through, and null replaces the default empty map.
		 */
		public BaseBuilder setHeaders(Map<String, String> headers)
		{
			this.mHeaders = headers;
			return this;
		}

		public BaseBuilder setIsTransparentBackground(boolean transparent)
		{
			this.mNestedIsTransparentBackgroud = transparent;
			return this;
		}

		public BaseBuilder setIsSkipAccountLogin(boolean bSkip)
		{
			this.mNestedIsSkipAccountLogin = bSkip;
			return this;
		}

		public BaseBuilder setIsShowLoadingCloseButton(boolean bShowButton)
		{
			this.mNestedIsLoadingShowCloseButton = bShowButton;
			return this;
		}

		public BaseBuilder setDebugPanelVisible(boolean visible)
		{
			this.mNestedIsDebugPanelVisible = visible;
			return this;
		}

		/**
		 * Returns Object, so callers must cast the result to the concrete options type that the
		 * subclass produces.
		 */
		public abstract Object build();
	}
}
