/*
 * Builds and sends the update-check GET requests for hybrid packages, patches, config and plugins,
 * and records one analytics event for each request it sends. A caller may first pick the host with
 * setCurHostEnv. That method writes the shared static CUR_HOST, which every check reads through
 * getCurrentEnvironmentHost; if it is never called, requests go to the production host. Each check
 * method validates its resource list, builds the URL from the host plus a fixed path, and attaches
 * the common headers from addHeaders. Most checks also add the resources as name=version query
 * parameters, then execute the request asynchronously with the caller's callback.
 */
package com.quavivik.doraemon.api;

import android.content.Context;
import android.text.TextUtils;

import app.analytics.Analytics;
import app.base.AppConfig;
import app.util.Logger2;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.doraemon.R;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.CheckUpdatesModelResult;
import com.quavivik.doraemon.model.HJKitPatchResource;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.restvolley.webapi.request.GetRequest;
import com.quavivik.restvolley.webapi.request.PostRequest;

import java.util.HashMap;
import java.util.List;

public class DoraemonAPI {

    /**
     * Values accepted by setCurHostEnv; only the first two change the host, and any other value
     * selects the production host.
     */
    public static final int QA_HOST_ENV = 0;
    public static final int YZ_HOST_ENV = 1;
    public static final int PD_HOST_ENV = 2;

    private final static String BASE_ALPHA = "QA";
    private final static String BASE_BETA = "YZ";
    private final static String BASE_RELEASE = "PD";

    private final static String PATH_CHECK_UPDATE_HYBRID = "/check_updates/hybrid";
    private final static String PATH_CHECK_UPDATE_PATCH = "/check_updates/patch";
    private final static String PATH_CHECK_UPDATE_CONFIG = "/check_updates/config";
    private final static String PATH_CHECK_UPDATE_PLUGIN = "/check_updates/plugin";


    private final static String QA_HOST = "http://qammp.hjapi.com";
    private final static String YZ_HOST = "http://yzmmp.hjapi.com";
    private final static String PD_HOST = "https://mmp.hjapi.com";
    /**
     * Static and shared by all checks, so a change made by setCurHostEnv affects every request
     * built after it.
     */
    private static String CUR_HOST = PD_HOST;
    public static final String HJ_ENV = "Hj-Env";
    public static final String KEY_HTTP_HEAD_ACCEPT = "Accept";
    public static final String HJ_USER_AGENT = "HJUserAgent";
    public static final String VALUE_HTTP_HEAD_ACCEPT = "application/vnd.quavivik.mmp.doraemon-v1+json";

    /**
     * Only the first element's type is checked, so a list whose later entries have other types
     * still passes. A null or empty list counts as wrong, and the caller then returns without
     * sending anything.
     */
    private static boolean isWrongType(List<HJKitResource> resources, HJKitResourceType targetType) {
        return resources == null || resources.size() <= 0 || resources.get(0).getHJKitResourceType() != targetType;
    }

    /**
     * Example: setCurHostEnv(1) points later checks at the YZ host, while setCurHostEnv(2) and
     * setCurHostEnv(7) both fall through to the production host.
     */
    public static void setCurHostEnv(int envType) {
        switch (envType) {
            case QA_HOST_ENV:
                CUR_HOST = QA_HOST;
                break;
            case YZ_HOST_ENV:
                CUR_HOST = YZ_HOST;
                break;
            default:
                CUR_HOST = PD_HOST;
                break;
        }
    }

    /**
     * Adds only HYBRID entries as originalName=version parameters and returns whether any were
     * found; entries of other types are skipped.
     */
    private static boolean addParams(List<HJKitResource> resources, PostRequest mRequest) {
        boolean hasHybird = false;
        for (int index = 0; index < resources.size(); index++) {
            if (resources.get(index).getHJKitResourceType() == HJKitResourceType.HYBRID) {
                hasHybird = true;
                mRequest.addParams(resources.get(index).getOriginalName(), resources.get(index).getVersion());
            }
        }
        return hasHybird;
    }

    /**
     * Adds every entry, whatever its type, as an originalName=version parameter; a resource named
     * app at version 1.2 becomes app=1.2.
     */
    private static void addParams(List<HJKitResource> resources, GetRequest mRequest) {
        for (int index = 0; index < resources.size(); index++) {
            mRequest.addParams(resources.get(index).getOriginalName(), resources.get(index).getVersion());
        }
    }

    /**
     * The same user agent string goes into both User-Agent and HJUserAgent. Hj-Env comes from the
     * app's configured environment, not from CUR_HOST, so the header and the chosen host are set
     * independently.
     */
    private static void addHeaders(String token, GetRequest mRequest) {
        mRequest.addHeader("User-Agent", AppConfig.getInstance().getUserAgent())
                .addHeader(HJ_USER_AGENT, AppConfig.getInstance().getUserAgent())
                .addHeader("Access-Token", token)
                .addHeader(KEY_HTTP_HEAD_ACCEPT, VALUE_HTTP_HEAD_ACCEPT)
                .addHeader(HJ_ENV, getCurrentEnvironment());

        Logger2.debugTagged("kkkkkkkk","User-Agent:"+AppConfig.getInstance().getUserAgent());
        Logger2.debugTagged("kkkkkkkk","HJUserAgent:"+AppConfig.getInstance().getUserAgent());
        // The token is masked in the debug log, while the other header values are written out in
        // full.
        Logger2.debugTagged("kkkkkkkk","Access-Token:***");
        Logger2.debugTagged("kkkkkkkk","Accept:"+VALUE_HTTP_HEAD_ACCEPT);
        Logger2.debugTagged("kkkkkkkk","Hj-Env:"+getCurrentEnvironment());
    }


    /**
     * When the guard rejects req, the callback is never invoked, so the caller gets no response in
     * that case.
     */
    public static void checkUpdateHybrid(Context mContext, List<HJKitResource> req, String token, RestVolleyCallback<CheckUpdatesModelResult> callback) {
        if (isWrongType(req, HJKitResourceType.HYBRID)) {
            return;
        }
        GetRequest mRequest = new GetRequest(mContext).url(getCurrentEnvironmentHost(), PATH_CHECK_UPDATE_HYBRID);
        addHeaders(token, mRequest);
        addParams(req, mRequest);
        mRequest.execute(CheckUpdatesModelResult.class, callback);
        // The event is tracked as soon as the request is queued, whatever the request's outcome.
        uploadBIOfOnStartCheckUpdate(mContext, "Bi_offlinepackage_request");
    }

    /**
     * There is no type or empty-list guard here, so req must be non-null; every entry of any type
     * becomes a parameter, and abTestItem is added only when abTestedItem is non-null.
     */
    public static void checkUpdatePatch(Context mContext, List<HJKitResource> req, String token, String abTestedItem, RestVolleyCallback<HJKitPatchResource> callback) {
        GetRequest mRequest = new GetRequest(mContext).url(getCurrentEnvironmentHost(), PATH_CHECK_UPDATE_PATCH);
        addHeaders(token, mRequest);
        if (abTestedItem != null) {
            mRequest.addParams("abTestItem", abTestedItem);
        }
        addParams(req, mRequest);
        mRequest.execute(HJKitPatchResource.class, callback);
        uploadBIOfOnStartCheckUpdate(mContext, "Bi_patch_request");
    }

    public static void checkUpdateConfig(Context mContext, List<HJKitResource> req, String token, RestVolleyCallback<String> callback) {
        if (isWrongType(req, HJKitResourceType.CONFIG)) {
            return;
        }
        // No resource parameters are added; req serves only the type guard, and the response body
        // is passed to the callback as a raw string.
        GetRequest mRequest = new GetRequest(mContext).url(getCurrentEnvironmentHost(), PATH_CHECK_UPDATE_CONFIG);
        addHeaders(token, mRequest);
        mRequest.execute(String.class, callback);
        uploadBIOfOnStartCheckUpdate(mContext, "Bi_config_request");
    }

    public static void checkUpdatePlugin(Context mContext, List<HJKitResource> req, String token, RestVolleyCallback<CheckUpdatesModelResult> callback) {
        if (isWrongType(req, HJKitResourceType.PLUGIN)) {
            return;
        }
        GetRequest mRequest = new GetRequest(mContext).url(getCurrentEnvironmentHost(), PATH_CHECK_UPDATE_PLUGIN);
        addHeaders(token, mRequest);
        addParams(req, mRequest);
        mRequest.execute(CheckUpdatesModelResult.class, callback);
        uploadBIOfOnStartCheckUpdate(mContext, "Bi_plugin_request");
    }

    /**
     * Maps the app environment to the Hj-Env header value; any environment other than alpha or
     * beta yields PD.
     */
    public static String getCurrentEnvironment() {
        HJEnvironment envir = AppConfig.getInstance().getEnvironment();
        switch (envir) {
            case ENV_ALPHA:
                return BASE_ALPHA;
            case ENV_BETA:
                return BASE_BETA;
            default:
                return BASE_RELEASE;
        }
    }

    public static String getCurrentEnvironmentHost() {
        Logger2.debugTagged("kkkkkkkk", "getCurrentEnvironmentHost:" + CUR_HOST);
        return CUR_HOST;
    }

    /**
     * Example: version name 3.2.1 with version code 45 is reported as app_version 3.2.1.45. An
     * empty event key skips tracking after the map is built.
     */
    private static void uploadBIOfOnStartCheckUpdate(Context mContext, String eventKey) {
        HashMap<String, String> mBIMap = new HashMap<>();
        mBIMap.put("app_version", DeviceUtils.getVersionName(mContext) + "." + DeviceUtils.getVersionCode(mContext));
        mBIMap.put("app_channel", AppConfig.getInstance().getChannel());
        mBIMap.put("app_name", mContext.getString(R.string.app_name));

        if (!TextUtils.isEmpty(eventKey)) {
            Analytics.getInstance().trackEventInContext(mContext, eventKey, mBIMap);
        }
    }

}
