/*
 * Builds, and creates on demand, directories under the app's private files directory, and copies
 * files. getPicDir calls resolveAppFilePath, which calls getClassAiDir, which calls
 * getFilesDirPath. Each step returns null when the one before it does, so a missing app context or
 * files directory reaches every caller as null. A successful path looks like "<files
 * dir>/ClassAI/pic/" and always ends with a separator, so callers append file names directly.
 */
package app.browser;

import android.content.Context;
import android.text.TextUtils;

import com.dorvoto.xyjpclass.ClassJPApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageUtils {

    public static String getPicDir(){
        return resolveAppFilePath("pic/");
    }
    /**
     * dirPath is appended as given and should end with "/". Returns null when the base is
     * unavailable or the directory cannot be created.
     */
    public static String resolveAppFilePath(String dirPath) {
        String string = getClassAiDir();
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        String res = string + dirPath;
        File dir = new File(res);
        if (dir.exists() && dir.isDirectory()) {
            return res;
        } else {
            boolean success = ensureDirExists(res);
            if (success) {
                return res;
            } else {
                return null;
            }
        }
    }

    public static String getClassAiDir() {
        String filesDirPath = getFilesDirPath();
        if (TextUtils.isEmpty(filesDirPath)) {
            return null;
        }
        return filesDirPath + "ClassAI/";
    }

    public static String getFilesDirPath() {
        // Returns null when the application's getAppContext gives no context.
        Context context = ClassJPApplication.Companion .getAppContext();
        if (context == null) {
            return null;
        }
        File filesDir = context.getFilesDir();
        if (filesDir == null) {
            return null;
        }
        String string = filesDir.getAbsolutePath();
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        // The trailing separator lets later steps concatenate names without adding one.
        string = string + File.separator;
        return string;
    }

    /**
     * True when the directory already exists or mkdirs creates it. A regular file at that path
     * makes mkdirs fail, so it returns false.
     */
    public static boolean ensureDirExists(String target) {
        File targetFile = new File(target);
        if (targetFile.exists() && targetFile.isDirectory()) {
            return true;
        } else {
            boolean mkdirs = targetFile.mkdirs();
            return mkdirs;
        }
    }



    /**
     * Returns false when the source is missing, not a regular file or unreadable, or on any
     * exception. The destination is created with its parents, then overwritten in 1 KB chunks.
     */
    public static boolean copyFile(String oldPath, String newPath) {
        InputStream streamFrom=null;
        OutputStream streamTo = null;

        try {
            File file = new File(oldPath);
            if (!file.exists() || !file.isFile() || !file.canRead()) {
                return false;
            }
            File newFile = new File(newPath);

            if (!newFile.exists()) {
                newFile.getParentFile().mkdirs();
                newFile.createNewFile();
            }

            streamFrom = new FileInputStream(file);
            streamTo = new FileOutputStream(newFile);

            byte buffer[] = new byte[1024];
            int len;
            while ((len = streamFrom.read(buffer)) != -1) {
                streamTo.write(buffer, 0, len);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }finally {
            // Both streams are closed whether the copy succeeded or not; a close failure is only
            // printed.
            try {
                if (streamFrom!=null){
                    streamFrom.close();
                }
                if (streamTo!=null){
                    streamTo.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }
}
