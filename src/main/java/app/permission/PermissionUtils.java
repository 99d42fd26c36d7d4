/*
 * Checks whether permissions are held. The overlay and write-settings permissions are tested
 * through Settings instead of the normal runtime check. getDeniedPermissions, canDrawOverlays and
 * canWriteSettings all treat every permission as held below Android 6.0.
 */
package app.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public final class PermissionUtils {

    @TargetApi(23)
    public static boolean hasAllPermissions(Context context, String... permissions) {
        // A null or empty list yields false rather than true, so an empty request is not reported
        // as already granted.
        if (permissions == null || permissions.length == 0) {
            return false;
        }

        // Stops at the first missing permission. For {CAMERA, WRITE_SETTINGS} with the camera not
        // granted, the result is false and canWriteSettings is never called.
        for (String permission : permissions) {
            if (permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                if (!canDrawOverlays(context)) {
                    return false;
                }
            } else if (permission.equals(Manifest.permission.WRITE_SETTINGS)) {
                if (!canWriteSettings(context)) {
                    return false;
                }
            } else if (PermissionChecker.checkSelfPermission(context, permission) != PermissionChecker.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static List<String> getDeniedPermissions(Activity activity, String... permissions) {
        List<String> list = new ArrayList<>();
        // Below Android 6.0 the list stays empty, meaning nothing is denied.
        if (!isAtLeastMarshmallow()) {
            return list;
        }
        for (String permission : permissions) {
            // Makes the same three-way test as hasAllPermissions, as a nested conditional: overlay
            // first, then write settings, then the standard check. Unlike that method, it collects
            // every denied entry instead of stopping at the first.
            if (permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW) ? !canDrawOverlays(activity)
                    : permission.equals(Manifest.permission.WRITE_SETTINGS) ? !canWriteSettings(activity)
                    : PermissionChecker.checkSelfPermission(activity, permission) != PermissionChecker.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        return list;
    }

    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean canDrawOverlays(Context context) {
        if (isAtLeastMarshmallow()) {
            // Settings.canDrawOverlays exists only from API 23, hence the version guard.
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    public static boolean canWriteSettings(Context context) {
        if (isAtLeastMarshmallow()) {
            return Settings.System.canWrite(context);
        }
        return true;
    }
}
