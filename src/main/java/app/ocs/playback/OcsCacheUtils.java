/*
 * Fetches remote files and stores them under the current lesson directory. For each file it
 * records two values in CacheUtils: whether the last write completed ("cacheComplete" set to "1")
 * and the Last-Modified header it saw. Entries are keyed by what getFileName returns for the URL,
 * so URLs that give the same name share one entry and one local file. fetchFileWithCache reads the
 * body as text and writes it out. ensureDownloaded has HttpHelper download straight to the file.
 * Both reuse an existing local copy only when it is non-empty and flagged complete.
 */
package app.ocs.playback;

import android.os.Environment;
import android.text.TextUtils;

import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.restvolley.download.RestVolleyDownload;

import app.OcsAppManager;
import ocs.PlayerModel;
import app.player.listener.ProgressListener;
import app.util.FileUtils2;
import app.util.Logger2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.util.Map;

public class OcsCacheUtils {
	public static final String fetchFile(String url) throws IOException {
		return fetchFileWithHeaders(url, null, null);
	}

	public static final String fetchFileWithHeaders(String url, Map<String, String> headers,
			Map<String, String> params) throws IOException {
		return OcsCacheUtils.fetchFileWithCache(url, headers, params, null, false, null);
	}

	/**
	 * 将网络资源缓存到本地
	 *
	 * @param url             资源地址
	 * @param headers         Http请求头
	 * @param params          Http请求参数
	 * @param listener        Http下载进度
	 * @param enableSmartDown 是否开启检查更新
	 * @return 返回本地文件路径
	 * @throws IOException
	 */
	public static final String fetchFileWithCache(String url, Map<String, String> headers, Map<String,
			String> params,
			ProgressListener listener,
			boolean enableSmartDown,
			String localPath)
			throws IOException {

		String cachePath = null;
		InputStream is = null;
		String result = null;
		try {
			String key = OcsCacheUtils.getFileName(url);

			String localFilePath = "";
			if (TextUtils.isEmpty(localPath)) {
				localFilePath = OcsCacheUtils.getLocalPath(url);
			} else {
				localFilePath = localPath;
			}
			// The local path is localPath when it is given, otherwise the lesson directory plus
			// the file name.
			long localFileSize = FileUtils2.getFileSize(localFilePath);

			boolean isComplete = "1".equals(CacheUtils.getCacheValue(key, "cacheComplete"));
			// A file with data whose last write was not flagged complete counts as not cached and
			// is fetched again.
			boolean isCacheUpdate = (localFileSize > 0 && isComplete);
			String againstModifiedTime = null;
			String newModifiedTime = null;
			// The HEAD check runs only with enableSmartDown. A null header map is thrown as
			// ConnectException, so the call fails and does not fall back to the local file.
			if (isCacheUpdate && enableSmartDown) {
				Map<String, String> responseHeaders = HttpHelper.head(url, headers, params);
				if (responseHeaders == null) {
					throw new ConnectException();
				}
				newModifiedTime = responseHeaders.get("Last-Modified");
				// When the server sends no Last-Modified header, every smart call does a fresh
				// GET.
				if (TextUtils.isEmpty(newModifiedTime)) {
					isCacheUpdate = false;
				} else {
					againstModifiedTime = CacheUtils.getCacheValue(key, "lastModifiedTime");
					// If the stored and received headers are equal, the local file is read. Any
					// difference, or no stored value, leads to a new GET.
					isCacheUpdate = (againstModifiedTime != null && againstModifiedTime.equals(newModifiedTime));
				}
			}

			String httpResponse = "";
			if (isCacheUpdate) {
				is = new FileInputStream(localFilePath);
				// readStream joins lines without separators, so text read from the local file
				// reaches the listener with its line breaks removed.
				httpResponse = OcsCacheUtils.readStream(is);
			} else {
				httpResponse = HttpHelper.get(url, headers, params);
			}

			if (httpResponse != null) {
				// The path is returned even if the write below fails. In that case cacheComplete
				// is stored as "0", so the next call fetches again.
				cachePath = localFilePath;

				if (!isCacheUpdate) {
					CacheUtils.putCacheValue(key, "cacheComplete", FileUtils2.writeStringToFile(httpResponse, localFilePath)
							? "1"
							: "0");
					// newModifiedTime is null unless the HEAD check ran, and null is stored as an
					// empty string. The next smart call then refetches once and stores the real
					// header.
					CacheUtils.putCacheValue(key, "lastModifiedTime", newModifiedTime);
				}

				result = cachePath;
			}

			// The listener gets event 1 with the body on success, or 0 with null.
			if (listener != null) listener.onEvent(httpResponse == null ? 0 : 1, httpResponse);
		} finally {
			if (is != null) {
				is.close();
				is = null;
			}
		}

		return result;
	}

	/**
	 * The argument is used both as the file whose size is measured and, through getFileName, as
	 * the cache key. It returns true only when it names a non-empty local file whose entry is
	 * flagged complete. An empty argument or an empty key returns false.
	 */
	public static final boolean isCacheComplete(String url) {
		String key = OcsCacheUtils.getFileName(url);

		boolean isCacheMenuDown = false;
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
			return isCacheMenuDown;
		}

		long localFileSize = FileUtils2.getFileSize(url);
		boolean isComplete = "1".equals(CacheUtils.getCacheValue(key, "cacheComplete"));
		isCacheMenuDown = (localFileSize > 0 && isComplete);
		return isCacheMenuDown;
	}

	public static final String ensureDownloaded(String url, String localPath) {
		String key = OcsCacheUtils.getFileName(url);
		String localFilePath = "";
		if (TextUtils.isEmpty(localPath)) {
			localFilePath = OcsCacheUtils.getLocalPath(url);
		} else {
			localFilePath = localPath;
		}
		long localFileSize = FileUtils2.getFileSize(localFilePath);

		boolean isComplete = "1".equals(CacheUtils.getCacheValue(key, "cacheComplete"));
		boolean isCacheUpdate = (localFileSize > 0 && isComplete);
		// When the local copy is usable, the method returns at once without any network call.
		if (isCacheUpdate) {
			return localFilePath;
		}

		// The download goes to localFilePath, which is localPath as given or, when that was
		// empty, the path worked out instead.
		RestVolleyDownload.DownloadResponse downloadResponse = HttpHelper.download(url, null, localFilePath);
		// Any 2xx status counts as success. A null response or another code flags the entry
		// incomplete, but the same path is still returned, so callers can tell the outcome only
		// through cacheComplete.
		if (downloadResponse != null && downloadResponse.httpCode >= 200 && downloadResponse.httpCode < 300) {
			CacheUtils.putCacheValue(key, "cacheComplete", "1");
			return localFilePath;
		}
		CacheUtils.putCacheValue(key, "cacheComplete", "0");
		return localFilePath;
	}

	public static String getCacheDir2() {
		File cacheDirFile = null;
		// The external cache directory is used when storage is mounted, otherwise the internal
		// one.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheDirFile = OcsAppManager.getInstance().getContext().getExternalCacheDir();
		} else {
			cacheDirFile = OcsAppManager.getInstance().getContext().getCacheDir();
		}
		return cacheDirFile.getPath();
	}

	public static String readStream(InputStream is) throws IOException {
		// A null stream gives an empty string. Lines are joined with no separator, so "a\nb" reads
		// as "ab". The default charset is used, and the stream passed in is closed.
		StringBuffer sb = new StringBuffer();
		if (is != null) {
			InputStreamReader isr = null;
			BufferedReader br = null;
			try {
				isr = new InputStreamReader(is);
				br = new BufferedReader(isr);
				String readLine = null;
				while ((readLine = br.readLine()) != null) {
					sb.append(readLine);
				}
			} finally {
				if (br != null) {
					br.close();
					br = null;
				}
				if (isr != null) {
					isr.close();
					isr = null;
				}
				if (is != null) {
					is.close();
				}
			}
		}

		return sb.toString();
	}

	public static String getLessonDir() {
		String cacheDirBase = null;
		// When external storage is mounted the base is external files, otherwise internal files.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheDirBase = OcsAppManager.getInstance().getContext().getExternalFilesDir(null).getPath();
		} else {
			cacheDirBase = OcsAppManager.getInstance().getContext().getFilesDir().getPath();
		}

		// This needs PlayerModel to have a current item. For lesson 42 online the result is
		// base/42/online/, with a trailing separator.
		OCSItemEntity ocsItem = PlayerModel.getInstance().getCurrentItem();
		boolean online = ocsItem.mIsOnline;
		String courseID = String.valueOf(ocsItem.mLessonID);
		String cacheFolder = cacheDirBase + File.separator + courseID + File.separator
				+ (online ? "online" : "offline") + File.separator;
		return cacheFolder;
	}

	public static String getFileName(String filePath) {
		String fileName = FileUtils2.getFileName(filePath);
		Logger2.debugWithCaller("download file name:" + fileName);
		return fileName;
	}

	public static String getLocalPath(String url) {
		String dirName = OcsCacheUtils.getLessonDir();
		String fileName = OcsCacheUtils.getFileName(url);

		// No separator is added because getLessonDir already ends with one.
		String localPath = dirName + fileName;
		Logger2.debugWithCaller("path:" + localPath);
		return localPath;
	}
}
