/*
 * Gathers file helpers for directories under the app's files directory: recursive deletion, URL
 * scheme checks, Gson conversion and whole-file text reads and writes. Most helpers log failures
 * and return null or false rather than throwing.
 */
package app.util2;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.lang.reflect.Type;

import app.base.AppConfig;

public class FileUtil2 {

    public static boolean clearDir(String dirPath) {
        // Returns false for an empty path, a missing path or a non-directory, and true for an
        // empty directory.
        if (TextUtils.isEmpty(dirPath))
            return false;

        File file = new File(dirPath);

        if (!file.exists()) {
            return false;
        }
        if (!file.isDirectory()) {
            return false;
        }
        try {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                return true;
            }

            // Each child's deleteRecursive result is ignored, so true means the loop ran, not that
            // every entry is gone.
            for (int i = 0; i < files.length; i++) {
                deleteRecursive(files[i].getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean deleteRecursive(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return false;
        File f = new File(filePath);
        if (!f.exists())
            return false;
        try {
            // The result of delete is ignored, so true comes back even when the file remains.
            if (f.isFile()) {
                f.delete();
                return true;
            } else if (f.isDirectory()) {
                File[] files = f.listFiles();
                // Children go first because File.delete fails on a non-empty directory. If
                // listFiles returns null, the resulting exception is caught and false is returned.
                for (int i = 0; i < files.length; i++) {
                    deleteRecursive(files[i].getAbsolutePath());
                }
                f.delete();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public static String getFilesSubDir(String subPath) {
        String strFilesRoot = getFilesDirPath();
        if (TextUtils.isEmpty(strFilesRoot))
            return null;

        // subPath is appended straight after the trailing separator, so "ocs" yields
        // "<filesDir>/ocs".
        String strPath = strFilesRoot + subPath;

        File f = new File(strPath);

        if (f.exists() && f.isDirectory()) {
            return strPath;
        } else {
            // Creates the directory when missing. Returns null when mkdirs fails, including when a
            // plain file already occupies the path.
            if (ensureDir(strPath)) {
                return strPath;
            }
        }

        return null;
    }

    public static String getFilesDirPath() {
        Context context = AppConfig.getInstance().getAppContext();

        if (context == null) {
            return null;
        }
        File file = context.getFilesDir();
        if (file == null) {
            return null;
        }
        String clsDir = file.getAbsolutePath();
        if (TextUtils.isEmpty(clsDir)) {
            return null;
        }

        // The trailing separator lets callers append a subpath directly.
        return clsDir + File.separator;
    }

    public static boolean isHttpUrl(String strUrl) {

        try {
            // A case-insensitive prefix test after trimming that accepts the http, https, ftp and
            // file schemes; null input throws inside the try and yields false.
            if (strUrl.trim().toLowerCase().indexOf("http://") == 0) {
                return true;
            } else if (strUrl.trim().toLowerCase().indexOf("https://") == 0) {
                return true;
            } else if (strUrl.trim().toLowerCase().indexOf("ftp://") == 0) {
                return true;
            } else if (strUrl.trim().toLowerCase().indexOf("file://") == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Taking a Type rather than a Class lets callers pass generic types. Empty input or a parse
     * error yields null.
     */
    public static <T> T fromJson2(String jsonCache, Type cls) {
        if (TextUtils.isEmpty(jsonCache))
            return null;
        Gson gs = new Gson();
        T obj = null;
        try {
            obj = gs.fromJson(jsonCache, cls);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return obj;
    }

    public static boolean ensureDir(String dir) {
        File f = new File(dir);

        if (f.exists() && f.isDirectory())
            return true;

        return f.mkdirs();
    }

    public static String toJson2(Object obj) {
        // Null input and serialization errors both return null.
        if (obj == null)
            return null;
        String strJosn = null;
        try {
            Gson gs = new Gson();
            strJosn = gs.toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strJosn;
    }

    public static String readFile(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return null;
        File f = null;
        BufferedInputStream bis = null;
        FileInputStream in = null;
        try {
            f = new File(filePath);
            if (!f.exists())
                return null;
            // The buffer is sized to the whole file, and the bytes are decoded with the platform
            // default charset.
            byte[] buffer = new byte[(int) (f.length())];
            in = new FileInputStream(f);
            bis = new BufferedInputStream(in);
            bis.read(buffer);
            return new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return null;
    }

    public static boolean writeFile(String filePath, String content) {
        if (TextUtils.isEmpty(filePath))
            return false;
        // Empty content is refused without touching the file, so an existing file is not cleared.
        if (TextUtils.isEmpty(content))
            return false;
        FileWriter fw = null;
        BufferedWriter bw = null;
        try {
            File f = new File(filePath);
            // Any existing file is removed first; FileWriter then writes using the platform
            // default charset.
            if (f.exists()) {
                f.delete();
            }
            fw = new FileWriter(f);
            bw = new BufferedWriter(fw);
            bw.write(content);
            bw.flush();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (fw != null) {
                try {
                    fw.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return false;
    }
}
