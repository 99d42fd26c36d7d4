/*
 * Configures the web browser's action bar and its back navigation. initActionBar colours the
 * title, background and back icon from the options' ActionBarOptions (or the SDK defaults),
 * installs the app's icons and routes the back icon to either finishing the activity or back().
 * back() first gives the page, a per-options callback or the SDK callback a chance to handle the
 * press, then steps the WebView history past entries that repeat the current URL, and finishes the
 * activity when no other entry remains. setJSControlActionItem rebuilds the three icon slots and
 * the action text from page-supplied NavigatorActionData, falling back to the app settings when no
 * data is given.
 */
package com.quavivik.browser.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.browser.ActionBarIconOptions;
import com.quavivik.browser.ActionBarOptions;
import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.browser.R;
import com.quavivik.browser.WebBrowserOptions;
import com.quavivik.browser.util.BaseWebBrowserShareUtils;
import com.quavivik.browser.util.HJImageUtil;
import com.quavivik.js.model.NavigatorActionData;
import com.quavivik.js.model.NavigatorInfo;

import app.util.NetworkUtils;
import app.util.ToastUtils;
import app.bridge.JsCallListener;
import app.bridge.JsBridge;

import java.util.List;

/**
 * 处理Action Bar相关的内容。
 */
public class HJActionBarHelper extends BaseHJActionBarHelper {

	/**
	 * Returns early without touching any icon when the options carry no ActionBarOptions. It does
	 * not use the SDK defaults that initActionBar falls back to.
	 */
	public static void setAppSettingAction(final ActionBarActivity activity, String url, WebBrowserOptions options) {
		ActionBarOptions actionBarOptions = options.getActionBarOptions();
		ActionBarIconOptions actionBarIconOptions = options.getActionBarIconOptions();

		if(null == actionBarOptions) {
			return;
		}

		int actionIconColor = actionBarOptions.getIconColor();

		ImageView actionButton = activity.getHJActionBar().getActionIcon();
		if (actionBarIconOptions != null && actionBarIconOptions.getActionOnClickListener() != null) {
			actionButton.setImageResource(actionBarIconOptions.getActionID());
			actionButton.setOnClickListener(actionBarIconOptions.getActionOnClickListener());
			HJImageUtil.setImageColor(actionButton, actionIconColor);
			actionButton.setVisibility(View.VISIBLE);
		} else {
			// The first slot becomes INVISIBLE rather than GONE, so it keeps its space; the second
			// and third slots collapse with GONE.
			actionButton.setVisibility(View.INVISIBLE);
		}

		ImageView secondActionBtn = activity.getHJActionBar().getActionIcon2();
		if (actionBarIconOptions != null && actionBarIconOptions.getSecondActionOnClickListener() != null) {
			secondActionBtn.setImageResource(actionBarIconOptions.getSecondActionID());
			secondActionBtn.setOnClickListener(actionBarIconOptions.getSecondActionOnClickListener());
			HJImageUtil.setImageColor(secondActionBtn, actionIconColor);
			secondActionBtn.setVisibility(View.VISIBLE);
		} else {
			secondActionBtn.setVisibility(View.GONE);
		}

		ImageView thirdActionBtn = activity.getHJActionBar().getActionIcon3();
		if (actionBarIconOptions != null && actionBarIconOptions.getThirdActionOnClickListener() != null) {
			thirdActionBtn.setImageResource(actionBarIconOptions.getThirdActionID());
			thirdActionBtn.setOnClickListener(actionBarIconOptions.getThirdActionOnClickListener());
			HJImageUtil.setImageColor(thirdActionBtn, actionIconColor);
			thirdActionBtn.setVisibility(View.VISIBLE);
		} else {
			thirdActionBtn.setVisibility(View.GONE);
		}

		// When the share menu is on, the share button replaces whatever was put into the first
		// slot above.
		if (options.isShowShareMenu()) {
			setShareAction(activity, url, actionIconColor, actionButton);
		}
	}

	public static void setShareAction(final Activity activity, final String url, ImageView shareBtn) {
		// A one-element array lets the anonymous listeners flip the flag. Each call gets its own
		// flag, so repeated taps on this button are ignored only while its own screenshot share is
		// running, between onScreenShotStart and onScreenShotFinish.
		final boolean[] mIsScreenShotSharing = { false };
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIsScreenShotSharing[0]) {
					return;
				}

				String curUrl = url;
				if (!NetworkUtils.isNetworkAvailable(activity)) {
					ToastUtils.showSafely(activity, "没有网络，请检查网络设置");
					return;
				}

				BaseWebBrowserShareUtils.handleScreenShot(activity, curUrl, new BaseWebBrowserShareUtils.ShareScreenShotCallback() {
					@Override
					public void onScreenShotStart() {
						mIsScreenShotSharing[0] = true;
					}

					@Override
					public void onScreenShotFinish() {
						mIsScreenShotSharing[0] = false;
					}
				});
			}
		});
	}

	/**
	 * Unlike the public overload, this one also makes the slot visible, sets the share drawable
	 * and tints it. At click time it prefers the WebView's current URL when the activity is a
	 * JSWebViewActivity, so sharing reflects the page the user navigated to rather than the URL
	 * captured at setup.
	 */
	private static void setShareAction(final ActionBarActivity activity, final String url, int actionIconColor, ImageView actionButton) {
		final boolean[] mIsScreenShotSharing = { false };
		actionButton.setVisibility(View.VISIBLE);
		actionButton.setImageResource(R.drawable.web_browser_share);
		HJImageUtil.setImageColor(actionButton, actionIconColor);
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIsScreenShotSharing[0]) {
					return;
				}

				String curUrl = url;
				if (activity instanceof JSWebViewActivity && (((JSWebViewActivity) activity).getWebView() != null)) {
					curUrl = ((JSWebViewActivity) activity).getWebView().getUrl();
				}

				if (!NetworkUtils.isNetworkAvailable(activity)) {
					ToastUtils.showSafely(activity, "没有网络，请检查网络设置");
					return;
				}

				BaseWebBrowserShareUtils.handleScreenShot(activity, curUrl, new BaseWebBrowserShareUtils.ShareScreenShotCallback() {
					@Override
					public void onScreenShotStart() {
						mIsScreenShotSharing[0] = true;
					}

					@Override
					public void onScreenShotFinish() {
						mIsScreenShotSharing[0] = false;
					}
				});
			}
		});
	}

	public void back(Context context, WebView webView, WebBrowserOptions options) {
		if (null != options && options.isPassBack()) {
			// Pass-back mode hands the press to the page's onBackPressed script and does nothing
			// else; the cast requires webView to implement JsCallListener.
			JsBridge.callOriginalJSMethod((JsCallListener) webView, "onBackPressed", "");
			return;
		}

		HJWebBrowserSDK.BackPressedCallback backPressedCallback = null;
		// A callback supplied in the options takes precedence over the SDK-wide one; if either
		// returns true, the press is considered consumed.
		if (null != options && null != options.getBackPressedCallback()) {
			backPressedCallback = options.getBackPressedCallback();
		} else {
			backPressedCallback = HJWebBrowserSDK.getInstance().getBackPressedCallback();
		}

		boolean isHandle = false;
		if (null != backPressedCallback) {
			isHandle = backPressedCallback.onBackPressed(webView, context);
		}

		if (isHandle) {
			return;
		}

		String currentUrl = webView != null ? webView.getUrl() : null;

		if (webView != null && webView.canGoBack()) {
			WebBackForwardList webBackForwardList = webView.copyBackForwardList();

			if (webBackForwardList == null) {
				return;
			}

			// At index 0 or below there is no earlier entry, so the method returns without going
			// back or finishing.
			if (webBackForwardList.getCurrentIndex() <= 0) {
				return;
			}

			// Counts how many entries at the end of the history equal the current URL. Example:
			// history [A, B, B] with current B gives count 2, so goBackOrForward(-2) lands on A
			// instead of the duplicate B.
			int count = 0;
			for (int i = webBackForwardList.getSize() - 1; i >= 0; i--) {
				String url = null;
				WebHistoryItem webHistoryItem = webBackForwardList.getItemAtIndex(i);
				if (null != webHistoryItem) {
					url = webHistoryItem.getUrl();
				}
				if (!TextUtils.equals(url, currentUrl)) {
					break;
				}
				count++;
			}

			// A count of 0 means the last entry differs from the current URL, so a plain goBack()
			// is used.
			if (count <= 0) {
				webView.goBack();
				return;
			}

			// If every entry equals the current URL there is nowhere distinct to go back to, so
			// execution falls through to finishing the activity.
			if (count != webBackForwardList.getSize()) {
				webView.goBackOrForward(-count);
				return;
			}

			// 只有当Context为Activity的时候，才直接关闭
			if (null != context && context instanceof Activity) {
				((Activity) context).finish();
			}

		} else {
			if (null != context && context instanceof Activity) {
				((Activity) context).finish();
			}
		}

	}

	public void initActionBar(final ActionBarActivity activity, final WebView webView, final WebBrowserOptions options) {
		ActionBarOptions actionBarOptions = options.getActionBarOptions();
		// The SDK defaults are used only for the colours below, because setAppSettingAction reads
		// the options' own ActionBarOptions.
		if (actionBarOptions == null) {
			actionBarOptions = HJWebBrowserSDK.getInstance().getActionBarOptions();
		}

		if (options.isShowActionBar()) {
			String url = "";
			if (webView != null) {
				url = webView.getUrl();
			}

			setAppSettingAction(activity, url, options);

			activity.getHJActionBar().getTitleText().setTextColor(actionBarOptions.getTitleColor());
			activity.getHJActionBar().getTitleText().setVisibility(View.VISIBLE);
			activity.getHJActionBar().getRoot().setBackgroundColor(actionBarOptions.getBackgroundColor());
			HJImageUtil.setImageColor(activity.getHJActionBar().getBackIcon(), actionBarOptions.getIconColor());
			activity.getHJActionBar().getBackIcon().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// isBackButtonBeCloseStatus makes the back icon close the screen directly,
					// skipping the callbacks and history walk in back().
					if (options.isBackButtonBeCloseStatus()) {
						activity.finish();
					} else {
						back(activity, webView, options);
					}

				}
			});
		}
	}

	public void setJSControlActionItem(final ActionBarActivity activity, final JsCallListener jsCallListener, NavigatorActionData navigatorActionData,
			WebBrowserOptions options, final String url, View loadingView) {
		if (null == activity) {
			return;
		}

		ActionBarOptions actionBarOptions = options.getActionBarOptions();

		// 3个操作按钮
		final ImageView actionButton = activity.getHJActionBar().getActionIcon();
		ImageView secondActionButton = activity.getHJActionBar().getActionIcon2();
		ImageView thirdActionButton = activity.getHJActionBar().getActionIcon3();
		TextView titleText = activity.getHJActionBar().getActionText();

		// All slots and the action text are reset before being configured again, so icons or
		// listeners from an earlier page do not linger.
		clear(navigatorActionData, actionButton, secondActionButton, thirdActionButton);

		if (null != titleText) {
			titleText.setVisibility(View.GONE);
			titleText.setOnClickListener(null);
		}

		if (actionBarOptions == null) {
			actionBarOptions = HJWebBrowserSDK.getInstance().getActionBarOptions();
		}

		// Despite its name, this holds the icon colour from getIconColor(), which is passed on as
		// the tint for every action.
		int actionIconResId = actionBarOptions.getIconColor();
		// With no page data, the app-configured icons and the optional share button are shown.
		if (null == navigatorActionData) {
			setAppSettingAction(activity, url, options);
			if (options.isShowShareMenu()) {
				setShareAction(activity, url, actionIconResId, actionButton);
			}
		} else {

			List<NavigatorInfo> navigatorInfoList = navigatorActionData.getNavigatorInfoList();
			List<List<NavigatorInfo>> newActionData = navigatorActionData.getNewActionList();
			// A non-empty new-style action list takes priority over navigatorInfoList. An empty
			// navigatorInfoList returns and leaves every slot cleared; a single entry goes into
			// the first slot with the action text, and several entries are handled by
			// setMoreJSAction through the first button, with the text hidden.
			if (null != newActionData && newActionData.size() > 0) {
				setNewAction(activity, jsCallListener, actionBarOptions, loadingView, actionIconResId, actionButton, secondActionButton, thirdActionButton,
						newActionData);
			} else if (null != navigatorInfoList) {
				if (navigatorInfoList.size() == 0) {
					return;
				}

				if (navigatorInfoList.size() == 1) {
					setOneJSAction(activity, jsCallListener, navigatorInfoList.get(0), actionBarOptions, actionIconResId, actionButton, activity.getHJActionBar().getActionText());
				} else if (navigatorInfoList.size() > 1) { // more action
					actionButton.setVisibility(View.VISIBLE);
					activity.getHJActionBar().getActionText().setVisibility(View.GONE);
					setMoreJSAction(activity, jsCallListener, navigatorInfoList, loadingView, actionIconResId, actionButton);
				}
			}
		}

	}
}
