/*
 * Base activity for the web-view screen: it applies full-screen window flags from the launch
 * intent, inflates the web-view layout and registers for action-bar events from ActionBarManager.
 * The action-bar title is chosen from three sources, and a title set by the app always wins over
 * one set by page JavaScript. onDestroy undoes what onCreate set up: it unregisters the listener,
 * dismisses the shared loading dialog, stops audio playback and resets share listeners. The share
 * callbacks are left empty for subclasses to fill in.
 */
package com.quavivik.browser.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.browser.ShareInstance;
import com.quavivik.browser.base.BaseHJWebBrowserSDK;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;
import com.quavivik.browser.util.StatusBarCompat;
import com.quavivik.commbrowser.R;
import com.quavivik.js.model.NavigatorActionData;

import app.util.Logger2;
import app.bridge.ActionBarManager;
import app.bridge.LoadingDialog;
import app.js.media.AudioPlayer;
import app.share.ShareManager;

/**
 * Receives title changes from the shared ActionBarManager once onCreate registers it, and receives
 * share requests through ShareInstance.
 */
public abstract class BaseHJWebViewActivity extends ActionBarActivity implements ActionBarManager.ActionBarListener,ShareInstance.ShareCallback,ShareInstance.MiniProgramShareCallback
{
	/** 默认状态栏颜色值 **/
	public static final int DEFAULT_STATUS_BAR_COLOR_VALUE = 0;
	
	/** 默认导航栏颜色值：**/
	public static final int DEFAULT_NAVIGATION_BAR_COLOR_VALUE = 0;
	
	
	/** HJWebView在Fragment中的Tag **/
	public static final String HJ_WEB_VIEW_FRAGMENT_TAG = "hj_web_view_fragment";
	/** onResume Method Name **/
	public static final String METHOD_NAME_ON_RESUME = "onResume";
	/** onPause Method Name **/
	public static final String METHOD_NAME_ON_PAUSE = "onPause";

	/** 全屏标志KEY，Value为Boolean类型 **/
	public static final String JS_WEB_VIEW_IS_FULL_SCREEN = "js_web_view_is_full_screen";
	/** 透明背景标志KEY，Value为Boolean类型 **/
	public static final String JS_WEB_VIEW_IS_TRANSPARENT_BACKGROUND = "js_web_view_is_transparent_background";

	/** JS设置的title **/
	public String mJSSettingTitle;
	/** APP设置的title **/
	public String mAppSettingTitle;
	/** WebView自身title **/
	public String mWebSelfTitle;
	/** 需要加载的地址 **/
	public String mUrl;
	public String mTag;
	public String mSource;
	/** 系统设置 always_finish_activities 的值 **/
	public int alwaysFinish;
	/** 是否显示Loading页 **/
	public boolean mIsShowLoadingPage;
	/** 是否背景透明 **/
	public boolean mIsTransparentBackground = false;

	/** 文件选择的请求码 **/
	public static final int FILECHOOSER_RESULTCODE = 1;

	public String getmAppSettingTitle() {
		return mAppSettingTitle;
	}
	public String getmJSSettingTitle() {
		return mJSSettingTitle;
	}
	public String getmWebSelfTitle() {
		return mWebSelfTitle;
	}
	@Override
	public void onActionBarTitleChanged(String title) 
	{
		// Stored even when not shown, so getmJSSettingTitle always returns the latest title sent
		// by the page.
		mJSSettingTitle = title;
		
		// For example, if the app title is "Help", a JS title "Docs" is stored but not shown; if
		// the app title is empty, "Docs" is shown. An empty JS title never clears a title already
		// shown.
		if (TextUtils.isEmpty(mAppSettingTitle) && !TextUtils.isEmpty(mJSSettingTitle))
		{
			// APP未设置title时才使用js设置的title
			setTitle(mJSSettingTitle);
			
			Logger2.infoWithCaller("set action bar title, js setting title:"+ mJSSettingTitle);
		}
		
	}


	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Runs before super.onCreate and setContentView so the window flags are in place before
		// the content is laid out.
		setFullScreenStatus();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hj_web_view);
		// Starts with a blank title until setUserDefinedTitle or a JS title change supplies one.
		setTitle("");
		
		// add action bar listener
		ActionBarManager.getInstance().addListener(this);
	}

	@Override
	public void onActionBarActionChanged(NavigatorActionData data) {
		// no need to implement
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The loading dialog is a singleton shown by other code, such as the screenshot share, so
		// it is dismissed here to keep it from outliving this activity.
		if (LoadingDialog.getInstance().isShowing()) {
			LoadingDialog.getInstance().dismiss();
		}
		// Reset first so the value stays 0 below API 17, where Settings.Global does not exist;
		// otherwise it holds the developer option "don't keep activities".
		alwaysFinish = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			alwaysFinish = Settings.Global.getInt(this.getContentResolver(),
					Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
		}
		
		// Pairs with addListener in onCreate; without it the singleton would keep calling this
		// destroyed activity.
		ActionBarManager.getInstance().removeListener(this);
		AudioPlayer.getInstance(this).stopPlayback();
		ShareManager.getInstance(this).resetListeners();
	}

	@Override
	public void onShare(Activity activity, ShareInfo shareInfo, String js) {
		// override in activity
	}

	@Override
	public void onShare(Activity activity, ShareMiniProgramInfo miniProgramInfo, String js) {
		// override in activity
	}

	/**
	 * 设置WebView默认title，如果APP设置了title则使用APP设置的title
	 */
	public void setUserDefinedTitle() 
	{
		// Only the field is set to the default string; the action bar itself is not given this
		// text here.
		mWebSelfTitle = getString(R.string.web_browser_default_title_name);

		// When no app title is set, the title stays as it was: blank from onCreate, or a title
		// already applied from JS.
		if (!TextUtils.isEmpty(mAppSettingTitle))
		{
			setTitle(mAppSettingTitle);
			Logger2.infoWithCaller("set action bar title, app setting title:" + mAppSettingTitle);
		}
		
		
	}



	/**
	 * 设置状态栏颜色
	 * 
	 * @param resourceId
	 *            状态栏颜色Resource ID
	 * @param activity
	 *            当前需要设置状态栏的Activity实例
	 * @param isUseLightStatusBarMode
	 * 			  状态栏文字的颜色         
	 */
	public void setStatusBarColor(Activity activity, int resourceId, boolean isUseLightStatusBarMode) {
		// 0 means "no colour", so passing DEFAULT_STATUS_BAR_COLOR_VALUE leaves the status bar
		// untouched.
		if (resourceId != 0) {
			StatusBarCompat.compat(activity, resourceId,isUseLightStatusBarMode);
		}
	}

	/**
	 * 设置导航栏颜色
	 *
	 * @param resourceId
	 *            导航栏颜色Resource ID
	 * @param activity
	 *            当前需要设置导航栏的Activity实例
	 */
	public void setNavigationBarColor(Activity activity, int resourceId) {
		// Same rule as the status bar: a resource ID of 0, such as
		// DEFAULT_NAVIGATION_BAR_COLOR_VALUE, changes nothing.
		if (resourceId != 0) {
			StatusBarCompat.setNavigationBarColor(activity, resourceId);
		}
	}


	/**
	 * 设置导航栏主题
	 *
	 * @param activity
	 *            当前需要设置的Activity实例
	 * @param navigationCallback
	 *            设置主题的回调，为null时不处理
	 * @param light
	 *            传给回调的主题参数
	 */
	public void setNavigationBarTheme(Activity activity, BaseHJWebBrowserSDK.NavigationCallback navigationCallback, boolean light) {
		if (navigationCallback != null) {
			navigationCallback.setNavigationDarkTheme(activity, light);
		}
	}

	/**
	 * 设置全屏模式
	 * 
	 */
	public void setFullScreenStatus() {
		
		// With no intent, the window keeps whatever flags it already has.
		if (getIntent() != null) {
			
			// FLAG_FULLSCREEN and FLAG_FORCE_NOT_FULLSCREEN contradict each other, so each branch
			// clears one before setting the other.
			if (getIntent().getBooleanExtra(JS_WEB_VIEW_IS_FULL_SCREEN, false)) 
			{
				// 设置全屏
				this.getWindow()
						.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				this.getWindow()
						.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			else 
			{
				// 关闭全屏设置
				this.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); 
			}
		}
	}

	
	/**
	 * 设置返回栏按钮 
	 * 
	 * @param isCloseStatus
	 * 					bool 为true:close按钮, false返回按钮
	 * 
	 * @param defaultKey
	 * 					返回按钮的图标，为0时使用默认图标
	 */
	public void setBackButtonStatus(boolean isCloseStatus, int defaultKey)
	{
		// Records the close state before the icon is changed, so the two stay in step.
		setIsBackButtonBeCloseStatus(isCloseStatus);
		if (isCloseStatus)
			setBack(R.drawable.web_browser_btn_close);
		else
			setBack(defaultKey == 0 ? R.drawable.common_icon_actionbar_back : defaultKey);
	}

	public void switchLightStatusBar() 
	{
		// Window.setStatusBarColor and setNavigationBarColor exist only from Lollipop on, so older
		// devices keep their bars unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Logger2.debugTagged("kkkkkkkk", "switchLightStatusBar");
			Window window = this.getWindow();
			// The window must draw its own system-bar backgrounds, with translucent status
			// cleared, for the transparent colour below to take effect.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			//设置状态栏背景颜色
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(Color.TRANSPARENT);
			//设置内容区域为亮色，状态栏和导航栏的字体和图标为暗色
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
							| View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
			window.setNavigationBarColor(Color.TRANSPARENT);
		}
	}

}
