/*
 * Shares a screenshot of the current screen and records share analytics. handleScreenShot notifies
 * the caller, shows a toast and the loading dialog, captures the screen to a timestamp-named jpg
 * in the cache directory on a background thread, then, back on the main thread, dismisses the
 * dialog and passes a ShareInfo to the activity's registered share callback before signalling
 * finish. The two overloads differ only in the fallback title, and an argument whose static type
 * is ActionBarActivity selects the second one.
 */
package com.quavivik.browser.util;

import android.app.Activity;

import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.browser.ShareInstance;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.commbrowser.R;
import com.quavivik.share.model.ShareModel;

import app.async.AsyncTasks;
import app.storage.PathUtils;
import app.util.DateUtils;
import app.util.ToastUtils;
import app.analytics.Analytics;
import app.bridge.LoadingDialog;

import java.io.File;
import java.util.HashMap;

/**
 * 分享工具类
 */
public class BaseWebBrowserShareUtils		//将webbrowser里的分享工具化
{
	/** SOURCE **/
	public static final String SOURCE = "source";
	/** PLATFORM **/
	public static final String PLATFORM = "platform";
	/** URL **/
	public static final String URL = "url";
	/** TITLE **/
	public static final String TITLE = "title";
	/** LINK **/
	public static final String LINK = "link";
	/** event name **/
	public static final String BI_WEB_VIEW_SHARE_EVENT_NAME = "Bi_webView_share";

	/**
	 * onScreenShotStart runs right away on the calling thread, and onScreenShotFinish runs after
	 * the share callback on the foreground thread.
	 */
	public interface ShareScreenShotCallback
	{
		/**
		 * a handler for prepare a share screen
		 */
		void onScreenShotStart();

		/**
		 * called when the share screen is finished
		 */
		void onScreenShotFinish();
	}

	/**
	 * capture the screen into a timestamp-named jpg in the cache directory,
	 * then hand it to the activity's share callback
	 * @param activity
	 * 			web view activity
	 * @param share_url
	 * 			share's url
	 * @param callback
	 * 			share's callback
	 */
	public static void handleScreenShot(final Activity activity, final String share_url,final ShareScreenShotCallback callback)	//调用这个函数才能分享并且跳到分享界面
	{
		// The callback is dereferenced right away, so it must not be null.
		callback.onScreenShotStart();
		ToastUtils.showSafely(activity, activity.getString(R.string.screen_shot_share_ing));
		LoadingDialog.getInstance().show(activity);
		
		AsyncTasks.executeLegacy(new AsyncTasks.LegacyAsyncTask<Void, String>(null)		//截取当前activity的屏幕
		{

			@Override
			public String onDoInBackground(Void v)
			{
				String file = PathUtils.getCacheDirPath(activity) + File.separator + DateUtils.getTimestamp() + ".jpg";
				File image_file = new File(file);
				ScreenShotUtil.takeScreenShotToMemory(activity, image_file);
				// The path is returned whatever the capture did, because its result is not
				// checked.
				return image_file.getAbsolutePath();
			}

			@Override
			public void onPostExecuteForeground(String path)
			{
				// The dialog is dismissed before the share callback runs, so it does not sit over
				// the share screen.
				LoadingDialog.getInstance().dismiss();

				ShareInfo shareInfo = ShareInstance.getInstance().getShareInfo(activity,share_url);
				String js = ShareInstance.getInstance().getShareJsCallBack(activity);

				// A ShareInfo registered for this URL takes precedence; the screenshot is used as
				// the image only when none is registered.
				if(shareInfo == null)
				{
					//用截屏数据包装分享信息
					shareInfo  = new ShareInfo();
					shareInfo.setTitle("分享");
					shareInfo.setDescription(share_url);
					shareInfo.setLink(share_url);
					shareInfo.setImageUrl(path);
				}
				// With no registered callback nothing is shared, but onScreenShotFinish still
				// runs.
				if(ShareInstance.getInstance().getShareCallback(activity) != null)
				{
					ShareInstance.getInstance().getShareCallback(activity).onShare(activity,shareInfo, js);
				}

				callback.onScreenShotFinish();
			}
		});
	}
	
	/**
	 * 截屏并分享，默认标题取自ActionBar的标题（activity继承actionbarActivity）
	 * @param activity
	 * @param share_url
	 * @param callback
	 */
	public static void handleScreenShot(final ActionBarActivity activity, final String share_url,final ShareScreenShotCallback callback)	//调用这个函数才能分享并且跳到分享界面
	{
		callback.onScreenShotStart();
		ToastUtils.showSafely(activity, activity.getString(R.string.screen_shot_share_ing));
		LoadingDialog.getInstance().show(activity);

		AsyncTasks.executeLegacy(new AsyncTasks.LegacyAsyncTask<Void, String>(null)		//截取当前activity的屏幕
		{

			@Override
			public String onDoInBackground(Void v)
			{
				String file = PathUtils.getCacheDirPath(activity) + File.separator + DateUtils.getTimestamp() + ".jpg";
				File image_file = new File(file);
				ScreenShotUtil.takeScreenShotToMemory(activity, image_file);
				return image_file.getAbsolutePath();
			}

			@Override
			public void onPostExecuteForeground(String path)
			{
				LoadingDialog.getInstance().dismiss();

				ShareInfo shareInfo = ShareInstance.getInstance().getShareInfo(activity,share_url);
				String js = ShareInstance.getInstance().getShareJsCallBack(activity);

				if(shareInfo == null)
				{
					//用截屏数据包装分享信息
					shareInfo  = new ShareInfo();
					// The fallback title is the text currently shown in the action bar rather than
					// a fixed string.
					shareInfo.setTitle(activity.getHJActionBar().getTitleText().getText().toString());
					shareInfo.setDescription(share_url);
					shareInfo.setLink(share_url);
					shareInfo.setImageUrl(path);
				}
				if(ShareInstance.getInstance().getShareCallback(activity) != null)
				{
					ShareInstance.getInstance().getShareCallback(activity).onShare(activity, shareInfo, js);
				}

				callback.onScreenShotFinish();
			}
		});
	}

	/**
	 * 添加bi事件
	 * @param activity
	 * @param model			分享出去的参数
	 * @param source		统计来源
	 */
	public static void setBIEventForShare(Activity activity, ShareModel model,String source)
	{
		// The Bi_webView_share event carries the shared link, the title and the caller's source
		// label.
		HashMap<String, String> props = new HashMap<String, String>();
		props.put(URL, model.link);
		props.put(TITLE, model.shareTitle);
		props.put(SOURCE, source);
		Analytics.getInstance().trackEventInContext(activity, BI_WEB_VIEW_SHARE_EVENT_NAME, props);
	}
}
