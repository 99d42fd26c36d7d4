/*
 * Implements the plugin resource strategy. It downloads a plugin file into a per-name, per-version
 * folder, verifies its MD5, and tells the rest of the module where the usable copy lives.
 * onHandleResource stores the resource, checks that the target path stays inside the plugin's
 * folder, and always starts a download. After a verified download, the success callback records
 * the version and the location type "data" in preferences. generateAssembledResource later reads
 * that type to choose between a bundled asset URL and the downloaded file path.
 */
package com.quavivik.doraemon.logic;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.doraemon.DoraemonStatusHelper;
import com.quavivik.doraemon.interf.DoraemonStatus;
import com.quavivik.doraemon.model.DoraemonConstants;
import com.quavivik.doraemon.model.HJKitPluginAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.doraemon.model.HJResourceUpdateModel;
import com.quavivik.doraemon.util.BIUtil;
import com.quavivik.doraemon.util.MD5Util;
import com.quavivik.doraemon.util.PathUtil;
import com.quavivik.restvolley.download.RestVolleyDownload;
import com.squareup.okhttp.Headers;

import app.base.AppConfig;
import app.util.Logger2;

import java.io.File;
import java.io.IOException;

public class HJKitPluginResourceHandler implements IHandleResourceStrategy<HJKitPluginAssembledResourceModel> {

	/**
	 * Set by onHandleResource and read by the download callbacks and verifyMD5 for status reports
	 * and preference keys.
	 */
	private HJKitResource mHJKitResource;

	private void download(final Context context, final HJResourceUpdateModel model,
			final String fileSavePath) {
		RestVolleyDownload restVolleyDownload = new RestVolleyDownload(
				context);
		restVolleyDownload
				.url(model.getDownloadUrl())
				.download(fileSavePath,
						new RestVolleyDownload.OnDownloadListener() {
							@Override
							public void onDownloadFailure(String url, Exception e,
									int statusCode, Headers headers) {
								Logger2.infoWithCaller("download failure, code:"
										+ statusCode);

								DoraemonStatusHelper.getInstance().onStateChanged(
										mHJKitResource,
										DoraemonStatus.DOWNLOAD_FAILED);
							}

							@Override
							public void onDownloadProgress(String url, long sumSize,
									long downSize, File file, int statusCode,
									Headers headers) {
							}

							@Override
							public void onDownloadStart(String url) {
								Logger2.infoWithCaller("download start:"
										+ model.getDownloadUrl() + ",filepath:"
										+ fileSavePath);

								DoraemonStatusHelper.getInstance().onStateChanged(
										mHJKitResource, DoraemonStatus.DOWNLOADING);
							}

							@Override
							public void onDownloadSuccess(String url, File file,
									int statusCode, Headers headers) {
								Logger2.infoWithCaller("download success, file path:"
										+ file.getPath());
								// Reported before verification, so listeners see DOWNLOADED
								// followed by VERIFIED or VERIFY_FAILED.
								DoraemonStatusHelper.getInstance().onStateChanged(
										mHJKitResource, DoraemonStatus.DOWNLOADED);

								/* 下载成功后，需要校验一次md5 */
								if (verifyMD5(file, model)) {
									BIUtil.upload(context, "Bi_plugin_downloaded", model);
									// Both preference entries are written only after the hash
									// matches. A failed check leaves the previous version and
									// location type in place for generateAssembledResource.
									PreferenceHelper.getInstance(AppConfig.getInstance().getAppContext())
											.putString(PathUtil.getPreferenceKeyOfCurrentVersion(mHJKitResource), model.getVersion());
									PreferenceHelper.getInstance(AppConfig.getInstance().getAppContext())
											.putString(PathUtil.getPreferenceKeyOfCurrentVersionType(mHJKitResource), "data");
								}
							}
						});
	}

	/**
	 * Name "Chat.apk" at version "12" resolves to ".../doraemon/<type>/chat/12/Chat.apk".
	 */
	private <D extends HJKitResource> String getFileSavePath(Context context,
			D hjKitResource, String version) {
		return DoraemonConstants.getOfflineFilePath(context)
				+ hjKitResource.getHJKitResourceType().toString() + File.separator
				+ hjKitResource.getFolderName() + File.separator
				+ version + File.separator
				+ hjKitResource.getOriginalName();
	}

	@Override
	public <D extends HJKitResource> HJKitPluginAssembledResourceModel generateAssembledResource(
			Context context, D hjKitResource) {
		String filePath = "";
		PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(AppConfig.getInstance().getAppContext());
		String versionType = preferenceHelper.getString(PathUtil.getPreferenceKeyOfCurrentVersionType(hjKitResource), "");

		if (TextUtils.equals(versionType, "asset")) {
			// Bundled assets have no version folder: doraemon/<type>/<folderName>/<originalName>.
			filePath = "assets://" + DoraemonConstants.DORAEMON
						+ "/" + hjKitResource.getHJKitResourceType().toString()
					   	+ File.separator + hjKitResource.getFolderName()
					   	+ File.separator + hjKitResource.getOriginalName();
		} else if (TextUtils.equals(versionType, "data")){
			// Uses the version held by the resource, not the version saved in preferences, so the
			// two must agree for the path to point at the downloaded file.
			filePath = getFileSavePath(context, hjKitResource, hjKitResource.getVersion());
		}

		HJKitPluginAssembledResourceModel assembledResourceModel = new HJKitPluginAssembledResourceModel();
		assembledResourceModel.setName(hjKitResource.getOriginalName());
		assembledResourceModel.setVersion(hjKitResource.getVersion());
		assembledResourceModel.setPath(filePath);
		return assembledResourceModel;
	}

	@Override
	public <D extends HJKitResource> void onHandleResource(Context context, D hjKitResource,
			HJResourceUpdateModel model) {
		mHJKitResource = hjKitResource;
		// The per-plugin folder without a version; the containment check below uses it as the
		// boundary.
		String folder = DoraemonConstants.getOfflineFilePath(context)
				+ hjKitResource.getHJKitResourceType().toString() + File.separator
				+ hjKitResource.getFolderName() + File.separator;
		String fileSavePath = getFileSavePath(context, hjKitResource, model.getVersion());
		// Blocks a version string such as "../x" from placing the file outside this plugin's
		// folder.
		if (!isInsideFolder(folder, fileSavePath)) {
			Logger2.infoWithCaller("plugin path outside of folder:" + fileSavePath);
			return;
		}
		// No version or existence check here, so every call downloads again.
		download(context, model, fileSavePath);
	}

	/**
	 * Resolves both paths canonically and requires the file to start with the folder plus a
	 * separator. Any IOException is treated as outside.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath() + File.separator;
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Hashing errors leave filemd5 null, and null or empty hashes never pass. The match must be
	 * exact and case-sensitive.
	 */
	private boolean verifyFileMD5(File file, String newMD5) {
		boolean isVerifySuccess = false;
		String filemd5 = null;
		try {
			filemd5 = MD5Util.getFileMD5String(file);
			Logger2.infoWithCaller("md5:" + filemd5 + ",hash:" + newMD5);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (!TextUtils.isEmpty(filemd5) && TextUtils.equals(filemd5, newMD5)) {
			// md5 校验通过
			isVerifySuccess = true;
		} else {
			// md5 校验不通过
			isVerifySuccess = false;
		}
		return isVerifySuccess;
	}

	/**
	 * Reports the verification outcome for the current resource and returns it so the caller can
	 * gate the preference writes.
	 */
	private boolean verifyMD5(File file, HJResourceUpdateModel model) {
		boolean isVerifySuccess = verifyFileMD5(file, model.getHash());
		DoraemonStatusHelper.getInstance().onStateChanged(mHJKitResource,
				isVerifySuccess ? DoraemonStatus.VERIFIED
						: DoraemonStatus.VERIFY_FAILED);
		return isVerifySuccess;
	}
}
