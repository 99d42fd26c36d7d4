package com.quavivik.trunk;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import app.OcsAppManager;
import app.async.AsyncTasks;
import app.util.Logger2;
import app.storage.PathUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.Calendar;

public class TrunkFileUtils {

	private static final String TAG = "TrunkFileUtils";

	public static final int CODE_SUCCESS = 0;
	public static final int ERROR_TOKEN_EMPTY = 88010000;

	public static final int ERROR_TOKEN_ERROR = 88010001;

	public static final int ERROR_IN_BLACKLIST = 88010002;

	public static final int ERROR_DEVICE_MORE_THEN_5 = 88010003;

	public static final int ERROR_SYNC_MORE_THEN_5 = 88010004;

	public static final int ERROR_INVALID_CHANNEL = 88010005;

	public static final int ERROR_NETWORK = 88020004;

	/**
	 * 联网检测
	 * 
	 * @param context
	 * @param token
	 * @param userId
	 * @param blocking
	 * @return
	 */
	public static int checkOnLine(Context context, String token, String userId, boolean blocking) {
		int ret = ERROR_NETWORK;
		String userTunkFile = getTrunkFile(userId);
		try {
			// A null token makes URLEncoder throw, and the catch then returns ERROR_NETWORK.
			String encodedToken = URLEncoder.encode(token, "utf-8");
			// An empty token is sent to the native check as "-1".
			encodedToken = TextUtils.isEmpty(encodedToken) ? "-1" : encodedToken;
			
			// The native call receives the .tuk file path in its userId slot, not the raw user id.
			ret = HJFile.getInstance().checkOnline(context, encodedToken, userTunkFile, blocking);
			// -1 from the native check is reported as a network error
			if (ret == -1) {
				return ERROR_NETWORK;
			}
			if (ret == CODE_SUCCESS) {
				// A successful online check touches the .tuk file, and getTrunkFileDate later
				// reports that time as the last check.
				updateTrunkFileDate(userId);
			} else {
				return ret;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return ret;
		}
		return ret;
	}

	/**
	 * 在线检测拥有权限
	 * 
	 * @param context
	 * @param lessonID
	 * @param userID
	 * @param userToken
	 * @return
	 */
	public static int checkPermission(Context context, long lessonID, String userID, String userToken) {
		// set default return value.
		int ret = ERROR_NETWORK;

		// check the local trunk file first
		ret = getPermissionInFile(context, userToken, lessonID, userID);
		// The local .tuk file is checked first. The network is used only when that check fails,
		// and the file is then checked again.
		if (ret == CODE_SUCCESS) {
			return ret;
		} else {
			// if trunk file is not valid then request network to update
			// trunk file.
			ret = checkOnLine(context, userToken, userID, false);

			if (ret == CODE_SUCCESS) {

				// should be successful refresh trunk file.
				// then do it once again.
				ret = getPermissionInFile(context, userToken, lessonID, userID);

			} else {
				return ret;
			}

		}

		return ret;

	}

	/**
	 * 在线检测拥有权限(异步回调)
	 * 
	 * @param context
	 * @param lessonID
	 * @param userID
	 * @param userToken
	 * @param callBack
	 */
	public static void checkPermission(final Context context, final long lessonID, final String userID, final String userToken, final CheckPermissionCallback callBack) {
		int ret = getPermissionInFile(context, userToken, lessonID, userID);
		// On local success the callback runs on the caller's thread. Otherwise it runs on a
		// background thread.
		if (ret == CODE_SUCCESS) {
			callBack.checkPermissionFinished(ret);
		} else {
			AsyncTasks.runOnBackground(new Runnable() {
				@Override
				public void run() {
					int ret = checkOnLine(context, userToken, userID, false);
					Logger2.infoTagged(TAG, "checkPermissionResult:" + ret);
					if (ret == CODE_SUCCESS) {
						callBack.checkPermissionFinished(getPermissionInFile(context, userToken, lessonID, userID));
					} else {
						callBack.checkPermissionFinished(ret);
					}

				}
			});
		}

	}

	/**
	 * 在本地tuk文件中检测
	 * 
	 * @return 0 if trunk_file is fine ,otherwise error code returned
	 */
	private static int getPermissionInFile(Context context, String deviceId, long lessonId, String userId) {

		int ret = ERROR_NETWORK;// default: client can't connect network

		String userTunkFile = getTrunkFile(userId);
		// Callers pass the user token in as deviceId, and it goes to checkAll as the token.
		ret = HJFile.getInstance().checkAll(context, "" + lessonId, userId, deviceId, userTunkFile);

		return ret;

	}

	public static String getTrunkFile(String userId) {
		String fileName = userId;
		if (TextUtils.isEmpty(fileName)) {
			// Every empty or null userId shares the single file "-1.tuk".
			fileName = "-1";
		}

		return PathUtils.getAppFilesDir(OcsAppManager.getInstance().getContext()) + "/" + fileName + ".tuk";
	}

	public static long getTrunkFileDate(String userId) {
		// Returns 0 for an empty id. File.lastModified also returns 0 when the file does not
		// exist.
		long temp_date = 0;
		if (TextUtils.isEmpty(userId)) {
			return temp_date;
		}

		temp_date = (new File(getTrunkFile(userId))).lastModified();
		return temp_date;
	}

	/**
	 * 检查data\data下tuk文件是否存在
	 * 
	 * @param userId
	 * @return
	 */
	public static boolean isTrunkFileExist(String userId) {

		String userTukFile = getTrunkFile(userId);
		// tuk is exist in data\data
		if ((new File(userTukFile)).exists()) {
			return true;
		}

		// tuk is exist in sdcard
		String baseScratchDictionary = Environment.getExternalStorageDirectory().getAbsolutePath();
		// If this file exists on external storage, the method returns true even when no .tuk file
		// exists.
		String scratchFile = baseScratchDictionary + File.separatorChar + "mamashuomingzichangdianhuigenganquan.aaa";
		if ((new File(scratchFile)).exists()) {
			return true;
		}

		return false;
	}

	public static boolean isTrunkFileValid(Context context, String userId) {
		// Only CODE_SUCCESS counts as valid, so every non-zero native code gives false.
		int ret = HJFile.getInstance().validateChunkBaseInfo(context, getTrunkFile(userId));
		return ret == CODE_SUCCESS;
	}

	/**
	 * refresh date of tuk file after checked online.
	 * 
	 * @param userId userId
	 * @return true is setLastModified  successful,false otherwise
	 */
	public static boolean updateTrunkFileDate(String userId) {
		boolean ret = false;
		if (TextUtils.isEmpty(userId)) {
			return ret;
		}

		// refresh tuk file after check online
		String userTukFile = TrunkFileUtils.getTrunkFile(userId);
		// Returns false when the file is missing or its time cannot be changed.
		ret = (new File(userTukFile)).setLastModified(Calendar.getInstance().getTimeInMillis());

		return ret;
	}

}
