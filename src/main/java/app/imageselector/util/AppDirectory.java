/*
 * Builds the app's folder path on external storage from the storage root, appFolderName and the
 * last dot-separated segment of the package name.
 */
package app.imageselector.util;

import android.content.Context;
import android.os.Environment;

public class AppDirectory
{
    public final static String externalStorageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String appFolderName     = "/HJApp";

    public static String getAppDirectory(Context context)
    {
        String packageName = context.getPackageName();
        // For example, package a.b.demo gives root + /HJApp/demo; a name without a dot is used
        // whole.
        int lastDotIndex = packageName.lastIndexOf('.');
        if (lastDotIndex >= 0)
        {
            packageName = packageName.substring(lastDotIndex + 1);
        }

        return externalStorageRoot + appFolderName + "/" + packageName;
    }
}
