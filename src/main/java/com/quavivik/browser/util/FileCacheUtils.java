package com.quavivik.browser.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * These utilities can create  (oneLevel Root Dir)
 * in external storage or the app cache dir for normal files (images).
 * ****************************************************
 * 文件缓存目录:
 * <p/>
 * --hj_image
 * <p/>
 * * ****************************************************
 */
public class FileCacheUtils
{

	/**
	 * The trailing slash lets file names be appended directly to the root.
	 */
	public  static final String ONE_LEVEL_ROOT_DIR = "hj_image/";

	/**
	 * Get the storage root path: external storage, or the app cache dir above Android P.
	 * Returns null if external storage isn't mounted or the dir can't be read or written.
	 */
	private static String getExternalStoragePath(Context context) {

		// first,if sdcard is't available
		String root = "";
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return null;
		}

		//适配分区存储
		File storage = null;
		// Above API 28, the app cache dir replaces shared external storage because of scoped
		// storage.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
			storage = context.getCacheDir();
		} else {
			storage = Environment.getExternalStorageDirectory();
		}

		// second,found sdcard path fail.
		if (storage == null) {
			return null;
		}

		// thirdly,can not read or write this dir?
		if (!storage.canWrite() || !storage.canRead()) {
			return null;
		} else {
			root = storage.getAbsolutePath() + File.separator;
		}
		return root;
	}


	/**
	 * Decodes a PNG data URL into root/hj_image/<name>.jpg. An empty name becomes the current
	 * millis. Returns null on any IO failure, including a name that escapes the cache root.
	 */
	public static String base64ToFile(Context context, String url, String filename, String from) {
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		File file = null;
		String fileName = filename;
		try {
			if (android.text.TextUtils.isEmpty(fileName)) {
				fileName = String.valueOf(System.currentTimeMillis());
			}

			final String oneLevelPic = getOneLevelPicSavePath(context, fileName);
			file = new File(oneLevelPic);
			String cacheRoot = getOneLevelCacheRoot(context);
			// Without a storage root, the base becomes the working directory, so the containment
			// check still runs.
			File baseDir = new File(TextUtils.isEmpty(cacheRoot) ? "" : cacheRoot).getAbsoluteFile();
			// Canonical paths resolve "..", so names like "../x" are rejected before anything is
			// created.
			if (!isInsideDir(baseDir, file)) {
				throw new IOException("Invalid file name: " + fileName);
			}
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			// Only the PNG data-URL prefix is removed. Other prefixes are passed to Base64.decode
			// unchanged.
			String base64Pic = url.replace("data:image/png;base64,", "");
			byte[] bytes = Base64.decode(base64Pic, Base64.DEFAULT);

			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bos.write(bytes);
			// 先把缓冲区写入文件，再关闭底层流
			bos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		// Only "download" saves reach the gallery. The MediaStore insert runs only above API 28,
		// and a scan broadcast is always sent.
		if ("download".equals(from)) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
				try {
					MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, fileName);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			FileCacheUtils.noticeAlbumToUpdate(context, file);
		}
		return file.getAbsolutePath();
	}



	private static boolean isInsideDir(File baseDir, File file) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		// The separator is appended so a sibling such as hj_image2 does not pass a prefix match.
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Get the hj_image cache root path, or null if no storage path is available.
	 */
	public static String getOneLevelCacheRoot(Context context) {
		// first,if sdcard is't available
		String exStorage = getExternalStoragePath(context);
		if (android.text.TextUtils.isEmpty(exStorage)) {
			return null;
		}
		String root = exStorage + ONE_LEVEL_ROOT_DIR;
		return root;
	}

	/**
	 * Return the whole path of a saved pic.
	 *
	 * @param imageName a Unique image name
	 * @return the whole path of image
	 */
	public static String getOneLevelPicSavePath(Context context, String imageName) {
		String rootPath = getOneLevelCacheRoot(context);
		// A null root yields "null<name>.jpg". base64ToFile rejects that through isInsideDir.
		return rootPath + imageName + ".jpg";
	}


	public static String getUniqueFileName(String src)
	{
		// Takes 7 characters ending one before the last. For example, "…/abcdefgh/" gives
		// "bcdefgh". src must be at least 8 characters long.
		String timeStamp = src.substring(src.length() - 8, src.length() - 1);
		return "webshareimg_" + timeStamp.replaceAll("/", "_");
	}

	/**
	 * 保存到相册后刷新相册
	 * @param context Context
	 * @param file File
	 */
	public static void noticeAlbumToUpdate(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		context.sendBroadcast(intent);
	}





}
