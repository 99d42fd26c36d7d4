/*
 * Holds the settings for opening a page with the HJWebBrowserSDK browser; instances can only be
 * made through the nested Builder because the constructor is private. The Builder inherits the
 * shared settings from BaseBuilder and adds two HJWebBrowserSDK callbacks and an offline flag.
 * build() passes all thirteen values in one positional call to the constructor, which writes them
 * into the inherited BaseWebOptions fields and the three fields declared here. After that the
 * values are read back only through getters.
 */
package com.quavivik.browser.option;

import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.HJWebBrowserSDK;

import java.util.Map;

public class WebOptions extends BaseWebOptions
{
	/**
	 * Stays false unless the Builder's flag was set, because every construction overwrites it with
	 * that flag.
	 */
	private boolean mIsSupportOffline = false;
	private HJWebBrowserSDK.BackPressedCallback mBackPressedCallback;
	private HJWebBrowserSDK.WebViewCallback mWebViewCallback;
	
	/**
	 * Parameters are positional and many are booleans, so swapping two of them would still compile
	 * but would silently exchange settings. The two callbacks sit between the debug flag and the
	 * JS event.
	 */
	private WebOptions(boolean nestedIsPassBack, boolean nestedIsShowLoadingProgressBar, boolean nestedIsSkipAccountLogin,
			String nestedTag, String nestedSource, boolean nestedIsDebugPanelVisible, HJWebBrowserSDK.WebViewCallback webViewCallback,
			HJWebBrowserSDK.BackPressedCallback backPressedCallback, BaseWebBrowserJSEvent jsEvent, boolean isLoadingShowCloseButton,
			boolean isTransparentBackgroud, Map<String, String> headers, boolean isSupportOffline)
	{
		this.mIsPassBack = nestedIsPassBack;
		this.mIsShowLoadingProgressBar = nestedIsShowLoadingProgressBar;
		this.mIsSkipAccountLogin = nestedIsSkipAccountLogin;
		this.mTag = nestedTag;
		this.mSource = nestedSource;
		this.mIsDebugPanelVisible = nestedIsDebugPanelVisible;
		this.mWebViewCallback = webViewCallback;
		this.mBackPressedCallback = backPressedCallback;
		this.mJSEvent = jsEvent;
		this.mIsLoadingShowCloseButton = isLoadingShowCloseButton;
		this.mIsTransparentBackground = isTransparentBackgroud;
		// The map reference is stored as is, with no copy, so this instance and the builder refer
		// to the same map object.
		this.mHeaders = headers;
		this.mIsSupportOffline = isSupportOffline;
	}
	
	public HJWebBrowserSDK.BackPressedCallback getBackPressedCallback()
	{
		return mBackPressedCallback;
	}

	public HJWebBrowserSDK.WebViewCallback getWebViewCallback()
	{
		return mWebViewCallback;
	}

	/**
	 * @return the isSupportOffline
	 */
	public boolean isSupportOffline()
	{
		return mIsSupportOffline;
	}


	/**
	 * Each setter stores one value and returns this so calls can be chained. Anything never set
	 * keeps its default: null for both callbacks and false for offline. build() reads the current
	 * state each time, so one builder can produce several separate instances.
	 */
	public static class Builder extends BaseBuilder
	{
		private HJWebBrowserSDK.WebViewCallback mNestedWebViewCallback;
		private HJWebBrowserSDK.BackPressedCallback mNestedBackPressedCallback;
		private boolean mNestedIsSupportOffline = false;
		
		public Builder()
		{

		}
		
		/**
		 * @param webViewCallback the webViewCallback to set
		 */
		public Builder setWebViewCallback(HJWebBrowserSDK.WebViewCallback webViewCallback)
		{
			this.mNestedWebViewCallback = webViewCallback;
			return this;
		}

		/**
		 * @param backPressedCallback the backPressedCallback to set
		 */
		public Builder setBackPressedCallback(HJWebBrowserSDK.BackPressedCallback backPressedCallback)
		{
			this.mNestedBackPressedCallback = backPressedCallback;
			return this;
		}
		
		/**
		 * @param isSupportOffline the isSupportOffline to set
		 */
		public Builder setIsSupportOffline(boolean isSupportOffline)
		{
			this.mNestedIsSupportOffline = isSupportOffline;
			return this;
		}

		@Override
		public WebOptions build()
		{
			// Argument order must match the constructor exactly.
			return new WebOptions(mNestedIsPassBack, mNestedIsShowLoadingProgressBar, mNestedIsSkipAccountLogin,
					mNestedTag, mNestedSource, mNestedIsDebugPanelVisible, mNestedWebViewCallback, mNestedBackPressedCallback
					, mNestedJSEvent, mNestedIsLoadingShowCloseButton, mNestedIsTransparentBackgroud, mHeaders, mNestedIsSupportOffline);
		}
	}
}
