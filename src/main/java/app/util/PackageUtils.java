/*
 * Reads the app's own manifest meta-data and checks whether a package is known to PackageManager.
 * getMetaData loads the app's ApplicationInfo with GET_META_DATA and turns the value under the key
 * into a string. hasPackage reports whether PackageManager returns any package info for a name.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class PackageUtils {
    /**
     * 获得meta-data 节点中的常量值
     *
     * @param context
     * @param metaKey
     * @return String
     */
    public static String getMetaData(Context context, String metaKey) {

        Bundle metaData = null;
        Object metaValue = null;

        // A null context, a missing meta-data bundle or a failed lookup each give the empty
        // string; the method never returns null.
        if (null != context) {
            try {
                ApplicationInfo ai = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                if (null != ai) {
                    metaData = ai.metaData;
                }
                if (null != metaData) {
                    metaValue = metaData.get(metaKey);
                    // Any value that is not a String goes through String.valueOf, so an integer 5
                    // becomes "5" and a boolean becomes "true". An absent key gives "".
                    if (metaValue instanceof String) {
                        return (String) metaValue;
                    }
                    return null == metaValue ? "" : String.valueOf(metaValue);
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return "";
            }
        }

        return "";
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean hasPackage(Context context, String packageName) {
        final PackageManager pm = context.getPackageManager();
        // This flag also asks for packages that are uninstalled but still have a data directory.
        final int flags = PackageManager.GET_UNINSTALLED_PACKAGES;
        final PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException ignored) {
            return false;
        }

    }
}
