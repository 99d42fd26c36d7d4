/*
 * Supplies the app's remote configuration. It reads the stored config text, falls back to a
 * bundled asset when none is stored, and exposes the text's config object; it also saves newly
 * fetched config text to preferences. generateAssembledResource reads what the three-argument
 * onHandleResource last wrote under STR_CONFIG, so a save takes effect on the next assembly.
 */
package com.quavivik.doraemon.logic;

import android.content.Context;

import app.analytics.Analytics;
import app.base.AppConfig;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.doraemon.R;
import com.quavivik.doraemon.model.HJKitConfigAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.doraemon.model.HJResourceUpdateModel;
import com.quavivik.doraemon.util.FileUtil;
import com.quavivik.doraemon.util.PathUtil;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HJKitConfigResourceHandler implements IHandleResourceStrategy<HJKitConfigAssembledResourceModel> {

    public static final String STR_CONFIG = "config";
    public static final String CONFIG_KEY = "config";

    /**
     * Left empty; config updates arrive through the overload that takes the fetched text instead.
     */
    @Override
    @Deprecated
    public <D extends HJKitResource> void onHandleResource(Context context, D resource, HJResourceUpdateModel originModel) {
    }

    @Override
    public <D extends HJKitResource> HJKitConfigAssembledResourceModel generateAssembledResource(Context mContext, D resource) {
        HJKitConfigAssembledResourceModel mConfigModel = new HJKitConfigAssembledResourceModel();
        // The asset default lives at doraemon/<type>/<folder>/<originalName>, and it is read even
        // when a stored preference value will override it.
        String filePath = "doraemon/" +
                resource.getHJKitResourceType().toString() + File.separator +
                resource.getFolderName() + File.separator +
                resource.getOriginalName();
        String defaultConfig = FileUtil.readAssetTextFile(mContext.getAssets(), filePath);

        mConfigModel.setContent(PreferenceHelper.getInstance(AppConfig.getInstance().getAppContext()).getString(STR_CONFIG, defaultConfig));

        putConfig(mConfigModel);

        return mConfigModel;
    }


    /**
     * The parsed text is compared with an empty JSON object, so only a non-empty object is saved,
     * and saving also marks the version type as data. Text that is not a JSON object throws
     * JSONException and leaves preferences untouched.
     */
    public <D extends HJKitResource> void onHandleResource(Context context, D resource, String cache) {
        // The event is sent before parsing, so it fires even when the text is then rejected.
        setBIOnOfflinePageCanUsed(context, resource.getVersion());

        JSONObject history = new JSONObject();
        try {
            JSONObject current = new JSONObject(cache);
            if (!history.toString().equals(current.toString())) {
                PreferenceHelper.getInstance(AppConfig.getInstance().getAppContext()).putString(PathUtil.getPreferenceKeyOfCurrentVersionType(resource), "data");
                PreferenceHelper.getInstance(AppConfig.getInstance().getAppContext()).putString(STR_CONFIG, cache);
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Example: content {"config":{"a":1}} yields {"a":1}. Content without a config object, or
     * content that cannot be parsed, yields an empty object, so the model's config is never set to
     * null here.
     */
    private void putConfig(HJKitConfigAssembledResourceModel assembledResourceModel) {
        JSONObject configObject = null;
        try {
            configObject = new JSONObject(assembledResourceModel.getContent());
            configObject = configObject.optJSONObject(CONFIG_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (configObject == null) {
            configObject = new JSONObject();
        }

        assembledResourceModel.setConfig(configObject);
    }


    private void setBIOnOfflinePageCanUsed(Context base, String filePath) {
        HashMap<String, String> mBIMap = new HashMap<>();
        mBIMap.put("app_name", base.getString(R.string.app_name));
        mBIMap.put("app_version", DeviceUtils.getVersionCode(base) + "." + DeviceUtils.getVersionCode(base));
        mBIMap.put("app_channel", AppConfig.getInstance().getChannel());
        mBIMap.put("package_name", "config");
        // The caller passes the resource version, and that version is what gets reported as
        // config_content.
        mBIMap.put("config_content", filePath);
        Analytics.getInstance().trackEventInContext(base, "Bi_config_downloaded", mBIMap);
    }

}
