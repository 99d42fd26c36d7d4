/*
 * Keeps a registry of downloadable resources (hybrid packages, plugins, configs and patches),
 * decides which local version of each to load, and asks the server for updates. A resource first
 * goes through init, which registers it with HJKitResourceManager. init then works out the current
 * version from the bundled assets' version.txt, the saved preference values and the folders under
 * the offline data path, and stores the choice back into preferences. loadResource passes the
 * resource to the handler for its type, which builds the model the caller loads from. checkUpdate
 * sends hybrid and plugin requests, plus a config request until one succeeds, or else a separate
 * patch request, and hands each reply to the matching handler's onHandleResource.
 */
package com.quavivik.doraemon;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.doraemon.api.DoraemonAPI;
import com.quavivik.doraemon.interf.DoraemonCallback;
import com.quavivik.doraemon.interf.DoraemonStatus;
import com.quavivik.doraemon.interf.IDoraemon;
import com.quavivik.doraemon.logic.HJKitConfigResourceHandler;
import com.quavivik.doraemon.logic.HJKitHybridResourceHandler;
import com.quavivik.doraemon.logic.HJKitPatchResourceHandler;
import com.quavivik.doraemon.logic.HJKitPluginResourceHandler;
import com.quavivik.doraemon.logic.HJKitResourceManager;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.BaseAssembledResourceModel;
import com.quavivik.doraemon.model.CheckUpdatesModelResult;
import com.quavivik.doraemon.model.DoraemonConstants;
import com.quavivik.doraemon.model.HJKitHybridAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitPatchResource;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.doraemon.model.HJResourceUpdateModel;
import com.quavivik.doraemon.util.AssetUtils;
import com.quavivik.doraemon.util.BIUtil;
import com.quavivik.doraemon.util.PatchVUtil;
import com.quavivik.doraemon.util.PathUtil;
import com.quavivik.restvolley.webapi.RestVolleyCallback;

import app.async.AsyncJob;
import app.async.AsyncTasks;
import app.base.AppConfig;
import app.util.JsonUtils;
import app.util.Logger2;
import app.util.NetworkUtils;

import java.io.File;
import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance, obtained through getInstance, so every caller shares the config-request
 * flag and the registration flag below.
 */
public class DoraemonSDK implements IDoraemon {

    public static final String DORAEMON = "doraemon";
    /**
     * Source tags saved as the current version type: TYPE_ASSET for the version read from the
     * bundled assets, TYPE_DATA for a version found under the offline data folder.
     */
    public static final String TYPE_ASSET = "asset";
    public static final String TYPE_DATA = "data";
    public static final String PREFERENCE_CURRENT_VERSION_PREFIX = "current_doraemon_";
    public static final String HISTORY = "history";
    public static final String ASSET_PREFIX = "asset://";
    public static final String DATA_PREFIX = "data:/";
    public static final String NULL_STRING = "";

    private static final String NOT_EXIST_TAG = "-1";
    /**
     * Key of the payload in config responses; both unWrapper and loadConfigFromNet read it.
     */
    private static final String DATA_KEY = "data";


    /**
     * volatile so that a thread passing the unlocked null check in getInstance sees a fully built
     * instance.
     */
    private static volatile DoraemonSDK sInstance = null;

    /**
     * Set only inside the config success callback, so a failed config request leaves it false and
     * the next checkUpdate sends the config request again.
     */
    private boolean isConfigRequested = false;//检查拉取配置完成标志位，一次app只请求一次
    /**
     * Set true by the foreground step of registerResource or registerResourceForPatch; nothing in
     * this class resets it.
     */
    private boolean isRegisterSuccess;
    /**
     * Only stored and returned by the deprecated accessors; nothing in this class calls it.
     */
    private OnDoraemonStateListener mOnDoraemonStateListener;

    private DoraemonSDK() {
    }

    /**
     * The outer check skips locking once the instance exists, and the second check under the lock
     * stops two racing threads from each creating one.
     */
    public static DoraemonSDK getInstance() {
        if (sInstance == null) {
            synchronized (DoraemonSDK.class) {
                if (sInstance == null) {
                    sInstance = new DoraemonSDK();
                }
            }
        }
        return sInstance;
    }

    /**
     * Linear scan for an entry whose version equals defaultVersion. TextUtils.equals treats two
     * nulls as equal, so a null defaultVersion matches a slot whose version was never set.
     */
    private static boolean checkDefaultInHistory(String defaultVersion, ArrayList<VersionHistoryItem> versionList) {
        for (int i = 0; i < versionList.size(); i++) {
            if (TextUtils.equals(defaultVersion, versionList.get(i).version)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Patch resources use this separate endpoint, and callerId is forwarded unchanged. A failure
     * is only logged. On success, a reply carrying data goes, together with the resource, to the
     * patch handler.
     */
    private void checkUpdatePatch(final Context context, List<HJKitResource> resourceList, final HJKitResource hjResource,
                                  String callerId) {
        DoraemonAPI.checkUpdatePatch(context, resourceList, NULL_STRING, callerId,
                new RestVolleyCallback<HJKitPatchResource>() {
                    @Override
                    public void onFail(int statusCode, HJKitPatchResource patchResource, Map<String, String> headers, boolean isInDiskCache, long shouldRetryAt, String error) {
                        Logger2.debugTagged("kkkkkkkk", "Doraemon: check update patch result fail. msg: " + error);
                    }

                    @Override
                    public void onSuccess(int statusCode, HJKitPatchResource patchResource, Map<String, String> headers, boolean isInDiskCache, long ttl, String error) {
                        Logger2.debugTagged("kkkkkkkk", "Doraemon: check update patch result success. data : " + JsonUtils.toJson(patchResource));
                        // A successful HTTP reply may still carry no patch data; then nothing is
                        // handled.
                        if (patchResource != null && patchResource.getData() != null) {
                            handleCheckPatchUpdateSuccessResult(context, patchResource, hjResource);
                        }

                    }
                });
    }

    /**
     * Reads doraemon/<type name>/<folder name>/version.txt from assets, so type T and folder F
     * give doraemon/T/F/version.txt. Config and patch types have no bundled version and get the
     * empty string, as do null arguments.
     */
    public static String getDefaultResourceVersion(Context context, HJKitResource resource) {
        if (context == null || resource == null || resource.getHJKitResourceType() == HJKitResourceType.CONFIG
                || resource.getHJKitResourceType() == HJKitResourceType.PATCH) {
            return NULL_STRING;
        }
        String json = AssetUtils.getStringFromAssets(context,
                DORAEMON + File.separator + resource.getHJKitResourceType().getName() + File.separator
                        + resource.getFolderName() + File.separator + "version.txt");
        return json;
    }

    /**
     * A null result from the asset read becomes the empty string, so compareVersions and the
     * TextUtils checks downstream never see null.
     */
    private static String getDefaultVersion(Context context, HJKitResource resource) {
        String assetVersion = getDefaultResourceVersion(context, resource);
        return assetVersion == null ? "" : assetVersion;
    }

    /**
     * Overwrites the resource's version with the saved current version, or "0" when none is
     * stored, and lets the handler for its type build the model. Any Throwable from the preference
     * read or a handler is logged and turns into null, as does a type with no case. Callers must
     * therefore accept a null model.
     */
    private static <T extends HJKitResource> BaseAssembledResourceModel getLoadResourceModel(Context context,
            T resource) {
        try {
            String currentVersion = PreferenceHelper
                    .getInstance(AppConfig.getInstance().getAppContext())
                    .getString(PathUtil.getCurrentPreferenceKey(resource), "0");
            resource.setVersion(currentVersion);

            Logger2.infoWithCaller("Doraemon: getCurrentResourceVersion:" + currentVersion);

            // A null type makes this switch throw, which ends in the catch below and returns null.
            switch (resource.getHJKitResourceType()) {
                case HYBRID:
                    return new HJKitHybridResourceHandler().generateAssembledResource(context, resource);
                case CONFIG:
                    return new HJKitConfigResourceHandler().generateAssembledResource(context, resource);
                case PLUGIN:
                    return new HJKitPluginResourceHandler().generateAssembledResource(context, resource);
                case PATCH:
                    HJKitPatchResourceHandler handler = new HJKitPatchResourceHandler();
                    //对于PATCH，还需要设置patch的版本号
                    String patchVersion = PatchVUtil.getPatchVersion(context);
                    // This replaces the preference version read above, so for PATCH the stored
                    // current version is not what the handler sees.
                    resource.setVersion(patchVersion);
                    return handler.generateAssembledResource(context, resource);
                default:
                    return null;
            }
        }
        catch (Throwable e) {
            Log.e("Doraemon", "getLoadResourceModel Error: " + e.toString());
        }

        return null;
    }

    /**
     * The returned list always has two entries: the asset slot first and the data slot second.
     * handleDataVersion reads the asset slot by index 0. A slot whose version is empty keeps null
     * fields. The data slot's version comes from the data-folder history preference.
     */
    @NonNull
    private static ArrayList<VersionHistoryItem> getVersionHistoryList(HJKitResource resource) {
        ArrayList<VersionHistoryItem> versionList = new ArrayList<>();
        VersionHistoryItem itemAssets = new VersionHistoryItem();
        VersionHistoryItem itemData = new VersionHistoryItem();
        String AssetsVersion = null;
        String DataVersion = PreferenceHelper
                .getInstance(AppConfig.getInstance().getAppContext())
                .getString(PathUtil.getPreferenceKeyOfDataDataFolderHistory(resource), NULL_STRING);
        if (!TextUtils.isEmpty(AssetsVersion)) {
            itemAssets.sourceType = TYPE_ASSET;
            itemAssets.version = AssetsVersion;
        }
        if (!TextUtils.isEmpty(DataVersion)) {
            itemData.sourceType = TYPE_DATA;
            itemData.version = DataVersion;
        }
        versionList.add(itemAssets);
        versionList.add(itemData);
        return versionList;
    }

    /**
     * Strips the response envelope with unWrapper and passes the inner data string to the config
     * handler. An unparsable reply, or one without the data key, reaches the handler as the empty
     * string. An empty reply is only logged.
     */
    private void handleCheckConfigUpdateSuccessResult(Context context, HJKitResource hjResource, String json) {
        if (!TextUtils.isEmpty(json)) {
            json = unWrapper(json);
            new HJKitConfigResourceHandler().onHandleResource(context, hjResource, json);
        } else {
            Logger2.errorWithCaller("Doraemon: check update result is null");
        }
    }

    /**
     * @deprecated 请使用 {@link #handleCheckConfigUpdateSuccessResult(Context,
     * HJKitResource, String)}
     */
    @Deprecated
    private void handleCheckConfigUpdateSuccessResult(Context context, String json) {
        // Uses whatever resource is registered under the name config.json.
        handleCheckConfigUpdateSuccessResult(context, HJKitResourceManager.get("config.json"), json);
    }

    private void handleCheckPatchUpdateSuccessResult(Context context, HJKitPatchResource result,
                                                     HJKitResource hjResource) {
        new HJKitPatchResourceHandler().onHandleResource(context, hjResource, result);
    }

    /**
     * Walks every update model in the reply, looks up the registered resource by the model's name
     * and reports a BI event before dispatching by type. Plugin updates go straight to the plugin
     * handler. Hybrid updates marked force first give the callback an online model and broadcast
     * FORCE_UPDATE_NEEDED, then still go to the hybrid handler. Names that are not registered, and
     * config or patch types, get no handling here.
     */
    private void handleCheckUpdateSuccessResult(Context context, CheckUpdatesModelResult result,
                                                LoadResourceCallback callback) {
        if (result != null && result.getHJResourceUpdateModels() != null) {
            for (int i = 0; i < result.getHJResourceUpdateModels().size(); i++) {
                HJResourceUpdateModel hjResourceUpdateModel = result.getHJResourceUpdateModels().get(i);
                HJKitResource hjKitResource = HJKitResourceManager.get(hjResourceUpdateModel.getName());
                //BI 上报
                uploadBIOnCheckUpdateSuccess(context, hjResourceUpdateModel, hjKitResource);
                if (hjKitResource != null && hjKitResource.getHJKitResourceType() != null) {
                    switch (hjKitResource.getHJKitResourceType()) {
                        case PLUGIN:
                            new HJKitPluginResourceHandler().onHandleResource(context, hjKitResource,
                                    hjResourceUpdateModel);
                            break;
                        case HYBRID:
                            boolean mustOnline = hjResourceUpdateModel.isForce();
                            String baseOnlineUrl = hjResourceUpdateModel.getBaseOnlineUrl();

                            //强制更新时回调
                            if (mustOnline) {
                                // The model carries only the must-online flag and the online URL,
                                // which the caller uses instead of a local package.
                                HJKitHybridAssembledResourceModel mode = new HJKitHybridAssembledResourceModel();
                                mode.setMustOnline(true);
                                mode.setBaseOnlineUrl(baseOnlineUrl);
                                if (callback != null) {
                                    callback.onPreparedFinished(mode);
                                }

                                HashMap<String, Object> extra = new HashMap<>();
                                // Observers read the forced-update URL under this key of the extra
                                // map.
                                extra.put("force_update_url", baseOnlineUrl);
                                DoraemonStatusHelper.getInstance()
                                        .onStateChanged(hjKitResource, DoraemonStatus.FORCE_UPDATE_NEEDED, extra);
                            }
                            new HJKitHybridResourceHandler().onHandleResource(context, hjKitResource,
                                    hjResourceUpdateModel);
                            break;
                    }
                }
            }
        } else {
            Logger2.errorWithCaller("Doraemon: check update result is null");
        }
    }

    /**
     * Chooses between the bundled asset version and the saved current version and records the
     * choice with its source type. If the current version is empty or has no folder under the
     * offline data path, the asset version wins. With no asset history, compareVersions decides:
     * asset 1.2 against current 1.10 is negative, so 1.10 from data is kept, while asset 2.0 is
     * newer and is saved. With history, the data version stays only while the asset version
     * appears in that history.
     */
    private static String handleDataVersion(Context context, HJKitResource hjKitResource, String assetVersion,
                                            String currentVersion) {
        boolean isCurrentVersionExistInData = isCurrentVersionExistInData(context, hjKitResource, currentVersion);
        //获取版本历史记录
        ArrayList<VersionHistoryItem> versionList = getVersionHistoryList(hjKitResource);
        if (TextUtils.isEmpty(currentVersion) || !isCurrentVersionExistInData) {
            //data文件下无当前版本
            return saveCurrentVersion2Preference(hjKitResource, assetVersion, TYPE_ASSET);
        } else {
            if (TextUtils.isEmpty(versionList.get(0).sourceType)) {
                //以前没有存过历史记录，数据仅存在data里
                if (compareVersions(assetVersion, currentVersion) <= 0) {
                    //asset版本不比当前版本新，使用data里的当前版本
                    return saveCurrentVersion2Preference(hjKitResource, currentVersion, TYPE_DATA);
                } else {
                    return saveCurrentVersion2Preference(hjKitResource, assetVersion, TYPE_ASSET);
                }
            } else {
                //存过历史记录，data里有文件
                if (checkDefaultInHistory(assetVersion, versionList)) {
                    //asset历史记录里有，保持当前
                    return saveCurrentVersion2Preference(hjKitResource, currentVersion, TYPE_DATA);
                } else {
                    //asset版本不在历史记录中，使用asset版本
                    return saveCurrentVersion2Preference(hjKitResource, assetVersion, TYPE_ASSET);
                }
            }
        }
    }

    /** Compares dotted versions part by part, as numbers where both parts are digits. */
    private static int compareVersions(String a, String b) {
        // Missing trailing parts count as 0, so 1.2 equals 1.2.0, and BigInteger keeps long
        // numeric parts from overflowing. A part with any non-digit falls back to
        // String.compareTo: 1.2a against 1.10 compares "2a" with "10", and since '2' > '1', 1.2a
        // ranks higher. Only the sign of the result is meaningful. Both arguments must be
        // non-null.
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0";
            String q = i < y.length ? y[i] : "0";
            int c = p.matches("\\d+") && q.matches("\\d+") ? new BigInteger(p).compareTo(new BigInteger(q)) : p.compareTo(q);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Registers the resource under its original name unless one is already there, then sets on the
     * passed object the version chosen by initLoadVersion. An earlier registration is not
     * replaced, but the passed object, not the registered one, is updated and returned.
     */
    private HJKitResource init(Context context, HJKitResource hjKitResource) {
        if (HJKitResourceManager.get(hjKitResource.getOriginalName()) == null) {
            HJKitResourceManager.put(hjKitResource.getOriginalName(), hjKitResource);
        }

        String initLoadVersion = initLoadVersion(context, hjKitResource);
        hjKitResource.setVersion(initLoadVersion);

        return hjKitResource;
    }

    /**
     * 处理版本的问题，版本可能来自于asset文件或者data文件夹，需要判断使用哪个版本并保存。
     */
    private static String initLoadVersion(Context context, HJKitResource hjKitResource) {
        // When the saved type is asset, the bundled version is taken again without looking at
        // data, so a changed version.txt moves the current version along. Otherwise, with data or
        // nothing saved, handleDataVersion decides. currentVersion defaults to "0" when unset.
        String assetVersion = getDefaultVersion(context, hjKitResource);
        String currentVersion = PreferenceHelper
                .getInstance(AppConfig.getInstance().getAppContext())
                .getString(PathUtil.getCurrentPreferenceKey(hjKitResource), "0");
        String currentVersionType = PreferenceHelper
                .getInstance(AppConfig.getInstance().getAppContext())
                .getString(PathUtil.getPreferenceKeyOfCurrentVersionType(hjKitResource), NULL_STRING);
        Logger2.infoWithCaller("assetVersion:" + assetVersion + ",currentVersion:" + currentVersion);
        if (TextUtils.equals(TYPE_ASSET, currentVersionType)) {
            return saveCurrentVersion2Preference(hjKitResource, assetVersion, TYPE_ASSET);
        } else {
            return handleDataVersion(context, hjKitResource, assetVersion, currentVersion);
        }
    }

    private static boolean isCurrentVersionExistInData(Context context, HJKitResource hjKitResource,
                                                       String currentVersion) {
        // Built from the offline root, the type name, the lower-case name and the version. The
        // root is prefixed without adding a separator. Only existence is checked, so an empty
        // folder, or a plain file with that name, counts as present.
        String HJKitResourcePath = DoraemonConstants.getOfflineFilePath(context) + hjKitResource.getHJKitResourceType
                ().getName()
                + File.separator + hjKitResource.getLowerCaseName() + File.separator + currentVersion;
        File currentVersionFile = new File(HJKitResourcePath);
        return currentVersionFile.exists();
    }

    private static String saveCurrentVersion2Preference(HJKitResource hjKitResource, String currentVersion,
                                                        String type) {
        // An empty version is not written, so the previous current version survives. The source
        // type is still overwritten, and the given version is returned as is.
        if (!TextUtils.isEmpty(currentVersion)) {
            PreferenceHelper
                    .getInstance(AppConfig.getInstance().getAppContext())
                    .putString(PathUtil.getCurrentPreferenceKey(hjKitResource), currentVersion);
        }
        PreferenceHelper
                .getInstance(AppConfig.getInstance().getAppContext())
                .putString(PathUtil.getPreferenceKeyOfCurrentVersionType(hjKitResource), type);
        return currentVersion;
    }

    private static void saveDefault2History(HJKitResource hjKitResource, String defaultVersion) {
        PreferenceHelper
                .getInstance(AppConfig.getInstance().getAppContext())
                .putString(PathUtil.getPreferenceKeyOfAssetFolderHistory(hjKitResource), defaultVersion);
    }

    private String unWrapper(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString gives the empty string when the key is missing, and a nested object as its
            // JSON text.
            return jsonObject.optString(DATA_KEY);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Maps the resource type to a BI event id and uploads the update model with it. Unregistered
     * resources, null types and types with no case produce no event.
     */
    private void uploadBIOnCheckUpdateSuccess(Context context, HJResourceUpdateModel hjResourceUpdateModel,
                                              HJKitResource hjKitResource) {
        if (hjKitResource == null || hjKitResource.getHJKitResourceType() == null) {
            return;
        }
        String eventId = "";
        switch (hjKitResource.getHJKitResourceType()) {
            case PLUGIN:
                eventId = "Bi_plugin_haveUpdate";
                break;
            case HYBRID:
                eventId = "Bi_offlinepackage_haveUpdate";
                break;
            case CONFIG:
                eventId = "Bi_config_haveUpdate";
                break;
            case PATCH:
                eventId = "Bi_patch_haveUpdate";
                break;
        }
        if (!TextUtils.isEmpty(eventId)) {
            BIUtil.upload(context, eventId, hjResourceUpdateModel);
        }
    }

    public void checkUpdate(Context context, HJKitResource hjKitResource, LoadResourceCallback callback,
                            String callerId) {
        Logger2.infoWithCaller("check update :" + hjKitResource.getOriginalName() + "version:" + hjKitResource
                .getVersion());

        // Runs init first so the request carries the freshly chosen local version.
        hjKitResource = init(context, hjKitResource);

        List<HJKitResource> hjKitResourceList = new ArrayList<>();
        hjKitResourceList.add(hjKitResource);

        // The one-item list goes to the general path for every type except PATCH, which goes
        // through checkUpdatePatch with callerId.
        if (!hjKitResource.getHJKitResourceType().equals(HJKitResourceType.PATCH)) {
            checkUpdate(context, hjKitResourceList, null);
        } else {
            checkUpdatePatch(context, hjKitResourceList, hjKitResource, callerId);
        }
    }

    /**
     * Sends the same list to the hybrid and plugin endpoints, whose replies both go through
     * handleCheckUpdateSuccessResult. It also sends the list to the config endpoint until one
     * config request has succeeded. The requests are independent, so replies can arrive in either
     * order, and the callback can be reached from both update replies.
     */
    public void checkUpdate(final Context context, final List<HJKitResource> resourceList,
                            final LoadResourceCallback callback) {
        Logger2.infoWithCaller("Doraemon: check update start");
        DoraemonAPI.checkUpdateHybrid(context, resourceList, NULL_STRING,
                new RestVolleyCallback<CheckUpdatesModelResult>() {
                    @Override
                    public void onFail(int statusCode, CheckUpdatesModelResult result, Map<String, String> headers,
                                       boolean isInDiskCache, long shouldRetryAt, String error) {
                        // A failure may come with a null result.
                        Logger2.errorWithCaller(
                                "Doraemon: check update result fail, error message:"
                                        + (result == null ? error : result.getMessage()) + ",code:"
                                        + statusCode);
                    }

                    @Override
                    public void onSuccess(int statusCode, CheckUpdatesModelResult result, Map<String, String> headers,
                                          boolean isInDiskCache, long ttl, String error) {
                        Logger2.infoWithCaller("Doraemon: check update result success.");
                        handleCheckUpdateSuccessResult(context, result, callback);
                    }
                });
        DoraemonAPI
                .checkUpdatePlugin(context, resourceList, NULL_STRING,
                        new RestVolleyCallback<CheckUpdatesModelResult>() {
                            @Override
                            public void onFail(int statusCode, CheckUpdatesModelResult result,
                                               Map<String, String> headers, boolean isInDiskCache, long shouldRetryAt,
                                               String error) {
                                Logger2.errorWithCaller(
                                        "Doraemon: check update result fail, error message:"
                                                + (result == null ? error : result.getMessage())
                                                + ",code:" + statusCode);
                            }

                            @Override
                            public void onSuccess(int statusCode, CheckUpdatesModelResult result,
                                                  Map<String, String> headers, boolean isInDiskCache, long ttl,
                                                  String error) {
                                Logger2.infoWithCaller("Doraemon: check update result success.");
                                handleCheckUpdateSuccessResult(context, result, callback);
                            }
                        });
        if (!isConfigRequested) {
            DoraemonAPI.checkUpdateConfig(context, resourceList, NULL_STRING, new RestVolleyCallback<String>() {
                @Override
                public void onFail(int statusCode, String result, Map<String, String> headers, boolean isInDiskCache,
                                   long shouldRetryAt, String error) {
                    Logger2.errorWithCaller(
                            "Doraemon: check update config result fail, error message:" + result + ",code:"
                                    + statusCode);
                }

                @Override
                public void onSuccess(int statusCode, String result, Map<String, String> headers, boolean isInDiskCache,
                                      long ttl, String error) {
                    Logger2.infoWithCaller("Doraemon: check update config result success.");
                    isConfigRequested = true;
                    // One config reply is offered to every resource in the list, and each handler
                    // call unwraps it separately.
                    for (HJKitResource hjKitResource : resourceList) {
                        handleCheckConfigUpdateSuccessResult(context, hjKitResource, result);
                    }
                }
            });
        }

    }

    @Deprecated
    public void clear() {
        // Does nothing.
        return;
    }

    public HJKitResource getHjKitResource(String originalName) {
        return HJKitResourceManager.get(originalName);
    }

    @Deprecated
    public OnDoraemonStateListener getOnDoraemonStateListener() {
        return mOnDoraemonStateListener;
    }

    public boolean isRegisterSuccess() {
        return isRegisterSuccess;
    }

    /**
     * 拉取配置
     */
    public <D extends Serializable> void loadConfigFromNet(final Context context, HJKitResource hjKitResource,
                                                           final Class<D> clazz,
                                                           final LoadConfigCallback<D> callback) {
        // Requests config for this one resource regardless of isConfigRequested and without
        // setting it. On success the reply first goes to the config handler. Its data object is
        // then turned back into JSON text and delivered either raw, when clazz is String, or
        // parsed into clazz. A reply whose data is missing, not an object or unparsable produces
        // no callback, and a failure gives the callback a null body.
        List<HJKitResource> hjKitResourceList = new ArrayList<>();
        hjKitResourceList.add(hjKitResource);
        final HJKitResource resource = hjKitResource;
        DoraemonAPI.checkUpdateConfig(context, hjKitResourceList, NULL_STRING, new RestVolleyCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String result, Map<String, String> headers, boolean isInDiskCache,
                                  long ttl, String error) {
                handleCheckConfigUpdateSuccessResult(context, resource, result);
                String json = null;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject object = jsonObject.optJSONObject(DATA_KEY);
                    if (object != null) {
                        json = object.toString();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (json != null) {

                    // The unchecked cast to D holds because D is String in this branch.
                    if (clazz == String.class) {
                        if (callback != null) {
                            callback.onSuccess(statusCode, (D) json, headers);
                        }
                    } else {
                        D object = JsonUtils.fromJson(json, clazz);
                        if (callback != null) {
                            callback.onSuccess(statusCode, object, headers);
                        }
                    }
                }
            }

            @Override
            public void onFail(int statusCode, String result, Map<String, String> headers, boolean isInDiskCache,
                               long shouldRetryAt, String error) {
                if (callback != null) {
                    callback.onFail(statusCode, null, headers);
                }
            }
        });
    }

    @Override
    public BaseAssembledResourceModel loadResource(Context context, HJKitResource hjKitResource) {

        // init writes preferences and checks the file system on the calling thread. The model is
        // then built from the version it just saved, and may be null as described at
        // getLoadResourceModel.
        hjKitResource = init(context, hjKitResource);

        return getLoadResourceModel(context, hjKitResource);
    }

    /**
     * @deprecated 请使用 {@link DoraemonSDK#loadResource(Context, HJKitResource)}
     */
    @Deprecated
    public void loadResource(Context context, HJKitResource hjKitResource, final LoadResourceCallback callback) {
        // Delivers the local model first, possibly null, and only then starts an update check when
        // a network is available. checkUpdate runs init a second time.
        hjKitResource = init(context, hjKitResource);

        if (callback != null) {
            callback.onPreparedFinished(getLoadResourceModel(context, hjKitResource));
        }

        if (NetworkUtils.isNetworkAvailable(context)) {
            checkUpdate(context, hjKitResource, callback, null);
        }
    }

    @Override
    public void loadResource(Context context, HJKitResource hjKitResource, final DoraemonCallback callback) {
        // Adapts DoraemonCallback to LoadResourceCallback; callback is dereferenced without a null
        // check, so it must not be null.
        loadResource(context, hjKitResource, new LoadResourceCallback() {
            @Override
            public <D extends BaseAssembledResourceModel> void onPreparedFinished(D model) {
                callback.onPreparedFinished(model);
            }
        });
    }

    @Deprecated
    @Override
    public void registerResource(final Context context, final HJKitResource hjKitResource) {
        // Unlike init, this replaces any resource already registered under the name. The version
        // is then chosen and saved on a background task. Only after that does the foreground step
        // copy the saved version onto the resource, check for updates and mark registration as
        // successful.
        HJKitResourceManager.put(hjKitResource.getOriginalName(), hjKitResource);

        AsyncTasks.executeAsync(new AsyncJob<Void, Void>(null) {

            @Override
            public Void onDoInBackground(Void aVoid) {
                initLoadVersion(context, hjKitResource);
                return null;
            }

            @Override
            public void onPostExecuteForeground(Void aVoid) {
                String currentVersion = PreferenceHelper
                        .getInstance(AppConfig.getInstance().getAppContext())
                        .getString(PathUtil.getCurrentPreferenceKey(hjKitResource), "0");
                hjKitResource.setVersion(currentVersion);
                DoraemonSDK.this.checkUpdate(context, hjKitResource, null, null);
                DoraemonSDK.this.isRegisterSuccess = true;
            }
        });
    }

    public void registerResourceForPatch(final Context context, final HJKitResource hjKitResource,
                                         final String callerId) {
        // Same sequence as registerResource, but callerId is forwarded so that a patch resource's
        // request carries it.
        HJKitResourceManager.put(hjKitResource.getOriginalName(), hjKitResource);

        AsyncTasks.executeAsync(new AsyncJob<Void, Void>(null) {

            @Override
            public Void onDoInBackground(Void aVoid) {
                initLoadVersion(context, hjKitResource);
                return null;
            }

            @Override
            public void onPostExecuteForeground(Void aVoid) {
                String currentVersion = PreferenceHelper
                        .getInstance(AppConfig.getInstance().getAppContext())
                        .getString(PathUtil.getCurrentPreferenceKey(hjKitResource), "0");
                hjKitResource.setVersion(currentVersion);
                DoraemonSDK.this.checkUpdate(context, hjKitResource, null, callerId);
                DoraemonSDK.this.isRegisterSuccess = true;
            }
        });
    }

    @Deprecated
    @Override
    public void registerResources(Context context, List<HJKitResource> resourceList) {
        // Each resource gets its own background task and its own update check.
        for (HJKitResource hjKitResource : resourceList) {
            registerResource(context, hjKitResource);
        }
    }

    @Deprecated
    public void setOnDoraemonStateListener(OnDoraemonStateListener listener) {
        this.mOnDoraemonStateListener = listener;
    }

    @Override
    public void sync(final Context context, final List<HJKitResource> resources) {
        // The first runnable runs init for every resource, and the second then sends a single
        // update check for the whole list with no callback.
        AsyncTasks.runInBackgroundThenPost(new Runnable() {
                                               @Override
                                               public void run() {
                                                   for (HJKitResource hjKitResource : resources) {
                                                       init(context, hjKitResource);
                                                   }
                                               }
                                           },
                new Runnable() {
                    @Override
                    public void run() {
                        checkUpdate(context, resources, null);
                    }
                });
    }

    /**
     * Receives the assembled model, which can be null when assembly failed.
     */
    public interface LoadResourceCallback {
        public <D extends BaseAssembledResourceModel> void onPreparedFinished(D model);
    }

    public static class VersionHistoryItem {
        /**
         * Holds TYPE_ASSET or TYPE_DATA, or stays null when no version was found for that slot.
         */
        public String sourceType;
        public String version;
    }

    /**
     * @Deprecated use {@link com.quavivik.doraemon.interf.DoraemonStatusObserver} instead
     */
    @Deprecated
    public interface OnDoraemonStateListener {

        public void forceUpdateOnlineUrl(String url);

        /**
         * state is an int here, whereas DoraemonStatusHelper passes DoraemonStatus values to its
         * observers.
         */
        public void onStateChanged(HJKitResource hjKitResource, int state);

    }
}
