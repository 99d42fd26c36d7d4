/*
 * Builds the asset path, the private storage folder and the SharedPreferences keys for a resource
 * from its type name and its names. Paths put the file separator between parts, while most keys
 * glue parts together directly, so changing any key format changes which stored entry it points
 * at. Most methods return "" for a null input instead of throwing.
 */
package com.quavivik.doraemon.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.quavivik.doraemon.model.HJKitResource;

import java.io.File;

public class PathUtil {
    private static final String UNDER_LINE = "_";
    public static final String TYPE = "type";

    /**
     * 获取资源文件所在的路径，注意：这个是asset目录下的地址！
     */
    @NonNull
    public static String getAssetResourcePath(HJKitResource resource) {
        if (resource == null) return "";
        StringBuilder path = new StringBuilder();
        path.append("doraemon");
        path.append(File.separator);
        path.append(resource.getHJKitResourceType().getName());
        path.append(File.separator);
        // With type name "skin" and lower-case name "blue" the result is "doraemon/skin/blue";
        // only the resource is null-checked, so a null type throws NullPointerException.
        path.append(resource.getLowerCaseName());
        return path.toString();
    }

    /**
     * 获取以current_doraemon_开头，由资源类型和名称组成的key。
     */
    @NonNull
    public static String getCurrentPreferenceKey(HJKitResource resource) {
        // No null check here, so the resource and its type must be non-null; for such a resource
        // the result equals getPreferenceKeyOfCurrentVersion.
        StringBuilder path = new StringBuilder();
        path.append("current_doraemon_");
        path.append(resource.getHJKitResourceType().getName());
        path.append(UNDER_LINE);
        path.append(resource.getLowerCaseName());
        return path.toString();
    }

    @NonNull
    public static String getDoraemonFolderPath(Context context) {
        if (context == null) return "";
        StringBuilder path = new StringBuilder();
        // Uses the application context's files directory, so the path is the same whichever
        // Context is passed, ending in "files/doraemon".
        path.append(context.getApplicationContext().getFilesDir().getAbsolutePath());
        path.append(File.separator);
        path.append("doraemon");
        return path.toString();
    }

    /**
     * 记录asset的文件夹版本号所用的key
     */
    public static String getPreferenceKeyOfAssetFolderHistory(HJKitResource resource) {
        if (resource == null || resource.getHJKitResourceType() == null) {
            return "";
        }
        StringBuilder path = new StringBuilder();
        path.append(resource.getHJKitResourceType().getName());
        path.append(resource.getOriginalName());
        // No separators: type "skin" and original name "Blue" give "skinBlueasset_history".
        path.append("asset_history");
        return path.toString();
    }

    /**
     * 获取当前版本号在SharedPreference中的key
     */
    public static String getPreferenceKeyOfCurrentVersion(HJKitResource resource) {
        if (resource == null || resource.getHJKitResourceType() == null) {
            return "";
        }
        StringBuilder path = new StringBuilder();
        path.append("current_doraemon_");
        path.append(resource.getHJKitResourceType().getName());
        path.append(UNDER_LINE);
        path.append(resource.getLowerCaseName());
        return path.toString();
    }

    /**
     * 获取当前版本类型在SharedPreference中的key
     */
    public static String getPreferenceKeyOfCurrentVersionType(HJKitResource resource) {
        if (resource == null || resource.getHJKitResourceType() == null) {
            return "";
        }
        StringBuilder path = new StringBuilder();
        path.append("current_doraemon_");
        path.append(resource.getHJKitResourceType().getName());
        path.append(UNDER_LINE);
        path.append(resource.getLowerCaseName());
        // The suffix has no separator: "current_doraemon_skin_blue" becomes
        // "current_doraemon_skin_bluetype".
        path.append(TYPE);
        return path.toString();
    }

    /**
     * 记录data目录的文件夹版本号所用的key
     */
    public static String getPreferenceKeyOfDataDataFolderHistory(HJKitResource resource) {
        if (resource == null || resource.getHJKitResourceType() == null) {
            return "";
        }
        StringBuilder path = new StringBuilder();
        path.append(resource.getHJKitResourceType().getName());
        path.append(resource.getOriginalName());
        // Same shape as the asset history key but ending in "data_history", so a resource's two
        // history keys always differ.
        path.append("data_history");
        return path.toString();
    }
}
