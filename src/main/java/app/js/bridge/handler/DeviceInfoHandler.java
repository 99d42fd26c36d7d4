/*
 * Answers a JS request for device details with one success reply. The reply holds the device ID,
 * root state, package, version, channel, model, network type, OS info and screen size.
 */
package app.js.bridge.handler;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.js.BaseJSModelData;

import app.base.AppConfig;
import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;
import app.js.network.NetworkTypeHelper;

public class DeviceInfoHandler implements JsModelHandler {
    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JsCallListener callback) {
        String deviceId;
        boolean isRooted;
        String screenResolution = "";

        // Reading the screen size needs an Activity window, so for other contexts it stays an
        // empty string.
        if (context instanceof Activity) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            // Formatted as width*height in pixels; for example, 1080 and 1920 give "1080*1920".
            screenResolution = width + "*" + height;
        }

        deviceId = DeviceUtils.getDeviceID(context);
        isRooted = DeviceUtils.isDeviceRooted();

        ResponseBuilder builder = ResponseBuilder.create();
        builder.setStatus(0);
        builder.setMessage("success");
        // These payload keys are what the JS side reads. Any null value arrives as an empty string
        // because of ResponseBuilder.put.
        builder.putPayload("device_id", deviceId);
        builder.putPayload("is_rooted", isRooted);
        builder.putPayload("package_name", DeviceUtils.getPackageName(context));
        builder.putPayload("version", DeviceUtils.getVersionName(context));
        builder.putPayload("channel", AppConfig.getInstance().getChannel());
        builder.putPayload("phone_model", DeviceUtils.getDeviceName());
        builder.putPayload("network", NetworkTypeHelper.getNetworkType(context));
        builder.putPayload("system_version", DeviceUtils.getSystemInfo());
        builder.putPayload("screen_resolution", screenResolution);

        // One reply on callbackId, with status 0 and the payload under data.
        JsBridge.callJSMethod(callback, callbackId, builder.toJson());
    }
}
