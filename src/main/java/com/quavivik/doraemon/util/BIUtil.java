/*
 * Sends an analytics event for a resource-update package, tagged with the app's name, version and
 * channel plus the package's name, version and force flag.
 */
package com.quavivik.doraemon.util;

import android.content.Context;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.doraemon.R;
import com.quavivik.doraemon.model.HJResourceUpdateModel;

import app.analytics.Analytics;
import app.base.AppConfig;

import java.util.HashMap;

public class BIUtil {

    /**
     * 上传Doraemon信息
     * @param context
     * @param eventName
     * @param model
     */
    public static void upload(Context context, String eventName, HJResourceUpdateModel model) {
        HashMap<String, String> para = new HashMap<>();
        para.put("app_name", context.getString(R.string.app_name));
        para.put("app_version", DeviceUtils.getVersionCode(context) + "." + DeviceUtils.getVersionCode(context));
        para.put("app_channel", AppConfig.getInstance().getChannel());
        // The model must be non-null, since its getters are called without a guard.
        para.put("package_name", model.getName());
        para.put("package_version", model.getVersion());
        // The force flag is sent as the string "1" for true and "0" for false.
        para.put("is_force", model.isForce()?"1":"0");
        Analytics.getInstance().trackEventInContext(context, eventName, para);
    }

}
