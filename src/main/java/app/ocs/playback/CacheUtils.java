/*
 * Keeps string values in a key-value cache in a "cache" folder under the current lesson directory,
 * and builds each key from a tag and a name joined by an underscore.
 */
package app.ocs.playback;

import java.io.File;

public class CacheUtils {
	public static FileKeyValueCache getCache() {
		// Each call resolves the directory again, so reads and writes follow whichever lesson is
		// current at the time.
		File dir = new File(OcsCacheUtils.getLessonDir() + "cache");

		boolean dirCreated = dir.exists();
		if (!dirCreated && dir.isDirectory()) {
			dirCreated = true;
		}
		if (!dirCreated) {
			dirCreated = dir.mkdir();
		}

		return FileKeyValueCache.open(dir);
	}

	public static String getCacheValue(String tag, String key) {
		return getCache().get(tag + "_" + key);
	}

	public static void putCacheValue(String tag, String key, String value) {
		// A null value is stored as an empty string.
		String filePath = value == null ? "" : value;

		getCache().put(tag + "_" + key, filePath);
	}
}
