/*
 * Resolves the app's storage folders as File objects or absolute paths. The audio, app and image
 * folders are subfolders of the external cache folder from getExternalCacheDir, created on first
 * lookup through FileUtils2.createDir, so each of those lookups goes through that method and may
 * touch the disk. The download, files and cache paths come straight from the Context without
 * creating anything.
 */
package app.storage;

import android.content.Context;
import android.os.Environment;

import app.util.FileUtils2;
import app.util.VersionUtils;

import java.io.File;

public class PathUtils {
    /**
     * Returns <external cache>/audio, creating it when missing; createDir hands back the same File
     * even if mkdirs fails, so the folder is not guaranteed to exist afterwards.
     */
    public static File getAudioDir(Context context) {
        File localFile = new File(PathUtils.getExternalCacheDirPath(context)
                + File.separator + "audio");

        return !localFile.exists() ? FileUtils2.createDir(localFile) : localFile;
    }

    /**
     * Where downloaded courses and their slice lists go unless the user picked a folder.
     */
    public static String getDefaultDownloadDir(Context context) {
        return new File(context.getFilesDir(), "download").getAbsolutePath();
    }

    /**
     * The app's private files dir on internal storage.
     */
    public static String getAppFilesDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * The Pictures dir of the app's external files, or the internal files dir when external storage
     * is missing.
     */
    public static File getPicturesDirectory(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return dir != null ? dir : context.getFilesDir();
    }

    public static String getAudioDirPath(Context context) {
        return PathUtils.getAudioDir(context).getAbsolutePath();
    }

    public static File getAppDir(Context context) {
        File localFile = new File(PathUtils.getExternalCacheDirPath(context)
                + File.separator + "app");

        return !localFile.exists() ? FileUtils2.createDir(localFile) : localFile;
    }

    public static File getImageDir(Context context) {
        File localFile = new File(PathUtils.getExternalCacheDirPath(context)
                + File.separator + "image");

        if (!localFile.exists()) {
            localFile = FileUtils2.createDir(localFile);
        }

        return localFile;
    }

    public static String getExternalFilesDirPath(Context context) {
        // Null when the platform reports no external files dir, so callers must check the result
        // before using it.
        File appFilesDir = context.getExternalFilesDir(null);
        String appFilesDirPath = null;
        if (appFilesDir != null) {
            appFilesDirPath = appFilesDir.getAbsolutePath();
        }

        return appFilesDirPath;
    }

    public static String getImageDirPath(Context context) {
        File imageDirFile = PathUtils.getImageDir(context);

        return imageDirFile.getAbsolutePath();
    }

    public static String getAppDirPath(Context context) {
        File appDirFile = PathUtils.getAppDir(context);

        return appDirFile.getAbsolutePath();
    }

    /**
     * Prefers the platform external cache dir when VersionUtils.isFroyoOrLater() holds; if that
     * yields null, falls back to <external storage root>/Android/data/<package>, so the result is
     * never null.
     */
    public static File getExternalCacheDir(Context context)
    {
        File cacheDir = null;

        if (VersionUtils.isFroyoOrLater()) {
            cacheDir = context.getExternalCacheDir();
        }

        if (cacheDir == null) {
            String cacheDirPath = "/Android/data/" + context.getPackageName();
            cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + cacheDirPath);
        }

        // A .nomedia file is written only when the folder is created here, so a folder that
        // already existed without one gets none; createDir also makes any missing parent folders.
        if (cacheDir != null) {
            if (!cacheDir.exists()) {
                FileUtils2.createDir(cacheDir);
                FileUtils2.createFile(cacheDir.getAbsolutePath() + "/.nomedia");
            }
        }

        return cacheDir;
    }

    /**
     * getExternalCacheDir always returns a File, so no null check is needed here, though the path
     * may point at storage that is not present.
     */
    public static String getExternalCacheDirPath(Context context) {
        File cacheDir = PathUtils.getExternalCacheDir(context);

        return cacheDir.getAbsolutePath();
    }

    /**
     * Internal cache, unlike getExternalCacheDirPath; nothing is created.
     */
    public static String getCacheDirPath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }
}
