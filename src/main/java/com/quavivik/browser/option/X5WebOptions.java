/*
 * Holds the browser options for the X5HJWebBrowserSDK variant. It mirrors WebOptions field for
 * field, but its two callbacks are X5HJWebBrowserSDK types, so options built for one SDK cannot
 * carry the other SDK's callbacks. Instances exist only through the nested X5Builder. Its build()
 * passes the inherited BaseBuilder settings plus its own three values to the private constructor.
 * The constructor fills the BaseWebOptions fields and the fields declared here, and getters are
 * the only way out.
 */
package com.quavivik.browser.option;

import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.X5HJWebBrowserSDK;

import java.util.Map;

public class X5WebOptions extends BaseWebOptions
{
	/**
	 * Defaults to false but is always replaced by the X5Builder's flag during construction.
	 */
	private boolean mIsSupportOffline = false;

	private X5HJWebBrowserSDK.BackPressedCallback mBackPressedCallback;
	private X5HJWebBrowserSDK.WebViewCallback mWebViewCallback;

	/**
	 * Private, so X5Builder is the only caller. The offline flag and headers are assigned in the
	 * reverse order from WebOptions; each assignment touches a separate field, so the order has no
	 * effect.
	 */
	private X5WebOptions(boolean nestedIsPassBack, boolean nestedIsShowLoadingProgressBar, boolean nestedIsSkipAccountLogin,
			String nestedTag, String nestedSource, boolean nestedIsDebugPanelVisible, X5HJWebBrowserSDK.WebViewCallback webViewCallback,
			X5HJWebBrowserSDK.BackPressedCallback backPressedCallback, BaseWebBrowserJSEvent jsEvent, boolean isLoadingShowCloseButton,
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
		this.mIsSupportOffline = isSupportOffline;
		// The headers map is kept by reference, not copied.
		this.mHeaders = headers;
	}

	public X5HJWebBrowserSDK.BackPressedCallback getBackPressedCallback()
	{
		return mBackPressedCallback;
	}

	public X5HJWebBrowserSDK.WebViewCallback getWebViewCallback()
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
	 * Chained setters store the X5-specific callbacks and offline flag and return this. Unset
	 * callbacks stay null and offline stays false. Each build() call creates a new X5WebOptions
	 * from the builder's current state.
	 */
	public static class X5Builder extends BaseBuilder
	{
		private X5HJWebBrowserSDK.WebViewCallback mNestedWebViewCallback;
		private X5HJWebBrowserSDK.BackPressedCallback mNestedBackPressedCallback;
		private boolean mNestedIsSupportOffline = false;

		public X5Builder()
		{

		}
		
		/**
		 * @param webViewCallback the webViewCallback to set
		 */
		public X5Builder setWebViewCallback(X5HJWebBrowserSDK.WebViewCallback webViewCallback)
		{
			this.mNestedWebViewCallback = webViewCallback;
			return this;
		}

		/**
		 * @param backPressedCallback the backPressedCallback to set
		 */
		public X5Builder setBackPressedCallback(X5HJWebBrowserSDK.BackPressedCallback backPressedCallback)
		{
			this.mNestedBackPressedCallback = backPressedCallback;
			return this;
		}
		
		/**
		 * @param isSupportOffline the isSupportOffline to set
		 */
		public X5Builder setIsSupportOffline(boolean isSupportOffline)
		{
			this.mNestedIsSupportOffline = isSupportOffline;
			return this;
		}

		@Override
		public X5WebOptions build()
		{
			// The constructor takes positional arguments, so each value must stay in the
			// constructor's parameter order. Swapping adjacent booleans such as the close-button
			// and transparency flags would compile and misconfigure the page.
			return new X5WebOptions(mNestedIsPassBack, mNestedIsShowLoadingProgressBar, mNestedIsSkipAccountLogin,
					mNestedTag, mNestedSource, mNestedIsDebugPanelVisible, mNestedWebViewCallback, mNestedBackPressedCallback
					, mNestedJSEvent, mNestedIsLoadingShowCloseButton, mNestedIsTransparentBackgroud, mHeaders, mNestedIsSupportOffline);
		}
	}
}
