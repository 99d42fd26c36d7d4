/*
 * Reports whether any permission in an array is not yet granted to the app.
 */
package com.quavivik.browser.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * 权限相关的类
 */
public class PermissionUtils {

    // 判断是否缺少权限
    private static boolean lacksPermission(Context mContexts, String permission) {
        // Only PERMISSION_DENIED counts as lacking; any other return value counts as granted.
        return ContextCompat.checkSelfPermission(mContexts, permission) ==
                PackageManager.PERMISSION_DENIED;
    }

    /**
     * Stops at the first denied permission and returns true. An empty array returns false, and a
     * null array throws when iterated.
     */
    public static boolean lacksPermissions(Context mContexts,
                                           String[] permissions) {
        for (String permission : permissions) {
            if (lacksPermission(mContexts, permission)) {
                return true;
            }
        }

        return false;
    }
}
