/*
 * Runs a share request sent by the page over the JS bridge. When the request carries no base64
 * image, it goes straight to share(). When an image is present, storage permission is requested
 * first. The image is then written to a file on a background job, and on the foreground the file
 * path either becomes the share image or only triggers a save toast for the download platform.
 * share() turns the ShareInfo into a ShareModel, dispatches by platform name, and registers a
 * listener that reports the outcome to the saveTag callback.
 */
package com.quavivik.browser.processor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quavivik.browser.ShareInstance;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.util.AppUtil;
import com.quavivik.browser.util.FileCacheUtils;
import com.quavivik.commbrowser.R;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.permissiondispatcher.PermissionItem;
import app.async.AsyncJob;
import app.async.AsyncTasks;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.wx.MiniProgramData;

import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;
import app.js.bridge.handler.JsModelHandler;
import app.util.Logger2;
import app.util.ToastUtils;
import app.permission.PermissionCallback;
import app.permission.PermissionManager;
import app.share.ShareManager;

public class InstantShareInfoDataProcessor implements JsModelHandler
{
	/**
	 * Platform names as they arrive in ShareInfo and as getPlatform() returns them to the page.
	 */
	public static final String SHARE_PLATFORM_QQ = "QQ";
	public static final String SHARE_PLATFORM_QZONE = "QZone";
	public static final String SHARE_PLATFORM_SINA_WEIBO = "SinaWeibo";
	public static final String SHARE_PLATFORM_TENCENT_WEIBO = "TencentWeibo";
	public static final String SHARE_PLATFORM_WXFRIENDS = "WXFriends";
	public static final String SHARE_PLATFORM_WXCIRCLE = "WXCircle";
	/**
	 * This value is not a share target: with an image, the file is only saved and a toast shown.
	 * Without an image, share() falls to its unknown-platform reply.
	 */
	public static final String SHARE_PLATFORM_DOWNLOAD = "download";

	@SuppressWarnings("unchecked")
	@Override
	public <D extends BaseJSModelData> void process(final Context context,
			final D data, final String saveTag,
			final JsCallListener mWebView) {
		// A null model means the request JSON could not be turned into ShareInfo, so the page gets
		// status -1 at once.
		if (data == null) {
			ResponseBuilder builder = ResponseBuilder.create();
			builder.setStatus(-1);
			builder.setMessage("share fail,maybe share data json was wrong.");
			JsBridge.callJSMethod(mWebView, saveTag,
					builder.toJson());
			return;
		}
		// Without a share callback registered for this context, the handler logs and returns
		// without replying to the page.
		if (ShareInstance.getInstance().getShareCallback(context) == null
				|| context == null) {
			Logger2.errorWithCaller("no share call back");
			return;
		}
		final ShareInfo shareInfo = (ShareInfo) data;
		// Only requests carrying a base64 image need file storage, so only they go through the
		// permission request.
		if (TextUtils.isEmpty(shareInfo.getBase64Image())) {
			share(context, shareInfo, saveTag, mWebView);
		} else {
			// The rationale text names the app, and needGotoSetting(true) lets the permission flow
			// send the user to system settings after refusal.
			PermissionManager.getInstance(context).requestPermission(
					new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE)
							.rationalMessage(
									AppUtil.getAppName(context)
											+ "需要您授予相应权限才能正常工作，在设置->应用->权限中开启存储权限")
							.needGotoSetting(true),
					new PermissionCallback() {
						@Override
						public void permissionGranted() {
							// Decoding and writing the image runs off the main thread; the result
							// path comes back in onPostExecuteForeground, where UI and share calls
							// are made.
							AsyncTasks.execute(new AsyncJob<Object, String>(null) {
								@Override
								public String onDoInBackground(Object params) {
									return saveImage2SDCard(context,
											shareInfo.getBase64Image(),
											shareInfo.getPlatform());
								}

								@Override
								public void onPostExecuteForeground(String imagePath) {
									// For download, an empty path means the save failed, and the
									// toast text is chosen by that emptiness.
									if (SHARE_PLATFORM_DOWNLOAD.equals(shareInfo.getPlatform())) {
										ToastUtils
												.showSafely(context,
														TextUtils
																.isEmpty(imagePath) ? "保存失败"
																: "图片已保存至相册");
									} else {
										// If saving failed for a real platform, nothing is shared
										// and no reply reaches the page.
										if (!TextUtils.isEmpty(imagePath)) {
											shareInfo.setImageUrl(imagePath);
											share(context, shareInfo, saveTag,
													mWebView);
										}
									}
								}
							});
						}

						@Override
						public void permissionDenied() {
							// On refusal, the user sees a toast and the page receives no bridge
							// reply.
							ToastUtils.showSafely(context,
									"需要您授予相应权限才能正常工作");
						}
					});
		}
	}

	/**
	 * Names the file from the image data itself through getUniqueFileName, and passes the platform
	 * along to base64ToFile. It returns the path that base64ToFile produces.
	 */
	private String saveImage2SDCard(Context context, String base64Image,
			String platform) {
		String fileName = FileCacheUtils.getUniqueFileName(base64Image);
		String filePath = FileCacheUtils.base64ToFile(context, base64Image,
				fileName, platform);
		return filePath;
	}

	private void share(Context context, ShareInfo shareInfo,
			final String saveTag, final JsCallListener mWebView) {
		final ShareModel shareModel = new ShareModel();
		shareModel.shareTitle = shareInfo.getTitle();
		shareModel.description = shareInfo.getDescription();
		shareModel.link = shareInfo.getLink();
		shareModel.imageUrl = shareInfo.getImageUrl();
		shareModel.mTag = shareInfo.getExtraData();
		// Mini-program data is attached only when both the user name and the path are present;
		// otherwise the share is a plain link share.
		if (shareInfo.getUserName() != null && shareInfo.getPath() != null) {
			MiniProgramData miniProgramData = new MiniProgramData(
					shareInfo.getUserName(), shareInfo.getPath(),
					shareInfo.getLink());
			shareModel.shareMedia = miniProgramData;
		}
		// Platform names are matched exactly and case-sensitively. TencentWeibo and download have
		// no branch here, so they reach the final else, as does any other value.
		if (TextUtils.equals(shareInfo.getPlatform(), SHARE_PLATFORM_QQ)) {
			ShareManager.getInstance(context).shareToQq((Activity) context,
					shareModel);
		} else if (TextUtils.equals(shareInfo.getPlatform(),
				SHARE_PLATFORM_SINA_WEIBO)) {
			ShareManager.getInstance(context).shareToWeibo((Activity) context,
					shareModel);
		} else if (TextUtils.equals(shareInfo.getPlatform(),
				SHARE_PLATFORM_QZONE)) {
			ShareManager.getInstance(context).shareToQzone((Activity) context,
					shareModel);
		} else if (TextUtils.equals(shareInfo.getPlatform(),
				SHARE_PLATFORM_WXFRIENDS)) {
			ShareManager.getInstance(context).shareToWxFriend(
					(Activity) context, shareModel);
		} else if (TextUtils.equals(shareInfo.getPlatform(),
				SHARE_PLATFORM_WXCIRCLE)) {
			ShareManager.getInstance(context).shareToWxCircle(
					(Activity) context, shareModel);
		} else {
			// The reply for an unknown platform returns before the listener is registered.
			ResponseBuilder builder = ResponseBuilder.create();
			builder.setStatus(-1);
			builder.setMessage(context
					.getString(R.string.web_browser_no_client));
			JsBridge.callJSMethod(mWebView, saveTag,
					builder.toJson());
			return;
		}
		// Registration happens only after one of the five recognised platforms has been
		// dispatched.
		setOnShareListener(context, saveTag, mWebView);
	}

	private void setOnShareListener(final Context context,
			final String saveTag, final JsCallListener mWebView) {
		// The anonymous listener captures saveTag and mWebView, so outcomes are reported to this
		// request's JS callback. Start and cancel events send nothing, so a cancelled share leaves
		// the page without a reply.
		ShareManager.getInstance(context).setListener(
				new ShareManager.ShareListener() {

					@Override
					public void onShareStart(ShareModel shareModel,
							ShareChannel shareChannel) {

					}

					@Override
					public void onShareSuccess(ShareModel shareModel,
							ShareChannel shareChannel) {
						ResponseBuilder builder = ResponseBuilder
								.create();
						builder.setStatus(0);
						builder.setMessage(context
								.getString(R.string.share_success));
						builder.putPayload("platform",
								getPlatform(shareChannel.getValue()));
						String msg = builder.toJson();
						JsBridge.callJSMethod(mWebView, saveTag, msg);
					}

					@Override
					public void onShareCancel(ShareModel shareModel,
							ShareChannel shareChannel) {

					}

					@Override
					public void onShareFail(ShareModel shareModel,
							ShareChannel shareChannel) {
						ResponseBuilder builder = ResponseBuilder
								.create();
						builder.setStatus(-1);
						builder.setMessage(context
								.getString(R.string.share_fail));
						builder.putPayload("platform",
								getPlatform(shareChannel.getValue()));
						String msg = builder.toJson();
						JsBridge.callJSMethod(mWebView, saveTag, msg);
					}

					// The context parameter here shadows the outer one, so the message is resolved
					// with the context the share manager supplies.
					@Override
					public void noClientInstalled(Context context,
							ShareModel shareModel, ShareChannel shareChannel) {
						ResponseBuilder builder = ResponseBuilder
								.create();
						builder.setStatus(-1);
						builder.setMessage(getNoClientInstalledMessage(
								context, shareChannel.getValue()));
						builder.putPayload("platform",
								getPlatform(shareChannel.getValue()));
						String msg = builder.toJson();
						JsBridge.callJSMethod(mWebView, saveTag, msg);
					}
				});
	}

	/**
	 * Maps a share channel value to a localized missing-client message. Channels 0 and 1 share the
	 * QQ text and 4 and 5 share the WeChat text. Any other value gets the generic text, and a null
	 * context returns an empty string.
	 */
	public static String getNoClientInstalledMessage(Context context,
			int shareChannel) {
		if (context == null) {
			return "";
		}
		int msgResId;
		switch (shareChannel) {
		case 0:
		case 1:
			msgResId = R.string.web_browser_no_qq_client;
			break;
		case 2:
			msgResId = R.string.web_browser_no_tencent_weibo_client;
			break;
		case 3:
			msgResId = R.string.web_browser_no_weibo_client;
			break;
		case 4:
		case 5:
			msgResId = R.string.web_browser_no_wechat_client;
			break;
		default:
			msgResId = R.string.web_browser_no_client;
			break;
		}
		return context.getString(msgResId);
	}

	/**
	 * The reverse of the platform constants, keyed by channel value. For example, 4 yields
	 * "WXFriends" and 3 yields "SinaWeibo". Values outside 0 to 5 yield an empty string, which is
	 * what the success and failure replies put in their platform payload.
	 */
	public static String getPlatform(int shareChannel) {
		String platform = "";
		switch (shareChannel) {
		case 0:
			platform = SHARE_PLATFORM_QQ;
			break;
		case 1:
			platform = SHARE_PLATFORM_QZONE;
			break;
		case 2:
			platform = SHARE_PLATFORM_TENCENT_WEIBO;
			break;
		case 3:
			platform = SHARE_PLATFORM_SINA_WEIBO;
			break;
		case 4:
			platform = SHARE_PLATFORM_WXFRIENDS;
			break;
		case 5:
			platform = SHARE_PLATFORM_WXCIRCLE;
			break;
		default:
			break;
		}
		return platform;
	}
}
