/*
 * Runs ZipHelper.unZip inside an AsyncTasks legacy task and reports the extracted top folder name
 * to a Callback.
 */
package com.quavivik.doraemon.util;

import app.async.AsyncTasks;
import app.util.Logger2;

import java.io.File;

public class UnZipProcessor {

    public static void unZip(final File zipFile, final String targetPath, final Callback callback) {
        Logger2.infoWithCaller("unzip start,filepath:" + targetPath);
        AsyncTasks.executeLegacy(new AsyncTasks.LegacyAsyncTask<File, String>(zipFile) {
            @Override
            public String onDoInBackground(File file) {
                try {
                    return ZipHelper.unZip(file.getAbsolutePath(), targetPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.infoWithCaller("unzip error:" + e.getMessage());
                }
                // Any extraction error becomes "", the same value as an archive without directory
                // entries, so callers cannot tell the two apart.
                return "";
            }

            @Override
            public void onPostExecuteForeground(String result) {
                // With a null callback the result is dropped and the completion is not logged.
                if (callback != null) {
                    Logger2.infoWithCaller("unzip complete:" + result + ",filepath:" + targetPath);
                    callback.onUnZipComplete(result);
                }
            }
        });
    }

    public interface Callback {
        void onUnZipComplete(String unzipDirName);
    }
}
