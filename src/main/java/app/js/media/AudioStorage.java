/*
 * Resolves the directory used for audio files. It uses the app's external cache directory, or a
 * folder under the external storage root when that is unavailable, then adds an "audio" subfolder.
 * Each lookup creates the directories and a .nomedia marker that keeps media scanners out.
 */
package app.js.media;

import android.content.Context;
import android.os.Environment;

import app.util.VersionUtils;

import java.io.File;
import java.io.IOException;

public class AudioStorage {

    /**
     * Read once when the class loads and reused by every fallback path.
     */
    public static final String externalStoragePath;
    static {
        externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getAudioDirPath(Context context) {
        return getCacheDirPath(context) + File.separator + "audio";
    }

    public static File getAudioDir(Context context) {
        String pathName = getAudioDirPath(context);
        File audioDir = new File(pathName);
        audioDir.mkdirs();
        return audioDir;
    }
    public static File getCacheDir(Context context) {
        File cacheDir = null;
        // getExternalCacheDir returns null when external storage is unavailable, which leads to
        // the fallback below.
        if (VersionUtils.isFroyoOrLater()) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            String cacheDirPath = "/Android/data/" + context.getPackageName();
            cacheDir = new File(externalStoragePath + cacheDirPath);
        }

        // mkdirs may fail silently; the exists check at the end decides the result.
        cacheDir.mkdirs();

        // we don't need scan for the cache dir, so add '.nomedia' to it.
        File noMedia = new File(cacheDir.getAbsolutePath() + "/.nomedia");
        if (!noMedia.exists()) {
            try {
                noMedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Returns null when the directory could not be created; getCacheDirPath then yields "", so
        // the audio path starts at the separator.
        return cacheDir.exists() ? cacheDir : null;
    }

    public static String getCacheDirPath(Context context) {
        File cacheDir = getCacheDir(context);
        return cacheDir == null ? "" : cacheDir.getAbsolutePath();
    }
}
